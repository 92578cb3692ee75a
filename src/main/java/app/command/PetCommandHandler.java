/*
 * Runs a per-group pet game driven by chat messages. Each message event first passes the group's
 * switch checks, then is matched against fixed command strings that buy, carry, return, release,
 * upgrade, evolve and fight with pets, or buy and use potions. Game state lives in DataStore under
 * two paths: groupId + "/GameDic" holds each user's coins, carried-pet ID and last-show day, and
 * groupId + "/" + user holds owned-pet flags in "宠物列表", one stats section per owned pet, the
 * carried pet's working copy in "宠物数据" and counters in "宠物". Carrying copies a pet's section into
 * "宠物数据" and returning copies it back, so fights, potions, upgrades and evolution change only the
 * working copy while a pet is carried. Pet IDs 1 to 9 index the local name and image tables as ID
 * - 1, and the code treats 0 as no pet carried.
 */
package app.command;

import app.callback.ResultCallback;
import app.hook.HookBridge;
import app.hook.MentionHooks;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.state.MessageTemplates;
import app.storage.DataStore;
import app.util.DurationParser;
import app.util.RandomHelper;

/**
 * Implements ResultCallback, so its one method, onResult, receives each message event. Every
 * command branch shares the store field, while the permission check at the top builds its own
 * DataStore and SettingsDialog instances.
 */
public class PetCommandHandler implements ResultCallback {
    /**
     * Shared by every branch of onResult. Throughout the handler a 0 from getInt is read as "not
     * set", for example no pet carried or a pet not owned.
     */
    public DataStore store = new DataStore();

    /**
     * Handles one event. context.groupId selects the group, context.keyword is compared with
     * HttpHelper.getId() and used as the sender's key in the store, context.message is the command
     * text and context.atList lists the mentioned users. The command blocks are plain ifs, not
     * else-ifs. Most return after replying, but the daily-show block, the info cards and some
     * refusal replies fall through, so later blocks still test the same message.
     */
    @Override
    public void onResult(MentionHooks.MessageEvent context) {
        // Both gate checks share one try. Any exception thrown while reading settings or the store
        // prints its stack trace and drops the event instead of letting commands run without the
        // check.
        try {
            // The "娱乐系统" switch under "功能开关" must be on for the group, otherwise no command below
            // runs.
            if (!new SettingsDialog().isEnabled(context.groupId, "娱乐系统", "功能开关")) {
                return;
            }

            // When "菜单限制" is on, the event is dropped unless the sender is the own account from
            // HttpHelper.getId(), or is flagged 1 in "代管列表" and also covered by the "无视菜单限制"
            // permission switch. If either of those last two fails, a sender who is not the own
            // account is dropped. When "菜单限制" is off, everyone passes.
            if (new SettingsDialog().isEnabled(context.groupId, "菜单限制", "功能开关") && !context.keyword.equals(HttpHelper.getId()) && (new DataStore().getInt(context.groupId, "代管列表", context.keyword) != 1 || !new SettingsDialog().isEnabled(context.groupId, "无视菜单限制", "代管权限开关"))) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        // First message of the day: show the carried pet and grant a coin bonus
        if (DurationParser.today() != store.getInt(context.groupId + "/GameDic", context.keyword, "上次展示时间")) {

            // Each reply starts with "@", then the getMemberName result for the sender, then a
            // newline.
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";

            // With no pet carried, only today's value is recorded and nothing is sent. The daily
            // check then stays quiet for the rest of the day.
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                store.putLong(context.groupId + "/GameDic", context.keyword, "上次展示时间", DurationParser.today());
            } else {
                // Name and image tables used by every ID-based lookup. Position i holds pet ID i +
                // 1, so "妙蛙种子" has ID 7 and sits at index 6. The same tables are repeated in
                // several blocks below, so any change must be made in every copy.
                String[] pet = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
                String[] url = {"http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2"};
                text = text + "这是你今天第一次发言\n";
                // Turns the stored ID into an array index. For example, ID 3 gives index 2, which
                // is "火恐龙" and its image.
                int petIndex = store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") - 1;
                text = text + "你带着 " + pet[petIndex] + " 来到本群\n";
                // The cast truncates RandomHelper's double result to a whole number of coins.
                int coins = (int) RandomHelper.random(2000.0, 100.0);
                text = text + "你获得了" + coins + "金币";
                // Coins are read with getInt and written back with putLong, with the bonus added.
                store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + coins);
                // Recording today() after the payout limits the bonus to once per day. The block
                // does not return, so a command in the same message is still handled below: "展示"
                // sent as the first message of the day produces two replies.
                store.putLong(context.groupId + "/GameDic", context.keyword, "上次展示时间", DurationParser.today());
                MessageTemplates.deliver(context, text, new String[0], url[petIndex], new String[0]);
            }

        }


        // 主人系统: the own account adds the amount after the last space to each mentioned member's
        // coins. An amount that is not a whole number adds nothing.
        if (context.message.startsWith("充值金币") && context.keyword.equals(HttpHelper.getId())) {
            // The amount is the text that CommandHandler.argument extracts from the message.
            String amount = CommandHandler.argument(context.message);
            // At most nine digits keeps Integer.parseInt within int range, since 999999999 is
            // below 2147483647. A sign, space, decimal point or tenth digit makes the method
            // return without any reply.
            if (!amount.matches("\\d{1,9}")) {
                return;
            }
            String text = "";
            // Each entry in atList is credited and gets its own block of the reply, so a member
            // mentioned twice is credited twice. With no mentions text stays empty and nothing is
            // sent.
            for (String s : context.atList) {
                // The new balance is stored before the reply line reads it back, so "剩余金币" already
                // includes this credit.
                store.putLong(context.groupId + "/GameDic", s, "金币", store.getInt(context.groupId + "/GameDic", s, "金币") + Integer.parseInt(amount));
                text = text + "@" + new HookBridge().getMemberName(context.groupId, s) + "\n充值成功\n本次充值金币:" + amount + "\n剩余金币:" + store.getInt(context.groupId + "/GameDic", s, "金币") + "\n";
            }
            if (!text.isEmpty()) {
                // trim drops the newline that ends the last member's block.
                MessageTemplates.deliver(context, text.trim(), new String[0], "", new String[0]);
            }
            // Returns whether or not anything was sent, so a recharge from the own account never
            // reaches the other commands.
            return;
        }

