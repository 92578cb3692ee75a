package app.hook2;

import android.view.View;

public final class LongClickHandler implements View.OnLongClickListener {

    public static final LongClickHandler instance = new LongClickHandler();

    @Override
    public final boolean onLongClick(View view) {
        SettingsPanel.handleLongClick(view);
        return true;
    }
}
