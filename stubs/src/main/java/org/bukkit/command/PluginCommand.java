// Stand-in for Bukkit's PluginCommand: a command a plug-in declares in plugin.yml, with its usage and tab completer.
package org.bukkit.command;

public class PluginCommand extends Command {
    private final String usage;
    private TabCompleter tabCompleter;

    public PluginCommand(String name, String usage) {
        super(name);
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }

    public TabCompleter getTabCompleter() {
        return tabCompleter;
    }

    public void setTabCompleter(TabCompleter tabCompleter) {
        this.tabCompleter = tabCompleter;
    }
}
