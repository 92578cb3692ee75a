/*
 * Reads a user's level and nickname through HostApi.call and casts the untyped result.
 */
package app.reflect;

import app.core.HostApi;

/**
 * User information read from the host.
 */
public class AppInfoReader {

    /** The user's QQ level, -1 when the host does not know it. */
    public int getLevel(String uin) {
        // A failing call, a non-Integer result (ClassCastException) and a null result
        // (NullPointerException on unboxing) all give -1.
        try {
            return (Integer) HostApi.call(HostApi.LEVEL, uin);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    /** The user's nickname. */
    public String getName(String uin) {
        return (String) HostApi.call(HostApi.NICK, uin);
    }
}
