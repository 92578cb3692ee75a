// Stand-in for the Xposed framework API: the parameter handed to a module for each loaded package.
package de.robv.android.xposed.callbacks;

public final class XC_LoadPackage {
    public static final class LoadPackageParam {
        public String packageName;
        public ClassLoader classLoader;
    }
}
