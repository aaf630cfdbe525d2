/*
 * Turns picked contacts, groups and office locations into chips in an editable field, and keeps
 * ChatDataManager's shared selection maps in step with them. A chip is a label followed by one
 * space; the label is covered by an ImageSpan that draws a rendered bitmap and by a RecipientSpan
 * or ContactSpan2 that holds the item. Click handlers cut typed text after lastChipIndex and
 * append the label through appendContactText or appendLocationText, which call the format methods
 * to add the spans. They then record the item in textMapA, textMapB or locationMap. Taps and long
 * presses find a chip to remove, and most rewrites go through setSpannableText, which recomputes
 * lastChipIndex.
 */
package com.ms.engage.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.invitecontacts.InviteContactsExpandableAdapter;
import com.ms.engage.ui.ContactListAdapter2;
import com.ms.engage.ui.ContactRecyclerAdapter;
import com.ms.engage.ui.LocationAdapterLite;
import com.ms.engage.ui.TeamShareAdapter;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.Contact;
import unnamed.ErrorLogger;
import unnamed.OfficeLocationModelLite;
import unnamed.Node;
import unnamed.PageItem;
import unnamed.VisibilityListener;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Listens to its own GestureDetector. onSingleTapUp and onLongPress act on chips, onDown, onScroll
 * and onFling return false, and onShowPress does nothing. The isLocation and isDirectMessage flags
 * decide which span type, shared map, adapter and filter each method uses.
 */
public class OCCustomMultiAutoCompleteTextView extends EditText implements android.view.GestureDetector.OnGestureListener{
	public boolean allowChips = true;
	/**
	 * When true, the append methods take the caret to be the end of the text instead of the
	 * current selection end. resetFlags, which setSpannableText runs on every rewrite, sets it
	 * back to false.
	 */
	public boolean cursorAtEnd = false;
	/**
	 * appendContactText and appendLocationText only try to turn appended text into a chip while
	 * this is false. The removal methods hold it true until they finish, and resetFlags inside
	 * setSpannableText clears it.
	 */
	public boolean suppressChange = false; // Suppress change during format
	public boolean pendingCommit = true;
	/**
	 * True only while removeContactChip or removeLocationChip is rewriting the text; both clear it
	 * before returning.
	 */
	public boolean replacingChip = false;
	/**
	 * Set by deleteRange before it rewrites the text, and set back to true by resetFlags.
	 */
	public boolean restoreText = true;
	/**
	 * Chooses the action that onCreateInputConnection puts on the keyboard: NEXT when true, DONE
	 * when false.
	 */
	private boolean imeNextAction;
	public int pendingSelection = 0;
	public int lastFocusIndex = 0;
	/**
	 * The append methods only try chip formatting when the text, appended label included, is
	 * longer than this many characters. At 0, any non-blank text qualifies.
	 */
	public int minTextLength = 0;
	String placeholder = "";
	private VisibilityListener countChangeListener;
	/**
	 * Offset where text typed after the chips begins. Click handlers delete everything from here
	 * to the end before appending a new chip, and getPendingText reads the typed query from here.
	 * setSpannableText recomputes it as the sum over chips of trimmed label length plus one for
	 * the separator, so chips 'Ann' and 'Bob Lee' give 4 + 8 = 12.
	 */
	public int lastChipIndex = 0;
	/**
	 * Start offset of the most recent chip. The format methods set it when they create a chip, and
	 * the removal methods set it from the last remaining chip.
	 */
	int chipStartIndex = 0;
	private GestureDetector gestureDetector;   // Handles touch events on text
	boolean hasPendingChip = false;
	private int maxChips;
	public LayoutInflater inflater;
	/**
	 * Filled by the setData overloads and setCustomAdapter. applyFilter and the add and remove
	 * entry methods test these adapters in a fixed order and act only on the first non-null one,
	 * so if several are set on one view, the later ones are left untouched by those methods.
	 */
	InviteContactsExpandableAdapter inviteContactsAdapter;
	ContactRecyclerAdapter directAdapter;
	TeamShareAdapter customAdapter;
	ContactListAdapter2 groupAdapter;
	private LocationAdapterLite locationAdapter;
	private Node selectedItem;
	/**
	 * Items offered by the attached adapter. The setData overloads for the invite and group
	 * adapters keep the caller's list object itself. setCustomAdapter and the
	 * ContactRecyclerAdapter overload instead clear this list and copy the entries in.
	 */
	private ArrayList<Node> contactList = new ArrayList<>();
	private ArrayList<OfficeLocationModelLite> locationList = new ArrayList<>();
	boolean isDirectMessage = false;
	public boolean keepSpaces = false;
	public boolean keepCommas = false;
	public boolean keepRestrict = false;
	/**
	 * Location mode: chips use ContactSpan2 over OfficeLocationModelLite items, entries go to
	 * ChatDataManager.locationMap, and the location adapter's filter is used.
	 */
	boolean isLocation = false;
	private ArrayList<TextWatcher> textWatchers = null;
	boolean editingChip = false;
	/**
	 * True only while setSpannableText is replacing the text. During that window, applyFilter
	 * hands an empty query to the location and team filters instead of the given input.
	 */
	private boolean skipFilterText = false;
	/**
	 * Attached once in initView. Programmatic edits remove it before changing the text and add it
	 * back afterwards. TextView keeps watchers in a list, and adding the same watcher twice
	 * registers it twice, so each re-add is preceded by a remove to keep it registered once.
	 */
	TextWatcher chipTextWatcher = new AutoCompleteTextWatcher(this);

	public final void setEditingChip(boolean editingChip) {
		this.editingChip = editingChip;
	}

	/**
	 * All three constructors defer to initView, so the view is set up the same whether it is built
	 * in code or inflated from XML, with or without a default style.
	 */
	public OCCustomMultiAutoCompleteTextView(Context context) {
		super(context);
		initView(context);
	}

