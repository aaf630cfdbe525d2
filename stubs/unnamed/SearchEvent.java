// Stand-in for the view-binding library's text change event (RxBinding's
// TextViewTextChangeEvent, renamed `unnamed.SearchEvent` by the first commit; not served): the
// view's text after a change (a ckm). Its users read the text as text(), b() and getQueryText().
package unnamed;

import android.widget.TextView;

public final class SearchEvent extends ckm {

    SearchEvent(TextView view, CharSequence text) {
        super(view, text);
    }

    public CharSequence text() {
        return text;
    }

    public CharSequence getQueryText() {
        return text;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof SearchEvent)) return false;
        SearchEvent event = (SearchEvent) other;
        return event.view == view && event.text.toString().equals(text.toString());
    }

    @Override
    public int hashCode() {
        return 31 * System.identityHashCode(view) + text.toString().hashCode();
    }
}
