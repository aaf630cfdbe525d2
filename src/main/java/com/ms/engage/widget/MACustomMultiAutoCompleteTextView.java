/*
 * Multi-line recipient field that turns picked autocomplete suggestions into chips, each an
 * ImageSpan that draws a rendered label plus a clickable span over the same text range. Which
 * setAdapter overload was called last fixes the mode. User mode works with PageItem, ContactSpan,
 * ItemListAdapter2 and ChatDataManager.selectedUsers; the other mode works with Colleague,
 * SuggestionSpan2, ContactsAdapter and ChatDataManager.selectedRecipients. A pick runs through
 * onSuggestionClicked, which appends the label and a trailing space; applySpans then turns that
 * label into a chip, and setSpannableText stores the text and recomputes spanTextLength. Tapping
 * or long-pressing a chip opens a Delete dialog, and removeSpan2 cuts a chip, the character after
 * it and its entry in the shared static map.
 */
package com.ms.engage.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.LayoutIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ui.ContactsAdapter;
import com.ms.engage.ui.ItemListAdapter2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.PageItem;

public class MACustomMultiAutoCompleteTextView extends MultiAutoCompleteTextView implements GestureDetector.OnGestureListener {

    /**
     * Kept from construction; used to inflate chip views, read colors and strings, and build
     * dialogs.
     */
    private Context mContext;

    public boolean enabled = true;
   /**
    * When true, the append paths take the cursor at the end of the text instead of the selection
    * end; resetFlags clears it on every setSpannableText.
    */
   public  boolean atEnd = false;
    /**
     * Re-entry guard: appendRecipient and appendUser chip nothing while it is true, and they hold
     * it true around their own applySpans call; removeSpan2 also holds it during a removal.
     */
    public boolean appending = false;
    /**
     * Cleared by replaceText when the superclass inserts a completion, and set back to true by
     * resetFlags.
     */
    public boolean replaceEnabled = true;
    /**
     * True only while removeSpan2 is rebuilding the text.
     */
    public boolean removing = false;
    public int lastCursor = 0;
    public int anchorOffset = 0;
    /**
     * The text must be longer than this many characters before an appended label is chipped; the
     * default 0 only rules out empty text.
     */
    public int minLength = 0;
    String pendingText = "";
    /**
     * Sum over chips of trimmed label length plus one separator, so labels "Ann" and "Bo" give 4 +
     * 3 = 7; onSuggestionClicked cuts everything after this index as the typed query.
     */
    public int spanTextLength = 0;
    /**
     * Start index of the most recently made chip, or after a removal the trimmed text length minus
     * the last chip's label length.
     */
    int lastSpanStart = 0;
    boolean busy = false;
    /**
     * Source list handed to Utility.filterNewContacts when suggestions are rebuilt in recipient
     * mode; users below plays the same role in user mode.
     */
    private ArrayList<Colleague> recipients = new ArrayList();
   private ArrayList<PageItem> users = new ArrayList();
    /**
     * Decides every cast of getAdapter(): ItemListAdapter2 when true, ContactsAdapter when false,
     * so the adapter must match the overload used.
     */
    boolean userMode = false;
   /**
    * Read only when a chip drawable is built, so changing it leaves existing chips as drawn.
    */
   boolean isDirectMessage = false;

    boolean suppressFilter = false;
    public boolean ignoreSelection = false;
    public LayoutInflater inflater;
    /**
     * Read in onCreateInputConnection to choose between the IME actions NEXT and DONE.
     */
    private boolean nextAction = true;
   /**
    * Fed from onTouchEvent; this view is its listener, so taps reach onSingleTapUp.
    */
   private GestureDetector gestureDetector;
    public boolean pendingFlag = false;

    /**
     * Single watcher instance, so the same object can be removed and re-added around programmatic
     * edits without stacking duplicates.
     */
    TextWatcher textWatcher = new SuggestionTextWatcher(this);

