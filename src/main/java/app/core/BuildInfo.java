/*
 * Holds the host's version and class loader as shared static state.
 */
package app.core;

/**
 * The host app as the Xposed entry found it: its version code and class loader.
 */
public final class BuildInfo {
    public static int version;
    public static ClassLoader classLoader;
}
