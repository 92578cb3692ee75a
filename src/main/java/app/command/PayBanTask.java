/*
 * Carries out a paid mute: start() has HookBridge mute account qq in the event's group for
 * banDuration, then posts a payment notice with the duration as DurationParser formats it.
 */
package app.command;

import app.hook.HookBridge;
import app.hook.MentionHooks.MessageEvent;
import app.messaging.MessageSender;
import app.utils.BotTask;
import app.util.DurationParser;

public final class PayBanTask implements BotTask {
  public final int type;
  public final MessageEvent event;
  public final String qq;
  public final long banDuration;

    @Override
  public final void start() {
    // Every type value takes the same mute-and-announce path.
    switch (this.type) {
      case 0: {
        new HookBridge().mute(event.groupId,qq,banDuration);
        new MessageSender().sendText(event.groupId,"支付成功,已将QQ:"+qq+"禁言"+new DurationParser(4).format(banDuration));
        return;
      }
      default: {
        new HookBridge().mute(event.groupId,qq,banDuration);
        new MessageSender().sendText(event.groupId, "支付成功,已将QQ:" + qq + "禁言" + new DurationParser(4).format(banDuration));
        return;
      }
    }
  }

  public PayBanTask(MessageEvent event,String qq,long banDuration,int type) {
    this.type=type;
    this.event=event;
    this.qq=qq;
    this.banDuration=banDuration;
  }
}
