/*
 * Base class for the Robolectric tests. Before each test, boot starts the host for OWNER, clears
 * handler state held in statics, seeds two groups and two members, and turns the bot on both
 * globally and for GROUP. Tests then send one group message at a time through say or send, which
 * empties QQClient.actions first and returns a copy of what was recorded. text and textAt build
 * the expected action strings, and awaitAction and failures cover replies made on other threads
 * and handler errors.
 */
package app;

import android.app.Activity;
import android.util.Log;

import com.tencent.mobileqq.QQClient;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.command.AtHandler;
import app.command.GroupVerifyHandler;
import app.command.LeisureCommandHandler;
import app.command.QuitGroupHandler;
import app.command.WelcomeHandler;
import app.honor.query.GameCommandHandler;
import app.storage.DataStore;
import stub.Host;

import static org.junit.Assert.assertTrue;

/**
 * Boots the module on the QQ stand-in as the host example does: account 10000, group 123456 with
 * the bot switched on, members 10001 (level 30) and 10002 (level 5), and a second group 654321.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BotHarness {
    public static final String OWNER = "10000";
    public static final String GROUP = "123456";
    public Activity screen;

    /**
     * Runs before every test, so each test starts from the same groups, members and switches.
     */
    @Before
    public void boot() throws Throwable {
        screen = Host.boot(OWNER);
        // handler state that lives in statics, left over from the test before
        GameCommandHandler.cache.clear();
        LeisureCommandHandler.sessions.clear();
        GroupVerifyHandler.pending.clear();
        AtHandler.pendingReplyType = 0;
        QuitGroupHandler.pendingType = 0;
        QuitGroupHandler.pendingTargets.clear();
        WelcomeHandler.pendingType = 0;
        WelcomeHandler.pendingTargets.clear();
        QQClient.addGroup(GROUP, "测试群");
        QQClient.addGroup("654321", "其他群");
        QQClient.addMember(GROUP, "10001", "张三", 30);
        QQClient.addMember(GROUP, "10002", "李四", 5);
        // Both switches are needed: the global "robot" switch and the per-group "group_switch";
        // with either at 0, members other than OWNER get no reply.
        store().putLong("robot", "switch", "switch", 1);
        store().putLong(GROUP, "switch", "group_switch", 1);
    }

    /**
     * A new DataStore each call; RulesTest shows a fresh instance reads what another one wrote.
     */
    public static DataStore store() {
        return new DataStore();
    }

    /** What the bot does in answer to one group message from sender. */
    public static List<String> say(String sender, String text) {
        return send("text", sender, text);
    }

    public static List<String> send(String kind, String sender, String text) {
        // Cleared first so the returned list holds only this message's actions.
        QQClient.actions.clear();
        Host.message(kind, GROUP, sender, text);
        // Returns a copy, so later clears of QQClient.actions do not change a list a test is still
        // checking.
        return new ArrayList<>(QQClient.actions);
    }

    /** The actions so far, once one containing part has been recorded (for handlers that answer on a thread). */
    public static List<String> awaitAction(String part) throws InterruptedException {
        // Polls every 20 ms, up to 100 times (about 2 s), until some action contains part.
        for (int i = 0; i < 100 && QQClient.actions.stream().noneMatch(a -> a.contains(part)); i++) {
            Thread.sleep(20);
        }
        List<String> actions = new ArrayList<>(QQClient.actions);
        // On timeout the assertion fails and its message lists every action recorded so far.
        assertTrue(part + " in " + actions, actions.stream().anyMatch(a -> a.contains(part)));
        return actions;
    }

    /** The handler failures logged so far (a handler that threw on a message). */
    public static List<String> failures() {
        // Reads Robolectric's ShadowLog for tag "MentionHooks" and keeps only ERROR-level
        // messages.
        return ShadowLog.getLogsForTag("MentionHooks").stream().filter(log -> log.type == Log.ERROR).map(log -> log.msg).collect(Collectors.toList());
    }

    public static String text(String body) {
        // For example text("hi") gives "text 123456: hi", the form of a plain text reply to GROUP.
        return "text " + GROUP + ": " + body;
    }

    public static String textAt(String at, String body) {
        // Same as text but with "@" and the mentioned account before the colon, the form of a
        // reply that mentions a member.
        return "text " + GROUP + " @" + at + ": " + body;
    }
}
