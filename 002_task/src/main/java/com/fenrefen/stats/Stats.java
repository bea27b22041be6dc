/*
 * Plug-in entry point that adds kill tracking to the break, place and chat pipeline. The listener
 * fills four shared caches, and one timed task per cache uploads them through Connect. onEnable
 * sets the static log and debug flag before building Connect, whose failure path logs through
 * getLog. It then registers the listener and creates the four tasks, and onDisable kills all four.
 * kill sends any kind other than the three block and chat kinds, such as pvekill or pvpkill, to
 * the death task along with the kind.
 */
package com.fenrefen.stats;

import com.fenrefen.stats.listeners.DeathHolder;
import com.fenrefen.stats.listeners.StatsListener;
import com.fenrefen.stats.task.BreakTask;
import com.fenrefen.stats.task.ChatTask;
import com.fenrefen.stats.task.DeathTask;
import com.fenrefen.stats.task.PermTask;
import com.fenrefen.stats.task.PlaceTask;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class Stats extends JavaPlugin {
    private static boolean debug;
    private static Logger log;
    private Connect connect;
    private HashMap<String, HashMap<String, HashMap<String, Long>>> breakCache = new HashMap<>();
    private HashMap<String, HashMap<String, HashMap<String, Long>>> placeCache = new HashMap<>();
    private HashMap<String, HashMap<String, String>> chatCache = new HashMap<>();
    /**
     * Keeps insertion order; DeathHolder does not override equals, so two identical kills stay as
     * separate entries.
     */
    private Set<DeathHolder> deathCache = new LinkedHashSet<>();
    public BreakTask btask;
    public PlaceTask ptask;
    public ChatTask ctask;
    public DeathTask dtask;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        log = getLogger();
        debug = getConfig().getBoolean("Debug");
        connect = new Connect(this);
        getServer().getPluginManager().registerEvents(new StatsListener(this), this);
        btask = new BreakTask(this);
        ptask = new PlaceTask(this);
        ctask = new ChatTask(this);
        dtask = new DeathTask(this);
    }

    @Override
    public void onDisable() {
        btask.kill();
        ptask.kill();
        ctask.kill();
        dtask.kill();
    }

    public static boolean isDebug() {
        return debug;
    }

    public static Logger getLog() {
        return log;
    }

    public Connect getConnect() {
        return connect;
    }

    public HashMap<String, HashMap<String, HashMap<String, Long>>> getBreakCache() {
        return breakCache;
    }

    public void clearBreakCache() {
        breakCache.clear();
    }

    public HashMap<String, HashMap<String, HashMap<String, Long>>> getPlaceCache() {
        return placeCache;
    }

    public void clearPlaceCache() {
        placeCache.clear();
    }

    public HashMap<String, HashMap<String, String>> getChatCache() {
        return chatCache;
    }

    public void clearChatCache() {
        chatCache.clear();
    }

    public Set<DeathHolder> getDeathCache() {
        return deathCache;
    }

    /**
     * Empties the set in place, so the object the listener locks and writes to stays the same.
     */
    public void clearDeathCache() {
        deathCache.clear();
    }

    // stops the task of a kind the site refused; a PermTask restarts it later
    public void kill(String kind) {
        if(kind.equals("bbreak")) {
            btask.kill();
        } else if(kind.equals("bplace")) {
            ptask.kill();
        } else if(kind.equals("chat")) {
            ctask.kill();
        } else {
            dtask.kill(kind);
        }
        // Created on every call, whichever branch ran.
        new PermTask(this);
    }
}
