/*
 * Holds one shared, mutable static list of JSON items that any caller can read or fill.
 */
package app.command;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class AnimeCache {
    public static List<JSONObject> items = new ArrayList<>();
}
