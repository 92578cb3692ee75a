// Stand-in for the web APIs the module calls (none can be reached here): one HTTP server on
// 127.0.0.1 that answers every path the handlers request, with answers built from the request in
// the shape each caller reads. route() points the JVM at it: plain http through a proxy
// selector, https through a URL handler that forwards to the server, so the module's URLs stay as
// written and no request leaves this machine. Any other GET gets a small page built from its URL,
// and any POST its URL and data echoed.
package stub;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class WebStub {
    /** Paths (host + path) whose connection ends without an answer, for a test of a failing API. */
    public static final Set<String> failing = ConcurrentHashMap.newKeySet();
    /** How many items a list or search answers with. */
    public static volatile int listSize = 3;
    private static final AtomicInteger served = new AtomicInteger();
    private static ServerSocket server;

    public static synchronized void start() throws IOException {
        failing.clear();
        listSize = 3;
        if (server == null) {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(WebStub::serve, "web-stub");
            thread.setDaemon(true);
            thread.start();
        }
        System.setProperty("webstub.port", String.valueOf(server.getLocalPort()));
        route();
    }

    private static void serve() {
        while (true) {
            try (Socket socket = server.accept()) {
                handle(socket);
            } catch (IOException e) {
                // the client went away; wait for the next one
            }
        }
    }

    private static int port() {
        return Integer.parseInt(System.getProperty("webstub.port"));
    }

    private static void route() {
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if ("127.0.0.1".equals(uri.getHost()) || "localhost".equals(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        if (System.getProperty("webstub.https") == null) {
            System.setProperty("webstub.https", "on");
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    return new URL("http://127.0.0.1:" + port() + "/https/" + url.getAuthority() + url.getFile()).openConnection();
                }
            });
        }
    }

    /** One request per connection; the request line is read as UTF-8, in origin or absolute form. */
    private static void handle(Socket socket) throws IOException {
        InputStream in = new BufferedInputStream(socket.getInputStream());
        String[] request = line(in).split(" ");
        int length = 0;
        for (String header = line(in); !header.isEmpty(); header = line(in)) {
            if (header.toLowerCase().startsWith("content-length:")) {
                length = Integer.parseInt(header.substring(15).trim());
            }
        }
        String body = new String(in.readNBytes(length), StandardCharsets.UTF_8);
        String target = request[1];
        String host = null;
        if (target.startsWith("http://")) {
            int slash = target.indexOf('/', 7);
            host = target.substring(7, slash < 0 ? target.length() : slash).replaceAll(":\\d+$", "");
            target = slash < 0 ? "/" : target.substring(slash);
        }
        if (target.startsWith("/https/")) {
            int slash = target.indexOf('/', 7);
            host = target.substring(7, slash < 0 ? target.length() : slash);
            target = slash < 0 ? "/" : target.substring(slash);
        }
        int mark = target.indexOf('?');
        String path = URLDecoder.decode(mark < 0 ? target : target.substring(0, mark), "UTF-8");
        Map<String, String> query = new HashMap<>();
        if (mark >= 0) {
            for (String pair : target.substring(mark + 1).split("&")) {
                int eq = pair.indexOf('=');
                query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        if (failing.contains(host + path)) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        int status = 200;
        String text;
        try {
            text = answer(request[0], host, path, query, body, headers);
            if (text == null) {
                status = 302;
                text = "";
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
            text = e.toString();
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        StringBuilder head = new StringBuilder("HTTP/1.1 " + status + " " + (status == 200 ? "OK" : "Status") + "\r\n");
        for (Map.Entry<String, String> header : headers.entrySet()) {
            head.append(header.getKey()).append(": ").append(header.getValue()).append("\r\n");
        }
        head.append("Content-Type: text/plain; charset=utf-8\r\nContent-Length: ").append(bytes.length).append("\r\nConnection: close\r\n\r\n");
        OutputStream out = socket.getOutputStream();
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(bytes);
        out.flush();
    }

    private static String line(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r') line.write(b);
        }
        return line.toString(StandardCharsets.UTF_8);
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IllegalArgumentException | IOException e) {
            return text;
        }
    }

    private static String answer(String method, String host, String path, Map<String, String> q, String body,
                                 Map<String, String> headers) throws JSONException, IOException {
        String file = path.substring(path.lastIndexOf('/') + 1);
        String name = file.replace(".php", "");
        if ("POST".equals(method)) {
            return new JSONObject().put("url", host + path).put("data", body).toString();
        }
        if ("api.cmvip.cn".equals(host) && path.startsWith("/API/")) {
            headers.put("Location", "video/" + name + ".mp4");
            return null;
        }
        switch (path) {
            case "/api.php":
            case "/api/tiangou/api.php":
            case "/API/other/sjsc.php":
            case "/api/rshy.php":
            case "/api/qinghua.php":
            case "/api/dujitang.php":
            case "/api/qwxh.php":
            case "/API/other/wyrp.php":
            case "/api/qianming.php":
            case "/api/sjtp.php":
            case "/API/other/ls.php":
                if (path.equals("/api.php") && !"chp.shadiao.app".equals(host)) break;
                return name + "的第" + served.incrementAndGet() + "条文字";
            case "/ssszz.php": {
                JSONArray list = new JSONArray();
                for (int i = 1; i <= listSize; i++) {
                    list.put(new JSONObject().put("title", q.get("q") + "第" + i + "部").put("lianzaijs", String.valueOf(i * 12))
                            .put("thumb", "http://img.example/anime/" + enc(q.get("q")) + i + ".jpg").put("url", "/detail/" + i));
                }
                return list.toString();
            }
            case "/api/comlc.php":
                return q.containsKey("b") ? "±img=http://img.example/comic/" + enc(q.get("msg")) + q.get("b") + ".jpg±\n漫画名：" + q.get("msg")
                        + q.get("b") + "\n漫画链接：http://comic.example/" + enc(q.get("msg")) + "/" + q.get("b")
                        : numbered(q.get("msg") + "漫画") + "提示：发送以上序号选择，例：选腾讯漫画 1";
            case "/api/bilibili.php":
                return q.containsKey("b") ? "±img=http://img.example/bili/" + enc(q.get("msg")) + q.get("b") + ".jpg±\n哔哩名：" + q.get("msg")
                        + q.get("b") + "\n观看网址：http://bili.example/" + enc(q.get("msg")) + "/" + q.get("b")
                        : numbered(q.get("msg") + "视频");
            case "/API/video/ks_Search.php":
                return q.containsKey("n") ? new JSONObject().put("bt", q.get("msg") + "作品" + q.get("n")).put("yh", "快手用户" + q.get("n"))
                        .put("sp", "http://ks.example/" + enc(q.get("msg")) + "/" + q.get("n") + ".mp4")
                        .put("tp", "http://ks.example/" + enc(q.get("msg")) + "/" + q.get("n") + ".jpg").toString()
                        : numbered(q.get("msg") + "作品");
            case "/api/conste.php":
                return q.get("msg") + "今日运势：" + "★★★★★".substring(0, 1 + Math.abs(q.get("msg").hashCode()) % 5);
            case "/zaob":
                return new JSONObject().put("imageUrl", "http://img.example/zaob/" + served.incrementAndGet() + ".png").toString();
            case "/API/img/sougou.php":
            case "/api/picture.php":
                return "http://img.example/" + name + "/" + enc(q.get("msg")) + served.incrementAndGet() + ".jpg";
            case "/api/tu.php":
            case "/API/img/boy.php":
                return "http://img.example/" + name + "/" + served.incrementAndGet() + ".jpg";
            case "/api/pingspeed/":
                return new JSONObject().put("host", q.get("host")).put("ip", ip(q.get("host"))).put("location", "本机测试网络")
                        .put("ping_time_min", "1ms").put("ping_time_avg", "2ms").put("ping_time_max", "3ms").toString();
            case "/api/dwzurl":
                return new JSONObject().put("dwz", "http://dwz.example/" + Integer.toString(Math.abs(q.get("url").hashCode()), 36)).toString();
            case "/api/qqbeian/":
                return new JSONObject().put("domain", q.get("url")).put("Orgnization", q.get("url") + "网络科技有限公司")
                        .put("ICPSerial", "ICP备" + Math.abs(q.get("url").hashCode() % 100000000) + "号").put("natureName", "企业")
                        .put("pass_date", "2020-01-01").toString();
            case "/8aQDcjqpAAV3otqbppnN2DJv/api.php":
                return new JSONObject().put("data", new JSONArray().put(new JSONObject().put("location",
                        q.get("query").startsWith("127.") ? "本机地址" : "IP段 " + q.get("query").replaceAll("\\.\\d+\\.\\d+$", ".*.*")))).toString();
            case "/api/Included/":
                return new JSONObject().put("baidu", String.valueOf(q.get("domain").length() * 10)).put("sougou", String.valueOf(q.get("domain").length() * 3)).toString();
            case "/api/domainregistration/":
                return new JSONObject().put("state", q.get("domain").endsWith(".example") ? "未注册" : "已注册").toString();
            case "/api/Douyinhome/":
            case "/api/bilibilihome/":
            case "/api/NetEaseCloud":
            case "/api/Fullnamekaraoke/":
            case "/api/kgsong/":
                return profile(q.values().iterator().next());
            case "/api/translation/":
                return new JSONObject().put("code", "200").put("context", q.get("text")).put("result", "[译] " + q.get("text")).toString();
            case "/api/qqgallery/":
                return new JSONObject().put("code", "200").put("url", "https://gallery.example/" + Integer.toString(Math.abs(q.get("url").hashCode()), 36) + ".jpg").toString();
            case "/api/wzry/heroes.php":
                return game("name", "英雄", "url", "http://wzry.example/hero/");
            case "/api/wzry/news.php":
                return game("title", q.get("type") + "新闻", "url", "http://wzry.example/news/");
            case "/api/wzry/seasons.php": {
                JSONArray list = new JSONArray();
                for (int i = 1; i <= listSize; i++) {
                    list.put(new JSONObject().put("name", "S" + i + "赛季").put("time", "2026-0" + i).put("id", "s" + i));
                }
                return new JSONObject().put("data", list).toString();
            }
            case "/api/wzry/matches.php": {
                JSONArray list = new JSONArray();
                for (int i = 1; i <= listSize; i++) {
                    list.put(new JSONObject().put("time", q.get("id") + "-第" + i + "场")
                            .put("camp1", new JSONObject().put("team_name", "红队" + i).put("score", String.valueOf(i)))
                            .put("camp2", new JSONObject().put("team_name", "蓝队" + i).put("score", String.valueOf(i % 2))));
                }
                return new JSONObject().put("data", list).toString();
            }
            case "/API/other/wzyyb.php": {
                JSONArray list = new JSONArray();
                for (int i = 1; i <= listSize; i++) {
                    list.put(new JSONObject().put("yywa1_f2", q.get("msg") + "台词" + i).put("yyyp_9a", "http://voice.example/" + enc(q.get("msg")) + i + ".amr"));
                }
                return new JSONObject().put("yy_4e", list).toString();
            }
            default:
                break;
        }
        return "<html><head><title>" + host + "</title></head><body>" + host + path + "</body></html>";
    }

    private static String numbered(String item) {
        StringBuilder text = new StringBuilder();
        for (int i = 1; i <= listSize; i++) {
            text.append(i).append("、").append(item).append(i).append("\n");
        }
        return text.toString();
    }

    private static String game(String nameKey, String prefix, String urlKey, String url) throws JSONException {
        JSONArray list = new JSONArray();
        for (int i = 1; i <= listSize; i++) {
            list.put(new JSONObject().put(nameKey, prefix + i).put("img", url + i + ".jpg").put("time", "2026-12-0" + i).put(urlKey, url + i));
        }
        return new JSONObject().put("data", list).toString();
    }

    /** Every field any profile parser reads, each made from the link. */
    private static String profile(String link) throws JSONException {
        JSONObject json = new JSONObject().put("code", "200");
        for (String key : new String[]{"name", "id", "sign", "works", "following", "fans", "laud", "like", "head_url", "sex", "level",
                "homepagecover", "vip", "follow", "author", "Song", "singer", "Picture", "MusicAddress", "MusicLink", "avatar", "nick",
                "commentnum", "flowernum", "giftnum", "score", "play_num", "tail_name", "ctime", "content", "cover", "playurl",
                "ringDesc", "songname", "head", "songlink"}) {
            json.put(key, key + "@" + link);
        }
        return json.toString();
    }

    private static String ip(String host) {
        return "127.0." + Math.abs(host.hashCode() % 256) + ".1";
    }

    private static String enc(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8");
    }
}
