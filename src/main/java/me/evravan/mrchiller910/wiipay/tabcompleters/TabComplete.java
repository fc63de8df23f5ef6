/*
 * Supplies tab-completion suggestions for the plugin's command: the first argument lists the
 * subcommands the player has permission for, and the second lists values for the chosen
 * subcommand. Console and other non-player senders get no suggestions.
 */
package me.evravan.mrchiller910.wiipay.tabcompleters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.evravan.mrchiller910.wiipay.WiiPay;
import me.evravan.mrchiller910.wiipay.enums.Permissions;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

public class TabComplete implements TabCompleter {
    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> completions = new ArrayList<>();
        if (!(sender instanceof Player)) {
            return completions;
        }
        if (args.length == 1) {
            if (sender.hasPermission(Permissions.PAY.getNode()))
                completions.add("pay");
            if (sender.hasPermission(Permissions.SETGROUP.getNode()))
                completions.add("setgroup");
            if (sender.hasPermission(Permissions.SETUSER.getNode()))
                completions.add("setuser");
            if (sender.hasPermission(Permissions.LIST.getNode()))
                completions.add("list");
            if (sender.hasPermission(Permissions.SHOW.getNode()))
                completions.add("show");
            if (sender.hasPermission(Permissions.INTERVAL.getNode()))
                completions.add("interval");
            if (sender.hasPermission(Permissions.SETTAX.getNode()))
                completions.add("settax");
            if (sender.hasPermission(Permissions.RELOAD.getNode()))
                completions.add("reload");
            // Help is the only subcommand offered without a permission check, so a player with no
            // permissions still sees it.
            completions.add("help");
        }
        if (args.length == 2) {
            // The subcommand is matched case-insensitively and its permission is checked again, so
            // typing a name the player may not use yields nothing.
            if (args[0].equalsIgnoreCase("pay") && sender.hasPermission(Permissions.PAY.getNode())) {
                // Suggest the numbers 1 through 9
                for (int i = 0; i < 9; i++) {
                    completions.add(String.valueOf(i + 1));
                }
            }
            if (args[0].equalsIgnoreCase("setgroup") && sender.hasPermission(Permissions.SETGROUP.getNode())) {
                // Group names come from the permission service held by WiiPay, and each array
                // entry becomes one suggestion.
                completions.addAll(Arrays.asList(WiiPay.getPermission().getGroups()));
            }
            if (args[0].equalsIgnoreCase("setuser") && sender.hasPermission(Permissions.SETUSER.getNode())) {
                // Setuser and show both suggest every online player's name.
                Bukkit.getOnlinePlayers().forEach(p -> completions.add(p.getName()));
            }
            if (args[0].equalsIgnoreCase("show") && sender.hasPermission(Permissions.SHOW.getNode())) {
                Bukkit.getOnlinePlayers().forEach(p -> completions.add(p.getName()));
            }
        }
        // Nothing here narrows the suggestions by the partly typed text, and three or more
        // arguments return an empty list.
        return completions;
    }
}
