/*
 * Edits a to-do section's name, description, color, visibility option and member list, then queues
 * create, update or delete requests for it. initViews wires the views and, when the hosting
 * ManageTodoActivity already holds a section, fills them from that section; otherwise the defaults
 * stay. onClick switches on the clicked view id to handle the color picker, the three visibility
 * rows, the member picker and the delete confirmation dialog, and sets `changed` when the user
 * alters something. Member ids come back from AddCoworkerScreen through onActivityResult.
 * savePriorities validates the input and adds a POST or PUT to TransactionQManager's secondary
 * queue, with the activity as listener.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.LayoutIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Constants;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ExpandAnimation;

import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ColorPickerDialog;
import unnamed.ColorPickerUtils;
import unnamed.ColorShape;
import unnamed.HttpListener;
import unnamed.RequestProcessor;
import unnamed.HttpRequest;
import unnamed.ItemRegistry;
import unnamed.LabelStrings;
import unnamed.OnColorSelectedListener;
import unnamed.TodoSection;
import unnamed.TransactionQManager;

public class ManageSectionFragment extends Fragment implements View.OnClickListener, TodoListCallbacks, OnColorSelectedListener {
	private View rootView;
	private ManageTodoActivity activity;
	public static String TAG = "w";
	private TextInputLayout nameLayout;
	private TextInputLayout descriptionLayout;
	private SwitchCompat visibilitySwitch;
	private View option0Layout;
	private View option1Layout;
	private View option2Container;
	private View option2Layout;
	/**
	 * Holds "0", "1" or "2" and selects which option row is checked; "2" requires at least one
	 * member. updateVisibility renders any other value as option 0.
	 */
	private String visibility = "0";
	/**
	 * Jids of the selected members. onActivityResult replaces this list object rather than filling
	 * it, and savePriorities sends the jids comma-joined only when visibility is "2".
	 */
	private ArrayList<String> colleagueIds = new ArrayList<String>();
	private TextView colleagueNamesView;
	private View deleteButton;
	Dialog dialog;
	/**
	 * ARGB color, defaulting to #ffa000 in initViews; getColorHex drops the alpha byte when the
	 * color is sent.
	 */
	int color;
	private ImageView colorSwatch;
	/**
	 * Set true on user edits, and back to false once a save passes validation or a delete is
	 * confirmed.
	 */
	public boolean changed = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(ResourceIds.manage_section_fragment, container, false);
		initViews();
		return rootView;
	}
	
	/**
	 * Must run after rootView is inflated, because every view is looked up from it.
	 * updateVisibility needs the option views, which are looked up after the section fill, so it
	 * comes near the end.
	 */
	private void initViews() {
		activity = getManageActivity();
		
		colorSwatch = (ImageView) rootView.findViewById(ViewIds2.color_swatch);
		nameLayout = (TextInputLayout) rootView.findViewById(ViewIds2.name_input);
		descriptionLayout = (TextInputLayout) rootView.findViewById(ViewIds2.description_input);
		visibilitySwitch = (SwitchCompat) rootView.findViewById(ViewIds2.visibility_switch);
		colleagueNamesView = (TextView) rootView.findViewById(ViewIds2.member_names);
		deleteButton = rootView.findViewById(ViewIds2.delete_section);
		option2Layout = rootView.findViewById(ViewIds2.member_picker);
		
		// Cleared so that re-creating the view does not append the section's members a second
		// time, since the field outlives the view.
		colleagueIds.clear();
		
		colorSwatch.setOnClickListener(this);
		// This default color stays when there is no section, when colorHex is empty, or when
		// parsing fails.
		color = Color.parseColor("#ffa000");
		if (getManageActivity().section != null) {
			TodoSection section = getManageActivity().section;
			nameLayout.getEditText().setText(section.name);
			descriptionLayout.getEditText().setText(section.description);
			if (section.colorHex.length() > 0) {
				try {
					// Color.parseColor throws on strings it does not recognise, and the empty
					// catch keeps the default color.
					color = Color.parseColor(section.colorHex);	
				} catch (Exception e) {}
			}
			
			// The listener is attached before setChecked, so restoring the stored value goes
			// through it whenever it differs from the switch's current state.
			visibilitySwitch.setOnCheckedChangeListener(new CheckedChangeListener(this));
			visibilitySwitch.setChecked(section.visible);
			visibility = section.visibility;
			
			if (section.members != null) {
				for (Colleague c : section.members) {
					// Adds any member missing from the shared cache, so that updateColleagueNames
					// can resolve each jid to a label.
					if (ColleagueCache.colleaguesById.get(c.jid) == null) {
						ColleagueCache.colleaguesById.put(c.jid, c);
					}
					colleagueIds.add(c.jid);
				}
			}
			updateColleagueNames();

			// Delete is offered only when editing an existing section.
			deleteButton.setVisibility(View.VISIBLE);
			deleteButton.setOnClickListener(this);
		}
		
		ColorPickerUtils.styleSwatch(colorSwatch, color, false, ColorShape.SQUARE);
		
		option0Layout = rootView.findViewById(ViewIds2.option_0_check);
		option1Layout = rootView.findViewById(ViewIds2.option_1_check);
		option2Container = rootView.findViewById(ViewIds2.option_2_check);
		
		// Each row's id is matched in onClick to set the visibility code.
		rootView.findViewById(ViewIds2.option_0_row).setOnClickListener(this);
		rootView.findViewById(ViewIds2.option_1_row).setOnClickListener(this);
		rootView.findViewById(ViewIds2.option_2_row).setOnClickListener(this);
		option2Layout.setOnClickListener(this);
		
		updateVisibility();
		
		// The watchers are added last, so filling the fields from the section above does not
		// trigger them.
		nameLayout.getEditText().addTextChangedListener(textWatcher);
		descriptionLayout.getEditText().addTextChangedListener(textWatcher);
	}

	/**
	 * Hides every option mark, then shows the one matching `visibility`. For "2" it also shows the
	 * member picker and expands it with ExpandAnimation over the platform's long animation time.
	 */
	private void updateVisibility() {
		option0Layout.setVisibility(View.GONE);
		option1Layout.setVisibility(View.GONE);
		option2Container.setVisibility(View.GONE);
		option2Layout.setVisibility(View.GONE);

		switch (visibility) {
		case "0":
			option0Layout.setVisibility(View.VISIBLE);
			break;
		case "1":
			option1Layout.setVisibility(View.VISIBLE);
			break;
		case "2":
             option2Container.setVisibility(View.VISIBLE);
             option2Layout.setVisibility(View.VISIBLE);

             android.view.animation.Animation animation = new ExpandAnimation(
             		option2Layout,
                     getResources().getInteger(android.R.integer.config_longAnimTime), 0,
                     getManageActivity());

             option2Layout.startAnimation(animation);
             break;
		default:
			option0Layout.setVisibility(View.VISIBLE);
			break;
		}
		
		
	}
	
	/**
	 * Builds and shows the delete confirmation dialog. It reads section.name, and in this code it
	 * is reached from the delete button, which initViews shows only when a section exists.
	 */
	public void onItemsChanged() {

		// The message names the section being edited.
		// `this` receives the dialog's confirm and cancel clicks.
		dialog = UiUtils.createTextDialog(
				getManageActivity(),
				null,
				getString(StringIds.delete_section_title),
				String.format(
						getString(StringIds.delete_section_message),
						getManageActivity().section.name));

		dialog.setTitle(StringIds.delete_section_title);

		View deleteBtn = dialog.findViewById(ViewIds2.dialog_confirm);
		// The section rides on the confirm button's tag, but the confirm branch of onClick reads
		// the section from the activity.
		deleteBtn.setTag(getManageActivity().section);
		deleteBtn.setOnClickListener(this);
		dialog.findViewById(ViewIds2.dialog_cancel).setOnClickListener(this);
		dialog.setCancelable(true);
		dialog.show();
	}

	private String getColorHex() {
		// Masks off the alpha byte and prints six uppercase hex digits; for example 0xFFFFA000
		// becomes "#FFA000".
		return String.format("#%06X", (0xFFFFFF & color));
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == ViewIds2.color_swatch) {
			// Opens the color picker with the loaded choices, square swatches and the current
			// color preselected, and onColorSelected receives the pick. `changed` is set as soon
			// as the picker opens, whether or not a color is chosen.
			int[] colors = ColorPickerUtils.loadColors(LayoutIds.color_choices, getContext());
			Context context = getContext();
			ColorPickerDialog dialog = ColorPickerDialog.newInstance(5, ColorShape.SQUARE, colors, color);
			dialog.setListener(this);
			ColorPickerUtils.unwrapActivity(context).getFragmentManager().beginTransaction().add(dialog, "").commit();
			changed = true;
		} else if (id == ViewIds2.option_0_row) {

			// Tapping the row that is already active does nothing, so `changed` stays as it is.
			if (!visibility.equals("0")) {
				changed = true;
				visibility = "0";
				updateVisibility();
			}
		} else if (id == ViewIds2.option_1_row) {
			if (!visibility.equals("1")) {
				changed = true;
				visibility = "1";
				updateVisibility();
			}
		} else if (id == ViewIds2.option_2_row) {
			if (!visibility.equals("2")) {
				changed = true;
				visibility = "2";
				updateVisibility();
				// Choosing members-only while the list is empty opens the picker straight away.
				if (colleagueIds.size() == 0) {
					openAddCoworkers();
		 		
				}
			}
		} else if (id == ViewIds2.member_picker) {
			openAddCoworkers();
			 
		} else if (id == ViewIds2.dialog_confirm) {
			// Offline, the dialog still closes and `changed` is still cleared, but no request is
			// queued. Online, a progress dialog tagged "101" is shown and the activity from
			// activityRef is passed as the request listener.
			Utility.hideKeyboard(getManageActivity());
			if (dialog != null) dialog.dismiss();
			changed = false;
			// delete the current section
			ManageTodoActivity manageActivity = getManageActivity();
			if (Utility.isNetworkConnected2(manageActivity.activityRef.get())) {
				DialogFragmentHelper.showDialogFragment(manageActivity.activityRef.get(), manageActivity.getString(StringIds.progress_message), true, "101");
				RequestProcessor listener = manageActivity.activityRef.get();
				TodoSection section = manageActivity.activityRef.get().section;
				String url = Constants.SERVER_URL + "todos/" + section.id + "/delete_section.json";
				HttpRequest request = new HttpRequest(1, "DELETE", url, Utility.getRequestHeaders(), 448, null, ChatDataManager.engageComm, listener, section, 1);
				TransactionQManager.getInstance().addToSecondaryQueue(request);
			}
		} else if (id == ViewIds2.dialog_cancel) {
			if (dialog != null) dialog.dismiss();
		} else if (id == ViewIds2.delete_section) {
			onItemsChanged();
		}
	}

	TextWatcher textWatcher = new SearchTextWatcher4(this);

	private ManageTodoActivity getManageActivity() {
		if (activity == null) {
			activity = (ManageTodoActivity)getActivity();
		}
		return activity;
		
	}

	@Override
	public void savePriorities() {
		// Does nothing offline, not even validation. A blank or all-whitespace name puts an error
		// on the name field, and members-only with no members shows a toast; either case returns
		// before anything is sent.
		if (Utility.isNetworkConnected2(getContext())) {
			String name = nameLayout.getEditText().getText().toString();
			String description = descriptionLayout.getEditText().getText().toString();
			Utility.hideKeyboard(getManageActivity());

			if (name.trim().length() == 0) {
				nameLayout.requestFocus();
				nameLayout.setError(getString(StringIds.error_empty_name));
				nameLayout.setErrorEnabled(true);
				return;
			} else if (visibility.equals("2") && colleagueIds.size() == 0) {
				Toast.makeText(activity, getString(StringIds.error_no_members), Toast.LENGTH_SHORT).show();
				return;
			}

			changed = false;

			// create/update section

			TodoSection entry = null;
			if (getManageActivity().section != null) {
				entry = getManageActivity().section;
			}

			nameLayout.setErrorEnabled(false);
			// Fields are in a fixed order: name, description, color hex, visibility code, switch
			// state as "true" or "false", comma-joined member jids (empty unless visibility is
			// "2"), and the section id (empty for a new section). For example, members a and b
			// give "a,b".
			final String[] formData = new String[] { name, description, getColorHex(), visibility, visibilitySwitch.isChecked() + "", visibility.equals("2") ? TextUtils.join(",", colleagueIds) : "", entry != null ? entry.id : "" };
			// With no section the request is a create (POST); otherwise it is an update (PUT) to a
			// fixed URL. Either way the form data also travels as the request's payload object.
			if (entry == null) {
				ManageTodoActivity manageActivity = getManageActivity();
				String url = Constants.SERVER_URL + "todos/create_section.json";
				HttpRequest request = new HttpRequest(1, "POST", url, Utility.getRequestHeaders(), 449, formData, ChatDataManager.engageComm, manageActivity, formData, 1);
				TransactionQManager.getInstance().addToSecondaryQueue(request);
			} else {
				ManageTodoActivity manageActivity = getManageActivity();
				String url = Constants.SERVER_URL + "todos/update_section.json";
				HttpRequest request = new HttpRequest(1, "PUT", url, Utility.getRequestHeaders(), 450, formData, ChatDataManager.engageComm, manageActivity, formData, 1);
				TransactionQManager.getInstance().addToSecondaryQueue(request);
			}
			// The progress dialog is shown after queuing, for both create and update.
			DialogFragmentHelper.showDialogFragment(getManageActivity(), getString(StringIds.progress_message), true, "101");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
			// 42 matches the request code that openAddCoworkers uses, and the "data" extra
			// replaces the whole member list.
			if (requestCode == 42) {
				// Return array of Colleague Ids that are selected for what the intent was started
				colleagueIds = data.getExtras().getStringArrayList("data");
				updateColleagueNames();
			}
		}
	}
	
	/**
	 * Resolves each jid through ColleagueCache and shows the display labels joined by commas with
	 * no spaces; for example, labels x and y give "x,y".
	 */
	private void updateColleagueNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (String jid : colleagueIds) {
			Colleague c = ColleagueCache.getColleague(jid);
			names.add(c.displayLabel);
		}
		
		String text = android.text.TextUtils.join(",", names);
		
		colleagueNamesView.setText(text);
	}

	// open add coworkers
	private void openAddCoworkers() {
		// Passes the current member list so the picker opens with it preselected, and flags on the
		// activity that the picker is open.
		Intent intent = new Intent(getManageActivity(), AddCoworkerScreen.class);
		if (colleagueIds != null) {
			intent.putExtra("action", 1);
			intent.putExtra("list_type", 0);
			intent.putExtra("list_title", getString(StringIds.add_members_title_prefix) + " " + LabelStrings.colleaguePlural.toLowerCase());
			intent.putStringArrayListExtra("colleague_id_list", colleagueIds);
		}
		
		intent.putExtra("isDirectMessage", true);
		intent.putExtra("canServerSearch", true);
		getManageActivity().coworkerPickerOpen = true;
		startActivityForResult(intent, 42);

	}
	
	@Override
	public void onColorSelected(int value) {
		// Updates only the field and the swatch; `changed` was already set when the picker opened.
		color = value;
		ColorPickerUtils.styleSwatch(colorSwatch, color, false, ColorShape.SQUARE);
	}
}
