/*
 * Installs an Xposed hook that runs after a host method on an object holding a LinearLayout. When
 * the feature is on and HttpHelper.offline is set, the hook inserts a remove icon into that layout
 * and re-spaces all its icons. installHook picks the target class and parameter list from
 * BuildInfo.version, so BuildInfo must be filled in before it is called. The static enabled flag
 * is shared between the hook callback and the checkbox listener built by createCheckedListener,
 * which also saves the choice through store.
 */
package app.hook;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.demo.tl_ing.R;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Method;

import app.feature.BaseFeature;
import app.crypto.XorCodec;
import app.reflect.ReflectHelper;
import app.settings.ToastUtils;
import app.storage.DataStore;
import app.core.BuildInfo;
import app.net.request.HttpHelper;

public class RemoveButtonHook extends BaseFeature{

    /**
     * Read on every hooked call and written by the checkbox listener; being static, it is shared
     * by all instances and by the hook.
     */
    public static boolean enabled;

    /**
     * Parameter signature matched for host versions below 3964: an int, six booleans, then three
     * ints.
     */
    public static Class[] paramTypes = {int.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, int.class, int.class, int.class};

    /**
     * Signature for version 3964 and above, which has seven booleans where the other has six.
     */
    public static Class[] paramTypesAlt = {int.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, boolean.class, int.class, int.class, int.class};

    public DataStore store = new DataStore();

    /**
     * The context must be an Activity, or the cast throws ClassCastException.
     */
    public RemoveButtonHook(Context context) {
        this.activity = (Activity) context;
        this.context = context;
    }

    @SuppressLint("LongLogTag")
    public static void installHook(){
        // Each ternary branch covers a half-open version range; for example, 3200 falls in 3176 ≤
        // v < 3296, and any version below 3060 gets an empty name.
        int version = BuildInfo.version;
        // The hooked class name depends on the host app's version
        Class<?> cls = XposedHelpers.findClassIfExists(version < 3060 ? "" : version < 3118 ? XorCodec.decode(new byte[]{}, new byte[]{}) : version < 3176 ? XorCodec.decode(new byte[]{}, new byte[]{}) : version < 3296 ? XorCodec.decode(new byte[]{}, new byte[]{}) : version < 3350 ? XorCodec.decode(new byte[]{}, new byte[]{}) : version < 3466 ? XorCodec.decode(new byte[]{}, new byte[]{}) : version < 3584 ? XorCodec.decode(new byte[]{}, new byte[]{}) : version < 3640 ? XorCodec.decode(new byte[]{}, new byte[]{}) : version < 3772 ? XorCodec.decode(new byte[]{}, new byte[]{}) : version < 3964 ? XorCodec.decode(new byte[]{}, new byte[]{}) : XorCodec.decode(new byte[]{}, new byte[]{}), BuildInfo.classLoader);
        // Without the class there is nothing to hook, so it logs and returns.
        if (cls == null){ Log.d(XorCodec.decode(new byte[]{}, new byte[]{}), String.valueOf(cls));return; }
        String methodName = BuildInfo.version < 3964 ? XorCodec.decode(new byte[]{}, new byte[]{}) : XorCodec.decode(new byte[]{}, new byte[]{});
        Method method = null;
        // A lookup failure is only printed; method stays null and the check below ends the
        // install.
        try {
            method = ReflectHelper.findMethod(cls, "", Void.TYPE, BuildInfo.version < 3964 ? paramTypes : paramTypesAlt);
        }catch (Exception e){
            e.printStackTrace();
        }
        if (method == null){ Log.d(XorCodec.decode(new byte[]{}, new byte[]{}), XorCodec.decode(new byte[]{}, new byte[]{})+methodName);return; }
        XposedBridge.hookMethod(method, new XC_MethodHook() {
            @Override
            public void afterHookedMethod(MethodHookParam param) throws Throwable {
                super.afterHookedMethod(param);
                // Both flags are checked on every call, so toggling enabled takes effect without
                // reinstalling the hook.
                if (enabled && HttpHelper.offline) {
                    LinearLayout linearLayout = ReflectHelper.getObjectField(param.thisObject, XorCodec.decode(new byte[]{}, new byte[]{}), LinearLayout.class);
                    ImageView view = new ImageView(linearLayout.getContext());
                    view.setImageResource(R.mipmap.ic_remove);
                    view.setOnClickListener(RemoveClickListener.INSTANCE);

                    // Inserting at count minus one places the icon just before the last existing
                    // child.
                    linearLayout.addView(view, linearLayout.getChildCount() - 1);
                    int width = linearLayout.getResources().getDisplayMetrics().widthPixels;
                    int childCount = linearLayout.getChildCount();
                    View child = linearLayout.getChildAt(0);
                    int margin = 0;
                    // The cast assumes the bar sits in a RelativeLayout; that parent's left margin
                    // is preferred as the outer margin, and the first child's left margin is used
                    // when it is zero.
                    RelativeLayout.LayoutParams parentParams = (RelativeLayout.LayoutParams) linearLayout.getLayoutParams();
                    if (parentParams.leftMargin != 0) {
                        margin = parentParams.leftMargin;
                    } else {
                        LinearLayout.LayoutParams childParam = (LinearLayout.LayoutParams) child.getLayoutParams();
                        margin = childParam.leftMargin;
                    }
                    // The first child's height is used as the side length of every square icon.
                    int childHeight = child.getLayoutParams().height;
                    // Spread the square icons evenly across the screen width
                    int leftMargin = (width - (margin * 2) - (childHeight * childCount)) / (childCount - 1);
                    // Starting at 1 leaves the first child's params alone, so its own margin forms
                    // the left edge; each later child gets a square size, the computed gap as its
                    // left margin, and vertical centering.
                    for (int i = 1; i < childCount; i++) {
                        View tempView = linearLayout.getChildAt(i);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(childHeight, childHeight);
                        layoutParams.setMargins(leftMargin, 0, 0, 0);
                        layoutParams.gravity = Gravity.CENTER_VERTICAL;
                        tempView.setLayoutParams(layoutParams);
                    }
                }
            }
        });

    }
    @Override
    public boolean isEnabled() {
        // Returns the static flag, so every instance reports the same state.
        return enabled;
    }

    @Override
    public void refresh() {

    }

    @Override
    public CompoundButton.OnCheckedChangeListener createCheckedListener() {
        return new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Turning on shows a toast, sets the shared flag and stores true under the decoded
                // keys; the off branch mirrors this with false.
                if (isChecked) { ToastUtils.showToast(new byte[]{}, new byte[]{}, context, Toast.LENGTH_SHORT);enabled=true;store.putString(XorCodec.decode(new byte[]{}, new byte[]{}), XorCodec.decode(new byte[]{}, new byte[]{}), XorCodec.decode(new byte[]{}, new byte[]{}), true); }
                else {
                    ToastUtils.showToast(new byte[]{}, new byte[]{}, context, Toast.LENGTH_SHORT); enabled=false; store.putString(XorCodec.decode(new byte[]{}, new byte[]{}), XorCodec.decode(new byte[]{}, new byte[]{}), XorCodec.decode(new byte[]{}, new byte[]{}), false);
                }
            }
        };
    }
}
