/*
 * End-to-end tests that load the plug-in into the Server class, drive it with command lines and
 * check the exact text the WebServer receives. start writes the config before loading, as load
 * enables the plug-in at once. tick advances the scheduler, and the site's posts and refused set
 * record and steer the replies.
 */
package com.fenrefen.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.HashSet;

import org.bukkit.Server;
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

    @Before
    public void start() throws Exception {
        site = new WebServer(0, dir.getRoot(), new HashSet<String>());
        Files.write(new File(dir.newFolder("FishStats"), "config.yml").toPath(),
                ("Connect:\n  Url: http://localhost:" + site.getPort() + "/\n").getBytes());
        server = new Server(dir.getRoot());
        server.load(getClass().getClassLoader());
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
    public void postsCountsAsStrings() {
        run("break alice world 1", "break alice world 1", "break alice world 3", "place bob nether 4",
                "chat alice hello", "tick 20");
        assertEquals(3, site.posts.size());
        // Counts arrive as JSON strings: two breaks of type 1 give "2" and one of type 3 gives
        // "1".
        assertEquals("bbreak {\"0\":{\"world\":{\"world\":{\"blocks\":{\"1:0\":\"2\",\"3:0\":\"1\"}}},\"username\":\"alice\"}}",
                site.posts.get(0));
        assertEquals("bplace {\"0\":{\"world\":{\"nether\":{\"blocks\":{\"4:0\":\"1\"}}},\"username\":\"bob\"}}",
                site.posts.get(1));
        assertTrue(site.posts.get(2).matches("chat \\{\"0\":\\{\"messages\":\\{\"\\d+\":\"hello\"},\"username\":\"alice\"}}"));
    }

    @Test
    public void refusedKindRestartsAfter120Ticks() {
        site.refused.add("bbreak");
        run("break alice world 1", "tick 1");
        site.refused.clear();
        // The post that arrives one tick after these 120 counts only the later break, so the break
        // from before the refusal is not carried over.
        run("break alice world 1", "tick 120");
        assertEquals(0, site.posts.size());
        run("tick 1");
        assertEquals("bbreak {\"0\":{\"world\":{\"world\":{\"blocks\":{\"1:0\":\"1\"}}},\"username\":\"alice\"}}",
                site.posts.get(0));
    }
}
