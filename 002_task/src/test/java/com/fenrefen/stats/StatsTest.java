/*
 * End-to-end tests that load the plug-in with Debug on into the Server class, drive it with
 * command lines and compare the site's posts, the task states and the log. start writes the config
 * before creating the Server, since load enables the plug-in at once. run feeds commands, with
 * tick advancing the scheduler, and the site's refused set makes it answer chosen kinds with a
 * refusal.
 */
package com.fenrefen.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrefen.stats.event.FishChatUpdateEvent;
import com.fenrefen.stats.task.Task;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashSet;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.WebServer;

public class StatsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private WebServer site;
    private Server server;
    private Stats plugin;

    @Before
    public void start() throws Exception {
        site = new WebServer(0, dir.getRoot(), new HashSet<String>());
        Files.write(new File(dir.newFolder("FishStats"), "config.yml").toPath(),
                ("Debug: true\nConnect:\n  Url: http://localhost:" + site.getPort() + "/\n").getBytes());
        server = new Server(dir.getRoot());
        plugin = (Stats) server.load(getClass().getClassLoader());
    }

    @After
    public void stop() {
        server.disable();
        site.stop();
    }

    private void run(String... commands) {
        for (String command : commands) {
            server.command(command);
        }
    }

    @Test
    public void postsEachKindAndSkipsCancelledUpdates() {
        server.getPluginManager().registerEvents(new Listener() {
            @EventHandler
            public void onChat(FishChatUpdateEvent event) {
                event.setCancelled(event.getJSON().toJSONString().contains("secret"));
            }
        }, plugin);
        // chat keeps its whole message, spaces included. pvp gives killer, victim, world and item
        // id. pve gives the same with an entity type as victim.
        run("break alice world 1", "break alice world 1", "break alice world 3", "break bob nether 1",
                "place bob nether 4", "place alice world 4", "chat alice hello there",
                "pvp alice bob world 276", "pve bob ZOMBIE world 267", "tick 200", "chat bob secret", "tick 200");
        // The chat key is a 13-digit millisecond time, masked so the expected text can be fixed.
        site.posts.set(2, site.posts.get(2).replaceAll("\\d{13}", "TIME"));
        // Exactly five posts, one per kind, because the secret chat was cancelled. The kill keys
        // are numbered across both kinds in the order the kills were recorded: pvp first as 0,
        // then pve as 1.
        assertEquals(Arrays.asList(
                "bbreak {\"0\":{\"world\":{\"nether\":{\"blocks\":{\"1:0\":1}}},\"username\":\"bob\"},"
                        + "\"1\":{\"world\":{\"world\":{\"blocks\":{\"1:0\":2,\"3:0\":1}}},\"username\":\"alice\"}}",
                "bplace {\"0\":{\"world\":{\"nether\":{\"blocks\":{\"4:0\":1}}},\"username\":\"bob\"},"
                        + "\"1\":{\"world\":{\"world\":{\"blocks\":{\"4:0\":1}}},\"username\":\"alice\"}}",
                "chat {\"0\":{\"messages\":{\"TIME\":\"hello there\"},\"username\":\"alice\"}}",
                "pvekill {\"1\":{\"world\":\"world\",\"killed_with\":267,\"killed_by\":\"bob\",\"killed\":\"ZOMBIE\"}}",
                "pvpkill {\"0\":{\"world\":\"world\",\"killed_with\":276,\"killed_by\":\"alice\",\"killed\":\"bob\"}}"),
                site.posts);
    }

    @Test
    public void refusedKindStopsItsTaskUntilPermTaskRestartsIt() {
        // Refusing pvekill stops only that kind, so the death task stays Alive and pvpkill still
        // posts; refusing bbreak leaves the break task Dead.
        site.refused.addAll(Arrays.asList("bbreak", "pvekill"));
        run("break alice world 1", "pvp alice bob world 276", "pve bob ZOMBIE world 267", "tick 1");
        assertEquals(1, site.posts.size());
        assertTrue(site.posts.get(0).startsWith("pvpkill "));
        assertEquals(Task.State.Dead, plugin.btask.getState());
        assertEquals(Task.State.Alive, plugin.dtask.getState());
        site.refused.clear();
        // The break task is back Alive 1200 ticks after the tick that got the refusal and posts on
        // the tick after; no pvekill post arrives meanwhile.
        run("break alice world 1", "pve bob ZOMBIE world 267", "tick 1199");
        assertEquals(Task.State.Dead, plugin.btask.getState());
        run("tick 1");
        assertEquals(Task.State.Alive, plugin.btask.getState());
        run("tick 1");
        assertEquals(2, site.posts.size());
        assertTrue(site.posts.get(1).startsWith("bbreak "));
        // Unlike pvekill, refusing pvpkill leaves the whole death task Dead.
        site.refused.add("pvpkill");
        run("pvp alice bob world 276", "tick 200");
        assertEquals(Task.State.Dead, plugin.dtask.getState());
    }

    @Test
    public void debugLogsEachPostAndDisablingStopsTimers() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StreamHandler log = new StreamHandler(out, new SimpleFormatter());
        Stats.getLog().addHandler(log);
        run("break alice world 1", "tick 1");
        site.stop();
        run("place alice world 1", "tick 200");
        server.disable();
        run("break alice world 1", "tick 200");
        log.flush();
        // Each SimpleFormatter record has colons in its time and level prefix, so the trailing
        // [^:]* allows no record after the place failure, proving nothing ran after disable.
        assertTrue(out.toString().matches("(?s).*: Break Task Update Success.*: Place Task Update Failed[^:]*"));
    }
}
