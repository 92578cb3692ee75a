package app.command;

import app.hook.HookBridge;
import app.hook.MentionHooks.MessageEvent;
import app.messaging.MessageSender;

/**
 * Sets a member's group title and reports it to the group.
 */
public final class GroupTitleTask implements app.utils.BotTask {
    public final MessageEvent context;
    public final int mode;
    public final String title;

    public GroupTitleTask(MessageEvent context, String qq, String title, int mode) {
        this.mode = mode;
        this.context = context;
        this.qq = qq;
        this.title = title;
    }

    public final String qq;

    @Override
    public final void start() {
        // The default branch and mode 1 do the same thing: they set the title through
        // setSpecialTitle and announce it. So mode never changes the outcome.
        switch (mode) {
            default:
                new HookBridge().setSpecialTitle(context.groupId, qq, title);
                new MessageSender().sendText(context.groupId, "支付成功,已将:" + qq + "的头衔设置为:" + title, new String[]{});
                break;
        case 1:
           new HookBridge().setSpecialTitle(context.groupId, qq, title);
           new MessageSender().sendText(context.groupId, "支付成功,已将:" + qq + "的头衔设置为:" + title, new String[]{});
           break;
        }
    }
}
