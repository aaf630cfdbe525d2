// Stand-in for the view-binding library's text change event (RxBinding's TextViewTextChangeEvent
// under its obfuscated name `unnamed.ckm`): b() is the view's text after the change.
package unnamed;

import android.widget.TextView;

public class ckm {

    final TextView view;
    final CharSequence text;

    ckm(TextView view, CharSequence text) {
        this.view = view;
        this.text = text;
    }

    public CharSequence b() {
        return text;
    }
}
