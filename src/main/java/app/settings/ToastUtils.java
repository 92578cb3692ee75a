/*
 * Shows a toast for the given context and duration, with text decoded from data and key by
 * XorCodec.decode.
 */
package app.settings;

import android.content.Context;
import android.widget.Toast;

import app.crypto.XorCodec;

public final class ToastUtils {

    public static void showToast(byte[] data, byte[] key, Context context, int duration) {
        Toast.makeText(context, XorCodec.decode(data, key), duration).show();
    }
}
