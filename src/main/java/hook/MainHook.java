/*
 * Acts only on the host's package. It keeps the host class loader, then hooks Application.onCreate
 * so that start runs once the host application object exists. start fills static fields shared
 * across the module (host version code, the HostApi ACCOUNT value for HttpHelper, the data folder)
 * and only then installs the chat hooks. Because of that order, the hooks find those fields
 * already set when they first run.
 */
package hook;

import android.app.Application;
import android.content.pm.PackageManager;

import java.io.File;

import app.core.BuildInfo;
import app.core.HostApi;
import app.hook.MentionHooks;
import app.hook.RemoveButtonHook;
import app.hook2.ViewHookInstaller;
import app.log.ErrorLogger;
import app.net.request.HttpHelper;
import app.storage.DataStore;
import app.storage.DensityUtil;
import de.robv.android.xposed.IXposedHookLoadPackage;
import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedHelpers;
import de.robv.android.xposed.callbacks.XC_LoadPackage;

/**
 * The Xposed entry, named in assets/xposed_init. In the host's package it waits for the host
 * application to start, then sets up the module and installs its hooks.
 */
public class MainHook implements IXposedHookLoadPackage {

    @Override
    public void handleLoadPackage(XC_LoadPackage.LoadPackageParam lpparam) {
        // Every other package the framework loads is left untouched.
        if (!HostApi.PACKAGE.equals(lpparam.packageName)) {
            return;
        }
        // Set before onCreate is hooked, so the loader is already in place when start runs.
        BuildInfo.classLoader = lpparam.classLoader;
        XposedHelpers.findAndHookMethod(Application.class, "onCreate", new XC_MethodHook() {
            @Override
            protected void afterHookedMethod(MethodHookParam param) {
                // afterHookedMethod runs once the host's own onCreate has returned, so the
                // application is fully created.
                start((Application) param.thisObject);
            }
        });
    }

    public static void start(Application application) {
        try {
            BuildInfo.version = application.getPackageManager().getPackageInfo(application.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // On failure the version keeps its previous value and start carries on with the rest
            // of setup.
            ErrorLogger.logException(e, "host version not found", "MainHook");
        }
        HttpHelper.id = String.valueOf(HostApi.call(HostApi.ACCOUNT));
        // DataStore files live in a "robot" folder under the host's private files directory.
        DataStore.folder = new File(application.getFilesDir(), "robot");
        DensityUtil.track(application);
        // The three hook installers run last, after every shared field above is set.
        MentionHooks.install();
        ViewHookInstaller.installHooks();
        RemoveButtonHook.installHook();
    }
}
