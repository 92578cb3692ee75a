/*
 * Handles chat commands about titles in a group game: it reports a member's progress toward each
 * title and lets the member equip one once the linked counter reaches its threshold. Each event
 * first passes two settings gates, and then event.message is compared with fixed command strings;
 * all of the strings are distinct, so at most one branch acts. Counters are read from the
 * DataStore under a section built from the group id and "/GameDic", keyed by event.keyword.
 * Equipping writes a numeric code to "当前佩戴称号" in that same record, and every reply goes out
 * through MessageTemplates.deliver.
 */
package app.command;

import app.callback.ResultCallback;
import app.format.TextFormat;
import app.hook.MentionHooks;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.state.MessageTemplates;
import app.storage.DataStore;
import app.text.PathBuilder;
import app.text.TextBuilder;

public class AchievementHandler implements ResultCallback {

    /**
     * Store used for every counter read and title write below, while the menu-limit check builds
     * its own separate DataStore.
     */
    public DataStore database = new DataStore();

    /**
     * Runs the gates and then at most one command branch. Exceptions from the settings checks are
     * printed and end the call, but any thrown by the counter reads or deliver calls below are not
     * caught here.
     */
    @Override
    public void onResult(MentionHooks.MessageEvent event) {
        try {
            // 检查娱乐功能是否开启
            boolean switchStatus = new SettingsDialog()
                    .isEnabled(event.groupId, "娱乐系统", "功能开关");
            // With "娱乐系统" switched off, the event is ignored without a reply and before any
            // menu-limit lookup.
            if (!switchStatus) {
                return;
            }

            // 检查代管限制
            boolean menuLimit = new SettingsDialog()
                    .isEnabled(event.groupId, "菜单限制", "功能开关");
            // When "菜单限制" is on, the event is dropped unless event.keyword equals
            // HttpHelper.getId(), or the keyword has value 1 in "代管列表" and "无视菜单限制" is also
            // enabled. For example, a keyword marked 1 in the list is still dropped if that
            // override switch is off.
            if (menuLimit && !event.keyword.equals(HttpHelper.getId())
                    && (new DataStore().getInt(event.groupId, "代管列表", event.keyword) != 1
                    || !new SettingsDialog().isEnabled(event.groupId, "无视菜单限制", "代管权限开关"))) {
                return;
            }
        } catch (Exception e) {
            // A failure in any settings lookup is treated as not allowed, so the command is
            // skipped.
            e.printStackTrace();
            return;
        }

        // The section key passed to every read and write is built from event.groupId plus this
        // root. Each lookup creates a new StringBuilder, so no text carries over between lookups.
        String gameDataRoot = "/GameDic";
        // Progress report for the seven counter-based titles: each line shows the current count,
        // then "/" and the same threshold that the matching 佩戴称号 branch checks.
        if (event.message.equals("成就称号")) {
            // The nested calls read from the innermost outward: first the "@keyword" header, then
            // each label, its counter and its "/limit" suffix. The chain stops after the robbery
            // label so that the summed robbery count can be appended next.
            StringBuilder builder = TextBuilder.append(TextFormat.format(TextBuilder.append(TextFormat.format(TextBuilder.append(
                    PathBuilder.path(new StringBuilder().append("@"), event.keyword, " \n"), "刷图帝:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "图片发送数量"),
                    "/500"), "\n群内色批:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "强奸成功次数"),
                    "/50"), "\n打劫狂魔:");
            // The robbery title counts both outcomes. With 120 wins and 85 losses the line reads
            // 205/200, and the equip check below passes because 205 is not under 200.
            int robberyWins = this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "打劫成功次数");
            // Finishes the report with the remaining four counters and sends it as one message,
            // passing the same empty arrays and empty string as every other deliver call here.
            MessageTemplates.deliver(
                event,
                TextFormat.format(TextBuilder.append(TextFormat.format(TextBuilder.append(TextFormat.format(TextBuilder.append(TextFormat.format(TextBuilder.append(
                    builder.append(this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "打劫失败次数") + robberyWins).append("/200").toString(),
                    "\n成语百科:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "接龙成功次数"),
                    "/40"), "\n走哪哪炸:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "被炸次数"),
                    "/100"), "\n闷砖磁铁:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "被砸次数"),
                    "/100"), "\n至强第六感:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "数字猜出次数"),
                    "/40"),
                new String[0],
                "",
                new String[0]
            );
        }

        // Level report: all seven lines print the same "经验" value, each against a rising
        // threshold. A member with 3000 therefore sees 3000/1000, 3000/2000, 3000/5000 and so on.
        if (event.message.equals("等级称号")) {
            // Built in two halves like the achievement report; this first half covers the three
            // lowest thresholds and ends at the "一般" label.
            StringBuilder builder = TextBuilder.append(TextFormat.format(TextBuilder.append(TextFormat.format(TextBuilder.append(TextFormat.format(TextBuilder.append(
                    PathBuilder.path(new StringBuilder().append("@"), event.keyword, " \n"), "菜鸟:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验"),
                    "/1000"), "\n新手:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验"),
                    "/2000"), "\n入门:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验"),
                    "/5000"), "\n一般:");
            // Read once more to append the "一般" line before the last three levels are chained on.
            int experience = this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验");
            MessageTemplates.deliver(
                event,
                TextFormat.format(TextBuilder.append(TextFormat.format(TextBuilder.append(TextFormat.format(TextBuilder.append(
                    builder.append(experience).append("/10000").toString(),
                    "\n大佬:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验"),
                    "/50000"), "\n巨佬:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验"),
                    "/100000"), "\n萌新:"),
                    this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验"),
                    "/1000000"),
                new String[0],
                "",
                new String[0]
            );
        }

        // Each equip branch compares one counter with its threshold. Below the threshold the
        // member gets the shared refusal text; otherwise a fixed code is saved and confirmed.
        if (event.message.equals("佩戴称号刷图帝")) {
            // The test is strict less-than, so reaching the limit exactly is enough: 499 is
            // refused and 500 equips the title.
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "图片发送数量") < 500) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",new String[0]);
            } else {
                               // Code 1 marks this title. Codes 1 to 7 belong to the achievement
                               // titles and 8 to 14 to the level titles, and only this one field
                               // is written.
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 1L);
                MessageTemplates.deliver(event, "成功佩戴刷图帝称号", new String[0], "",new String[0]);
            }
        }

        // Mirrors the first equip branch using the "强奸成功次数" counter and a limit of 50, and saves
        // code 2.
        if (event.message.equals("佩戴称号群内色批")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "强奸成功次数") < 50) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 2L);
                MessageTemplates.deliver(event, "成功佩戴群内色批称号", new String[0], "",new String[0]);
            }
        }

        // Like the report, this sums wins and losses, so 200 attempts in any mix are needed for
        // code 3.
        if (event.message.equals("佩戴称号打劫狂魔")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "打劫成功次数") + this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "打劫失败次数") < 200) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 3L);
                MessageTemplates.deliver(event, "成功佩戴打劫狂魔称号", new String[0], "",new String[0]);
            }
        }

        // Needs 40 in "接龙成功次数" and saves code 4.
        if (event.message.equals("佩戴称号成语百科")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "接龙成功次数") < 40) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 4L);
                MessageTemplates.deliver(event, "成功佩戴成语百科称号", new String[0], "",new String[0]);
            }
        }

        // Needs 100 in "被炸次数" and saves code 5; the next branch uses "被砸次数" with the same limit
        // and saves code 6.
        if (event.message.equals("佩戴称号走哪哪炸")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "被炸次数") < 100) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 5L);
                MessageTemplates.deliver(event, "成功佩戴走哪哪炸称号", new String[0], "",new String[0]);
            }
        }

        if (event.message.equals("佩戴称号闷砖磁铁")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "被砸次数") < 100) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 6L);
                MessageTemplates.deliver(event, "成功佩戴闷砖磁铁称号", new String[0], "",new String[0]);
            }
        }

        // Needs 40 in "数字猜出次数" and saves code 7, the last of the achievement codes.
        if (event.message.equals("佩戴称号至强第六感")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "数字猜出次数") < 40) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 7L);
                MessageTemplates.deliver(event, "成功佩戴至强第六感称号", new String[0], "",new String[0]);
            }
        }

        // All seven level titles test "经验", so meeting a higher threshold also meets every lower
        // one. For example, 60000 experience can equip 菜鸟 through 大佬 but not 巨佬.
        if (event.message.equals("佩戴称号菜鸟")) {
            // 1000 is the lowest level threshold, and the level-title codes start at 8.
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验") < 1000) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 8L);
                MessageTemplates.deliver(event, "成功佩戴菜鸟称号", new String[0], "",new String[0]);
            }
        }

        // Needs 2000 experience and saves code 9.
        if (event.message.equals("佩戴称号新手")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验") < 2000) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 9L);
                MessageTemplates.deliver(event, "成功佩戴新手称号", new String[0], "",new String[0]);
            }
        }

        // Needs 5000 experience and saves code 10.
        if (event.message.equals("佩戴称号入门")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验") < 5000) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 10L);
                MessageTemplates.deliver(event, "成功佩戴入门称号", new String[0], "",new String[0]);
            }
        }

        // Needs 10000 experience and saves code 11.
        if (event.message.equals("佩戴称号一般")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验") < 10000) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 11L);
                MessageTemplates.deliver(event, "成功佩戴一般称号", new String[0], "",new String[0]);
            }
        }

        // Needs 50000 experience and saves code 12.
        if (event.message.equals("佩戴称号大佬")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验") < 50000) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 12L);
                MessageTemplates.deliver(event, "成功佩戴大佬称号", new String[0], "",new String[0]);
            }
        }

        // Needs 100000 experience and saves code 13.
        if (event.message.equals("佩戴称号巨佬")) {
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验") < 100000) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 13L);
                MessageTemplates.deliver(event, "成功佩戴巨佬称号", new String[0], "",new String[0]);
            }
        }

        // 萌新 carries the highest threshold, 1000000, and saves code 14, the largest code.
        if (event.message.equals("佩戴称号萌新")) {
            // A refusal branch writes nothing, so failing a threshold leaves any title already
            // worn in place.
            if (this.database.getInt(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "经验") < 1000000) {
                MessageTemplates.deliver(
                    event,
                    "你还没得到这个成就呢\n努力努力再来吧",
                                        new String[0]
                    , "",
                    new String[0]
                );
            } else {
                               this .database.putLong(PathBuilder.path(new StringBuilder(), event.groupId, gameDataRoot), event.keyword, "当前佩戴称号", 14L);
                MessageTemplates.deliver(event, "成功佩戴萌新称号", new String[0], "",new String[0]);
            }
        }
    }
}
