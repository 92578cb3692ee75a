/*
 * Tracks the host's front activity through lifecycle callbacks and uses it for the clipboard and
 * toast helpers. It also converts dp to pixels and sizes a ListView to fit all its rows. track
 * must be called with the host Application before copyToClipboard or toast, because both use the
 * tracked activity, which stays null until then.
 */
package app.storage;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

/**
 * Screen helpers, and the host's activity now in front.
 */
public final class DensityUtil {
    /**
     * Static and unsynchronized; only the lifecycle callbacks, which run on the main thread, write
     * it.
     */
    private static Activity current;

    /** Follows the host's activities so that currentActivity() is the one in front. */
    public static void track(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity activity, Bundle state) {
                // Set on create as well as on resume, so an activity counts as current even before
                // it reaches the front.
                current = activity;
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityResumed(Activity activity) {
                current = activity;
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }

            public void onActivityDestroyed(Activity activity) {
                // Cleared only when the destroyed activity is still the current one, so destroying
                // a background activity keeps the front one.
                if (activity == current) {
                    current = null;
                }
            }
        });
    }

    public static Activity currentActivity() {
        return current;
    }

    public static void copyToClipboard(String text) {
        // Needs a tracked activity: while current is null, this throws NullPointerException.
        ClipboardManager clipboard = (ClipboardManager) current.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void toast(String text) {
        Toast.makeText(current, text, Toast.LENGTH_SHORT).show();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 is 4.5,
        // which becomes 5 rather than 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Makes the list as tall as all its rows, so it shows whole inside a scrolling parent. */
    public static void applyDensity(ListView list, Context context) {
        ListAdapter adapter = list.getAdapter();
        // Without an adapter, the list keeps its height.
        if (adapter == null) {
            return;
        }
        // Rows are measured at most as wide as the screen and with unlimited height, which gives
        // each row its natural height.
        int width = View.MeasureSpec.makeMeasureSpec(context.getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST);
        int height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // No recycled view is passed, so every row is built anew just for measuring.
            View row = adapter.getView(i, null, list);
            row.measure(width, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            height += row.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = list.getLayoutParams();
        if (params == null) {
            // A list that is not yet in a layout has no params, so new ones take the full width.
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        }
        // Dividers go only between rows: 3 rows of 50 px with 2 px dividers give 154 px, and an
        // empty adapter gives 0.
        params.height = height + list.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
        list.setLayoutParams(params);
    }
}
