/*
 * Turns a click on the +1 button into a resend: the view's tag carries the message, which is
 * handed to a fresh HookBridge.
 */
package app.hook2;

import android.view.View;

import app.hook.HookBridge;

/**
 * The +1 button's click: the message in the button's tag is sent to its group again.
 */
public class ResendClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        new HookBridge().resendMessage(view.getTag());
    }
}
