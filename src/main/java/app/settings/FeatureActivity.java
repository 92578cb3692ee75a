/*
 * Builds, in code, a vertical list of switches, one for each chat-view feature. Each switch shows
 * the feature's isEnabled() and hands flips to the listener the feature creates, so the features
 * own their state and storage. The activity keeps no reference to the features.
 */
package app.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.Switch;

import app.feature.BaseFeature;
import app.hook.RemoveButtonHook;
import app.hook2.SettingsPanel;
import app.hook2.TokenViewHook;

/**
 * The module's own screen: one switch for each chat-view feature.
 */
public class FeatureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        // 16 dp converted to pixels: at a density of 2.0 this is 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        add(list, "消息长按复制", new SettingsPanel(this));
        add(list, "面板移除按钮", new RemoveButtonHook(this));
        add(list, "消息+1按钮", new TokenViewHook(this));
        setContentView(list);
    }

    private void add(LinearLayout list, String label, BaseFeature feature) {
        Switch item = new Switch(this);
        item.setText(label);
        // The checked state is set before the listener is attached, so showing the screen does not
        // fire a feature's listener, which would toast or store.
        item.setChecked(feature.isEnabled());
        item.setOnCheckedChangeListener(feature.createCheckedListener());
        list.addView(item);
    }
}
