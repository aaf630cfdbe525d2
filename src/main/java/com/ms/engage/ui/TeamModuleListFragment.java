/*
 * Lists a team's modules for toggling and reordering inside AddEditTeamScreen. onCreateView queues
 * a GET for the team's module listing under code 434. handleMessage with arg1 434 hides the
 * progress and, unless arg2 is 4, builds a ModuleListAdapter from ChatDataManager.moduleList with
 * drag support. Other messages are passed to the screen. Toggles and drags set changed, and
 * buildModulesJson turns the adapter's list into one JSON object string per module.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.AccountInfo;
import unnamed.ChatDataManager;
import unnamed.HttpRequest;
import unnamed.PageItem;
import unnamed.TransactionQManager;

@SuppressLint("ValidFragment")
public final class TeamModuleListFragment extends Fragment {

	public static String TAG = "TeamModuleListFragment";
	private RecyclerView recyclerView;
	protected AddEditTeamScreen screen;
	private LinearLayout loadingLayout;
	/**
	 * Set to true by ModuleCheckListener and ModuleTouchCallback; no code here sets it back to
	 * false.
	 */
	public boolean changed;
	//module list adapter
	ModuleListAdapter adapter;

	//touch callback for items
	ItemTouchHelper.Callback touchCallback = new ModuleTouchCallback(this);

	private static TeamModuleListFragment newInstance(){
		return new TeamModuleListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View v = inflater.inflate(ResourceIds.team_module_list_fragment, container, false);

		recyclerView = (RecyclerView) v.findViewById(ViewIds2.module_recycler_view);
		loadingLayout = (LinearLayout) v.findViewById(ViewIds2.progress_layout);

		// getScreen caches the host cast to AddEditTeamScreen. For the GRP, PRJ and DEP types,
		// currentTeam must be non-null because its name goes into the URL.
		String type = getScreen().teamType;
		AddEditTeamScreen screen = getScreen();
		PageItem currentTeam = getScreen().currentTeam;
		String COLLABORATION_MODULE_LISTING = PrefKeys.API_BASE_URL;

		// Types are matched ignoring case. GRP uses the groups path, while PRJ and DEP both use
		// the projects path; for example, PRJ with team name alpha gives base +
		// projects/alpha/modules.json. Any other type leaves the bare base URL.
		if(type != null && type.equalsIgnoreCase("GRP"))
			COLLABORATION_MODULE_LISTING = COLLABORATION_MODULE_LISTING + "groups/" + currentTeam.name + "/modules.json";
		else if(type != null && type.equalsIgnoreCase("PRJ"))
			COLLABORATION_MODULE_LISTING = COLLABORATION_MODULE_LISTING + "projects/" + currentTeam.name + "/modules.json";
		else if(type != null && type.equalsIgnoreCase("DEP"))
			COLLABORATION_MODULE_LISTING = COLLABORATION_MODULE_LISTING + "projects/" + currentTeam.name + "/modules.json";

		HttpRequest hr = new HttpRequest(1, "GET", COLLABORATION_MODULE_LISTING,
				Utility.getSessionCookie(), 434, null,ChatDataManager.engageComm,
				screen, type,1);
		// The request is queued and onCreateView returns before any module data exists; the
		// adapter is only installed in handleMessage.
		TransactionQManager.getInstance().addToSecondaryQueue(hr);

		return v;
	}

	private void setupRecyclerView(){
		adapter = new ModuleListAdapter(getContext(), this);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setAdapter(adapter);
		
		new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);
	}

	private AddEditTeamScreen getScreen(){
		if(screen==null)
			screen = (AddEditTeamScreen) getActivity();
		return screen;
	}

	public final void handleMessage(Message msg) {
		if(msg.what==1){
			switch(msg.arg1){

			case 434:
				// arg2 4 only hides the progress and leaves the list without an adapter; any other
				// arg2 builds the adapter.
				if(msg.arg2==4){
					loadingLayout.setVisibility(View.GONE);
				} else {
					loadingLayout.setVisibility(View.GONE);
					adapter = new ModuleListAdapter(getContext(), this);
					recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
					recyclerView.setAdapter(adapter);
					
					new ItemTouchHelper(touchCallback).attachToRecyclerView(recyclerView);					
				}
				break;

			default:
				getScreen().dispatchMessage(msg);
				break;
			}
		} else getScreen().dispatchMessage(msg);
	}
	
	final ArrayList<String> buildModulesJson(){
		ArrayList<String> updated = new ArrayList<String>();
		final String ENABLED = "\",\"enabled_at_team_level\":\"";
		// The boolean is written inside quotes: an enabled module with key k yields
		// {"module_key":"k","enabled_at_team_level":"true"}. Entries follow the adapter's current,
		// possibly dragged, order.
		for (AccountInfo x : adapter.modules) {			
			updated.add("{\"module_key\":\""+x.moduleKey+ENABLED + x.enabled+"\"}");
		}
		return updated;
	}
}
