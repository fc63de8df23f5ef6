// Stand-in for Bukkit's PluginManager: the server's other plug-ins by name.
package org.bukkit.plugin;

import java.util.HashMap;
import java.util.Map;

public class PluginManager {
    private final Map<String, Object> plugins = new HashMap<>();

    public void addPlugin(String name, Object plugin) {
        plugins.put(name, plugin);
    }

    public Object getPlugin(String name) {
        // Bukkit returns Plugin here, not Object.
        return plugins.get(name);
    }
}
