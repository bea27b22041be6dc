// Stand-in for the Bukkit API: a config.yml read with SnakeYAML, values found by dotted paths.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(File file) {
        try (Reader reader = new FileReader(file)) {
            values = new Yaml().load(reader);
        } catch (IOException e) {
            // Throws on a missing file, whereas Bukkit's getConfig logs and gives an empty
            // configuration.
            throw new UncheckedIOException(e);
        }
    }

    private Object get(String path) {
        Object value = values;
        for (String key : path.split("\\.")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value == null ? def : value.toString();
    }
}
