/*
 * Answers image commands in a group chat once a message event arrives through onResult. It first
 * checks the group's "图片系统" switch and, when "菜单限制" is on, the sender's permission. It then tests
 * the message against each command in turn; none of the checks are else-if, so all are evaluated.
 * Each matched command fetches text from a web endpoint through the shared http helper and hands
 * it to ImageSender or MessageSender for the group.
 */
package app.command;

import android.net.Uri;

import app.callback.ResultCallback;
import app.config.ApiConfig;
import app.hook.MentionHooks.MessageEvent;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.storage.DataStore;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageCommandHandler implements ResultCallback {
	/**
	 * One helper instance is created per handler and reused by every command branch in onResult.
	 */
	public HttpHelper http = new HttpHelper(3);

	/**
	 * Returns silently whenever a gate fails; a message matching no command sends nothing.
	 */
	@Override
	public void onResult(MessageEvent event) {
		String message = event.message;
		String groupId = event.groupId;

		//如果没有开启此功能则结束
		SettingsDialog sd = new SettingsDialog();
		if (!sd.isEnabled(event.groupId, "图片系统", "功能开关"))
			return;
		//开启菜单限制时，只有本机账号或有“无视菜单限制”权限的代管可以继续
		if (sd.isEnabled(event.groupId, "菜单限制", "功能开关")) {
			// event.keyword is compared with the bot's own id, so the bot's own account skips the
			// permission lookup.
			if (!event.keyword.equals(HttpHelper.getId())) {
				DataStore ds = new DataStore();
				// A stored value of 1 marks the sender as a delegate in this group's "代管列表". Any
				// other value fails the next check.
				int flag = ds.getInt(event.groupId, "代管列表", event.keyword);
				// Both conditions must hold: a delegate still needs the group's "无视菜单限制"
				// permission switch on, otherwise the command is dropped.
				if (!(flag == 1 && sd.isEnabled(event.groupId, "无视菜单限制", "代管权限开关")))
					return;
			}
		}
		if (message.equals("60秒看世界")) {
			try {
				// The response is parsed as JSON and its "imageUrl" field is sent as a picture.
				// Only a JSONException is caught; it produces the "接口失效" text instead.
				String res = http.fetchText("http://dwz.2xb.cn/zaob");
				JSONObject jo = new JSONObject(res);
				String imgUrl = jo.getString("imageUrl");
				MessageSender sender = new MessageSender();
				sender.sendPicture(groupId, imgUrl);
			} catch (JSONException e) {
				e.printStackTrace();
				new MessageSender().sendText(groupId, "接口失效");
			}

		}
		if (message.startsWith("斗图")) {
			// Drops the two-character command prefix, so "斗图猫" searches for "猫". A bare "斗图"
			// leaves an empty keyword; the keyword is URI-encoded before joining the query.
			String keyword = message.substring(2);
			String url = "http://xiaobai.klizi.cn/API/img/sougou.php?msg=" + Uri.encode(keyword);
			String result = http.fetchText(url);
			ImageSender.sendImage(groupId, result);
		}
		// Builds and sends exactly the same request as the "斗图" branch, so both prefixes behave
		// identically.
		if (message.startsWith("搜图")) {
			String keyword = message.substring(2);
			String url = "http://xiaobai.klizi.cn/API/img/sougou.php?msg=" + Uri.encode(keyword);
			String result = http.fetchText(url);
			ImageSender.sendImage(groupId, result);
		}
		if (message.equals("美女图")) {
			// Each category command uses the same path with a different msg value; buildAndFetch
			// joins the base URL and path and returns the fetched text, which is passed on as the
			// image.
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=美女", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("爱情图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=爱情", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("风景图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=风景", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("清新图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=清新", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("动漫图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=动漫", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("明星图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=明星", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("游戏图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=游戏", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("汽车图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=汽车", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("时尚图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=时尚", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("日历图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=日历", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("影视图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=影视", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("军事图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=军事", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("体育图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=体育", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("萌娃图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=萌娃", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("格言图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/picture.php?msg=格言", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("看黑丝")) {
			// Unlike the other branches, the endpoint address itself is given to ImageSender and
			// nothing is fetched here.
			String s = "http://api.caonm.net/api/bhs/h.php";
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("看白丝")) {
			String s = "http://api.caonm.net/api/bhs/b.php";
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("美腿图")) {
			String s = UrlBuilder.buildAndFetch(new StringBuilder(), ApiConfig.baseUrl, "/api/tu.php", http);
			ImageSender.sendImage(groupId, s);
		}
		if (message.equals("看帅哥")) {
			String url = "https://xiaobai.klizi.cn/API/img/boy.php";
			String result = http.fetchText(url);
			// An empty reply gets a retry hint and ends the method before sendImage runs.
			if (result.equals("")) {
				MessageSender sender = new MessageSender();
				sender.sendText(event.groupId, "照片为空，在试一次吧");
				
				return;
			}
			ImageSender.sendImage(groupId, result);
		}
	}
}
