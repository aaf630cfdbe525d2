/*
 * A multi-line autocomplete field in which typing a mention opens colleague suggestions, and
 * choosing one turns the typed token into a LinkClickableSpan. A MentionTokenizer finds the token,
 * a MentionTextWatcher reacts to edits, and a MentionListAdapter filters the suggestions. Every
 * cast of the text to SpannableText relies on the editable factory set in initialize. Each
 * programmatic edit is wrapped in removeWatcher and addWatcher so the watcher is not invoked for
 * it. updateSpanState moves a span through its click states, and syncSpans then restores or
 * deletes the span's text, restarting the keyboard's input when the text changed.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.text.Editable;
import android.text.Layout;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.MultiAutoCompleteTextView;

import com.ms.engage.ui.MentionListAdapter;

import java.util.ArrayList;

import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.LinkClickableSpan;
import unnamed.SpanStyleType;
import unnamed.SpannableText;
import unnamed.ViewModeType;

public class MentionMultiAutoCompleteTextView extends MultiAutoCompleteTextView implements View.OnClickListener {

	/**
	 * Chooses which formula updateDropDownOffset uses; it is set through setComposeView.
	 */
	boolean composeMode=true;
	public boolean filterPending = false;
	int selectionIndex=0;
	/** The text's length when MentionTextWatcher last looked for a mention. */
	int lastTextLength;
	public LayoutInflater inflater;
	final Object textLock = new Object();
	private Context context;
	private MentionTokenizer tokenizer;
	private OnClickListener clickListener;
	private TextWatcher watcher;

	public MentionMultiAutoCompleteTextView(Context context){
		super(context);
		// Each constructor creates the watcher before initialize registers it, and addWatcher and
		// removeWatcher attach and detach this same instance.
		watcher=new MentionTextWatcher(this);
		initialize(context);
	}

	public MentionMultiAutoCompleteTextView(Context context, AttributeSet attrs){
		super(context, attrs);
		watcher=new MentionTextWatcher(this);
		initialize(context);
	}

	public MentionMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		watcher=new MentionTextWatcher(this);
		initialize(context);
	}

	private void initialize(Context context){
		this.context = context;
		inflater = (LayoutInflater)context.getSystemService (Context.LAYOUT_INFLATER_SERVICE);

		// Set EditableFactory for our custom Editable
		MentionEditableFactory mentionEditableFactory = MentionEditableFactory.getInstance();
		setEditableFactory(mentionEditableFactory);
		// A threshold of 1 lets suggestions be requested after a single typed character of the
		// token.
		setThreshold(1);

		// Set tokenizer. the MentionTokenizer makes possible to recognize a mention.
		tokenizer = new MentionTokenizer(this);
		setTokenizer(tokenizer);
		setInputType(
				android.text.InputType.TYPE_CLASS_TEXT
				| android.text.InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
				| android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE
				);
		setSingleLine(false);
		addTextChangedListener(watcher);
		// getClickListener hands out this view, so views clicked through it arrive in onClick,
		// which reads their tag.
		clickListener=this;
	}
	/**
	 * Sets the drop-down's vertical offset so the suggestion list opens near the cursor line
	 * rather than below the whole field; it does nothing until the text has a layout.
	 */
	void updateDropDownOffset()
	{
		if(composeMode)
		{
			Layout layout = getLayout();
			if(layout == null)
				return;
			int line = layout.getLineForOffset(getSelectionStart());
			int baseLine = layout.getLineBaseline(line);

			// The drop-down is placed below the view, so subtracting the view height lifts it to
			// the cursor line's baseline: a baseline of 60 in a 200-pixel view gives -140.
			int height = baseLine - getHeight();

			setDropDownVerticalOffset(height);

		}
		else 
		{
			Layout layout = getLayout();
			if(layout == null)
				return;
			int line = layout.getLineForOffset(getSelectionStart());
			// beyond the first line, the offset is taken from the second line
			int baseLine = line>0 ? layout.getLineAscent(1) : 0;
			baseLine = baseLine + layout.getLineBaseline(line>0?1:0);
			if(line==0)
				baseLine*=2;
			int height = baseLine - getHeight();
			setDropDownVerticalOffset(height);

		}


	}
	/**
	 * Restores or removes mention text without appending the trailing space that onClick asks for.
	 */
	void syncSpans(Editable editable) {

		syncSpans(editable, false);
	}
	/**
	 * Acts only when start equals end + 1 and a mention span ends at the cursor or one character
	 * before it. The first such call only marks the span pressed. Later calls advance its click
	 * state. If the span info's state code is STATE_TWO, the state goes from STYLE_ONE to
	 * STYLE_TWO and then to STYLE_THREE; otherwise it goes straight to STYLE_THREE. syncSpans
	 * deletes the text of any span whose state is neither STYLE_ONE nor STYLE_TWO.
	 */
	void updateSpanState(int start,int end)
	{
		int selectionStart=getSelectionStart()-1;

		SpannableText spannedString=(SpannableText) super.getText();

		LinkClickableSpan span=spannedString.findSpanEndingAt(selectionStart);
		if(span==null)
			span=spannedString.findSpanEndingAt(getSelectionStart());


		boolean present=((start==end+1) && span!=null);

		if(!present) {
			return;
		}
		if(!span.isPressed())
		{
			span.setPressed(true);
			return;
		}
		int status = span.getSpanInfo().getStateCode();
		if (status==ViewModeType.STATE_TWO && span.getClickState() == SpanStyleType.STYLE_ONE){
			span.setClickState(SpanStyleType.STYLE_TWO);

		}
		else if (status==ViewModeType.STATE_TWO && span.getClickState() == SpanStyleType.STYLE_TWO){
			span.setClickState(SpanStyleType.STYLE_THREE);
		}
		else {
			span.setClickState(SpanStyleType.STYLE_THREE);
		}

	}
	private SpannableText getMentionText() {
		return (SpannableText) super.getText();

	}

	/**
	 * Runs the adapter's filter field when it is set, and otherwise its getMentionFilter().
	 * Nothing happens without an adapter, and any adapter that is set must be a MentionListAdapter
	 * or the cast throws.
	 */
	void filterAdapter(String constraint)
	{
		if (getAdapter() != null) {
			if(((MentionListAdapter)getAdapter()).filter!=null)
				((MentionListAdapter)getAdapter()).filter.filter(constraint);
			else 
				((MentionListAdapter)getAdapter()).getMentionFilter().filter(constraint);
		}
	}
	/**
	 * Gives the adapter a fresh list holding every cached colleague, after clearing the filter's
	 * hasPublished flag; later changes to the cache's list do not change this copy.
	 */
	public final void populateAdapter() {
		ArrayList<Colleague> list=new ArrayList<Colleague>();
		ColleagueCache.getInstance();
		list.addAll(ColleagueCache.colleagues);
		if (getAdapter() != null) {
			if(((MentionListAdapter)getAdapter()).filter!=null)
				((MentionListAdapter)getAdapter()).filter.hasPublished=false;
			((MentionListAdapter)getAdapter()).updateItems(list);

		}
	}
	/**
	 * Empties the adapter's items by passing a new empty list; does nothing without an adapter.
	 */
	public final void clearAdapter() {
		ArrayList<Colleague> list=new ArrayList<Colleague>();
		if (getAdapter() != null) {
			((MentionListAdapter)getAdapter()).updateItems(list);

		}
	}

	/**
	 * Checks each LinkClickableSpan against its click state. A span in STYLE_ONE or STYLE_TWO
	 * whose covered text no longer equals its own text gets that text back and is reattached over
	 * it. A span in any other state has its text deleted, the cursor is placed where that text
	 * began, and the suggestions are cleared. Each span's range is read again inside the loop, so
	 * earlier deletions leave no stale positions.
	 */
	private void syncSpans(Editable editable, boolean updateSpanStatus) {

		if (editable == null) {
			return;
		}
		getSelectionStart();
		// sync mention spans.
		LinkClickableSpan[] spans = editable.getSpans(0, editable.length(), LinkClickableSpan.class);

		boolean mentionsTextChanged = false;
		for (LinkClickableSpan span : spans) {

			int startPosition = editable.getSpanStart(span);
			int endPosition = editable.getSpanEnd(span);

			String text=editable.subSequence(startPosition, endPosition).toString(); 
			// sync each mention span according to its click state.
			switch (span.getClickState()) {
			default:
				editable.delete(startPosition, endPosition);

				setSelection(startPosition);	
				if (getAdapter() != null && ((MentionListAdapter)getAdapter()).filter!=null){
					((MentionListAdapter)getAdapter()).filter.hasPublished=false;
					clearAdapter();
				}

				mentionsTextChanged=true;	
				break;
			case SpanStyleType.STYLE_ONE:case SpanStyleType.STYLE_TWO:	

				String spanText=span.getSpanText();
				if(!spanText.equals(text))
				{
					// These range checks keep replace and setSpan from throwing when the span is
					// no longer attached (start -1) or has zero length.
					if(startPosition >= 0 && startPosition < endPosition && endPosition <= editable.length()){
						editable.replace(startPosition, endPosition, spanText);
						// The range is recomputed from the restored text: a start of 5 with a
						// 5-character span text gives an end of 10.
						endPosition=startPosition+spanText.length();
						if(endPosition>startPosition){
							if(startPosition >= 0 && endPosition > startPosition && endPosition <= editable.length()){
								editable.setSpan(span, startPosition, endPosition, SpannableText.SPAN_EXCLUSIVE_EXCLUSIVE);
							}
						}
						mentionsTextChanged=true;
					}

				}
				// When asked, one space is appended at the end of the whole text and the cursor is
				// moved after it; clearing the flag limits this to one space even when several
				// spans are synced.
				if(updateSpanStatus)
				{
					editable=editable.append(" ");
					setSelection(editable.length());
					updateSpanStatus=false;

				}		

			}

		}

		// Restarting input makes the keyboard drop its copy of the text, which these edits have
		// made stale; it is skipped when nothing changed.
		InputMethodManager imm=(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!=null && mentionsTextChanged) {
			imm.restartInput(this);

		}

	}


	final void addWatcher()
	{
		addTextChangedListener(watcher);
	}
	final void removeWatcher() {
		removeTextChangedListener(watcher);
	}
	/**
	 * Removes the span and sets it again over the same range, with the watcher off, so the view is
	 * notified of the span and redraws it. A span that is not in the text (start -1) is left
	 * alone.
	 */
	public final void reapplySpan(LinkClickableSpan lcs)
	{
		removeWatcher();
		Editable spannableString=getText();

		int start = spannableString.getSpanStart(lcs);
		int end = spannableString.getSpanEnd(lcs);

		if(start >= 0 && end > start && end <= spannableString.length()){
			spannableString.removeSpan(lcs);
			spannableString.setSpan(lcs, start, end, SpannableText.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		addWatcher();

	}
	/**
	 * Clears the pressed mark on every pressed span and reapplies each one so its look is
	 * refreshed; the watcher stays detached for the whole pass.
	 */
	public final void clearPendingSpans()
	{

		removeWatcher();

		Editable editable = getText();

		LinkClickableSpan[] spans = editable.getSpans(0, editable.length(), LinkClickableSpan.class);
		for (LinkClickableSpan span : spans) 
		{
			if(span.isPressed())
			{
				span.setPressed(false);
				reapplySpan(span);		
				// reapplySpan attaches the watcher again; it stays off until the loop ends
				removeWatcher();
			}
		}

		addWatcher();

	}	

	public void setComposeView(boolean composeView)
	{
		composeMode=composeView;
	}
	private void applyDropDownHeight(int height) {
		setDropDownHeight(height);

	}

	/**
	 * Skips a replacement that is an empty string, so choosing an empty suggestion leaves the
	 * typed text as it is; null still goes to the superclass.
	 */
	@Override
	protected void replaceText(CharSequence text) {
		if(text==null || text.length()!=0)
			super.replaceText(text);

	}
	/**
	 * Handles a click on a suggestion view tagged with a Colleague. The typed token, from its '@'
	 * to the tokenizer's token end, is replaced by the display name between spaces and wrapped in
	 * a LinkClickableSpan. One more space follows, and the suggestions close. Views without a
	 * Colleague tag, or whose colleague name equals "-100", change nothing.
	 */
	@Override 
	public void onClick(View v) {

		if(v.getTag()==null || !(v.getTag() instanceof Colleague))
		{
			return;
		}
		Colleague jabberID = (Colleague) v.getTag();
		
		if(jabberID.name.equals("-100"))
		{
			return;
		}
		if(tokenizer!=null)
		{	
			Editable editable = getEditableText();
			int end;
			int cursorIndex=getSelectionStart();
			
			// Trace of "hi @jo" with the token start minus one at index 3: index 3 is '@' and
			// index 2 is a space, so startIndex stays 3. Within one word the earliest '@' wins,
			// because each '@' found moves startIndex back to it.
			int startIndex=tokenizer.findTokenStart(editable, cursorIndex)-1;
			Character preChar=null;
			// walk back to the '@' that starts the mention
			for (int i = startIndex; i >= 0; i--) {
				Character currChar = editable.toString().charAt(i);
				if (currChar.charValue() == '@') {
					startIndex = i;
					preChar=currChar;
				} else if (preChar!=null && preChar.charValue() == '@' && (currChar.charValue() == '\n' || currChar.charValue() == ' ')) {
					startIndex = i+1;
					break;
				}
			}
			end = tokenizer.findTokenEnd(editable, cursorIndex);

		// If no usable range is found, the drop-down closes and the text is left unchanged.
		if(startIndex<0 || startIndex>=end || end > editable.length()){
			dismissDropDown();
			return;
		}

			//creating a mentionable string
			String mentionableString = " " + jabberID.displayName + " ";
			// A colleague not yet in the cache is added to it and marked not blocked.
			if(ColleagueCache.getColleague(jabberID.name)==null)
			{		
				ColleagueCache.putByJid(jabberID);	
				jabberID.isBlocked=false;
			}
			LinkClickableSpan mention = new LinkClickableSpan(getContext(), jabberID);
			// The watcher stays off for the replace, the span and the sync below, and is attached
			// again after syncSpans.
			removeWatcher();
			//replacing the chunk of characters from the edit box with the mentioning string

			editable.replace(startIndex, end, mentionableString);

			//applying the span
			end=startIndex+mentionableString.length();
			// The span covers the name and both spaces: a start of 3 and a 6-character display
			// name give a span from 3 to 11.
			if(startIndex>=0 && end>startIndex && end <= editable.length()){
				editable.setSpan(mention, startIndex, end, SpannableText.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			Selection.setSelection(editable, startIndex+mentionableString.length());
			
			

			// sync spans and append a trailing space.
			syncSpans(editable, true);
			addWatcher();

			// restart input so the keyboard picks up the changed text

			InputMethodManager imm=(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm!=null)
				imm.restartInput(this);

			// Clearing the flag and the list keeps old suggestions from coming back for the next
			// token.
			if (getAdapter() != null && ((MentionListAdapter)getAdapter()).filter!=null){
				((MentionListAdapter)getAdapter()).filter.hasPublished=false;
				clearAdapter();
			}


		}
		dismissDropDown();
	}

	/** A mention is being typed: the adapter's mention filter answers the lookups. */
	final void startMentionLookup() {
		if (getAdapter() != null && ((MentionListAdapter)getAdapter()).filter != null)
			((MentionListAdapter)getAdapter()).filter.hasPublished = true;
	}

	/** No mention is being typed: the suggestions are closed. */
	final void stopMentionLookup() {
		dismissDropDown();
	}

	public final OnClickListener getClickListener()
	{
		return clickListener;
	}
	@SuppressWarnings("unused")
	private void insertMention(Colleague jabberID) {

		if (tokenizer == null) {
			return;
		}

		Editable editable = getEditableText();
		int end;
		int cursorIndex=getSelectionStart();
		int startIndex=tokenizer.findTokenStart(editable, cursorIndex)-1;
		Character preChar=null;
		// walk back to the '@' that starts the mention
		for (int i = startIndex; i >= 0; i--) {
			Character currChar = editable.toString().charAt(i);
			if (currChar.charValue() == '@') {
				startIndex = i;
				preChar=currChar;
			} else if (preChar!=null && preChar.charValue() == '@' && (currChar.charValue() == '\n' || currChar.charValue() == ' ')) {
				startIndex = i+1;
				break;
			}
		}
		end = tokenizer.findTokenEnd(editable, cursorIndex);

		if(startIndex<0 || startIndex >= end || end >editable.length())
			return;

		//creating a mentionable string
		String mentionableString = " " + jabberID.displayName + " ";
		if(ColleagueCache.getColleague(jabberID.name)==null)
		{		
			ColleagueCache.putByJid(jabberID);	
			jabberID.isBlocked=false;
		}
		LinkClickableSpan mention = new LinkClickableSpan(getContext(), jabberID);
		removeWatcher();
		//replacing the chunk of characters from the edit box with the mentioning string
		editable.replace(startIndex, end, mentionableString);

		//applying the span
		end=startIndex+mentionableString.length();
		if(startIndex>=0 && end>startIndex && end <= editable.length()){
			editable.setSpan(mention, startIndex, end, SpannableText.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		Selection.setSelection(editable, startIndex+mentionableString.length());


		// sync spans and append a trailing space.
		syncSpans(editable, true);
		addWatcher();

		// restart input so the keyboard picks up the changed text

		InputMethodManager imm=(InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!=null)
			imm.restartInput(this);

		if (getAdapter() != null && ((MentionListAdapter)getAdapter()).filter!=null){
			((MentionListAdapter)getAdapter()).filter.hasPublished=false;
			clearAdapter();
		}


	}
}
