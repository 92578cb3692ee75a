/*
 * Handles group chat commands that set up a group's quit notice, and sends that notice when a
 * member leaves. onResult checks the feature switch and the sender's rights, then matches the
 * message against fixed command texts, storing switches and message parts under the group's
 * quit_tips section. Picture, card and voice setup takes two steps: the command records the sender
 * in shared static state, and a later event from that sender of the matching kind is stored as the
 * part. sendQuitTips reads the stored parts back, fills placeholders through fillTemplate, and may
 * add the leaver to the group blacklist, which removeBlacklisted checks when someone joins.
 */
package app.command;

import app.callback.ResultCallback;
import app.hook.HookBridge;
import app.hook.MentionHooks.MessageEvent;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.storage.DataStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import app.format.StringFormatter;

public class QuitGroupHandler implements ResultCallback {
	public DataStore dataStore = new DataStore();
	/**
	 * Kind of media awaited from the senders in pendingTargets: 0 none, 1 picture, 2 card, 3
	 * voice; a single value shared by every group and sender.
	 */
	public static int pendingType = 0;
	/** The senders awaited, each as group/uin. */
	public static List<String> pendingTargets = new ArrayList<>();

	/**
	 * Replaces [user], [group], [time] and [name] in content; time is the current moment as month,
	 * day and 24-hour clock, and name comes from HookBridge for this member. Example: "[name] left
	 * [group]" for group 123 and a member named X gives "X left 123".
	 */
	public String fillTemplate(String groupId, String userId, String content) {
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm:ss");
		Date curDate = Calendar.getInstance().getTime();
		String data = formatter.format(curDate);
		HookBridge hookBridge = new HookBridge();
		String name = hookBridge.getMemberName(groupId, userId);
		return content
				.replace("[user]", userId)
				.replace("[group]", groupId)
				.replace("[time]", data)
				.replace("[name]", name);
	}

	@Override
	public void onResult(MessageEvent event) {
		// Nothing happens unless the group management feature switch is on for this group.
		if (!new SettingsDialog().isEnabled(event.groupId, "群管系统", "功能开关")) {
			return;
		}
		// Only senders whose 代管列表 entry is 1 in this group, or the id from HttpHelper.getId(), get
		// past this point; all others are ignored.
		if (dataStore.getInt(event.groupId, "代管列表", event.keyword) != 1
				&& !event.keyword.equals(HttpHelper.getId())) {
			return;
		}
		if (event.message.equals("开启退群提示")) {
			// Senders other than that id also need the group's 代管权限开关 setting for quit tips to be
			// on; the same guard is repeated before each setting command below.
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			// Stored as a long and read back by sendQuitTips with getInt; 1 turns the tips on and
			// 0 turns them off.
			dataStore.putLong(event.groupId + "/quit_tips", "switch", "quit_tips_switch", 1);
			new MessageSender().sendText(event.groupId, "退群提示开启成功");
		}
		if (event.message.equals("关闭退群提示")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			dataStore.putLong(event.groupId + "/quit_tips", "switch", "quit_tips_switch", 0);
			new MessageSender().sendText(event.groupId, "退群提示已关闭");
		}
		if (event.message.startsWith("设置退群文字")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			// The prefix is six characters, so "设置退群文字Bye [name]" stores "Bye [name]"; a bare
			// prefix stores an empty string, which has the same effect as deleting.
			String content = event.message.substring(6);
			// putString saves the text and returns the object that then sends the confirmation.
			RequestHelper.putString(dataStore, event.groupId + "/quit_tips", "sendMsg", "textMsg", content).sendText(event.groupId, "设置成功");
		}
		if (event.message.equals("删除退群文字")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			RequestHelper.putString(dataStore, event.groupId + "/quit_tips", "sendMsg", "textMsg", "").sendText(event.groupId, "删除成功");
		}
		if (event.message.equals("设置退群图片")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			// The wait starts here; the picture itself is taken from a later event by the pending
			// block at the end of this method.
			pendingType = 1;
			pendingTargets.add(event.groupId + "/" + event.keyword);
			new MessageSender().sendText(event.groupId, "请发送需要设置的图片");
		}
		if (event.message.equals("删除退群图片")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			RequestHelper.putString(dataStore, event.groupId + "/quit_tips", "sendMsg", "picMsg", "").sendText(event.groupId, "删除成功");
		}
		if (event.message.equals("设置退群卡片")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			pendingType = 2;
			pendingTargets.add(event.groupId + "/" + event.keyword);
			new MessageSender().sendText(event.groupId, "请发送需要设置的卡片，以卡片形式发送");
		}
		if (event.message.equals("删除退群卡片")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			RequestHelper.putString(dataStore, event.groupId + "/quit_tips", "sendMsg", "cardMsg", "").sendText(event.groupId, "删除成功");
		}
		if (event.message.equals("设置退群语音")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			pendingType = 3;
			pendingTargets.add(event.groupId + "/" + event.keyword);
			new MessageSender().sendText(event.groupId, "请发送需要设置的语音");
		}
		if (event.message.equals("删除退群语音")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			RequestHelper.putString(dataStore, event.groupId + "/quit_tips", "sendMsg", "audioMsg", "").sendText(event.groupId, "删除成功");
		}
		if (event.message.equals("查看退群提示词")) {
			String content = dataStore.getString(event.groupId + "/quit_tips", "sendMsg", "textMsg");
			// An empty value means no text is set, so the default banner is shown with its
			// placeholders left unfilled.
			if (content.equals("")) {
				content = "您当前未设置退群提示词,初始退群提示词为:\n\n╔═╗╔═╗╔═╗╔═╗\n╟退╢╟群╢╟提╢╟示╢\n╚═╝╚═╝╚═╝╚═╝\n这个人不知好歹退出了本群\n"
						+ "名称：[name] \nQQ号：[user] \n群号：[group] \n退群时间:[time]";
			}
			new MessageSender().sendText(event.groupId, content);
		}
		if (event.message.equals("查看退群提示变量")) {
			new MessageSender().sendText(event.groupId, "当前可设置的变量有:\n[group] 群号\n[user] 账号\n[time] 时间\n [name] 在本群的昵称");
		}
		if (event.message.equals("开启退群拉黑")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			dataStore.putLong(event.groupId + "/quit_tips", "switch", "quit_group_black", 1);
			new MessageSender().sendText(event.groupId, "退群拉黑开启成功");
		}
		if (event.message.equals("关闭退群拉黑")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			dataStore.putLong(event.groupId + "/quit_tips", "switch", "quit_group_black", 0);
			new MessageSender().sendText(event.groupId, "退群拉黑关闭成功");
		}
		if (event.message.equals("退群测试")) {
			if (!event.keyword.equals(HttpHelper.getId())) {
				if (!new SettingsDialog().isEnabled(event.groupId, "设置退群提示", "代管权限开关")) {
					return;
				}
			}
			// A test builds the notice for the sender themself and passes false, so it never
			// blacklists anyone.
			sendQuitTips(event.groupId, event.keyword, false);
		}
		// A sender who asked to set a picture, card or voice in this group is waiting for a message
		// of that kind
		if (pendingType != 0 && pendingTargets.contains(event.groupId + "/" + event.keyword)) {
			// The message text is stored unchanged as the part's value.
			String path = event.message;
			switch (pendingType) {
				case 1:
					// A message of another kind returns early and leaves the sender waiting, so
					// ordinary chat does not cancel the request.
					if (event.kind == 3) {
						RequestHelper.putString(dataStore, event.groupId + "/quit_tips", "sendMsg", "picMsg", path).sendText(event.groupId, "退群提示图片设置成功");
					} else {
						return;
					}
					break;
				case 2:
					if (event.kind == 4) {
						RequestHelper.putString(dataStore, event.groupId + "/quit_tips", "sendMsg", "cardMsg", path).sendText(event.groupId, "退群提示卡片设置成功");
					} else {
						return;
					}
					break;
				case 3:
					if (event.kind == 5) {
						RequestHelper.putString(dataStore, event.groupId + "/quit_tips", "sendMsg", "audioMsg", path).sendText(event.groupId, "退群提示语音设置成功");
					} else {
						return;
					}
					break;
				default:
					return;
			}
			// Clearing the shared type ends the wait for every listed sender, while only this
			// sender is removed from the list.
			pendingType = 0;
			pendingTargets.remove(event.groupId + "/" + event.keyword);
		}
	}

