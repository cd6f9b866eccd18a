/*
 * Forwards the emoji enable switches and input filters to a TextViewFilterHelper, but only once
 * EmojiCompat.instance exists; before that it leaves filters untouched.
 */
package unnamed;

import android.text.InputFilter;
import android.widget.TextView;

public final class EmojiTextViewHelper extends ClassNames {
    public final TextViewFilterHelper delegate;

    public EmojiTextViewHelper(TextView textView) {
        super(9);
        this.delegate = new TextViewFilterHelper(textView);
    }

    @Override
    public final void setEnabled(boolean enabled) {
        if (EmojiCompat.instance == null) {
            return;
        }
        delegate.setEnabled(enabled);
    }

    @Override
    public final void setEnabledDeferred(boolean enabled) {
        if (EmojiCompat.instance == null) {
            // Without an EmojiCompat instance only the delegate's flag is stored, skipping its
            // deferred update.
            delegate.enabled = enabled;
        } else {
            delegate.setEnabledDeferred(enabled);
        }
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        if (EmojiCompat.instance == null) {
            // Filters pass through unchanged until EmojiCompat is available.
            return filters;
        }
        return delegate.getFilters(filters);
    }
}
