// Stand-in for Bukkit's Server: the online players, the plugin and services managers, the scheduler.
package org.bukkit;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final Map<UUID, Player> players = new LinkedHashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();

    /** A player comes online. */
    public void addPlayer(Player player) {
        players.put(player.getUniqueId(), player);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values();
    }

    /** The online player of that uuid, or one that is not online. */
    public OfflinePlayer getOfflinePlayer(UUID id) {
        Player player = players.get(id);
        return player != null ? player : new OfflinePlayer(null, id);
    }

    public Player getPlayerExact(String name) {
        for (Player player : players.values()) {
            if (player.getName().equals(name))
                return player;
        }
        return null;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
