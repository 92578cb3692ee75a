/*
 * Sends GET or JSON POST requests with HttpURLConnection, tries up to attempts times, and returns
 * the body as text or "" on failure. Both public methods share request(), where a null body means
 * GET. A retry happens only after a server error (5xx) or a caught exception; any other non-2xx
 * code ends the call at once. The class also holds the static account id and the offline flag that
 * other code reads.
 */
package app.net.request;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Plain HTTP requests for the handlers. The constructor's number is how many times a request is
 * tried before it gives up.
 */
public class HttpHelper {
    /** The own account, set by the Xposed entry. */
    public static String id = "";
    /** Read by the chat-view hooks; nothing sets it. */
    public static boolean offline;

    public final int attempts;

    public HttpHelper(int attempts) {
        // There is always at least one try: 0 or a negative count becomes 1.
        this.attempts = Math.max(1, attempts);
    }

    public static String getId() {
        return id;
    }

    /** The body of a GET as text, "" when every try failed. */
    public String fetchText(String url) {
        return request(url, null);
    }

    /** The answer to a POST of body as JSON, "" when every try failed. */
    public String postJson(String url, String body) {
        return request(url, body);
    }

    private String request(String url, String body) {
        // With attempts 3 and a server that answers 503 every time, three requests are made and ""
        // is returned.
        for (int i = 0; i < attempts; i++) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // The connection gets 5 s to open and 10 s for each read before a
                // SocketTimeoutException, which counts as a failed try.
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(10000);
                // The method and doOutput must be set before getOutputStream, which starts sending
                // the request.
                if (body != null) {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.getBytes(StandardCharsets.UTF_8));
                    }
                }
                int code = connection.getResponseCode();
                if (code >= 200 && code < 300) {
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream text = new ByteArrayOutputStream();
                        in.transferTo(text);
                        return text.toString(StandardCharsets.UTF_8);
                    }
                }
                // A 1xx, 3xx or 4xx answer ends at once with "" instead of being retried.
                if (code < 500) {
                    return "";
                }
            } catch (IOException | IllegalArgumentException e) {
                // try again
            }
        }
        return "";
    }
}
