/*
 * Turns group messages into paid group actions. onResult first lets the own account set per-group
 * prices, open the switch dialog or charge a member, then checks each self-service command in
 * turn. selfService gates a command on its prefix and the group's 自助功能开关 switch, and targets, byAt
 * and argument read who is meant and the trailing time, title or amount. pay looks up the stored
 * price and asks HookBridge for payment, handing over one task to run when paid and one when not;
 * the mode numbers only choose behaviour inside those tasks.
 */
package app.command;

import java.util.Collections;
import java.util.List;

import app.callback.ResultCallback;
import app.hook.HookBridge;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.storage.DensityUtil;
import app.storage.DataStore;
import app.util.DurationParser;
import app.utils.BotTask;
import app.utils.TaskCallback;
import app.validation.NumberValidator;

/**
 * 自助功能: members pay to mute, unmute, kick, set or remove an admin, or get a title; the own
 * account sets the prices, collects payments and opens the switches. Targets are given by @ or
 * by QQ number right after the command; a time, title or amount follows after a space.
 */
public class CommandHandler implements ResultCallback {
    public DataStore store = new DataStore();

    /** Price command and the self-service command it prices; prices are kept per group. */
    public static final String[][] PRICES = {{"设置自助禁言金额", "自助禁言"}, {"设置自助解禁金额", "自助解禁"},
            {"设置上管理金额", "自助设置管理"}, {"设置下管理金额", "自助取消管理"}, {"设置踢出金额", "自助踢出"},
            {"设置自助头衔金额", "自助头衔"}};

    /** Self-service commands that GroupAdminTask carries out, with its modes: paid by @, paid by QQ, unpaid by @, unpaid by QQ. */
    public static final String[] ADMIN_COMMANDS = {"自助解禁", "自助设置管理", "自助取消管理", "自助踢出"};
    public static final int[][] ADMIN_MODES = {{18, 20, 19, 21}, {0, 22, 1, 1}, {2, 4, 3, 5}, {6, 8, 7, 9}};

    @Override
    public void onResult(MentionHooks.MessageEvent event) {
        String message = event.message;
        // The sender counts as the own account when its uin equals the id HttpHelper reports; only
        // then do the price, switch and 收款 commands apply.
        boolean own = event.keyword.equals(HttpHelper.getId());
        if (own) {
            for (String[] price : PRICES) {
                if (message.startsWith(price[0])) {
                    // Everything after the price command, trimmed, is the price; e.g. "设置踢出金额 5"
                    // stores "5" for 自助踢出.
                    String yuan = message.substring(price[0].length()).trim();
                    try {
                        // Parsed only to reject non-numbers; the text as typed is what gets
                        // stored, so "5.0" stays "5.0".
                        Double.parseDouble(yuan);
                        // Prices live under groupId + "/zzgn", section 金额, keyed by the priced
                        // command, which is exactly where pay reads them back.
                        store.putString(event.groupId + "/zzgn", "金额", price[1], yuan);
                        new MessageSender().sendText(event.groupId, "设置成功," + price[1] + "金额为:" + yuan + "元");
                    } catch (NumberFormatException e) {
                        new MessageSender().sendText(event.groupId, "设置失败，请输入金额数字");
                    }
                }
            }
            if (message.equals("自助设置")) {
                // runOnUiThread is used because the switch dialog is built on the UI thread of the
                // host's current activity.
                DensityUtil.currentActivity().runOnUiThread(new SelfHelpSwitchTask(this, event.groupId));
            }
            if (message.startsWith("收款")) {
                // The amount is the text after the last space; with no space it is empty and no
                // request is made for any target.
                String amount = argument(message);
                boolean byAt = byAt(message, "收款");
                for (String qq : targets(event, "收款")) {
                    if (!amount.isEmpty()) {
                        // Here the payer is the target, not the sender: each targeted member is
                        // asked to pay, with modes 13/14 for @ targets and 15/16 for a QQ number.
                        new HookBridge().requestPayment(event.groupId, qq, amount, "收款",
                                new GroupAdminTask(event, qq, byAt ? 13 : 15), new GroupAdminTask(event, qq, byAt ? 14 : 16));
                    }
                }
            }
        }

        if (selfService(event, "自助禁言")) {
            // The duration is the text after the last space, read by DurationParser(4); only a
            // positive result leads to a payment request.
            long seconds = new DurationParser(4).parse(argument(message));
            boolean byAt = byAt(message, "自助禁言");
            for (String qq : targets(event, "自助禁言")) {
                if (seconds > 0) {
                    // The sender pays; when paid the target is muted through PayBanTask, otherwise
                    // GroupAdminTask runs with mode 10 for @ or 17 for a QQ number.
                    pay(event, "自助禁言", new PayBanTask(event, qq, seconds, byAt ? 0 : 1), new GroupAdminTask(event, qq, byAt ? 10 : 17));
                }
            }
        }
        // ADMIN_COMMANDS and ADMIN_MODES are read in parallel by index, so both must keep the same
        // order and length; e.g. 自助踢出 at index 3 uses modes 6, 8, 7, 9.
        for (int i = 0; i < ADMIN_COMMANDS.length; i++) {
            String command = ADMIN_COMMANDS[i];
            int[] modes = ADMIN_MODES[i];
            if (selfService(event, command)) {
                boolean byAt = byAt(message, command);
                for (String qq : targets(event, command)) {
                    // Both tasks are built before the price is looked up; when no price is set pay
                    // runs neither.
                    pay(event, command, new GroupAdminTask(event, qq, byAt ? modes[0] : modes[1]), new GroupAdminTask(event, qq, byAt ? modes[2] : modes[3]));
                }
            }
        }
        if (selfService(event, "自助头衔")) {
            String title = argument(message);
            boolean byAt = byAt(message, "自助头衔");
            for (String qq : targets(event, "自助头衔")) {
                // An empty title, as when the message has no space, skips the request for every
                // target.
                if (!title.isEmpty()) {
                    pay(event, "自助头衔", new GroupTitleTask(event, qq, title, byAt ? 0 : 1), new GroupAdminTask(event, qq, byAt ? 11 : 12));
                }
            }
        }
    }

