/*
 * Carries out one paid group action chosen by an integer mode and posts a Chinese report to the
 * group the event came from. The constructor stores the event, the target QQ and the mode, and
 * start then switches on the mode. Modes 0, 2, 4, 6, 8, 18, 20 and 22 call HookBridge to grant
 * admin, remove admin, kick or unmute the target and then announce success. Every other mode,
 * including any value above 22 or below 0, only sends a text.
 */
package app.command;

import app.hook.HookBridge;
import app.hook.MentionHooks.MessageEvent;
import app.messaging.MessageSender;

/**
 * Performs a group member action selected by mode and reports the result to the group.
 */
public final class GroupAdminTask implements app.utils.BotTask, app.utils.TaskCallback {

	/**
	 * Source event: its groupId is the group that every action and report goes to, and its keyword
	 * is attached to the failure reports.
	 */
	public final MessageEvent context;
	/**
	 * Selects the branch in start. It is not range-checked here, so an unknown value falls to the
	 * default branch.
	 */
	public final int mode;

	/**
	 * The switch has only a default branch, so every mode assigns the three final fields the same
	 * way.
	 */
	public GroupAdminTask(MessageEvent context, String qq, int mode) {
		this.mode = mode;
		switch (mode) {
		default:
				this.context = context;
				this.qq = qq;
			break;
		}
	}

	public final String qq;

	@Override
	public final void start() {
		switch (mode) {
		case 0:
			// setAdmin with true is reported as granting admin (modes 0 and 22). With false it
			// is reported as removal (modes 2 and 4).
			new HookBridge().setAdmin(context.groupId, qq, true);
			new MessageSender().sendText(context.groupId, "支付成功,已将QQ:" + qq + "设置为管理员", new String[]{});
			break;
		case 1:
		   // Failure reports pass the event's keyword as the extra sendText argument, and success
		   // reports pass an empty array. With qq 123 this sends 123上管理失败,您未支付本次费用.
		   new MessageSender().sendText(context.groupId, qq + "上管理失败,您未支付本次费用", new String[]{context.keyword});
		   break;
		case 2:
			// The hook call comes before the report, so if it throws, the success message is never
			// sent.
			new HookBridge().setAdmin(context.groupId, qq, false);
		    new MessageSender().sendText(context.groupId, "支付成功,已取消QQ:" + qq + "的管理员", new String[]{});
			break;
		case 3:
			new MessageSender().sendText(context.groupId, qq + "下管理失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 4:			
			new HookBridge().setAdmin(context.groupId, qq, false);
			new MessageSender().sendText(context.groupId, "支付成功,已取消QQ:" + qq + "的管理员", new String[]{});
			break;
		case 5:
			new MessageSender().sendText(context.groupId, qq + "下管理失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 6:
			// kick with false is what modes 6 and 8 report as removing the member from the
			// group.
			new HookBridge().kick(context.groupId, qq, false);
			new MessageSender().sendText(context.groupId, "支付成功,已将QQ:" + qq + "移除本群", new String[]{});
			break;
		case 7:
			new MessageSender().sendText(context.groupId, qq + "踢出失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 8:
			new HookBridge().kick(context.groupId, qq, false);
			new MessageSender().sendText(context.groupId, "支付成功,已将QQ:" + qq + "移除本群", new String[]{});
			break;
		case 9:
			new MessageSender().sendText(context.groupId, qq + "踢出失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 10:
			new MessageSender().sendText(context.groupId, qq + "禁言失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 11:
			new MessageSender().sendText(context.groupId, qq + "设置头衔失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 12:
			new MessageSender().sendText(context.groupId, qq + "设置头衔失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 13:
			// Modes 13 to 16 report only a payment result, prefixed with the target QQ, and change
			// nothing in the group.
			new MessageSender().sendText(context.groupId, qq + "支付成功", new String[]{});
			break;
		case 14:
			new MessageSender().sendText(context.groupId, qq + "支付失败", new String[]{});
			break;
		case 15:
			new MessageSender().sendText(context.groupId, qq + "支付成功", new String[]{});
			break;
		case 16:
			new MessageSender().sendText(context.groupId, qq + "支付失败", new String[]{});
			break;
		case 17:
			new MessageSender().sendText(context.groupId, qq + "禁言失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 18:
			// mute with 0 is what modes 18 and 20 report as lifting the mute.
			new HookBridge().mute(context.groupId, qq, 0);
			new MessageSender().sendText(context.groupId, "支付成功,已将QQ:" + qq + "解除禁言", new String[]{});
			break;
		case 19:
			new MessageSender().sendText(context.groupId, qq + "解除禁言失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 20:
			new HookBridge().mute(context.groupId, qq, 0);
			new MessageSender().sendText(context.groupId, "支付成功,已将QQ:" + qq + "解除禁言", new String[]{});
			break;
		case 21:
			new MessageSender().sendText(context.groupId, qq + "解除禁言失败,您未支付本次费用", new String[]{context.keyword});
			break;
		case 22:
		    new HookBridge().setAdmin(context.groupId, qq, true);
			new MessageSender().sendText(context.groupId, "支付成功,已将QQ:" + qq + "设置为管理员", new String[]{});
			break;
		default:
			// Any mode outside 0 to 22 gets the same admin-failure text as mode 1.
			new MessageSender().sendText(context.groupId, qq + "上管理失败,您未支付本次费用", new String[]{context.keyword});
			break;
		}
	}

}
