/*
 * Runs once in the background when enabled in config: it reads the project's RSS file feed and
 * takes the version from the first title containing a v, plus the link that follows it. If that
 * version is numerically higher than the plugin's own, download scans the linked page for a jar
 * link. It saves the jar into the server's update folder and copies it over the plugin's jar in
 * the plugins folder. Every failure in the check is caught and logged as severe.
 */
package com.fenrefen.stats.task;

import com.fenrefen.stats.Stats;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.channels.FileChannel;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.events.XMLEvent;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitTask;

public class UpdateTask implements Runnable{
	
	private Stats plugin;
	private BukkitTask task;
	/**
	 * Project page; the feed address is this plus /files.rss.
	 */
	private String url = "http://dev.bukkit.org/server-mods/fishstats";
	/**
	 * Prefix that marks a direct file link inside the download page's HTML.
	 */
	private String durl = "http://dev.bukkit.org/media/files/";
	/**
	 * Both the text a page line must contain and the jar's file name in the plugins and update
	 * folders.
	 */
	private String fname = "FishStats.jar";
	
	public UpdateTask(Stats instance) {
		this.plugin = instance;
		// Scheduled once, asynchronously; kill cancels it only if it has not yet run.
		this.task = instance.getServer().getScheduler().runTaskAsynchronously(instance, this);
	}

	@Override
	public void run() {
		if(!this.plugin.getConfig().getBoolean("Update.Enabled"))
			return; // dont update
		try {
			// start xml connection to BukkitDev
			URLConnection conn = new URL(url+"/files.rss").openConnection();
			XMLInputFactory inputFactory = XMLInputFactory.newInstance();
			// External entities are turned off, so the parser does not fetch entities the feed
			// declares.
			inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			XMLEventReader er = inputFactory.createXMLEventReader(conn.getInputStream());
			// get the latest version's name
			String link = ""; String title = "";
			// finish turns on at the first title containing a lowercase v; only a link element
			// after that point is read, and reading stops there.
			boolean finish = false;
			while (er.hasNext()) {
				XMLEvent event = er.nextEvent();
				if (event.isStartElement()) {
					if (event.asStartElement().getName().getLocalPart().equals("title") && !finish) {
						// The element's text is the next event; asCharacters throws on an empty
						// element, and the outer catch logs that.
						event = er.nextEvent();
						title = event.asCharacters().getData();
						// confirm that we have a correct element
						if (title.contains("v"))
							finish = true;
					} else if (event.asStartElement().getName().getLocalPart().equals("link") && finish) {
						event = er.nextEvent();
						link = event.asCharacters().getData();
						break;
					}
				}
			}
			// compare
			String r = title.split("v")[1];
			String v = plugin.getDescription().getVersion();
			if (v.contains(" ")) {
				// E.g. "1.4 beta" becomes "1.4", so both sides can parse as doubles; a non-numeric
				// version throws into the catch.
				v = v.split(" ")[0]; // get first string parameter of version
			}
			// 1.5 > 1.4 leads to download; an equal or lower version only logs that no update was
			// found.
			if (Double.parseDouble(r) > Double.parseDouble(v)) {
				Stats.getLog().info("Version "+r+" Update found on BukkitDev.");
				download(link);
				return;
			}
			Stats.getLog().info("No Updates found on BukkitDev.");
		} catch (Exception e) {
			Stats.getLog().severe(e.toString());
		}
	}
	
	// download update
	public void download(String url) throws MalformedURLException, IOException {  
		// With this flag off, a found update is only logged.
		if(!plugin.getConfig().getBoolean("Update.Download"))
			return; // dont update
		URLConnection conn = new URL(url).openConnection();
		BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
		// get download page
	    String line; 
	    while ((line = br.readLine()) != null) {  
	    	// we have our link
	    	if (line.contains(durl) && line.contains(fname)) {
	    		// Splitting on double quotes isolates attribute values; the first piece containing
	    		// durl is used as the file URL, and the method returns after it.
	    		for (String s : line.split("\"")) {
	    			if (s.contains(durl)) {
	    				// plugin's  file
	    				File fileloc = new File(plugin.getDataFolder().getParentFile(), fname);
	    			    // file's new location
	    				File filedest = new File(plugin.getDataFolder().getParentFile().getPath()+File.separator+Bukkit.getUpdateFolder(), fname);
	    				// Creates the update folder under the plugins directory if needed, and
	    				// removes an old copy before writing.
	    				filedest.getParentFile().mkdirs();
	    				if(filedest.exists())
	    					filedest.delete();
	    				// download file
	    				URL lurl = new URL(s);
	    				// Used only for the log; getContentLength gives -1 when the server sends
	    				// no length.
	    				int filesize = lurl.openConnection().getContentLength();
    				    BufferedInputStream in = new BufferedInputStream(lurl.openStream());  
    				    FileOutputStream fout = new FileOutputStream(filedest);  
    				    final byte data[] = new byte[1024];  
    				    int c;  
    				    // Writes only the c bytes each read returned, in chunks of up to 1024.
    				    while((c = in.read(data, 0, 1024)) != -1) {  
    				    	fout.write(data, 0, c);
    				    }  
    				    in.close();  
    				    fout.close();
    				    // Integer division: 250000 bytes logs 250 kb, and -1 logs 0.
    				    Stats.getLog().info("Download completed : "+filesize/1000+" kb.");
    				    // copy the downloaded jar over the plugin's file
    				    FileInputStream b = new FileInputStream(filedest);
    				    FileChannel fcb = b.getChannel();
    				    fileloc.delete(); // a new file, so the jar that the server holds open stays whole
    				    FileOutputStream d = new FileOutputStream(fileloc);
    			        FileChannel fcd = d.getChannel();
    			        // Copies the whole downloaded file from position 0 into the new plugin
    			        // jar; the copy in the update folder is kept.
    			        fcd.transferFrom(fcb, 0, fcb.size());
    			        b.close();
    			        d.close();
    			        Stats.getLog().info("Restart your server for changes to take affect.");
	    				br.close();
	    				return;
	    			}
	    		}
	    	}
	    } 
	    // Reached when no line held both durl and fname, so nothing is downloaded.
	    br.close();
	}

	
	public void kill() {
		task.cancel();
	}
}
