/*
 * Turns a group message that exactly matches one of the fixed command texts into a video card
 * posted back to that group. onResult first checks per-group switches and, when the menu limit is
 * on, who may trigger commands. It then takes the command's API address and requests it with
 * redirects turned off. The Location header becomes the video link in a JSON card template. Any
 * failure along the way becomes one short text reply instead of a card.
 */
package app.command;

import app.callback.ResultCallback;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.storage.DataStore;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Objects;

// 视频系统
public class VideoSources implements ResultCallback {
  public HttpHelper http = new HttpHelper(3);
  /**
   * Maps command text to API address. A message is matched only when its whole text equals a key,
   * so extra spaces or characters make it miss. The map is filled once by the static block below.
   */
  public static HashMap<String, String> apiUrls = new HashMap<>();

  static {
    // Runs once when the class loads, so the map is complete before any onResult call reads it.
    apiUrls.put("蹲下变装", "http://api.cmvip.cn/API/dxbz.php");
    apiUrls.put("鹅鹅鹅鹅", "http://api.cmvip.cn/API/eeee.php");
    apiUrls.put("黑色闪光", "http://api.cmvip.cn/API/shan.php");
    apiUrls.put("小芷儿系", "http://api.cmvip.cn/API/xzex.php");
    apiUrls.put("你的欲梦", "http://api.cmvip.cn/API/ndym.php");
    apiUrls.put("西施美女", "http://api.cmvip.cn/API/xsmn.php");
    apiUrls.put("新年变装", "http://api.cmvip.cn/API/xnbz.php");
    apiUrls.put("小困鱼系", "http://api.cmvip.cn/API/xkyx.php");
    apiUrls.put("随机美女", "http://api.cmvip.cn/API/sjmn.php");
    apiUrls.put("撩裙杀系", "http://api.cmvip.cn/API/lqsx.php");
    apiUrls.put("圣诞变装", "http://api.cmvip.cn/API/sdbz.php");
    apiUrls.put("女仆变装", "http://api.cmvip.cn/API/npbz.php");
    apiUrls.put("蕾姆变装", "http://api.cmvip.cn/API/lmbz.php");
    apiUrls.put("背影变装", "http://api.cmvip.cn/API/bybz.php");
    apiUrls.put("光剑变装", "http://api.cmvip.cn/API/gjbz.php");
    apiUrls.put("腹肌变装", "http://api.cmvip.cn/API/fjbz.php");
    apiUrls.put("黑丝视频", "http://api.cmvip.cn/API/hssp.php");
    apiUrls.put("白丝视频", "http://api.cmvip.cn/API/bssp.php");
    apiUrls.put("体操服系", "http://api.cmvip.cn/API/tcfx.php");
    apiUrls.put("制服视频", "http://api.cmvip.cn/API/zfsp.php");
    apiUrls.put("萝莉视频", "http://api.cmvip.cn/API/llsp.php");
    apiUrls.put("御姐视频", "http://api.cmvip.cn/API/yjsp.php");
    apiUrls.put("慢摇系列", "http://api.cmvip.cn/API/myxl.php");
    apiUrls.put("快摇系列", "http://api.cmvip.cn/API/kyxl.php");
    apiUrls.put("吊带系列", "http://api.cmvip.cn/API/ddxl.php");
    apiUrls.put("女仆系列", "http://api.cmvip.cn/API/npxl.php");
    apiUrls.put("甜系女孩", "http://api.cmvip.cn/API/txnh.php");
    apiUrls.put("纯欲系列", "http://api.cmvip.cn/API/cyxl.php");
    apiUrls.put("曹芬系列", "http://api.cmvip.cn/API/cfxl.php");
    apiUrls.put("火车摇系", "http://api.cmvip.cn/API/hcyx.php");
    apiUrls.put("落了白系", "http://api.cmvip.cn/API/llbx.php");
    apiUrls.put("丝滑连招", "http://api.cmvip.cn/API/shlz.php");
    apiUrls.put("吃鸡舞蹈", "http://api.cmvip.cn/API/cjwd.php");
    apiUrls.put("双倍快乐", "http://api.cmvip.cn/API/sbkl.php");
    apiUrls.put("害羞舞蹈", "http://api.cmvip.cn/API/hxwd.php");
    apiUrls.put("井川里予", "http://api.cmvip.cn/API/jcly.php");
    apiUrls.put("擦玻璃系", "http://api.cmvip.cn/API/cblx.php");
    apiUrls.put("完美身材", "http://api.cmvip.cn/API/wmsc.php");
    apiUrls.put("甜妹变装", "http://api.cmvip.cn/API/tmbz.php");
    apiUrls.put("洛丽塔系", "http://api.cmvip.cn/API/lltx.php");
    apiUrls.put("荷塘月色", "http://api.cmvip.cn/API/htys.php");
    apiUrls.put("睡衣变装", "http://api.cmvip.cn/API/sybz.php");
    apiUrls.put("天使之书", "http://api.cmvip.cn/API/tszs.php");
    apiUrls.put("摸头杀系", "http://api.cmvip.cn/API/mtsx.php");
    apiUrls.put("私房写真", "http://api.cmvip.cn/API/sfxz.php");
    apiUrls.put("国风旗袍", "http://api.cmvip.cn/API/gfqp.php");
    apiUrls.put("美女视频", "http://api.cmvip.cn/API/mnsp.php");
    apiUrls.put("帅哥视频", "http://api.cmvip.cn/API/sgsp.php");
    apiUrls.put("古风汉服", "http://api.cmvip.cn/API/gfhf.php");
    apiUrls.put("日系和服", "http://api.cmvip.cn/API/rxhf.php");
    apiUrls.put("动漫视频", "http://api.cmvip.cn/API/dmsp.php");
    apiUrls.put("二次元系", "http://api.cmvip.cn/API/ecyx.php");
    apiUrls.put("性感热舞", "http://api.cmvip.cn/API/xgrw.php");
    apiUrls.put("街拍美女", "http://api.cmvip.cn/API/jpmn.php");
    apiUrls.put("百褶裙系", "http://api.cmvip.cn/API/bzqx.php");
    apiUrls.put("摇摆舞系", "http://api.cmvip.cn/API/ybwx.php");
    apiUrls.put("过肩出场", "http://api.cmvip.cn/API/ggcc.php");
    apiUrls.put("兔女郎系", "http://api.cmvip.cn/API/tnlx.php");
    apiUrls.put("车展模特", "http://api.cmvip.cn/API/czmt.php");
    apiUrls.put("原创卿卿", "http://api.cmvip.cn/API/ycqq.php");
    apiUrls.put("摸腿变装", "http://api.cmvip.cn/API/mtbz.php");
    apiUrls.put("瑜伽服系", "http://api.cmvip.cn/API/yjfx.php");
    apiUrls.put("躺下变装", "http://api.cmvip.cn/API/txbz.php");
    apiUrls.put("斩男穿搭", "http://api.cmvip.cn/API/zncd.php");
    apiUrls.put("介绍卡点", "http://api.cmvip.cn/API/jskd.php");
    apiUrls.put("海王系列", "http://api.cmvip.cn/API/hwxl.php");
    apiUrls.put("机车摇摆", "http://api.cmvip.cn/API/jcyb.php");
    apiUrls.put("漫展现场", "http://api.cmvip.cn/API/mzxc.php");
    apiUrls.put("出水芙蓉", "http://api.cmvip.cn/API/csfr.php");
    apiUrls.put("性感渔网", "http://api.cmvip.cn/API/xgyw.php");
    apiUrls.put("软妹限定", "http://api.cmvip.cn/API/rmxd.php");
    apiUrls.put("双马尾系", "http://api.cmvip.cn/API/smwx.php");
    apiUrls.put("安慕希系", "http://api.cmvip.cn/API/amxx.php");
    apiUrls.put("微胖女神", "http://api.cmvip.cn/API/wpns.php");
    apiUrls.put("硬气卡点", "http://api.cmvip.cn/API/yqkd.php");
    apiUrls.put("猫系女友", "http://api.cmvip.cn/API/mxny.php");
    apiUrls.put("黑白双煞", "http://api.cmvip.cn/API/hbss.php");
    apiUrls.put("又纯又欲", "http://api.cmvip.cn/API/ycyy.php");
    apiUrls.put("酒吧蹦迪", "http://api.cmvip.cn/API/jbbd.php");
    apiUrls.put("扭腰系列", "http://api.cmvip.cn/API/nyxl.php");
    apiUrls.put("扭胯系列", "http://api.cmvip.cn/API/nkxl.php");
    apiUrls.put("甩裙系列", "http://api.cmvip.cn/API/sqxl.php");
  }

