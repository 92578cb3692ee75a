/*
 * A TextWatcher that acts only after the text changes: it copies the field's text into the static
 * ToggleHolder.customText and saves it through the holder's stateStore.
 */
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
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Assigning the static field first keeps it equal to the stored value; String.valueOf
        // turns a null Editable into "null" instead of throwing.
        String text = ToggleHolder.customText = String.valueOf(s);
        holder.stateStore.putString(XorCodec.decode(new byte[]{}, new byte[]{}), XorCodec.decode(new byte[]{}, new byte[]{}), XorCodec.decode(new byte[]{}, new byte[]{}), text);
    }
}
