/*
 * Edits a profile's work-experience entries as a vertical list of cards. onCreateView inflates the
 * container and installs toolbar add and save actions; onStart copies the profile entry's
 * sections, takes the first as the template, and fills the container once per view. The add action
 * appends blank cards copied from that template, and year inputs open dialogs fed by
 * getYearOptions. collectEntries then reads every card against fresh template nodes, validates
 * required fields and year order, and returns one JSON object string per non-empty card while
 * rebuilding resultSections, or null on the first failure.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.CardView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.FieldException;
import unnamed.MenuNode;

public class ExperienceFragment extends TextEditFragment implements View.OnClickListener {
	/**
	 * Tag
	 */
	public static String TAG = "qc";
	/**
	 * Root View
	 */
	View rootView;
	/**
	 * Experience List Container
	 */
	LinearLayout cardContainer;
	/**
	 * Template section copied for new entries
	 */
	FieldException selectedSection;
	/**
	 * List of sections in the profile
	 */
	ArrayList<FieldException> sections = new ArrayList<FieldException>();

	/**
	 * Sections built from the entered values
	 */
	public ArrayList<FieldException> resultSections = new ArrayList<>();

	/**
	 * Buffer behind getYearOptions; each call clears and refills it, and the arrays it returns are
	 * separate copies.
	 */
	ArrayList<String> yearOptions = new ArrayList<String>();
	/**
	 * Card count from the last populateCards or collectEntries pass; recomputed before each use.
	 */
	int cardCount;
	/**
	 * Set once the profile's cards are in the current view's container.
	 */
	boolean cardsAdded;
	/**
	 * Profile Screen instance to hold toolbar event
	 */
	private EditProfileScreen profileScreen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(ResourceIds.fragment_experience, container, false);
		cardContainer = (LinearLayout) rootView.findViewById(ViewIds2.experience_container);
		// A new view starts with an empty container, so the flag is reset to let the next onStart
		// fill it.
		cardsAdded = false;
		// Replaces the activity toolbar's actions: the add icon calls back into this fragment's
		// onClick and save goes to the activity.
		if(getProfileScreen() != null){
			profileScreen.toolbarManager.clearActions();
			profileScreen.toolbarManager.addActionButton(ViewIds.ic_add, ViewIds.ic_add, this);
			profileScreen.toolbarManager.addTextActionButton(StringIds.save, getString(StringIds.save), profileScreen);
		}
		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Copies the list so changes to it never alter profileEntry.notes; the section objects
		// themselves are still shared.
		sections = new ArrayList<FieldException>(getProfileScreen().profileEntry.notes);
		// The first section becomes the template for new cards and for reading values back; an
		// empty list leaves the previous template in place, which may be null.
		if (sections.size() > 0 && sections.get(0) != null) {
			selectedSection = sections.get(0);
		}
		// Runs once per created view, so restarting the fragment does not duplicate the cards.
		if (!cardsAdded) {
			populateCards();
			cardsAdded = true;
		}
	}

	/**
	 * Inflates one card per section in list order; each field is matched by id,
	 * case-insensitively, to its input, which gets a hint, the saved value if any, and the text
	 * watcher, and is then shown. Fields with other ids leave their inputs untouched.
	 */
	private void populateCards() {
		cardCount = sections.size();
		for (int x = 0; x < cardCount; x++) {
			FieldException entry = sections.get(x);
			CardView cardView;
			cardView = (CardView) LayoutInflater.from(getContext()).inflate(ResourceIds.experience_card, null, false);
			for (int y = 0; y < entry.fields.size(); y++) {
				MenuNode titles = entry.fields.get(y);
				if (titles.id.equalsIgnoreCase("employer")) {
					TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.employer_input);
					// Enabled marks a required field: collectEntries rejects it when empty, and
					// the hint adds a red asterisk, e.g. subtitle Employer becomes Employer *.
					out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
					if (!TextUtils.isEmpty(titles.title)) {
						out.getEditText().setText(titles.title);
					}
					out.getEditText().addTextChangedListener(textWatcher);
					out.setVisibility(View.VISIBLE);
				}
				else if (titles.id.equalsIgnoreCase("position")) {
					TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.position_input);
					out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
					if (!TextUtils.isEmpty(titles.title)) {
						out.getEditText().setText(titles.title);
					}
					out.getEditText().addTextChangedListener(textWatcher);
					out.setVisibility(View.VISIBLE);
				}
				else if (titles.id.equalsIgnoreCase("start_year")) {
					TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.start_year_input);
					out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
					if (!TextUtils.isEmpty(titles.title)) {
						out.getEditText().setText(titles.title);
					}
		    	   	// Year inputs show a dropdown icon and cannot take focus, so a tap reaches the
		    	   	// click listener that opens the year dialog instead of the keyboard.
		    	   	out.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
					out.getEditText().addTextChangedListener(textWatcher);
		    	   	// The input's enabled state follows the node's visible flag, not its enabled
		    	   	// flag.
		    	   	out.setEnabled(titles.visible);
		    	   	out.getEditText().setFocusable(false);
					out.getEditText().setOnClickListener(new StartYearClickListener(this, titles, out));
					out.setVisibility(View.VISIBLE);
				}
				else if (titles.id.equalsIgnoreCase("end_year")) {
					TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.end_year_input);
					out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
					if (!TextUtils.isEmpty(titles.title)) {
						out.getEditText().setText(titles.title);
					}
					out.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, ViewIds.ic_dropdown, 0);
					out.getEditText().addTextChangedListener(textWatcher);
		    	   	out.setEnabled(titles.visible);
		    	   	out.getEditText().setFocusable(false);
					out.getEditText().setOnClickListener(new EndYearClickListener(this, titles, out));
					out.setVisibility(View.VISIBLE);
				}
				else if (titles.id.equalsIgnoreCase("comp_desc")) {
					TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.company_description_input);
					out.setVisibility(View.VISIBLE);
					out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
					if (!TextUtils.isEmpty(titles.title)) {
						out.getEditText().setText(titles.title);
					}
					out.getEditText().addTextChangedListener(textWatcher);
					out.setVisibility(View.VISIBLE);
				}
			}
			// The card is tagged with its section index and inserted at that same index, so card
			// order matches section order.
			bindCard(cardView, cardContainer, x);
			cardContainer.addView(cardView, x);
		}
	}

	private void bindCard(CardView cardView, LinearLayout root, int programNo) {
		// 0xffffffff is the int -1, which new cards pass so they get no index tag.
		if (programNo != 0xffffffff) {
			cardView.setTag(programNo);
		}
		// Remove Button
		cardView.findViewById(ViewIds2.remove_button).setOnClickListener(new CardRemoveListener2(this, root, cardView));
	}

	/**
	 * Caches the host activity, cast to EditProfileScreen, on the first call; while the fragment
	 * is detached getActivity is null, so null is returned and the next call tries again.
	 */
	private EditProfileScreen getProfileScreen(){
		if(profileScreen ==null){
			profileScreen = (EditProfileScreen) getActivity();
		}
		return profileScreen;
	}

	/**
	 * Builds one JSON object per filled card; returns null when validation fails.
	 */
	public final ArrayList<String> collectEntries() {
		ArrayList<String> rows = new ArrayList<String>();
		// Uses the live child count, so cards added or removed since populateCards are all read.
		cardCount = cardContainer.getChildCount();
		// Cleared up front: after a failed validation it holds only the cards accepted before the
		// failing one.
		resultSections.clear();
		for (int i = 0; i < cardCount; i++) {
			// Every card is read against fresh nodes copied from the template's field list, so
			// cards must share the template's fields.
			FieldException entry = copyBlankSection();
			CardView cardView = (CardView) cardContainer.getChildAt(i);
			// Depends on the card layout: the first child is a RelativeLayout whose second child
			// holds the inputs at fixed slots, employer 0, position 1, a year row 2 with start 0
			// and end 1, and description 3.
			LinearLayout layoutContainer = (LinearLayout) ((RelativeLayout) cardView.getChildAt(0)).getChildAt(1);
			String isValidStart = "";
			String isValidEnd = "";
			String isValidStartSubTitle = "";
			String isValidEndSubTitle = "";
			String pCompDescColumn  = "";
			String endYearColumn ="";
			String startYearColumn ="";
			String posColumn ="";
			String titleColumn ="";
			// Counts fields with non-blank text; a card with none is skipped, producing no row and
			// no result section.
			int count = 0;
			for (MenuNode subSection : entry.fields) {
				if (subSection.id.equalsIgnoreCase("employer")) {
					TextInputLayout out = (TextInputLayout) layoutContainer.getChildAt(0);
					String toSave = out.getEditText().getText().toString();
					// An empty required field aborts the whole call with a toast and focuses the
					// input; whitespace-only text passes this check but adds nothing to count.
					if (TextUtils.isEmpty(toSave) && subSection.enabled) {
						Toast.makeText(getContext(), getString(StringIds.field_required, subSection.subtitle), Toast.LENGTH_SHORT).show();
						out.requestFocus();
						return null;
					}
					// Writes into this card's fresh node.
					subSection.title = toSave;
					if(!toSave.trim().isEmpty()){
						count++;
					}
					// Builds one JSON member by hand, with id and value passed through
					// Utility.escapeHtml; e.g. id employer with text Sales gives "employer":
					// {"value":"Sales"} with a leading space.
					titleColumn = " \"" + Utility.escapeHtml(subSection.id) + "\": {\"value\":\"" + Utility.escapeHtml(toSave) + "\"}";
				}
				else if (subSection.id.equalsIgnoreCase("position")) {
					TextInputLayout out = (TextInputLayout) layoutContainer.getChildAt(1);
					String toSave = out.getEditText().getText().toString();
					if (TextUtils.isEmpty(toSave) && subSection.enabled) {
						Toast.makeText(getContext(), getString(StringIds.field_required, subSection.subtitle), Toast.LENGTH_SHORT).show();
						out.requestFocus();
						return null;
					}
					subSection.title = toSave;
					if(!toSave.trim().isEmpty()){
						count++;
					}
					posColumn = " \"" + Utility.escapeHtml(subSection.id) + "\": {\"value\":\"" + Utility.escapeHtml(toSave) + "\"}";
				}
				else if (subSection.id.equalsIgnoreCase("comp_desc")) {
					TextInputLayout out = (TextInputLayout) layoutContainer.getChildAt(3);
					String toSave = out.getEditText().getText().toString();
					if (TextUtils.isEmpty(toSave) && subSection.enabled) {
						Toast.makeText(getContext(), getString(StringIds.field_required, subSection.subtitle), Toast.LENGTH_SHORT).show();
						out.requestFocus();
						return null;
					}
					subSection.title = toSave;
					if(!toSave.trim().isEmpty()){
						count++;
					}
					pCompDescColumn = " \"" + Utility.escapeHtml(subSection.id) + "\": {\"value\":\"" + Utility.escapeHtml(toSave) + "\"}";
				}
				else if (subSection.id.equalsIgnoreCase("start_year")) {
					ViewGroup viewGroup = (ViewGroup) layoutContainer.getChildAt(2);
					TextInputLayout out = (TextInputLayout) viewGroup.getChildAt(0);
					isValidStart = out.getEditText().getText().toString();
					if (TextUtils.isEmpty(isValidStart) && subSection.enabled) {
						Toast.makeText(getContext(), getString(StringIds.field_required, subSection.subtitle), Toast.LENGTH_SHORT).show();
						out.requestFocus();
						return null;
					}
					subSection.title = Utility.escapeHtml(isValidStart);
					if(!isValidStart.trim().isEmpty()){
						count++;
					}
					// The subtitle is kept to name the field in the cross-field messages below.
					isValidStartSubTitle = subSection.subtitle;
					startYearColumn  = " \"" + Utility.escapeHtml(subSection.id) + "\": {\"value\":\"" + Utility.escapeHtml(isValidStart) + "\"}";
				}
				else if (subSection.id.equalsIgnoreCase("end_year")) {
					ViewGroup viewGroup = (ViewGroup) layoutContainer.getChildAt(2);
					TextInputLayout out = (TextInputLayout) viewGroup.getChildAt(1);
					isValidEnd = out.getEditText().getText().toString();
					if (TextUtils.isEmpty(isValidEnd) && subSection.enabled) {
						Toast.makeText(getContext(), getString(StringIds.field_required, subSection.subtitle), Toast.LENGTH_SHORT).show();
						out.requestFocus();
						return null;
					}
					subSection.title = isValidEnd;
					if(!isValidEnd.trim().isEmpty()){
						count++;
					}
					isValidEndSubTitle = subSection.subtitle;
					endYearColumn  = " \"" + Utility.escapeHtml(subSection.id) + "\": {\"value\":\"" + Utility.escapeHtml(isValidEnd) + "\"}";
				}
			}
			// Cross-field checks and output apply only to cards with some content.
			if(count > 0){
				// A filled end year needs a start year and must sort strictly after it as a
				// string; for the same-length years offered this matches numeric order, e.g. an
				// end year two below the start compares negative and equal years compare zero, and
				// both make the call fail.
				if (!isValidEnd.isEmpty()) {
					if (isValidStart.isEmpty()) {
						Toast.makeText(getContext(), getString(StringIds.field_required, isValidStartSubTitle), Toast.LENGTH_SHORT).show();
						return null;
					}
					if (isValidEnd.compareTo(isValidStart) <= 0) {
						Toast.makeText(getContext(), getString(StringIds.invalid_year_range, isValidEndSubTitle, isValidStartSubTitle), Toast.LENGTH_SHORT).show();
						return null;
					}
				}
				// Members are joined in a fixed order, employer, position, start, end,
				// description, whatever the template's field order; fields absent from the
				// template are left out, while blank values still appear as empty strings.
				ArrayList<String> eduList = new ArrayList<>();
				if(!titleColumn.isEmpty())eduList.add(titleColumn);
				if(!posColumn.isEmpty())eduList.add(posColumn);
				if(!startYearColumn.isEmpty())eduList.add(startYearColumn);
				if(!endYearColumn.isEmpty())eduList.add(endYearColumn);
				if(!pCompDescColumn.isEmpty())eduList.add(pCompDescColumn);
				rows.add("{" + TextUtils.join(",", eduList) + "}");
				// Each result section is a separate node set.
				FieldException blankSection = new FieldException();
				MenuNode copiedNode;
				for (MenuNode node : entry.fields) {
					copiedNode = new MenuNode(node.id, "");
					copiedNode.subtitle = node.subtitle;
					copiedNode.description = node.description;
					// Unlike copyBlankSection, this copy keeps the entered title.
					copiedNode.title = node.title;
					copiedNode.enabled = node.enabled;
					copiedNode.visible = node.visible;
					blankSection.fields.add(copiedNode);
				}
				resultSections.add(blankSection);
			}
		}
		// With no non-empty cards, one blank template section is kept, so resultSections is never
		// empty after a successful call while the returned list may be.
		if(resultSections.size() ==0){
			resultSections.add(copyBlankSection());
		}
		return rows;
	}

	/**
	 * Handles the toolbar add button: the view id must be one of the two action ids and its
	 * Integer tag must equal ViewIds.ic_add; a blank template-based card is then appended after
	 * the existing ones.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds2.action_button || v.getId() == ViewIds2.actionIcon) {
			if (((Integer) v.getTag()).intValue() == ViewIds.ic_add) {
				// Adding a card counts as an edit even before anything is typed.
				textChanged = true;
				FieldException newEntry = copyBlankSection();
				CardView cardView = (CardView) LayoutInflater.from(getContext()).inflate(ResourceIds.experience_card, null, false);
				for (int y = 0; y < newEntry.fields.size(); y++) {
					MenuNode titles = newEntry.fields.get(y);
					if (titles.id.equalsIgnoreCase("employer")) {
						TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.employer_input);
						out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
						titles.title = "";
						out.setVisibility(View.VISIBLE);
					}
					else if (titles.id.equalsIgnoreCase("position")) {
						TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.position_input);
						out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
						titles.title = "";
						out.setVisibility(View.VISIBLE);
					}
					else if(titles.id.equalsIgnoreCase("start_year")){
						TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.start_year_input);
						out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
						titles.title = "";
						// As in populateCards, year inputs take their enabled state from visible
						// and receive taps instead of focus.
						out.setEnabled(titles.visible);
						out.getEditText().setFocusable(false);
						out.getEditText().setOnClickListener(new ChoiceDialogOpener(this,titles, out));
						out.setVisibility(View.VISIBLE);
					}
					else if(titles.id.equalsIgnoreCase("end_year")){
						TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.end_year_input);
						out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
						titles.title = "";
						out.setEnabled(titles.visible);
						out.getEditText().setFocusable(false);
						out.getEditText().setOnClickListener(new ChoiceDialogOpenerAlt(this,titles, out));
						out.setVisibility(View.VISIBLE);
					}
					else if (titles.id.equalsIgnoreCase("comp_desc")) {
						TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.company_description_input);
						out.setVisibility(View.VISIBLE);
						out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
						titles.title = "";
						out.setVisibility(View.VISIBLE);
					}
				}
				// -1 leaves the new card without a section index tag.
				bindCard(cardView, cardContainer, 0xffffffff);
				cardContainer.addView(cardView, cardContainer.getChildCount());
			}
		}
	}



	/**
	 * Does the same as the add branch of onClick: flags an edit and appends an empty card built
	 * from the template.
	 */
	private void addBlankCard() {
		textChanged = true;
		FieldException newEntry = copyBlankSection();
		CardView cardView = (CardView) LayoutInflater.from(getContext()).inflate(ResourceIds.experience_card, null, false);
		for (int y = 0; y < newEntry.fields.size(); y++) {
			MenuNode titles = newEntry.fields.get(y);
			if (titles.id.equalsIgnoreCase("employer")) {
				TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.employer_input);
				out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
				titles.title = "";
				out.setVisibility(View.VISIBLE);
			}
			else if (titles.id.equalsIgnoreCase("position")) {
				TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.position_input);
				out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
				titles.title = "";
				out.setVisibility(View.VISIBLE);
			}
			else if(titles.id.equalsIgnoreCase("start_year")){
				TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.start_year_input);
				out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
				titles.title = "";
				out.setEnabled(titles.visible);
				out.getEditText().setFocusable(false);
				out.getEditText().setOnClickListener(new ChoiceDialogOpener(this,titles, out));
				out.setVisibility(View.VISIBLE);
			}
			else if(titles.id.equalsIgnoreCase("end_year")){
				TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.end_year_input);
				out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
				titles.title = "";
				out.setEnabled(titles.visible);
				out.getEditText().setFocusable(false);
				out.getEditText().setOnClickListener(new ChoiceDialogOpenerAlt(this,titles, out));
				out.setVisibility(View.VISIBLE);
			}
			else if (titles.id.equalsIgnoreCase("comp_desc")) {
				TextInputLayout out = (TextInputLayout) cardView.findViewById(ViewIds2.company_description_input);
				out.setVisibility(View.VISIBLE);
				out.setHint(Html.fromHtml(titles.subtitle + (titles.enabled ? " <span style=\"color:red;\">*</span>" : "")));
				titles.title = "";
				out.setVisibility(View.VISIBLE);
			}
		}
		bindCard(cardView, cardContainer, 0xffffffff);
		cardContainer.addView(cardView, cardContainer.getChildCount());
	}

	/**
	 * Copies the template's nodes, with id, subtitle, description and both flags, giving them
	 * empty titles, so filling a card never writes into the template. With no template the section
	 * has no fields, so cards built from it stay empty and collectEntries reads nothing from them.
	 */
	@android.support.annotation.NonNull
	private FieldException copyBlankSection() {
		FieldException newEntry = new FieldException();
		MenuNode copiedNode;
		if (selectedSection != null) {
			for (MenuNode node : selectedSection.fields) {
				copiedNode = new MenuNode(node.id, "");
				copiedNode.subtitle = node.subtitle;
				copiedNode.description = node.description;
				copiedNode.enabled = node.enabled;
				copiedNode.visible = node.visible;
				copiedNode.title = "";
				newEntry.fields.add(copiedNode);
			}
		}
		return newEntry;
	}


	/**
	 * Builds year labels from the current year downward: the first entry plus 99 loop steps give
	 * 100 entries, Y down to Y-99, e.g. index 1 holds Y-1.
	 */
	public final String[] getYearOptions(boolean prependBlank) {
		yearOptions.clear();
		if (yearOptions.size() == 0) {
			Calendar cal = Calendar.getInstance();
			int year = cal.get(Calendar.YEAR);
			yearOptions.add(String.valueOf(year));
			for (int i = 100; i > 1; i--) {
				year--;
				yearOptions.add(year + "".toLowerCase(Locale.getDefault()));
			}
		}
		// With the flag set, the present label is inserted at index 0, making 101 entries and
		// shifting each year up by one index; the end-year dialog uses this form.
		if (prependBlank) {
			yearOptions.add(0, getString(StringIds.present));
		}
		return yearOptions.toArray(new String[yearOptions.size()]);
	}
}
