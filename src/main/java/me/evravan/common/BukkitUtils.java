package me.evravan.common;

import java.io.File;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitUtils {
    /**
     * Creates a data directory named after the plugin in the bukkit plugins directory
     * @param myPlugin
     * @return full path to the created data directory + extra '/' 
     *         e.g. "plugins/someplugin/"
     */
    public static String getDataDirectoryPath(JavaPlugin myPlugin) {
        File dataDirectory = createDataDirectory(myPlugin);
        // A folder that could not be created yields an empty string, so appended file names become
        // relative paths.
        if (dataDirectory == null)
            return "";
        return dataDirectory.getAbsolutePath() + "/";
    }
    
    /**
     * Creates a data directory named similar to the plugin in the bukkit plugins directory
     * @param myPlugin
     * @return the directory created
     */
    public static File createDataDirectory(JavaPlugin myPlugin) {
        File dataDirectory=myPlugin.getDataFolder();
        // An existing folder skips mkdirs, which would report false for a directory that is
        // already there.
        if(!dataDirectory.isDirectory()) {
            if( !dataDirectory.mkdirs()) {
                return null;
            }
        }

        return dataDirectory;
    }
}
