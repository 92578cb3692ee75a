/*
 * Stores values in one JSON file per path under folder, laid out as {section: {key: value}}. Every
 * read opens the file afresh and every change rewrites the whole file, all under one static lock.
 * Instances therefore share state through the files, and calls from several threads in this
 * process do not interleave. A missing or unreadable file reads as empty.
 */
package app.storage;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Values stored under path / section / key. Each path is one JSON file in the host's files
 * folder, and a "/" in a path makes a sub-folder. Sections and keys keep the order they were
 * first written in.
 */
public class DataStore {
    /** Set by the Xposed entry to the host's files folder. */
    public static File folder = new File(System.getProperty("java.io.tmpdir"), "bot-data");

    /**
     * Static, so every instance shares it, including the new instances that other code creates for
     * each call.
     */
    private static final Object LOCK = new Object();

    /**
     * Numbers are truncated to int, booleans give 1 or 0, and text is parsed after trimming;
     * missing or unparsable values give 0. " 7 " reads as 7, the number 7.5 as 7, and the text
     * "7.5" as 0.
     */
    public int getInt(String path, String section, String key) {
        Object value = get(path, section, key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        try {
            return value == null ? 0 : Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getString(String path, String section, String key) {
        Object value = get(path, section, key);
        // A missing value reads as ""; a stored 1 reads as "1" and true as "true".
        return value == null ? "" : String.valueOf(value);
    }

    public void putLong(String path, String section, String key, long value) {
        put(path, section, key, value);
    }

    /** value is a String or a Boolean. */
    public void putString(String path, String section, String key, Object value) {
        put(path, section, key, value);
    }

    public String[] getKeys(String path, String section) {
        synchronized (LOCK) {
            JSONObject part = read(path).optJSONObject(section);
            List<String> keys = new ArrayList<>();
            if (part != null) {
                for (Iterator<String> it = part.keys(); it.hasNext(); ) {
                    keys.add(it.next());
                }
            }
            // A missing file or section gives an empty array, never null.
            return keys.toArray(new String[0]);
        }
    }

    public void removeField(String path, String section, String key) {
        synchronized (LOCK) {
            JSONObject all = read(path);
            JSONObject part = all.optJSONObject(section);
            // Nothing is written when the section is absent. A missing key inside an existing
            // section still rewrites the file.
            if (part != null) {
                part.remove(key);
                write(path, all);
            }
        }
    }

    public void deleteData(String path, String section) {
        synchronized (LOCK) {
            JSONObject all = read(path);
            // The file is rewritten even when the section did not exist, and is created if it was
            // missing.
            all.remove(section);
            write(path, all);
        }
    }

    private Object get(String path, String section, String key) {
        synchronized (LOCK) {
            JSONObject part = read(path).optJSONObject(section);
            // opt returns null for a missing key, the same as for a missing section, so every
            // getter treats the two cases alike.
            return part == null ? null : part.opt(key);
        }
    }

    private void put(String path, String section, String key, Object value) {
        synchronized (LOCK) {
            try {
                // Read, change and write happen under LOCK, so concurrent puts to the same file in
                // this process do not lose each other's values.
                JSONObject all = read(path);
                JSONObject part = all.optJSONObject(section);
                if (part == null) {
                    part = new JSONObject();
                    all.put(section, part);
                }
                part.put(key, value);
                write(path, all);
            } catch (JSONException e) {
                // A JSONException, such as one for a non-finite number, surfaces as an unchecked
                // IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }
    }

    private static File file(String path) {
        // The path "Robot/123" maps to folder/Robot/123.json.
        return new File(folder, path + ".json");
    }

    private static JSONObject read(String path) {
        File file = file(path);
        // A missing file reads as empty, so the first put creates it.
        if (!file.isFile()) {
            return new JSONObject();
        }
        try {
            return new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            return new JSONObject();
        }
    }

    private static void write(String path, JSONObject all) {
        File file = file(path);
        try {
            // Creates the sub-folders that a "/" in the path calls for.
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), all.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // A failed write becomes an unchecked exception that names the file.
            throw new IllegalStateException("cannot write " + file, e);
        }
    }
}
