/*
 * Filters text going into a TextView through EmojiCompat, returning the source unchanged, a
 * processed copy, or the source after registering an EmojiTextWatcher. What it does depends on
 * EmojiCompat's load state, checked on every filter call.
 */
package unnamed;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.TextView;

public final class EmojiInputFilter implements InputFilter {
    public EmojiTextWatcher initCallback;
    public final TextView textView;

    public EmojiInputFilter(TextView textView) {
        this.textView = textView;
    }

    @Override // android.text.InputFilter
    public final CharSequence filter(CharSequence charSequence, int start, int end, Spanned spanned, int dstart, int dend) {
        TextView textView = this.textView;
        // In layout editor preview the text passes through untouched.
        if (textView.isInEditMode()) {
            return charSequence;
        }
        int loadState = EmojiCompat.getInstance().getLoadState();
        // State 1 processes the text, states 0 and 3 register the init callback, and any other
        // state returns the input unchanged.
        if (loadState != 0) {
            if (loadState == 1) {
                // A null source, or the view's whole current text being set into an empty field,
                // passes through without processing.
                if (dend == 0 && dstart == 0 && spanned.length() == 0 && charSequence == textView.getText() || charSequence == null) {
                    return charSequence;
                }
                // Only the inserted range [start, end) is processed and returned, so for source
                // "abc" with start 1 and end 3 just "bc" goes to EmojiCompat.
                if (start != 0 || end != charSequence.length()) {
                    charSequence = charSequence.subSequence(start, end);
                }
                return EmojiCompat.getInstance().process(charSequence, 0, charSequence.length());
            }
            if (loadState != 3) {
                return charSequence;
            }
        }
        EmojiCompat emojiCompat = EmojiCompat.getInstance();
        // The watcher is created once and reused on later registrations.
        if (this.initCallback == null) {
            this.initCallback = new EmojiTextWatcher(textView, this);
        }
        emojiCompat.registerInitCallback(this.initCallback);
        return charSequence;
    }
}