    /**
     * A command is served only when the message starts with it and the group has that command
     * turned on under 自助功能开关.
     */
    public boolean selfService(MentionHooks.MessageEvent event, String command) {
        return event.message.startsWith(command) && new SettingsDialog().isEnabled(event.groupId, command, "自助功能开关");
    }

    /** The sender pays the group's price for the command; no price set, no request. */
    public void pay(MentionHooks.MessageEvent event, String command, BotTask paid, TaskCallback unpaid) {
        String amount = store.getString(event.groupId + "/zzgn", "金额", command);
        // An empty stored price is answered with a notice addressed to the sender, and no payment
        // is requested.
        if (amount.isEmpty()) {
            new MessageSender().sendText(event.groupId, "本群未设置" + command + "金额", event.keyword);
            return;
        }
        // For every self-service command the sender, event.keyword, is the one asked to pay.
        new HookBridge().requestPayment(event.groupId, event.keyword, amount, command, paid, unpaid);
    }

    public static boolean byAt(String message, String command) {
        return message.substring(command.length()).trim().startsWith("@");
    }

    /** The mentioned members, or the QQ number right after the command. */
    public static List<String> targets(MentionHooks.MessageEvent event, String command) {
        if (byAt(event.message, command)) {
            // With an @ but no recorded mentions this list is empty and no action runs.
            return event.atList;
        }
        // The first space-separated word after the command; e.g. "自助禁言 12345 600" gives "12345",
        // while argument gives "600".
        String qq = event.message.substring(command.length()).trim().split("\\s+")[0];
        // A word that is not fully numeric gives no target, so the command does nothing.
        return NumberValidator.isFullyNumeric(qq) ? Collections.singletonList(qq) : Collections.emptyList();
    }

    /** The text after the last space, "" when there is none. */
    public static String argument(String message) {
        // E.g. "自助头衔 @x 大佬" gives "大佬"; "自助头衔大佬" has no space and gives "".
        int space = message.lastIndexOf(' ');
        return space < 0 ? "" : message.substring(space + 1);
    }
}
