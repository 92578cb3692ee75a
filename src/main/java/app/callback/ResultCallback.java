/*
 * Defines the single entry point through which each served group message reaches a handler object.
 */
package app.callback;

import app.hook.MentionHooks;

/**
 * A group-message handler. MentionHooks hands every served group message to each handler.
 */
public interface ResultCallback {
    void onResult(MentionHooks.MessageEvent event);
}
