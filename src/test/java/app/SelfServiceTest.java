/*
 * Checks the paid self-service commands: the owner sets a price per command, a member's request
 * then makes a payment request through QQClient, and only a paid request leads to the mute, kick
 * or title action. A payment answers unpaid until a test calls QQClient.setPaid(true). The
 * expected lists follow the action lines QQClient records, in the order they happen.
 */
package app;

import com.tencent.mobileqq.QQClient;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class SelfServiceTest extends BotHarness {

    @Test
    public void unpaidMuteGetsTheFailureReply() {
        assertEquals(List.of(text("设置成功,自助禁言金额为:1元")), say(OWNER, "设置自助禁言金额1"));
        assertEquals(List.of("pay " + GROUP + " 10001 1元 自助禁言 unpaid", textAt("10001", "10002禁言失败,您未支付本次费用")),
                say("10001", "自助禁言@10002 10分钟"));
        // The bare-number form reaches the same target, 10002, as the @ form above, with the same
        // payment line and failure reply.
        assertEquals(List.of("pay " + GROUP + " 10001 1元 自助禁言 unpaid", textAt("10001", "10002禁言失败,您未支付本次费用")),
                say("10001", "自助禁言10002 10分钟"));
    }

    @Test
    public void paidRequestsTakeTheAction() {
        say(OWNER, "设置自助禁言金额2");
        say(OWNER, "设置踢出金额5");
        say(OWNER, "设置自助头衔金额1");
        QQClient.setPaid(true);
        // 600 is the requested 10分钟 turned into seconds: 10 × 60.
        assertEquals(List.of("pay " + GROUP + " 10001 2元 自助禁言 paid", "mute " + GROUP + " 10002 600", text("支付成功,已将QQ:10002禁言10分钟")),
                say("10001", "自助禁言@10002 10分钟"));
        assertEquals(List.of("pay " + GROUP + " 10001 5元 自助踢出 paid", "kick " + GROUP + " 10002", text("支付成功,已将QQ:10002移除本群")),
                say("10001", "自助踢出10002"));
        assertEquals(List.of("pay " + GROUP + " 10001 1元 自助头衔 paid", "title " + GROUP + " 10001: 大王", text("支付成功,已将:10001的头衔设置为:大王")),
                say("10001", "自助头衔@10001 大王"));
    }

    @Test
    public void switchedOffOrUnpricedCommandsAskNoPayment() {
        // With no price set, the kick command only answers with a notice and requests no payment.
        assertEquals(List.of(textAt("10001", "本群未设置自助踢出金额")), say("10001", "自助踢出10002"));
        say(OWNER, "设置踢出金额5");
        // Once its switch is stored as 0, the priced command is ignored: no payment line and no
        // reply.
        store().putLong(GROUP, "自助功能开关", "自助踢出", 0);
        assertEquals(List.of(), say("10001", "自助踢出10002"));
        // A price that is not digits is refused. A member other than the owner who tries to set
        // one gets no answer at all.
        assertEquals(List.of(text("设置失败，请输入金额数字")), say(OWNER, "设置踢出金额五"));
        assertEquals(List.of(), say("10001", "设置踢出金额1"));
    }

    @Test
    public void collectingAPayment() {
        // The payer is the mentioned member 10002, not the owner who sent the command. A
        // collection from a non-owner gets no reply.
        assertEquals(List.of("pay " + GROUP + " 10002 5元 收款 unpaid", text("10002支付失败")), say(OWNER, "收款@10002 5"));
        QQClient.setPaid(true);
        assertEquals(List.of("pay " + GROUP + " 10002 5元 收款 paid", text("10002支付成功")), say(OWNER, "收款10002 5"));
        assertEquals(List.of(), say("10001", "收款10002 5"));
    }
}
