/*
 * Shows a checkable list of colleagues to invite, backed by static caches. onStart reads the
 * fragment arguments, seeds the shared ordered selection map from user_id_list and fills contacts.
 * When the push service is running, onResume builds the adapter through refreshList and registers
 * the fragment as the service's imListener until onPause. Taps update both the adapter's checked
 * state and the shared selection map. Server responses and push callbacks are posted through a
 * Handler to runnables that reload or redraw the list.
 */
package com.ms.engage.invitecontacts;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;

import unnamed.HttpRequest2;
import unnamed.Response2;
import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.Folder;
import unnamed.Link;
import unnamed.MapReadyListener;

public class InviteContactsFragment2 extends Fragment
    implements View.OnClickListener, android.widget.AdapterView.OnItemClickListener,  MapReadyListener
{
	public static final int DEFAULT_MODE = 0;
	public static final String TAG = "q";

    private final int defaultState = 1;
	/**
	 * Bound to the looper of the thread that constructs the fragment; handleResponse and onParams
	 * post their view work through it.
	 */
	private Handler handler = new Handler();
	private Object pendingItems[];
	private Bundle arguments;
    /**
     * Filled from the user_id_list argument in onStart, then overwritten in refreshList by the
     * activity's collectSelectedIds; it decides which rows start checked.
     */
    private ArrayList<String> userIdList;
    private boolean isAddToCollection;
    private String extraInfo;
	private int viewState;
	private boolean isNewConversation;
    String convId;
	private ArrayList<String> selectedIds;
    /**
     * Set in onCreateView and used as the item-click and push listener, so onCreateView must run
     * before refreshList or onResume.
     */
    private SoftReference<InviteContactsFragment2> fragmentRef;
	private ListView listView;
	SelectColleaguesScreen screen;
	InviteContactsAdapter adapter;
	RelativeLayout rootView;
    /**
     * Rows offered for invitation; replaced wholesale by setColleagues or excludeExistingMembers
     * before each adapter is built.
     */
    Vector contacts;
	/**
	 * Body of the last failed response, read by ErrorMessageRunnable; reset to empty at the start
	 * of each handleResponse.
	 */
	String errorMessage;
	/**
	 * Set in onStart only when is_add_coll holds, extra_info is absent and conv_id is found in
	 * ConversationCache.
	 */
	Folder conversation;
	/**
	 * True when that conversation had no links; a conversation refresh is then requested and every
	 * colleague is offered in the meantime.
	 */
	boolean hasNoMembers = false;
	public boolean pending = false;

    public InviteContactsFragment2()
    {
        errorMessage = "";
        conversation = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)    {
    	fragmentRef = new SoftReference<InviteContactsFragment2>(this);
    	// The hosting activity must be a SelectColleaguesScreen, or this cast throws.
    	screen = (SelectColleaguesScreen) getActivity();
    	rootView = (RelativeLayout)inflater.inflate(ResourceIds.invite_contacts_layout, null, false);
    	SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(ViewIds2.swipe_refresh_layout);
		swipeRefreshLayout.setEnabled(false);
		arguments = getArguments();
        viewState = defaultState;
        
        listView = (ListView) rootView.findViewById(ViewIds2.contacts_list);
        return rootView;
    }

    @Override
    public void onResume()
    {
		super.onResume();
		if(PushService.running){
			refreshList();
		}
		// onPause clears this registration only while the fragment is still the listener, so a
		// listener set by another screen is kept.
		if(PushService.getInstance() != null) PushService.getInstance().imListener = fragmentRef.get();
    }

    @Override
    public void onPause()
    {
		super.onPause();
		if(PushService.getInstance() != null && PushService.getInstance().imListener == this) PushService.getInstance().imListener = null;
    }
    
	/**
	 * Reapplies the activity's current search text to the adapter filter, so text typed before the
	 * list was built still applies; does nothing while there is no adapter or the text is null.
	 */
	public final void applyFilter() {
    	SelectColleaguesScreen activity = screen;
    	if (adapter != null && activity.searchText != null) {
    		adapter.getContactsFilter().filter(activity.searchText);
    	}
	}

	final void refreshList(){
    	
    	// Source choice: with extra_info absent and either a conv_id or a new conversation, all
    	// colleagues are offered, minus current members when a conversation with links is known;
    	// otherwise contactList. Example: a conv_id whose conversation has two links yields
    	// allColleagues without those two link targets.
    	if((convId != null && extraInfo == null) || (extraInfo == null && isNewConversation)) {
    		if(conversation != null) {
    			if(!hasNoMembers) {
    				excludeExistingMembers(conversation.links);
    			} else {
    				ColleagueCache.getInstance();
					setColleagues(ColleagueCache.allColleagues);
    			}
    		} else {
    			ColleagueCache.getInstance();
    			setColleagues(ColleagueCache.allColleagues);
    		}
    	} else {
    		ColleagueCache.getInstance();
    		setColleagues(ColleagueCache.contactList);
    	}
    	listView.setOnItemClickListener(fragmentRef.get());
    	
    	if (extraInfo == null) {
    		// If feeds are not loaded, a colleague request is sent (unless indexY is 1), the
    		// spinner stays up and the method ends without building an adapter.
    		if (ChatDataManager.feedsLoaded) {
    			if(contacts != null && contacts.size() > 0){
    				rootView.findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
    				rootView.findViewById(ViewIds2.contacts_list).setVisibility(View.VISIBLE);
    			} else {
    				rootView.findViewById(ViewIds2.contacts_list).setVisibility(View.VISIBLE);
    				rootView.findViewById(ViewIds2.progress_layout).setVisibility(View.GONE);
    				return;
    			}
    		} else {
    			if(ChatDataManager.indexY !=1){
    				SelectColleaguesScreen activity = this.screen;
    				RequestUtility.sendColleagueRequest(activity, ChatDataManager.engageComm, 0);
    			}
    			rootView.findViewById(ViewIds2.progress_layout).setVisibility(View.VISIBLE);
    			rootView.findViewById(ViewIds2.contacts_list).setVisibility(View.GONE);
    			return;
    		}
    	}
        // A new adapter starts with no checked states, which is why the current selection is
        // reapplied below from collectSelectedIds.
        adapter = new InviteContactsAdapter(screen, screen.getApplicationContext(), ResourceIds.invite_contact_item,
        	new int[] { ViewIds2.contact_checkbox, ViewIds2.contact_name, ViewIds2.contact_email, ViewIds2.contact_image},
        	contacts, screen.resetModes());
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);

        final Vector colleagueList = contacts;
        final int size = colleagueList.size();
        if (size == 0) {
			rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			userIdList = screen.collectSelectedIds();
			String userId;
			Colleague pWMC;
			// For each selected id, the first row with an equal id is marked checked and the inner
			// scan stops; ids with no matching row are skipped.
			if(userIdList != null && !userIdList.isEmpty()) {
				if(userIdList != null && userIdList.size() > 0){
					for(int j = 0; j < userIdList.size(); j++) {
						userId = userIdList.get(j);
						final int cSize = colleagueList.size();
						for (int i = 0; i < cSize; i++) {
							pWMC = (Colleague) colleagueList.get(i);
							if(pWMC != null && pWMC.id.equals(userId)) {
								adapter.checkedStates.put(pWMC, true);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
			applyFilter();
		}
    }

	/**
	 * Applies the same source choice as the start of refreshList, without touching any view.
	 */
	private void loadContacts() {
        if((convId != null && extraInfo == null) || (extraInfo == null && isNewConversation)) {
    		if(conversation != null) {
    			if(!hasNoMembers) {
    				excludeExistingMembers(conversation.links);
    			} else {
    				ColleagueCache.getInstance();
					setColleagues(ColleagueCache.allColleagues);
    			}
    		} else {
    			ColleagueCache.getInstance();
    			setColleagues(ColleagueCache.allColleagues);
    		}
    	} else {
    		ColleagueCache.getInstance();
    		setColleagues(ColleagueCache.contactList);
    	}
	}

	/**
	 * Builds a fresh adapter over the current contacts, so earlier checked states are lost.
	 */
	private void setupAdapter() {
		  adapter = new InviteContactsAdapter(screen, screen.getApplicationContext(), ResourceIds.invite_contact_item,
	        	new int[] { ViewIds2.contact_checkbox, ViewIds2.contact_name, ViewIds2.contact_email, ViewIds2.contact_image},
	        	contacts, screen.resetModes());
	        listView.setAdapter(adapter);
	        listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Does the same work as the end of refreshList, but for the given vector; the adapter must
	 * already exist once a selected id matches a row.
	 */
	private void showContacts(Vector contacts) {
		if (contacts.size() == 0) {
			rootView.findViewById(ViewIds2.empty_view).setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		} else {
			rootView.findViewById(ViewIds2.empty_view).setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			userIdList = screen.collectSelectedIds();
			String userId;
			Colleague pWMC;
			if(userIdList != null && !userIdList.isEmpty()) {
				if(userIdList != null && userIdList.size() > 0){
					for(int j = 0; j < userIdList.size(); j++) {
						userId = userIdList.get(j);
						final int cSize = contacts.size();
						for (int i = 0; i < cSize; i++) {
							pWMC = (Colleague) contacts.get(i);
							if(pWMC != null && pWMC.id.equals(userId)) {
								adapter.checkedStates.put(pWMC, true);
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
			applyFilter();
		}
	}

	/**
	 * Marks the rows for ids already in userIdList; unlike showContacts, it does not first reload
	 * the ids from the activity.
	 */
	private void checkSelectedUsers(Vector colleagueList) {
		String userId;
		Colleague pWMC;
		if(userIdList != null && userIdList.size() > 0){
			for(int j = 0; j < userIdList.size(); j++) {
				userId = userIdList.get(j);
				final int cSize = colleagueList.size();
				for (int i = 0; i < cSize; i++) {
					pWMC = (Colleague) colleagueList.get(i);
					if(pWMC != null) {
						if(pWMC.id.equals(userId)) {
							adapter.checkedStates.put(pWMC, true);
							adapter.notifyDataSetChanged();
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Checks only the first row whose id equals userId; the adapter must exist once a match is
	 * found.
	 */
	private void checkUser(String userId, Vector contacts) {
		final int size = contacts.size();
		for (int i = 0; i < size; i++) {
			Colleague pWMC = (Colleague) contacts.get(i);
			if(pWMC != null && pWMC.id.equals(userId)) {
				adapter.checkedStates.put(pWMC, true);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}
	
    @Override
    public void onStart(){
    	super.onStart();
    	// Arguments are read and contacts prefilled only while the push service is running.
    	if(PushService.running){
			if(arguments != null) {
	        	extraInfo = arguments.getString("extra_info");
	        	isNewConversation = arguments.getBoolean("isNewConversation");
	        	userIdList = arguments.getStringArrayList("user_id_list");
	        	// Rebuilds the shared ordered selection from the passed ids, in list order,
	        	// skipping ids not in the cache. An empty or absent list leaves the previous
	        	// selection in place.
	        	if(userIdList != null) {
	        		if(userIdList != null && userIdList.size() > 0) {
	        			ColleagueCache.getInstance();
						ColleagueCache.colleaguesOrdered.clear();
	        			for(int j = 0; j < userIdList.size(); j++) {
	        				ColleagueCache.getInstance();
							Colleague pWMC = ColleagueCache.getColleague(userIdList.get(j));
	        				if(pWMC != null) {
	        					ColleagueCache.getInstance();
								ColleagueCache.colleaguesOrdered.put(userIdList.get(j), pWMC);
	        				}
	        			}
	        		}
	        	}
	        	isAddToCollection = arguments.getBoolean("is_add_coll");
	        	if(extraInfo == null && isAddToCollection) {
	        		convId = arguments.getString("conv_id");
	        		if(convId != null && ConversationCache.conversationsById.containsKey(convId)) {
	        		    conversation = ConversationCache.conversationsById.get(convId);
	        			// A conversation with no links triggers a server refresh, and hasNoMembers
	        			// makes refreshList offer every colleague.
	        			if(conversation.links == null || conversation.links.size() == 0) {
	        				hasNoMembers = true;
	        				RequestUtility.refreshConversation(screen, conversation, ChatDataManager.engageComm);
	        			} else {
	        				hasNoMembers = false;
	        			}
	        		}
	        	}
	    	}
	    	if(extraInfo == null) {
	    		// Feeds not loaded and a known conversation with no members: contacts is left as
	    		// it was.
	    		if(!ChatDataManager.feedsLoaded) {
	    			if(conversation != null ) {
	    				if(!hasNoMembers) {
	        				excludeExistingMembers(conversation.links);
	        			}
	    			} else {
	    				ColleagueCache.getInstance();
	    				setColleagues(ColleagueCache.allColleagues);
	    			}
	    		} else {
	    			// Feeds are flagged as loaded but the colleague cache is empty. The flag is
	    			// reset and the device update is sent (unless indexY is 1), and contacts stay
	    			// unchanged.
	    			if(ColleagueCache.getInstance().allColleagues != null && ColleagueCache.getInstance().allColleagues.size() == 0) {
	    				if(ChatDataManager.indexY !=1){
	    					ChatDataManager.feedsLoaded = false;
	    					RequestUtility.updateMobileDevice(screen);
	    				}
	    				return;
	    			}
	    			if(conversation != null ) {
	    				if(!hasNoMembers) {
	    					excludeExistingMembers(conversation.links);
	    				}
	    			} else {
	    				ColleagueCache.getInstance();
	    				setColleagues(ColleagueCache.allColleagues);
	    			}
	    		}
			}
    	}
    }
    
    /**
     * Seeds colleaguesOrdered in the same way as onStart.
     */
    private void syncSelectedUsers() {
    	if(userIdList != null) {
    		if(userIdList != null && userIdList.size() > 0) {
    			ColleagueCache.getInstance();
				ColleagueCache.colleaguesOrdered.clear();
    			for(int j = 0; j < userIdList.size(); j++) {
    				ColleagueCache.getInstance();
					Colleague pWMC = ColleagueCache.getColleague(userIdList.get(j));
    				if(pWMC != null) {
    					ColleagueCache.getInstance();
						ColleagueCache.colleaguesOrdered.put(userIdList.get(j), pWMC);
    				}
    			}
    		}
    	}
    }
    
	/**
	 * Keeps non-null colleagues whose fax field, trimmed, is non-blank and differs from the stored
	 * "my email" preference. Only the fax side is trimmed, so the stored value padded with spaces
	 * is still excluded.
	 */
	final void setColleagues(Vector<Colleague> vec){
		contacts = new Vector();
		SelectColleaguesScreen activity = screen;
		SharedPreferences preferences = activity.getSharedPreferences(PrefKeys.PREFS_NAME, android.content.Context.MODE_PRIVATE);
		String  myEmail = preferences.getString("my email", "");
		contacts.clear();
		String emailId = "";
		final int size = vec.size();
		for (int i = 0; i < size; i++) {
			Colleague colleagueVo = vec.get(i);
			if (colleagueVo != null) {
				emailId = colleagueVo.fax;
				if (emailId != null && emailId.trim().length() != 0 && !emailId.trim().equals(myEmail)) {
					contacts.add(colleagueVo);
				}
			}
		}
	}

	/**
	 * Keeps each cached colleague whose id matches no link target id. Example: colleagues with ids
	 * 1, 2 and 3 and one link targeting 2 yield 1 and 3. Every link and its target must be
	 * non-null.
	 */
	final void excludeExistingMembers(Vector<Link> links) {
		final int size = links.size();
		boolean isColleague = false;
		contacts = new Vector();
		contacts.clear();
		Colleague colleague = null;
		Link link = null;
		ColleagueCache.getInstance();
		int size1 = ColleagueCache.allColleagues.size();
		for(int i = 0; i < size1; i++){
			ColleagueCache.getInstance();
			colleague= ColleagueCache.allColleagues.get(i);
			isColleague = false;
			for(int j = 0; j < size; j++) {
				link = links.get(j);
				if(link.target.id.equals(colleague.id)) {
					isColleague = true;
					break;
				}
			}
			if(!isColleague)
				contacts.add(colleague);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Adds a colleague to the shared colleaguesOrdered map, or removes it if present, then calls
	 * setupPopup on the activity; non-colleague objects are ignored.
	 */
	private void toggleSelection(Object checkBox) {
		if(checkBox instanceof Colleague) {
			Colleague pWMC = (Colleague) checkBox;
			if(!ColleagueCache.getInstance().colleaguesOrdered.containsKey(pWMC.id)) {
				ColleagueCache.getInstance().colleaguesOrdered.put(pWMC.id, pWMC);
		     } else {
		    	 if(ColleagueCache.getInstance().colleaguesOrdered.containsKey(pWMC.id)) {
			    	 ColleagueCache.getInstance().colleaguesOrdered.remove(pWMC.id);
				}
		     } 
			screen.setupPopup();
		}
	}

	@Override
	public void onClick(View paramView) {
		// Clicks are handled by the activity.
		screen.onClick(paramView);
	}

	/**
	 * Responses served from cache are ignored. For call type 256, failure posts a toast of the
	 * body and success posts a reload; for 268 only success posts an adapter refresh. Work goes
	 * through handler so the view updates run on the thread that created the fragment.
	 */
	public final Response2 handleResponse(HttpRequest2 call_obj){
		Response2 res = call_obj.response;
		int call_type = call_obj.requestCode;
		errorMessage = "";
		if(!res.fromCache){
			if(res.failed){
				errorMessage = res.body;
				if(call_type == 256)
					handler.post(new ErrorMessageRunnable(this));
			}else{
				if(call_type == 256)
					handler.post(new ReloadContactsRunnable(this));
				else
					if(call_type == 268)
						handler.post(new RefreshAdapterRunnable(this));
			}
		}
		return res;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Each row view carries a ContactViewHolder tag, and its checkbox carries the row's item
		// as its tag. Toggling in code makes the whole row act as the click target.
		ContactViewHolder holder = (ContactViewHolder) view.getTag();
		CheckBox checkBox = holder.checkBox;
		checkBox.toggle();
		// Checked state is keyed by the row's item, so it follows the item when rows are reordered
		// by filtering.
		adapter.checkedStates.put(checkBox.getTag(), checkBox.isChecked());
		adapter.notifyDataSetChanged();
		Object checkBox1 = checkBox.getTag();
		// The shared selection map is updated in the same way as in toggleSelection.
		if(checkBox1 instanceof Colleague) {
			Colleague pWMC = (Colleague) checkBox1;
			if(!ColleagueCache.getInstance().colleaguesOrdered.containsKey(pWMC.id)) {
				ColleagueCache.getInstance().colleaguesOrdered.put(pWMC.id, pWMC);
			} else {
				if(ColleagueCache.getInstance().colleaguesOrdered.containsKey(pWMC.id)) {
					ColleagueCache.getInstance().colleaguesOrdered.remove(pWMC.id);
				}
			} 
			screen.setupPopup(); 
		}
	}

	@Override
	public final void onParams(HashMap hashmap) {
		// Posted so the adapter is touched only on the handler's thread.
		handler.post(new PushRefreshRunnable(this, hashmap));
	}

	/**
	 * Builds the adapter in the same way as setupAdapter.
	 */
	private void rebindAdapter() {
		adapter = new InviteContactsAdapter(screen, screen.getApplicationContext(), ResourceIds.invite_contact_item,
	            new int[] { ViewIds2.contact_checkbox, ViewIds2.contact_name, ViewIds2.contact_email, ViewIds2.contact_image},
	            contacts, screen.resetModes());
	        listView.setAdapter(adapter);
	        listView.setVisibility(View.VISIBLE);
	}

}
