/*
 * Fetches game lists from ApiConfig.baseUrl and flattens each JSON item into a map of strings.
 * Every public method goes through fetch, which takes the answer's data array and turns a parse
 * failure into an empty array. The result then passes through texts, or, for matches, through a
 * per-field build that keeps camp1 and camp2 as nested string maps. Items that are not JSON
 * objects are skipped, and values are read with optString, so numbers arrive as their text.
 */
package app.honor.impl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import app.config.ApiConfig;
import app.honor.query.GameApi;
import app.net.request.HttpHelper;

/**
 * Reads the game data from the API at ApiConfig.baseUrl. Each answer is {"data": [...]}; a failed
 * or unreadable answer gives an empty list.
 */
public class GameApiImpl implements GameApi {
    public HttpHelper http = new HttpHelper(3);

    @Override
    public List<HashMap<String, String>> seasons() {
        return texts(fetch("/api/wzry/seasons.php"));
    }

    @Override
    public List<HashMap<String, Object>> matches(String seasonId) {
        List<HashMap<String, Object>> matches = new ArrayList<>();
        // The season id is URL-encoded before it goes into the query string.
        JSONArray data = fetch("/api/wzry/matches.php?id=" + encode(seasonId));
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            // Non-object entries are skipped, so the result can be shorter than the array.
            if (item == null) continue;
            HashMap<String, Object> match = new HashMap<>();
            // A missing or non-object camp gives an empty map rather than null, because text
            // returns an empty map for null.
            match.put("camp1", text(item.optJSONObject("camp1")));
            match.put("camp2", text(item.optJSONObject("camp2")));
            match.put("time", item.optString("time"));
            matches.add(match);
        }
        return matches;
    }

    @Override
    public List<HashMap<String, String>> news(String category) {
        return texts(fetch("/api/wzry/news.php?type=" + encode(category)));
    }

    @Override
    public List<HashMap<String, String>> heroes() {
        return texts(fetch("/api/wzry/heroes.php"));
    }

    private JSONArray fetch(String path) {
        try {
            // An answer that is not JSON, or has no data array, throws JSONException and reaches
            // the caller as an empty list.
            return new JSONObject(http.fetchText(ApiConfig.baseUrl + path)).getJSONArray("data");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    private static List<HashMap<String, String>> texts(JSONArray data) {
        List<HashMap<String, String>> list = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item != null) list.add(text(item));
        }
        return list;
    }

    private static HashMap<String, String> text(JSONObject item) {
        HashMap<String, String> map = new HashMap<>();
        if (item == null) return map;
        // Copies every key with its value as text; e.g. {"score": 3} becomes score → "3".
        for (Iterator<String> keys = item.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, item.optString(key));
        }
        return map;
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
