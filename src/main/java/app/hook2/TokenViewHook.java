/*
 * Feature switch for the +1 button beside chat messages, built on BaseFeature so the settings
 * screen can show and flip it. The static enabled flag is both what isEnabled reports and what the
 * checked listener sets, so every instance sees the same state. The constructor needs a Context
 * that is an Activity.
 */
package app.hook2;

import android.app.Activity;
import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import app.crypto.XorCodec;
import app.feature.BaseFeature;
import app.settings.ToastUtils;

/**
 * The +1 button beside chat messages. replacements maps a message class to the view it is placed
 * beside; those host names are hidden, so it is empty.
 */
public class TokenViewHook extends BaseFeature {

    public static boolean enabled = false;

    public static Map<String, String> replacements = new HashMap<>();

    public TokenViewHook(Context context) {
        // The cast throws ClassCastException when the context is not an Activity.
        this.activity = (Activity) context;
        this.context = context;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void refresh() {

    }

    @Override
    public CompoundButton.OnCheckedChangeListener createCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // On each flip a toast is shown, then the static flag changes, then the new state
                // is saved through dataStore.
                ToastUtils.showToast(new byte[]{}, new byte[]{}, context, Toast.LENGTH_SHORT);
                TokenViewHook.enabled = isChecked;
                dataStore.putString(XorCodec.xorDecode(new byte[]{}, new byte[]{}), XorCodec.xorDecode(new byte[]{}, new byte[]{}), XorCodec.xorDecode(new byte[]{}, new byte[]{}), isChecked);
            }
        };
    }
}
