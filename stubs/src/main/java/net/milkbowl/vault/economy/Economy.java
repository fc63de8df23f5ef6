// Stand-in for Vault's Economy service: a balance for each account, by the player's uuid.
package net.milkbowl.vault.economy;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.OfflinePlayer;

public class Economy {
    public final Map<UUID, Double> balances = new LinkedHashMap<>();

    public void depositPlayer(OfflinePlayer player, double amount) {
        balances.merge(player.getUniqueId(), amount, Double::sum);
    }

    public void withdrawPlayer(OfflinePlayer player, double amount) {
        depositPlayer(player, -amount);
    }
}
