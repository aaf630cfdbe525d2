/*
 * Shows the profile's education entries as editable cards and can turn them back into JSON-style
 * strings. onStart copies the entries from the host EditProfileScreen and keeps the first one as a
 * template. addEntryViews then inflates one CardView per entry into entriesContainer, and the
 * toolbar add button appends blank cards built from that template. School and degree are typed in,
 * while start and end year are read-only fields that open year picker dialogs. collectJsonEntries
 * walks the cards in container order, checks required fields and year order, and returns one
 * object string per non-empty card, or null after a toast when a check fails.
 */
package com.ms.engage.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

import com.ms.engage.DrawableIds;
import com.ms.engage.LayoutIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import unnamed.ItemHolder;
import unnamed.MenuNode;

public class EducationFragment extends TextEditFragment implements View.OnClickListener
{
	public static String TAG = "po";

	/**
	 * Host activity, cast and cached by getProfileScreen on first use.
	 */
	private EditProfileScreen	profileScreen;
	View rootView;
	/**
	 * Holds one CardView per education entry. collectJsonEntries reads the cards back by child
	 * index, so their order here is the output order.
	 */
	LinearLayout				entriesContainer;

	/**
	 * Working list of the host's entries, replaced on every onStart. Only the list is new; the
	 * ItemHolder objects are the host's own.
	 */
	ArrayList<ItemHolder>		educationList	= new ArrayList<>();
	/**
	 * First loaded entry. createBlankEntry copies its nodes' labels and flags, so while it is
	 * null, new cards get no fields.
	 */
	ItemHolder					template;
	/**
	 * Reused as a loop bound: the entry count in addEntryViews and the card count in
	 * collectJsonEntries.
	 */
	int									itemCount;
	/**
	 * Set once the loaded cards are in the current view's container.
	 */
	boolean								entriesAdded;
	/**
	 * Rebuilt by each collectJsonEntries call with a node-by-node copy of every kept card. It ends
	 * with one blank entry when no card had a value.
	 */
	public ArrayList<ItemHolder>	resultList		= new ArrayList<>();
	/**
	 * Cache for getYearOptions, filled on the first call and kept for the fragment's life.
	 */
	ArrayList<String>					yearList		= new ArrayList<>();

	public EducationFragment()
	{
	}

	/**
	 * Each new view resets entriesAdded so that the next onStart fills the fresh container. The
	 * toolbar gets an add icon handled by onClick here and a Save text button handled by the host
	 * screen.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		super.onCreateView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(LayoutIds.education_fragment, container, false);

		entriesContainer = (LinearLayout) rootView.findViewById(ViewIds.entries_container);
		entriesAdded = false;

		View divider = rootView.findViewById(ViewIds.divider);
		divider.setVisibility(View.GONE);

		// Before attach getActivity returns null, so toolbar setup is skipped then.
		if(getProfileScreen() != null)
		{
			getProfileScreen().toolbarManager.clearActions();
			getProfileScreen().toolbarManager.addActionButton(DrawableIds.add_icon, DrawableIds.add_icon, this);
			getProfileScreen().toolbarManager.addTextActionButton(StringIds.save, getString(StringIds.save), getProfileScreen());
		}

		return rootView;
	}

	/**
	 * Runs on every start, so educationList and template are refreshed from the host each time.
	 * Cards are built only once per view, so a restart that keeps the view also keeps the cards as
	 * the user left them.
	 */
	@Override
	public void onStart()
	{
		super.onStart();

		educationList = new ArrayList<>(getProfileScreen().profileEntry.comments);

		if(educationList.size() > 0 && educationList.get(0) != null)
			template = educationList.get(0);

		if(!entriesAdded)
		{
			addEntryViews();
			entriesAdded = true;
		}
	}

