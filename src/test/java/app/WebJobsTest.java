/*
 * Drives the bot's web-backed commands against WebStub. WebStub builds each answer from the
 * request, so every expected text follows from the query sent; for example, searching 海贼 yields
 * items 海贼第i部, each with i×12 episodes. Search and list commands answer with a numbered list, and
 * a later bare number picks one item from it. WebStub.failing makes one API path drop its
 * connection, which lets a test check the module's failure reply. WebStub.listSize sets how many
 * items each list has.
 */
package app;

import com.tencent.mobileqq.QQClient;

import org.junit.Test;

import java.util.List;

import app.command.VideoSources;
import stub.WebStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WebJobsTest extends BotHarness {

    @Test
    public void leisureSearches() {
        // Item 2 is 海贼第2部, and WebStub gives it 2 × 12 = 24 episodes.
        assertTrue(say("10001", "看动漫海贼").get(0).contains("2、海贼第2部 连载至:24集"));
        // The picture is the percent-encoded name followed by the index. The address joins the
        // module's site to the stub's /detail/2.
        assertEquals(List.of(text("名字:海贼第2部\n图片:http://img.example/anime/%E6%B5%B7%E8%B4%BC2.jpg\n地址:http://agedm1.com/detail/2")),
                say("10001", "2"));
        // With listSize 3, picks 0 and 4 fall outside the list and get no reply.
        assertEquals(List.of(), say("10001", "0"));
        assertEquals(List.of(), say("10001", "4"));
        assertTrue(say("10001", "看漫画火影").get(0).endsWith("提示:请直接发送序号即可"));
        assertEquals(List.of(text("名字:火影\n图片:http://img.example/comic/%E7%81%AB%E5%BD%B11.jpg\n地址:http://comic.example/%E7%81%AB%E5%BD%B1/1")),
                say("10001", "1"));
        // Each pick fetches its item again from the comic path, so dropping that path turns pick 2
        // into the failure reply even though the list came back earlier.
        WebStub.failing.add("api-config.example/api/comlc.php");
        assertEquals(List.of(text("接口失效")), say("10001", "2"));
        say("10001", "看b站猫");
        assertEquals(List.of(text("名字:猫\n图片:http://img.example/bili/%E7%8C%AB1.jpg\n地址:http://bili.example/%E7%8C%AB/1")), say("10001", "1"));
        say("10001", "看快手舞蹈");
        assertTrue(say("10001", "1").get(0).startsWith(text("标题:舞蹈作品1\n用户:快手用户1\n视频链接:http://ks.example/")));
        // WebStub's star count is 1 + |hashCode| % 5, so only the first star is certain.
        assertTrue(say("10001", "星座白羊").get(0).startsWith(text("白羊今日运势：★")));
        // The estimate picture URL is built from the number, or from the mentioned member's number
        // in the next line, and sent as a picture.
        assertEquals(List.of("picture " + GROUP + ": https://c.51240.com/temp/qqjiazhi/123.jpg"), say("10001", "QQ估价123"));
        assertEquals(List.of("picture " + GROUP + ": https://c.51240.com/temp/qqjiazhi/10002.jpg"), say("10001", "估价@10002"));
        assertEquals(List.of(), failures());
    }

    @Test
    public void cardModeCarriesTheSearchPick() {
        say(OWNER, "切换卡片模式1");
        say("10001", "看漫画火影");
        String card = say("10001", "1").get(0);
        // The picked comic's picture and link travel into the card's JSON, where slashes appear
        // escaped as \/.
        assertTrue(card, card.contains("\"preview\":\"http:\\/\\/img.example\\/comic\\/") && card.contains("\"jumpUrl\":\"http:\\/\\/comic.example\\/"));
    }

    @Test
    public void searchPicksExpireAndEmptySearchesSaySo() {
        say("10001", "看动漫海贼");
        // After 61 seconds on the clock offset, the earlier search no longer answers a pick.
        QQClient.clockOffset += 61;
        assertEquals(List.of(), say("10001", "1"));
        // With listSize 0 the search comes back empty, and the module says nothing matched the
        // name.
        WebStub.listSize = 0;
        assertEquals(List.of(text("搜索不到与:无名 相关内容")), say("10001", "看动漫无名"));
        assertEquals(List.of(text("请输入要搜索的动漫名称")), say("10001", "看动漫 "));
    }

    @Test
    public void textLines() {
        for (String command : new String[]{"彩虹屁", "舔狗日记", "随机诗句", "人生话语", "土味情话", "毒鸡汤", "来个笑话", "网易乐评", "伤感语录", "随机一言", "历史上的今天"}) {
            List<String> answer = say("10001", command);
            assertEquals(command, 1, answer.size());
            // WebStub answers each of these paths with the file name without .php, followed by
            // 的第N条文字, where N comes from one shared counter. The pattern therefore accepts any
            // name and any count.
            assertTrue(answer.get(0), answer.get(0).matches("(?s)text " + GROUP + ": \\w+的第\\d+条文字"));
        }
    }

    @Test
    public void pictures() {
        assertTrue(say("10001", "60秒看世界").get(0).startsWith("picture " + GROUP + ": http://img.example/zaob/"));
        assertTrue(say("10001", "斗图猫").get(0).startsWith("picture " + GROUP + ": http://img.example/sougou/%E7%8C%AB"));
        assertTrue(say("10001", "美女图").get(0).startsWith("picture " + GROUP + ": http://img.example/picture/%E7%BE%8E%E5%A5%B3"));
        // This command answers with a fixed picture URL.
        assertEquals(List.of("picture " + GROUP + ": http://api.caonm.net/api/bhs/h.php"), say("10001", "看黑丝"));
        assertTrue(say("10001", "看帅哥").get(0).startsWith("picture " + GROUP + ": http://img.example/boy/"));
        // With the boy.php path dropped, the module answers that the photo was empty.
        WebStub.failing.add("xiaobai.klizi.cn/API/img/boy.php");
        assertEquals(List.of(text("照片为空，在试一次吧")), say("10001", "看帅哥"));
    }

    @Test
    public void linkParsingAndLikes() {
        // WebStub fills every profile field as key@link, so the name and ID lines carry the link
        // back.
        assertTrue(say("10001", "抖音主页解析http://v.example/u1").get(0).startsWith(text("名称:name@http://v.example/u1\nID:id@")));
        assertEquals(List.of(text("查询内容:你好\n结果:[译] 你好")), say("10001", "中文翻译你好"));
        // & and # come back whole. That requires them to be percent-encoded in the request,
        // because WebStub splits the query at each &.
        assertEquals(List.of(text("查询内容:a&b #c\n结果:[译] a&b #c")), say("10001", "中文翻译a&b #c"));
        assertTrue(say("10001", "腾讯云图床外链http://p.example/1").get(0).startsWith(text("外链地址:https://gallery.example/")));
        // The like command sends 20 likes to the sender, then tells the sender how many.
        assertEquals(List.of("like 10001 20", textAt("10001", "已经为您点赞20次")), say("10001", "赞我"));
        WebStub.failing.add("yuanxiapi.cn/api/translation/");
        assertEquals(List.of(text("接口失效")), say("10001", "中文翻译你好"));
    }

    @Test
    public void memePictures() {
        assertEquals(List.of("picture " + GROUP + ": http://api-config.example/api/kan.php?qq=123"), say("10001", "看电影123"));
        assertEquals(List.of("picture " + GROUP + ": http://api-config.example/api/pa.php?qq=10002"), say("10001", "爬@10002"));
        assertEquals(List.of("picture " + GROUP + ": http://xiaobapi.top/api/xb/api/single_idcard.php?qq=123"), say("10001", "单身狗123"));
        assertEquals(List.of(), say("10001", "爬"));
        assertEquals(List.of(), failures());
    }

    @Test
    public void videos() {
        String card = say("10001", "蹲下变装").get(0);
        // WebStub answers /API/ paths on api.cmvip.cn with a 302 to video/dxbz.mp4. Resolved
        // against the request, that gives the .mp4 URL the card carries.
        assertTrue(card, card.startsWith("card " + GROUP + ": ") && card.contains("http://api.cmvip.cn/API/video/dxbz.mp4") && card.contains("\"txt\":\"蹲下变装\""));
        WebStub.failing.add("api.cmvip.cn/API/dxbz.php");
        assertEquals(List.of(text("接口失效")), say("10001", "蹲下变装"));
        // A page that answers 200 with no redirect yields the failure reply. apiUrls is static, so
        // the finally block removes the added source before other tests run.
        VideoSources.apiUrls.put("没有跳转", "http://page.example/video.php");
        try {
            assertEquals(List.of(text("接口失效")), say("10001", "没有跳转"));
        } finally {
            VideoSources.apiUrls.remove("没有跳转");
        }
    }

    @Test
    public void webmasterTools() {
        // WebStub makes the IP 127.0.(|hash % 256|).1, so only its start is fixed.
        assertTrue(say("10001", "ping local.example").get(0).startsWith(text("网址:local.example\nIP:127.0.")));
        assertTrue(say("10001", "短网址生成http://a.example/long").get(0).contains("短网址:\nhttp://dwz.example/"));
        assertEquals(List.of(text("<html><head><title>www.example.com</title></head><body>www.example.com/index.html</body></html>")),
                say("10001", "访问https://www.example.com/index.html"));
        // POSTs are echoed as JSON holding host plus path and the raw body.
        assertEquals(List.of(text("{\"url\":\"post.example\\/submit\",\"data\":\"{\\\"a\\\":1}\"}")), say("10001", "提交http://post.example/submit {\"a\":1}"));
        // Loopback and private-range targets are refused with a message.
        assertEquals(List.of(text("不能访问本机或内网地址")), say("10001", "访问http://127.0.0.1/status"));
        assertEquals(List.of(text("不能访问本机或内网地址")), say("10001", "提交http://192.168.1.1/login {\"a\":1}"));
        // A submit line with no data after the URL gets the format-error reply.
        assertEquals(List.of(text("格式错误或接口失效")), say("10001", "提交http://post.example/submit"));
        assertTrue(say("10001", "备案查询a.com").get(0).contains("备案单位名称:a.com网络科技有限公司"));
        assertEquals(List.of(text("IP:127.0.0.1\n地址:本机地址")), say("10001", "IP定位127.0.0.1"));
        // WebStub counts 10 and 3 per character of the domain: b.com has 5, giving 50 and 15.
        assertEquals(List.of(text("域名b.com\n百度收录:50\n搜狗收录:15")), say("10001", "收录量查询b.com"));
        // WebStub reports domains ending in .example as unregistered.
        assertEquals(List.of(text("域名:c.example\n状态:未注册")), say("10001", "域名注册状态c.example"));
        WebStub.failing.add("yuanxiapi.cn/api/pingspeed/");
        assertEquals(List.of(text("格式错误或接口失效")), say("10001", "ping local.example"));
    }

    @Test
    public void gameNewsAndData() {
        // The hero list has listSize = 3 entries, and a number then opens that hero's guide.
        assertTrue(say("10001", "王者英雄列表").get(0).contains("[e]3、英雄3\n注: 输入序号可直接查看攻略"));
        assertEquals(List.of(text("英雄:英雄1\n图片:http://wzry.example/hero/1.jpg\n攻略地址:http://wzry.example/hero/1")), say("10001", "1"));
        assertEquals(List.of(), say("10001", "0"));
        assertTrue(say("10001", "热门新闻").get(0).contains("[e]2、热门新闻2"));
        assertTrue(say("10001", "2").get(0).startsWith(text("标题:热门新闻2\n")));
        assertTrue(say("10001", "王者赛季").get(0).contains("[e]1、S1赛季\n时间:2026-01"));
        String matches = say("10001", "1").get(0);
        // Match i scores i against i % 2, so match 1 shows 1 : 1. The count at the end is
        // listSize, 3.
        assertTrue(matches, matches.contains("红队1 VS 蓝队1\n比分:1 : 1\n时间:s1-第1场") && matches.endsWith("本赛季一共有:3场比赛"));
        assertTrue(say("10001", "英雄语音李白").get(0).contains("[e]1、李白台词1"));
        assertEquals(List.of("voice " + GROUP + ": http://voice.example/%E6%9D%8E%E7%99%BD1.amr"), say("10001", "1"));
        // Pick 4 is past the three voice lines, so it gets no reply.
        assertEquals(List.of(), say("10001", "4"));
        assertEquals(List.of(), failures());
        WebStub.failing.add("voice-api.example/API/other/wzyyb.php");
        assertEquals(List.of(text("格式错误或者接口失效")), say("10001", "英雄语音李白"));
    }
}
