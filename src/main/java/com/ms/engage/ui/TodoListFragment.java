package com.ms.engage.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.R;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.GroupHeader;
import unnamed.ItemRegistry;
import unnamed.ToDoSection;
import unnamed.TodoSection;

/**
 * The list of ManageTodoActivity: the to-do sections in their order, reordered by dragging a row
 * and saved from the toolbar. A tapped row opens the section editor.
 */
public class TodoListFragment extends Fragment implements View.OnClickListener, TodoListCallbacks {

	public static final String TAG = "TodoListFragment";

	/** Set when a row was moved and the new order is not saved yet. */
	boolean orderChanged;
	ToDoSectionAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.todo_list_fragment, container, false);
		RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.section_list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new ToDoSectionAdapter(getActivity(), getSections(), this);
		recyclerView.setAdapter(adapter);
		new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
			@Override
			public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
				int from = viewHolder.getAdapterPosition();
				int to = target.getAdapterPosition();
				Collections.swap(adapter.getItems(), from, to);
				adapter.notifyItemMoved(from, to);
				if (!orderChanged) {
					orderChanged = true;
					((ManageTodoActivity) getActivity()).setPopupMode(true, true);
				}
				return true;
			}

			@Override
			public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
			}
		}).attachToRecyclerView(recyclerView);
		return rootView;
	}

	/** Shown again over a closed section editor: the rows are the registry's lists as they are now. */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && adapter != null) {
			adapter.setItems(getSections());
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * The sections are the to-do lists of the registry, in their order; a hidden list is shown
	 * disabled.
	 */
	private ArrayList<ToDoSection> getSections() {
		ArrayList<ToDoSection> sections = new ArrayList<ToDoSection>();
		for (GroupHeader group : ItemRegistry.getGroups()) {
			ToDoSection section = new ToDoSection();
			section.id = "" + group.groupId;
			section.title = group.name;
			section.accessType = "0";
			section.disabled = !group.visible;
			sections.add(section);
		}
		return sections;
	}

	@Override
	public void onClick(View v) {
		ToDoSection item = (ToDoSection) v.getTag();
		TodoSection section = new TodoSection();
		section.id = item.id;
		section.sectionId = item.id;
		section.name = item.title;
		section.description = "";
		section.colorHex = item.colorCode != null ? item.colorCode : "";
		section.visibility = item.accessType;
		section.visible = !item.disabled;
		section.members = item.members;
		((ManageTodoActivity) getActivity()).showSection(section);
	}

	/**
	 * Sends the section ids comma-joined in their new order. Offline nothing is sent and the
	 * order stays unsaved.
	 */
	@Override
	public void savePriorities() {
		if (Utility.isNetworkConnected2(getActivity())) {
			ArrayList<String> ids = new ArrayList<String>();
			for (ToDoSection section : adapter.getItems()) {
				ids.add(section.id);
			}
			ManageTodoActivity activity = (ManageTodoActivity) getActivity();
			DialogFragmentHelper.showDialogFragment(activity, getString(R.string.please_wait), true, "101");
			RequestUtility.saveTodoPriorities(activity, TextUtils.join(",", ids));
			orderChanged = false;
			activity.setPopupMode(true, false);
		}
	}
}