    public MACustomMultiAutoCompleteTextView(Context context, AttributeSet attrs,
                                            int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public MACustomMultiAutoCompleteTextView(Context context, AttributeSet attrs) {

        super(context, attrs);
        init(context);
    }

    public MACustomMultiAutoCompleteTextView(Context context) {
        super(context);
        init(context);
    }


    private void setSuppressFilter(boolean suppress) {
        this.suppressFilter = suppress;
    }

    /**
     * Only affects input connections created afterwards, since the flag is read in
     * onCreateInputConnection.
     */
    public final void setNextAction(boolean nextAction) {
        this.nextAction = nextAction;
    }

    /**
     * Installs a TextViewTokenizer bound to this view as the tokenizer the superclass uses to find
     * the term being completed.
     */
    private void useCommaTokenizer() {
        setTokenizer(new TextViewTokenizer(this));
    }

    /**
     * Shared setup for all three constructors: attaches the watcher, tokenizer, gesture detector
     * and item and long-click listeners.
     */
    private void init(Context context) {
        mContext = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        addTextChangedListener(textWatcher);
        // AutoCompleteTextView treats a threshold at or below zero as 1.
        setThreshold(0);
        useCommaTokenizer();
        // Email-style keyboard without IME suggestions, while multi-line and no horizontal
        // scrolling let chips wrap onto new lines.
        setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        setSingleLine(false);
        // NO_ENTER_ACTION is requested here but stripped again in onCreateInputConnection, so the
        // IME still shows an action key.
        setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        setHorizontallyScrolling(false);
        gestureDetector = new GestureDetector(context, this);

        setOnItemClickListener(new SuggestionItemClickListener(this));
        setOnLongClickListener(new SuggestionLongClickListener(this));
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {

        InputConnection conn = super.onCreateInputConnection(outAttrs);
        // action keeps only the action bits of imeOptions; XOR with it below clears exactly those
        // bits before NEXT or DONE is set.
        int action = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;

        // The test is bitwise, so it passes for any action value sharing a bit with
        // IME_ACTION_NEXT (5), for example DONE (6 & 5 = 4), but not for UNSPECIFIED (0) or GO
        // (2).
        if ((action & EditorInfo.IME_ACTION_NEXT) != 0) {

            outAttrs.imeOptions ^= action;

            if (this.nextAction) {
                outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
            } else {
                outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
            }
        }

        if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
            outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION;
        }

        return conn;
    }

    /**
     * Runs when a dropdown item is picked, after the superclass has called replaceText; the
     * watcher is detached for the whole method and re-added at the end.
     */
    protected final void onSuggestionClicked(int position) {

        if (this.userMode) {

            this.removeTextChangedListener(this.textWatcher);

            PageItem u = (PageItem) this.getAdapter().getItem(position);
            // Keyed by name with the email as value, which is what removeFromCache matches on
            // later.
            saveUser(u);

            // When the email passes isValidEmail2, or the map then holds more than one entry, the
            // entry just saved is removed again and no chip is added; only the list and filter are
            // reset.
            if (Utility.isValidEmail2(u.email)
                    || ChatDataManager.selectedUsers.size() > 1) {

                ChatDataManager.selectedUsers.remove(u.name);
                refreshSuggestions();
                filterSuggestions("");
            } else {

                // The trailing space is what lets the check below see a finished label and chip
                // it.
                String str = u.email + " ";

                SpannableStringBuilder editable = new SpannableStringBuilder(
                        this.getText());
                editable.append(str);

                this.setSpannableText(editable);

                String text = editable.toString().toString();

                if (!this.appending && this.minLength < text.length()
                        && !TextUtils.isEmpty(text.trim())) {

                    int cursorPos;

                    // setSpannableText has just cleared atEnd and put the selection at the end, so
                    // in the usual case cursorPos becomes text.length().
                    if (this.atEnd == true) {
                        cursorPos = text.length();
                    } else {
                        cursorPos = this.getSelectionEnd();
                    }

                    if (this.getSelectionEnd() <= 0) {
                        cursorPos = text.length();
                    }

                    if (cursorPos <= 0) {
                        cursorPos = 1;
                    }

                    // Only a label ending in a space before the cursor is chipped; cursorPos is at
                    // least 1 here, so charAt(cursorPos - 1) stays in range.
                    String last = Character.toString(text.charAt(cursorPos - 1));

                    if (last.equals(" ")) {
                        this.appending = true;
                        this.applySpans(this.getText(), cursorPos, u);
                        saveUser(u);
                        this.appending = false;
                    }
                }
            }

            if (((ItemListAdapter2) this.getAdapter()).filter != null) {
                ((ItemListAdapter2) this.getAdapter()).filter.resultsPublished = false;
            }

        } else {

            this.removeTextChangedListener(this.textWatcher);

            Colleague r = (Colleague) this.getAdapter().getItem(position);

            // Strip the typed query: with chips "Ann" and "Bo" (spanTextLength 7), text "Ann Bo
            // jo" has trimmed length 9 > 7, so characters 7 to 9 are cut, leaving "Ann Bo ".
            if (this.getText().toString().trim().length() - this.spanTextLength > 0) {

                Editable start = this.getText().replace(
                        (this.spanTextLength),
                        (this.getText().toString().length()), "");

                this.setSpannableText(new SpannableStringBuilder(start));
            }

            // Cached even when the next test skips the append, which happens for a colleague whose
            // displayName is a valid email and whose name is null or empty.
            cacheRecipient(r);
            if (!Utility.isValidEmail2(r.displayName)
                    || ((r.name != null) && (r.name.length() != 0)))
                appendRecipient(r.displayName + " ", r);
            filterSuggestions("");

            if (((ContactsAdapter) this.getAdapter()).filter != null) {
                ((ContactsAdapter) this.getAdapter()).filter.published = false;
            }
        }

        // Rebuilds the dropdown items from the source list now that the selection map has changed.
        this.refreshSuggestions();
        this.addTextChangedListener(this.textWatcher);
    }

    /**
     * Switches to user mode; the adapter must be an ItemListAdapter2, because every later
     * mode-specific call casts to it.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter,
                                                                ArrayList<PageItem> userList, boolean b) {
        super.setAdapter(adapter);
        this.users = userList;
        this.userMode = true;

    }

    /**
     * Switches to recipient mode; the adapter must be a ContactsAdapter for the same reason.
     */
    public <T extends ListAdapter & Filterable> void setAdapter(T adapter,
                                                                ArrayList<Colleague> recipients2) {
        this.userMode = false;
        super.setAdapter(adapter);
        this.recipients = recipients2;
    }

    /**
     * The superclass touch handling is not run: after forwarding to the gesture detector, the
     * cursor is forced to the trimmed length, for example 6 in "Ann Bo " (before the trailing
     * space).
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!this.isFocused()) {
            requestFocus();
        }

        if (null != this.getText().toString().trim()
                || this.getText().toString().trim().length() != 0) {
            this.gestureDetector.onTouchEvent(event);
        }
        setCursorVisible(true);
        setSelection(this.getText().toString().trim().length());

        return false;
    }

    /**
     * A selection strictly inside the text (both ends between 1 and length - 1) is moved to the
     * end, for example 4 in a length-10 text becomes 10. A selection at either end stays, except
     * 0..0 while a recipient chip exists.
     */
    @Override
    protected void onSelectionChanged(final int selStart, final int selEnd) {

        if (null != this.getText().toString().trim()
                || this.getText().toString().trim().length() != 0) {

            if (selStart == 0
                    || selStart >= this.getText().length()
                    || selEnd == 0
                    || selEnd >= this.getText().length()) {
                if (selStart == 0 && selEnd == 0
                        && this.hasSpans()) {
                    this.setCursorVisible(true);
                    // The setSelection call re-enters this method with selStart equal to the
                    // length, which lands in the branch that does nothing, so there is no loop.
                    this.setSelection(this.getText().length());
                }
            } else {
                this.setCursorVisible(true);
                this.setSelection(this.getText().length());
            }
            return;
        }
    }

    /**
     * Counts only SuggestionSpan2, the recipient-mode chip type.
     */
    private boolean hasSpans() {
        return this.getText().getSpans(0, this.getText().length(),
                SuggestionSpan2.class).length > 0;
    }

    /**
     * The superclass calls this to insert the chosen completion before the item click listener
     * fires.
     */
    @Override
    protected void replaceText(CharSequence text) {
        this.replaceEnabled = false;
        super.replaceText(text);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Enter is consumed so the multi-line field never gets a newline.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Sends the query to the filter of the current mode's adapter; it does nothing when there is
     * no adapter or filter.
     */
    void filterSuggestions(String text) {
        if (this.userMode) {
            if (this.getAdapter() != null
                    && ((ItemListAdapter2) this.getAdapter()).filter != null) {
                ((ItemListAdapter2) this.getAdapter()).filter.filter(text);
            }
        } else if (this.getAdapter() != null
                && ((ContactsAdapter) this.getAdapter()).filter != null) {
            ((ContactsAdapter) this.getAdapter()).filter.filter(text);
        }
    }

    /**
     * Called either with null from onFocusChanged or with the text and a position just past a
     * trailing space from the append paths. Only the second form builds chips, over the range from
     * startPos to cursorPos.
     */
    public final void applySpans(CharSequence text, int cursorPos, Object obj) {

        boolean rewriteText = false;

        // The focus path uses the live text and selection; with whitespace-only text it clears
        // both selection maps and stops.
        if (text == null) {

            text = this.getText();

            cursorPos = this.getSelectionEnd();

            if (cursorPos <= 0) {
                cursorPos = 1;
            }
            String tStr = this.getText().toString();
            if (TextUtils.isEmpty(tStr.trim())) {
                ChatDataManager.selectedRecipients.clear();
                ChatDataManager.selectedUsers.clear();
                this.refreshSuggestions();
                return;
            }
            rewriteText = true;
        } else {
            // The caller passes the index after the trailing space; stepping back makes cursorPos
            // the space itself, the exclusive end of the label.
            cursorPos = cursorPos - 1;
        }

        int startPos = 0;

        String str = text.toString();

        // Start of the current token: the last comma before the cursor, or 0
        int scanPos = cursorPos - 1;
        while (scanPos >= 0) {
            Character c = str.charAt(scanPos);
            if (c == ',') {
                startPos = scanPos;
                break;
            }
            scanPos = scanPos - 1;
        }

        boolean injectedSeparator = false;

        SpannableStringBuilder editable = new SpannableStringBuilder(text);

        // After setSpannableText the selection sits at the end, so this is normally false and
        // spans are searched over the whole text.
        boolean isTextSelected = (this.getSelectionEnd() < str.length());

        ClickableSpan[] spans = editable.getSpans(0, isTextSelected ? startPos
                        : (editable.length()),
                ClickableSpan.class);

        // The label starts after the furthest chip end rather than after the comma found above.
        if (spans.length > 0) {
            editable.getSpanEnd(spans[spans.length - 1]);

            int cursorStartPos = 0;
            for (int phase = 0; phase < spans.length; phase++) {
                ClickableSpan span = spans[phase];
                int next = editable.getSpanEnd(span);
                if (cursorStartPos < next) {
                    cursorStartPos = next;
                }
            }

            startPos = cursorStartPos;
            if (startPos < str.length()) {
                Character separator = str.charAt(startPos);
                if (separator == ',') {
                    startPos = startPos + 1;
                } else {
                    // When no comma follows the last chip, a space is inserted there and both
                    // positions shift by one, so the new chip never abuts the old one.
                    editable.insert(startPos, " ");
                    startPos = startPos + 1;
                    cursorPos = cursorPos + 1;
                    injectedSeparator = true;
                }
            }
        }

        if (cursorPos >= 0 && startPos >= 0) {

            if (rewriteText) {
                // Blank out plain text between the last chip and the cursor
                ClickableSpan[] oldSpans;
                if (injectedSeparator) {
                    oldSpans = editable.getSpans(startPos - 1,
                            cursorPos - 1,
                            ClickableSpan.class);

                } else {
                    oldSpans = editable.getSpans(startPos, cursorPos,
                            ClickableSpan.class);
                }

                if (oldSpans.length <= 0) {
                    if (cursorPos > startPos) {
                        editable.replace(startPos, cursorPos, " ");
                    }
                }

            } else {

                String finStr;

                // This reduces to cursorPos > startPos, a non-empty label. For a first pick "Ann
                // ": cursorPos 4 becomes 3, startPos 0, delta -4, and the chip covers 0 to 3 with
                // finStr "Ann".
                int delta = (startPos - 1) - cursorPos;

                if (Math.abs(delta) > 1) {

                    if (injectedSeparator) {
                        // Slices the original string, which lacks the inserted space, so the
                        // indices are shifted back by one.
                        finStr = str.substring(startPos - 1, cursorPos - 1);
                    } else if (isTextSelected) {
                        finStr = str;
                    } else {
                        finStr = str.substring(startPos, cursorPos);
                    }

                    String trimStr = finStr.trim();

                    // A whitespace-only label is replaced, together with its trailing space, by a
                    // single space.
                    if (trimStr.length() == 0) {
                        editable.replace(startPos, cursorPos + 1, " ");
                    } else {

                        Character last = finStr.charAt(finStr.length() - 1);
                        // With a trailing space the label is re-sliced one character earlier.
                        if (last == ' ') {

                            if ((startPos - 1) >= 0 && cursorPos - 1 >= 0) {
                                finStr = str.substring(startPos - 1, cursorPos - 1);
                            }
                        }

                        boolean chipped = false;
                        if (obj instanceof Colleague) {
                            Colleague r = (Colleague) obj;
                            // A colleague is chipped when fax is a valid email or name is
                            // non-empty; otherwise the PageItem branch is tried.
                            if ((r.fax != null) && (Utility.isValidEmail2(r.fax))
                                    || (r.name != null && r.name.length() != 0)) {
                                BitmapDrawable d = this
                                        .createChipDrawable(finStr);
                                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                ImageSpan imageSpan = new ImageSpan(d);
                                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of
                                // the chip; the image and the clickable span share one range so a
                                // tap on the drawing finds the span.
                                editable.setSpan(imageSpan, startPos, cursorPos,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                this.setMovementMethod(LinkMovementMethod
                                        .getInstance());

                                this.lastSpanStart = startPos;

                                SuggestionSpan2 span = new SuggestionSpan2(this, r);
                                editable.setSpan(span, startPos, cursorPos,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                chipped = true;
                            }
                        }
                        if (!chipped) {
                            if (obj instanceof PageItem && ((PageItem) obj).email != null) {
                                PageItem u = (PageItem) obj;
                                BitmapDrawable d = this
                                        .createChipDrawable(finStr);
                                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                                ImageSpan imageSpan = new ImageSpan(d);
                                editable.setSpan(imageSpan, startPos, cursorPos,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                                this.setMovementMethod(LinkMovementMethod
                                        .getInstance());

                                this.lastSpanStart = startPos;

                                ContactSpan contactSpan = new ContactSpan(this, u);
                                editable.setSpan(contactSpan, startPos, cursorPos,
                                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            } else {
                                // Anything that cannot be chipped has its label text removed from
                                // the editable.
                                String clenVal = this.getText().toString().replace(finStr, "");
                                editable.replace(startPos, cursorPos, "");
                            }
                        }
                    }
                }

                // Publishes the rebuilt text, which also recomputes spanTextLength and moves the
                // cursor to the end.
                this.setSpannableText(editable);

                this.appending = false;
            }
        }
    }

    /**
     * Appends a label to the text and, when it ends in a space, chips it and caches the colleague.
     * Returns the appended text as it stood before chipping.
     */
    public final String appendRecipient(CharSequence user, Colleague r) {
        SpannableStringBuilder editable = new SpannableStringBuilder(
                this.getText());

        editable.append(user);
        this.setSpannableText(editable);

        String text = editable.toString().toString();

        if (!this.appending && this.minLength < text.length()
                && !TextUtils.isEmpty(text.trim())) {

            int cursorPos;

            if (this.atEnd == true) {
                cursorPos = text.length();
            } else {
                cursorPos = this.getSelectionEnd();
            }

            if (this.getSelectionEnd() <= 0) {
                cursorPos = text.length();
            }

            // Guards charAt(cursorPos - 1) when the selection is unset.
            if (cursorPos <= 0) {
                cursorPos = 1;
            }

            String last = Character.toString(text.charAt(cursorPos - 1));

            if (last.equals(" ")) {
                this.appending = true;
                this.applySpans(this.getText(), cursorPos, r);
                cacheRecipient(r);
                this.appending = false;
            }

        }
        return text;
    }

    /**
     * Mirrors appendRecipient for user mode, caching through saveUser instead.
     */
    private String appendUser(CharSequence user, PageItem r) {
        SpannableStringBuilder editable = new SpannableStringBuilder(
                this.getText());

        editable.append(user);
        this.setSpannableText(editable);

        String text = editable.toString().toString();

        if (!this.appending && this.minLength < text.length()
                && !TextUtils.isEmpty(text.trim())) {

            int cursorPos;

            if (this.atEnd == true) {
                cursorPos = text.length();
            } else {
                cursorPos = this.getSelectionEnd();
            }

            if (this.getSelectionEnd() <= 0) {
                cursorPos = text.length();
            }

            if (cursorPos <= 0) {
                cursorPos = 1;
            }

            String last = Character.toString(text.charAt(cursorPos - 1));

            if (last.equals(" ")) {
                this.appending = true;
                this.applySpans(this.getText(), cursorPos, r);
                saveUser(r);
                this.appending = false;
            }
        }
        return text;
    }

    /**
     * Every programmatic text change goes through here: flags are reset, whitespace-only text
     * becomes "", and the cursor goes to the end.
     */
    public void setSpannableText(Spannable value) {
        resetFlags();
        this.setText(value);
        setCursorVisible(true);
        if (TextUtils.isEmpty(this.getText().toString().trim()))
            this.setText("");

        CharSequence text = this.getText().toString();
        this.setSelection(text.length());

        if (this.userMode) {

            // Spans are counted on value, the argument, not on the view's text.
            ContactSpan[] spans = value.getSpans(0, value.length(),
                    ContactSpan.class);
            // With no chips, spanTextLength is 0 and the selection map of the current mode is cleared.
            if (spans.length == 0) {
                this.spanTextLength = 0;
                if (value.length() == 0) {
                    this.setSelection(this.spanTextLength);
                }
                ChatDataManager.selectedUsers.clear();
                this.refreshSuggestions();
                return;
            }

            int total = 0;
            for (int i = 0; i < spans.length; i++) {
                ContactSpan s = spans[i];
                // Each chip adds its trimmed email length plus one separator.
                total = total + s.contact.email.toString().trim().length() + 1;
            }

            this.spanTextLength = total;

        } else {

            SuggestionSpan2[] spans = value.getSpans(0, value.length(),
                    SuggestionSpan2.class);
            if (spans.length == 0) {
                this.spanTextLength = 0;
                if (value.length() == 0) {
                    this.setSelection(this.spanTextLength);
                }
                ChatDataManager.selectedRecipients.clear();
                this.refreshSuggestions();
                return;
            }

            int total = 0;
            for (int i = 0; i < spans.length; i++) {
                SuggestionSpan2 s = spans[i];
                // Chips "Ann" and "Bo" give 4 + 3 = 7.
                total = total + s.suggestion.displayName.toString().trim().length() + 1;
            }

            this.spanTextLength = total;
        }
    }

    /**
     * Removes one chip and, when there is one, the character after it: chip 0 to 3 in "Ann " cuts
     * 0 to 4, leaving "". The span must be in the current text for spanStart and spanEnd to be
     * valid.
     */
    void removeSpan2(ClickableSpan span) {

        int spanStart = this.spanStart(span);
        int spanEnd = this.spanEnd(span);

        this.removing = true;
        this.appending = true;

        SpannableStringBuilder ssb = new SpannableStringBuilder(this.getText());

        if (this.userMode) {
            // The selection-map entry is matched by value: email in user mode, displayName
            // otherwise.
            this.removeFromCache(((ContactSpan) span).contact.email);
        } else {
            this.removeFromCache(((SuggestionSpan2) span).suggestion.displayName);
        }
        boolean reqHasSeparator = false;
        try {
            // subSequence throws when spanEnd + 1 runs past the text, as for a chip at the very
            // end with nothing after it; the separator is then left out of the cut.
            String finStr = ssb.subSequence(Math.min((spanStart), (spanEnd + 1)),
                    Math.max((spanStart), (spanEnd + 1))).toString();
            reqHasSeparator = true;
        } catch (Exception exec) {
        }
        ssb.replace(Math.min((spanStart), reqHasSeparator ? (spanEnd + 1)
                        : spanEnd),
                Math.max((spanStart),
                        !reqHasSeparator ? spanEnd : (spanEnd + 1)),
                "");

        // Detached so the watcher does not react to the rebuilt text.
        this.removeTextChangedListener(this.textWatcher);
        this.setSpannableText(ssb);
        this.addTextChangedListener(this.textWatcher);

        if (this.userMode) {
            ContactSpan[] spans = ssb.getSpans(0, ssb.length(), ContactSpan.class);
            if (spans.length > 0) {
                // With "Ann " left and chip "Ann", this gives 3 - 3 = 0.
                this.lastSpanStart = ssb
                        .toString()
                        .trim()
                        .length()
                        - spans[spans.length - 1].contact.email.length();
            }
        } else {
            SuggestionSpan2[] spans = ssb.getSpans(0, ssb.length(),
                    SuggestionSpan2.class);
            if (spans.length > 0) {
                this.lastSpanStart = ssb
                        .toString()
                        .trim()
                        .length()
                        - spans[spans.length - 1].suggestion.displayName.length();
            }
        }

        this.removing = false;
        this.appending = false;

    }

    /**
     * Renders the label in the inflated chip layout to a bitmap for an ImageSpan. The layout's
     * background must be a GradientDrawable because it is cast.
     */
    private BitmapDrawable createChipDrawable(String text) {
        TextView view = (TextView) this.inflater.inflate(LayoutIds.chipTextView, null);
        view.setText(text);
        // Direct messages, and every app type other than 6, use chipTextColor text on
        // chipBackgroundColor; otherwise the alternate text color is used, on a chipTextColor
        // background.
        if (isDirectMessage || EngageApp.loadAppType() != 6) {
            view.setTextColor(mContext.getResources().getColor(ColorIds.chipTextColor));
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    mContext.getResources().getDrawable(
                      ViewIds.chipEndIcon),
                    null);
         GradientDrawable drawable =  (GradientDrawable)view.getBackground();
         drawable.setColor(mContext.getResources().getColor(ColorIds.chipBackgroundColor));
        }else{
            view.setTextColor(mContext.getResources().getColor(ColorIds.chipAltTextColor));
            view.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    mContext.getResources().getDrawable(
                        ViewIds.chipEndIcon),
                    null);
            GradientDrawable gdDefault = (GradientDrawable)view.getBackground();
            gdDefault.setColor(mContext.getResources().getColor(ColorIds.chipTextColor));
        }
        BitmapDrawable drawable = MediaFileUtils.captureViewAsDrawable(
                mContext.getResources(), view);
        return drawable;
    }

    /**
     * Called first in setSpannableText, so atEnd and appending never survive a text replacement.
     */
    public final void resetFlags() {
        this.atEnd = false;
        this.appending = false;
        this.replaceEnabled = true;

    }

    /**
     * Iterates a clone so entries can be removed from the live static map without a
     * ConcurrentModificationException; every key whose value equals the trimmed name goes.
     */
    private void removeFromCache(String name) {
        HashMap<String, String> map = (HashMap<String, String>) (this.userMode ? ChatDataManager.selectedUsers
                .clone() : ChatDataManager.selectedRecipients.clone());

        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            if (name.trim().equals(entry.getValue())) {

                String jid = entry.getKey();

                if (this.userMode) {
                    ChatDataManager.selectedUsers.remove(jid);
                } else {
                    ChatDataManager.selectedRecipients.remove(jid);
                }
            }
        }

        if (this.userMode) {
            if (((ItemListAdapter2) this.getAdapter()).filter != null) {
                ((ItemListAdapter2) this.getAdapter()).filter.resultsPublished = false;
            }
        } else if (((ContactsAdapter) this.getAdapter()).filter != null) {
            ((ContactsAdapter) this.getAdapter()).filter.published = false;
        }
        // Rebuilds the list, re-runs the filter with an empty query and rebuilds again.
        this.refreshSuggestions();
        this.filterSuggestions("");
        this.refreshSuggestions();
        setCursorVisible(true);
        setSelection(this.getText().length());
    }

    /**
     * Replaces the adapter items with Utility's filtered view of the mode's source list; it does
     * nothing without an adapter.
     */
    public final void refreshSuggestions() {

        if (this.userMode) {
            ArrayList<PageItem> newItems = Utility.filterNewUsers(this.users);
            if (this.getAdapter() != null) {
                ((ItemListAdapter2) this.getAdapter()).setItems(newItems);
            }
        } else {
            ArrayList<Colleague> newItems = Utility.filterNewContacts(this.recipients);
            if (this.getAdapter() != null) {
                ((ContactsAdapter) this.getAdapter()).updateItems(newItems);
            }
        }
    }

    /**
     * TextView reports -1 when there is no selection; both ends are clamped to 0.
     */
    private int[] getSelectionRange() {
        int r[] = new int[]{
                this.getSelectionStart() < 0 ? 0 : this.getSelectionStart(),
                this.getSelectionEnd() < 0 ? 0 : this.getSelectionEnd()};

        return r;
    }

    /**
     * Runs on focus gain and loss alike, before the superclass; with empty text it clears both
     * selection maps.
     */
    @Override
    protected void onFocusChanged(boolean focused, int direction,
                                  Rect previouslyFocusedRect) {
        this.applySpans(null, 0, null);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    /**
     * A long press is handled as a tap, so it also opens the Delete dialog over a chip.
     */
    @Override
    public void onLongPress(MotionEvent e) {
        this.onSingleTapUp(e);
    }

   /**
    * Builds the same Delete dialog as onSingleTapUp, titled with the chip's email or displayName.
    */
   private void showDeleteDialog(ClickableSpan currentSpan) {
        String[] items = {"Delete"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        if(this.userMode){
            builder.setTitle(((ContactSpan) currentSpan).contact.email);
        }else{
            builder.setTitle(((SuggestionSpan2) currentSpan).suggestion.displayName);
        }
        builder.setItems(items, new SpanDeleteClickListener(this, currentSpan));
        builder.setOnCancelListener(new SuggestionCancelListener(this));
        builder.create().show();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    /**
     * Trailing spaces are ignored: in "Ann   " the limit is 3. A cursor at or past the limit is
     * returned unchanged; below it, the cursor steps back over spaces that no chip covers.
     */
    private int findTokenStart(int cursor) {
        Editable text = getText();
        int limit = text.length();
        while (limit >= 0) {
            if ((limit - 1) >= 0) {
                if ((nonSpaceAt(text, (limit - 1)) == -1)) --limit;
                else break;
            } else break;
        }

        if (cursor >= limit) return cursor;

        while (cursor >= 0 && (nonSpaceAt(text, cursor) == -1) && spanAt(cursor) == null) {
            --cursor;
        }
        return cursor;
    }

    /**
     * Returns pos for a non-space character and -1 for a space.
     */
    private static int nonSpaceAt(Editable text, int pos) {
        if (text.charAt(pos) != ' ') return pos;
        return -1;
    }

    /**
     * Inclusive at both ends, so for a chip over 0 to 3 a position of 3 still hits it; the first
     * matching span in getSpans order wins.
     */
    private ClickableSpan spanAt(int position) {
        Spannable text = getEditableSpannable();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        int i = 0;
        while (i < spans.length) {
            ClickableSpan span = spans[i];
            int spanStart = spanStart(span);
            int spanEnd = spanEnd(span);
            if (position >= spanStart && position <= spanEnd) {
                return span;
            }
            ++i;
        }
        return null;
    }

    private Spannable getEditableSpannable() {
        return (Spannable) getText();
    }

    private Spannable getSpannableView() {
        return getText();
    }

    private int spanStart(ClickableSpan span) {
        return getEditableSpannable().getSpanStart(span);
    }

    private int spanEnd(ClickableSpan span) {
        return getEditableSpannable().getSpanEnd(span);
    }

    /**
     * Maps the tap to a character offset and, when a chip covers it, shows a Delete dialog for
     * that chip. It returns true for any non-empty text, even when no chip was hit.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (null != this.getText().toString().trim()
                && this.getText().toString().length() != 0) {

            float x = e.getX();
            float y = e.getY();
            int off;

            if (getLayout() == null) {
                off = -1;
            } else {
                // The point is clamped into the content box and shifted by the scroll before
                // asking the layout for a line and an offset.
                y = Math.max(0.0f, y - this.getTotalPaddingTop());
                y = Math.min(this.getHeight() - this.getTotalPaddingBottom() - 1, y);
                y += getScrollY();
                int line = getLayout().getLineForVertical((int) y);
                float mX = Math.max(0.0f, x - getTotalPaddingLeft());
                mX = Math.min(getWidth() - getTotalPaddingRight() - 1, mX);
                mX += getScrollX();
                off = getLayout().getOffsetForHorizontal(line, mX);
            }

            Editable text = this.getText();
            int limit = text.length();
            // limit skips trailing spaces; taps past it keep their offset, which still hits the
            // last chip when it equals the chip's end.
            while (limit > 0) {
                if ((text.charAt(limit - 1) == ' ')) --limit;
                else break;
            }

            if (off >= limit) {
            } else {

                // Walks back over non-space characters outside chips, stopping at a space, a chip
                // or -1.
                while (off >= 0 && (text.charAt(off) == ' ' ? off : -1) == -1 && spanAt(off) == null) {
                    --off;
                }
            }

            ClickableSpan currentSpan = this.spanAt(off);

            if (currentSpan != null) {
                String[] items = {"Delete"};
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                if (this.userMode) {
                    builder.setTitle(((ContactSpan) currentSpan).contact.email);
                } else {
                    builder.setTitle(((SuggestionSpan2) currentSpan).suggestion.displayName);
                }
                builder.setItems(items, new SpanDeleteClickListener(this, currentSpan));
                builder.setOnCancelListener(new SuggestionCancelListener(this));
                builder.create().show();
            }

            return true;
        }

        return false;
    }

    /**
     * Maps a touch point to a text offset in widget, or -1 before layout.
     */
    private int offsetForPoint(TextView widget, float x, float y) {
        if (widget.getLayout() == null) {
            return -1;
        }
        y = Math.max(0.0f, y - widget.getTotalPaddingTop());
        y = Math.min(widget.getHeight() - widget.getTotalPaddingBottom() - 1, y);
        y += widget.getScrollY();
        int line = widget.getLayout().getLineForVertical((int) y);
        float mX = Math.max(0.0f, x - widget.getTotalPaddingLeft());
        mX = Math.min(widget.getWidth() - widget.getTotalPaddingRight() - 1, mX);
        mX += widget.getScrollX();
        return widget.getLayout().getOffsetForHorizontal(line, mX);
    }

    /**
     * Needs a laid-out widget, since getLayout() is used without a null check; lineForY below has
     * the same precondition.
     */
    private static int horizontalOffset(TextView widget, int line, float x) {
        x = Math.max(0.0f, x - widget.getTotalPaddingLeft());
        x = Math.min(widget.getWidth() - widget.getTotalPaddingRight() - 1, x);
        x += widget.getScrollX();
        return widget.getLayout().getOffsetForHorizontal(line, x);
    }

    /**
     * Same x clamping as horizontalOffset, without the offset lookup.
     */
    private static float clampedX(TextView widget, float x) {
        x = Math.max(0.0f, x - widget.getTotalPaddingLeft());
        x = Math.min(widget.getWidth() - widget.getTotalPaddingRight() - 1, x);
        x += widget.getScrollX();
        return x;
    }

    private static int lineForY(TextView widget, float y) {
        y = Math.max(0.0f, y - widget.getTotalPaddingTop());
        y = Math.min(widget.getHeight() - widget.getTotalPaddingBottom() - 1, y);
        y += widget.getScrollY();
        return widget.getLayout().getLineForVertical((int) y);
    }

    /**
     * Collects recipients from the chips, plus at most one typed address after them. offset is
     * each label plus a separator: "Ann" and "Bo" give 4 + 3 = 7.
     */
    public final ArrayList<Colleague> getRecipients() {

        final ArrayList<Colleague> recipients = new ArrayList<>();

        Editable text = this.getText();

        SuggestionSpan2[] spans = text.getSpans(0, text.length(), SuggestionSpan2.class);

        int offset = 0;

        for (int i = 0; i < spans.length; i++) {

            SuggestionSpan2 span = spans[i];

            offset += span.suggestion.displayName.toString().length() + 1;

            recipients.add(span.suggestion);
        }

        // Equal values mean nothing is typed after the chips.
        if (offset != this.getText().toString().trim().length()) {
            // offset must be below the length for substring. Each valid address typed in the rest,
            // separated by spaces or commas, is a recipient.
            if (offset < this.getText().toString().length()) {

                Colleague r;

                for (String suffix : this.getText().toString().substring(offset).trim().split("[\\s,]+"))
                if (Utility.isValidEmail2(suffix)) {
                    r = new Colleague("" + PrefKeys.tempIdCounter--, suffix);
                    r.fax = suffix;
                    r.presenceCode = 2;
                    r.statusLabel = "Offline";
                    r.isSelected = true;
                    r.firstName = "";
                    recipients.add(r);
                }
            }
        }
        return recipients;
    }

    /**
     * Returns the contact of each ContactSpan in span order.
     */
    private ArrayList<PageItem> getUsers() {

        final ArrayList<PageItem> users = new ArrayList<>();

        Editable text = this.getText();

        ContactSpan[] spans = text.getSpans(0, text.length(), ContactSpan.class);

        int offset = 0;

        for (int i = 0; i < spans.length; i++) {

            ContactSpan span = spans[i];

            offset = offset + span.contact.email.toString().length();

            users.add(span.contact);
        }

        return users;
    }

    /**
     * Looks the address up through ColleagueCache.findByEmail and returns its result unchanged.
     */
    protected static Colleague lookupRecipient(String contact) {
        ColleagueCache.getInstance();
        Colleague r = ColleagueCache.findByEmail(contact);

        return r;

    }

    protected static void saveRecipient(Colleague user) {
        ColleagueCache.getInstance();
        ColleagueCache.putByJid(user);
    }

    /**
     * Keyed by fax with displayName as value; a repeated fax replaces the earlier entry, and
     * removeFromCache matches on the value.
     */
    private static void cacheRecipient(Colleague recipient) {
        ChatDataManager.selectedRecipients.put(recipient.fax, recipient.displayName);
    }

    /**
     * Keyed by name with email as value; a repeated name overwrites the earlier entry.
     */
    private static void saveUser(PageItem user) {
        ChatDataManager.selectedUsers.put(user.name, user.email);

    }

    /**
     * Returns the live static map of the current mode, not a copy.
     */
    private HashMap<String, String> getCacheMap() {
        return this.userMode ? ChatDataManager.selectedUsers : ChatDataManager.selectedRecipients;
    }

    /**
     * Removes by key (fax or name), unlike removeFromCache, which matches values.
     */
    private void removeCacheEntry(String address) {
        if (this.userMode) {
            ChatDataManager.selectedUsers.remove(address);
        } else {
            ChatDataManager.selectedRecipients.remove(address);
        }
    }

    public void setIsDirectMessage(boolean isDirectMessage) {
        this.isDirectMessage = isDirectMessage;
    }

    /**
     * Non-cancelable dialog whose only button hands the range to ReplaceRangeClickListener.
     * Engage.accountType must be non-null, and "M" in any case picks the alternate message.
     */
    public final void showConfirmDialog(final int startIndex, final int endIndex) {
        String message = mContext.getString(StringIds.confirmMessage);
        if(Engage.accountType.equalsIgnoreCase("M")){
            message = mContext.getString(StringIds.confirmMessageAlt);
        }
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(
                mContext, EngageResourceIdsPrimary.dialogTheme);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(mContext.getString(StringIds.positiveButtonText), new ReplaceRangeClickListener(this, startIndex, endIndex));
        builder.create().show();
    }

    /**
     * start -1 empties the field and the recipient map. Otherwise a range starting past the text,
     * or with end <= start, is ignored; end must not exceed the length. For example, (4, 7) on
     * "Ann Bo " leaves "Ann ".
     */
    void clearRange(final int start, final int end) {
        if (start == -1) {
            this.setText("");
            ChatDataManager.selectedRecipients.clear();
            this.refreshSuggestions();
            return;
        }

        int textLength = this.getText().length();

        if (start >= textLength) {
            return;
        }

        if (end <= start) {
            return;
        }

        this.removeTextChangedListener(this.textWatcher);

        // Editable.replace edits the view's own text and returns it; it is then copied for
        // setSpannableText.
        Editable start2 = this.getText().replace(start, end, "");

        this.setSpannableText(new SpannableStringBuilder(start2));
        this.addTextChangedListener(this.textWatcher);
    }

    /**
     * ImageSpan and ClickableSpan both extend CharacterStyle, so chips are stripped before the
     * text is emptied; the selection maps are left untouched.
     */
    private void clearAllSpans() {
        final Spannable spannable = this.getText();
        int start = 0;
        int end = this.getText().length();
        final Object[] spans = spannable.getSpans(start, end, Object.class);
        for (Object span : spans) {
            if (span instanceof CharacterStyle) {
                this.getText().removeSpan(span);
            }
        }
        this.setText("");
    }
}
