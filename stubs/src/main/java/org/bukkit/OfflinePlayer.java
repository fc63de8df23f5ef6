// Stand-in for Bukkit's OfflinePlayer: a player known by uuid (and name, once seen), not online.
package org.bukkit;

import java.util.UUID;

import org.bukkit.entity.Player;

public class OfflinePlayer {
    private final String name;
    private final UUID id;

    public OfflinePlayer(String name, UUID id) {
        this.name = name;
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return id;
    }

    public boolean isOnline() {
        return false;
    }

    public Player getPlayer() {
        return null;
    }
}
