// The host side of the example and of the tests: starts the stand-ins (QQ client, web API
// server), loads the module's entry named in assets/xposed_init as Xposed does, starts the host
// application through the hooks, opens an activity as QQ's screen, and feeds input lines.
package stub;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.tencent.mobileqq.QQClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

public final class Host {
    private static final Pattern AT = Pattern.compile("@(\\d+)");

    /** Boots the module on a fresh QQ client with the given account; returns QQ's screen. */
    public static Activity boot(String account) throws Throwable {
        QQClient.reset();
        QQClient.setAccount(account);
        XposedBridge.unhookAll();
        WebStub.start();
        Application application = RuntimeEnvironment.getApplication();
        String entry;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(application.getAssets().open("xposed_init"), StandardCharsets.UTF_8))) {
            // Only the first line of xposed_init is read and loaded here. Xposed reads every line,
            // skips blank lines and lines starting with #, and loads each class named.
            entry = reader.readLine().trim();
        }
        XC_LoadPackage.LoadPackageParam param = new XC_LoadPackage.LoadPackageParam();
        param.packageName = QQClient.PACKAGE;
        param.classLoader = QQClient.class.getClassLoader();
        ((IXposedHookLoadPackage) Class.forName(entry).getDeclaredConstructor().newInstance()).handleLoadPackage(param);
        XposedBridge.runHooked(Application.class.getMethod("onCreate"), application, new Object[0], (self, args) -> null);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A message from sender in group; "@uin" in the text mentions that member. */
    public static void message(String kind, String group, String sender, String text) {
        QQClient.Message message = new QQClient.Message();
        message.groupUin = group;
        message.senderUin = sender;
        message.text = text;
        message.kind = kind;
        message.time = QQClient.now();
        Matcher at = AT.matcher(text);
        while (at.find()) {
            message.atUins.add(at.group(1));
        }
        QQClient.onGroupMessage(message);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Flips the switch named text in an open settings dialog, else the switch of the row showing
     * text in the open 所有群设置 window.
     */
    public static boolean tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        Switch named = dialog != null && dialog.isShowing() ? findSwitch(dialog.getWindow().getDecorView(), text) : null;
        if (named != null) {
            named.toggle();
            return true;
        }
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (window == null || !window.isShowing()) {
            return false;
        }
        ListView list = findList(window.getContentView());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            if (text.equals(((TextView) row.findViewById(com.demo.tl_ing.R.id.button_name)).getText().toString())
                    || text.equals(((TextView) row.findViewById(com.demo.tl_ing.R.id.button_num)).getText().toString())) {
                ((Switch) row.findViewById(com.demo.tl_ing.R.id.switch_kg)).toggle();
                return true;
            }
        }
        return false;
    }

    /** The switch showing text in view or below it, null when there is none. */
    public static Switch findSwitch(View view, String text) {
        if (view instanceof Switch && ((Switch) view).getText().toString().equals(text)) {
            return (Switch) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Switch found = findSwitch(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static ListView findList(View view) {
        return view.findViewById(com.demo.tl_ing.R.id.group_list);
    }

    /**
     * One input line: account, group, member, join, quit, mute, tap, wait, picture/card/voice
     * messages, or "group sender text". Returns false for a line it does not know.
     */
    public static boolean feed(String line) {
        String[] w = line.trim().split("\\s+", 4);
        switch (w[0]) {
            case "group":
                QQClient.addGroup(w[1], w.length > 2 ? line.trim().split("\\s+", 3)[2] : w[1]);
                return true;
            case "member":
                String[] m = line.trim().split("\\s+");
                QQClient.addMember(m[1], m[2], m[3], Integer.parseInt(m[4]));
                return true;
            case "join":
                QQClient.onMemberJoin(w[1], w[2]);
                return true;
            case "quit":
                QQClient.onMemberQuit(w[1], w[2]);
                return true;
            case "mute":
                String[] u = line.trim().split("\\s+");
                QQClient.onMemberMute(u[1], u[2], u[3], Long.parseLong(u[4]));
                return true;
            case "tap":
                boolean found = tap(line.trim().substring(4).trim());
                ShadowLooper.idleMainLooper();
                return found;
            case "wait":
                QQClient.clockOffset += Long.parseLong(w[1]);
                return true;
            case "picture":
            case "card":
            case "voice":
                message(w[0], w[1], w[2], w[3]);
                return true;
            default:
                if (w.length < 3 || !w[0].matches("\\d+")) {
                    return false;
                }
                message("text", w[0], w[1], line.trim().split("\\s+", 3)[2]);
                return true;
        }
    }
}
