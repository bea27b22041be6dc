/*
 * End-to-end tests that load the plug-in into the Server class, drive it with command lines and
 * check what the WebServer receives. load writes a config aiming Connect at the site's port and
 * builds a fresh Server, run feeds commands where tick advances the scheduler, and the site's
 * posts list and refused set record and steer the HTTP replies.
 */
package com.fenrefen.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenrefen.stats.event.FishChatUpdateEvent;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.HashSet;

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

	@Before
	public void start() throws Exception {
		site = new WebServer(0, new File(dir.getRoot(), "site"), new HashSet<String>());
		// the update site is reached as a proxy, as the README starts it
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
	}

	@After
	public void stop() {
		server.disable();
		site.stop();
	}

	private Stats load(String config) throws Exception {
		// Extra config text is appended after the Connect block, so callers add top-level keys
		// such as Update.
		write("FishStats/config.yml", "Connect:\n  Url: http://localhost:" + site.getPort() + "/\n" + config);
		server = new Server(dir.getRoot());
		return (Stats) server.load(getClass().getClassLoader());
	}

	private void write(String path, String text) throws Exception {
		File file = new File(dir.getRoot(), path);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	private void run(String... commands) {
		for (String command : commands) {
			server.command(command);
		}
	}

	@Test
	public void postsCountsAndSkipsCancelledUpdates() throws Exception {
		load("");
		server.getPluginManager().registerEvents(new Listener() {
			@EventHandler
			public void onChat(FishChatUpdateEvent event) {
				event.setCancelled(event.getJSON().toJSONString().contains("secret"));
			}
		}, null);
		// alice breaks type 1 twice, so its count reaches 2; bob's places of types 4 and 5 stay
		// separate at 1 each; the second chat contains secret and the listener above cancels its
		// update.
		run("break alice world 1", "break alice world 1", "place bob nether 4", "place bob nether 5",
				"chat alice hello", "tick 20", "chat bob secret", "tick 20");
		// Three posts show the cancelled chat was never sent and the second tick sent no break or
		// place data again.
		assertEquals(3, site.posts.size());
		assertEquals("bbreak {\"0\":{\"world\":{\"world\":{\"blocks\":{\"1:0\":2}}},\"username\":\"alice\"}}", site.posts.get(0));
		assertEquals("bplace {\"0\":{\"world\":{\"nether\":{\"blocks\":{\"4:0\":1,\"5:0\":1}}},\"username\":\"bob\"}}",
				site.posts.get(1));
		assertTrue(site.posts.get(2).matches("chat \\{\"0\":\\{\"messages\":\\{\"\\d+\":\"hello\"},\"username\":\"alice\"}}"));
	}

	@Test
	public void refusedKindRestartsAfter1200Ticks() throws Exception {
		load("");
		// The first chat post gets a 403, which makes Connect stop the chat task and create a
		// PermTask.
		site.refused.add("chat");
		run("chat alice hello", "tick 1");
		site.refused.clear();
		// Nothing is posted during the next 1200 ticks; the post with the later message only comes
		// one tick after that.
		run("chat alice again", "tick 1200");
		assertEquals(0, site.posts.size());
		run("tick 1");
		assertTrue(site.posts.get(0).contains("again"));
	}

	@Test
	public void newerVersionIsDownloadedOverThePluginJar() throws Exception {
		write("FishStats.jar", "old");
		// This open stream plays the server holding the jar; the last assertion reads it to show
		// the old bytes stay readable after the update.
		FileInputStream loaded = new FileInputStream(new File(dir.getRoot(), "FishStats.jar")); // as the server holds it
		write("site/media/files/9/FishStats.jar", "new");
		// Requests through the proxy are answered from the site files, so this page's link leads
		// to the jar written just above.
		write("site/server-mods/fishstats/files/9.html",
				"<a href=\"http://dev.bukkit.org/media/files/9/FishStats.jar\">FishStats.jar</a>");
		// Each row is feed version, Download setting and expected jar text: 1.0 is not taken as
		// newer, 9.9 with Download false leaves the jar alone, and 9.9 with Download true replaces
		// it.
		for (String[] check : new String[][] {{"1.0", "true", "old"}, {"9.9", "false", "old"}, {"9.9", "true", "new"}}) {
			write("site/server-mods/fishstats/files.rss", "<rss><channel><title>Files</title><item><title>FishStats v"
					+ check[0] + "</title><link>http://dev.bukkit.org/server-mods/fishstats/files/9.html</link></item></channel></rss>");
			load("Update:\n  Enabled: true\n  Download: " + check[1] + "\n");
			run("tick 1");
			assertEquals(check[2], new String(Files.readAllBytes(new File(dir.getRoot(), "FishStats.jar").toPath())));
		}
		// The downloaded jar also lands in the update folder under the plug-in folder.
		assertTrue(new File(dir.getRoot(), "update/FishStats.jar").isFile());
		assertEquals('o', loaded.read());
		loaded.close();
	}
	
}
