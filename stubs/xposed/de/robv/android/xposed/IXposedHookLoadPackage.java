// Stand-in for the Xposed framework API (not served by any registry): only the members this
// module calls. XposedBridge keeps the hooks and runs them when the host stand-in calls a hooked
// method through XposedBridge.runHooked.
package de.robv.android.xposed;

import de.robv.android.xposed.callbacks.XC_LoadPackage;

public interface IXposedHookLoadPackage {
    void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) throws Throwable;
}
