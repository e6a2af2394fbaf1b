// Stand-in for the Paper API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.yaml.snakeyaml.Yaml;

/** Loads a plug-in jar as Bukkit does: plugin.yml, its main class in this loader, data folder plugins/<name>/. */
public final class PluginClassLoader extends URLClassLoader {
    public final Map<String, Object> description;
    public final JavaPlugin plugin;

    public PluginClassLoader(File jar, ClassLoader parent, PrintStream out) throws Exception {
        super(new URL[] {jar.toURI().toURL()}, parent);
        try (JarFile file = new JarFile(jar)) {
            // A jar without plugin.yml fails here with NullPointerException, not Bukkit's
            // InvalidDescriptionException.
            description = new Yaml().load(file.getInputStream(file.getEntry("plugin.yml")));
        }
        String name = (String) description.get("name");
        plugin = (JavaPlugin) loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        // Only the message is printed, with no level and no parameter formatting.
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) { out.println("[" + name + "] " + record.getMessage()); }

            @Override
            public void flush() {}

            @Override
            public void close() {}
        });
        plugin.init(name, new File(jar.getParentFile(), name), logger);
    }
}
