// Stand-in for Vault's Permission service: each player's groups (a group exists once someone is in it);
// permission nodes are the player's own.
package net.milkbowl.vault.permission;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.World;
import org.bukkit.entity.Player;

public class Permission {
    private final Map<String, List<String>> groups = new LinkedHashMap<>();

    public void playerAddGroup(String world, String player, String group) {
        groups.computeIfAbsent(player, name -> new ArrayList<>()).add(group);
    }

    public String[] getPlayerGroups(String world, Player player) {
        return getPlayerGroups((World) null, player.getName());
    }

    public String[] getPlayerGroups(World world, String player) {
        return groups.getOrDefault(player, List.of()).toArray(new String[0]);
    }

    public String[] getGroups() {
        return groups.values().stream().flatMap(List::stream).distinct().toArray(String[]::new);
    }

    public boolean playerHas(Player player, String node) {
        return player.hasPermission(node);
    }
}
