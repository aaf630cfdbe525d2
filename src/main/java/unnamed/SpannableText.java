/*
 * Editable styled text that refuses character styles over link spans and finds LinkClickableSpan
 * objects by position. Each lookup asks getSpans for the whole text or a point and returns the
 * first match in the order getSpans reports.
 */
package unnamed;

import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SpannableText extends SpannableStringBuilder {
    public SpannableText(CharSequence text) {
        super(text);
    }

    /**
     * Copies the first end characters of text, with their spans, into a new builder.
     */
    private SpannableText(CharSequence text, int end) {
        super(text, 0, end);
    }

    // Character styles are not laid over existing link spans; selection marks on empty text collapse to 0.
    @Override
    public final void setSpan(Object what, int start, int end, int flags) {
        if (what instanceof CharacterStyle) {
            LinkClickableSpan[] existing = getSpans(start, end, LinkClickableSpan.class);
            if (existing != null && existing.length > 0) {
                return;
            }
        }
        // The parent's setSpan rejects positions past the text length, so on empty text a
        // selection mark at, say, 3 is moved to 0 instead of failing.
        if ((what == Selection.SELECTION_START || what == Selection.SELECTION_END) && this.length() == 0) {
            start = 0;
            end = 0;
        }
        super.setSpan(what, start, end, flags);
    }

    /**
     * Deletes leading then trailing whitespace from this text in place, one character per delete,
     * then returns a new copy; "  hi " becomes "hi" in both.
     */
    private SpannableText trimSpaces() {
        while (length() > 0 && Character.isWhitespace(charAt(0))) {
            delete(0, 1);
        }
        for (int i = length(); i > 0 && Character.isWhitespace(charAt(i - 1)); i--) {
            delete(i - 1, i);
        }
        return new SpannableText(this, length());
    }

    private List<LinkClickableSpan> getSpanList() {
        LinkClickableSpan[] spans = getSpans(0, length(), LinkClickableSpan.class);
        if (spans != null) {
            // Arrays.asList gives a fixed-size list, so callers cannot add or remove spans through
            // it.
            return Arrays.asList(spans);
        }
        return new ArrayList<>();
    }

    private LinkClickableSpan findSpanAt(int position) {
        // Queries the empty range at position; when several spans match, the first one getSpans
        // reports is returned.
        LinkClickableSpan[] spans = getSpans(position, position, LinkClickableSpan.class);
        if (spans == null || spans.length <= 0) {
            return null;
        }
        return spans[0];
    }

    private LinkClickableSpan findSpanStartingAt(int position) {
        LinkClickableSpan[] spans = getSpans(0, length(), LinkClickableSpan.class);
        if (spans != null) {
            for (LinkClickableSpan span : spans) {
                if (getSpanStart(span) == position) {
                    return span;
                }
            }
        }
        return null;
    }

    public final LinkClickableSpan findSpanEndingAt(int position) {
        LinkClickableSpan[] spans = getSpans(0, length(), LinkClickableSpan.class);
        if (spans != null) {
            for (LinkClickableSpan span : spans) {
                if (getSpanEnd(span) == position) {
                    return span;
                }
            }
        }
        return null;
    }
}
