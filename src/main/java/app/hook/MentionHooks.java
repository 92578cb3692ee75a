/*
 * Installs Xposed hooks on the host client and turns each group message into a MessageEvent passed
 * to every registered handler. install has to run first: it rebuilds the handler list in a fixed
 * order, then hooks the message, join, quit and mute methods, and dispatch later runs the handlers
 * in that order. Group gating is shared through served, which reads two switches from DataStore.
 * The join, quit and mute hooks call their handlers directly, and only for served groups, while
 * messages from the own account skip that check.
 */
package app.hook;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callback.ResultCallback;
import app.command.AchievementHandler;
import app.command.ApiReplyHandler;
import app.command.AtHandler;
import app.command.AvatarCommandHandler;
import app.command.CommandHandler;
import app.command.CryptoCommandHandler;
import app.command.GroupListDialog;
import app.command.GroupMuteHandler;
import app.command.GroupVerifyHandler;
import app.command.ImageCommandHandler;
import app.command.LeisureCommandHandler;
import app.command.LinkParseHandler;
import app.command.MenuHandler;
import app.command.PetCommandHandler;
import app.command.PlayerStatsHandler;
import app.command.QqQueryHandler;
import app.command.QuitGroupHandler;
import app.command.VideoSources;
import app.command.WebToolHandler;
import app.command.WelcomeHandler;
import app.command.WordFilterHandler;
import app.core.HostApi;
import app.honor.query.GameCommandHandler;
import app.log.ErrorLogger;
import app.net.request.HttpHelper;
import app.reflect.ReflectHelper;
import app.storage.DataStore;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;

/**
 * Hooks the host's group message, member join, quit and mute, and hands them to the handlers.
 */
public class MentionHooks {
    private static final String TAG = "MentionHooks";

    /** A group message as the handlers read it. */
    public static class MessageEvent {
        public String message;
        public String groupId;
        /** The sender's uin. */
        public String keyword;
        /** The uins the message mentions. */
        public ArrayList<String> atList = new ArrayList<>();
        /** Seconds. */
        public long timestamp;
        /** 3 picture, 4 card, 5 voice, 1 text; for the first three message holds the file or card. */
        public int kind;
        /** The host's message object. */
        public Object payload;
    }

    /**
     * Public and static, filled by install; dispatch loops over a copy, so changing this list
     * during a dispatch does not disturb the loop in progress.
     */
    public static final List<ResultCallback> handlers = new ArrayList<>();

    public static void install() {
        // Clearing first means a repeated install does not register every handler twice in this
        // list.
        handlers.clear();
        // Order matters, since handlers run in this order for each message; e.g.
        // LeisureCommandHandler sees a message before CommandHandler does.
        handlers.addAll(Arrays.asList(new MenuHandler(), new LeisureCommandHandler(), new ApiReplyHandler(), new AtHandler(),
                new AvatarCommandHandler(), new CryptoCommandHandler(), new GroupListDialog(), new GroupMuteHandler(),
                new GroupVerifyHandler(), new ImageCommandHandler(), new LinkParseHandler(), new PetCommandHandler(),
                new PlayerStatsHandler(), new AchievementHandler(), new QqQueryHandler(), new QuitGroupHandler(),
                new VideoSources(), new WebToolHandler(), new WelcomeHandler(), new WordFilterHandler(),
                new GameCommandHandler(), new CommandHandler()));
        // The handler list is already filled when the host classes turn out to be missing; only
        // the hooks are skipped.
        Class<?> client = ReflectHelper.findClass(HostApi.CLIENT);
        Class<?> message = ReflectHelper.findClass(HostApi.MESSAGE);
        if (client == null || message == null) {
            Log.d(TAG, "host client not found");
            return;
        }
        // afterHookedMethod runs once the host's own method has returned, so the host has handled
        // the message first.
        XposedHelpers.findAndHookMethod(client, HostApi.ON_GROUP_MESSAGE, message, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                // Every group message from any sender becomes an event; the gating happens in
                // dispatch.
                dispatch(toEvent(param.args[0]));
            }
        });
        XposedHelpers.findAndHookMethod(client, HostApi.ON_MEMBER_JOIN, String.class, String.class, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                String group = (String) param.args[0];
                String uin = (String) param.args[1];
                // A joiner that removeBlacklisted removes gets neither welcome nor verification;
                // both run only when it returns false.
                if (served(group) && !new QuitGroupHandler().removeBlacklisted(group, uin)) {
                    new WelcomeHandler().sendWelcome(group, uin);
                    new GroupVerifyHandler().onMemberJoin(group, uin);
                }
            }
        });
        XposedHelpers.findAndHookMethod(client, HostApi.ON_MEMBER_QUIT, String.class, String.class, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                String group = (String) param.args[0];
                if (served(group)) {
                    new QuitGroupHandler().sendQuitTips(group, (String) param.args[1], true);
                }
            }
        });
        XposedHelpers.findAndHookMethod(client, HostApi.ON_MEMBER_MUTE, String.class, String.class, String.class, long.class, new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                String group = (String) param.args[0];
                if (served(group)) {
                    new GroupMuteHandler().onMemberMuted(group, (String) param.args[1], (String) param.args[2], (Long) param.args[3]);
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public static MessageEvent toEvent(Object message) {
        // Each field is read by name from the host object; a missing field or wrong type throws
        // here, before dispatch, so no handler sees that message.
        MessageEvent event = new MessageEvent();
        event.payload = message;
        event.groupId = (String) XposedHelpers.getObjectField(message, HostApi.MSG_GROUP);
        event.keyword = (String) XposedHelpers.getObjectField(message, HostApi.MSG_SENDER);
        event.message = (String) XposedHelpers.getObjectField(message, HostApi.MSG_TEXT);
        // Copied into the event's own list, so handlers can change atList without touching the
        // host object.
        event.atList.addAll((List<String>) XposedHelpers.getObjectField(message, HostApi.MSG_AT));
        // Unboxed from Long, so a null time throws NullPointerException.
        event.timestamp = (Long) XposedHelpers.getObjectField(message, HostApi.MSG_TIME);
        String kind = (String) XposedHelpers.getObjectField(message, HostApi.MSG_KIND);
        // Any kind other than picture, card or voice, including text, maps to 1; e.g. "voice"
        // gives 5.
        event.kind = kind.equals("picture") ? 3 : kind.equals("card") ? 4 : kind.equals("voice") ? 5 : 1;
        return event;
    }

    /** Every handler gets the message; one that throws is logged and the others still run. */
    public static void dispatch(MessageEvent event) {
        // Messages from the own account pass even where the group is not served; e.g. in a group
        // with group_switch 0 members are ignored but the owner is not.
        if (!event.keyword.equals(HttpHelper.getId()) && !served(event.groupId)) {
            return;
        }
        for (ResultCallback handler : new ArrayList<>(handlers)) {
            try {
                // A failing handler is logged with its class name and the message text, and the
                // next handler still gets the same event object, including any changes the failed
                // one made.
                handler.onResult(event);
            } catch (Throwable t) {
                ErrorLogger.logException(t, handler.getClass().getSimpleName() + " failed on " + event.message, TAG);
            }
        }
    }

    /** The bot serves a group while both its master switch and the group's switch are on. */
    public static boolean served(String groupId) {
        DataStore store = new DataStore();
        // Both switches must read exactly 1; e.g. a master switch of 1 with group_switch 0 is not
        // served.
        return store.getInt("robot", "switch", "switch") == 1 && store.getInt(groupId, "switch", "group_switch") == 1;
    }
}
