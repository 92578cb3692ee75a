/*
 * Robolectric tests of the module's screens: settings dialogs opened by chat commands, the popup
 * listing every group, the feature activity's switches, and the listeners that the chat-view hooks
 * attach. Each test works the widgets the way a user would (toggle, setText, tap). It then checks
 * DataStore, the static enabled flags, or the bot's answer to a further message.
 */
package app;

import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Switch;
import android.widget.TextView;

import com.demo.tl_ing.R;
import com.tencent.mobileqq.QQClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

import app.hook.RemoveButtonHook;
import app.hook.RemoveClickListener;
import app.hook2.ResendClickListener;
import app.hook2.SettingsPanel;
import app.hook2.TokenViewHook;
import app.settings.FeatureActivity;
import stub.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ScreensTest extends BotHarness {

    /**
     * Finds a switch by its label in the newest dialog; the test fails, naming the label, if the
     * dialog is not showing or has no such switch.
     */
    static Switch dialogSwitch(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        Switch item = Host.findSwitch(dialog.getWindow().getDecorView(), text);
        assertNotNull(text, item);
        return item;
    }

    @Test
    public void groupSettingsDialogs() {
        say(OWNER, "开关设置");
        Switch menu = dialogSwitch("菜单");
        assertTrue(menu.isChecked());
        // The toggle is stored at once, so the very next menu message gets no reply.
        menu.toggle();
        assertEquals(List.of(), say("10001", "菜单"));

        say(OWNER, "设置艾特处理");
        dialogSwitch("艾特禁言").toggle();
        // No mention mute time has been set in this test, so the mention produces a 0-second mute.
        assertTrue(say("10001", "@10000").contains("mute " + GROUP + " 10001 0"));

        say(OWNER, "自助设置");
        Switch kick = dialogSwitch("自助踢出");
        // "自助踢出" starts checked, and one toggle stores 0.
        assertTrue(kick.isChecked());
        kick.toggle();
        assertEquals(0, store().getInt(GROUP, "自助功能开关", "自助踢出"));

        say(OWNER, "设置代管权限");
        dialogSwitch("无视菜单限制").toggle();
        // A delegate right toggled in the dialog is stored as 1 under "代管权限开关".
        assertEquals(1, store().getInt(GROUP, "代管权限开关", "无视菜单限制"));
    }

    @Test
    public void allGroupsWindow() {
        say(OWNER, "所有群设置");
        PopupWindow window = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window.isShowing());
        ListView list = Host.findList(window.getContentView());
        ListAdapter rows = list.getAdapter();
        // Three rows: the global robot row and then the two seeded groups.
        assertEquals(3, rows.getCount());
        View robot = rows.getView(0, null, list);
        assertEquals("robot", ((TextView) robot.findViewById(R.id.button_name)).getText().toString());
        assertEquals("机器人总开关", ((TextView) robot.findViewById(R.id.button_num)).getText().toString());
        assertNotNull(((ImageView) robot.findViewById(R.id.button_img)).getDrawable());
        assertTrue(((Switch) robot.findViewById(R.id.switch_kg)).isChecked());
        // a row recycled for another group leaves the first group's switch as stored
        rows.getView(2, rows.getView(1, null, list), list);
        assertEquals(1, store().getInt(GROUP, "switch", "group_switch"));

        ((EditText) window.getContentView().findViewById(R.id.edit_sousuo)).setText("其他");
        rows = list.getAdapter();
        assertEquals(2, rows.getCount());
        assertEquals("654321", ((TextView) rows.getView(1, null, list).findViewById(R.id.button_num)).getText().toString());
        assertTrue(Host.tap("654321"));
        // Tapping the group's row turns its switch on; tapping the robot row turns the global
        // switch off.
        assertEquals(1, store().getInt("654321", "switch", "group_switch"));
        assertTrue(Host.tap("机器人总开关"));
        assertEquals(0, store().getInt("robot", "switch", "switch"));
    }

    @Test
    public void featureSwitchesAreStored() {
        // setup takes the activity through create, start and resume, so its switches exist.
        FeatureActivity activity = Robolectric.buildActivity(FeatureActivity.class).setup().get();
        View content = activity.findViewById(android.R.id.content);
        try {
            Host.findSwitch(content, "消息长按复制").toggle();
            assertTrue(SettingsPanel.enabled);
            assertEquals("true", store().getString("", "", ""));
            Host.findSwitch(content, "面板移除按钮").toggle();
            assertTrue(RemoveButtonHook.enabled);
            Host.findSwitch(content, "消息+1按钮").toggle();
            assertTrue(TokenViewHook.enabled);
            // Toggled back here, so TokenViewHook.enabled ends false without the finally block.
            Host.findSwitch(content, "消息+1按钮").toggle();
            assertFalse(TokenViewHook.enabled);
            assertEquals("false", store().getString("", "", ""));
        } finally {
            SettingsPanel.enabled = false;
            RemoveButtonHook.enabled = false;
        }
    }

    @Test
    public void chatViewHooksLogAndReturnOnAHiddenHost() {
        // ViewHookInstaller.installHooks and RemoveButtonHook.installHook each log the missing class
        List<String> logged = ShadowLog.getLogsForTag("").stream().filter(log -> log.type == Log.DEBUG).map(log -> log.msg).collect(Collectors.toList());
        assertEquals(List.of("null", "null"), logged);
    }

    @Test
    public void chatViewListenersDoTheirJob() {
        QQClient.Message message = new QQClient.Message();
        message.groupUin = GROUP;
        message.text = "+1的消息";
        View button = new View(screen);
        button.setTag(message);
        QQClient.actions.clear();
        // The listener takes the message from the view's tag and sends its text again to that
        // message's group.
        new ResendClickListener().onClick(button);
        assertEquals(List.of(text("+1的消息")), QQClient.actions);

        LinearLayout bar = new LinearLayout(screen);
        View remove = new View(screen);
        bar.addView(remove);
        // Clicking the child hides its parent, so the bar around it becomes GONE.
        RemoveClickListener.INSTANCE.onClick(remove);
        assertEquals(View.GONE, bar.getVisibility());
    }
}
