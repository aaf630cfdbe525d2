package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.HttpRequest2;
import unnamed.ItemRegistry;
import unnamed.ListEntry;
import unnamed.RequestManager;
import unnamed.Response2;

/**
 * The to-do list: pending to-dos (or the completed ones) of the chosen list, searchable, with a
 * check box that completes a to-do and drag to reorder. Card rows (ToDoAdapter) for the user's own
 * list, mixed rows (ToDoMixedAdapter) for a shared list.
 */
public class ToDoListActivity extends EngageBaseActivity implements CompoundButton.OnCheckedChangeListener {

    public ArrayList<ToDoListItem> pendingItems = new ArrayList<ToDoListItem>();
    public ArrayList<ToDoListItem> matchedItems = new ArrayList<ToDoListItem>();
    public ToDoAdapter cardAdapter;
    public ToDoMixedAdapter listAdapter;
    public RecyclerView recyclerView;
    public SwipeRefreshLayout refreshLayout;
    public EditText searchEdit;
    public PopupWindow priorityPopup;
    public AppCompatDialog filterDialog;
    /** 0: the user's own list; other types: the list shared by ItemRegistry.filter. */
    public int sectionType;
    /** 1 when the list is a colleague's, shown read-only. */
    public int isColleagueView;
    public boolean isNewLayout, loading, showingCompleted, manageOpened, navigatingAway;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.todo_list_activity);
        new com.ms.engage.widget.ToolbarManager(this, (android.support.v7.widget.Toolbar) findViewById(ViewIds2.toolbar)).setTitle(getString(R.string.todo_title), this);
        sectionType = getIntent().getIntExtra("sectionType", 0);
        isColleagueView = getIntent().getIntExtra("isColleagueView", 0);
        isNewLayout = sectionType == 0;
        refreshLayout = (SwipeRefreshLayout) findViewById(ViewIds2.swipeRefresh);
        refreshLayout.setOnRefreshListener(new ToDoListRefreshListener(this));
        searchEdit = (EditText) findViewById(ViewIds2.search_edit_text);
        searchEdit.addTextChangedListener(new ToDoSearchTextWatcher(this));
        findViewById(ViewIds2.action_button).setOnClickListener(new ListRefreshClickListener(this));
        recyclerView = (RecyclerView) findViewById(ViewIds2.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        new ItemTouchHelper(new ToDoDragCallback(this)).attachToRecyclerView(recyclerView);
        WeakReference<ToDoListActivity> ref = new WeakReference<ToDoListActivity>(this);
        if (isNewLayout) {
            cardAdapter = new ToDoAdapter(pendingItems, ref, this);
        } else {
            listAdapter = new ToDoMixedAdapter(pendingItems, ref, this);
        }
        updateListAdapter(false);
        reloadPendingList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        navigatingAway = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 700) {
            manageOpened = false;
            reloadPendingList();
        }
    }

    /** Shows the pending list, or the search matches. */
    public void updateListAdapter(boolean searching) {
        ArrayList<ToDoListItem> items = searching ? matchedItems : pendingItems;
        if (isNewLayout) {
            cardAdapter.setItems(items);
            recyclerView.setAdapter(cardAdapter);
        } else {
            listAdapter.setItems(items);
            recyclerView.setAdapter(listAdapter);
        }
        findViewById(ViewIds2.empty_view).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Asks the server for the pending to-dos of the current list. */
    public void reloadPendingList() {
        showingCompleted = false;
        loading = true;
        refreshLayout.setRefreshing(true);
        RequestUtility.fetchPendingTodos(this, ItemRegistry.filter);
    }

    /** 169: the list changed here, show it again; 170: load the completed to-dos. */
    public void onServerEvent(int event) {
        if (event == 169) {
            loading = false;
            refreshLayout.setRefreshing(false);
            pendingItems.clear();
            pendingItems.addAll(showingCompleted ? ItemRegistry.secondaryList : ItemRegistry.mainList);
            updateListAdapter(searchEdit.getText().length() > 0);
        } else if (event == 170) {
            showingCompleted = true;
            loading = true;
            refreshLayout.setRefreshing(true);
            RequestUtility.fetchCompletedTodos(this, ItemRegistry.filter);
        }
    }

    /** Another list was picked in the list chooser. */
    public void onIndexChanged(int index) {
        sectionType = index;
        reloadPendingList();
    }

    /** The options popup: completed list, manage, clear completed. */
    public void setupPopup() {
        ListView menuList = new ListView(this);
        menuList.setId(ViewIds2.menuList);
        final int[] options = {StringIds.chatListOption, StringIds.manageTodoOption, StringIds.messageListOption};
        menuList.setAdapter(new ArrayAdapter<Integer>(this, android.R.layout.simple_list_item_1, new Integer[]{options[0], options[1], options[2]}) {
            @Override
            public View getView(int position, View convertView, android.view.ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(options[position]);
                row.setTag(options[position]);
                return row;
            }
        });
        menuList.setOnItemClickListener(new ToDoMenuItemClickListener(this, (byte) 0));
        priorityPopup = new PopupWindow(menuList, getResources().getDisplayMetrics().widthPixels / 2,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true);
        priorityPopup.showAsDropDown(findViewById(ViewIds2.action_button));
    }

    /** Switches between the pending and the completed to-dos. */
    public void populateChatList() {
        if (showingCompleted) {
            reloadPendingList();
        } else {
            onServerEvent(170);
        }
    }

    /** Asks before clearing the completed to-dos. */
    public void populateMessageList() {
        filterDialog = new AppCompatDialog(this);
        filterDialog.setContentView(R.layout.todo_clear_dialog);
        filterDialog.findViewById(ViewIds2.sendButton).setOnClickListener(new ClearCompletedClickListener(this, filterDialog));
        filterDialog.findViewById(ViewIds2.cancelButton).setOnClickListener(new DismissDialogClickListener3(this, filterDialog));
        filterDialog.setOnDismissListener(new DialogDismissListener5(this));
        filterDialog.show();
    }

    /** Sends the new position of a dragged to-do. */
    public void reorderTodo(ListEntry entry) {
        String[] params = {Engage.sessionId, entry.key, entry.name3, String.valueOf(entry.position), entry.group.groupId + ""};
        RequestManager.getInstance().addToSecondaryQueue(new ApiRequest(1, "PUT",
                PrefKeys.apiBaseUrl + "todos/" + entry.key + ".json", Utility.getRequestHeaders(), 168,
                params, ChatDataManager.engageComm, this, entry, 1));
    }

    /** A row's check box completes (or reopens) its to-do. */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        TextView title = (TextView) button.getTag();
        ListEntry entry = ItemRegistry.modelsByKey.get((String) title.getTag());
        if (entry == null || isColleagueView == 1) {
            return;
        }
        entry.queued = checked;
        if (checked) {
            AlphaAnimation strike = new AlphaAnimation(1f, 1f);
            strike.setDuration(20);
            strike.setRepeatCount(title.getText().length());
            strike.setAnimationListener(new StrikethroughAnimationListener(this, title));
            title.startAnimation(strike);
        }
        // the to-do's update (as ToDoDetailsActivity sends it): is_pending false once done
        String[] params = {Engage.sessionId, entry.key, entry.name3, entry.group.groupId + "", checked ? "false" : "true"};
        RequestManager.getInstance().addToSecondaryQueue(new ApiRequest(1, "PUT",
                PrefKeys.apiBaseUrl + "todos/" + entry.key + ".json", Utility.getRequestHeaders(), 172,
                params, ChatDataManager.engageComm, this, entry, 1));
    }

    /** A tapped row opens the to-do. */
    @Override
    public void onClick(View v) {
        View content = v.findViewById(ViewIds2.itemContent);
        if (content != null && content.getTag() instanceof TextView) {
            Intent intent = new Intent(this, ToDoDetailsActivity.class);
            intent.putExtra("todo_id", (String) ((TextView) content.getTag()).getTag());
            navigatingAway = true;
            startActivity(intent);
            return;
        }
        super.onClick(v);
    }

    /**
     * The pending (453) and completed (454) lists: {"todos": [{"id", "title", "section_id",
     * "position", "due_date", "priority", "section_name"}]}.
     */
    @Override
    public Response2 handleServerResponse(HttpRequest2 request) {
        Response2 response = super.handleServerResponse(request);
        int type = request.requestType;
        if (type == 453 || type == 454) {
            ArrayList<ListEntry> entries = new ArrayList<ListEntry>();
            if (!response.failed) {
                try {
                    JSONArray todos = new JSONObject(response.headers).optJSONArray("todos");
                    for (int i = 0; todos != null && i < todos.length(); i++) {
                        JSONObject todo = todos.getJSONObject(i);
                        ListEntry entry = new ListEntry(todo.optString("title"), todo.optString("section_id"),
                                todo.optInt("section_id"), todo.optInt("position", i), System.currentTimeMillis(),
                                type == 454, sectionType != 0, "", "", todo.optLong("due_date") * 1000);
                        entry.key = todo.optString("id");
                        entry.name = entry.key;
                        entry.title = entry.name3 = todo.optString("title");
                        entry.dueDate = todo.optLong("due_date");
                        entry.priority = todo.optInt("priority");
                        // the list's section: regroup shows only entries of a known section; its header shows its name
                        if (!ItemRegistry.groupsById.containsKey(entry.group.groupId)) {
                            entry.group.name = entry.group.title = todo.optString("section_name");
                            ItemRegistry.groupsById.put(entry.group.groupId, entry.group);
                            ItemRegistry.groups.add(entry.group);
                        }
                        entries.add(entry);
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                }
            }
            if (type == 453) {
                ItemRegistry.loadItems(entries);
            } else {
                ItemRegistry.setSecondaryItems(entries);
            }
            handler.post(new ToDoReloadRunnable(this));
        } else if (type == 171 && !response.failed) {
            ItemRegistry.setSecondaryItems(new ArrayList<ListEntry>());
            handler.post(new ToDoReloadRunnable(this));
        }
        return response;
    }
}
