/*
 * Handles group chat commands for the bot and shows a popup listing all groups with on/off
 * switches. onResult acts only for the id from HttpHelper.getId or for members stored in the
 * group's 代管列表. It stores the message mode, reports feature switches and edits the delegate list,
 * and for that id it also opens settings UI on the UI thread. showGroupList inflates the popup,
 * sets the view fields and calls loadGroups, which rebuilds the static rows and their adapter on
 * every search edit. Switch states are read from and written to DataStore.
 */
package app.command;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Switch;

import com.bumptech.glide.Glide;
import com.demo.tl_ing.R;

import app.callback.ResultCallback;
import app.hook.HookBridge;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.state.CheckableController;
import app.state.MessageTemplates;
import app.storage.DataStore;
import app.storage.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class GroupListDialog implements ResultCallback {

    /**
     * Rows currently shown in the popup, shared by all instances. loadGroups replaces this list on
     * every load and puts the robot row at index 0.
     */
    public static List<HashMap<String, String>> groups = new ArrayList<>();
    public DataStore dataStore = new DataStore();
    public Activity activity; //界面UI
    public View dialogView; //悬浮窗

    /**
     * loadGroups reads this field and groupListView, so showGroupList has to run before it.
     */
    public Context context; //内容
    public ListView groupListView; //列表
    public EditText searchEdit; //搜索框

    //消息处理
    @Override
    public void onResult(final MentionHooks.MessageEvent context) {
        String text = context.message;
        String qun = context.groupId;
        String qq = context.keyword;
        // Only two kinds of caller pass this check: anyone whose 代管列表 entry in this group is 1,
        // and a keyword equal to HttpHelper.getId. For everyone else the method does nothing. Each
        // command below is a separate if, but the command texts differ, so a message runs at most
        // one of them.
        if (dataStore.getInt(qun, "代管列表", qq) == 1 || context.keyword.equals(HttpHelper.getId())) {
            // Delegates may switch modes only while the 设置机器人配置 switch in section 代管权限开关 is on for
            // the group; the own id always may. The mode is stored as a number under Robot/ plus
            // the group id: 文字 0, 卡片1 1, 图片 2, 转发卡片 3, 卡片2 4, 卡片3 5.
            if (text.equals("切换文字模式") && (context.keyword.equals(HttpHelper.getId()) || new SettingsDialog().isEnabled(context.groupId, "设置机器人配置", "代管权限开关"))) {
                dataStore.putLong("Robot/" + qun, "配置", "消息模式", 0);
                new MessageSender().sendText(qun, "已切换为文字模式", new String[]{});
            }

            if (text.equals("切换卡片模式1") && (context.keyword.equals(HttpHelper.getId()) || new SettingsDialog().isEnabled(context.groupId, "设置机器人配置", "代管权限开关"))) {
                dataStore.putLong("Robot/" + qun, "配置", "消息模式", 1);
                new MessageSender().sendText(qun, "已切换为卡片模式", new String[]{});
            }
            if (text.equals("切换卡片模式2") && (context.keyword.equals(HttpHelper.getId()) || new SettingsDialog().isEnabled(context.groupId, "设置机器人配置", "代管权限开关"))) {
                dataStore.putLong("Robot/" + qun, "配置", "消息模式", 4);
                new MessageSender().sendText(qun, "已切换为卡片模式2", new String[]{});
            }
            if (text.equals("切换卡片模式3") && (context.keyword.equals(HttpHelper.getId()) || new SettingsDialog().isEnabled(context.groupId, "设置机器人配置", "代管权限开关"))) {
                dataStore.putLong("Robot/" + qun, "配置", "消息模式", 5);
                new MessageSender().sendText(qun, "已切换为卡片模式3", new String[]{});
            }

            if (text.equals("切换图片模式") && (context.keyword.equals(HttpHelper.getId()) || new SettingsDialog().isEnabled(context.groupId, "设置机器人配置", "代管权限开关"))) {
                dataStore.putLong("Robot/" + qun, "配置", "消息模式", 2);
                new MessageSender().sendText(qun, "已切换为图片模式", new String[]{});
            }
            if (text.equals("切换转发卡片模式") && (context.keyword.equals(HttpHelper.getId()) || new SettingsDialog().isEnabled(context.groupId, "设置机器人配置", "代管权限开关"))) {
                dataStore.putLong("Robot/" + qun, "配置", "消息模式", 3);
                new MessageSender().sendText(qun, "已切换为转发卡片模式", new String[]{});
            }
            if (text.equals("开关系统")) {
                // Lists every key of the default 功能开关 switches with its state in this group. An
                // enabled key named x gives the line [e]x:开. The text is sent through
                // MessageTemplates.
                String status = "当前群功能状态:\n";
                SettingsDialog settingdl = new SettingsDialog();
                Map<String, Boolean> functionMap = settingdl.defaultSettings("功能开关");
                for (String k : functionMap.keySet()) {
                    status = status + "[e]" + k + ":";
                    status = status + (settingdl.isEnabled(qun, k, "功能开关") ? "开" : "关");
                    status = status + "\n";
                }
                status += "\n\n你可以发送 开关设置 来修改开关状态";
                MessageTemplates.deliver(context, status, new String[]{}, "", new String[]{});

            }
            if (context.keyword.equals(HttpHelper.getId()) && (text.equals("开关设置"))) {
                // Dialogs must be built on the UI thread, so the task is posted there. Only the
                // own id can open it.
                final Activity uiActivity = DensityUtil.currentActivity();
                uiActivity.runOnUiThread(new GroupFeatureTask(this, qun));
            }

            // The own id makes members delegates, or removes them, by @ or by QQ number.
            if (context.keyword.equals(HttpHelper.getId()) && (text.startsWith("添加代管") || text.startsWith("删除代管"))) {
                boolean add = text.startsWith("添加代管");
                String s = "\n";
                // The first four characters are the command word itself, 添加代管 or 删除代管, and they
                // are passed to targets together with the event.
                for (String uin : CommandHandler.targets(context, text.substring(0, 4))) {
                    if (add) {
                        dataStore.putLong(qun, "代管列表", uin, 1);
                    } else {
                        dataStore.removeField(qun, "代管列表", uin);
                    }
                    s = s + uin + "\n";
                }
                // s stays a lone line break when targets yields no id, and then no reply is sent.
                // With ids A and B the reply is 已将, then one line for each id, then 设为本群代管.
                if (!s.equals("\n")) {
                    new MessageSender().sendText(qun, "已将" + s + (add ? "设为本群代管" : "从本群代管中移除"));
                }
            }
            // Any delegate may read the list, which shows every key stored under 代管列表.
            if (text.equals("代管列表")) {
                String list = "当前群代管:\n";
                for (String uin : dataStore.getKeys(qun, "代管列表")) {
                    list = list + "[e]" + uin + "\n";
                }
                list += "\n你可以发送 添加代管+QQ/@ 或 删除代管+QQ/@ 来修改代管";
                MessageTemplates.deliver(context, list, new String[]{}, "", new String[]{});
            }
            if (context.keyword.equals(HttpHelper.getId()) && (text.equals("设置代管权限"))) {
                // Opens the same dialog as 开关设置, but showing the 代管权限开关 section that gates
                // delegate mode changes.
                DensityUtil.currentActivity().runOnUiThread(new GroupFeatureTask(this, qun, "代管权限开关"));
            }

            if (context.keyword.equals(HttpHelper.getId()) && (text.equals("所有群设置"))) {
                final Activity uiActivity = DensityUtil.currentActivity();
                // The PopupWindow and its views must be created on the UI thread, so the popup is
                // opened from a posted runnable.
                uiActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showGroupList(DensityUtil.currentActivity());
                    }
                });
            }
        }
    }

    /**
     * Rebuilds the rows from HookBridge.listGroups on each call. An empty s keeps every group;
     * otherwise only groups whose Group_namenum contains s are kept.
     */
    public void loadGroups(String s) {
        try {
            List<HashMap<String, String>> data;
            data = new HookBridge().listGroups();
            if (!s.equals("")) {
                List<HashMap<String, String>> search = new ArrayList<HashMap<String, String>>(); //搜索结果
                for (int i = 0; i < data.size(); i++) {
                    HashMap<String, String> m = data.get(i);
                    String name = m.get("Group_namenum");
                    // A row without Group_namenum throws here, and the catch at the end then stops
                    // the load before groups or the adapter change.
                    Objects.requireNonNull(name);
                    if (name.contains(s)) {
                        search.add(m);
                    }
                }
                groups = search;
            } else {
                groups = data;
            }
            // The robot row is a marker: its Group_uin value 机器人总开关 tells the binder below to show
            // the robot icon and the global switch instead of a group.
            HashMap<String, String> robotRow = new HashMap<>();
            robotRow.put("Group_name", "robot");
            robotRow.put("Group_uin", "机器人总开关");
            groups.add(0, robotRow);
            // Group_uin feeds three views: the number text, the avatar and the switch. The binder
            // therefore receives the uin as data for the image and for the switch.
            SimpleAdapter simpleAdapter = new SimpleAdapter(context, groups, R.layout.dialog_list_switch, new String[]{"Group_name", "Group_uin", "Group_uin", "Group_uin"}, new int[]{R.id.button_name, R.id.button_num, R.id.button_img, R.id.switch_kg});
            simpleAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object data, String textRepresentation) {
                    if (view instanceof ImageView) {//根据对应的数据类型与控件类型进行数据绑定。
                        ImageView imageView = (ImageView) view;
                        if (data.equals("机器人总开关")) {
                            imageView.setImageResource(R.mipmap.ic_robot);
                        } else {
                            // Other rows load the group's avatar through Glide, using the uin in
                            // the request path.
                            Glide.with(context).load("https://p.qlogo.cn/gh/" + data + "/" + data + "/0").into(imageView);
                        }
                        return true;
                    } else if (view instanceof Switch) {
                        final Switch switchView = (Switch) view;
                        final String key = data.toString();
                        // A recycled row still has the listener of the row it showed before; it
                        // goes first, so restoring this row's state writes nothing.
                        switchView.setOnCheckedChangeListener(null);
                        if (key.equals("机器人总开关")) {
                            // The global switch uses key switch in section switch under robot,
                            // where 1 means on and 0 means off.
                            switchView.setChecked(dataStore.getInt("robot", "switch", "switch") == 1);
                            // The listener is attached after setChecked, so restoring the state
                            // does not write it back.
                            switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    dataStore.putLong("robot", "switch", "switch", isChecked ? 1 : 0);
                                }
                            });
                            return true;
                        }
                        // Per-group switches use group_switch under the group id.
                        switchView.setChecked(dataStore.getInt(key, "switch", "group_switch") == 1);
                        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                // A change is stored only if CheckableController allows this group
                                // for the own id. Otherwise the switch is forced off, which runs
                                // this listener again with false and goes through the same check.
                                if (new CheckableController().isAllowed(key, HttpHelper.getId())) {
                                    dataStore.putLong(key, "switch", "group_switch", isChecked ? 1 : 0);
                                } else {
                                    switchView.setChecked(false);
                                }
                            }
                        });
                        return true;
                    }
                    // Returning false lets SimpleAdapter fill the two text views itself.
                    return false;
                }
            });
            groupListView.setAdapter(simpleAdapter);
            DensityUtil.applyDensity(groupListView, context);
        } catch (Exception e) {

        }
    }

    public void showGroupList(final Context context) {
        try {
            // The context must be an Activity; any other type throws ClassCastException, which the
            // catch prints.
            this.activity = (Activity) context;
            this.context = context;
            this.dialogView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_group_list, null);

            searchEdit = dialogView.findViewById(R.id.edit_sousuo); //搜索输入框
            groupListView = dialogView.findViewById(R.id.group_list);

            // The popup takes four fifths of the screen width and three quarters of its height.
            // For example, a 1080 by 1920 screen gives a 864 by 1440 popup.
            int width = activity.getWindowManager().getDefaultDisplay().getWidth();
            int height = activity.getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕大小
            width = width - width / 5;
            height = height - height / 4; //设置窗口大小

            // Passing true makes the popup focusable, which the search box needs in order to take
            // typed text.
            final PopupWindow popupWindow = new PopupWindow(dialogView, width, height, true); //实例化
            popupWindow.showAtLocation((View) dialogView.findViewById(R.id.dialog_group_layou), Gravity.CENTER, 0, 0);
            // Loading comes after the view fields are set, since loadGroups binds to groupListView
            // and uses context.
            loadGroups(""); //加载群列表

            searchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    //实时获取搜索框内容
                    String text = String.valueOf(s);
                    // Every change to the search text fetches the whole group list from HookBridge
                    // again and filters it.
                    loadGroups(text);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
