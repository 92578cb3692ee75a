/*
 * Names the host client's members as string constants and invokes them by reflection. call finds
 * the client class through ReflectHelper on every call and invokes the named static method with
 * the given arguments, so those arguments have to fit that method's parameters in count and type.
 * MentionHooks hooks the ON_ methods and reads the MSG_ fields, while HookBridge passes the
 * remaining names to call.
 */
package app.core;

import app.reflect.ReflectHelper;
import de.robv.android.xposed.XposedHelpers;

/**
 * The host's names, kept in one place: its package, the client class whose methods are hooked or
 * called, the fields of a received message, and the methods the module calls. All calls go
 * through reflection on BuildInfo.classLoader.
 */
public final class HostApi {
    public static final String PACKAGE = "com.tencent.mobileqq";
    public static final String CLIENT = "com.tencent.mobileqq.QQClient";
    public static final String MESSAGE = CLIENT + "$Message";

    // Hooked: a group message arrives, a member joins, quits, or is muted (group, uin, operator, seconds).
    public static final String ON_GROUP_MESSAGE = "onGroupMessage";
    public static final String ON_MEMBER_JOIN = "onMemberJoin";
    public static final String ON_MEMBER_QUIT = "onMemberQuit";
    public static final String ON_MEMBER_MUTE = "onMemberMute";

    // Fields of a received message; kind is text, picture, card or voice.
    public static final String MSG_GROUP = "groupUin";
    public static final String MSG_SENDER = "senderUin";
    public static final String MSG_TEXT = "text";
    public static final String MSG_KIND = "kind";
    public static final String MSG_AT = "atUins";
    public static final String MSG_TIME = "time";

    // Called.
    public static final String ACCOUNT = "getAccount";
    public static final String SEND_TEXT = "sendText";
    public static final String SEND_PICTURE = "sendPicture";
    public static final String SEND_VOICE = "sendVoice";
    public static final String SEND_CARD = "sendCard";
    public static final String MUTE = "muteMember";
    public static final String KICK = "kickMember";
    public static final String SET_ADMIN = "setAdmin";
    public static final String SET_TITLE = "setSpecialTitle";
    public static final String LIKE = "sendLikes";
    public static final String MEMBER_NAME = "getMemberName";
    public static final String GROUPS = "getGroups";
    public static final String REFRESH_GROUP = "refreshGroup";
    public static final String RECALL = "recall";
    public static final String RESEND = "resend";
    public static final String PAY = "requestPayment";
    public static final String LEVEL = "getLevel";
    public static final String NICK = "getNick";

    /**
     * The result comes back as a plain Object, and callers cast it to what they expect.
     */
    public static Object call(String method, Object... args) {
        // The class is looked up again on every call rather than kept.
        Class<?> client = ReflectHelper.findClass(CLIENT);
        // A missing client ends in an IllegalStateException that names the class, raised before
        // any host method is tried.
        if (client == null) {
            throw new IllegalStateException("host client not found: " + CLIENT);
        }
        // XposedHelpers.callStaticMethod picks the method by name and by the runtime types of
        // args.
        return XposedHelpers.callStaticMethod(client, method, args);
    }
}
