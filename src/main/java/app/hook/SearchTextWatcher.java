package app.hook;

import android.text.Editable;
import android.text.TextWatcher;

import app.crypto.XorCodec;

public class SearchTextWatcher implements TextWatcher {
    public final ToggleHolder holder;

    public SearchTextWatcher(ToggleHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence p1, int p2, int p3, int p4) {

    }

    @Override
    public void onTextChanged(CharSequence p1, int p2, int p3, int p4) {

    }

    @Override
    public void afterTextChanged(Editable p1) {
        String text = ToggleHolder.customText = String.valueOf(p1);
        holder.stateStore.putString(XorCodec.decode(new byte[]{}, new byte[]{}), XorCodec.decode(new byte[]{}, new byte[]{}), XorCodec.decode(new byte[]{}, new byte[]{}), text);
    }
}
