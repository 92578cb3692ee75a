package app.hook2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.crypto.XorCodec;
import app.log.ErrorLogger;
import app.net.request.HttpHelper;
import app.reflect.ReflectHelper;
import app.storage.DensityUtil;
import app.core.BuildInfo;

import com.demo.tl_ing.R;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import java.lang.reflect.Method;
import java.util.List;

public class ViewHookInstaller {
    @SuppressLint("LongLogTag")
    public static void installHooks() {
        Class<?> cls;
        int i = BuildInfo.version;
        if (i < 3060) {
            cls = ReflectHelper.findClass(XorCodec.xorDecode(new byte[]{},new byte[]{}));
        } else if (i < 3118) {
            cls = ReflectHelper.findClass(XorCodec.xorDecode(new byte[]{}, new byte[]{}));
        } else if (i < 3700) {
            cls = ReflectHelper.findClass(XorCodec.xorDecode(new byte[]{},new byte[]{}));

        } else {
            cls = ReflectHelper.findClass(XorCodec.xorDecode(new byte[]{},new byte[]{}));

        }
        if (cls == null) {
            Log.d(XorCodec.xorDecode(new byte[]{},new byte[]{}), "" + cls);
            return;
        }
        String methodName = XorCodec.xorDecode(new byte[]{}, new byte[]{});

        Method method = XposedHelpers.findMethodExactIfExists(cls, methodName, int.class, View.class, ViewGroup.class);
        if (method == null) {
            Log.d(XorCodec.xorDecode(new byte[]{},new byte[]{}), XorCodec.xorDecode(new byte[]{},new byte[]{}) + methodName);
            return;
        }

        XC_MethodHook xcMethodHook = new XC_MethodHook() {
            @Override
            public void afterHookedMethod(MethodHookParam param) throws Throwable {
                super.afterHookedMethod(param);
                Object thisObj = param.thisObject;
                Object result = param.getResult();
                if (result instanceof RelativeLayout) {
                    RelativeLayout relativeLayout = (RelativeLayout) result;
                    List<Object> messageList = (List<Object>) ReflectHelper.getFieldValueByType(thisObj, List.class);
                    if (null == messageList) {
                        return;
                    }
                    // 获取当前位置对应的数据对象
                    Object message = messageList.get((Integer) param.args[0]);
                    // A recycled row keeps the button and label added for its earlier item: hide
                    // them until this item shows them again.
                    View oldButton = relativeLayout.findViewById(20030324);
                    if (oldButton != null) oldButton.setVisibility(View.GONE);
                    View oldLabel = relativeLayout.findViewById(512610);
                    if (oldLabel != null) oldLabel.setVisibility(View.GONE);
                    if (TokenViewHook.enabled && HttpHelper.offline) {
                        // 在android中，可以通过View的getContext()方法获取上下文
                        Context context = relativeLayout.getContext();
                        try {

                            int orientation = (Integer) ReflectHelper.getFieldValue(message.getClass(), message, XorCodec.xorDecode(new byte[]{},new byte[]{}), int.class);

                            boolean rightDisplay;
                            if (orientation == 1 || orientation == 0) {
                                rightDisplay = ((String) ReflectHelper.getFieldValue(message.getClass(), message, XorCodec.xorDecode(new byte[]{},new byte[]{}), String.class)).equals(HttpHelper.getId());
                            } else {
                                rightDisplay = (boolean) XposedHelpers.callMethod(message, XorCodec.xorDecode(new byte[]{},new byte[]{}), new Object[0]);

                            }
                            String className = message.getClass().getSimpleName();
                            if (TokenViewHook.replacements.containsKey(className)) {
                                ImageButton imageButton = relativeLayout.findViewById(20030324);
                                if (imageButton == null) {
                                    // 如果按钮不存在，创建一个新的按钮并添加到视图中
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DensityUtil.dp2px(context, 32), DensityUtil.dp2px(context, 32));
                                    imageButton = new ImageButton(context);
                                    imageButton.setImageResource(R.mipmap.ic_addone);
                                    imageButton.setId(20030324);
                                    imageButton.setTag(message);
                                    imageButton.setMaxHeight(DensityUtil.dp2px(context, 32));
                                    imageButton.setMaxWidth(DensityUtil.dp2px(context, 32));
                                    imageButton.setBackgroundColor(Color.TRANSPARENT);
                                    imageButton.setOnClickListener(new ResendClickListener());
                                    imageButton.setOnLongClickListener(LongClickHandler.instance);
                                    // 把按钮对象加入到视图中并设置参数
                                    relativeLayout.addView(imageButton, layoutParams);

                                } else {
                                    imageButton.setVisibility(View.VISIBLE);
                                    imageButton.setTag(message);
                                }
                                RelativeLayout.LayoutParams current = (RelativeLayout.LayoutParams) imageButton.getLayoutParams();
                                // 通过找到特定的子视图来设置按钮的位置，使得按钮根据视图布局的变化而变化
                                String targetLayoutName = TokenViewHook.replacements.get(className);
                                View target = null;
                                for (int child = 0; child < relativeLayout.getChildCount(); child++) {
                                    if (relativeLayout.getChildAt(child).getClass().getSimpleName().contains(targetLayoutName)) {
                                        target = relativeLayout.getChildAt(child);
                                        break;
                                    }
                                }
                                if (target != null) {
                                    int top = target.getTop();
                                    int height = target.getHeight();
                                    int heightOffset = height / 2 - DensityUtil.dp2px(context, 32) / 2;
                                    int imageTop = top + heightOffset;
                                    if (rightDisplay) {
                                        // 按钮与目标视图左边对齐，再向左移出一个按钮的宽度
                                        current.removeRule(RelativeLayout.ALIGN_LEFT);
                                        current.removeRule(RelativeLayout.ALIGN_TOP);
                                        current.removeRule(RelativeLayout.ALIGN_RIGHT);
                                        current.addRule(RelativeLayout.ALIGN_LEFT, target.getId());
                                        current.leftMargin = DensityUtil.dp2px(context, -5) - DensityUtil.dp2px(context, 32);

                                    } else {
                                        // 按钮与目标视图右边对齐，再向右移出一个按钮的宽度
                                        current.removeRule(RelativeLayout.ALIGN_LEFT);
                                        current.removeRule(RelativeLayout.ALIGN_TOP);
                                        current.removeRule(RelativeLayout.ALIGN_RIGHT);
                                        current.addRule(RelativeLayout.ALIGN_RIGHT, target.getId());
                                        current.rightMargin  = DensityUtil.dp2px(context, -5) - DensityUtil.dp2px(context, 32);
                                    }
                                    current.topMargin = imageTop + DensityUtil.dp2px(context, -5) ;
                                    imageButton.setLayoutParams(current);
                                }
                            }

                        } catch (Exception e) {
                            ErrorLogger.logException(e, "", XorCodec.xorDecode(new byte[]{},new byte[]{}));
                        }

                    }

                    if (relativeLayout == null) {
                        return;
                    }
                    if (!SettingsPanel.enabled || !HttpHelper.offline) {
                        return;
                    }
                    String className = message.getClass().getSimpleName();
                    try {

                        if (className.equals(XorCodec.xorDecode(new byte[]{},new byte[]{}))
                                || className.equals(XorCodec.xorDecode(new byte[]{},new byte[]{})) || className
                                .equals(XorCodec.xorDecode(new byte[]{},new byte[]{}))
                                || className.equals(XorCodec.xorDecode(new byte[]{}, new byte[]{}))) {
                            TextView textView = relativeLayout.findViewById(512610);
                            if (textView == null) {
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                                textView = new TextView(relativeLayout.getContext());
                                relativeLayout.addView(textView, params);
                                textView.setText(XorCodec.xorDecode(new byte[]{},new byte[]{}));
                                textView.setTextColor(Color.parseColor(XorCodec.xorDecode(new byte[]{}, new byte[]{})));
                                textView.setGravity(Gravity.CENTER);
                                textView.setId(512610);
                            }
                            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) textView.getLayoutParams();
                            params.topMargin = DensityUtil.dp2px(relativeLayout.getContext(), 6);
                            textView.setLayoutParams(params);
                            textView.setVisibility(View.VISIBLE);
                            textView.setTag(message);
                            textView.setOnLongClickListener(LongClickHandler.instance);
                        }


                    } catch (Exception e) {
                        ErrorLogger.logException(e, "", XorCodec.xorDecode(new byte[]{},new byte[]{}));
                    }
                }
            }
        };
        //插入hook
        XposedBridge.hookMethod(method, xcMethodHook);
    }
}
