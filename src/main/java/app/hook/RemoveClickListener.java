/*
 * A shared, stateless click handler that hides the clicked view's parent, so the one INSTANCE can
 * serve every remove icon.
 */
package app.hook;

import android.view.View;

public final class RemoveClickListener implements View.OnClickListener {

    public static final RemoveClickListener INSTANCE = new RemoveClickListener();

    @Override
    public void onClick(View view) {
        // The remove icon sits in the chat panel's icon bar: a click hides that bar.
        ((View) view.getParent()).setVisibility(View.GONE);
    }
}
