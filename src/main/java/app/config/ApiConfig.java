/*
 * Holds the one mutable base address that several handlers put in front of their API paths.
 */
package app.config;

public final class ApiConfig {
    /**
     * Base address of the shared API endpoints; read on every request, so a change applies at once.
     */
    public static String baseUrl = "http://api-config.example";
}
