package app.command;

import app.hook.HookBridge;

public final class TextJoiner {

    /**
     * Mutates builder by appending the queried value and then suffix. Returns the builder's full
     * text.
     */
    public static String appendWithSuffix(HookBridge circuitBreaker, String groupId, String queryCmd, StringBuilder builder, String suffix) {
        String resource = circuitBreaker.getMemberName(groupId, queryCmd);
        builder.append(resource);
        builder.append(suffix);
        return builder.toString();
    }
}
