/*
 * Moves the wiki page named by the "wikiID" extra into a project the user picks and, optionally,
 * under a parent page there. Tapping the project field starts SelectProjects (request 225);
 * tapping the page field starts ChooseWikiScreen (request 383) once a project is chosen;
 * onActivityResult stores each choice and updates the shared ChatDataManager maps. The toolbar
 * move button marks the affected cache entries dirty and queues a PUT of type 392, whose reply
 * handleServerResponse turns into a handler message; handleMessage then shows the server's text
 * and finishes with a result. Only the first project id is ever sent.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ms.engage.R;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

import unnamed.Announcement;
import unnamed.ChatDataManager;
import unnamed.ConversationCache2;
import unnamed.HttpRequest;
import unnamed.HttpRequest2;
import unnamed.PageItem;
import unnamed.RequestProcessor;
import unnamed.Response2;
import unnamed.TransactionQManager;

public class MoveWiki extends EngageBaseActivity implements View.OnClickListener {

	/**
	 * Static, so each new instance's onCreate replaces it; the activity it holds also serves as
	 * click listener and request caller.
	 */
	public static WeakReference<MoveWiki> activityRef;
	private ToolbarManager toolbarHelper;
	
	/**
	 * Tag shared by the wait dialog's show and remove calls.
	 */
	String dialogTag = "DIALOG";
	
	String wikiId;
	int wikiType;
	/**
	 * Project ids from SelectProjects; never null after a result, because null becomes an empty
	 * list. Only element 0 is used.
	 */
	ArrayList<String> projectIds = new ArrayList<>();
	/**
	 * Id returned by ChooseWikiScreen; set back to null when new project details are shown.
	 */
	String selectedWikiId;
	TextView projectText, wikiText;
	
	/**
	 * Parent page chosen for the move; its name is sent as the new parent id, or an empty string
	 * when this is null.
	 */
	Announcement selectedWiki;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityRef		= new WeakReference<MoveWiki>(this);
		setContentView(R.layout.activity_move_wiki);
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			wikiId = extras.getString("wikiID"); 
			wikiType = extras.getInt("type");
		}
		// finish() does not return from onCreate, so the toolbar and listeners below are still set
		// up before the activity closes.
		if(wikiId == null || wikiId.isEmpty()){ 
		leavingScreen = true;
		finish();
		}
		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		toolbarHelper.setTitleWithBack(getString(R.string.move_wiki_title), activityRef.get(), true);
		toolbarHelper.addButton(R.string.move_button_label, getString(R.string.move_button_label), activityRef.get());
		
		projectText = (TextView) findViewById(R.id.project_text);
		wikiText = (TextView) findViewById(R.id.wiki_text);
		projectText.setOnClickListener(activityRef.get());
		findViewById(R.id.project_layout).setOnClickListener(activityRef.get());
		findViewById(R.id.wiki_layout).setOnClickListener(activityRef.get());
	}

	/**
	 * Repeats onCreate's extras check and view setup.
	 */
	private void setupPopup() {
		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			wikiId = extras.getString("wikiID"); 
			wikiType = extras.getInt("type");
		}
		
		if(wikiId == null || wikiId.isEmpty()){ 
		leavingScreen = true;
		finish();
		}
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		toolbarHelper.setTitleWithBack(getString(R.string.move_wiki_title), activityRef.get(), true);
		toolbarHelper.addButton(R.string.move_button_label, getString(R.string.move_button_label), activityRef.get());
		
		projectText = (TextView) findViewById(R.id.project_text);
		wikiText = (TextView) findViewById(R.id.wiki_text);
		projectText.setOnClickListener(activityRef.get());
		findViewById(R.id.project_layout).setOnClickListener(activityRef.get());
		findViewById(R.id.wiki_layout).setOnClickListener(activityRef.get());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every item reports handled; only home leaves, without setting a result.
		if(item.getItemId() == android.R.id.home){
			leavingScreen = true;
			MoveWiki.this.finish();
		}
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.project_text:
		case R.id.project_layout:
			leavingScreen = true;
			Intent intent = new Intent(getApplicationContext(),
					SelectProjects.class);
			// The current selection is passed along, and textMapB is cleared before the picker
			// starts.
			intent.putExtra("action", 15);
			intent.putExtra("whichTeam", "TEAM");
			if (projectIds != null)
				intent.putExtra("projectId", projectIds);
			ChatDataManager.textMapB.clear();
			startActivityForResult(intent, 225);
			break;
		case R.id.wiki_layout:
			Intent i = new Intent(getApplicationContext(),ChooseWikiScreen.class);
			leavingScreen = true;
			// A parent page can only be picked inside a chosen project, so with none a toast is
			// shown instead.
			if (!projectIds.isEmpty()) {
				i.putExtra("projectId", projectIds.get(0));
				if(selectedWiki != null) {
					i.putExtra("wikiID", selectedWiki.name); 
				}	
				startActivityForResult(i, 383);
			} else {
				Toast.makeText(MoveWiki.this, getString(R.string.select_project_message), Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.move_action:
		case R.id.actionButton: // the toolbar's move button (ToolbarManager.addButton)
			// A project is required; without one no dialog is shown and nothing is sent.
			if(projectIds.isEmpty()) {
				Toast.makeText(MoveWiki.this, getString(R.string.select_project_message), Toast.LENGTH_SHORT).show();
				return;
			}
			DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(R.string.please_wait), true, dialogTag);
			
			// Cache entries touched by the move are marked dirty before the request: the chosen
			// parent, the entry for selectedWikiId, the target project and the wiki root, each
			// only when present.
			if(selectedWiki != null) {
				selectedWiki.isDirty = true;
			}
			if(selectedWikiId != null && ChatDataManager.memberMap.get(selectedWikiId) != null) {
				ChatDataManager.memberMap.get(selectedWikiId).isDirty = true;
			}
			if (ChatDataManager.memberMap.get(projectIds.get(0)) != null) {
				ChatDataManager.memberMap.get(projectIds.get(0)).isDirty = true;
			}
			if(ChatDataManager.memberMap.get(PrefKeys.rootWikiKey) != null) {
				ChatDataManager.memberMap.get(PrefKeys.rootWikiKey).isDirty = true;
			}
			
			RequestProcessor caller = activityRef.get();
			String pageId = wikiId;
			// Example: page "A" moved into project "P" with no parent sends params {"A", "", "P"}.
			String newpageId = selectedWiki != null ? selectedWiki.name : "";
			
			String projectId = projectIds.get(0);
			// When offline nothing is queued, so the wait dialog is removed here.
			if(Utility.isNetworkConnected2(activityRef.get())){
				String[] params = new String[]{pageId, newpageId, projectId};
				String queryString = PrefKeys.serverUrl+"v2/wikis/move_wiki_page.json";
				HttpRequest request = new HttpRequest(1, "PUT", queryString, 
							Utility.getSessionCookie(), 392, params, 
							ChatDataManager.engageComm, caller, null, 1);
				TransactionQManager.getInstance().addToSecondaryQueue(request);
			} else {
				DialogFragmentHelper.removeDialogFragment(activityRef.get(), dialogTag);
			}
			break;
			
		default:
			super.onClick(view);
		}
	}

	/**
	 * Same checks, dirty marking and PUT as the move case in onClick.
	 */
	private void resetModes() {
		if(projectIds.isEmpty()) {
			Toast.makeText(MoveWiki.this, getString(R.string.select_project_message), Toast.LENGTH_SHORT).show();
			return;
		}
		DialogFragmentHelper.showDialogFragment(activityRef.get(), getString(R.string.please_wait), true, dialogTag);
		
		if(selectedWiki != null) {
			selectedWiki.isDirty = true;
		}
		if(selectedWikiId != null && ChatDataManager.memberMap.get(selectedWikiId) != null) {
			ChatDataManager.memberMap.get(selectedWikiId).isDirty = true;
		}
		if(ChatDataManager.memberMap.get(projectIds.get(0)) != null) {
			ChatDataManager.memberMap.get(projectIds.get(0)).isDirty = true;
		}
		if(ChatDataManager.memberMap.get(PrefKeys.rootWikiKey) != null) {
			ChatDataManager.memberMap.get(PrefKeys.rootWikiKey).isDirty = true;
		}
		
		RequestProcessor caller = activityRef.get();
		String pageId = wikiId;
		String newpageId = selectedWiki != null ? selectedWiki.name : "";
		
		String projectId = projectIds.get(0);
		if(Utility.isNetworkConnected2(activityRef.get())){
			String[] params = new String[]{pageId, newpageId, projectId};
			String queryString = PrefKeys.serverUrl+"v2/wikis/move_wiki_page.json";
			HttpRequest request = new HttpRequest(1, "PUT", queryString, 
						Utility.getSessionCookie(), 392, params, 
						ChatDataManager.engageComm, caller, null, 1);
			TransactionQManager.getInstance().addToSecondaryQueue(request);
		}
	}

	/**
	 * Same launch of ChooseWikiScreen as the page field in onClick.
	 */
	private void populateNotificationList() {
		Intent i = new Intent(getApplicationContext(),ChooseWikiScreen.class);
		leavingScreen = true;
		if (!projectIds.isEmpty()) {
			i.putExtra("projectId", projectIds.get(0));
			if(selectedWiki != null) {
				i.putExtra("wikiID", selectedWiki.name); 
			}	
			startActivityForResult(i, 383);
		} else {
			Toast.makeText(MoveWiki.this, getString(R.string.select_project_message), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same launch of SelectProjects as the project field in onClick.
	 */
	private void populateMessageList() {
		leavingScreen = true;
		Intent intent = new Intent(getApplicationContext(),
				SelectProjects.class);
		intent.putExtra("action", 15);
		intent.putExtra("whichTeam", "TEAM");
		if (projectIds != null)
			intent.putExtra("projectId", projectIds);
		ChatDataManager.textMapB.clear();
		startActivityForResult(intent, 225);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
	// Only RESULT_OK is handled; a cancelled picker leaves the current choices as they are.
	if(resultCode == Activity.RESULT_OK){
			if(requestCode == 225){
				// For 225, data is read without a null check, so a RESULT_OK reply must carry it.
				Bundle extras = data.getExtras();
				// This replaces the previous selection; a missing list becomes empty. Any chosen parent page is
				// cleared because it belonged to the old project.
				projectIds = extras.getStringArrayList("data");
				if (projectIds == null) projectIds = new ArrayList<>();
				selectedWiki = null;
				// Project details are shown only when exactly one project came back; with two, the
				// ids are kept but nothing is displayed.
				if(projectIds == null || projectIds.size() != 1) return;
				// The title is looked up among loaded conversations first, then among pending
				// ones; with neither, the field is left as it was.
				PageItem page = ConversationCache2.getInstance().findConversation(projectIds.get(0));
				if(page == null) {
					page = ConversationCache2.getInstance().getPendingById(projectIds.get(0));
				}
				if(page == null) return;
				String title = page.title;
				if(projectText != null) {
					projectText.setText(title);
					projectText.setHint("");
					wikiText.setText("");
					projectText.setAlpha((float) 0.65);
					// Choosing a project also clears the shown parent page and selectedWikiId.
					selectedWikiId = null;
					projectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected_arrow, 0);
					projectText.setBackgroundResource(R.drawable.selected_field_background);
					projectText.setOnTouchListener(new ProjectTextClearListener(this));
				}
				// When the project has no memberMap entry, one is created as an Announcement of
				// type 5 under the wiki root, which initPrimaryList makes if it is absent, and
				// both are marked dirty; otherwise only the root is marked dirty.
				if (ChatDataManager.memberMap.get(page.name) == null) {
					if(ChatDataManager.memberMap.get(PrefKeys.rootWikiKey) == null) {
						Utility.initPrimaryList();
					}
					Announcement wiKiItem = new Announcement(projectIds.get(0));
					wiKiItem.title = page.title;
					wiKiItem.type = 5;
					wiKiItem.projectId = PrefKeys.rootWikiKey;
					wiKiItem.isDirty = true;
					ChatDataManager.memberMap.get(PrefKeys.rootWikiKey).isDirty = true;
					ChatDataManager.memberMap.put(wiKiItem.name, wiKiItem);
					ChatDataManager.memberMap.get(PrefKeys.rootWikiKey).childPages.add(wiKiItem);
				}else if(ChatDataManager.memberMap.get(PrefKeys.rootWikiKey) != null){
					ChatDataManager.memberMap.get(PrefKeys.rootWikiKey).isDirty = true;
				}
				// For wikiType 1 the root in memberMapAll is marked dirty as well.
				if(wikiType == 1 && ChatDataManager.memberMapAll.get(PrefKeys.rootWikiKey) != null) {
					ChatDataManager.memberMapAll.get(PrefKeys.rootWikiKey).isDirty = true;
				}
			}else if(requestCode == 383){
				// For 383 a missing or empty result clears the parent choice, so the move then
				// sends an empty parent id.
				if(data==null || data.getExtras()==null){
					wikiText.setText("");
					selectedWiki = null;
					return;
				}
				Bundle extras = data.getExtras();
				selectedWikiId = extras.getString("data");
				if(selectedWikiId == null || selectedWikiId.isEmpty()) {
					wikiText.setText("");
					selectedWiki = null;
					return;
				}
				// A page id with no chosen project is ignored.
				if(projectIds == null || projectIds.isEmpty()) return;
				
				selectedWiki = null;
				// wikiType 1 looks in memberMapAll first and falls back to memberMap; an id found
				// in neither leaves selectedWiki null while selectedWikiId stays set.
				if(wikiType == 1) {
					selectedWiki = ChatDataManager.memberMapAll.get(selectedWikiId);
				}
				
				if(selectedWiki == null) {
					selectedWiki = ChatDataManager.memberMap.get(selectedWikiId);
				}
				if(selectedWiki == null) return;
				wikiText.setText(selectedWiki.title);
				
				// A page not in memberMap is attached under the project, when the project entry is
				// in memberMap.
				if (ChatDataManager.memberMap.get(selectedWiki.name) == null && projectIds != null && !projectIds.isEmpty()
						&& ChatDataManager.memberMap.get(projectIds.get(0)) != null) {
					ChatDataManager.memberMap.get(projectIds.get(0)).childPages.add(selectedWiki);
				}
			}
		}
	}

	/**
	 * Same project-detail and memberMap updates as the 225 branch of onActivityResult, applied to
	 * the current projectIds.
	 */
	private void populateChatList() {
		
		// SETTING PROJECT DETAILS
		if(projectIds == null || projectIds.size() != 1) return;
		PageItem page = ConversationCache2.getInstance().findConversation(projectIds.get(0));
		if(page == null) {
			page = ConversationCache2.getInstance().getPendingById(projectIds.get(0));
		}
		if(page == null) return;
		String title = page.title;
		if(projectText != null) {
			projectText.setText(title);
			projectText.setHint("");
			wikiText.setText("");
			projectText.setAlpha((float) 0.65);
			selectedWikiId = null;
			projectText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_selected_arrow, 0);
			projectText.setBackgroundResource(R.drawable.selected_field_background);
			projectText.setOnTouchListener(new ProjectTextClearListener(this));
		}
		
		if (ChatDataManager.memberMap.get(page.name) == null) {
			if(ChatDataManager.memberMap.get(PrefKeys.rootWikiKey) == null) {
				Utility.initPrimaryList();
			}
			Announcement wiKiItem = new Announcement(projectIds.get(0));
			wiKiItem.title = page.title;
			wiKiItem.type = 5;
			wiKiItem.projectId = PrefKeys.rootWikiKey;
			wiKiItem.isDirty = true;
			ChatDataManager.memberMap.get(PrefKeys.rootWikiKey).isDirty = true;
			ChatDataManager.memberMap.put(wiKiItem.name, wiKiItem);
			ChatDataManager.memberMap.get(PrefKeys.rootWikiKey).childPages.add(wiKiItem);
		}else if(ChatDataManager.memberMap.get(PrefKeys.rootWikiKey) != null){
			ChatDataManager.memberMap.get(PrefKeys.rootWikiKey).isDirty = true;
		}
		if(wikiType == 1 && ChatDataManager.memberMapAll.get(PrefKeys.rootWikiKey) != null) {
			ChatDataManager.memberMapAll.get(PrefKeys.rootWikiKey).isDirty = true;
		}
	}
	
	@Override
	public final Response2 handleServerResponse(HttpRequest2 request) {
		ChatDataManager.flagI = false;
		Response2 response = super.handleServerResponse(request);
		int typeRequest = request.requestType;
		// The wait dialog is removed for every response, cached or fresh, of any type.
		DialogFragmentHelper.removeDialogFragment(activityRef.get(), dialogTag);
		if (!response.fromCache) {
			boolean statusFlag = response.failed;
			if (statusFlag) {
				// Failure posts the error text with arg2 4; success posts the reply's "data"
				// header value with arg2 3, which handleMessage reads as a string map.
				if (typeRequest == 392) {
					Message msg = handler.obtainMessage(1, typeRequest, 4, response.errorMessage);
					handler.sendMessage(msg);
				}
			} else {
				if (typeRequest == 392) {
					Message loginMsg = handler.obtainMessage(1, typeRequest, 3, response.headers.get("data"));
					handler.sendMessage(loginMsg);
				}
			}
		}
		return response;
	}

	
	@SuppressWarnings("unchecked")
	@Override
	public final void handleMessage(Message msg) {
		// Only what 1 for type 392 is handled here; other what values go to the base class, and
		// what 1 with another type is dropped.
		if(msg.what != 1){
			super.handleMessage(msg);
		}else{
			if(msg.arg1 == 392){
				// arg2 4 carries the server's error string, shown as a long toast.
				if(msg.arg2==4){
					Toast.makeText(activityRef.get(), (String)msg.obj, Toast.LENGTH_LONG).show();
					return;
				}
				if(msg.obj == null)
					return;
				HashMap<String, String> hashMap = (HashMap<String, String>) msg.obj;
				// Success is recognised by a "message" entry; without one the screen stays open.
				if (hashMap.get("message") != null) {
					 Toast.makeText(activityRef.get(), hashMap.get("message"), Toast.LENGTH_LONG).show();
					 leavingScreen = true;
					 // wikiType 1 returns RESULT_OK with no data. Otherwise "wikiID" is the
					 // project id, replaced by the parent page's name with isSubWiki true when a
					 // parent was chosen; for example, project "P" with parent "A" returns wikiID
					 // "A".
					 if(wikiType == 1) {
						 setResult(Activity.RESULT_OK, null);
					 }else {
						 	Intent intent = new Intent();
						 	intent.putExtra("wikiID", projectIds.get(0));
							if(selectedWiki!=null){
								intent.putExtra("wikiID", selectedWiki.name);
								intent.putExtra("isSubWiki", true);
							}
							setResult(Activity.RESULT_OK,intent);
					 }
					 MoveWiki.this.finish();
					 return;
				}
			}
		}
	}
}
