// Stand-in for Bukkit's Player: an online player with permission nodes; messages to it print as "[name] text".
package org.bukkit.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.OfflinePlayer;
import org.bukkit.command.CommandSender;

public class Player extends OfflinePlayer implements CommandSender {
    private final Set<String> permissions = new HashSet<>();

    public Player(String name, UUID id) {
        super(name, id);
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    @Override
    public boolean hasPermission(String node) {
        // Only nodes added here count; unlike Bukkit, op status and permission defaults are
        // ignored.
        return permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[" + getName() + "] " + message.replaceAll("§.", ""));
    }

    @Override
    public boolean isOnline() {
        return true;
    }

    @Override
    public Player getPlayer() {
        return this;
    }
}
