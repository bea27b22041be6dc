/*
 * Each post method fixes a kind, and post appends it to the base URL, writes the JSON as UTF-8 and
 * returns true only on a 200 reply. Any other code, 403 included, gives false. An IOException is
 * logged through Stats.getLog, so the plug-in must already be enabled, and it also gives false.
 */
package com.fenrefen.stats;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

// Posts JSON to the stats web site, one path per kind; a kind it refuses (403) goes to perm and stops.
public class Connect {
    public List<String> perm = new ArrayList<String>();
    private Stats plugin;
    private String url;

    public Connect(Stats instance) {
        plugin = instance;
        // The kind is appended directly, so the base URL must end with a slash; the default plus
        // "chat" gives the path /chat.
        url = instance.getConfig().getString("Connect.Url", "http://localhost:8080/");
    }

    public boolean postBreak(String json) {
        return post("bbreak", json);
    }

    public boolean postPlace(String json) {
        return post("bplace", json);
    }

    public boolean postChat(String json) {
        return post("chat", json);
    }

    public boolean postPVE(String json) {
        return post("pvekill", json);
    }

    public boolean postPVP(String json) {
        return post("pvpkill", json);
    }

    private boolean post(String kind, String json) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url + kind).openConnection();
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                // perm gets one entry per refusal, so a kind refused twice is listed twice.
                perm.add(kind);
                plugin.kill(kind);
            }
            return code == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            Stats.getLog().warning(kind + ": " + e);
            return false;
        }
    }
}