	/**
	 * Builds one card per loaded entry and shows only the inputs whose node id matches school,
	 * degree, start_year or end_year, case-insensitively. A node's enabled flag marks the field as
	 * required, matching the check in collectJsonEntries. Its visible flag decides whether the
	 * year inputs are enabled.
	 */
	private void addEntryViews()
	{
		ItemHolder eduEntry;
		MenuNode currentItem;
		TextInputLayout inputLayout;

		itemCount = educationList.size();
		for(int i = 0; i < itemCount; i++)
		{
			eduEntry = educationList.get(i);
			// Inflated without a parent so that addView below can insert it at position i.
			CardView child = (CardView) LayoutInflater.from(getContext()).inflate(LayoutIds.education_card, null, false);
			for(int j = 0; j < eduEntry.items.size(); j++)
			{
				currentItem = eduEntry.items.get(j);

				if(currentItem.id.equalsIgnoreCase("school"))
				{
					inputLayout = (TextInputLayout) child.findViewById(ViewIds.school_input);
					// Html.fromHtml renders the span, so a subtitle School with enabled true shows
					// as "School *" with a red star.
					inputLayout.setHint(Html.fromHtml(currentItem.subtitle + (currentItem.enabled ? " <span style=\"color:red;\">*</span>" : "")));
					if(!TextUtils.isEmpty(currentItem.title))
					{
						inputLayout.getEditText().setText(currentItem.title);
					}

					inputLayout.getEditText().addTextChangedListener(textWatcher);
					inputLayout.setVisibility(View.VISIBLE);
				}
				else if(currentItem.id.equalsIgnoreCase("degree"))
				{
					inputLayout = (TextInputLayout) child.findViewById(ViewIds.degree_input);
					inputLayout.setHint(Html.fromHtml(currentItem.subtitle + (currentItem.enabled ? " <span style=\"color:red;\">*</span>" : "")));
					if(!TextUtils.isEmpty(currentItem.title))
					{
						inputLayout.getEditText().setText(currentItem.title);
					}

					inputLayout.getEditText().addTextChangedListener(textWatcher);
					inputLayout.setVisibility(View.VISIBLE);
				}
				else if(currentItem.id.equalsIgnoreCase("start_year"))
				{
					inputLayout = (TextInputLayout) child.findViewById(ViewIds.start_year_input);
					inputLayout.setHint(Html.fromHtml(currentItem.subtitle + (currentItem.enabled ? " <span style=\"color:red;\">*</span>" : "")));
					if(!TextUtils.isEmpty(currentItem.title))
					{
						inputLayout.getEditText().setText(currentItem.title);
					}

					// The dropdown arrow on the right marks the field as a picker rather than a
					// text box.
					inputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.dropdown_arrow, 0);
					inputLayout.getEditText().addTextChangedListener(textWatcher);
					inputLayout.setEnabled(currentItem.visible);

					//===================== No keyboard popup on a input field ===============
					inputLayout.getEditText().setFocusable(false);
					// Tapping opens a year dialog that writes the choice back into this field,
					// which also fires the textWatcher added above.
					inputLayout.getEditText().setOnClickListener(new YearPickerStartListener(this, currentItem, inputLayout));

					inputLayout.setVisibility(View.VISIBLE);
				}
				else if(currentItem.id.equalsIgnoreCase("end_year"))
				{
					inputLayout = (TextInputLayout) child.findViewById(ViewIds.end_year_input);
					inputLayout.setHint(Html.fromHtml(currentItem.subtitle + (currentItem.enabled ? " <span style=\"color:red;\">*</span>" : "")));
					if(!TextUtils.isEmpty(currentItem.title))
					{
						inputLayout.getEditText().setText(currentItem.title);
					}

					inputLayout.getEditText().setCompoundDrawablesWithIntrinsicBounds(0, 0, DrawableIds.dropdown_arrow, 0);
					inputLayout.getEditText().addTextChangedListener(textWatcher);
					inputLayout.setEnabled(currentItem.visible);

					//===================== No keyboard popup on a input field ===============
					inputLayout.getEditText().setFocusable(false);
					inputLayout.getEditText().setOnClickListener(new YearPickerEndListener(this, currentItem, inputLayout));

					inputLayout.setVisibility(View.VISIBLE);
				}
				else
				{
					// Any other node id hides the card's extra_field view.
					child.findViewById(ViewIds.extra_field).setVisibility(View.GONE);
				}
			}

			// Index i becomes the card's tag before the card is inserted at that same position.
			setupRemoveButton(child, entriesContainer, i);
			entriesContainer.addView(child, i);
		}
	}

	/**
	 * Returns null before the fragment is attached. The cast assumes the host activity is an
	 * EditProfileScreen.
	 */
	private EditProfileScreen getProfileScreen()
	{
		if(profileScreen == null)
		{
			profileScreen = (EditProfileScreen) getActivity();
		}

		return profileScreen;
	}

	/**
	 * Returns one JSON object string per card that has any value, in card order. On the first
	 * failed check it shows a toast, focuses the field for per-field errors and returns null,
	 * leaving resultList partly filled. Cards are read purely by position, so the layout must keep
	 * school, degree and the year row as children 0, 1 and 2 of the card's inner LinearLayout.
	 */
	public final ArrayList<String> collectJsonEntries()
	{
		ArrayList<String> resultJsonList = new ArrayList<>();

		resultList.clear();
		ItemHolder currentItemHolder, eduEntry;
		MenuNode currentMenuNode, copiedMenuNode;

		itemCount = entriesContainer.getChildCount();
		for(int i = 0; i < itemCount; i++)
		{
			// Every card gets fresh nodes copied from the template and writes its own values
			// into their titles.
			eduEntry = createBlankEntry();

			CardView cardLayout = (CardView) entriesContainer.getChildAt(i);
			// Card layout assumption: child 0 of the card is a RelativeLayout whose child 1 holds
			// the inputs.
			RelativeLayout relLay = (RelativeLayout) cardLayout.getChildAt(0);
			LinearLayout tempLayout = (LinearLayout) relLay.getChildAt(1);

			TextInputLayout school = null;
			TextInputLayout subject = null;
			ViewGroup yearLayout = null;
			TextInputLayout startYearInputLayout = null;
			TextInputLayout endYearInputLayout = null;

			String startTime = "";
			String endTime = "";
			String startTimeKey = "";
			String endTimeKey = "";
			String endTimeVm = "";
			String startTimeVm = "";
			String subjectVm = "";
			String schoolVm = "";

			// Set when any visible field has text. A card left fully blank is skipped instead of
			// producing an empty object.
			boolean shouldAdd = false;
			for(int j = 0; j < eduEntry.items.size(); j++)
			{
				currentMenuNode = eduEntry.items.get(j);

					if(currentMenuNode.id.equalsIgnoreCase("school"))
					{
						school = (TextInputLayout) tempLayout.getChildAt(0);
						if(school.getVisibility() == View.VISIBLE)
						{
							String schoolVal = school.getEditText().getText().toString();
							// An empty required (enabled) field stops the whole collection, not
							// only this card.
							if(TextUtils.isEmpty(schoolVal) && currentMenuNode.enabled)
							{
								Toast.makeText(getContext(), getString(StringIds.field_required, currentMenuNode.subtitle), Toast.LENGTH_SHORT).show();
								school.requestFocus();
								return null;
							}
							currentMenuNode.title = schoolVal;
							// Whitespace-only text still becomes the title, but on its own it does
							// not make the card count.
							if(!TextUtils.isEmpty(schoolVal.trim()))
							{
								shouldAdd = true;
							}

							// Both the key and the value pass through Utility.escapeHtml before
							// quoting. The year parts below escape only the id.
							schoolVm = " \"" + Utility.escapeHtml(currentMenuNode.id) + "\": {\"value\":\"" + Utility.escapeHtml(schoolVal) + "\"}";
						}
					}
					else if(currentMenuNode.id.equalsIgnoreCase("degree"))
					{
						subject = (TextInputLayout) tempLayout.getChildAt(1);
						if(subject.getVisibility() == View.VISIBLE)
						{
							String subjectVal = subject.getEditText().getText().toString();
							if(TextUtils.isEmpty(subjectVal) && currentMenuNode.enabled)
							{
								Toast.makeText(getContext(), getString(StringIds.field_required, currentMenuNode.subtitle), Toast.LENGTH_SHORT).show();
								subject.requestFocus();
								return null;
							}
							currentMenuNode.title = subjectVal;
							if(!TextUtils.isEmpty(subjectVal.trim()))
							{
								shouldAdd = true;
							}

							subjectVm = " \"" + Utility.escapeHtml(currentMenuNode.id) + "\": {\"value\":\"" + Utility.escapeHtml(subjectVal) + "\"}";
						}
					}
					else if(currentMenuNode.id.equalsIgnoreCase("start_year"))
					{
						// Both years sit in one row at index 2: start first, end second.
						yearLayout = (ViewGroup) tempLayout.getChildAt(2);
						startYearInputLayout = (TextInputLayout) yearLayout.getChildAt(0);
						if(startYearInputLayout.getVisibility() == View.VISIBLE)
						{
							startTime = startYearInputLayout.getEditText().getText().toString();
							if(TextUtils.isEmpty(startTime) && currentMenuNode.enabled)
							{
								Toast.makeText(getContext(), getString(StringIds.field_required, currentMenuNode.subtitle), Toast.LENGTH_SHORT).show();
								startYearInputLayout.requestFocus();
								return null;
							}
							currentMenuNode.title = startTime;
							if(!TextUtils.isEmpty(startTime))
							{
								shouldAdd = true;
							}

							// Subtitles are kept as labels for the year error toasts below.
							startTimeVm = currentMenuNode.subtitle;
							startTimeKey = " \"" + Utility.escapeHtml(currentMenuNode.id) + "\": {\"value\":\"" + startTime + "\"}";
						}
					}
					else if(currentMenuNode.id.equalsIgnoreCase("end_year"))
					{
						yearLayout = (ViewGroup) tempLayout.getChildAt(2);
						endYearInputLayout = (TextInputLayout) yearLayout.getChildAt(1);
						if(endYearInputLayout.getVisibility() == View.VISIBLE)
						{
							endTime = endYearInputLayout.getEditText().getText().toString();
							if(TextUtils.isEmpty(endTime) && currentMenuNode.enabled)
							{
								Toast.makeText(getContext(), String.format(getString(StringIds.field_required), currentMenuNode.subtitle), Toast.LENGTH_SHORT).show();
								endYearInputLayout.requestFocus();
								return null;
							}
							currentMenuNode.title = endTime;
							if(!TextUtils.isEmpty(endTime))
							{
								shouldAdd = true;
							}

							endTimeVm = currentMenuNode.subtitle;
							endTimeKey = " \"" + Utility.escapeHtml(currentMenuNode.id) + "\": {\"value\":\"" + endTime + "\"}";
						}
					}
			}

			if(!shouldAdd)
				continue;

			// Year order is checked only when there is an end year. An end year without a start
			// asks for the start, and the end must be strictly later, so equal years fail.
			if(!endTime.isEmpty())
			{
				if(startTime.isEmpty())
				{
					Toast.makeText(getContext(), getString(StringIds.field_required, startTimeVm), Toast.LENGTH_SHORT).show();
					return null;
				}
				else if(endTime.compareTo(startTime) <= 0)
				{
					Toast.makeText(getContext(), getString(StringIds.year_order_error, endTimeVm, startTimeVm), Toast.LENGTH_SHORT).show();
					return null;
				}
			}

			// Parts are joined in the fixed order school, degree, start, end, and hidden fields
			// are skipped. With only school and end year shown the result is { "school":
			// {"value":"A"}, "end_year": {"value":"1999"}}.
			ArrayList<String> tempArrayList = new ArrayList<>();

			if (!schoolVm.isEmpty())
				tempArrayList.add(schoolVm);

			if (!subjectVm.isEmpty())
				tempArrayList.add(subjectVm);

			if (!startTimeKey.isEmpty())
				tempArrayList.add(startTimeKey);

			if (!endTimeKey.isEmpty())
				tempArrayList.add(endTimeKey);

			resultJsonList.add("{" + TextUtils.join(",", tempArrayList) + "}");

			// Keep a copy of the entered values
			currentItemHolder = new ItemHolder();
			// Fresh nodes keep resultList independent of the working nodes.
			for(int i1 = 0; i1 < eduEntry.items.size(); i1++)
			{
				currentMenuNode = eduEntry.items.get(i1);
				copiedMenuNode = new MenuNode(currentMenuNode.id, "");

				copiedMenuNode.subtitle = currentMenuNode.subtitle;
				copiedMenuNode.description = currentMenuNode.description;
				copiedMenuNode.title = currentMenuNode.title;
				copiedMenuNode.enabled = currentMenuNode.enabled;
				copiedMenuNode.visible = currentMenuNode.visible;
				currentItemHolder.items.add(copiedMenuNode);
			}
			resultList.add(currentItemHolder);
		}

		// An all-blank or card-less form still leaves one blank entry, built from the template, in
		// resultList.
		if (resultList.size() == 0)
			resultList.add(createBlankEntry());

		return resultJsonList;
	}

	/**
	 * Toolbar buttons carry their drawable id as a tag. Only the add icon tag, on either the
	 * action button or the action icon view, appends a blank card.
	 */
	@Override
	public void onClick(View v)
	{
		if(v.getId() == ViewIds.action_button || v.getId() == ViewIds2.actionIcon)
		{
			Integer t = (Integer) v.getTag();
			if(t == DrawableIds.add_icon)
			{
				addEmptyEntry();
			}
		}
	}

	/**
	 * Appends a card for a new entry and flags the form as changed through the inherited
	 * textChanged. It mirrors addEntryViews but clears the titles, attaches no textWatcher and
	 * uses the New* picker listeners.
	 */
	private void addEmptyEntry()
	{
		textChanged = true;

		ItemHolder eduEntry = createBlankEntry();

		CardView child = (CardView) LayoutInflater.from(getContext()).inflate(LayoutIds.education_card, null, false);

		MenuNode currentItem;
		TextInputLayout inputLayout;
		for(int j = 0; j < eduEntry.items.size(); j++)
		{
			currentItem = eduEntry.items.get(j);

			if(currentItem.id.equalsIgnoreCase("school"))
			{
				inputLayout = (TextInputLayout) child.findViewById(ViewIds.school_input);
				inputLayout.setHint(Html.fromHtml(currentItem.subtitle + (currentItem.enabled ? " <span style=\"color:red;\">*</span>" : "")));
				currentItem.title = "";
				inputLayout.setVisibility(View.VISIBLE);
			}
			else if(currentItem.id.equalsIgnoreCase("degree"))
			{
				inputLayout = (TextInputLayout) child.findViewById(ViewIds.degree_input);
				inputLayout.setHint(Html.fromHtml(currentItem.subtitle + (currentItem.enabled ? " <span style=\"color:red;\">*</span>" : "")));
				currentItem.title = "";
				inputLayout.setVisibility(View.VISIBLE);
			}
			else if(currentItem.id.equalsIgnoreCase("start_year"))
			{
				inputLayout = (TextInputLayout) child.findViewById(ViewIds.start_year_input);
				inputLayout.setHint(Html.fromHtml(currentItem.subtitle + (currentItem.enabled ? " <span style=\"color:red;\">*</span>" : "")));
				currentItem.title = "";
				inputLayout.setEnabled(currentItem.visible);

				//===================== No keyboard popup on a input field ===============
				inputLayout.getEditText().setFocusable(false);
				inputLayout.getEditText().setOnClickListener(new NewYearPickerStartListener(this, currentItem, inputLayout));

				inputLayout.setVisibility(View.VISIBLE);
			}
			else if(currentItem.id.equalsIgnoreCase("end_year"))
			{
				inputLayout = (TextInputLayout) child.findViewById(ViewIds.end_year_input);
				inputLayout.setHint(Html.fromHtml(currentItem.subtitle + (currentItem.enabled ? " <span style=\"color:red;\">*</span>" : "")));
				currentItem.title = "";
				inputLayout.setEnabled(currentItem.visible);

				//===================== No keyboard popup on a input field ===============
				inputLayout.getEditText().setFocusable(false);
				inputLayout.getEditText().setOnClickListener(new NewYearPickerEndListener(this, currentItem, inputLayout));

				inputLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				child.findViewById(ViewIds.extra_field).setVisibility(View.GONE);
			}
		}

		// Passing -1 leaves the card untagged. The card goes at the end, after the loaded ones.
		setupRemoveButton(child, entriesContainer, -1);
		entriesContainer.addView(child, entriesContainer.getChildCount());
	}

	/**
	 * Copies id, subtitle, description, enabled and visible from each template node into fresh
	 * nodes with empty titles, so edits never touch the template. With no template it returns an
	 * entry with no nodes.
	 */
	@NonNull
	private ItemHolder createBlankEntry()
	{
		MenuNode currentMenuNode;
		ItemHolder eduEntry = new ItemHolder();
		if(template != null)
		{
			for(int j = 0; j < template.items.size(); j++)
			{
				currentMenuNode = template.items.get(j);
				currentMenuNode = new MenuNode(currentMenuNode.id, "");

				currentMenuNode.subtitle = template.items.get(j).subtitle;
				currentMenuNode.description = template.items.get(j).description;
				currentMenuNode.enabled = template.items.get(j).enabled;
				currentMenuNode.visible = template.items.get(j).visible;
				currentMenuNode.title = "";

				eduEntry.items.add(currentMenuNode);
			}
		}
		return eduEntry;
	}

	/**
	 * Tags the card with its index unless the index is -1. CardRemoveListener handles this card's
	 * remove button within the given container.
	 */
	private void setupRemoveButton(CardView child, LinearLayout entriesContainer, int index)
	{
		if(index != -1)
			child.setTag(index);
		child.findViewById(ViewIds.remove_button).setOnClickListener(new CardRemoveListener(this, entriesContainer, child));
	}

	/**
	 * Returns years newest first: the current year and then the 99 before it, 100 in all. For a
	 * current year Y the array runs Y, Y-1, ..., Y-99. The list is built on the first call and
	 * reused after that.
	 */
	public final String[] getYearOptions()
	{
		if(yearList.size() == 0)
		{
			Calendar calendar = Calendar.getInstance();
			int year = calendar.get(Calendar.YEAR);
			yearList.add(String.valueOf(year));
			for(int i = 100; i > 1; i--)
			{
				year = year - 1;
				yearList.add(year + "".toLowerCase(Locale.getDefault()));
			}
		}
		return yearList.toArray(new String[yearList.size()]);
	}
}
