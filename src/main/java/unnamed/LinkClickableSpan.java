package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Browser;
import android.text.Editable;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;

/**
 *
 * The Class LinkClickableSpan
 */
public class LinkClickableSpan extends ClickableSpan {

    /** The span info. */
    private SpanInfo spanInfo;

    /** The pressed. */
    private boolean pressed = false;

    /** The click state. */
    private int clickState = SpanStyleType.STYLE_ONE;

    /** The normal text color. */
    private int normalTextColor;

    /** The normal bg color. */
    private int normalBgColor;

    /** The pressed text color. */
    private int pressedTextColor;

    /** The pressed bg color. */
    private int pressedBgColor;

    /** The url. */
    private String url;

    /**
     * Instantiates a new link clickable span.
     *
     * @param context the context
     * @param spanInfo the span info
     */
    public LinkClickableSpan(Context context, SpanInfo spanInfo) {
        this.spanInfo = spanInfo;
        String mentionId		= this.spanInfo.getTitle();
        Resources resources		= context.getResources();

        // A null title gives plain-link styling with a transparent background.
        if (mentionId != null) {
            if (mentionId.equals(Engage.noneValue)) {
                this.normalTextColor = Color.WHITE;
                this.normalBgColor = resources.getColor(ColorIds.colorSelfBackground);

            } else {
                this.normalTextColor = resources.getColor(ColorIds.colorMentionText);
                this.normalBgColor = resources.getColor(ColorIds.colorMentionBackground);
            }
            this.pressedTextColor = Color.WHITE;
            this.pressedBgColor = resources.getColor(ColorIds.colorPressedBackground);
        } else {
            this.normalTextColor = resources.getColor(ColorIds.colorMentionText);
            this.normalBgColor = Color.TRANSPARENT;
            this.pressedTextColor = Color.WHITE;
            this.pressedBgColor = resources.getColor(ColorIds.colorPressedBackground);
        }
    }

    /**
     * Instantiates a new link clickable span.
     *
     * @param context the context
     * @param url the url
     */
    public LinkClickableSpan(Context context, String url) {
        this.url = url;
        Resources resources		= context.getResources();

        // The "mention" match is a substring test anywhere in the URL.
        if (this.url != null && this.url.contains("mention")) {
            // The id is the last path segment up to its first '-'. For example, "a/mention/42-x"
            // gives "42".
            String mentionId		= this.url.substring(this.url.lastIndexOf('/') + 1, this.url.length()).split("-")[0];
            if (mentionId != null && mentionId.equals(Engage.noneValue)) {
                this.normalTextColor = Color.WHITE;
                this.normalBgColor = resources.getColor(ColorIds.colorSelfBackground);

            } else {
                this.normalTextColor = resources.getColor(ColorIds.colorMentionText);
                this.normalBgColor = resources.getColor(ColorIds.colorMentionBackground);
            }
            this.pressedTextColor = Color.WHITE;
            this.pressedBgColor = resources.getColor(ColorIds.colorPressedBackground);
        } else {
            this.normalTextColor = resources.getColor(ColorIds.colorMentionText);
            this.normalBgColor = Color.TRANSPARENT;
            this.pressedTextColor = Color.WHITE;
            this.pressedBgColor = resources.getColor(ColorIds.colorPressedBackground);
        }
    }

    /**
     * onClick()
     *
     * @see android.text.style.ClickableSpan#onClick(android.view.View)
     */
    @Override
    public void onClick(View widget) {
        // A non-empty URL is opened as a link. Otherwise the widget must be a
        // MentionMultiAutoCompleteTextView, or the cast throws.
        if(url != null && url.length() > 0) {
            //Do for navigating url

            pressed = true;
            widget.invalidate();

            Uri uri = Uri.parse(url);
            Context context = widget.getContext();
            try
            {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // This extra lets a browser reuse one window for links opened from this app.
                intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                context.startActivity(intent);

            }
            catch (Exception exception)
            {
                // A failed launch, such as no app handling the URI, is only logged, and the
                // pressed state is still reset below.
                ErrorLogger.log(exception);
            }
            // The pressed state lasts only while this method runs.
            pressed = false;
            widget.invalidate();
        } else {
            //Do for mention
            MentionMultiAutoCompleteTextView textView = (MentionMultiAutoCompleteTextView)widget;
            Editable editable = textView.getText();
            if (editable == null)
                return;

            // The caret is moved to the end of this span.
            textView.setSelection(editable.getSpanEnd(this));
            // Pending spans are cleared only when the span goes from unpressed to pressed.
            if (!pressed)
                textView.clearPendingSpans();
            pressed = !pressed;

            textView.reapplySpan(this);
        }
    }

    /**
     * updateDrawState()
     *
     * @see android.text.style.CharacterStyle#updateDrawState(android.text.TextPaint)
     */
    @Override
    public void updateDrawState(TextPaint ds) {
        int textColor;
        int linkBgColor;
        if (pressed) {
            textColor = pressedTextColor;
            linkBgColor = pressedBgColor;
            ds.setColor(textColor);
            ds.bgColor = linkBgColor;
        } else {
            textColor = normalTextColor;
            linkBgColor = normalBgColor;
            ds.setColor(textColor);
            ds.bgColor = linkBgColor;
        }
        // Underline is removed in both states.
        ds.setUnderlineText(false);
    }

    /**
     * Gets the span info.
     *
     * @return the span info
     */
    public final SpanInfo getSpanInfo() {
        return spanInfo;
    }

    /** The item the span stands for (a mentioned colleague). */
    public final Object getValue() {
        return spanInfo;
    }

    /**
     * Checks if is pressed.
     *
     * @return true, if is pressed
     */
    public final boolean isPressed() {
        return pressed;
    }

    /**
     * Sets the pressed.
     *
     * @param pressed the new pressed
     */
    public final void setPressed(boolean pressed) {
        this.pressed = pressed;
    }

    /**
     * Gets the click state.
     *
     * @return the click state
     */
    public final int getClickState() {
        return clickState;
    }

    /**
     * Sets the click state.
     *
     * @param clickState the new click state
     */
    public final void setClickState(int clickState) {
        this.clickState = clickState;
    }

    /**
     * Gets the span text.
     *
     * @return the span text
     */
    public final String getSpanText() {
        // spanInfo is set only by the SpanInfo constructor. Spans built from a URL have no span
        // info here.
        return spanInfo.getTextForState(clickState);
    }

    /**
     * Sets the normal text color.
     *
     * @param normalTextColor the new normal text color
     */
    private void setNormalTextColor(int normalTextColor) {
        this.normalTextColor = normalTextColor;
    }

    /**
     * Sets the normal bg color.
     *
     * @param normalBgColor the new normal bg color
     */
    private void setNormalBgColor(int normalBgColor) {
        this.normalBgColor = normalBgColor;
    }

    /**
     * Sets the pressed text color.
     *
     * @param pressedTextColor the new pressed text color
     */
    private void setPressedTextColor(int pressedTextColor) {
        this.pressedTextColor = pressedTextColor;
    }

    /**
     * Sets the pressed bg color.
     *
     * @param pressedBgColor the new pressed bg color
     */
    private void setPressedBgColor(int pressedBgColor) {
        this.pressedBgColor = pressedBgColor;
    }

    /**
     * Gets the url.
     *
     * @return the url
     */
    private String getUrl() {
        return url;
    }

}
