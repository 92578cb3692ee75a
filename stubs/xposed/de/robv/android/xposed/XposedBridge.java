// Stand-in for the Xposed framework API. Real Xposed patches a hooked method natively; here the
// host stand-in routes its hookable methods through runHooked, which runs the registered
// callbacks around the original body.
package de.robv.android.xposed;

import android.util.Log;

import java.lang.reflect.Member;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> HOOKS = new ConcurrentHashMap<>();

    /** The body of a hooked method, run between the before and after callbacks. */
    public interface Original {
        Object call(Object thisObject, Object[] args) throws Throwable;
    }

    /**
     * Xposed returns an Unhook handle and ignores duplicate callbacks; here the callback itself
     * comes back, and a callback added twice runs twice.
     */
    public static XC_MethodHook hookMethod(Member method, XC_MethodHook callback) {
        HOOKS.computeIfAbsent(method, m -> new ArrayList<>()).add(callback);
        return callback;
    }

    public static void log(Throwable t) {
        Log.e("Xposed", "", t);
    }

    public static void unhookAll() {
        HOOKS.clear();
    }

    public static Object runHooked(Member method, Object thisObject, Object[] args, Original original) throws Throwable {
        List<XC_MethodHook> callbacks = new ArrayList<>(HOOKS.getOrDefault(method, new ArrayList<>()));
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = method;
        param.thisObject = thisObject;
        param.args = args;
        for (XC_MethodHook callback : callbacks) {
            try {
                callback.beforeHookedMethod(param);
            } catch (Throwable t) {
                log(t);
            }
            if (param.returnEarly) {
                break;
            }
        }
        if (!param.returnEarly) {
            try {
                param.setResult(original.call(thisObject, param.args));
            } catch (Throwable t) {
                param.setThrowable(t);
            }
        }
        // Xposed runs these in reverse order, and only for callbacks whose before ran; here all of
        // them run forward.
        for (XC_MethodHook callback : callbacks) {
            try {
                callback.afterHookedMethod(param);
            } catch (Throwable t) {
                log(t);
            }
        }
        if (param.getThrowable() != null) {
            throw param.getThrowable();
        }
        return param.getResult();
    }
}
