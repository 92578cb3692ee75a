/*
 * Reads and edits one group's on/off settings kept in DataStore. defaultSettings lists each
 * section's names and defaults. isEnabled reads a stored 1 or 0 and falls back to that default.
 * show builds a dialog with a switch for every setting of each section added with addSection. The
 * groupId field must be set before show, because the switches read and write under it.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import app.storage.DataStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A group's switches. Each is stored under the group, in a section named like its group of
 * settings, as 1 or 0; a switch never set takes its default.
 */
public class SettingsDialog {
    /** The group the dialog edits. */
    public String groupId;

    public final Context context;
    public final DataStore store = new DataStore();
    public final List<String> sections = new ArrayList<>();

    /**
     * Without a context, isEnabled still works, but show needs a context to build its views.
     */
    public SettingsDialog() {
        this(null);
    }

    public SettingsDialog(Context context) {
        this.context = context;
    }

    /**
     * groupId is the DataStore path, so each group has its own file.
     */
    public boolean isEnabled(String groupId, String name, String section) {
        String stored = store.getString(groupId, section, name);
        // An empty string means the value was never set. Any stored value is read as an int: 1 is
        // on, and anything else, including text that is not a number, is off.
        if (!stored.isEmpty()) {
            return store.getInt(groupId, section, name) == 1;
        }
        // A name missing from the section's defaults, or an unknown section, has no entry and
        // reads as off.
        Boolean value = defaultSettings(section).get(name);
        return value != null && value;
    }

    /** Every switch of the section with its default, in the order the dialog shows them. */
    public Map<String, Boolean> defaultSettings(String section) {
        // LinkedHashMap keeps insertion order, which becomes the order of the switches in the
        // dialog.
        Map<String, Boolean> map = new LinkedHashMap<>();
        switch (section) {
            case "功能开关":
                for (String name : new String[]{"菜单", "图片系统", "词条系统", "接口系统", "群管系统", "视频系统",
                        "休闲系统", "站长系统", "娱乐系统", "加密系统", "艾特处理", "表情制作"}) {
                    map.put(name, true);
                }
                map.put("菜单限制", false);
                break;
            case "代管权限开关":
                for (String name : new String[]{"无视菜单限制", "无视违禁词", "违禁词设置", "设置禁言处理", "设置入群欢迎",
                        "设置退群提示", "设置进群验证", "设置机器人配置", "自助头衔设置"}) {
                    map.put(name, false);
                }
                break;
            case "艾特处理设置":
                map.put("艾特文字回复", true);
                for (String name : new String[]{"艾特图片回复", "艾特卡片回复", "艾特语音回复", "艾特禁言"}) {
                    map.put(name, false);
                }
                break;
            case "自助功能开关":
                for (String name : new String[]{"自助禁言", "自助解禁", "自助设置管理", "自助取消管理", "自助踢出", "自助头衔"}) {
                    map.put(name, true);
                }
                break;
            // An unknown section gives an empty map, so the dialog shows only the section's title.
            default:
                break;
        }
        return map;
    }

    public void addSection(String section) {
        // Duplicates are not checked: a section added twice is shown twice.
        sections.add(section);
    }

    /** One switch per setting of each added section; flipping one stores it for the group. */
    public AlertDialog show() {
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        // Half the padding is used at the top and bottom: at density 2.0 that is 32 px at the
        // sides and 16 px above and below.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad / 2, pad, pad / 2);
        for (final String section : sections) {
            TextView title = new TextView(context);
            title.setText(section);
            list.addView(title);
            // The switch names come from the defaults, so a value stored under any other name is
            // never shown.
            for (final String name : defaultSettings(section).keySet()) {
                Switch item = new Switch(context);
                item.setText(name);
                // The state is set before the listener is attached, so building the dialog writes
                // nothing.
                item.setChecked(isEnabled(groupId, name, section));
                item.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // The listener reads the groupId field when the switch flips, not when the
                        // dialog is built, and stores the number 1 or 0 that isEnabled reads back
                        // through getInt.
                        store.putLong(groupId, section, name, checked ? 1 : 0);
                    }
                });
                list.addView(item);
            }
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(list);
        // The 完成 button has no listener, so it only closes the dialog; every flip has already been
        // stored.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(groupId)
                .setView(scroll)
                .setPositiveButton("完成", null)
                .create();
        dialog.show();
        return dialog;
    }
}
