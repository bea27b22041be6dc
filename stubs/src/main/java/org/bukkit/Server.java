/*
 * Stand-in for a Bukkit server: loads plug-ins by their plugin.yml and turns the command lines that
 * the README lists into the events a real server fires; "tick <n>" runs the scheduler n ticks.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File pluginFolder;
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();

    public Server(File pluginFolder) {
        this.pluginFolder = pluginFolder;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("plugins"));
        for (File jar : server.pluginFolder.listFiles((dir, name) -> name.endsWith(".jar"))) {
            server.load(new URLClassLoader(new URL[] {jar.toURI().toURL()}));
        }
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            server.command(line.trim());
        }
        server.disable();
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public JavaPlugin load(ClassLoader loader) throws ReflectiveOperationException {
        PluginDescriptionFile description = new PluginDescriptionFile(loader.getResourceAsStream("plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).newInstance();
        plugin.initialize(this, description, new File(pluginFolder, description.getName()));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    public void disable() {
        for (JavaPlugin plugin : plugins) {
            // Only onDisable is called here; Bukkit's plug-in manager, when disabling a plug-in,
            // also cancels its scheduled tasks and unregisters its listeners.
            plugin.onDisable();
        }
        plugins.clear();
    }

    public void command(String line) {
        String[] args = line.split(" +", line.startsWith("chat ") ? 3 : 0);
        switch (args[0]) {
            case "break":
                pluginManager.callEvent(new BlockBreakEvent(block(args), player(args[1])));
                break;
            case "place":
                pluginManager.callEvent(new BlockPlaceEvent(block(args), player(args[1])));
                break;
            case "chat":
                // Fired on the thread running the command, whereas a Bukkit server usually fires
                // AsyncPlayerChatEvent off the main thread.
                pluginManager.callEvent(new AsyncPlayerChatEvent(player(args[1]), args[2]));
                break;
            case "pvp":
            case "pve": {
                World world = new World(args[3]);
                Player killer = new Player(args[1], world, null, new ItemStack(Integer.parseInt(args[4])));
                pluginManager.callEvent(new EntityDeathEvent(args[0].equals("pvp") ? new Player(args[2], world, killer, null)
                        : new LivingEntity(EntityType.valueOf(args[2]), world, killer)));
                break;
            }
            case "tick":
                for (int i = Integer.parseInt(args[1]); i > 0; i--) {
                    scheduler.tick();
                }
                break;
            default:
                System.out.println("Unknown command: " + line);
        }
    }

    private static Player player(String name) {
        return new Player(name, null, null, null);
    }

    private static Block block(String[] args) {
        return new Block(new World(args[2]), Integer.parseInt(args[3]));
    }
}
