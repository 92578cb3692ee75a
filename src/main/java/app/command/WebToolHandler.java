/*
 * Provides member commands for website tools: ping, short links, ICP filing lookup, IP location,
 * index counts, domain registration status, and raw GET or POST to an address the member gives.
 * Each command is matched by its prefix, and the text after the prefix is the argument. The shared
 * HttpHelper fetches the result, and the answer is posted back to the group. JSON replies are read
 * by fixed key names, and any exception inside a branch becomes the single reply 格式错误或接口失效.
 * isPublicAddress gates the two commands that reach member-supplied addresses.
 */
package app.command;

import org.json.JSONObject;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.URL;
import java.net.UnknownHostException;

import android.net.Uri;

import app.callback.ResultCallback;
import app.hook.MentionHooks.MessageEvent;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.storage.DataStore;

public class WebToolHandler implements ResultCallback {
    public HttpHelper http = new HttpHelper(3);
    @Override
    public void onResult(MessageEvent event) {
        String Text = event.message;
        String group = event.groupId;
        if (!new app.settings.SettingsDialog().isEnabled(event.groupId, "站长系统", "功能开关")) {
            return;
        }
        // With 菜单限制 on, anyone but the HttpHelper.getId() account must be marked 1 in 代管列表 and
        // must also have the 无视菜单限制 permission switch on. Failing either check ends the call.
        if (new app.settings.SettingsDialog().isEnabled(event.groupId, "菜单限制", "功能开关")) {
            if (!(event.keyword.equals(HttpHelper.getId()))) {
                app.storage.DataStore settingStore = new DataStore();
                if ((!(settingStore.getInt(event.groupId, "代管列表", event.keyword) == 1)) || (!(new app.settings.SettingsDialog().isEnabled(event.groupId, "无视菜单限制", "代管权限开关")))) {
                    return;
                }
            }
        }


        // The trailing space in "ping " keeps messages such as "pingx" out of this branch.
        if (Text.startsWith("ping ")) {
            try {
                String ping_url = Text.substring(5);

                JSONObject json = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/pingspeed/?host=" + ping_url));
                String url = json.getString("host");
                String ip = json.getString("ip");
                String location = json.getString("location");
                String ping_time_min = json.getString("ping_time_min");
                String ping_time_avg = json.getString("ping_time_avg");
                String ping_time_max = json.getString("ping_time_max");
                new MessageSender().sendText(group, "网址:" + url + "\n" + "IP:" + ip + "\n" + "地址:" + location + "\n" + "最小延迟:" + ping_time_min + "\n" + "平均延迟:" + ping_time_avg + "\n" + "最大延迟:" + ping_time_max);
            } catch (Exception e) {
                new MessageSender().sendText(event.groupId, "格式错误或接口失效");
            }

        }
        if (Text.startsWith("短网址生成")) {
            try {
                // The argument is itself a URL, so Uri.encode percent-encodes it before it enters
                // the query string. Otherwise its own ? and & would be read as the service's
                // parameters.
                String warehouse_url = Text.substring(5);

                JSONObject json = new JSONObject(http.fetchText("https://api.linhun.vip/api/dwzurl?url=" + Uri.encode(warehouse_url)));
                String dwz = json.getString("dwz");
                new MessageSender().sendText(group, "\n" + "网址:" + warehouse_url + "\n" + "短网址:" + "\n" + dwz);
            } catch (Exception e) {
                new MessageSender().sendText(event.groupId, "格式错误或接口失效");
            }

        }
        if (Text.startsWith("访问")) {


            String warehouse_url = Text.substring(2);


            // An address that fails isPublicAddress gets the refusal text and no request.
            // Otherwise whatever fetchText returns is sent as the message.
            new MessageSender().sendText(group, isPublicAddress(warehouse_url) ? http.fetchText(warehouse_url) : "不能访问本机或内网地址");
        }
        if (Text.startsWith("提交")) {
            // 格式: 提交<地址> <数据>，以最后一个空格分隔
            try {
                // The address is the text between the command and the last space, and the body is
                // everything after that space: "提交<地址> k=v" posts "k=v". With no space,
                // lastIndexOf gives -1, substring(2, -1) throws, and the error reply is sent.
                String ph = Text.substring(2, Text.lastIndexOf(" "));
                String shuju = Text.substring(Text.lastIndexOf(" ") + 1);

                new MessageSender().sendText(group, isPublicAddress(ph) ? http.postJson(ph, shuju) : "不能访问本机或内网地址");
            } catch (Exception e) {
                new MessageSender().sendText(event.groupId, "格式错误或接口失效");
            }
        }
        if (Text.startsWith("备案查询")) {
            try {
                String warehouse_url = Text.substring(4);


                JSONObject json = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/qqbeian/?url=" + warehouse_url));
                String domain = json.getString("domain");
                String orgnization = json.getString("Orgnization");
                String icp_serial = json.getString("ICPSerial");

                String nature_name = json.getString("natureName");
                String pass_date = json.getString("pass_date");

                new MessageSender().sendText(group, "网址:" + domain + "\n" + "备案单位名称:" + orgnization + "\n" + "ICP备案号:" + icp_serial + "\n" + "单位性质:" + nature_name + "\n" + "时间:" + pass_date);


            } catch (Exception e) {
                new MessageSender().sendText(event.groupId, "格式错误或接口失效");
            }

        }
        if (Text.startsWith("IP定位")) {
            try {
                String ip = Text.substring(4);

                JSONObject json = new JSONObject(http.fetchText("https://sp1.baidu.com/8aQDcjqpAAV3otqbppnN2DJv/api.php?query=" + ip + "&co=&resource_id=5809&t=1661079509002&ie=utf8&oe=gbk&cb=op_aladdin_callback&format=json&tn=baidu&cb="));
                // The location comes from the first element of the response's data array; an empty
                // array throws and gives the error reply.
                String data = json.getJSONArray("data").getJSONObject(0).getString("location");
                new MessageSender().sendText(group, "IP:" + ip + "\n" + "地址:" + data);
            } catch (Exception e) {
                new MessageSender().sendText(event.groupId, "格式错误或接口失效");
            }

        }
        if (Text.startsWith("收录量查询")) {
            try {
                String domain = Text.substring(5);


                JSONObject json = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/Included/?domain=" + domain));
                String baidu = json.getString("baidu");
                String sougou = json.getString("sougou");
                new MessageSender().sendText(group, "域名" + domain + "\n" + "百度收录:" + baidu + "\n" + "搜狗收录:" + sougou);
            } catch (Exception e) {
                new MessageSender().sendText(event.groupId, "格式错误或接口失效");
            }

        }
        if (Text.startsWith("域名注册状态")) {
            try {
                String yuming_url = Text.substring(6);


                JSONObject json = new JSONObject(http.fetchText("https://yuanxiapi.cn/api/domainregistration/?domain=" + yuming_url));
                String state = json.getString("state");

                new MessageSender().sendText(group, "域名:" + yuming_url + "\n" + "状态:" + state);

            } catch (Exception e) {
                new MessageSender().sendText(event.groupId, "格式错误或接口失效");
            }

        }


    }

    /**
     * Whether a member-named address may be fetched: http or https to a host that is neither this
     * device nor its local network. A name that doesn't resolve here is left to the connection.
     */
    static boolean isPublicAddress(String url) {
        try {
            URL target = new URL(url);
            // Only http and https pass; other schemes such as file or ftp are refused before any
            // lookup.
            if (!target.getProtocol().equals("http") && !target.getProtocol().equals("https")) {
                return false;
            }
            // Every address the host resolves to is checked, and one local or private address is
            // enough to refuse, so a name with mixed public and private records is refused.
            for (InetAddress address : InetAddress.getAllByName(target.getHost())) {
                if (address.isAnyLocalAddress() || address.isLoopbackAddress() || address.isSiteLocalAddress()
                        || address.isLinkLocalAddress() || address.isMulticastAddress()
                        || (address instanceof Inet6Address && (address.getAddress()[0] & 0xfe) == 0xfc)) {
                    return false;
                }
            }
            return true;
        } catch (UnknownHostException e) {
            return true;
        } catch (Exception e) {
            // A malformed URL, or any other failure during the checks, refuses the address.
            return false;
        }
    }
}
