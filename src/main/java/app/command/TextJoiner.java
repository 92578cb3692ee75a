/*
 * Appends the member name that getMemberName returns for groupId and uin, then suffix, to the
 * caller's builder, and returns its text.
 */
package app.command;

import app.hook.HookBridge;

public final class TextJoiner {

    public static String appendWithSuffix(HookBridge hookBridge, String groupId, String uin, StringBuilder builder, String suffix) {
        String memberName = hookBridge.getMemberName(groupId, uin);
        builder.append(memberName);
        builder.append(suffix);
        return builder.toString();
    }
}
