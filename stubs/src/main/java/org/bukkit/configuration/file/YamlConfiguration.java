// Stand-in for Bukkit's YamlConfiguration: a configuration read from a YAML file by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {
    /** The file's values; none when the file is absent. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration configuration = new YamlConfiguration();
        if (file.isFile()) {
            try {
                Map<String, Object> values = new Yaml().load(Files.readString(file.toPath()));
                if (values != null)
                    configuration.values = values;
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return configuration;
    }
}
