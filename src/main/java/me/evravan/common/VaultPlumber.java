/*
 * Looks up Vault's economy, permission and chat services in the Bukkit services manager and
 * returns the registered provider, or null when none is found. The economy and permission lookups
 * log progress, and a warning on failure, through a logger named VaultPlumber; the chat lookup
 * logs nothing.
 */
package me.evravan.common;

import java.util.logging.Logger;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class VaultPlumber {
    public static Economy setupEconomy(JavaPlugin javaPlugin ) {
        Logger logger = Logger.getLogger("VaultPlumber");
        logger.info("Setting up economy.");
        // getRegistration returns null when no plugin has registered an Economy service.
        RegisteredServiceProvider<Economy> economyProvider = javaPlugin.getServer().getServicesManager().getRegistration(Economy.class);
        Economy economy = null;
        if (economyProvider != null) {
            economy = economyProvider.getProvider();
        } else  {
            logger.warning("Setting up economy failed. EconomyProvider is null ");
        }
        // Checked separately so that a registration whose provider is null also warns; when the
        // registration is missing, both warnings are logged.
        if (economy == null)  {
            logger.warning("Setting up economy failed. Economy is null ");
        }
        return economy;
    }

    public static Permission setupPermissions(JavaPlugin javaPlugin ) {
        Logger logger = Logger.getLogger("VaultPlumber");
        logger.info("Setting up permissions.");
        RegisteredServiceProvider<Permission> permissionProvider = javaPlugin.getServer().getServicesManager().getRegistration(Permission.class);
        Permission permission = null;
        if (permissionProvider != null) {
            permission = permissionProvider.getProvider();
        } else  {
            logger.warning("Setting up permissions failed. permissionProvider is null ");
        }
        // Same double check as for the economy, so a missing registration logs two warnings.
        if (permission == null)  {
            logger.warning("Setting up permissions failed. permissions is null ");
        }
        return permission;
    }

    public static Chat setupChat(JavaPlugin javaPlugin) {
        RegisteredServiceProvider<Chat> chatProvider = javaPlugin.getServer().getServicesManager().getRegistration(Chat.class);
        if (chatProvider != null) 
            return chatProvider.getProvider();
        return null;
    }
}
