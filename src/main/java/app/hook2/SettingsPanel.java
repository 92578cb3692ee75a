package app.hook2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import app.crypto.XorCodec;
import app.feature.BaseFeature;
import app.log.ErrorLogger;
import app.reflect.ReflectHelper;
import app.settings.ToastUtils;
import app.storage.DensityUtil;

import de.robv.android.xposed.XposedHelpers;

/**
 * 设置
 */
public class SettingsPanel extends BaseFeature {

    public static boolean enabled = false;

    public SettingsPanel(Context context) {
        this.activity = (Activity) context;
        this.context = context;
    }

    public static boolean handleLongClick(View v) {
        Object tag = v.getTag();
        String className = tag.getClass().getSimpleName();

        try {
            String message;

            if (className.equals(XorCodec.xorDecode(new byte[]{},new byte[]{}))) {
                DensityUtil.copyToClipboard((String) XposedHelpers.callMethod(ReflectHelper.getFieldValue(tag.getClass(), tag, XorCodec.xorDecode(new byte[]{}, new byte[]{}), ReflectHelper.findClass(XorCodec.xorDecode(new byte[]{},new byte[]{}))), XorCodec.xorDecode(new byte[]{},new byte[]{}), new Object[0]));
                message = XorCodec.xorDecode(new byte[]{},new byte[]{});
            }
            else if (className.equals(XorCodec.xorDecode(new byte[]{},new byte[]{}))|| className.equals(XorCodec.xorDecode(new byte[]{},new byte[]{}))) {
                Object titleObj = ReflectHelper.getFieldValue(tag.getClass(), tag, XorCodec.xorDecode(new byte[]{},new byte[]{}), ReflectHelper.findClass(XorCodec.xorDecode(new byte[]{},new byte[]{})));
                DensityUtil.copyToClipboard((String) XposedHelpers.callMethod(titleObj, XorCodec.xorDecode(new byte[]{},new byte[]{}), new Object[0]));
                message = XorCodec.xorDecode(new byte[]{},new byte[]{});
            }
            // 只根据方法返回值是否为空选择提示文字，不复制内容
            else if (className.equals(XorCodec.xorDecode(new byte[]{},new byte[]{}))) {
                message = TextUtils.isEmpty((String) XposedHelpers.callMethod(tag, XorCodec.xorDecode(new byte[]{},new byte[]{}), new Object[]{}))
                        ? XorCodec.xorDecode(new byte[]{},new byte[]{})
                        : XorCodec.xorDecode(new byte[]{},new byte[]{});
            } else {
                return true;
            }

            DensityUtil.toast(message);

        } catch (Exception e) {
            ErrorLogger.logException(e, "", XorCodec.xorDecode(new byte[]{},new byte[]{}));
        }

        return true;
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
                if (isChecked) {
                    ToastUtils.showToast(new byte[]{},new byte[]{}, context, Toast.LENGTH_SHORT);
                    SettingsPanel.enabled = true;
                    dataStore.putString(XorCodec.xorDecode(new byte[]{},new byte[]{}),XorCodec.xorDecode(new byte[]{},new byte[]{}),XorCodec.xorDecode(new byte[]{},new byte[]{}), true);
                } else {
                    ToastUtils.showToast(new byte[]{},new byte[]{}, context, Toast.LENGTH_SHORT);
                    SettingsPanel.enabled = false;
                    dataStore.putString(XorCodec.xorDecode(new byte[]{},new byte[]{}),XorCodec.xorDecode(new byte[]{},new byte[]{}),XorCodec.xorDecode(new byte[]{},new byte[]{}), false);
                }
            }
        };
    }



}
