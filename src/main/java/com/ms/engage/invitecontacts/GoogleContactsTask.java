/*
 * Fetches the user's Google contacts feed as JSON with a stored bearer token, turns each entry
 * that has an email address into a Colleague in ColleagueCache, and reports the outcome to the
 * calling Activity. As an AsyncTask, onPreExecute may show a progress dialog, doInBackground calls
 * syncGoogleContacts (which uses fetchFeed and clearToken), and onPostExecute passes the Boolean
 * to handleResult on the UI thread. The token lives in AuthPreferences, which AuthTokenCallback
 * shares; that callback can also run syncGoogleContacts directly. A failed sync clears stored
 * Google contacts and launches AccountMangerForGoogle with request code 100.
 */
package com.ms.engage.invitecontacts;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.util.Log;

import com.ms.engage.ResourceIds;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.SharingProgressDialog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.ChatEventListener;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ErrorLogger;

public final class GoogleContactsTask extends AsyncTask {
	private String tag = "RetreiveGContactsTask";
	public int httpStatus = -1;
	private Activity activity;
	/**
	 * Holds the token sent in the Authorization header; it is package-visible so AuthTokenCallback
	 * can save a fresh token before it calls syncGoogleContacts.
	 */
	AuthPreferences tokenHelper;
	/**
	 * Both flags start false in the constructor. finishOnComplete makes handleResult close the
	 * activity, and showProgress makes onPreExecute show a dialog.
	 */
	boolean finishOnComplete;
	boolean showProgress;
	private ChatEventListener listener;
	private Dialog progressDialog;