        // Shows the carried pet on demand. Unlike the daily block, it replies even when there is
        // no pet.
        if (context.message.equals("展示")) {


            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";

            // Without a pet, the refusal also stamps today's day. After that, a first message
            // later in the day no longer triggers the daily block.
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "展示失败\n" + "你还没有携带宠物哦~\n", new String[0], "", new String[0]);
                store.putLong(context.groupId + "/GameDic", context.keyword, "上次展示时间", DurationParser.today());
            } else {
                String[] pet = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
                String[] url = {"http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2"};
                text = text + "展示成功\n";
                // Same ID-to-index step as the daily block, for example ID 1 gives pet[0] and
                // url[0].
                int petIndex = store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") - 1;
                text = text + "你带着 " + pet[petIndex] + " 来到本群\n";

                // No return follows, so the remaining blocks still test the message, though none
                // of them matches "展示".
                MessageTemplates.deliver(context, text, new String[0], url[petIndex], new String[0]);

            }
        }

        // Pet info cards: each exact pet name gets a fixed stat and description text plus that
        // pet's image. These cards read and write nothing in the store and do not return.
        if (context.message.equals("小火龙")) {
            MessageTemplates.deliver(context, "✤小火龙✤\n价格:4000金币\n生命:39\n伤害:52\n防御:43\n获取方法:宠物商城\n尾巴上的火焰能够表现出它的情绪。当它开心时，火焰会摇曳。如果它被激怒，火焰就会猛烈地燃烧。生下来的时候，尾巴上就有火在燃烧。当尾巴上的火熄灭时，它的生命就结束了", new String[0], "http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2", new String[0]);
        }
        if (context.message.equals("杰尼龟")) {
            MessageTemplates.deliver(context, "✤杰尼龟✤\n价格:4000金币\n生命:44\n伤害:48\n防御:65\n获取方法:宠物商城\n出生后需要一段时间才会变硬的龟甲，十分富有弹性，即使用指头按压，放开后也能马上恢复原状。杰尼龟的壳不仅仅用来保护自己，它圆形的壳和表面的沟壑减小了它在水中的阻力，让这只宝可梦能高速游泳", new String[0], "http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2", new String[0]);
        }
        if (context.message.equals("火恐龙")) {
            MessageTemplates.deliver(context, "✤火恐龙✤\n价格:8000金币\n生命:55~87\n伤害:68~100\n防御:59~91\n获取方法:\n1,宠物商城\n2,小火龙进化\n火恐龙会用它锋利的爪子残忍地撕裂敌人。如果它的敌人十分强壮，它就会变得好斗。在这种情况下，它尾巴上的火焰会变成带点蓝色的亮白", new String[0], "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", new String[0]);
        }
        if (context.message.equals("卡咪龟")) {
            MessageTemplates.deliver(context, "✤卡咪龟✤\n价格:8000金币\n生命:60~92\n伤害:64~96\n防御:81~113\n获取方法:\n1,宠物商城\n2,杰尼龟进化\n卡咪龟为水属性乌龟宝可梦，由蓝色身躯、浅咖啡色龟壳及浅蓝色的尾巴组成。当中它的尾巴被长毛覆盖著，被视为长寿的象征。 是杰尼龟的进化，可以进化成水箭龟。它据说可以活一万年，那厚密的白色绒毛尾巴就是它长寿的象征，在水中的游泳速度比陆地上的跑步速度快多了", new String[0], "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2", new String[0]);
        }
        // The three final-stage pets have no purchase command in this handler. Here, a successful
        // second evolution is the only way to own one.
        if (context.message.equals("喷火龙")) {
            MessageTemplates.deliver(context, "✤喷火龙✤\n生命:71~135\n伤害:84~148\n防御:75~139\n获取方法:火恐龙进化\n小火龙的最终进化型，据说强力的喷射火焰甚至可以把岩石融化掉。尾巴上的火焰剧烈地燃烧，眼睛中迸发出斗志，会吐出能融化坚石的高热火焰，常在无意间引发森林火灾而广为人知。可以用翅膀飞过相当于地上一千四百公尺长的距离", new String[0], "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2", new String[0]);
        }
        if (context.message.equals("水箭龟")) {
            MessageTemplates.deliver(context, "✤水箭龟✤\n生命:76~140\n伤害:80~144\n防御:97~161\n获取方法:卡咪龟进化\n关都地区的初学者宝可梦杰尼龟的最终进化形。拖着沉重的躯体向敌人靠近，并给以重击。攻击对手的时候，身体会缩入壳中。甲壳上的火箭炮里发射出的水流有着能将厚重的铁板贯穿的破坏力", new String[0], "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2", new String[0]);
        }
        if (context.message.equals("妙蛙种子")) {
            MessageTemplates.deliver(context, "✤妙蛙种子✤\n生命:45\n伤害:49\n防御:49\n获取方法:宠物商城\n虽然妙蛙种子通常用四条腿行走，但是妙蛙种子可以抬高它的后腿。当它进化成妙蛙草后，它的种子会变成一个较大的蓓蕾，使它几乎无法抬起后腿", new String[0], "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2", new String[0]);
        }
        if (context.message.equals("妙蛙草")) {
            MessageTemplates.deliver(context, "✤妙蛙草✤\n生命:61~93\n伤害:65~97\n防御:65~97\n获取方法:1,宠物商城\n2,妙蛙种子进化\n头顶的耳朵有了黑色的内耳，上颚的一对尖牙也比进化前更长。妙蛙草最显著的特点在于，它背上的种子成长为了粉色的花苞，从花苞基部长出了四片形似芭蕉叶的绿叶，呈十字形张开，分别向头顶，身后和身体两侧伸展。为了支撑背上花苞的重量，妙蛙草的腰腿变得比进化前更加粗壮有力。", new String[0], "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2", new String[0]);
        }
        if (context.message.equals("妙蛙花")) {
            MessageTemplates.deliver(context, "✤妙蛙花✤\n生命:77~141\n伤害:126~145\n防御:126~145\n获取方法:妙蛙草进化\n妙蛙花的背上有一朵巨大的鲜花。如果它吸收养分、晒太阳，花的颜色就会变得非常鲜艳。花的香气还可以抚慰伤感的人。经常在有阳光的地方定住不动，有人猜测它是在进行光合作用，吸收阳光以便获取能量", new String[0], "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2", new String[0]);
        }


        // Pattern shared by the six buy commands. If the "宠物列表" flag is already 1 the buy is
        // refused; otherwise coins are checked against the price, a fresh stats section and the
        // pet ID are written, and the price is deducted. For example, 5000 coins buys this pet and
        // leaves 1000, while 3999 coins gets the shortfall reply.
        if (context.message.equals("购买宠物小火龙")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            // Ownership is checked before coins, so an owner is told they already have the pet
            // even when short of coins.
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物列表", "小火龙") == 1) {
                MessageTemplates.deliver(context, text + "你已经拥有小火龙了,不能再购买了", new String[0], "", new String[0]);
                return;
            }

            if (store.getInt(context.groupId + "/GameDic", context.keyword, "金币") >= 4000) {
                store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "小火龙", 1);
                // Starting stats are level 1 and no experience, with 生命 equal to 生命R. 生命 is the
                // current value. 生命R is the ceiling: potions refill up to it and upgrades raise
                // it.
                store.putLong(context.groupId + "/" + context.keyword, "小火龙", "等级", 1);
                store.putLong(context.groupId + "/" + context.keyword, "小火龙", "经验", 0);
                store.putLong(context.groupId + "/" + context.keyword, "小火龙", "生命", 39);
                store.putLong(context.groupId + "/" + context.keyword, "小火龙", "生命R", 39);
                store.putLong(context.groupId + "/" + context.keyword, "小火龙", "伤害", 52);
                store.putLong(context.groupId + "/" + context.keyword, "小火龙", "防御", 43);
                // The ID ties this section back to the name and image tables (ID 1 gives index 0).
                // 携带宠物 copies it into "当前宠物".
                store.putLong(context.groupId + "/" + context.keyword, "小火龙", "ID", 1);
                // The price is deducted only after the stats are written. The success reply points
                // the sender to 宠物信息 and 携带宠物.
                store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") - 4000);
                MessageTemplates.deliver(context, text + "恭喜你购买宠物小火龙成功\n你可以发送 宠物信息 来查看拥有的宠物\n发送 携带宠物小火龙 来携带宠物", new String[0], "", new String[0]);

                return;
            } else {
                // No return here, so the method goes on to the remaining checks, none of which
                // matches this message.
                MessageTemplates.deliver(context, text + "你的金币不够哦\n你需要4000金币购买宠物\n你目前只有" + store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + "金币", new String[0], "", new String[0]);
            }


        }


        // Same steps as the first purchase, for ID 2 at 4000 coins.
        if (context.message.equals("购买宠物杰尼龟")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物列表", "杰尼龟") == 1) {
                MessageTemplates.deliver(context, text + "你已经拥有坐骑杰尼龟了,不能再购买了", new String[0], "", new String[0]);
                return;
            }
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "金币") >= 4000) {
                store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "杰尼龟", 1);
                store.putLong(context.groupId + "/" + context.keyword, "杰尼龟", "等级", 1);
                store.putLong(context.groupId + "/" + context.keyword, "杰尼龟", "经验", 0);
                store.putLong(context.groupId + "/" + context.keyword, "杰尼龟", "生命", 44);
                store.putLong(context.groupId + "/" + context.keyword, "杰尼龟", "生命R", 44);
                store.putLong(context.groupId + "/" + context.keyword, "杰尼龟", "伤害", 48);
                store.putLong(context.groupId + "/" + context.keyword, "杰尼龟", "防御", 65);
                store.putLong(context.groupId + "/" + context.keyword, "杰尼龟", "ID", 2);
                store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") - 4000);
                MessageTemplates.deliver(context, text + "恭喜你购买宠物杰尼龟成功\n你可以发送 宠物信息 来查看拥有的宠物\n发送 携带宠物杰尼龟 来携带宠物", new String[0], "", new String[0]);
                return;
            } else {
                MessageTemplates.deliver(context, text + "你的金币不够哦\n你需要4000金币购买杰尼龟\n你目前只有" + store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + "金币", new String[0], "", new String[0]);

            }


        }


        // Second-stage pets cost 8000 coins and start at level 16, which is the first stage's
        // upgrade ceiling. They can be upgraded right away within the band that ends at 32.
        if (context.message.equals("购买宠物火恐龙")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物列表", "火恐龙") == 1) {
                MessageTemplates.deliver(context, text + "你已经拥有坐骑火恐龙了,不能再购买了", new String[0], "", new String[0]);
                return;
            }
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "金币") >= 8000) {
                store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "火恐龙", 1);
                store.putLong(context.groupId + "/" + context.keyword, "火恐龙", "等级", 16);
                store.putLong(context.groupId + "/" + context.keyword, "火恐龙", "经验", 0);
                store.putLong(context.groupId + "/" + context.keyword, "火恐龙", "生命", 55);
                store.putLong(context.groupId + "/" + context.keyword, "火恐龙", "生命R", 55);
                store.putLong(context.groupId + "/" + context.keyword, "火恐龙", "伤害", 68);
                store.putLong(context.groupId + "/" + context.keyword, "火恐龙", "防御", 59);
                // ID 3 matches pet[2], the same name this section is stored under, so carrying and
                // returning stay consistent.
                store.putLong(context.groupId + "/" + context.keyword, "火恐龙", "ID", 3);
                store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") - 8000);
                MessageTemplates.deliver(context, text + "恭喜您购买宠物火恐龙成功\n你可以发送 宠物信息 来查看拥有的宠物\n发送 携带宠物火恐龙 来携带宠物", new String[0], "", new String[0]);
                return;
            } else {
                MessageTemplates.deliver(context, text + "你的金币不够哦\n你需要8000金币购买火恐龙\n你目前只有" + store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + "金币", new String[0], "", new String[0]);

            }


        }


        // Same steps for ID 4 at 8000 coins, starting at level 16.
        if (context.message.equals("购买宠物卡咪龟")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物列表", "卡咪龟") == 1) {
                MessageTemplates.deliver(context, text + "你已经拥有宠物卡咪龟了,不能再购买了", new String[0], "", new String[0]);
                return;
            }
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "金币") >= 8000) {
                store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "卡咪龟", 1);
                store.putLong(context.groupId + "/" + context.keyword, "卡咪龟", "等级", 16);
                store.putLong(context.groupId + "/" + context.keyword, "卡咪龟", "经验", 0);
                store.putLong(context.groupId + "/" + context.keyword, "卡咪龟", "生命", 60);
                store.putLong(context.groupId + "/" + context.keyword, "卡咪龟", "生命R", 60);
                store.putLong(context.groupId + "/" + context.keyword, "卡咪龟", "伤害", 64);
                store.putLong(context.groupId + "/" + context.keyword, "卡咪龟", "防御", 81);
                store.putLong(context.groupId + "/" + context.keyword, "卡咪龟", "ID", 4);
                store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") - 8000);
                MessageTemplates.deliver(context, text + "恭喜您购买宠物卡咪龟成功\n你可以发送 宠物信息 来查看拥有的宠物\n发送 携带宠物卡咪龟 来携带宠物", new String[0], "", new String[0]);
                return;
            } else {
                MessageTemplates.deliver(context, text + "你的金币不够哦\n你需要8000金币购卡咪龟\n你目前只有" + store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + "金币", new String[0], "", new String[0]);

            }


        }


        // The ID is 7 rather than 5 because IDs follow table order, where 5 and 6 belong to the
        // final stages of the first two lines.
        if (context.message.equals("购买宠物妙蛙种子")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物列表", "妙蛙种子") == 1) {
                MessageTemplates.deliver(context, text + "你已经拥有妙蛙种子了,不能再购买了", new String[0], "", new String[0]);
                return;
            }
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "金币") >= 4000) {
                store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "妙蛙种子", 1);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙种子", "等级", 1);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙种子", "经验", 0);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙种子", "生命", 45);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙种子", "生命R", 45);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙种子", "伤害", 49);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙种子", "防御", 49);
                // Matches pet[6], the name this section is stored under.
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙种子", "ID", 7);
                store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") - 4000);
                MessageTemplates.deliver(context, text + "恭喜您购买宠物妙蛙种子成功\n你可以发送 宠物信息 来查看拥有的宠物\n发送 携带宠物妙蛙种子 来携带宠物", new String[0], "", new String[0]);
                return;
            } else {
                MessageTemplates.deliver(context, text + "你的金币不够哦\n你需要4000金币购妙蛙种子\n你目前只有" + store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + "金币", new String[0], "", new String[0]);

            }


        }


        // Same steps for ID 8 at 8000 coins, starting at level 16.
        if (context.message.equals("购买宠物妙蛙草")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物列表", "妙蛙草") == 1) {
                MessageTemplates.deliver(context, text + "你已经拥有妙蛙草了,不能再购买了", new String[0], "", new String[0]);
                return;
            }
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "金币") >= 8000) {
                store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "妙蛙草", 1);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙草", "等级", 16);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙草", "经验", 0);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙草", "生命", 61);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙草", "生命R", 61);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙草", "伤害", 65);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙草", "防御", 65);
                store.putLong(context.groupId + "/" + context.keyword, "妙蛙草", "ID", 8);
                store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") - 8000);
                MessageTemplates.deliver(context, text + "恭喜您购买宠物妙蛙草成功\n你可以发送 宠物信息 来查看拥有的宠物\n发送 携带宠物妙蛙草 来携带宠物", new String[0], "", new String[0]);
                return;
            } else {
                MessageTemplates.deliver(context, text + "你的金币不够哦\n你需要8000金币购妙蛙草\n你目前只有" + store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + "金币", new String[0], "", new String[0]);

            }

        }


        // startsWith lets the pet name follow the command directly, with no separator.
        if (context.message.startsWith("携带宠物")) {


            // substring(4) drops the four-character prefix, so "携带宠物杰尼龟" gives "杰尼龟". A bare
            // "携带宠物" gives an empty name and the prompt below.
            String name = context.message.substring(4);

            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (name.equals("")) {
                MessageTemplates.deliver(context, text + "请输入您需要携带的宠物名字", new String[0], "", new String[0]);
                return;
            }
            // The "放回" counter in "宠物" is set to 1 while a pet is carried and reset to 0 by
            // returning or releasing. This flag, not "当前宠物", is what blocks a second carry.
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物", "放回") == 1) {
                MessageTemplates.deliver(context, text + "一次只能携带一个哦\n请放回当前宠物之后,再带另一个宠物出战", new String[0], "", new String[0]);

                return;
            }
            // A name whose "宠物列表" flag reads 0 is refused, so the copy below only runs for owned
            // pets.
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物列表", name) == 0) {
                MessageTemplates.deliver(context, text + "你还没有" + name + "哦,发送 宠物商城 来购买吧", new String[0], "", new String[0]);
                return;
            }
            // The stored ID becomes the carried-pet marker that every other command uses to find
            // the name, image and stage.
            store.putLong(context.groupId + "/GameDic", context.keyword, "当前宠物", store.getInt(context.groupId + "/" + context.keyword, name, "ID"));
            // The pet's section is copied field by field into "宠物数据". From here on, fights,
            // potions, upgrades and evolution change only this copy until 放回宠物 writes it back.
            store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命", store.getInt(context.groupId + "/" + context.keyword, name, "生命"));
            store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "等级", store.getInt(context.groupId + "/" + context.keyword, name, "等级"));
            store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, name, "经验"));
            store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命R", store.getInt(context.groupId + "/" + context.keyword, name, "生命R"));
            store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "防御", store.getInt(context.groupId + "/" + context.keyword, name, "防御"));
            store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "伤害", store.getInt(context.groupId + "/" + context.keyword, name, "伤害"));
            // Setting the flag last means a refusal above leaves it untouched.
            store.putLong(context.groupId + "/" + context.keyword, "宠物", "放回", 1);
            MessageTemplates.deliver(context, text + "成功携带 " + name + "\n你可以发送 展示 来查看", new String[0], "", new String[0]);
            return;
        }

        // Returning writes the working copy back under the carried pet's name and clears the
        // carried marker.
        if (context.message.equals("放回宠物")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "你还未携带宠物,没有宠物放回哦~", new String[0], "", new String[0]);
                return;
            }
            String[] pet = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
            String[] url = {"http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2"};
            // The carried ID picks the name, which is also the section the stats are written back
            // to.
            int petIndex = store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") - 1;
            String name = pet[petIndex];
            String petUrl = url[petIndex];
            // Clearing the flag lets 携带宠物 work again.
            store.putLong(context.groupId + "/" + context.keyword, "宠物", "放回", 0);
            // The ID is rewritten from "当前宠物" because an evolved pet has no section of its own
            // yet. This write, together with the stat writes below, creates that section under the
            // evolved name.
            store.putLong(context.groupId + "/" + context.keyword, name, "ID", store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物"));
            store.putLong(context.groupId + "/" + context.keyword, name, "等级", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级"));
            store.putLong(context.groupId + "/" + context.keyword, name, "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验"));
            store.putLong(context.groupId + "/" + context.keyword, name, "生命", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命"));
            store.putLong(context.groupId + "/" + context.keyword, name, "生命R", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R"));
            store.putLong(context.groupId + "/" + context.keyword, name, "伤害", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害"));
            store.putLong(context.groupId + "/" + context.keyword, name, "防御", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御"));
            // Zero marks no pet carried, which every other command checks first.
            store.putLong(context.groupId + "/GameDic", context.keyword, "当前宠物", 0);
            MessageTemplates.deliver(context, text + "\n成功将 " + name + "放回背包", new String[0], petUrl, new String[0]);
            return;

        }


        // Releasing removes the carried pet for good. Its ownership flag and stats section are
        // deleted, the carried marker goes to 0 and the carry flag is reset.
        if (context.message.equals("放生宠物")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";


            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "您当前还未携带宠物,无法升级哦~", new String[0], "", new String[0]);
                return;
            }


            String[] pet = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
            // The name is looked up from the carried ID exactly as in the other commands.
            String name = pet[store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") - 1];
            store.removeField(context.groupId + "/" + context.keyword, "宠物列表", name);
            store.putLong(context.groupId + "/GameDic", context.keyword, "当前宠物", 0);
            // deleteData removes the whole section named after the pet. "宠物数据" is left as it was
            // until the next carry overwrites every field in it.
            store.deleteData(context.groupId + "/" + context.keyword, name);
            store.putLong(context.groupId + "/" + context.keyword, "宠物", "放回", 0);
            MessageTemplates.deliver(context, text + "已成功将" + name + "放生,不要太想他哦~", new String[0], "", new String[0]);
            return;

        }


        // Upgrading spends level × 50 experience from the working copy for one level and three
        // small random stat gains. It only works below a level ceiling set by the pet's stage.
        if (context.message.equals("升级宠物")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";


            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "您当前还未携带宠物,无法升级哦~", new String[0], "", new String[0]);
                return;
            }
            // Example: level 5 needs 250. With 300 experience the upgrade leaves 50 and reaches
            // level 6.
            int EXP = store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") * 50;
            // Too little experience is refused before any stage check, even for a pet already at
            // its ceiling.
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") < EXP) {
                MessageTemplates.deliver(context, text + "升级失败您当前经验值不够哦~\n本次升级需要" + EXP + "经验值\n您目前只有:" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + "经验", new String[0], "", new String[0]);
                return;
            }
            String[] pet = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
            String name = pet[store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") - 1];
            // First stage upgrades while the level is below 16, so the highest level it can reach
            // is 16, which is the level evolution requires.
            if (name.equals("小火龙") || name.equals("杰尼龟") || name.equals("妙蛙种子")) {
                if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") < 16) {

                    // Each gain is a separate RandomHelper.random draw with the same arguments,
                    // truncated to int.
                    int hpGain = (int) RandomHelper.random(3.0, 1.0);
                    int attackGain = (int) RandomHelper.random(3.0, 1.0);
                    int defenseGain = (int) RandomHelper.random(3.0, 1.0);

                    // Level rises by one, and 生命R, 伤害 and 防御 rise by their gains. 生命 itself is not
                    // raised, so the reply's 生命/生命R shows the pet below its new ceiling until it
                    // is healed.
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "等级", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") + 1);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命R", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R") + hpGain);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "伤害", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害") + attackGain);
                    // EXP was computed from the level before the increment, so the amount deducted
                    // matches the check above.
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") - EXP);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "防御", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御") + defenseGain);

                    MessageTemplates.deliver(context, text + "升级成功！\n当前宠物为:" + name + "\n等级:" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") + "\n生命" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") + "/" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R") + "\n攻击" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害") + "\n防御" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御") + "\n经验" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验")
                            , new String[0], "", new String[0]);
                    return;
                } else {
                    // At the ceiling nothing is spent or changed.
                    MessageTemplates.deliver(context, text + "您的宠物已经到达瓶颈\n请进化后再来升级", new String[0], "", new String[0]);
                    return;
                }
            }

            // Second stage has a ceiling of 32, the level the next evolution needs.
            if (name.equals("火恐龙") || name.equals("卡咪龟") || name.equals("妙蛙草")) {
                if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") < 32) {

                    int hpGain = (int) RandomHelper.random(3.0, 1.0);
                    int attackGain = (int) RandomHelper.random(3.0, 1.0);
                    int defenseGain = (int) RandomHelper.random(3.0, 1.0);

                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "等级", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") + 1);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命R", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R") + hpGain);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "伤害", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害") + attackGain);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") - EXP);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "防御", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御") + defenseGain);
                    MessageTemplates.deliver(context,
                            text + "升级成功！\n当前宠物为:" + name + "\n等级:" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") + "\n生命" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") + "/" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R") + "\n攻击" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害") + "\n防御" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御") + "\n经验" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验")
                                    , new String[0], "", new String[0]);
                    return;
                } else {
                    MessageTemplates.deliver(context, text + "您的宠物已经到达瓶颈\n请进化后再来升级", new String[0], "", new String[0]);
                    return;
                }
            }

            // Final stage has a ceiling of 50. At 50, the evolve command only replies that no
            // further stage exists.
            if (name.equals("喷火龙") || name.equals("水箭龟") || name.equals("妙蛙花")) {
                if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") < 50) {

                    int hpGain = (int) RandomHelper.random(3.0, 1.0);
                    int attackGain = (int) RandomHelper.random(3.0, 1.0);
                    int defenseGain = (int) RandomHelper.random(3.0, 1.0);


                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "等级", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") + 1);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命R", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R") + hpGain);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "伤害", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害") + attackGain);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") - EXP);
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "防御", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御") + defenseGain);
                    MessageTemplates.deliver(context,
                            text + "升级成功！\n当前宠物为:" + name + "\n等级:" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") + "\n生命" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") + "/" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R") + "\n攻击" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害") + "\n防御" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御") + "\n经验" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验")
                                    , new String[0], "", new String[0]);
                    return;
                } else {
                    MessageTemplates.deliver(context, text + "您的宠物已经到达瓶颈\n请进化后再来升级", new String[0], "", new String[0]);
                    return;
                }

            }


        }

        // Evolution replaces the carried pet with the next stage in its line and keeps the working
        // stats, level and remaining experience.
        if (context.message.equals("进化宠物")) {


            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";


            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "您当前还未携带宠物,无法进化哦~", new String[0], "", new String[0]);
                return;
            }
            String[] pet = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
            String name = pet[store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") - 1];
            // First stage to second stage needs level 16 and 3000 experience.
            if (name.equals("小火龙") || name.equals("杰尼龟") || name.equals("妙蛙种子")) {
                if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") < 16) {
                    MessageTemplates.deliver(context, text + "您的宠物等级未达到16级,当前无法进化哦~", new String[0], "", new String[0]);
                    return;
                }
                if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") < 3000) {
                    MessageTemplates.deliver(context, text + "您的经验值不够哦~\n本次进化需要3000经验值\n您目前只有:" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + "经验", new String[0], "", new String[0]);
                    return;
                }
                // Math.random() * 4.0 < 1.0 holds for a quarter of draws, so this evolution fails
                // one time in four. The 3000 experience is spent on both paths.
                if (Math.random() * 4.0 < 1.0) {
                    text = text + "宠物进化失败\n";
                    text = text + "进化受到干扰原因,本次进化失败!\n";
                    text = text + "不要气馁,再试一次吧";
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") - 3000);
                    MessageTemplates.deliver(context, text, new String[0], "", new String[0]);
                    return;
                } else {
                    // On success the old pet's section and flag are deleted and the new name's
                    // flag is set, but no section is written for the new name. 放回宠物 later stores
                    // the working copy under the new name.
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") - 3000);
                    store.deleteData(context.groupId + "/" + context.keyword, name);
                    store.removeField(context.groupId + "/" + context.keyword, "宠物列表", name);
                    if (name.equals("小火龙")) {
                        // 3 is the ID of "火恐龙", so later lookups resolve to pet[2] and its image.
                        store.putLong(context.groupId + "/GameDic", context.keyword, "当前宠物", 3);
                        store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "火恐龙", 1);
                        // At this point text holds only the mention prefix, so the reply is that
                        // prefix plus the new pet's image.
                        MessageTemplates.deliver(context, text, new String[0], "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", new String[0]);

                    }
                    if (name.equals("杰尼龟")) {
                        // 4 is the ID of "卡咪龟".
                        store.putLong(context.groupId + "/GameDic", context.keyword, "当前宠物", 4);
                        store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "卡咪龟", 1);
                        MessageTemplates.deliver(context, text, new String[0], "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2", new String[0]);

                    }
                    if (name.equals("妙蛙种子")) {
                        // 8 is the ID of "妙蛙草".
                        store.putLong(context.groupId + "/GameDic", context.keyword, "当前宠物", 8);
                        store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "妙蛙草", 1);
                        MessageTemplates.deliver(context, text, new String[0], "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-3055295220-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2", new String[0]);

                    }

                    return;
                }


            }
            // Second stage to final stage needs level 32 and 5000 experience, which is spent
            // whether or not the draw succeeds.
            if (name.equals("火恐龙") || name.equals("卡咪龟") || name.equals("妙蛙草")) {
                if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") < 32) {
                    MessageTemplates.deliver(context, text + "您的宠物等级未达到32级,当前无法进化哦~", new String[0], "", new String[0]);
                    return;
                }


                if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") < 5000) {
                    MessageTemplates.deliver(context, text + "您的经验值不够哦~\n本次进化需要5000经验值\n您目前只有:" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + "经验", new String[0], "", new String[0]);
                    return;
                }
                // The second evolution only succeeds one time in four
                if (Math.random() * 4.0 >= 1.0) {
                    text = text + "宠物进化失败\n";
                    text = text + "进化受到干扰原因,本次进化失败!\n";
                    text = text + "不要气馁,再试一次吧";
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") - 5000);
                    MessageTemplates.deliver(context, text, new String[0], "", new String[0]);
                    return;
                } else {
                    // Same swap as the first evolution: the old section and flag are deleted, the
                    // new flag is set, and the working copy carries over.
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") - 5000);
                    store.deleteData(context.groupId + "/" + context.keyword, name);
                    store.removeField(context.groupId + "/" + context.keyword, "宠物列表", name);
                    if (name.equals("火恐龙")) {
                        // 5, 6 and 9 are the final-stage IDs in table order.
                        store.putLong(context.groupId + "/GameDic", context.keyword, "当前宠物", 5);
                        store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "喷火龙", 1);
                        MessageTemplates.deliver(context, text, new String[0], "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2", new String[0]);

                    }
                    if (name.equals("卡咪龟")) {
                        store.putLong(context.groupId + "/GameDic", context.keyword, "当前宠物", 6);
                        store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "水箭龟", 1);
                        MessageTemplates.deliver(context, text, new String[0], "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2", new String[0]);

                    }
                    if (name.equals("妙蛙草")) {
                        store.putLong(context.groupId + "/GameDic", context.keyword, "当前宠物", 9);
                        store.putLong(context.groupId + "/" + context.keyword, "宠物列表", "妙蛙花", 1);
                        MessageTemplates.deliver(context, text, new String[0], "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2", new String[0]);

                    }

                    return;
                }

            }


            // Final stage: below level 50 the reply names the requirement. At 50 it only says no
            // further stage exists. Neither path changes anything.
            if (name.equals("喷火龙") || name.equals("水箭龟") || name.equals("妙蛙花")) {
                if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") < 50) {
                    MessageTemplates.deliver(context, text + "您的宠物等级未达到50级,当前无法进化哦~", new String[0], "", new String[0]);
                    return;
                }
                MessageTemplates.deliver(context, text + "暂时没开放更高版本的进化,敬请期待哦~", new String[0], "", new String[0]);
                return;

            }

        }


        // Lists the key names under "宠物列表", one per line, followed by both potion counts. Pets
        // released or evolved away were removed with removeField, so they no longer appear, while
        // evolved-to pets do.
        if (context.message.equals("我的背包")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n你当前拥有的宠物如下:\n";
            // getKeys lists the owned-pet names, not their flag values.
            String[] key = store.getKeys(context.groupId + "/" + context.keyword, "宠物列表");
            for (String k : key) {
                text = text + k + "\n";
            }
            text = text + "\n道具\n恢复药水: ";
            text = text + store.getInt(context.groupId + "/" + context.keyword, "宠物", "恢复药水") + "\n经验药水: ";
            MessageTemplates.deliver(context, text + store.getInt(context.groupId + "/" + context.keyword, "宠物", "经验药水"), new String[0], "", new String[0]);
            return;
        }


        // Battle against each mentioned member's carried pet, using the working copies on both
        // sides.
        if (context.message.startsWith("宠物对战@")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            // The attacker must carry a pet, and its 生命 must be above 0.
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "你还未携带宠物,不能与对方发起对战", new String[0], "", new String[0]);
                return;
            }

            if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") <= 0) {
                MessageTemplates.deliver(context, text + "你的宠物已经阵亡\n无法继续对战了", new String[0], "", new String[0]);
                return;
            }
            // A knockout moves on to the next mentioned user; any other hit ends the battle
            for (String s : context.atList) {

                // A mentioned member without a pet stops the whole loop, even after earlier
                // knockouts have already been announced.
                if (store.getInt(context.groupId + "/GameDic", s, "当前宠物") == 0) {
                    MessageTemplates.deliver(context, text + "对方未携带宠物,不能发起对战哦", new String[0], "", new String[0]);
                    return;
                }
                if (store.getInt(context.groupId + "/" + s, "宠物数据", "生命") <= 0) {
                    MessageTemplates.deliver(context, text + "对方宠物阵亡了\n你不能继续攻击对方", new String[0], "", new String[0]);
                    return;
                }

                // Damage is the attacker's 伤害 minus the target's 防御. Equal or higher defense ends
                // the battle with a zero-damage reply.
                int defense = store.getInt(context.groupId + "/" + s, "宠物数据", "防御");
                int attack = store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害");
                if (defense >= attack) {
                    MessageTemplates.deliver(context, text + "伤害不够哦,对方的防御在你之上\n你当前只能给对面造成0点的伤害", new String[0], "", new String[0]);
                    return;
                }
                // Example: 伤害 52 against 防御 43 gives 9, so a target at 生命 39 drops to 30.
                int k = attack - defense;
                // A hit at least equal to the remaining 生命 reports that remaining value as the
                // damage and sets 生命 to 0.
                if (k >= store.getInt(context.groupId + "/" + s, "宠物数据", "生命")) {

                    text = text + "你攻击了对方\n造成了" + store.getInt(context.groupId + "/" + s, "宠物数据", "生命") + "点伤害\n对方生命值:";
                    store.putLong(context.groupId + "/" + s, "宠物数据", "生命", 0);
                    text = text + store.getInt(context.groupId + "/" + s, "宠物数据", "生命") + "/" + store.getInt(context.groupId + "/" + s, "宠物数据", "生命R") + "\n对方宠物已经死亡";
                    // Coins and experience go to the attacker on both branches: the attacker's
                    // coins and its working copy's 经验.
                    int coins = (int) RandomHelper.random(10000.0, 1000.0);
                    text = text + "\n你获得了" + coins + "金币";
                    store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + coins);
                    int EXP = (int) RandomHelper.random(500.0, 500.0);
                    text = text + "\n本次获得了" + EXP + "经验";
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + EXP);

                    MessageTemplates.deliver(context, text, new String[0], "", new String[0]);
                    // The loop reuses text, so the next target's reply repeats every earlier line
                    // after the mention prefix.
                    continue;
                } else {
                    // In this branch the remaining 生命 value is appended after the coin and
                    // experience lines, not directly after its label.
                    text = text + "你攻击了对方\n造成了" + k + "点伤害\n对方生命值:";
                    store.putLong(context.groupId + "/" + s, "宠物数据", "生命", store.getInt(context.groupId + "/" + s, "宠物数据", "生命") - k);
                    int coins = (int) RandomHelper.random(10000.0, 1000.0);
                    text = text + "\n你获得了" + coins + "金币";
                    store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + coins);
                    int EXP = (int) RandomHelper.random(500.0, 500.0);
                    text = text + "\n本次获得了" + EXP + "经验";
                    store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + EXP);
                    text = text + store.getInt(context.groupId + "/" + s, "宠物数据", "生命") + "/";
                    MessageTemplates.deliver(context, text + store.getInt(context.groupId + "/" + s, "宠物数据", "生命R"), new String[0], "", new String[0]);
                    // A non-lethal hit ends the battle, so later mentions are not attacked.
                    return;
                }
            }
        }

        // Shows the working copy of the carried pet, with its image, rather than its stored
        // section.
        if (context.message.equals("宠物信息")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";


            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "你还未携带宠物,请携带后查看", new String[0], "", new String[0]);
                return;
            }
            String[] pet = {"小火龙", "杰尼龟", "火恐龙", "卡咪龟", "喷火龙", "水箭龟", "妙蛙种子", "妙蛙草", "妙蛙花"};
            String[] url = {"http://gchat.qpic.cn/gchatpic_new/0/0-0-DC1246EFA84F49F58240DD23AF4EB934/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-DCEF74D7C4301AE87D4B52AAFC77A0DD/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-D24F4D7BC8EB9149B8AC9E152A97BC81/0?term=2", "http://gchat.qpic.cn/gchatpic_new/0/0-0-BFB3053C6F0C45C480D461D5E55725D3/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2849597469-0F4B978A67DA51397FBA7C7814CFC1F8/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2219548910-98562DD1FACEAAD93BFB54C45659FD63/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2435456931-A0FB2DEB3D32FFDE6F40EC0F451A4A37/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2549949763-207C0E91AC723BB72E446FA06DD7B3CF/0?term=2", "http://gchat.qpic.cn/gchatpic_new/1000000001/100000002-2967756933-777FB3AC36A412E813033397CD6A5E42/0?term=2"};
            // The carried ID selects both the name and the image.
            int petIndex = store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") - 1;
            text = text + "当前携带的是:" + pet[petIndex];
            String url_ = url[petIndex];

            text = text + "\n等级:";
            text = text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "等级") + "\n生命:";
            text = text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") + "/";
            text = text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R") + "\n经验:";
            text = text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验");
            text = text + "\n攻击:";
            text = text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害");
            text = text + "\n防御:";
            MessageTemplates.deliver(context, text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御"), new String[0], url_, new String[0]);
            return;
        }
        // Potion shop: each potion costs 1000 coins and is counted in "宠物" under "恢复药水".
        if (context.message.equals("购买恢复药水")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "金币") < 1000) {
                MessageTemplates.deliver(context, text + "你的金币不够哦~\n恢复药水需金币:1000\n你目前拥有金币" + store.getInt(context.groupId + "/GameDic", context.keyword, "金币"), new String[0], "", new String[0]);
                return;
            }
            // Coins are deducted and read back for the reply before the potion count is raised.
            store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") - 1000);
            text = text + "购买成功\n本次商品为:恢复药水\n花费金币:1000\n剩余金币:";
            String message = text + store.getInt(context.groupId + "/GameDic", context.keyword, "金币");
            store.putLong(context.groupId + "/" + context.keyword, "宠物", "恢复药水", store.getInt(context.groupId + "/" + context.keyword, "宠物", "恢复药水") + 1);
            MessageTemplates.deliver(context, message, new String[0], "", new String[0]);
            return;

        }


        // A potion needs a carried pet, at least one potion, and 生命 below 生命R.
        if (context.message.equals("使用恢复药水")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "您当前未携带宠物,没有目标进行生命恢复", new String[0], "", new String[0]);
                return;
            }
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物", "恢复药水") <= 0) {
                MessageTemplates.deliver(context, text + "您当前没有恢复药水,无法使用哦", new String[0], "", new String[0]);
                return;
            }

            // A pet at or above 生命R is refused and keeps its potion.
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") >= store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R")) {
                MessageTemplates.deliver(context, text + "当前您的宠物很健康,无须恢复生命值哦~", new String[0], "", new String[0]);
                return;
            }
            int k = store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命");
            store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R");
            // Healing adds 10, capped at 生命R. Example: 生命 35 of 39 is refilled to 39, while 20 of
            // 39 becomes 30.
            if (k + 10 >= store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R")) {
                store.putLong(context.groupId + "/" + context.keyword, "宠物", "恢复药水", store.getInt(context.groupId + "/" + context.keyword, "宠物", "恢复药水") - 1);
                // The full refill copies 生命R into 生命 through the string accessors instead of
                // getInt and putLong.
                store.putString(context.groupId + "/" + context.keyword, "宠物数据", "生命", store.getString(context.groupId + "/" + context.keyword, "宠物数据", "生命R"));
                MessageTemplates.deliver(context, text + "使用成功\n当前生命值已恢复满", new String[0], "", new String[0]);
                return;
            } else {
                store.putLong(context.groupId + "/" + context.keyword, "宠物", "恢复药水", store.getInt(context.groupId + "/" + context.keyword, "宠物", "恢复药水") - 1);
                store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") + 10);
                text = text + "使用成功\n已为您恢复10点生命值\n当前生命值为: ";
                MessageTemplates.deliver(context, text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命"), new String[0], "", new String[0]);
                return;

            }


        }


        // Same flow as the healing potion, counted under "经验药水".
        if (context.message.equals("购买经验药水")) {

            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "金币") < 1000) {
                MessageTemplates.deliver(context, text + "你的金币不够哦~\n经验药水需金币:1000\n你目前拥有金币" + store.getInt(context.groupId + "/GameDic", context.keyword, "金币"), new String[0], "", new String[0]);
                return;
            }
            store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") - 1000);
            text = text + "购买成功\n本次商品为:经验药水\n花费金币:1000\n剩余金币:";
            String message = text + store.getInt(context.groupId + "/GameDic", context.keyword, "金币");
            store.putLong(context.groupId + "/" + context.keyword, "宠物", "经验药水", store.getInt(context.groupId + "/" + context.keyword, "宠物", "经验药水") + 1);
            MessageTemplates.deliver(context, message, new String[0], "", new String[0]);
            return;


        }

        // Needs a carried pet and at least one potion.
        if (context.message.equals("使用经验药水")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "您当前未携带宠物,没有目标增加经验", new String[0], "", new String[0]);
                return;
            }
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物", "经验药水") <= 0) {
                MessageTemplates.deliver(context, text + "您当前没有经验药水,无法使用哦", new String[0], "", new String[0]);
                return;
            }

            store.putLong(context.groupId + "/" + context.keyword, "宠物", "经验药水", store.getInt(context.groupId + "/" + context.keyword, "宠物", "经验药水") - 1);
            // Adds a flat 1000 experience to the working copy only, so three potions supply the
            // 3000 a first evolution needs.
            store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + 1000);
            text = text + "使用成功\n已为您携带的宠物增加1000点经验值\n当前经验值为: ";
            MessageTemplates.deliver(context, text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验"), new String[0], "", new String[0]);
            return;


        }


        // Solo challenge: a random damage roll against the carried pet's 生命 decides between loss
        // and reward.
        if (context.message.equals("挑战初级副本")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "你还未携带宠物,不能与对方发起对战", new String[0], "", new String[0]);
                return;
            }
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") <= 0) {
                MessageTemplates.deliver(context, text + "当前宠物已经阵亡,无法继续挑战哦\n请宠物恢复健康再来继续挑战吧", new String[0], "", new String[0]);
                return;
            }
            // The roll comes from RandomHelper.random, truncated to int.
            int Damage = (int) RandomHelper.random(10.0, 1.0);

            // Damage equal to or above the remaining 生命 is a loss: 生命 goes to 0 and nothing is
            // gained.
            if (Damage >= store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命")) {
                text = text + "本次挑战失败\n您的宠物在副本中阵亡了\n请治疗健康在继续挑战吧";
                store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命", 0);
                MessageTemplates.deliver(context, text, new String[0], "", new String[0]);
                return;
            } else {
                int coins = (int) RandomHelper.random(10000.0, 1000.0);
                text = text + "挑战成功！\n本次获得了" + coins + "金币";
                store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + coins);
                // (int)(Math.random() * 1000.0) gives 0 to 999 experience.
                int EXP = (int) (Math.random() * 1000.0);
                text = text + "\n本次获得了" + EXP + "经验";
                store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + EXP);
                text = text + "\n本次对宠物造成了" + Damage + "点伤害";
                // The damage is subtracted after the rewards, and 生命 stays above 0 because the
                // loss branch caught any lethal roll.
                store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") - Damage);
                // (int)(Math.random() * 2.0) is 0 or 1, so bonus healing potions drop half the
                // time.
                int k = (int) (Math.random() * 2.0);
                if (k < 1) {
                    k = (int) RandomHelper.random(3.0, 1.0);
                    text = text + "\n本次挑战时额外获得了" + k + "瓶恢复药水！";
                    store.putLong(context.groupId + "/" + context.keyword, "宠物", "恢复药水", store.getInt(context.groupId + "/" + context.keyword, "宠物", "恢复药水") + k);
                }
                text = text + "\n当前宠物状态\n经验:";
                text = text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + "\n生命" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") + "/";
                MessageTemplates.deliver(context, text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R") + "\n攻击" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害") + "\n防御" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御"), new String[0], "", new String[0]);
                return;
            }

        }


        // Harder challenge with the same structure. It uses different RandomHelper arguments for
        // damage and rewards, plus two independent half-chance drops, one of each potion type.
        if (context.message.equals("挑战终极副本")) {
            String text = "@";
            text += new HookBridge().getMemberName(context.groupId, context.keyword);
            text += "\n";
            if (store.getInt(context.groupId + "/GameDic", context.keyword, "当前宠物") == 0) {
                MessageTemplates.deliver(context, text + "你还未携带宠物,不能与对方发起对战", new String[0], "", new String[0]);
                return;
            }
            if (store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") <= 0) {
                MessageTemplates.deliver(context, text + "当前宠物已经阵亡,无法继续挑战哦\n请宠物恢复健康再来继续挑战吧", new String[0], "", new String[0]);
                return;
            }
            // A roll equal to or above the current 生命 ends in the same loss branch as the easier
            // challenge.
            int Damage = (int) RandomHelper.random(10.0, 10.0);

            if (Damage >= store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命")) {
                text = text + "本次挑战失败\n您的宠物在副本中阵亡了\n请治疗健康在继续挑战吧";
                store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命", 0);
                MessageTemplates.deliver(context, text, new String[0], "", new String[0]);
                return;
            } else {
                int coins = (int) RandomHelper.random(20000.0, 1000.0);
                text = text + "挑战成功！\n本次获得了" + coins + "金币";
                store.putLong(context.groupId + "/GameDic", context.keyword, "金币", store.getInt(context.groupId + "/GameDic", context.keyword, "金币") + coins);
                int EXP = (int) RandomHelper.random(1000.0, 1000.0);
                text = text + "\n本次获得了" + EXP + "经验";
                store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "经验", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + EXP);
                text = text + "\n本次对宠物造成了" + Damage + "点伤害";
                store.putLong(context.groupId + "/" + context.keyword, "宠物数据", "生命", store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") - Damage);
                int k = (int) (Math.random() * 2.0);
                if (k < 1) {
                    k = (int) RandomHelper.random(5.0, 1.0);
                    text = text + "\n本次挑战时额外获得了" + k + "瓶恢复药水！";
                    store.putLong(context.groupId + "/" + context.keyword, "宠物", "恢复药水", store.getInt(context.groupId + "/" + context.keyword, "宠物", "恢复药水") + k);
                }
                // A second, independent draw decides the experience-potion drop.
                k = (int) (Math.random() * 2.0);
                if (k < 1) {
                    k = (int) RandomHelper.random(5.0, 1.0);
                    text = text + "\n本次挑战时额外获得了" + k + "瓶经验药水！";
                    store.putLong(context.groupId + "/" + context.keyword, "宠物", "经验药水", store.getInt(context.groupId + "/" + context.keyword, "宠物", "经验药水") + k);
                }
                text = text + "\n当前宠物状态\n经验:";
                text = text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "经验") + "\n生命" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命") + "/";
                // This final branch has no return because nothing follows it in the method.
                MessageTemplates.deliver(context, text + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "生命R") + "\n攻击" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "伤害") + "\n防御" + store.getInt(context.groupId + "/" + context.keyword, "宠物数据", "防御"), new String[0], "", new String[0]);

            }

        }

    }
}