  @Override
  public void onResult(MentionHooks.MessageEvent event) {
    // The group-wide video switch is checked before anything else, so a disabled group gets no
    // reply and no network call at all.
    if (!new SettingsDialog().isEnabled(event.groupId, "视频系统", "功能开关")) {
      return;
    }
    // When the menu limit is on, the message passes if its keyword equals HttpHelper.getId().
    // Otherwise it needs both a managed-list value of exactly 1 and the override switch on. For
    // example, a value of 1 with the override switch off still returns, and so does a value of 0
    // with the switch on.
    if (new SettingsDialog().isEnabled(event.groupId, "菜单限制", "功能开关")) {
      if (!event.keyword.equals(HttpHelper.getId())) {
        if ((new DataStore().getInt(event.groupId, "代管列表", event.keyword) != 1) ||
            !new SettingsDialog().isEnabled(event.groupId, "无视菜单限制", "代管权限开关")) {
          return;
        }
      }
    }

    // Messages that are not commands fall through silently, with no reply.
    if (apiUrls.containsKey(event.message)) {
      String url = apiUrls.get(event.message);
      String result = null;
      try {
        // The API answers with a redirect; its Location header names the video file
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // If redirects were followed, the response headers would come from the final target and
        // this response's Location header would be lost. That header is the only output used.
        connection.setInstanceFollowRedirects(false);
        connection.setConnectTimeout(5000);
        // Asking for the response code is what sends the request, so a connect failure or the 5000
        // ms connect timeout ends up in the catch below.
        connection.getResponseCode();
        // The response body is never read; only this header is taken before the connection is
        // closed.
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        // The template holds two placeholders, [url] and [title], each swapped by plain text
        // replacement with no JSON escaping. The Location value is appended to the API's base
        // path, so it is treated as a path relative to that base. The title is the command text
        // itself; for example, the message 蹲下变装 becomes the card's caption.
        result = "{\"app\":\"com.tencent.gwh.video\",\"desc\":\"\",\"view\":\"verticalVideo\",\"ver\":\"1.0.0.0\",\"prompt\":\"[视频]\",\"appID\":\"\",\"sourceName\":\"\",\"actionData\":\"\",\"actionData_A\":\"\",\"sourceUrl\":\"\",\"meta\":{\"gdt\":{\"adInfo\":{\"display_info\":{\"basic_info\":{\"img\":\"http://gchat.qpic.cn/gchatpic_new/0/0-0-23288A3705085C9C6D5D748B48361F64/0?term=2\",\"txt\":\"[title]\"},\"video_info\":{\"video_url\":\"[url]\"}}}}},\"text\":\"\",\"extraApps\":[],\"sourceAd\":\"\",\"extra\":\"\"}"
            // An answer without a redirect names no video, so it fails the same way.
            .replace("[url]", "http://api.cmvip.cn/API/" + Objects.requireNonNull(location))
            .replace("[title]", event.message);
        // The card goes to the same group the command came from.
        new MessageSender().sendCard(event.groupId, result);
      } catch (Exception e) {
        // Every failure gives the same fixed reply with no retry: a bad address, a connect error
        // or the timeout, or a missing Location header (the null check throws).
        new MessageSender().sendText(event.groupId, "接口失效");
      }
    }
  }
}
