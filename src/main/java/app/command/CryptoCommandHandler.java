/*
 * Handles the group's encoding chat commands. First the encryption-system switch and the optional
 * menu restriction must pass. Then the message is matched against fixed prefixes, and the reply to
 * the same group is the URL-encoded, URL-decoded, Base64-encoded, Base64-decoded or MD5-hex form
 * of the text after the prefix. Each command strips its prefix by character count, converts the
 * rest and sends one text through MessageSender. Any exception is swallowed, so a failed
 * conversion sends no reply at all.
 */
package app.command;

import app.callback.ResultCallback;
import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.net.request.HttpHelper;
import app.settings.SettingsDialog;
import app.storage.DataStore;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Base64;

public class CryptoCommandHandler implements ResultCallback {

    @Override
    public void onResult(MentionHooks.MessageEvent e) {
        // 检查“加密系统”功能开关（功能开关→加密系统），未开启则直接结束 / Check the "encryption system" switch; return if disabled
        SettingsDialog manage = new SettingsDialog();
        if (!manage.isEnabled(e.groupId, "加密系统", "功能开关")) return;

        // 开启“菜单限制”时，仅 HttpHelper.getId() 对应的账号或开启“无视菜单限制”的代管可使用命令 / If “菜单限制” is on, only the configured account or admins with the override may use commands
        SettingsDialog menuLimit = new SettingsDialog();
        if (menuLimit.isEnabled(e.groupId, "菜单限制", "功能开关")) {
            if (!e.keyword.equals(HttpHelper.getId())) {
                boolean isGroupAdmin = new DataStore().getInt(e.groupId, "代管列表", e.keyword) == 1;
                boolean allowOverride = isGroupAdmin && new SettingsDialog().isEnabled(e.groupId, "无视菜单限制", "代管权限开关");
                // allowOverride is already false whenever isGroupAdmin is false, so this returns
                // unless the sender's admin-list value is exactly 1 and the override switch is on.
                if (!isGroupAdmin || !allowOverride) {
                    return;
                }
            }
        }

        /**
         * URL加密
         **/
        if (e.message.startsWith("URL加密") || e.message.startsWith("url加密")) {
            try {
                // substring(5) drops the five-character prefix, e.g. "URL加密a b" leaves "a b",
                // which URLEncoder turns into "a+b".
                String id = e.message.substring(5);
                new MessageSender().sendText(e.groupId, "加密结果:\n------------\n" + URLEncoder.encode(id, "utf-8"),
                        new String[]{});
            } catch (Exception ignored) {
            }
        }
        /**
         * URL解密
         **/
        if (e.message.startsWith("URL解密") || e.message.startsWith("url解密")) {
            try {
                String id = e.message.substring(5);
                // A malformed escape such as "%zz" makes decode throw IllegalArgumentException,
                // which the catch swallows without replying.
                new MessageSender().sendText(e.groupId, "解密结果:\n------------\n" + URLDecoder.decode(id, "utf-8"),
                        new String[]{});
            } catch (Exception ignored) {
            }
        }
        /**
         * base64加密
         **/
        if (e.message.startsWith("base64加密")) {
            try {
                // "base64加密" is eight characters long, so substring(8) keeps only the payload.
                String id = e.message.substring(8);
                // getBytes() uses the platform default charset, e.g. "base64加密abc" gives bytes for
                // "abc" and the reply "YWJj".
                byte[] bytes = id.getBytes();
                new MessageSender().sendText(e.groupId, "加密结果:\n------------\n" + Base64.getEncoder().encodeToString(bytes),
                        new String[]{});
            } catch (Exception ignored) {
            }
        }
        /**
         * base64解密
         **/
        if (e.message.startsWith("base64解密")) {
            try {
                String id = e.message.substring(8);
                byte[] bytes = id.getBytes();
                // Input that is not valid Base64 makes decode throw and no reply is sent; the
                // decoded bytes are read back with the default charset.
                new MessageSender().sendText(e.groupId, "解密结果:\n------------\n" + new String(Base64.getDecoder().decode(bytes)),
                        new String[]{});
            } catch (Exception ignored) {
            }
        }
        /**
         * MD5加密
         **/
        if (e.message.startsWith("MD5加密") || e.message.startsWith("md5加密")) {
            try {
                String id = e.message.substring(5);
                MessageSender sender = new MessageSender();
                // The digest is always 16 bytes, so the hex string below is 32 characters.
                byte[] digest = MessageDigest.getInstance("MD5").digest(id.getBytes());
                // 转为小写十六进制，每字节两位 / Lowercase hex, two digits per byte
                StringBuilder hex = new StringBuilder(40);
                for (byte value : digest) {
                    // Masking with 0xff turns a signed byte such as -1 into 255, which prints as
                    // "ff" instead of a negative value.
                    int unsigned = value & 0xff;
                    // Values below 16 have a zero high nibble and would print as one digit, so a
                    // leading "0" is added, e.g. 0x0a becomes "0a".
                    if (unsigned >> 4 == 0) {
                        hex.append("0");
                    }
                    hex.append(Integer.toHexString(unsigned));
                }
                sender.sendText(e.groupId, "加密结果:\n------------\n" + hex.toString(),
                        new String[]{});
            } catch (Exception ignored) {
            }
        }
    }
}