	public OCCustomMultiAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}


	public OCCustomMultiAutoCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}
	/**
	 * Kept for dialogs, string lookups and the resources read in createChipDrawable.
	 */
	private Context context;
	private void initView(Context context){
		this.context = context;

		// Used by createChipDrawable to inflate the layout that it renders into each chip bitmap.
		inflater = (LayoutInflater)context.getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
		addTextChangedListener(chipTextWatcher);
		// Multi-line email-style input without suggestions, so addresses can be typed and chips
		// can wrap. onKeyDown still swallows Enter, so a key event never inserts a line break.
		setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		setSingleLine(false);
		// IME_FLAG_NO_ENTER_ACTION is set here, but onCreateInputConnection removes it from the
		// EditorInfo it hands to the keyboard.
		setImeOptions(EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI);

		// Text wraps at the view edge instead of scrolling sideways, so a long row of chips flows
		// onto further lines.
		setHorizontallyScrolling(false);
		// Routes the touches passed in by onTouchEvent to this view's OnGestureListener methods.
		gestureDetector = new GestureDetector(context, this);
		// A LongClickConsumer built on this view receives View long clicks. Long presses on chips
		// reach onLongPress through the gesture detector instead.
		setOnLongClickListener(new LongClickConsumer(this));
	}

	/**
	 * Rewrites the keyboard's action after the superclass has filled outAttrs; the connection
	 * itself is returned unchanged.
	 */
	@Override
	public InputConnection onCreateInputConnection (EditorInfo outAttrs) {
	    InputConnection conn = super.onCreateInputConnection(outAttrs);
	    // IME_MASK_ACTION isolates the action bits: for imeOptions 0x10000005 (NO_EXTRACT_UI plus
	    // NEXT), action is 5.
	    int action = outAttrs.imeOptions & EditorInfo.IME_MASK_ACTION;
	    // The test is bitwise, so any action value sharing a bit with IME_ACTION_NEXT (5) enters
	    // here. In the example, XOR with 5 leaves 0x10000000, and OR with DONE (6) gives
	    // 0x10000006 when imeNextAction is false.
	    if ((action & EditorInfo.IME_ACTION_NEXT) != 0) {
	      outAttrs.imeOptions ^= action; // Awkward but necessary to clear the enum
	      if (imeNextAction) {
	        outAttrs.imeOptions |= EditorInfo.IME_ACTION_NEXT;
	      } else {
	        outAttrs.imeOptions |= EditorInfo.IME_ACTION_DONE;
	      }
	    }
	    // initView sets IME_FLAG_NO_ENTER_ACTION. Clearing it lets the keyboard show the action
	    // chosen above on its Enter key instead of a plain newline key.
	    if ((outAttrs.imeOptions & EditorInfo.IME_FLAG_NO_ENTER_ACTION) != 0) {
	      outAttrs.imeOptions &= ~EditorInfo.IME_FLAG_NO_ENTER_ACTION; // Turn flag off
	    }
	    return conn;
	}

	/**
	 * Toggles a contact from the invite adapter. An unselected contact with a valid email in fax
	 * becomes a chip and a textMapA entry; any other level-0 click removes that contact's chip.
	 * Null nodes and nodes of other levels are ignored.
	 */
	private void onInviteItemClick(int groupPosition, int childPosition){
		Node node = inviteContactsAdapter.getChildItem(groupPosition,childPosition);
		if(node!=null && node.level ==0){
			removeTextChangedListener(chipTextWatcher);
			Contact userTagProxy = (Contact)node;

			// The textMapA key is the contact's fax value. A contact whose fax is already a key
			// counts as selected and goes to the removal branch below, as does one whose fax is
			// null or fails isValidEmail2.
			if(userTagProxy != null && userTagProxy.fax != null && Utility.isValidEmail2(userTagProxy.fax) && ChatDataManager.textMapA.get(userTagProxy.fax)==null){
				// Typed text after the last chip is cut before the chip is appended. With 'Ann Bo'
				// and lastChipIndex 4, trimmed length 6 minus 4 is 2, so offsets 4 to 6 are
				// replaced by nothing, leaving 'Ann '. Editable.replace edits the view's text in
				// place, and setSpannableText then rewrites it and recomputes lastChipIndex.
				if(getText().toString().trim().length()-lastChipIndex > 0){
					Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
					SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
					setSpannableText(spanTest);
				}
				// When textMapA holds exactly one entry, the contact is recorded before its text
				// is appended. Otherwise the text is appended first and the contact is recorded
				// after.
				if(ChatDataManager.textMapA.size() == 1){
					addContactEntry(userTagProxy);
					appendContactText(userTagProxy.displayName.trim()+" ",userTagProxy);
				}
				else{
					appendContactText(userTagProxy.displayName.trim()+" ",userTagProxy);
					addContactEntry(userTagProxy);
				}
				// Typed text now starts right after the new chip's trailing space.
				lastChipIndex = getText().toString().length();
			}
			else {
				if(getText().toString().trim().length()-lastChipIndex > 0){
					Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
					SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
					setSpannableText(spanTest);
				}
				// findContactSpan returns null when no chip carries this contact's fax, and
				// removeContactChip then does nothing. The pending text has been cut either way.
				removeContactChip(findContactSpan(userTagProxy));
			}

			// The filter is cleared so the list shows all items again after a pick.
			if(inviteContactsAdapter!=null){
				inviteContactsAdapter.notifyDataSetChanged();
				applyFilter("");
			}
			{
				new StringBuilder().append("handleItemUserClick lastChipIndex ::").append(lastChipIndex);
			}
			// The steps above also remove and add the watcher. Remove-then-add here leaves it
			// registered once.
			removeTextChangedListener(chipTextWatcher);
			addTextChangedListener(chipTextWatcher);
		}
	}

	/**
	 * Looks up the node at position in customAdapter and hands level-0 contacts to
	 * onContactItemClick, passing tag as that method's position. A tag of 0 therefore clears the
	 * text and textMapA before adding this contact. Null nodes and other levels are ignored.
	 */
	public final void selectCustomItem(int position, int tag){
		Node node = customAdapter.getEntry(position);
    	if(node!=null){
    		if(node.level ==0){
    			Contact userTagProxy = (Contact)node;
    			onContactItemClick(userTagProxy,tag);
    		}
		}
	}

	/**
	 * Toggles a group chip keyed by group.name in textMapB. A group not yet in the map is appended
	 * as a chip; one already there has its chip removed. The watcher is detached at the start so
	 * these text edits are not reported to it.
	 */
	public final void onGroupItemClick(PageItem group,int position){
		removeTextChangedListener(chipTextWatcher);
		if(group!=null && ChatDataManager.textMapB.get(group.name)==null){
			if(getText().toString().trim().length()-lastChipIndex > 0){
				Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
				SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
				setSpannableText(spanTest);
			}
			// The item at position 0 replaces the whole selection: textMapB is emptied and the
			// text cleared before its chip is added, so it ends up as the only chip in the text.
			if(position == 0){
				ChatDataManager.textMapB.clear();
				setText("");
				appendContactText(group.title.trim()+" ",group);
				addGroupEntry(group);
			}
			else if(ChatDataManager.textMapB.size() == 1){
				addGroupEntry(group);
				appendContactText(group.title.trim()+" ",group);
			}
			else{
				appendContactText(group.title.trim()+" ",group);
				addGroupEntry(group);
			}
			// Typed text will start after this chip's trailing space.
			lastChipIndex = getText().toString().length();
		}
		else{
			if(getText().toString().trim().length()-lastChipIndex > 0){
				Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
				SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
				setSpannableText(spanTest);
			}
			// Also reached with a null group. findContactSpan then returns null and nothing is
			// removed.
			removeContactChip(findContactSpan(group));
		}

		// Only the ContactRecyclerAdapter is refreshed here, and only when one was set through its
		// setData overload.
		if(directAdapter!=null){
			applyFilter("");
			directAdapter.refresh();
		}
		{
			new StringBuilder().append("handleItemUserClick lastChipIndex ::").append(lastChipIndex);
		}
		removeTextChangedListener(chipTextWatcher);
		addTextChangedListener(chipTextWatcher);
	}

	/**
	 * Same toggle as onGroupItemClick, for office locations. Selection is keyed by getId() in
	 * ChatDataManager.locationMap, chips are ContactSpan2 spans built by appendLocationText, and
	 * position 0 replaces every location chip.
	 */
	public final void onLocationItemClick(OfficeLocationModelLite location,int position){
		removeTextChangedListener(chipTextWatcher);
		if(location!=null && ChatDataManager.locationMap.get(location.getId())==null){
			if(getText().toString().trim().length()-lastChipIndex > 0){
				Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
				SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
				setSpannableText(spanTest);
			}
			if(position == 0){
				ChatDataManager.locationMap.clear();
				setText("");
				appendLocationText(location.getName().trim()+" ",location);
				addLocationEntry(location);
			}
			else if(ChatDataManager.locationMap.size() == 1){
				addLocationEntry(location);
				appendLocationText(location.getName().trim()+" ",location);
			}
			else{
				appendLocationText(location.getName().trim()+" ",location);
				addLocationEntry(location);
			}
			lastChipIndex = getText().toString().length();
		}
		else{
			if(getText().toString().trim().length()-lastChipIndex > 0){
				Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
				SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
				setSpannableText(spanTest);
			}
			// findLocationSpan matches by id ignoring case and returns null for a null location;
			// removeLocationChip then does nothing.
			removeLocationChip(findLocationSpan(location));
		}

		if(locationAdapter!=null){
			applyFilter("");
			locationAdapter.notifyDataSetChanged();
		}

		{
			new StringBuilder().append("handleItemLocationClick lastChipIndex ::").append(lastChipIndex);
		}
		removeTextChangedListener(chipTextWatcher);
		addTextChangedListener(chipTextWatcher);
	}

	/**
	 * Toggles a contact chip for the team list. Compared with onInviteItemClick, position 0 clears
	 * the text and textMapA first. There is also no branch on the map's size: the text is always
	 * appended before the entry is recorded.
	 */
	public final void onContactItemClick(Node node,int position){
		if(node!=null && node.level ==0){
			Contact userTagProxy = (Contact)node;
			removeTextChangedListener(chipTextWatcher);
			if(userTagProxy.fax != null && Utility.isValidEmail2(userTagProxy.fax) && ChatDataManager.textMapA.get(userTagProxy.fax)==null){
				if(getText().toString().trim().length()-lastChipIndex > 0){
					Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
					SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
					setSpannableText(spanTest);
				}
				if(position == 0){
					ChatDataManager.textMapA.clear();
					setText("");
					appendContactText(userTagProxy.displayName.trim()+" ",userTagProxy);
					addContactEntry(userTagProxy);
				}
				else{
					appendContactText(userTagProxy.displayName.trim()+" ",userTagProxy);
					// Set between the append and the record step. addContactEntry does not touch
					// the text, so the value still holds when it returns.
					lastChipIndex = getText().toString().length();
					addContactEntry(userTagProxy);
				}
			}
			else {
				if(getText().toString().trim().length()-lastChipIndex > 0){
					Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
					SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
					setSpannableText(spanTest);
				}
				removeContactChip(findContactSpan(userTagProxy));
			}
			// customAdapter is refreshed and its filter reset only if setCustomAdapter supplied
			// one.
			if(customAdapter!=null){
				customAdapter.refresh();
		    	applyFilter("");
			}
			removeTextChangedListener(chipTextWatcher);
			addTextChangedListener(chipTextWatcher);
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	/**
	 * In direct-message mode, a tap on a chip removes it straight away. In every other mode the
	 * tap is handed to onLongPress, which asks before deleting. The tap is reported as consumed
	 * except when the field is empty in direct-message mode.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		if(isDirectMessage){
			if(getText().toString().trim()==null||getText().toString().length()==0){
				return false;
			}
    		// offsetForPoint gives -1 before layout. findChipBoundary keeps -1, and
    		// findContactChipAt finds no chip at -1 because every span starts at 0 or later.
    		int offset = offsetForPoint(this, e.getX(), e.getY());
    		RecipientSpan touched = findContactChipAt(findChipBoundary(offset));

    		if(touched != null){
    			String userId="";
    			// The id checked below comes from Contact.name for level 0 and PageItem.name for
    			// level 1. Any other level leaves it empty, which still allows removal.
    			if(touched.item.level ==0){
    				userId = ((Contact)touched.item).name;
    			}
    			else if(touched.item.level ==1){
    				userId = ((PageItem)touched.item).name;
    			}
        		// A chip whose item name is "-12" is never removed by a tap.
        		if(!userId.equals("-12")){
					removeContactChip(touched);
				}
    		}
		}
		else{
			onLongPress(e);
		}
		return true;
  	}

  	@Override
  	public boolean onTouchEvent(MotionEvent event) {
  		if (!isFocused())   requestFocus();
  		if(getText().toString().trim()!=null||getText().toString().trim().length()!=0){
  		gestureDetector.onTouchEvent(event);
  		}
  		setCursorVisible(true);
  		setFocusableInTouchMode(true);
  		setSelection(getText().toString().trim().length());
  		return true;
  	}

  	@Override
  	protected void onSelectionChanged(int start, int end) {
  		if(getText().toString().trim()!=null||getText().toString().trim().length()!=0)
  		{
  		// Keep the cursor after the chips
  		if(start!=0&&start<getText().length()&&end!=0&&end<getText().length()){
  			showCursor();
  			setSelection(getText().length());
  		}
  		else if(start==0&&end==0&&hasChips()){
  			showCursor();
  			setSelection(getText().length());
  		}
  		}
  	}

  	//=================================
	// Cursor Logic
	//=================================
    void showCursor() {
    	setCursorVisible(true);
    }
  	/**
  	 * Counts RecipientSpan only, so location chips (ContactSpan2) do not count here.
  	 */
  	private boolean hasChips() {
  		return getText().getSpans(0, getText().length(), RecipientSpan.class).length > 0;
  	}

  	//=================================
  	// Action Key
  	//=================================
  	@Override
  	public boolean onKeyDown(int keyCode, KeyEvent event) {
  		if (keyCode == KeyEvent.KEYCODE_ENTER) {
  			return true;
  		}
  		return super.onKeyDown(keyCode, event);
  	}

  	/**
  	 * Invite-list mode: stores the caller's list object and the adapter that supplies nodes to
  	 * onInviteItemClick.
  	 */
  	public void setData(InviteContactsExpandableAdapter adapter,final ArrayList<Node> contactList){
  		this.contactList = contactList;
		this.inviteContactsAdapter = adapter;
  	}

  	/**
  	 * Team-share mode: clears the current list and copies the caller's entries in. It keeps the
  	 * adapter used by selectCustomItem, the direct-message filter and refreshes.
  	 */
  	public void setCustomAdapter(TeamShareAdapter adapter,final ArrayList<? extends Node> contactList2){
  		this.contactList.clear();
  		this.contactList.addAll(contactList2);
  		this.customAdapter = adapter;
  	}
  	/**
  	 * Group-list mode: keeps the caller's list object and the adapter read by
  	 * onContactListItemClick.
  	 */
  	public void setData(ContactListAdapter2 adapter,final ArrayList<Node> contactList){
  		this.contactList = contactList;
  		this.groupAdapter = adapter;
  	}

  	/**
  	 * Copies the PageItem entries into the current list and keeps the adapter refreshed by
  	 * onGroupItemClick.
  	 */
  	public void setData(ContactRecyclerAdapter adapter,final List<PageItem> contactList){
  		this.contactList.clear();
  		this.contactList.addAll(contactList);
  		this.directAdapter = adapter;
  	}

	/**
	 * Location-mode data: both references are stored as given. The adapter may be null; location
	 * clicks then update the text and map without any list refresh.
	 */
	public void setData(@Nullable LocationAdapterLite adapter, @NotNull ArrayList<OfficeLocationModelLite> locationList) {
		this.locationAdapter = adapter;
		this.locationList = locationList;
	}

  	/**
  	 * Handles a click in the grouped contact list. Level-0 nodes toggle a contact chip and return
  	 * early, level-1 nodes toggle a group chip, and null nodes or other levels are ignored.
  	 */
  	public final void onContactListItemClick(int groupPosition, int childPosition){
  		Node node = groupAdapter.getChildItem(groupPosition, childPosition);
    	if(node!=null){
    		if(node.level ==0){
				removeTextChangedListener(chipTextWatcher);
				Contact userTagProxy = (Contact)node;
				// Looser than the other contact handlers: a non-null fax is still required, but a
				// non-empty name is enough when fax fails isValidEmail2. The textMapA key is still
				// the fax value.
				if(userTagProxy != null && userTagProxy.fax != null && ( Utility.isValidEmail2(userTagProxy.fax) || (userTagProxy.name != null && userTagProxy.name.length() != 0) )&& ChatDataManager.textMapA.get(userTagProxy.fax)==null){
					if(getText().toString().trim().length()-lastChipIndex > 0){
						Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
						SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
						setSpannableText(spanTest);
					}
					if(ChatDataManager.textMapA.size() == 1){
						addContactEntry(userTagProxy);
						appendContactText(userTagProxy.displayName.trim()+" ",userTagProxy);
					}
					else{
						appendContactText(userTagProxy.displayName.trim()+" ",userTagProxy);
						addContactEntry(userTagProxy);
					}
					lastChipIndex = getText().toString().length();
				}
				else {
					if(getText().toString().trim().length()-lastChipIndex > 0){
						Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
						SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
						setSpannableText(spanTest);
					}
					removeContactChip(findContactSpan(userTagProxy));
				}

				// The same refresh and filter reset follow both the add and the remove branch.
				if(groupAdapter!=null){
					groupAdapter.notifyDataSetChanged();
					applyFilter("");
				}
				{
					new StringBuilder().append("handleItemUserClick lastChipIndex ::").append(lastChipIndex);
				}
				removeTextChangedListener(chipTextWatcher);
				addTextChangedListener(chipTextWatcher);
				// Returning here keeps a level-0 node out of the group branch below.
				return;
			}
    		if(node.level ==1){
    			removeTextChangedListener(chipTextWatcher);
    			PageItem group = (PageItem)node;
				// Selection is keyed by the group's name in textMapB; a name already present sends
				// the click to removal.
				if(group!=null && ChatDataManager.textMapB.get(group.name)==null){
					if(getText().toString().trim().length()-lastChipIndex > 0){
						Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
						SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
						setSpannableText(spanTest);
					}
					if(ChatDataManager.textMapB.size() == 1){
						addGroupEntry(group);
						appendContactText(group.title.trim()+" ",group);
					}
					else{
						appendContactText(group.title.trim()+" ",group);
						addGroupEntry(group);
					}
					lastChipIndex = getText().toString().length();
				}
				else{
					if(getText().toString().trim().length()-lastChipIndex > 0){
						Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
						SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
						setSpannableText(spanTest);
					}
					removeContactChip(findContactSpan(group));
				}

				if(groupAdapter!=null){
					groupAdapter.notifyDataSetChanged();
					applyFilter("");
				}
				{
					new StringBuilder().append("handleItemUserClick lastChipIndex ::").append(lastChipIndex);
				}
				removeTextChangedListener(chipTextWatcher);
				addTextChangedListener(chipTextWatcher);
			}
    	}
  	}

  	/**
  	 * Single entry point for replacing the text. It resets the format flags, swaps the text with
  	 * the watcher detached, and moves the caret to the end. It then recomputes lastChipIndex from
  	 * the chip spans of the argument, not of getText(). When the argument holds no chips of the
  	 * current kind, it also empties the shared maps and refreshes the attached adapter, so no
  	 * entry stays recorded without a chip.
  	 */
  	public void setSpannableText(Spannable spannable){

  		resetFlags();
  		skipFilterText = true;  // Skip filter when text sent in
  		removeTextChangedListener(chipTextWatcher);
  		setText(spannable);
  		// Whitespace-only text is replaced by an empty string, so a lone separator left after the
  		// last chip is removed disappears.
  		if(TextUtils.isEmpty(getText().toString().trim())){
  			setText("");
  		}
  		skipFilterText = false;
  		addTextChangedListener(chipTextWatcher);
  		setCursorVisible(true);
  		// The caret goes to the full length, after any trailing separator.
  		setSelection(getText().toString().length());

  		if(isLocation){
  			// In location mode only ContactSpan2 chips count; RecipientSpan chips are ignored.
  			ContactSpan2[] last = spannable.getSpans(0, spannable.length(), ContactSpan2.class);
  			if(last.length==0){
  				lastChipIndex = 0;
  				// The caret only needs moving to 0 when the field is empty; otherwise it stays at
  				// the end set above.
  				if(spannable.length()==0){
  						setSelection(lastChipIndex);
  				}
  				// Only the location map is cleared in this mode; textMapA and textMapB keep their
  				// entries.
  				ChatDataManager.locationMap.clear();
  				if(locationAdapter!=null)
  				{
  					locationAdapter.notifyDataSetChanged();
					if(TextUtils.isEmpty(getText().toString().trim())){
						applyFilter("");
					}
  				}
  				// The count listener hears about an empty field only when the argument is empty,
  				// not when it still holds typed text without chips.
  				if (countChangeListener!=null&&spannable.length()==0) {
					countChangeListener.onVisible();
				}
  			}
  			else{
  				// Assumes chips sit back to back from offset 0, each followed by one separator.
  				// Location chips 'HQ' and 'North' give 3 + 6 = 9.
  				int totalLength = 0;
  				for(ContactSpan2 contactText : last){
  					String input = contactText.contact.getName().trim();
  					totalLength += input.length()+1;
  				}
  				lastChipIndex = totalLength;
  				{
  					new StringBuilder().append("setSpannableTextlastChipIndex::").append(lastChipIndex);
  				}
  			}
  		}
  		else{
  		// Outside location mode, only RecipientSpan chips count.
  		RecipientSpan[] last = spannable.getSpans(0, spannable.length(), RecipientSpan.class);
  		if(last.length==0){
  			lastChipIndex = 0;
  			if(spannable.length()==0){
  					setSelection(lastChipIndex);
  			}
  			// No contact or group chip remains, so all three maps are emptied, locationMap
  			// included, even if typed text without chips remains.
  			ChatDataManager.textMapA.clear();
  			ChatDataManager.textMapB.clear();
  			ChatDataManager.locationMap.clear();
  			// Direct-message mode refreshes only the team adapter. Otherwise the first non-null of
  			// the invite, group and direct adapters is notified.
  			if(isDirectMessage){
  				if(customAdapter!=null){
  					customAdapter.refresh();
					if(TextUtils.isEmpty(getText().toString().trim())){
						applyFilter("");
					}
  				}
			}
  			else{
  				if(inviteContactsAdapter!=null)
  				{
  					inviteContactsAdapter.notifyDataSetChanged();
  					if(TextUtils.isEmpty(getText().toString().trim())){
	  					applyFilter("");
  					}
  				}
  				else if(groupAdapter!=null)
  				{
  					groupAdapter.notifyDataSetChanged();
  					if(TextUtils.isEmpty(getText().toString().trim())){
	  					applyFilter("");
  					}
  				}
  				else if(directAdapter!=null){
  					directAdapter.notifyDataSetChanged();
  					if(TextUtils.isEmpty(getText().toString().trim())){
	  					applyFilter("");
  					}
  				}
  			}
  			if (countChangeListener!=null&&spannable.length()==0) {
				countChangeListener.onVisible();
			}
  		}
  		else{
  			// Chip labels are trimmed display names for contacts and titles for groups. A span of
  			// any other level adds only 1, for its separator.
  			int totalLength = 0;
  			for(RecipientSpan contactText : last){
        		String chipText="";
        		if(contactText.item.level ==0){
        			chipText = ((Contact)contactText.item).displayName;
        		}
        		else if(contactText.item.level ==1){
        			chipText = ((PageItem)contactText.item).title;
        		}
        		String input = chipText.trim();
				totalLength += input.length()+1;
			}
			lastChipIndex = totalLength;
			{
				new StringBuilder().append("setSpannableTextlastChipIndex::").append(lastChipIndex);
			}
  		}
  		}
  	}

	/**
	 * Deletes one chip and the character after it, rewrites the text, and then drops the matching
	 * map entry. A null span is ignored, so callers can pass a lookup result straight in.
	 */
	public final void removeContactChip(RecipientSpan toDelete) {
	    if (toDelete != null) {

				// Key and value for removeChipEntries: display name and name for a contact, title
				// and name for a group. type stays -1 for other levels, which removes no text-map
				// entry.
				String toDeleteKey ="";
				String toDeleteValue = "";
				int type = -1;
				if(toDelete.item.level ==0){
					toDeleteKey = ((Contact)toDelete.item).displayName;
					toDeleteValue = ((Contact)toDelete.item).name;
					type = 0;
				}
				else if(toDelete.item.level ==1){
					toDeleteKey = ((PageItem)toDelete.item).title;
					toDeleteValue = ((PageItem)toDelete.item).name;
					type = 1;
				}

    		// Offsets are read from the live text before it is copied.
    		int start = spanStartOf((ClickableSpan)toDelete);
	      int end = spanEndOf((ClickableSpan)toDelete);

	      replacingChip = true;
	      suppressChange = true;    // Suppress change checking

	      // Edits go to a copy; the view's text is replaced only once, through setSpannableText.
	      SpannableStringBuilder strBuilder = new SpannableStringBuilder(getText());
	      // Also remove the character following the chip when there is one
	      boolean hasNextChar = false;
	      // subSequence throws when end+1 passes the text length, which is how a chip with nothing
	      // after it is detected. In 'Ann Bob ', chip 'Bob' spans 4 to 7 and end+1 is 8, so 4 to 8
	      // is cut and 'Ann ' remains. In 'Ann Bob' the probe throws and only 4 to 7 is cut, again
	      // leaving 'Ann '.
	      try {
	    	  strBuilder.subSequence(Math.min(start, end+1), Math.max(start, end+1)).toString();
	    	  hasNextChar = true;
	      } catch (Exception e) {
	      }
		strBuilder.replace(Math.min(start,(hasNextChar?(end+1):end)), Math.max(start,(hasNextChar?(end+1):end)), "");
		// an INCLUSIVE_EXCLUSIVE span outlives its text as an empty span: it no longer counts as a chip
		strBuilder.removeSpan(toDelete);
		  removeTextChangedListener(chipTextWatcher);
	      // Recomputes lastChipIndex. When this was the last chip, it also empties the shared maps
	      // and notifies the adapter.
	      setSpannableText(strBuilder);
		  // setSpannableText has already re-added the watcher; remove-then-add keeps a single
		  // registration.
		  removeTextChangedListener(chipTextWatcher);
		  addTextChangedListener(chipTextWatcher);

	      // Spans are read from the local copy that setSpannableText installed, and the last
	      // element returned is taken as the latest chip.
	      RecipientSpan[] last = strBuilder.getSpans(0, strBuilder.length(), RecipientSpan.class);
	      if(last.length>0){
	          RecipientSpan lastObj = last[last.length-1];
	          String input = "";
	          if(lastObj.item.level ==0){
	  			input = ((Contact)lastObj.item).displayName;
	  		}
	  		else if(lastObj.item.level ==1){
	  			input = ((PageItem)lastObj.item).title;
	  		}
			// Start of that chip, taking it to end the trimmed text. For remaining 'Ann Bob ' with
			// last chip 'Bob', 7 - 3 = 4.
			chipStartIndex = strBuilder.toString().trim().length() - input.length();
	      }
		else{
			// No chip is left, so the count listener is told, as it is on every add and remove of
			// an entry.
			if (countChangeListener!=null) {
				countChangeListener.onVisible();
			}
		}
		  // Runs after the rewrite. When the last chip went, setSpannableText has already emptied
		  // the maps, so nothing is left to match here.
		  removeChipEntries(toDeleteKey,type,toDeleteValue);
	      // Both flags are dropped only after the map entries are gone.
	      replacingChip = false;
	      suppressChange = false;

	    }
  	}

  	/**
  	 * Location counterpart of removeContactChip: cuts the ContactSpan2 chip and the character
  	 * after it, rewrites the text, and drops the entry keyed by the location id. Passing type -1
  	 * makes removeChipEntries look only at locationMap, which it reads only in location mode.
  	 */
  	public final void removeLocationChip(ContactSpan2 toDelete) {
  	    if (toDelete != null) {

  			String toDeleteKey ="";
  			String toDeleteValue = "";
  			toDeleteKey = toDelete.contact.getName();
			toDeleteValue = toDelete.contact.getId();
      		int start = spanStartOf((ClickableSpan)toDelete);
  	      int end = spanEndOf((ClickableSpan)toDelete);

  	      replacingChip = true;
  	      suppressChange = true;    // Suppress change checking

  	      SpannableStringBuilder strBuilder = new SpannableStringBuilder(getText());
  	      // Also remove the character following the chip when there is one
  	      boolean hasNextChar = false;
  	      try {
  	    	  strBuilder.subSequence(Math.min(start, end+1), Math.max(start, end+1)).toString();
  	    	  hasNextChar = true;
  	      } catch (Exception e) {
  	      }
  		strBuilder.replace(Math.min(start,(hasNextChar?(end+1):end)), Math.max(start,(hasNextChar?(end+1):end)), "");
  		strBuilder.removeSpan(toDelete);
  		  removeTextChangedListener(chipTextWatcher);
  	      setSpannableText(strBuilder);
  		  removeTextChangedListener(chipTextWatcher);
  		  addTextChangedListener(chipTextWatcher);

  	      ContactSpan2[] last = strBuilder.getSpans(0, strBuilder.length(), ContactSpan2.class);
  	      if(last.length>0){
  	          ContactSpan2 lastObj = last[last.length-1];
  	          String input = "";
  	  		input = (lastObj.contact).getName();

  			chipStartIndex = strBuilder.toString().trim().length() - input.length();
  	      }
  		else{
			if (countChangeListener!=null) {
				countChangeListener.onVisible();
			}
		}
  		  removeChipEntries(toDeleteKey,-1,toDeleteValue);

  	      replacingChip = false;
  	      suppressChange = false;

  	    }
    	}

	/**
	 * Builds a dialog titled with the chip's label. Its single Delete item goes to a
	 * SpanRemoveClickListener holding this view and the span, and cancelling goes to a
	 * DialogCancelListener2. onLongPress builds the same dialog inline.
	 */
	private void showContactDialog(RecipientSpan strBuilder){
		String[] items = new String[]{"Delete"};
		final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		String viewHeader = "";
		if(strBuilder.item.level ==0){
			viewHeader = ((Contact)strBuilder.item).displayName;
		}
		else if(strBuilder.item.level ==1){
			viewHeader = ((PageItem)strBuilder.item).title;
		}
		dialog.setTitle(viewHeader);
		dialog.setItems(items, new SpanRemoveClickListener(this,strBuilder));
		dialog.setOnCancelListener(
				new DialogCancelListener2(this)
				);

		dialog.create().show();
	}

	/**
	 * Location version: the delete action is a positive button labelled from
	 * StringIds.chip_dialog_action, handled by a DialogItemClickListener that holds the span.
	 */
	private void showLocationDialog(ContactSpan2 strBuilder){
		String[] items = new String[]{"Delete"};
		final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
		dialog.setTitle(strBuilder.contact.getName());
		dialog.setPositiveButton(StringIds.chip_dialog_action, new DialogItemClickListener(this, strBuilder));
		dialog.setOnCancelListener(
				new DialogCancelListener(this)
				);
		dialog.create().show();
	}

	/**
	 * Any exception from the removal is logged through ErrorLogger rather than thrown, and the
	 * dialog is dismissed in every case.
	 */
	final void deleteLocationChip(ContactSpan2 span, DialogInterface dialogInterface) {
		try {
			removeLocationChip(span);
		} catch (Exception e) {
			ErrorLogger.log(e);
		}
		dialogInterface.dismiss();
	}

	/**
	 * Same caret placement as the rest of the class: visible, and after the last character.
	 */
	final void moveCursorToEnd() {
		setCursorVisible(true);
		setSelection(getText().length());
	}

	/**
	 * Sends a query to the filter of the adapter for the current mode. Location and direct-message
	 * modes look at one adapter only. Otherwise the first non-null of the invite, group, direct
	 * and custom adapters is used. skipFilterText turns the query into an empty string only for
	 * the location and team filters.
	 */
	void applyFilter(String input) {
		if(isLocation) {
			if (locationAdapter != null) {
				locationAdapter.getFilter().filter(((skipFilterText) ? "" : input));
			}
		}else if(isDirectMessage){
			if(customAdapter!=null){
				customAdapter.getTeamFilter().filter(((skipFilterText)?"":input));
			}
		}
		else{
			if(inviteContactsAdapter!=null){
				inviteContactsAdapter.getContactsFilter().filter(input);
			}
			else if(groupAdapter!=null){
				groupAdapter.getNameFilter().filter(input);
			}
			else if(directAdapter!=null){
				directAdapter.getContactFilter().filter(input);
			}
			else if(customAdapter!=null){
				customAdapter.getTeamFilter().filter(((skipFilterText)?"":input));
			}
		}
	}

	/**
	 * Wraps the label just appended before the caret in an ImageSpan and a RecipientSpan, for
	 * level-0 contacts or level-1 groups, and writes the result through setSpannableText. With a
	 * non-null input, the caret is taken to sit after the label's trailing space. The new chip
	 * starts where the last existing chip and its separator end. A null input works on the current
	 * text, and null nodes or other levels do nothing.
	 */
	public final void formatChip(CharSequence input, int caretPosition, Node node){
		if(node!=null){
			if(node.level ==0){
				Contact chipData = (Contact)node;
				CharSequence text;
				String strText;
				boolean fromCurrentText;
				// No input: the method works on the view's own text and selection, with the caret
				// at least 1. Blank text just empties textMapA.
				if(input == null) {
					text = getText();
					caretPosition = getSelectionEnd();
					if (caretPosition <= 0)
						caretPosition = 1;
					strText = getText().toString();
					if(TextUtils.isEmpty(strText.trim())){
						ChatDataManager.textMapA.clear();
				        return;
					}
					fromCurrentText = true;
				} else {
					text = input;
					strText = input.toString();
					// Steps back over the trailing space the append methods add, so the caret sits
					// at the end of the label.
					caretPosition--;
					fromCurrentText = false;
				}

				// Position of the last comma before the caret, or 0
				int lastSpace = caretPosition - 1;
				// For 'Ann' with caret 3, the scan tries 2, 1 and 0, reaches -1 and settles on 0,
				// since no comma is present.
				while(true) {
					if(lastSpace < 0) {
						lastSpace = 0;
						break;
					}
					if(Character.valueOf(strText.charAt(lastSpace)).charValue() == ',') {
						break;
					}
					lastSpace--;
				}
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				// False in the usual case, where setSpannableText has put the caret at the end;
				// spans are then searched over the whole text. Otherwise they are searched only up
				// to the comma found above.
				boolean selectionTillEnd = (this.getSelectionEnd() < strText.length()) ? true:false;

				// Searching for ClickableSpan finds the RecipientSpan of each existing chip. The
				// ImageSpans are not ClickableSpans and are skipped.
				ClickableSpan[] spans = style.getSpans(0,selectionTillEnd ? lastSpace : style.length(),ClickableSpan.class);

				int styleStartOfRemovableSpan = 0;
				boolean isSpaceCharacterPresent = false;
				if(spans.length > 0) {
					ClickableSpan lastSpan = spans[spans.length-1];
					int spanEndIndex = style.getSpanEnd(lastSpan);
					int maximumRemovableSpanEnd = 0;
					// The largest end offset among existing chips, which is where the new label
					// begins.
					for(int i=0; i < spans.length; ++i) {
						spanEndIndex = style.getSpanEnd(spans[i]);
						if(maximumRemovableSpanEnd < spanEndIndex) {
							maximumRemovableSpanEnd = spanEndIndex;
						}
					}

					// A comma after the last chip is stepped over. Any other character gets a
					// space inserted into style in front of it, shifting the new label and caret
					// right by one. strText keeps the old offsets, so when that space was
					// inserted, the substrings below use tokenStart and caretPosition-1.
					if(maximumRemovableSpanEnd < strText.length()) {
						char nextChar = strText.charAt(maximumRemovableSpanEnd);
						if(Character.valueOf(nextChar).charValue() == ',') {
							maximumRemovableSpanEnd += 1;
						} else {
							style.insert(maximumRemovableSpanEnd, " ");
							maximumRemovableSpanEnd += 1;
							caretPosition += 1;
							isSpaceCharacterPresent = true;
						}
					}

					styleStartOfRemovableSpan = maximumRemovableSpanEnd;
				}

				if(caretPosition >= 0 && styleStartOfRemovableSpan >= 0) {

					// Null-input path: when no chip lies between the last chip's end and the
					// caret, and text is there, that stretch is replaced in style by one space.
					// The method returns here, before the setSpannableText call below.
					if(fromCurrentText) {
						ClickableSpan[] pendingSpans = isSpaceCharacterPresent
								? style.getSpans(styleStartOfRemovableSpan - 1, caretPosition - 1, ClickableSpan.class)
								: style.getSpans(styleStartOfRemovableSpan, caretPosition, ClickableSpan.class);
						if(pendingSpans.length <= 0 && caretPosition > styleStartOfRemovableSpan) {
							style.replace(styleStartOfRemovableSpan, caretPosition, " ");
						}
						return;
					}
					// One before the label start, so -1 for the first chip. The label must reach
					// more than one step from here: for the first chip 'Ann' with caret 3, |-1 -
					// 3| is 4, so it becomes a chip.
					int tokenStart = styleStartOfRemovableSpan - 1;
					if(Math.abs(tokenStart-caretPosition) > 1) {
						String newToken;
						if (isSpaceCharacterPresent) {
							newToken = strText.substring(tokenStart, caretPosition-1);
						}
						else {
							// The label is read from the original text: 'Ann' for 'Ann ' with
							// label start 0 and caret 3.
							newToken = strText.substring(styleStartOfRemovableSpan, caretPosition);
						}

						// A blank label is replaced, together with the character at the caret, by
						// a single space.
						if(newToken.trim().length() == 0) {
							style.replace(styleStartOfRemovableSpan, caretPosition + 1, " ");
						} else {
							// A label ending in a space is read again, one position earlier, from
							// the original text.
							if(newToken.charAt(newToken.length() - 1) == ' ' && tokenStart >= 0 && caretPosition -1 >= 0){
								newToken = strText.substring(tokenStart, caretPosition-1);
							}
							// A contact becomes a chip only with a non-null fax that is a valid
							// email or a non-empty name. Otherwise the label text is deleted from
							// style.
							if(chipData.fax != null && ( Utility.isValidEmail2(chipData.fax) || (chipData.name != null && chipData.name.length() != 0) )) {
							BitmapDrawable bm = createChipDrawable(newToken);
							bm.setBounds(0, 0, bm.getIntrinsicWidth(), bm.getIntrinsicHeight());
							// SPAN_INCLUSIVE_EXCLUSIVE: text inserted at the chip's start joins
							// it, while text typed after it stays outside. Both spans cover the
							// same range, from label start to caret, so the trailing space stays
							// plain text.
							style.setSpan(new ImageSpan(bm), styleStartOfRemovableSpan, caretPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							// LinkMovementMethod is what lets a TextView route clicks to
							// ClickableSpans such as RecipientSpan.
							setMovementMethod(LinkMovementMethod.getInstance());
				            chipStartIndex = styleStartOfRemovableSpan;
							style.setSpan(new RecipientSpan(this, chipData), styleStartOfRemovableSpan, caretPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							} else {
								getText().toString().replace(newToken, "");
				                style.replace(styleStartOfRemovableSpan, caretPosition,"");
							}
						}
					}

					// Writes the result and recomputes lastChipIndex; for 'Ann ' with a chip from
					// 0 to 3, that gives 4.
					setSpannableText(style);
					suppressChange = false;
				}
				return;
			}
			// Same steps as the contact branch, for a PageItem group; only the validity test
			// differs.
			if(node.level ==1){
				PageItem chipData = (PageItem)node;
				CharSequence text;
				String strText;
				boolean fromCurrentText;
				if(input == null) {
					text = getText();
					caretPosition = getSelectionEnd();
					if (caretPosition <= 0)
						caretPosition = 1;
					strText = getText().toString();
					if(TextUtils.isEmpty(strText.trim())){
						ChatDataManager.textMapB.clear();
				        return;
					}
					fromCurrentText = true;
				} else {
					text = input;
					strText = input.toString();
					caretPosition--;
					fromCurrentText = false;
				}

				// Position of the last comma before the caret, or 0
				int lastSpace = caretPosition - 1;
				while(true) {
					if(lastSpace < 0) {
						lastSpace = 0;
						break;
					}
					if(Character.valueOf(strText.charAt(lastSpace)).charValue() == ',') {
						break;
					}
					lastSpace--;
				}
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				boolean selectionTillEnd = (this.getSelectionEnd() < strText.length()) ? true:false;

				ClickableSpan[] spans = style.getSpans(0,selectionTillEnd ? lastSpace : style.length(),ClickableSpan.class);

				int styleStartOfRemovableSpan = 0;
				boolean isSpaceCharacterPresent = false;
				if(spans.length > 0) {
					ClickableSpan lastSpan = spans[spans.length-1];
					int spanEndIndex = style.getSpanEnd(lastSpan);
					int maximumRemovableSpanEnd = 0;
					for(int i=0; i < spans.length; ++i) {
						spanEndIndex = style.getSpanEnd(spans[i]);
						if(maximumRemovableSpanEnd < spanEndIndex) {
							maximumRemovableSpanEnd = spanEndIndex;
						}
					}

					if(maximumRemovableSpanEnd < strText.length()) {
						char nextChar = strText.charAt(maximumRemovableSpanEnd);
						if(Character.valueOf(nextChar).charValue() == ',') {
							maximumRemovableSpanEnd += 1;
						} else {
							style.insert(maximumRemovableSpanEnd, " ");
							maximumRemovableSpanEnd += 1;
							caretPosition += 1;
							isSpaceCharacterPresent = true;
						}
					}

					styleStartOfRemovableSpan = maximumRemovableSpanEnd;
				}

				if(caretPosition >= 0 && styleStartOfRemovableSpan >= 0) {

 					// Same null-input handling as in the contact branch, returning before any
 					// rewrite.
 					if(fromCurrentText) {
 						ClickableSpan[] pendingSpans = isSpaceCharacterPresent
 								? style.getSpans(styleStartOfRemovableSpan - 1, caretPosition - 1, ClickableSpan.class)
 								: style.getSpans(styleStartOfRemovableSpan, caretPosition, ClickableSpan.class);
 						if(pendingSpans.length <= 0 && caretPosition > styleStartOfRemovableSpan) {
 							style.replace(styleStartOfRemovableSpan, caretPosition, " ");
 						}
 						return;
 					}
					int tokenStart = styleStartOfRemovableSpan - 1;
					if(Math.abs(tokenStart-caretPosition) > 1) {
						String newToken;
						if (isSpaceCharacterPresent) {
							newToken = strText.substring(tokenStart, caretPosition-1);
						}
						else {
							newToken = strText.substring(styleStartOfRemovableSpan, caretPosition);
						}

						if(newToken.trim().length() == 0) {
							style.replace(styleStartOfRemovableSpan, caretPosition + 1, " ");
						} else {
							if(newToken.charAt(newToken.length() - 1) == ' ' && tokenStart >= 0 && caretPosition -1 >= 0){
								newToken = strText.substring(tokenStart, caretPosition-1);
							}
							// A group becomes a chip only when its title is non-null and
							// non-empty.
							if(chipData.title != null && chipData.title.length()>0 ) {
							BitmapDrawable bm = createChipDrawable(newToken);
							bm.setBounds(0, 0, bm.getIntrinsicWidth(), bm.getIntrinsicHeight());
							style.setSpan(new ImageSpan(bm), styleStartOfRemovableSpan, caretPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							setMovementMethod(LinkMovementMethod.getInstance());
				            chipStartIndex = styleStartOfRemovableSpan;
							style.setSpan(new RecipientSpan(this, chipData), styleStartOfRemovableSpan, caretPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							} else {
								getText().toString().replace(newToken, "");
				                style.replace(styleStartOfRemovableSpan, caretPosition,"");
							}
						}
					}

					// Writes the group chip; lastChipIndex then counts its trimmed title plus one.
					setSpannableText(style);
					suppressChange = false;
				}
				return;
			}
		}
	}



	/**
	 * Location version of formatChip, with the same offset handling, producing an ImageSpan and a
	 * ContactSpan2 for the location.
	 */
	private void formatLocationChip(CharSequence input, int caretPosition, OfficeLocationModelLite node){
		if(node!=null){

				OfficeLocationModelLite chipData = node;
				CharSequence text;
				String strText;
				boolean fromCurrentText;
				if(input == null) {
					text = getText();
					caretPosition = getSelectionEnd();
					if (caretPosition <= 0)
						caretPosition = 1;
					strText = getText().toString();
					if(TextUtils.isEmpty(strText.trim())){
						ChatDataManager.textMapA.clear();
				        return;
					}
					fromCurrentText = true;
				} else {
					text = input;
					strText = input.toString();
					caretPosition--;
					fromCurrentText = false;
				}

				// Position of the last comma before the caret, or 0
				int lastSpace = caretPosition - 1;
				while(true) {
					if(lastSpace < 0) {
						lastSpace = 0;
						break;
					}
					if(Character.valueOf(strText.charAt(lastSpace)).charValue() == ',') {
						break;
					}
					lastSpace--;
				}
				SpannableStringBuilder style = new SpannableStringBuilder(text);
				boolean selectionTillEnd = (this.getSelectionEnd() < strText.length()) ? true:false;

				ClickableSpan[] spans = style.getSpans(0,selectionTillEnd ? lastSpace : style.length(),ClickableSpan.class);

				int styleStartOfRemovableSpan = 0;
				boolean isSpaceCharacterPresent = false;
				if(spans.length > 0) {
					ClickableSpan lastSpan = spans[spans.length-1];
					int spanEndIndex = style.getSpanEnd(lastSpan);
					int maximumRemovableSpanEnd = 0;
					for(int i=0; i < spans.length; ++i) {
						spanEndIndex = style.getSpanEnd(spans[i]);
						if(maximumRemovableSpanEnd < spanEndIndex) {
							maximumRemovableSpanEnd = spanEndIndex;
						}
					}

					if(maximumRemovableSpanEnd < strText.length()) {
						char nextChar = strText.charAt(maximumRemovableSpanEnd);
						if(Character.valueOf(nextChar).charValue() == ',') {
							maximumRemovableSpanEnd += 1;
						} else {
							style.insert(maximumRemovableSpanEnd, " ");
							maximumRemovableSpanEnd += 1;
							caretPosition += 1;
							isSpaceCharacterPresent = true;
						}
					}

					styleStartOfRemovableSpan = maximumRemovableSpanEnd;
				}

				if(caretPosition >= 0 && styleStartOfRemovableSpan >= 0) {

					if(fromCurrentText) {
						ClickableSpan[] pendingSpans = isSpaceCharacterPresent
								? style.getSpans(styleStartOfRemovableSpan - 1, caretPosition - 1, ClickableSpan.class)
								: style.getSpans(styleStartOfRemovableSpan, caretPosition, ClickableSpan.class);
						if(pendingSpans.length <= 0 && caretPosition > styleStartOfRemovableSpan) {
							style.replace(styleStartOfRemovableSpan, caretPosition, " ");
						}
						return;
					}
					int tokenStart = styleStartOfRemovableSpan - 1;
					if(Math.abs(tokenStart-caretPosition) > 1) {
						String newToken;
						if (isSpaceCharacterPresent) {
							newToken = strText.substring(tokenStart, caretPosition-1);
						}
						else {
							newToken = strText.substring(styleStartOfRemovableSpan, caretPosition);
						}

						if(newToken.trim().length() == 0) {
							style.replace(styleStartOfRemovableSpan, caretPosition + 1, " ");
						} else {
							if(newToken.charAt(newToken.length() - 1) == ' ' && tokenStart >= 0 && caretPosition -1 >= 0){
								newToken = strText.substring(tokenStart, caretPosition-1);
							}
							// A location becomes a chip only with a non-null name and a non-empty
							// id.
							if(chipData.getName() != null && chipData.getId() != null && chipData.getId().length() != 0) {
							BitmapDrawable bm = createChipDrawable(newToken);
							bm.setBounds(0, 0, bm.getIntrinsicWidth(), bm.getIntrinsicHeight());
							style.setSpan(new ImageSpan(bm), styleStartOfRemovableSpan, caretPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

							setMovementMethod(LinkMovementMethod.getInstance());
				            chipStartIndex = styleStartOfRemovableSpan;
							// ContactSpan2 ties the chip to the location, so removeLocationChip
							// and findLocationSpan can find it by id.
							style.setSpan(new ContactSpan2(this, chipData), styleStartOfRemovableSpan, caretPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
							} else {
								getText().toString().replace(newToken, "");
				                style.replace(styleStartOfRemovableSpan, caretPosition,"");
							}
						}
					}

					setSpannableText(style);
					suppressChange = false;
				}
			}
	}

	/**
	 * Appends save (a label plus a space) to the text and, when the character before the caret is
	 * a space, calls formatChip to wrap it. Returns the text as appended, before formatting, or an
	 * empty string for a null node or any level other than 0 or 1.
	 */
	public final String appendContactText(CharSequence save, Node node) {
			if(node!=null){
				if(node.level ==0){
					Contact contact = (Contact)node;
					SpannableStringBuilder builderA = new SpannableStringBuilder(getText());

					// save is appended at the end whatever the caret position.
					builderA.append(save);
					setSpannableText(builderA);
					String strText = builderA.toString().toString();
					if(!suppressChange) {
				    // Formatting is skipped when the text is no longer than minTextLength or is
				    // blank.
				    if(!(minTextLength >= strText.length() || TextUtils.isEmpty(strText.trim()))){
				        int caretPosition;
				        if(cursorAtEnd) {
				          caretPosition = strText.length();
				        } else {
				        	caretPosition = getSelectionEnd();
				        }
						// A selection at 0 or unset (-1) falls back to the text end. The caret is
						// kept at least 1 so charAt(caretPosition-1) stays in range.
						if (getSelectionEnd() <= 0)
							caretPosition = strText.length();
						if (caretPosition <= 0)
							caretPosition = 1;
						// For 'Ann ' plus 'Bob ', the text is 'Ann Bob ' with caret 8. Character 7
						// is a space, so formatChip runs with caret 8.
						String lastChar = Character.toString(strText.charAt(caretPosition-1));
				        if(lastChar.equals(" ")) {
				          // Held true across formatChip. Its setSpannableText call resets the flag
				          // through resetFlags, and it is set to false again on return either way.
				          suppressChange = true;
				          formatChip(getText(), caretPosition, contact);
				          suppressChange = false;
				        }
				    }
				}
					return strText;
				}
				else if(node.level ==1){
					PageItem group = (PageItem)node;
					SpannableStringBuilder builderA = new SpannableStringBuilder(getText());


					builderA.append(save);
					setSpannableText(builderA);
					String strText = builderA.toString().toString();
					if(!suppressChange) {
				    if(!(minTextLength >= strText.length() || TextUtils.isEmpty(strText.trim()))){
				        int caretPosition;
				        if(cursorAtEnd) {
				          caretPosition = strText.length();
				        } else {
				        	caretPosition = getSelectionEnd();
				        }
						if (getSelectionEnd() <= 0)
							caretPosition = strText.length();
						if (caretPosition <= 0)
							caretPosition = 1;
						String lastChar = Character.toString(strText.charAt(caretPosition-1));
				        if(lastChar.equals(" ")) {
				          suppressChange = true;
				          formatChip(getText(), caretPosition, group);
				          suppressChange = false;
				        }
				    }
				}
					return strText;
				}
			}
		return "";
	}
	/**
	 * Location counterpart of appendContactText, ending in formatLocationChip. It returns the
	 * appended text only when suppressChange was false at the check; otherwise it returns an empty
	 * string.
	 */
	public final String appendLocationText(CharSequence save, OfficeLocationModelLite node) {
			if(node!=null){
					OfficeLocationModelLite location = node;
					SpannableStringBuilder builderA = new SpannableStringBuilder(getText());


					builderA.append(save);
					setSpannableText(builderA);
					String strText = builderA.toString().toString();
					if(!suppressChange) {
						if(!(minTextLength >= strText.length() || TextUtils.isEmpty(strText.trim()))){
							int caretPosition;
							if(cursorAtEnd) {
								caretPosition = strText.length();
							} else {
								caretPosition = getSelectionEnd();
							}
							if (getSelectionEnd() <= 0)
								caretPosition = strText.length();
							if (caretPosition <= 0)
								caretPosition = 1;
							String lastChar = Character.toString(strText.charAt(caretPosition-1));
							if(lastChar.equals(" ")) {
								suppressChange = true;
								formatLocationChip(getText(), caretPosition, location);
								suppressChange = false;
							}
						}
						return strText;
					}
			}
			return "";
	}
	/**
	 * getSpanStart gives -1 for a span not attached to the current text.
	 */
	private int spanStartOf(ClickableSpan span) {
    	return getText().getSpanStart(span);
  }
	private int spanEndOf(ClickableSpan span) {
	    return getText().getSpanEnd(span);
  }

	/**
	 * Renders a chip label to a bitmap: inflates the chip layout, sets the text, end icon and
	 * colours, then draws the view into a drawable. The layout's background must be a
	 * GradientDrawable, and captureViewAsDrawable must return a BitmapDrawable, or the casts throw
	 * ClassCastException.
	 */
	private BitmapDrawable createChipDrawable(String newToken) {
		TextView textView = (TextView) inflater.inflate(ResourceIds.chip_view, null);
		textView.setText(newToken);
		// Outside direct-message mode, when loadAppType() returns 6, the text and background
		// colours switch to the alternate pair. Otherwise the chip gets accent-coloured text on
		// the chip background colour.
		if(!isDirectMessage&&EngageApp.loadAppType() ==6){
			textView.setTextColor(context.getResources().getColor(ColorIds.chip_text_alt));
			textView.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(ViewIds.chip_end_icon),null);
			((GradientDrawable) textView.getBackground()).setColor(context.getResources().getColor(ColorIds.chip_accent));
		}
		else{
			textView.setTextColor(context.getResources().getColor(ColorIds.chip_accent));
			textView.setCompoundDrawablesWithIntrinsicBounds(null,null,context.getResources().getDrawable(ViewIds.chip_end_icon),null);
			((GradientDrawable) textView.getBackground()).setColor(context.getResources().getColor(ColorIds.chip_background));
		}
		Drawable d = MediaFileUtils.captureViewAsDrawable(context.getResources(), textView);
		BitmapDrawable bmd = (BitmapDrawable)d;
		return bmd;
	}

	/**
	 * setSpannableText runs this on each rewrite, so these values never carry over a text change.
	 */
	public final void resetFlags() {
    cursorAtEnd = false; suppressChange = false; pendingCommit = true; restoreText = true;
  }

	/**
	 * Drops map entries for a removed chip. It walks a clone of the shared map, so removeEntry can
	 * delete from the original during the loop without a ConcurrentModificationException. Location
	 * mode matches locationMap keys against id. Type 0 removes every textMapA entry whose trimmed
	 * value equals input, so two contacts sharing a display name both go; type 1 checks both key
	 * and title. Outside location mode, type -1 removes nothing.
	 */
	private void removeChipEntries(String input, int type, String id) {
		HashMap<String, OfficeLocationModelLite> locationMap = null;
		HashMap<String, String> textMap = null;
		if(isLocation){
			locationMap = (HashMap<String, OfficeLocationModelLite>) ChatDataManager.locationMap.clone();
		}
		if(type ==0){
			textMap = (HashMap<String, String>) ChatDataManager.textMapA.clone();
		}
		else if(type ==1){
			textMap = (HashMap<String, String>) ChatDataManager.textMapB.clone();
		}
	  if(locationMap!=null){
		  for (Map.Entry<String, OfficeLocationModelLite> entry : locationMap.entrySet()) {
			  if(id.trim().equals(entry.getKey())){
				  removeEntry(entry.getKey(),type);
			  }
		  }
	  }
	  else if(textMap!=null){
		  for (Map.Entry<String, String> entry : textMap.entrySet()) {
			  if(type ==0){
				if(input.trim().equals(entry.getValue().trim())){
					removeEntry(entry.getKey(),type);
				}
				continue;
			  }
			  if(entry.getKey()==id && input.trim().equals(entry.getValue().trim())){
				  removeEntry(entry.getKey(),type);
			  }
			}
	  }
	  // The caret ends at the text end in every case.
	  setCursorVisible(true);
  	  setSelection(getText().length());
	}

	/**
	 * Selection offsets of -1 (no selection) are clamped to 0.
	 */
	private int[] getSelectionRange() {
    int start = 0;
    int end = 0;
    start = (getSelectionStart() < 0) ? 0 : getSelectionStart();
    end = (getSelectionEnd() >= 0) ? getSelectionEnd() : 0;
    return new int[] {start, end};
  }

	  @Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		    if(isLocation){
		    	formatLocationChip(null, 0, null);
		    }
		    else{
		    	formatChip(null, 0, null);
		    }
		    super.onFocusChanged(focused, direction, previouslyFocusedRect);
	  }

	/**
	 * Maps the press to a text offset, snaps it to a chip with findChipBoundary, and opens a
	 * delete dialog for the chip found there unless its id is "-12". Location mode searches
	 * ContactSpan2 chips inline; otherwise findContactChipAt searches RecipientSpan chips. Empty
	 * text does nothing.
	 */
	@Override
	public void onLongPress(MotionEvent e) {
		if(getText().toString().trim()!=null&&getText().toString().length()!=0){
            int offset = offsetForPoint(this, e.getX(), e.getY());
            offset = findChipBoundary(offset);
    		String userId="";
			if(isLocation){
				ContactSpan2[] spans = getText().getSpans(0, getText().length(), ContactSpan2.class);
    			ContactSpan2 touched = null;
    			for(int i = 0; i < spans.length; i++) {
    				ContactSpan2 lastSpan = spans[i];
    				int spanStart = spanStartOf((ClickableSpan)lastSpan);
    				int spanEnd = spanEndOf((ClickableSpan)lastSpan);
    				// Both ends are inclusive, so an offset right after a chip's last character
    				// still selects it.
    				if(offset >= spanStart && offset <= spanEnd) {
    					touched = lastSpan;
    					break;
					}
				}
				if(touched!=null){
					userId = touched.contact.getId();
				}
				if(touched!=null&&!userId.equals("-12")){
					String[] items = new String[] { "Delete" };
				final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
				dialog.setTitle(touched.contact.getName());
					dialog.setPositiveButton(StringIds.chip_dialog_action, new DialogItemClickListener(this, touched));
					dialog.setOnCancelListener(
							new DialogCancelListener(this)
							);

					dialog.create().show();
				}
			}
			else{
                RecipientSpan touched = null;
                touched = findContactChipAt(offset);
                if(touched!=null){
    			    if(touched.item.level ==0){
    			    	userId = ((Contact)touched.item).name;
    			    }
    			    else if(touched.item.level ==1){
    				    userId = ((PageItem)touched.item).name;
    			    }
                }
                if(touched!=null&&!userId.equals("-12")){
                		String[] items = null;
                	    items = new String[]{ "Delete"};
                		final AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                		String viewHeader = "";
        			    if(touched.item.level ==0){
        			    	viewHeader = ((Contact)touched.item).displayName;
        			    }
        			    else if(touched.item.level ==1){
        				    viewHeader = ((PageItem)touched.item).title;
        			    }
                		dialog.setTitle(viewHeader);
                		dialog.setItems(items, new SpanRemoveClickListener(this,touched));
                			dialog.setOnCancelListener(
                					new DialogCancelListener2(this)
                					);

                		dialog.create().show();
                		}
			}

		}
	}

	/**
	 * Returns the first span, in getSpans order, whose range contains offset with both ends
	 * included, or null. With chips at 0 to 3 and 4 to 7, offset 3 picks the first and offset 4
	 * the second.
	 */
	private RecipientSpan findContactChipAt(int offset) {
    RecipientSpan[] spans = getText().getSpans(0, getText().length(), RecipientSpan.class);
    RecipientSpan touched = null;
    for(int i = 0; i < spans.length; i++) {
      	RecipientSpan lastSpan = spans[i];
        int spanStart = spanStartOf((ClickableSpan)lastSpan);
        int spanEnd = spanEndOf((ClickableSpan)lastSpan);
        if(offset >= spanStart && offset <= spanEnd) {
        		touched = lastSpan;
	        	break;
	    }
    }
    return touched;
  }

	/**
	 * Same search over ContactSpan2 location chips.
	 */
	private ContactSpan2 findLocationChipAt(int offset) {
		ContactSpan2[] spans = getText().getSpans(0, getText().length(), ContactSpan2.class);
		ContactSpan2 touched = null;
		for(int i = 0; i < spans.length; i++) {
			ContactSpan2 lastSpan = spans[i];
			int spanStart = spanStartOf((ClickableSpan)lastSpan);
			int spanEnd = spanEndOf((ClickableSpan)lastSpan);
			if(offset >= spanStart && offset <= spanEnd) {
				touched = lastSpan;
				break;
			}
		}
		return touched;
	}

	private Spannable getChipText() {
		return getText();
	}

	private Spannable getLocationChipText() {
		return getText();
	}

	/**
	 * Converts view coordinates to a character offset. It returns -1 when no layout exists yet;
	 * otherwise it finds the line under y and the offset nearest x on that line.
	 */
	private int offsetForPoint(TextView field, float theX, float theY) {
	    if (field.getLayout() == null) return -1;
	    int targetLine = lineForY(field, theY);
	    int targetOffset = offsetForLine(field, targetLine, theX);
	    return targetOffset;
	  }
	private static float clampX(TextView field, float theX) {
	    float clampedX = theX;
	    clampedX = Math.max(0.0f, (clampedX - field.getTotalPaddingLeft()));
	    clampedX = Math.min((field.getWidth() - field.getTotalPaddingRight() - 1), clampedX);
	    clampedX = clampedX + field.getScrollX();     // Scroll clamped X
	    return clampedX;
	  }
	/**
	 * x is moved into layout space: left padding removed, clamped to the text area, and horizontal
	 * scroll added. With width 500 and padding 20 on each side, x 10 becomes 0 and x 600 becomes
	 * 479.
	 */
	private static int offsetForLine(TextView field, int targetLine, float theX) {
	    float newX = theX;
	    newX = Math.max(0.0f, (newX - field.getTotalPaddingLeft()));
	    newX = Math.min((field.getWidth() - field.getTotalPaddingRight()- 1), newX);
	    newX += field.getScrollX();
	    int targetOffset = field.getLayout().getOffsetForHorizontal(targetLine, newX);
	    return targetOffset;
	  }
	/**
	 * Same for y: top padding removed, clamped to height minus bottom padding minus 1, and
	 * vertical scroll added, before the layout gives the line.
	 */
	private static int lineForY(TextView field, float theY) {
	    float clampedY = theY;
	    clampedY = Math.max(0.0f, (clampedY - field.getTotalPaddingTop()));
	    clampedY = Math.min((field.getHeight() - field.getTotalPaddingBottom()-1), clampedY);
	    clampedY = clampedY + field.getScrollY();                                      // Scroll clamped Y
	    int targetLine = field.getLayout().getLineForVertical((int)clampedY);    // Layout manager finds the line
	    return targetLine;
	  }
	/**
	 * Snaps a touch offset back onto a chip. An offset at or past the end of the text, trailing
	 * spaces ignored, is returned unchanged. Otherwise it steps left while it sits on a space that
	 * no RecipientSpan covers. In 'Ann  Bob ' with chips at 0 to 3 and 5 to 8, offset 4 steps to
	 * 3, which the first chip covers. It can return -1 when only uncovered spaces lie to the left.
	 */
	private int findChipBoundary(int inOffset) {
		Editable spannable = getText();
		int offset = spannable.length();
		// Skip trailing spaces
		for(int i = offset-1; i >= 0 && spannable.charAt(i) == ' '; --i) {
			--offset;
		}
		if(inOffset >= offset) {
			return inOffset;
		}
		spannable = getText();
		// Step back over spaces that are not part of a chip
		while(inOffset >= 0 && nonSpaceIndex(spannable, inOffset) == -1 && findContactChipAt(inOffset) == null) {
			--inOffset;
		}
		return inOffset;
	}

	/**
	 * Returns the offset of a non-space character, or -1 for a space. findChipBoundary only passes
	 * offsets below the trimmed text end, so charAt stays in range.
	 */
	private static int nonSpaceIndex(Editable spannable, int offset) {
		int val = -1;
		val = spannable.charAt(offset) == ' ' ? -1 : offset;
		return val;
	}
	/**
	 * Collects the items behind RecipientSpan chips, except those named "-12", and turns a valid
	 * email typed after the chips into a manual Contact. Chip positions are taken as label plus
	 * one separator each, counted from 0.
	 */
	public final ArrayList<Node> getSelectedChips(){
		ArrayList<Node> contactList = new ArrayList<>();
		String toDeleteKey;
		int spanLength = 0;
		RecipientSpan[] last = getText().getSpans(0, getText().length(), RecipientSpan.class);
		for(RecipientSpan span : last) {
			toDeleteKey = "";
			if(span.item.level ==0){
				toDeleteKey = ((Contact)span.item).displayName;
			}
			else if(span.item.level ==1){
				toDeleteKey = ((PageItem)span.item).title;
			}
			// Every chip counts toward the typed-text offset, including the ones left out of the
			// result.
			spanLength += toDeleteKey.toString().length() + 1;
			if(!span.item.name.equals("-12"))
				contactList.add(span.item);
		}
		// Typed text exists when the chips' length differs from the trimmed text length and is
		// below the full length. For 'Ann abc def', spanLength is 4 and the rest is 'abc def', so
		// the last word, 'def', is what gets checked.
		if(spanLength!=getText().toString().trim().length()&&spanLength<getText().toString().length()){
			String remaining = getText().toString().substring(spanLength).trim();
			if(remaining.contains(" ")){
				remaining = remaining.substring(remaining.lastIndexOf(" ")).trim();//Gets last word entered
			}
			if(Utility.isValidEmail2(remaining)){
				// PrefKeys.tempIdCounter is post-decremented, so each entry built uses the current
				// value as its id and leaves the counter one lower.
				Contact contactFacade = new Contact("" + PrefKeys.tempIdCounter--,remaining);
				contactFacade.fax  = remaining;
				contactFacade.presence  = 2;
				contactFacade.presenceText = "Offline";
				contactFacade.isManualEntry = true;
				contactFacade.statusMessage = "";
				// The typed entry is also recorded in textMapA under its fax value, as picked
				// contacts are.
				ChatDataManager.textMapA.put(contactFacade.fax, contactFacade.displayName);
				contactList.add(contactFacade);
			}

		}
		return contactList;
	}
	/*
	 * Same as getSelectedChips, but an e-mail typed after the chips is first looked up among the colleagues.
	 */
	public final ArrayList<Node> getChipsWithNewEntries(){
		// Chip collection and the typed-text offset work exactly as in getSelectedChips.
		ArrayList<Node> contactList = new ArrayList<>();
		String toDeleteKey;
		int spanLength = 0;
		RecipientSpan[] last = getText().getSpans(0, getText().length(), RecipientSpan.class);
		for(RecipientSpan span : last) {
			toDeleteKey = "";
			if(span.item.level ==0){
				toDeleteKey = ((Contact)span.item).displayName;
			}
			else if(span.item.level ==1){
				toDeleteKey = ((PageItem)span.item).title;
			}
			spanLength += toDeleteKey.toString().length() + 1;
			if(!span.item.name.equals("-12"))
				contactList.add(span.item);
		}
		if(spanLength!=getText().toString().trim().length()&&spanLength<getText().toString().length()){
			String remaining = getText().toString().substring(spanLength).trim();
			if(remaining.contains(" ")){
				remaining = remaining.substring(remaining.lastIndexOf(" ")).trim();//Gets last word entered
			}
			if(Utility.isValidEmail2(remaining)){
				// A colleague found by that email is recorded in textMapA like a picked contact.
				// The new Colleague built below is not recorded there.
				Contact contactFacade = ColleagueCache.findByEmail(remaining);
				if(contactFacade!=null){
					ChatDataManager.textMapA.put(contactFacade.fax, contactFacade.displayName);
					contactList.add(contactFacade);
				}
				else{
					// a colleague not yet in the company, as the chips' readers take every entry
					// (AddCoworkerScreen reads its address as email)
					Colleague contactFacade1 = new Colleague("" + PrefKeys.tempIdCounter--,remaining.trim());
					contactFacade1.fax  = remaining.trim();
					contactFacade1.email = contactFacade1.fax;
					contactList.add(contactFacade1);
				}
			}
		}
		return contactList;
	}
	/**
	 * Finds the chip for a node: contacts match on fax and groups on name, both ignoring case. A
	 * span of the other level yields an empty key and is skipped. Returns null for a null node,
	 * another level, or no match.
	 */
	private RecipientSpan findContactSpan(Node input) {
			RecipientSpan toSelect = null;
			RecipientSpan[] spans;
			String itemMail;
			if(input!=null){
				if(input.level ==0){
					Contact proxy = (Contact)input;
					toSelect = null;
					spans = getText().getSpans(0, getText().length(), RecipientSpan.class);
					for(RecipientSpan span : spans) {
						itemMail = "";
						if(span.item.level ==0){
							itemMail = ((Contact)span.item).fax;
						}
						if(itemMail!=null && itemMail.length() > 0 && itemMail.equalsIgnoreCase(proxy.fax)) {
							toSelect = span;
							break;
						}
					}
				}
				else if(input.level ==1){
					PageItem proxy = (PageItem)input;
					toSelect = null;
					spans = getText().getSpans(0, getText().length(), RecipientSpan.class);
					for(RecipientSpan span : spans) {
						itemMail = "";
						if(span.item.level ==1){
							itemMail = ((PageItem)span.item).name;
						}
						if(itemMail!=null && itemMail.length() > 0 && itemMail.equalsIgnoreCase(proxy.name)) {
							toSelect = span;
							break;
						}
					}
				}
		}
		return toSelect;
	}

	/**
	 * Finds a location chip by id, ignoring case; returns null for a null input or no match.
	 */
	private ContactSpan2 findLocationSpan(OfficeLocationModelLite input){
		ContactSpan2 toSelect = null;
		ContactSpan2[] spans;
		String itemMail;
		if(input!=null){
				OfficeLocationModelLite proxy = input;
				toSelect = null;
				spans = getText().getSpans(0, getText().length(), ContactSpan2.class);
				for(ContactSpan2 span : spans) {
					itemMail = "";

						itemMail = span.contact.getId();
					if(itemMail.length() > 0 && itemMail.equalsIgnoreCase(proxy.getId())) {
						toSelect = span;
						break;
					}
				}
		}
		return toSelect;
	}
	protected static Contact lookupContact(String email){
		ColleagueCache.getInstance();
		return ColleagueCache.findByEmail(email);
	}
	/**
	 * The cast requires con to be a Colleague; any other Contact throws ClassCastException.
	 */
	protected static void saveContact(Contact con) {
		ColleagueCache.getInstance();
		ColleagueCache.putByJid((Colleague) con);
	}

	/**
	 * Records a picked contact as fax to display name in textMapA, so a second contact with the
	 * same fax overwrites the first. It then tells the count listener and refreshes the adapter
	 * for the current mode with an empty filter.
	 */
	public final void addContactEntry(Contact contact) {
		ChatDataManager.textMapA.put(contact.fax, contact.displayName);
		if (countChangeListener != null) {
			countChangeListener.onVisible();
		}
		if (isDirectMessage) {
			if (customAdapter != null) {
				customAdapter.refresh();
				applyFilter("");
				return;
			}
		} else {
			if (inviteContactsAdapter != null) {
				inviteContactsAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
			if (groupAdapter != null) {
				groupAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
			if (directAdapter != null) {
				directAdapter.notifyDataSetChanged();
				applyFilter("");
			}
		}
	}

	/**
	 * Records group name to title in textMapB, then notifies and refreshes as addContactEntry
	 * does. In location mode it refreshes the location adapter instead.
	 */
	private void addGroupEntry(PageItem group) {
		ChatDataManager.textMapB.put(group.name, group.title);
		if (countChangeListener != null) {
			countChangeListener.onVisible();
		}
		if (isLocation) {
			if (locationAdapter != null) {
				locationAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
		} else if (isDirectMessage) {
			if (customAdapter != null) {
				customAdapter.refresh();
				applyFilter("");
				return;
			}
		} else {
			if (inviteContactsAdapter != null) {
				inviteContactsAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
			if (groupAdapter != null) {
				groupAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
			if (directAdapter != null) {
				directAdapter.notifyDataSetChanged();
				applyFilter("");
			}
		}
	}

	/**
	 * Records the location under its id in locationMap, then notifies and refreshes in the same
	 * order as the other add methods.
	 */
	private void addLocationEntry(OfficeLocationModelLite location) {
		ChatDataManager.locationMap.put(location.getId(), location);
		if (countChangeListener != null) {
			countChangeListener.onVisible();
		}
		if (isLocation) {
			if (locationAdapter != null) {
				locationAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
		} else if (isDirectMessage) {
			if (customAdapter != null) {
				customAdapter.refresh();
				applyFilter("");
				return;
			}
		} else {
			if (inviteContactsAdapter != null) {
				inviteContactsAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
			if (groupAdapter != null) {
				groupAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
			if (directAdapter != null) {
				directAdapter.notifyDataSetChanged();
				applyFilter("");
			}
		}
	}

	private static HashMap<String, String> getContactMap() {
		return ChatDataManager.textMapA;
	}

	private static HashMap<String, String> getGroupMap() {
		return ChatDataManager.textMapB;
	}

	private static HashMap<String, OfficeLocationModelLite> getLocationMap() {
		return ChatDataManager.locationMap;
	}

	/**
	 * In location mode the key is removed from locationMap whatever type says. Otherwise type 0
	 * targets textMapA and type 1 textMapB; any other type removes nothing but still notifies and
	 * refreshes. directAdapter gets refresh() here, whereas the add methods call
	 * notifyDataSetChanged().
	 */
	private void removeEntry(String key, int type) {
		if (isLocation) {
			ChatDataManager.locationMap.remove(key);
		} else if (type == 0) {
			ChatDataManager.textMapA.remove(key);
		} else if (type == 1) {
			ChatDataManager.textMapB.remove(key);
		}
		if (countChangeListener != null) {
			countChangeListener.onVisible();
		}
		if (isLocation) {
			if (locationAdapter != null) {
				locationAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
		} else if (isDirectMessage) {
			if (customAdapter != null) {
				customAdapter.refresh();
				applyFilter("");
				return;
			}
		} else {
			if (inviteContactsAdapter != null) {
				inviteContactsAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
			if (groupAdapter != null) {
				groupAdapter.notifyDataSetChanged();
				applyFilter("");
				return;
			}
			if (directAdapter != null) {
				directAdapter.refresh();
				applyFilter("");
			}
		}
	}

  @Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

  @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}

  public static void doNothing() {
  }

/**
 * Direct-message mode: taps remove chips at once, the team filter is used, and chips get the
 * default colours.
 */
public void setIsDirectMessage(boolean multiChat2) {
	isDirectMessage = multiChat2;

}

/**
 * Switches chip handling to locations, as described for isLocation.
 */
public void setIsLocation(boolean location) {
	isLocation = location;

}

private void setImeNextAction(boolean imeNextAction) {
	this.imeNextAction = imeNextAction;
}

/**
 * Typed text after the last chip, trimmed. With 'Ann Bo' and lastChipIndex 4 it gives 'Bo'. With
 * 'Ann ', index 4 is past the trimmed length of 3, so it gives an empty string.
 */
private String getPendingText(){
	if(lastChipIndex != -1 && !getText().toString().isEmpty() && lastChipIndex <= getText().toString().trim().length())
		return getText().toString().substring(lastChipIndex).trim();
	return "";
}

/**
 * The listener's onVisible is called on every add and remove of an entry, and when the chips or
 * the text run out.
 */
public void setCountChangeListener(VisibilityListener listener){
	countChangeListener = listener;
}

	/**
	 * Same toggle as onInviteItemClick, followed by a refresh of the first non-null of the invite,
	 * group and direct adapters.
	 */
	private void addContactChip(Node node){
			if(node!=null){
				if(node.level ==0){
					Contact userTagProxy = (Contact)node;
					removeTextChangedListener(chipTextWatcher);
					if(userTagProxy.fax != null && Utility.isValidEmail2(userTagProxy.fax) && ChatDataManager.textMapA.get(userTagProxy.fax)==null){
						if(getText().toString().trim().length()-lastChipIndex > 0){
							Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
							SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
							setSpannableText(spanTest);
						}
						if(ChatDataManager.textMapA.size() == 1){
							addContactEntry(userTagProxy);
							appendContactText(userTagProxy.displayName.trim()+" ",userTagProxy);
						}
						else{
							appendContactText(userTagProxy.displayName.trim()+" ",userTagProxy);
							addContactEntry(userTagProxy);
						}
						lastChipIndex = getText().toString().length();
					}
					else {
						if(getText().toString().trim().length()-lastChipIndex > 0){
							Editable finalText = getText().replace(lastChipIndex, getText().toString().length(), "");
							SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
							setSpannableText(spanTest);
						}
						removeContactChip(findContactSpan(userTagProxy));
					}

					if(inviteContactsAdapter!=null){
						inviteContactsAdapter.notifyDataSetChanged();
						applyFilter("");
					}
					else if(groupAdapter!=null){
						groupAdapter.notifyDataSetChanged();
						applyFilter("");
					}
					else if(directAdapter!=null){
						directAdapter.notifyDataSetChanged();
						applyFilter("");
					}
					{
						new StringBuilder().append("handleItemUserClick lastChipIndex ::").append(lastChipIndex);
					}
					removeTextChangedListener(chipTextWatcher);
					addTextChangedListener(chipTextWatcher);
				}
			}
	}
	/**
	 * Deletes a stretch of text. start -1 clears all text and textMapA. Otherwise, for a non-empty
	 * range starting inside the text, start to end is cut when start is 0; elsewhere start-1 to
	 * end is replaced by one space, so the character before start goes too. For 'Ann Bob Cy',
	 * start 4 and end 8 turn ' Bob ' into ' ', giving 'Ann Cy'.
	 */
	void deleteRange(int start, int end, String pendingData){
		if(start==-1){
			restoreText = true;
			setText("");
			ChatDataManager.textMapA.clear();
			applyFilter("");
		}
		else{
		// The two branches run the same edit and differ only in the restoreText value they set
		// before it.
		if(pendingData.trim().length()==0){
			if(start<getText().length()&&end>start){
				suppressChange = true;
				restoreText = false;
				removeTextChangedListener(chipTextWatcher);
				// Editable.replace changes the view's text in place while the watcher is detached.
				// The result is then written again through setSpannableText.
				Editable finalText = start == 0 ? getText().replace(start, end, "") : getText().replace(start-1, end, " ");

				addTextChangedListener(chipTextWatcher);
				SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
				setSpannableText(spanTest);

				// Replaces the value setSpannableText computed, so typed text is taken to start at
				// the very end.
				lastChipIndex = getText().toString().length();
			}
		}
		else{
			if(start<getText().length()&&end>start){
				suppressChange = true;
				restoreText = true;
				removeTextChangedListener(chipTextWatcher);
				Editable finalText = start == 0 ? getText().replace(start, end, "") : getText().replace(start-1, end, " ");

				addTextChangedListener(chipTextWatcher);

				SpannableStringBuilder spanTest = new SpannableStringBuilder(finalText);
				setSpannableText(spanTest);
				lastChipIndex = getText().toString().length();
			}
		}
	}
	}

	/**
	 * Asks for confirmation in a dialog that back presses and outside touches cannot cancel. Its
	 * positive button gets a DialogConfirmListener holding this view, start, end and pendingData.
	 * The message switches to the alternate string when Engage.chatCapability equals "M", ignoring
	 * case.
	 */
	public final void showConfirmDialog(final int start,final int end,final String pendingData){
		String msg = context.getString(StringIds.confirm_message);
		if(Engage.chatCapability
				.equalsIgnoreCase("M"))
			msg = context.getString(StringIds.confirm_message_alt);
		// Uses the support-library AlertDialog with a theme, unlike the chip dialogs, which use
		// the platform AlertDialog.
		android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(context, EngageResourceIdsPrimary.dialog_theme);
		dialog.setMessage(msg);
		dialog.setCancelable(false);
		dialog.setPositiveButton(context.getString(StringIds.confirm_positive), new DialogConfirmListener(this,start,end,pendingData));
		dialog.create().show();
	}
}
