/*
 * End-to-end tests of the group command handlers, driven through BotHarness. Each test sends group
 * messages, or member events (mute, join, quit) through QQClient, and compares the recorded
 * actions with an exact expected list. Actions are strings such as "text <group>: body", "mute
 * <group> <member> <seconds>" or "kick <group> <member>". Settings that no command sets are
 * written straight into DataStore. Handlers that answer on another thread are waited for with
 * awaitAction or Thread.sleep.
 */
package app;

import com.tencent.mobileqq.QQClient;

import org.junit.Test;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.command.AtHandler;
import app.hook.MentionHooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChatJobsTest extends BotHarness {

    @Test
    public void menus() {
        // Each menu entry line starts with "[e]"; the main menu points to "第二菜单", which points on
        // to "自助功能".
        assertTrue(say("10001", "菜单").get(0).contains("[e]第二菜单"));
        assertTrue(say("10001", "第二菜单").get(0).contains("[e]自助功能"));
        assertTrue(say("10001", "群管系统").get(0).contains("[e]"));
        String videos = say("10001", "视频系统").get(0);
        assertTrue(videos.contains("[e]蹲下变装") && videos.contains("[e]甩裙系列"));
        // No delegate right has been granted yet, so the rights view shows "无视菜单限制" as off.
        assertTrue(say("10001", "查看代管权限").get(0).contains("[e]无视菜单限制:关"));
    }

    @Test
    public void featureSwitchOffSilencesItsHandler() {
        // A 0 under "功能开关"/"菜单" silences only the menu handler; the upper-case MD5 command in the
        // next step still gets its one reply.
        store().putLong(GROUP, "功能开关", "菜单", 0);
        assertEquals(List.of(), say("10001", "菜单"));
        assertEquals(1, say("10001", "MD5加密abc").size());
    }

    @Test
    public void menuLimitLetsOnlyOwnerAndPermittedDelegate() {
        store().putLong(GROUP, "功能开关", "菜单限制", 1);
        // With the menu limit on, 10001 gets no menu while OWNER still does.
        assertEquals(List.of(), say("10001", "菜单"));
        assertEquals(1, say(OWNER, "菜单").size());
        // A non-owner cannot add a delegate, and a non-numeric target gets no reply even from
        // OWNER.
        assertEquals(List.of(), say("10001", "添加代管10002"));
        assertEquals(List.of(), say(OWNER, "添加代管abc"));
        // The "@10001" mention form is accepted as the target.
        assertEquals(List.of(text("已将\n10001\n设为本群代管")), say(OWNER, "添加代管@10001"));
        // Being a delegate is not enough; the "无视菜单限制" right at 1 is also needed before 10001 is
        // served.
        assertEquals(List.of(), say("10001", "菜单"));
        store().putLong(GROUP, "代管权限开关", "无视菜单限制", 1);
        assertEquals(1, say("10001", "菜单").size());
        assertTrue(say("10001", "代管列表").get(0).startsWith(text("当前群代管:\n[e]10001\n")));
        // Removal accepts a plain number, and afterwards 10001 is back under the limit.
        assertEquals(List.of(text("已将\n10001\n从本群代管中移除")), say(OWNER, "删除代管10001"));
        assertEquals(List.of(), say("10001", "菜单"));
    }

    @Test
    public void switchedOffGroupServesOnlyTheOwnAccount() {
        // With the group switch off, only OWNER is answered; with the global switch off, the group
        // switch being on does not help 10001.
        store().putLong(GROUP, "switch", "group_switch", 0);
        assertEquals(List.of(), say("10001", "菜单"));
        assertEquals(1, say(OWNER, "菜单").size());
        store().putLong(GROUP, "switch", "group_switch", 1);
        store().putLong("robot", "switch", "switch", 0);
        assertEquals(List.of(), say("10001", "菜单"));
    }

    @Test
    public void oneFailingHandlerDoesNotStopTheOthers() {
        // Put at index 0 so it throws before the menu handler runs; the menu reply still arrives,
        // so one handler's exception does not end dispatch.
        MentionHooks.handlers.add(0, event -> {
            throw new IllegalStateException("broken");
        });
        assertEquals(1, say("10001", "菜单").size());
    }

    @Test
    public void repliesToAMention() {
        assertEquals(List.of(text("设置成功 回复内容:\n你好")), say(OWNER, "设置文字回复语你好"));
        // "10分钟" is stored and read back through the duration text, and applied as 600 seconds in
        // the mention mute below.
        assertEquals(List.of(text("设置成功 当前设置的禁言时间为:\n10分钟")), say(OWNER, "设置艾特禁言时间10分钟"));
        store().putLong(GROUP, "艾特处理设置", "艾特禁言", 1);
        // A mention of OWNER with "艾特禁言" on gives the reply text first, then a 600-second mute of
        // the sender.
        assertEquals(List.of(text("你好"), "mute " + GROUP + " 10001 600"), say("10001", "@10000 在吗"));
        // This command arms AtHandler.pendingReplyType; a text message does not satisfy it, and
        // the picture message stores its path and sets the pending type back to 0.
        assertEquals(List.of(text("请发送需要设置的图片")), say(OWNER, "设置回复图片"));
        assertEquals(List.of(), say(OWNER, "还不是图片"));
        assertEquals(List.of(text("回复图片设置成功")), send("picture", OWNER, "/sdcard/a.png"));
        assertEquals(0, AtHandler.pendingReplyType);
        store().putLong(GROUP, "艾特处理设置", "艾特图片回复", 1);
        // With picture reply on, the test command sends the stored picture path.
        assertTrue(say(OWNER, "艾特测试").contains("picture " + GROUP + ": /sdcard/a.png"));
    }

    @Test
    public void selfChosenTitles() {
        // A non-owner cannot switch self-chosen titles on and gets no reply.
        assertTrue(say("10001", "开启自助头衔").isEmpty());
        assertTrue(say(OWNER, "开启自助头衔").get(0).contains("自助头衔已开启"));
        assertEquals(List.of(text("违禁词:坏蛋 \n添加成功")), say(OWNER, "添加头衔违禁词坏蛋"));
        // Adding the same banned word twice is refused with its own message.
        assertEquals(List.of(text("该违禁词已存在")), say(OWNER, "添加头衔违禁词坏蛋"));
        assertEquals(List.of(text("当前违禁词有:\n1、坏蛋\n")), say(OWNER, "头衔违禁词列表"));
        // A banned title is refused with a reply that mentions the asker.
        assertEquals(List.of(textAt("10001", "设置失败\n检测到您想要的头衔为违禁词!")), say("10001", "我要头衔坏蛋"));
        // An allowed title produces only the "title" action, with no text reply.
        assertEquals(List.of("title " + GROUP + " 10001: 大佬"), say("10001", "我要头衔大佬"));
        assertEquals(List.of(text("违禁词:坏蛋 \n已成功删除")), say(OWNER, "删除头衔违禁词坏蛋"));
        assertEquals(List.of(text("当前并没有设置违禁词哦")), say(OWNER, "头衔违禁词列表"));
    }

    @Test
    public void encoding() {
        String head = "加密结果:\n------------\n";
        // URL encoding turns a space into "+", and decoding turns "%20" back into a space.
        assertEquals(List.of(text(head + "a+b")), say("10001", "URL加密a b"));
        assertEquals(List.of(text("解密结果:\n------------\na b")), say("10001", "URL解密a%20b"));
        assertEquals(List.of(text(head + "YWJj")), say("10001", "base64加密abc"));
        assertEquals(List.of(text("解密结果:\n------------\nabc")), say("10001", "base64解密YWJj"));
        // md5 prints the 32-digit lowercase hex digest of "abc".
        assertEquals(List.of(text(head + "900150983cd24fb0d6963f7d28e17f72")), say("10001", "md5加密abc"));
        // A malformed escape such as "%zz" produces no action at all.
        assertEquals(List.of(), say("10001", "URL解密%zz"));
    }

    @Test
    public void replyModesAndSwitches() {
        // A non-owner's mode switch is ignored.
        assertEquals(List.of(), say("10001", "切换卡片模式1"));
        assertEquals(List.of(text("已切换为卡片模式")), say(OWNER, "切换卡片模式1"));
        String card = say("10001", "菜单").get(0);
        // Card mode sends a "card" action whose JSON has "view":"news" and still carries the menu
        // text.
        assertTrue(card, card.startsWith("card " + GROUP + ": ") && card.contains("\"view\":\"news\"") && card.contains("第二菜单"));
        say(OWNER, "切换图片模式");
        String picture = say("10001", "菜单").get(0);
        // Picture mode renders the reply to a .png file and sends its path.
        assertTrue(picture, picture.startsWith("picture " + GROUP + ": ") && picture.endsWith(".png"));
        say(OWNER, "切换转发卡片模式");
        assertTrue(say("10001", "菜单").get(0).contains("com.tencent.multimsg"));
        // Switches back to text mode so the switch states can be read as plain text.
        say(OWNER, "切换文字模式");
        String states = say(OWNER, "开关系统").get(0);
        assertTrue(states, states.contains("[e]菜单:开") && states.contains("[e]菜单限制:关"));
    }

    @Test
    public void muteNotices() {
        assertEquals(List.of(text("禁言提示开启成功")), say(OWNER, "开启禁言提示"));
        assertEquals(List.of(text("设置成功")), say(OWNER, "设置禁言提示词[user]被禁言了"));
        assertEquals(List.of(text("当前禁言提示词为:\n[user]被禁言了")), say(OWNER, "查看禁言提示词"));
        assertEquals(List.of(text("已将12345添加到自动解禁白名单")), say(OWNER, "添加自动解禁白名单12345"));
        // A non-numeric or missing number makes the whitelist commands stay silent.
        assertEquals(List.of(), say(OWNER, "添加自动解禁白名单abc"));
        assertEquals(List.of(), say(OWNER, "添加自动解禁白名单"));
        assertEquals(List.of(), say(OWNER, "移除自动解禁白名单"));
        // No error has been logged either, so the silence is not a caught exception.
        assertEquals(List.of(), failures());
        assertEquals(List.of(text("当前白名单有\n12345\n")), say(OWNER, "查看自动解禁白名单"));
        // 10001 is made a delegate directly in the store, but without rights it still cannot
        // change settings.
        store().putLong(GROUP, "代管列表", "10001", 1);
        assertEquals(List.of(), say("10001", "开启禁言提示"));
    }

    @Test
    public void muteGivesTheFilledNotice() {
        say(OWNER, "开启禁言提示");
        QQClient.actions.clear();
        // onMemberMute takes group, muted member, operator and seconds; 600 s is shown as "10分钟"
        // in the default notice.
        QQClient.onMemberMute(GROUP, "10002", "10001", 600);
        assertTrue(QQClient.actions.get(0), QQClient.actions.get(0).endsWith("检测到有人被禁言\n名称：李四 \nQQ号：10002 \n群号：123456\n操作人员:10001 \n禁言时间:10分钟"));
        // A custom template fills [name], [admin] and [time].
        say(OWNER, "设置禁言提示词[name]被[admin]禁言[time]");
        QQClient.actions.clear();
        // 3660 s is 1 hour plus 60 s, so [time] becomes "1小时1分钟"; the 0-second event that follows
        // adds no second notice.
        QQClient.onMemberMute(GROUP, "10002", "10001", 3660);
        QQClient.onMemberMute(GROUP, "10002", "10001", 0);
        assertEquals(List.of(text("李四被10001禁言1小时1分钟")), QQClient.actions);
    }

    @Test
    public void whitelistedMemberIsUnmuted() {
        say(OWNER, "添加自动解禁白名单10001");
        say(OWNER, "开启自动解禁");
        QQClient.actions.clear();
        // 10002 is not on the whitelist, so muting it causes no action.
        QQClient.onMemberMute(GROUP, "10002", OWNER, 60);
        assertEquals(List.of(), QQClient.actions);
        QQClient.onMemberMute(GROUP, "10001", "10002", 60);
        // A mute of 0 seconds lifts the whitelisted member's mute.
        assertEquals(List.of("mute " + GROUP + " 10001 0"), QQClient.actions);
    }

    @Test
    public void joinVerificationByCode() throws Exception {
        assertEquals(List.of(text("进群验证开启成功")), say(OWNER, "开启进群验证"));
        QQClient.actions.clear();
        QQClient.onMemberJoin(GROUP, "10003");
        // The join notice carries a four-digit code between arrows.
        Matcher code = Pattern.compile("验证码→ (\\d{4}) ←").matcher(QQClient.actions.get(0));
        assertTrue(QQClient.actions.get(0), code.find());
        // Sends a code that surely differs: "0000" unless the real code is "0000", in which case
        // "1111".
        say("10003", "0000".equals(code.group(1)) ? "1111" : "0000");
        // The verification replies come from another thread, so they are awaited rather than read
        // from say's result.
        awaitAction("验证失败，请重新输入");
        say("10003", code.group(1));
        assertTrue(awaitAction("验证成功,欢迎加入本群").contains(textAt("10003", "验证成功,欢迎加入本群")));
    }

    @Test
    public void rejoinGetsTheFullTimeAgain() throws Exception {
        say(OWNER, "开启进群验证");
        // Sets the verification time to 1; the timing note below puts the first join's timer end
        // 0.4 s after a rejoin 0.6 s later, so 1 means one second.
        store().putLong(GROUP + "/jqyz", "jqyz_data", "time", 1);
        QQClient.onMemberJoin(GROUP, "10003");
        Thread.sleep(600);
        long rejoined = System.nanoTime();
        QQClient.onMemberQuit(GROUP, "10003");
        QQClient.onMemberJoin(GROUP, "10003");
        awaitAction("kick " + GROUP + " 10003");
        // the first join's timer ends 0.4 s after the rejoin; only the rejoin's own may kick
        assertTrue(System.nanoTime() - rejoined >= 900_000_000L);
    }

    @Test
    public void joinVerificationByLevel() {
        say(OWNER, "开启进群验证");
        assertEquals(List.of(text("已切换为等级验证")), say(OWNER, "切换等级验证"));
        // 10004's level 3 is registered only under 654321, yet joining GROUP reads it and is
        // checked against the minimum of 10.
        QQClient.addMember("654321", "10004", "王五", 3);
        QQClient.actions.clear();
        QQClient.onMemberJoin(GROUP, "10004");
        assertEquals(List.of(textAt("10004", "检测到您的等级为:3 级\n最低进群等级为:10 级\n您已被移出本群"), "kick " + GROUP + " 10004"), QQClient.actions);
        QQClient.actions.clear();
        // 10001 is at level 30, above the minimum, so joining causes no action.
        QQClient.onMemberJoin(GROUP, "10001");
        assertEquals(List.of(), QQClient.actions);
    }

    @Test
    public void petGame() {
        assertTrue(say("10001", "购买宠物小火龙").get(0).contains("你的金币不够哦"));
        // An amount written as "5千" is not accepted, and a non-owner cannot recharge at all.
        assertEquals(List.of(), say(OWNER, "充值金币@10001 5千"));
        assertEquals(List.of(), say("10001", "充值金币@10001 5000"));
        // After a 5000 recharge the remaining coins also read 5000, since the member started with
        // none.
        assertEquals(List.of(text("@张三\n充值成功\n本次充值金币:5000\n剩余金币:5000")), say(OWNER, "充值金币@10001 5000"));
        assertTrue(say("10001", "购买宠物小火龙").get(0).contains("恭喜你购买宠物小火龙成功"));
        // A second purchase of the same pet is refused.
        assertTrue(say("10001", "购买宠物小火龙").get(0).contains("你已经拥有小火龙了"));
        assertTrue(say("10001", "携带宠物小火龙").get(0).contains("成功携带 小火龙"));
        List<String> info = say("10001", "宠物信息");
        assertTrue(info.get(0), info.get(0).startsWith(text("@张三\n当前携带的是:小火龙\n等级:")));
        // The pet info reply is followed by a picture action.
        assertTrue(info.get(1).startsWith("picture " + GROUP + ": http://gchat.qpic.cn/"));
        // A battle needs both sides to carry a pet, and 10002 carries none.
        assertTrue(say("10001", "宠物对战@10002").get(0).contains("对方未携带宠物,不能发起对战哦"));
        assertTrue(say("10001", "展示").get(0).contains("展示成功\n你带着 小火龙 来到本群"));
    }

    @Test
    public void playerInfo() {
        // Coins and title number 3 are written straight into the GROUP/GameDic store; number 3
        // shows as "打劫狂魔" and sends the picture ending in "/3.png".
        store().putLong(GROUP + "/GameDic", "10001", "金币", 300);
        store().putLong(GROUP + "/GameDic", "10001", "当前佩戴称号", 3);
        List<String> own = say("10001", "个人信息");
        assertTrue(own.get(0), own.get(0).startsWith(text("@10001\n[你的金币]:300\n[你的经验]:0\n")));
        assertTrue(own.get(0).endsWith("[当前称号]:打劫狂魔"));
        assertEquals("picture " + GROUP + ": http://images.example/titles/3.png", own.get(1));
        List<String> other = say("10001", "查看@10002");
        // Viewing another member sends one text with no picture, and shows "无" when that member
        // wears no title.
        assertEquals(1, other.size());
        assertTrue(other.get(0), other.get(0).startsWith(text("查看的人:10002\n[他的金币]:0")) && other.get(0).endsWith("[当前称号]:无"));
    }

    @Test
    public void titles() {
        // Achievement titles show progress as current/needed counts, all 0 here.
        assertTrue(say("10001", "成就称号").get(0).contains("刷图帝:0/500\n群内色批:0/50\n打劫狂魔:0/200"));
        assertEquals(List.of(text("你还没得到这个成就呢\n努力努力再来吧")), say("10001", "佩戴称号菜鸟"));
        // 1000 experience meets "菜鸟" (1000/1000), so wearing it succeeds and stores title number
        // 8.
        store().putLong(GROUP + "/GameDic", "10001", "经验", 1000);
        assertTrue(say("10001", "等级称号").get(0).contains("菜鸟:1000/1000\n新手:1000/2000"));
        assertEquals(List.of(text("成功佩戴菜鸟称号")), say("10001", "佩戴称号菜鸟"));
        assertEquals(8, store().getInt(GROUP + "/GameDic", "10001", "当前佩戴称号"));
    }

    @Test
    public void quitNotices() {
        assertEquals(List.of(text("退群提示开启成功")), say(OWNER, "开启退群提示"));
        // [user] becomes the account number and [name] the member name.
        assertEquals(List.of(text("设置成功")), say(OWNER, "设置退群文字[user]([name])走了"));
        QQClient.actions.clear();
        QQClient.onMemberQuit(GROUP, "10002");
        assertEquals(List.of(text("10002(李四)走了")), QQClient.actions);
        assertEquals(List.of(text("退群拉黑开启成功")), say(OWNER, "开启退群拉黑"));
        QQClient.actions.clear();
        QQClient.onMemberQuit(GROUP, "10001");
        // With blacklisting on, a leaver gives the notice, a refresh of the group, then a
        // blacklist notice, and black/10001 is stored as 1.
        assertEquals(List.of(text("10001(张三)走了"), "refresh " + GROUP, text("账号:10001已加入本群黑名单")), QQClient.actions);
        assertEquals(1, store().getInt(GROUP, "black", "10001"));
        // The quit test sends one notice for OWNER and leaves OWNER off the blacklist.
        List<String> test = say(OWNER, "退群测试");
        assertEquals(1, test.size());
        assertTrue(test.get(0).endsWith("走了"));
        assertEquals(0, store().getInt(GROUP, "black", OWNER));
    }

    @Test
    public void blacklistedLeaverIsRemovedOnRejoin() {
        say(OWNER, "开启入群欢迎");
        say(OWNER, "开启退群拉黑");
        QQClient.onMemberQuit(GROUP, "10002");
        QQClient.actions.clear();
        QQClient.onMemberJoin(GROUP, "10002");
        // A blacklisted leaver who rejoins is kicked with "block", and no welcome is sent even
        // though welcome is on.
        assertEquals(List.of("kick " + GROUP + " 10002 block"), QQClient.actions);
    }

    @Test
    public void joinWelcome() {
        assertEquals(List.of(text("入群欢迎开启成功")), say(OWNER, "开启入群欢迎"));
        assertEquals(List.of(text("设置成功")), say(OWNER, "设置入群文字欢迎[name]"));
        assertEquals(List.of(text("入群禁言开启成功")), say(OWNER, "开启入群禁言"));
        QQClient.addMember(GROUP, "10003", "王五", 20);
        QQClient.actions.clear();
        QQClient.onMemberJoin(GROUP, "10003");
        // The join mute defaults to 120 s, and its notice follows the mute action.
        assertEquals(List.of(text("欢迎王五"), "mute " + GROUP + " 10003 120", text("10003被禁言:120 秒")), QQClient.actions);
        // A non-numeric mute time is refused; after a numeric one, the join test applies 30 s to
        // OWNER.
        assertEquals(List.of(text("设置失败，请输入纯数字形式")), say(OWNER, "设置入群禁言时间abc"));
        say(OWNER, "设置入群禁言时间30");
        assertTrue(say(OWNER, "入群测试").contains("mute " + GROUP + " " + OWNER + " 30"));
    }

    @Test
    public void bannedWords() {
        assertEquals(List.of(text("违禁词:坏蛋 \n添加成功")), say(OWNER, "添加违禁词坏蛋"));
        assertEquals(List.of(text("违禁词禁言已开启")), say(OWNER, "开启违禁词禁言"));
        // "5分钟" is read through the duration text as 300 s, used for the mute below.
        assertEquals(List.of(text("违禁词禁言时间已设置为5分钟")), say(OWNER, "设置禁言时间 5分钟"));
        // The mute comes before the notice that mentions the member.
        assertEquals(List.of("mute " + GROUP + " 10001 300", text("@张三 您触发了违禁词\n您已被禁言300秒")), say("10001", "你是坏蛋"));
        say(OWNER, "开启违禁词踢出");
        say(OWNER, "开启违禁词撤回");
        // With kick on, the member is kicked instead of muted; the order is kick, notice, then
        // recall of the offending message.
        assertEquals(List.of("kick " + GROUP + " 10002", text("@李四 您触发了违禁词\n您已被踢出群聊"), "recall " + GROUP + " 10002: 坏蛋!"),
                say("10002", "坏蛋!"));
        assertEquals(List.of(text("当前违禁词有:\n1、坏蛋\n")), say(OWNER, "违禁词列表"));
    }
}
