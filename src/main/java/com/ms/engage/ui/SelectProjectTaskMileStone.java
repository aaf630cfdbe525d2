/*
 * Lets the user pick a milestone from ChatDataManager.milestoneList and returns its id to the
 * calling activity. onStart copies the shared list into the milestones field and binds it to a
 * ProjectListAdapter, but only when the intent carries extras; it also decorates the search hint
 * with an icon. onResume sets up the search field with MileStoneTextWatcher and
 * MileStoneTouchListener. A row tap sets "sel_milestone_id" and action 3 as the RESULT_OK data and
 * finishes, and handleMessage refreshes the adapter after responses for request codes 344 or 345.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.ms.engage.R;
import com.ms.engage.communication.PushService;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Milestone;

public class SelectProjectTaskMileStone extends EngageBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener
{
    ListView                         listView;
    ProjectListAdapter adapter;
    ToolbarManager toolbar;
    String                           selectedId = "" ;
    ArrayList<Milestone>            milestones;

    private Intent                    intent;
    private EditText                 searchField;
    /**
     * Read from the "projectId" extra, with no default, so it is null when that key is absent.
     */
    private String                    projectId = null;
    private String tag = SelectProjectTaskMileStone.class.getSimpleName();
    private SoftReference<SelectProjectTaskMileStone> activityRef;

    public static String sharedProjectId;


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_list_layout);
        activityRef = new SoftReference<>(this);
        intent = getIntent();

        findViewById(R.id.header_layout).setVisibility(View.GONE);
        findViewById(R.id.footer_layout).setVisibility(View.GONE);


        Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
        toolbar = new ToolbarManager(activityRef.get(), toolbarView);
        toolbar.setTitleWithBack(getString(R.string.select)+" "+getString(R.string.milestone), activityRef.get(), true);

        listView = (ListView) findViewById(R.id.list_view);

    }

    @Override
    protected void onStart() {
        super.onStart();
        if (PushService.running) {
            Bundle bundle = intent.getExtras();

            if (bundle != null) {
            	selectedId = bundle.getString("selected_id", "");

                // Read from the "projectId" extra, not "projectID" as in the campaign picker.
                projectId = bundle.getString("projectId");

                if(milestones==null)
                {
                    milestones = new ArrayList<>();
                }

                milestones.clear();
                // The shared ChatDataManager.milestoneList (the milestones the task details fetched)
                // is copied into this activity's own list on every start, and the adapter is given
                // that copy.
                milestones.addAll(ChatDataManager.milestoneList);

                ArrayList<Milestone> actualList = milestones;

                listView.setVisibility(View.VISIBLE);

                // The adapter is created once and then given the refreshed copy on later starts.
                if (adapter == null) {

                    adapter = new ProjectListAdapter(this, this, actualList, R.layout.milestone_list_item);
                    listView.setAdapter(adapter);

                } else {

                    adapter.setItems(actualList);
                    adapter.notifyDataSetChanged();

                }
                listView.setOnItemClickListener(this);
            }

            findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
            if(searchField == null) searchField = (EditText) findViewById(R.id.search_edit_text);
            searchField.setHint(getString(R.string.search_hint));
            // Leading spaces leave room for the search icon drawn over the first character
            Spannable span1 = new SpannableString("   "+searchField.getHint());
            Drawable searchDrawable = getResources().getDrawable(R.drawable.search_icon);
            int size = (int) (searchField.getTextSize() * 1.25);
            // The icon is sized to 1.25 times the text size; for example, 16 px text gives a 20 px
            // square.
            searchDrawable.setBounds(0, 0, size, size);
            span1.setSpan(new ImageSpan(searchDrawable), 0, 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            searchField.setHint(span1);
        }
    }


    private void setupPopup() {
        findViewById(R.id.search_layout).setVisibility(View.VISIBLE);
        if(searchField == null) searchField = (EditText) findViewById(R.id.search_edit_text);
        searchField.setHint(getString(R.string.search_hint));
        Spannable span1 = new SpannableString("   "+searchField.getHint());
        Drawable searchDrawable = getResources().getDrawable(R.drawable.search_icon);
        int size = (int) (searchField.getTextSize() * 1.25);
        searchDrawable.setBounds(0, 0, size, size);
        span1.setSpan(new ImageSpan(searchDrawable), 0, 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        searchField.setHint(span1);
    }

    private final TextWatcher textWatcher = new MileStoneTextWatcher(this);

    /**
     * Sets the given text before the watcher is attached, so that text change is not reported to
     * it; the field starts non-focusable and gets MileStoneTouchListener.
     */
    private void onPlaybackAction(String searchKey) {

        searchField.setText(searchKey);
        searchField.addTextChangedListener(textWatcher);
        setSearchEnabled(false);

        searchField.setOnTouchListener(new MileStoneTouchListener(this));

    }

    public final void setSearchEnabled(boolean status){
        if(searchField != null){
            searchField.setCursorVisible(status);
            searchField.setFocusable(status);
            searchField.setFocusableInTouchMode(status);
        }
    }

    /**
     * Shows the given list in the adapter, creating it on first use, and sets this activity as the
     * row click listener.
     */
    private void showMilestones(ArrayList<Milestone> list) {

        listView.setVisibility(View.VISIBLE);
        if (adapter == null) {

            adapter = new ProjectListAdapter(this, this, list, R.layout.milestone_list_item);
            listView.setAdapter(adapter);

        } else {
            adapter.setItems(list);
            adapter.notifyDataSetChanged();
        }
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
    	// closedByUser is set on any click, but the screen is only finished for the back or cancel
    	// buttons.
    	closedByUser = true;
        if (v.getId() == R.id.back_button || v.getId() == R.id.cancel_button) {
 			closedByUser = true;
        	finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(PushService.running){
            onPlaybackAction("");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onNewIntent(final Intent newintent) {
        activityRef.get().intent = newintent;
        super.onNewIntent(newintent);
    }

    @Override
    public void onServiceStartCompleted2() {
        super.onServiceStartCompleted2();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row is read from the list's own adapter, so the position matches whatever list it is
        // bound to at that moment.
        String milestoneId = ((Milestone) listView.getAdapter().getItem(position)).id;
        // A milestone with a null id is ignored and the screen stays open.
        if(milestoneId!=null) {
            Intent intent = new Intent();
            intent.putExtra("sel_milestone_id", milestoneId);
            // Action 3 travels with the id, so the caller can tell a milestone selection apart
            // from other results it handles.
            intent.putExtra("action", 3);
            setResult(RESULT_OK, intent);
            closedByUser = true;
            finish();
        }
    }

    @Override
    public void handleMessage(final Message msg) {

        if(msg.what == 1)
        {
            // Only what-1 messages for codes 344 or 345 with arg2 equal to 3 cause a redraw; the
            // adapter keeps its current list, and any other message is ignored.
            if(msg.arg1 == 344 || msg.arg1 == 345)
            {
                int respId = msg.arg2;
                switch (respId)
                {
                    case 3:
                        if(adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        break;
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// closedByUser is set on every path that closes this screen before finish is called.
        	closedByUser = true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
        int i = item.getItemId();
        if (i == android.R.id.home) {
			closedByUser = true;
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
	}

}