	public GoogleContactsTask(Activity activity) {
		this.activity = activity;
		this.finishOnComplete = false;
		this.showProgress = false;

		tokenHelper = new AuthPreferences(activity);
		
		// Above Gingerbread, StrictMode is relaxed for the thread that builds the task, so network
		// and disk work run on that thread is not flagged.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
		      StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		      StrictMode.setThreadPolicy(policy); 
		}
	}
	
	@Override
	protected final void onPreExecute() {
		// A new dialog is made only when showProgress is set and no dialog is already showing.
		if (progressDialog == null || !progressDialog.isShowing()){
			if(showProgress){
				progressDialog = new SharingProgressDialog(activity, ResourceIds.progressDialogTheme);
				progressDialog.setCancelable(true);
				progressDialog.show();
			}
		}
	}

	private void showProgressDialog() {
		progressDialog = new SharingProgressDialog(activity, ResourceIds.progressDialogTheme);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	
	private Boolean runGoogleSync() {
	
		return syncGoogleContacts();
	}

	/**
	 * Runs on the UI thread after the background sync. It dismisses the dialog, sets
	 * BaseActivity's contactsSyncDone flag and sets the activity result. On failure it also clears
	 * stored Google contacts and starts AccountMangerForGoogle for request code 100 so a new token
	 * can be obtained.
	 */
	private void handleResult(Boolean result) {
		
		super.onPostExecute(result);
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e1) 
		{
			ErrorLogger.log(e1);
		}
		
		if(activity instanceof BaseActivity) {
			((BaseActivity) activity).contactsSyncDone = true;
		}
		if (result) {
			activity.setResult(Activity.RESULT_OK);
		} else {
			activity.setResult(Activity.RESULT_CANCELED);			
			Utility.clearGoogleContacts(activity);
			Intent i = new Intent(activity, AccountMangerForGoogle.class);
			activity.startActivityForResult(i, 100);			
		}
		
		 // When finishOnComplete is set, the activity closes and the status check in the else
		 // branch is skipped.
		 if (finishOnComplete) {
			  activity.finish();
		 } else if (httpStatus != HttpStatus.SC_OK && httpStatus==HttpStatus.SC_UNAUTHORIZED) {	
			 Utility.clearGoogleContacts(activity);
			 Intent i = new Intent(activity, AccountMangerForGoogle.class);
			 activity.startActivityForResult(i, 100);
		 }
		
		 // The listener is told last, after the result and any follow-up activity have been set.
		 if(listener != null){
				listener.onDataChanged();
		 }
	}

	/**
	 * Returns false when no token is stored, and also when the fetch returns an empty body, which
	 * also clears the token. A non-empty body returns true once it is parsed; a failed parse
	 * clears the token and returns false.
	 */
	final boolean syncGoogleContacts(){
		
		if (tokenHelper.getToken() != null) {

			// Asks for the default contact feed as JSON with max-results=1000; no further pages
			// are requested, so at most that many entries are read.
			String url  = "https://www.google.com/m8/feeds/contacts/default/full?alt=json&max-results=1000";
			String result = fetchFeed(url);
			if (result.length() != 0){

				// Stored Google contacts are cleared before the JSON is parsed, so they stay
				// cleared even when parsing then fails.
				Utility.clearGoogleContacts(activity);
				boolean parsed = true;
				try {
				JSONObject js = new JSONObject(result);
				JSONObject feed = (JSONObject)js.get("feed");
								
				// Both arrays are required. A feed that lacks either one throws, which the catch
				// below turns into a cleared token and a false return.
				JSONArray entryArray = feed.getJSONArray("entry");	
				JSONArray authorArray = feed.getJSONArray("author");
				// Each author email with text overwrites the summary preference as "email
				// timestamp", so the last author in the array wins.
				for(int i = 0;i < authorArray.length();i++){
					
					JSONObject jso =  authorArray.getJSONObject(i);
					JSONObject title = jso.getJSONObject("email");
					String email;
					
					if ( title.getString("$t") != null && title.getString("$t").length() > 0)
					{
						email =  title.getString("$t");
						SharedPreferences.Editor ed = activity.getSharedPreferences(PrefKeys.SYNC_PREFS, Context.MODE_PRIVATE).edit();
						ed.putString("gmail_contacts_summary_pref", email+" "+DateTimeUtils.formatTimestamp(System.currentTimeMillis()));
						ed.commit();
						
					}
				}
				for(int i = 0;i < entryArray.length();i++){
					
					JSONObject jso =  entryArray.getJSONObject(i);
					
					String name = null;
					String email = null;
					
					// The time-based id is kept only when the entry's id text is empty; a missing
					// id object throws instead.
					String id = System.currentTimeMillis()+"";
					
					JSONObject title = jso.getJSONObject("title");
					if ( title.getString("$t") != null && title.getString("$t").length() > 0)
					{
						name =  title.getString("$t");
					}
					
					JSONObject idO = jso.getJSONObject("id");		
					if (idO.getString("$t") != null && idO.getString("$t").length() > 0)
					{
						String t = idO.getString("$t");
						// Keeps only the text after the last slash, so "a/b/abc123" gives
						// "abc123"; text without a slash is used whole.
						if(t.lastIndexOf("/")!=-1){
							t = t.substring(t.lastIndexOf("/")+1);
						}
						id = t;
					}					
					
					
					try{
					  // Email lookup has its own catch, so a malformed gd$email only logs and
					  // leaves email null, and that entry is dropped. The last non-empty address
					  // in the array is the one kept.
					  if(jso.has("gd$email")){
						  Object obj =  jso.get("gd$email");
						  if(obj != null){
						  	if(obj instanceof JSONArray){
						  		JSONArray array = (JSONArray) obj;
						  		
						  		for(int j=0;j < array.length();j++){
						  			JSONObject emailO = array.getJSONObject(j);
						  			if(emailO != null){
						  				String emailStr = (String) emailO.get("address");
							  			if ( emailStr != null && emailStr.length() > 0)
										{
											email =  emailStr;
											
										}
						  			}
						  			
						  		
						  		}
						  	}
						  }
					  }
					}catch(Exception e){
						ErrorLogger.log(e);
					}
					
					// Entries without an email are dropped. A missing title falls back to the
					// email as the display name.
					if(email != null){
						if(name == null){
							name = email;
						}
						
						Colleague user = new Colleague(id,name);
						user.email = email;
						user.source = "Google";

						// An entry is skipped when ColleagueCache already holds that email, so the
						// first entry with a given address wins.
						if(ColleagueCache.findByEmail(user.email) == null){
							ColleagueCache.contacts.add(user);
							ColleagueCache.putByJid(user);
						}
					}
				}
				
				
				// Nothing is saved when ColleagueCache.contacts is empty after the loop.
				if(ColleagueCache.contacts.size()>0){
					ColleagueCache.saveGoogleColleagues();
				}
				

			} catch (Exception e) {
				// Any parse failure invalidates the token in AccountManager and stores null, so
				// the next sync needs a new token.
				Log.e(tag, "ERR", e);
				ErrorLogger.log(e);
				clearToken();
				parsed = false;
			}
				// The dialog is dismissed whether or not parsing succeeded; the field is set to
				// null, so handleResult skips a second dismiss.
				try {
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				} catch (Exception e1) {ErrorLogger.log(e1);}
			if (!parsed)
				return false;
			// Storing the sync contacts
			SharedPreferences.Editor ed  = activity.getSharedPreferences(PrefKeys.SYNC_PREFS, Context.MODE_PRIVATE).edit();
			// Set once the body is parsed.
			ed.putBoolean("gmail_contacts_pref_key", true);
			ed.commit();
			
			return true;			
			}
			else{
				// An empty body covers a non-OK status, a fetch exception and a 200 response with
				// no content.
				clearToken();
				return false;
			}
		} else {
			return false;
		}
	}
	
	/**
	 * Parses the same feed format as syncGoogleContacts and adds Google contacts to
	 * ColleagueCache. Unlike syncGoogleContacts, it neither clears stored contacts nor reports
	 * success, and any failure only clears the token.
	 */
	private void parseFeed(String result) {
		try {
			JSONObject js = new JSONObject(result);
			JSONObject feed = (JSONObject)js.get("feed");
			
			JSONArray entryArray = feed.getJSONArray("entry");	
			JSONArray authorArray = feed.getJSONArray("author");
			for(int i = 0;i < authorArray.length();i++){
				
				JSONObject jso =  authorArray.getJSONObject(i);
				JSONObject title = jso.getJSONObject("email");
				String email;
				
				if ( title.getString("$t") != null && title.getString("$t").length() > 0)
				{
					email =  title.getString("$t");
					SharedPreferences.Editor ed = activity.getSharedPreferences(PrefKeys.SYNC_PREFS, Context.MODE_PRIVATE).edit();
					ed.putString("gmail_contacts_summary_pref", email+" "+DateTimeUtils.formatTimestamp(System.currentTimeMillis()));
					ed.commit();
					
				}
			}
			for(int i = 0;i < entryArray.length();i++){
				
				JSONObject jso =  entryArray.getJSONObject(i);
				
				String name = null;
				String email = null;
				
				String id = System.currentTimeMillis()+"";
				
				JSONObject title = jso.getJSONObject("title");
				if ( title.getString("$t") != null && title.getString("$t").length() > 0)
				{
					name =  title.getString("$t");
				}
				
				JSONObject idO = jso.getJSONObject("id");		
				if (idO.getString("$t") != null && idO.getString("$t").length() > 0)
				{
					String t = idO.getString("$t");
					if(t.lastIndexOf("/")!=-1){
						t = t.substring(t.lastIndexOf("/")+1);
					}
					id = t;
				}					
				
				
				try{
				  if(jso.has("gd$email")){
					  Object obj =  jso.get("gd$email");
					  if(obj != null){
					  	if(obj instanceof JSONArray){
					  		JSONArray array = (JSONArray) obj;
					  		
					  		for(int j=0;j < array.length();j++){
					  			JSONObject emailO = array.getJSONObject(j);
					  			if(emailO != null){
					  				String emailStr = (String) emailO.get("address");
						  			if ( emailStr != null && emailStr.length() > 0)
									{
										email =  emailStr;
										
									}
					  			}
					  			
					  		
					  		}
					  	}
					  }
				  }
				}catch(Exception e){
					ErrorLogger.log(e);
				}
				
				if(email != null){
					if(name == null){
						name = email;
					}
					
					Colleague user = new Colleague(id,name);
					user.email = email;
					user.source = "Google";

					if(ColleagueCache.findByEmail(user.email) == null){
						ColleagueCache.contacts.add(user);
						ColleagueCache.putByJid(user);
					}
				}
			}

			if(ColleagueCache.contacts.size()>0){
				ColleagueCache.saveGoogleColleagues();
			}

		} catch (Exception e) {
			Log.e(tag, "ERR", e);
			ErrorLogger.log(e);
			clearToken();
		}
	}
	
	/**
	 * Invalidates the current token in AccountManager's cache for the "com.google" account type,
	 * then overwrites the stored token with null.
	 */
	private void clearToken() {
		AccountManager accountManager = AccountManager.get(activity);
		String token = tokenHelper.getToken();
		
		accountManager.invalidateAuthToken(
				"com.google", token);
		token = null;
		tokenHelper.saveToken(token);
	}

	/**
	 * Returns the body lines joined without separators when the HTTP status is OK, otherwise "". Any exception
	 * returns "" and clears the token.
	 */
	private String fetchFeed(String url) {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url);	
			// The stored token is sent as an OAuth 2.0 bearer credential.
			httpGet.setHeader("Authorization", "Bearer " + tokenHelper.getToken());
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return "";
			}
			
			InputStream in = response.getEntity().getContent();		
 
	        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
	        StringBuilder str = new StringBuilder();
	        String line = null;
	        // Line breaks are dropped while joining. JSON allows raw newlines only as whitespace
	        // between tokens, so the parse is unaffected.
	        while((line = reader.readLine()) != null)
	        {
	            str.append(line);
	        }
	        reader.close();
	        return str.toString();
	        
	        
		    } catch (Exception e) {
		    	ErrorLogger.log(e);
		    	clearToken();
			return "";
		} finally {
			// The connection manager is shut down on every path, including early returns, so each
			// call uses its own client.
			httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * The listener gets onDataChanged at the end of every handleResult, after success or failure.
	 */
	public final void setListener(ChatEventListener listener) {
		this.listener = listener;
	}
	/**
	 * Runs on a worker thread; params are ignored.
	 */
	@Override
	protected final Object doInBackground(Object[] params) {
		return runGoogleSync();
	}

	@Override
	protected final void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}
}
