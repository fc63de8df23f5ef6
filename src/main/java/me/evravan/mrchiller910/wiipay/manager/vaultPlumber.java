/*
 * Resolves the Vault economy, permission and chat services from Bukkit's services manager, one
 * static method per service. Each returns the registered provider or null when none is registered.
 * The economy and permission lookups log warnings on failure, so callers must handle a null
 * result.
 */
package me.evravan.mrchiller910.wiipay.manager;

import java.util.logging.Logger;

import me.evravan.mrchiller910.wiipay.WiiPay;

import net.milkbowl.vault.chat.Chat;
import net.milkbowl.vault.economy.Economy;
import net.milkbowl.vault.permission.Permission;

import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class vaultPlumber {
	
	public static Economy setupEconomy(final JavaPlugin plugin) {
		final Logger logger = Logger.getLogger("VaultPlumber");
		if(WiiPay.verbose)
			logger.info("Setting up economy.");
		RegisteredServiceProvider<Economy> economyProvider = 
				plugin.getServer().getServicesManager().getRegistration(Economy.class);
		Economy economy = null;
		if (economyProvider != null) {
			economy = economyProvider.getProvider();
		} else {
			logger.warning("Setting up economy failed. EconomyProvider is null ");
		}
		// Also reached when no provider is registered, so that case logs both warnings.
		if (economy == null) {
			logger.warning("Setting up economy failed. Economy is null ");
		}
		return economy;
	}
	
	public static Permission setupPermissions(final JavaPlugin plugin) {
		final Logger logger = Logger.getLogger("VaultPlumber");
		if(WiiPay.verbose)
			logger.info("Setting up permissions.");
		RegisteredServiceProvider<Permission> permissionProvider = 
				plugin.getServer().getServicesManager().getRegistration(Permission.class);
		Permission permission = null;
		if (permissionProvider != null) {
			permission = permissionProvider.getProvider();
		} else {
			logger.warning("Setting up permissions failed. permissionProvider is null ");
		}
		// As with the economy, a missing provider logs both warnings.
		if (permission == null) {
			logger.warning("Setting up permissions failed. permissions is null ");
		}
		return permission;
	}

	/**
	 * Unlike the other two lookups, a missing chat provider returns null without logging.
	 */
	public static Chat setupChat(final JavaPlugin plugin) {
		RegisteredServiceProvider<Chat> chatProvider = plugin.getServer().getServicesManager().getRegistration(Chat.class);
		if (chatProvider != null) {
			return chatProvider.getProvider();
		}
		return null;
	}

}