	/**
	 * Sends card, picture, voice, then text. Only the card and text get template filling.
	 * Blacklisting is checked separately, so it applies even when tips are off; a test (blacklist
	 * false) only sends the tips.
	 */
	public void sendQuitTips(String groupId, String userId, boolean blacklist) {
		// All four parts are skipped unless the group's tip switch is 1; any part stored as empty
		// is not sent.
		if (dataStore.getInt(groupId + "/quit_tips", "switch", "quit_tips_switch") == 1) {
			String cardMsg = dataStore.getString(groupId + "/quit_tips", "sendMsg", "cardMsg");
			if (!cardMsg.equals("")) {
				cardMsg = fillTemplate(groupId, userId, cardMsg);
				new MessageSender().sendCard(groupId, cardMsg);
			}

			String picMsg = dataStore.getString(groupId + "/quit_tips", "sendMsg", "picMsg");
			if (!picMsg.equals("")) {
				ImageSender.sendImage(groupId, picMsg);
			}

			String audioMsg = dataStore.getString(groupId + "/quit_tips", "sendMsg", "audioMsg");
			if (!audioMsg.equals("")) {
				new MessageSender().sendVoice(groupId, audioMsg);
			}

			String msg = dataStore.getString(groupId + "/quit_tips", "sendMsg", "textMsg");
			if (!msg.equals("")) {
				msg = fillTemplate(groupId, userId, msg);
				new MessageSender().sendText(groupId, msg);
			} else if (picMsg.equals("") && cardMsg.equals("") && audioMsg.equals("")) {
				msg = "╔═╗╔═╗╔═╗╔═╗\n╟退╢╟群╢╟提╢╟示╢\n╚═╝╚═╝╚═╝╚═╝\n这个人不知好歹退出了本群\n"
						+ "名称：[name] \nQQ号：[user] \n群号：[group] \n退群时间:[time]";
				msg = fillTemplate(groupId, userId, msg);
				new MessageSender().sendText(groupId, msg);
			}
		}
		if (blacklist && dataStore.getInt(groupId + "/quit_tips", "switch", "quit_group_black") == 1) {
			// The mark is stored under the group's black section keyed by member id, the same
			// entry removeBlacklisted reads.
			dataStore.putLong(groupId, "black", userId, 1);
			HookBridge hookBridge = new HookBridge();
			hookBridge.refreshGroup(groupId);
			new MessageSender().sendText(groupId, StringFormatter.format("账号:", userId, "已加入本群黑名单"));
		}
	}

	/**
	 * A member on the group's blacklist who joins is removed, with further requests refused.
	 * Returns true when the joiner was removed.
	 */
	public boolean removeBlacklisted(String groupId, String userId) {
		// Any stored value other than 1 lets the joiner stay.
		if (dataStore.getInt(groupId, "black", userId) != 1) {
			return false;
		}
		new HookBridge().kick(groupId, userId, true);
		return true;
	}
}
