/*
 * Sends a handler's answer to the event's group in the style stored for that group under
 * Robot/<group>, section 配置, key 消息模式. Card modes build JSON for sendCard. Mode 2 renders the text
 * into a PNG with drawText and sends its path. Any other value, including an unset 0, sends plain
 * text with mentions. If building the JSON fails, the answer falls back to plain text.
 */
package app.state;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.hook.MentionHooks;
import app.messaging.MessageSender;
import app.storage.DataStore;

/**
 * Sends a handler's answer the way the group's 消息模式 asks: 0 text, 1, 4 and 5 a card in one of
 * three styles, 2 the text drawn into a picture, 3 a forward card.
 */
public final class MessageTemplates {
    /**
     * Indexed by mode. Only indexes 1, 4 and 5 are read, and the empty entries keep those indexes
     * in place.
     */
    private static final String[] CARD_VIEWS = {"", "news", "", "", "contact", "notification"};

    /**
     * card holds a title, an image and a link where the caller has them. A non-empty imageUrl
     * goes with the answer: as the card's picture, or else as a picture after it.
     */
    public static void deliver(MentionHooks.MessageEvent event, String text, String[] card, String imageUrl, String[] at) {
        String group = event.groupId;
        MessageSender sender = new MessageSender();
        // getInt gives 0 when the group has no mode stored, which means plain text.
        int mode = new DataStore().getInt("Robot/" + group, "配置", "消息模式");
        try {
            switch (mode) {
                case 1:
                case 4:
                case 5:
                    // Without a card title, the first line of the text is used: "Weather\nSunny"
                    // gives the title "Weather".
                    String title = card.length > 0 ? card[0] : text.split("\n", 2)[0];
                    // imageUrl wins over card[1]; with neither, the card's preview is empty.
                    String image = !imageUrl.isEmpty() ? imageUrl : card.length > 1 ? card[1] : "";
                    JSONObject meta = new JSONObject().put("title", title).put("desc", text)
                            .put("preview", image).put("jumpUrl", card.length > 2 ? card[2] : "");
                    // The mode's view name serves both as view and as the key inside meta, so the
                    // card style follows the mode.
                    sender.sendCard(group, new JSONObject().put("app", "com.tencent.structmsg")
                            .put("view", CARD_VIEWS[mode]).put("prompt", "[" + title + "]")
                            .put("meta", new JSONObject().put(CARD_VIEWS[mode], meta)).toString());
                    // return, not break: in card modes imageUrl is already the card's preview, so
                    // it is not sent again as a picture.
                    return;
                case 2:
                    // An IllegalStateException from drawText is not caught here and leaves
                    // deliver.
                    sender.sendPicture(group, drawText(text));
                    break;
                case 3:
                    JSONArray lines = new JSONArray();
                    // Each line becomes one forwarded entry: "a\nb" gives two entries and the
                    // summary 查看2条转发消息. Trailing empty lines are dropped by split.
                    for (String line : text.split("\n")) {
                        lines.put(new JSONObject().put("text", line));
                    }
                    sender.sendCard(group, new JSONObject().put("app", "com.tencent.multimsg")
                            .put("view", "contact").put("prompt", "[聊天记录]")
                            .put("meta", new JSONObject().put("detail", new JSONObject().put("news", lines)
                                    .put("summary", "查看" + lines.length() + "条转发消息"))).toString());
                    break;
                default:
                    // Only plain text uses at; the card and picture modes drop the mentions.
                    sender.sendText(group, text, at);
                    break;
            }
        } catch (JSONException e) {
            // The fallback sends the same text, with the mentions.
            sender.sendText(group, text, at);
        }
        if (!imageUrl.isEmpty()) {
            sender.sendPicture(group, imageUrl);
        }
    }

    /** Draws the lines black on white into a PNG in the data folder and returns its path. */
    private static String drawText(String text) {
        String[] lines = text.split("\n");
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(32);
        // The width is the widest line plus 16 px on each side, and at least 64 px.
        int width = 64;
        for (String line : lines) {
            width = Math.max(width, (int) paint.measureText(line) + 32);
        }
        // Each line takes 44 px, plus 32 px of margin: three lines give an image 164 px tall.
        Bitmap bitmap = Bitmap.createBitmap(width, lines.length * 44 + 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (int i = 0; i < lines.length; i++) {
            // The baseline of line i sits at 52 + 44·i, which is the 16 px top margin plus 36 px
            // for the text above the baseline.
            canvas.drawText(lines[i], 16, 16 + 36 + i * 44, paint);
        }
        // The file name comes from the text's hash, so the same text overwrites the same file, and
        // two texts with the same hash also share one file.
        File file = new File(DataStore.folder, "pictures/" + Integer.toHexString(text.hashCode()) + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            // A failed write ends delivery with an unchecked exception rather than sending the
            // path of a file that was not written.
            throw new IllegalStateException(e);
        }
        return file.getPath();
    }
}
