/*
 * Plug-in entry point wiring config, HTTP posting, the event listener and the timed break, place
 * and chat upload tasks around three shared caches, with block counts held as text. onEnable sets
 * the static log and debug flag before building Connect, whose failure path logs through getLog.
 * It then registers StatsListener and creates the three tasks, and onDisable kills them. Connect
 * calls kill with a refused kind, which stops that kind's task.
 */
package com.fenrefen.stats;

import com.fenrefen.stats.listeners.StatsListener;
import com.fenrefen.task.BreakTask;
import com.fenrefen.task.ChatTask;
import com.fenrefen.task.PermTask;
import com.fenrefen.task.PlaceTask;

import java.util.HashMap;
import java.util.logging.Logger;

import org.bukkit.plugin.java.JavaPlugin;

public class Stats extends JavaPlugin {

    private static boolean debug;
    private static Logger log;
    private Connect connect;
    /**
     * Maps player name to world name to "typeId:data" to a count stored as decimal text, for
     * example "2".
     */
    private HashMap<String, HashMap<String, HashMap<String, String>>> breakCache = new HashMap<>();
    private HashMap<String, HashMap<String, HashMap<String, String>>> placeCache = new HashMap<>();
    private HashMap<String, HashMap<String, String>> chatCache = new HashMap<>();
    public BreakTask btask;
    public PlaceTask ptask;
    public ChatTask ctask;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        log = getLogger();
        // Static and overwritten by each onEnable, so every caller sees the latest instance's
        // setting.
        debug = getConfig().getBoolean("Debug");
        connect = new Connect(this);
        getServer().getPluginManager().registerEvents(new StatsListener(this), this);
        btask = new BreakTask(this);
        ptask = new PlaceTask(this);
        ctask = new ChatTask(this);
    }

    @Override
    public void onDisable() {
        btask.kill();
        ptask.kill();
        ctask.kill();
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

    public HashMap<String, HashMap<String, HashMap<String, String>>> getBreakCache() {
        return breakCache;
    }

    public void clearBreakCache() {
        breakCache.clear();
    }

    public HashMap<String, HashMap<String, HashMap<String, String>>> getPlaceCache() {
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

    // stops the task of a kind the site refused; a PermTask restarts it later
    public void kill(String kind) {
        if (kind.equals("bbreak")) {
            btask.kill();
        } else if (kind.equals("bplace")) {
            ptask.kill();
        } else if (kind.equals("chat")) {
            ctask.kill();
        }
        // Created on every call, even for a kind that matches no branch.
        new PermTask(this);
    }
}
