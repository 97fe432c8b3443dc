package com.aldevo.photovideo.makerwithsong.util;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class JsonFetcher {
    /**
     * Fetches the URL and parses its body as a JSON object; null on any failure.
     */
    public JSONObject getJson(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return null;
        }
    }
}
