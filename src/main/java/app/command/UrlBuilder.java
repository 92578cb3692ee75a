/*
 * Appends baseUrl then path to the builder, fetches its full text with fetchText and returns the
 * response. Any earlier builder content becomes part of the URL.
 */
package app.command;

import app.net.request.HttpHelper;

public final class UrlBuilder {

    public static String buildAndFetch(StringBuilder builder, String baseUrl, String path, HttpHelper httpClient) {
        builder.append(baseUrl);
        builder.append(path);
        String url = builder.toString();
        
        String result = httpClient.fetchText(url);
        return result;
    }
}
