/*
 * Downloads the user's LinkedIn connections as JSON, using the access token kept in
 * LINKEDIN_PREFS. Each non-private connection becomes a Colleague in ColleagueCache's external
 * list, and the outcome is reported to the calling Activity. As an AsyncTask, onPreExecute may
 * show a progress dialog, doInBackground runs runLinkedInSync (which calls fetchUrl and
 * parseConnections), and onPostExecute hands the Boolean to handleResult on the UI thread.
 * fetchUrl records the HTTP status in httpStatus. handleResult reads it to reopen LinkedinWebView
 * with request code 101 after a 401, but only when the activity is not being finished.
 */
package com.ms.engage.invitecontacts;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ms.engage.ResourceIds;
import com.ms.engage.ui.BaseActivity;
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

import unnamed.ChatDataManager;
import unnamed.ChatEventListener;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ErrorLogger;

public final class LinkedInContactsTask extends AsyncTask {
	private String tag = "RetreiveLinkedInContactsTask";
	/**
	 * Set by fetchUrl whenever a response arrives; it stays -1 if the request throws before that.
	 */
	public int httpStatus = -1;
	private Activity activity;
	boolean finishOnComplete;
	boolean showProgress;
	private ChatEventListener listener;
	private Dialog progressDialog;
	
	/**
	 * Both flags come from the caller: finishoncomplete closes the activity after the sync, and
	 * showprogress shows a dialog while it runs.
	 */
	public LinkedInContactsTask(Activity activity,boolean finishoncomplete , boolean showprogress) {
		this.activity = activity;
		this.finishOnComplete = finishoncomplete;
		this.showProgress = showprogress;
	}
	
	@Override
	protected final void onPreExecute() {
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
	
	/**
	 * Fetches and parses the connections in one method. A non-empty body counts as a completed
	 * sync even when parsing throws, because that catch only logs.
	 */
	private boolean syncLinkedInContacts() {
		String json = fetchUrl("https://api.linkedin.com/v1/people/~/connections:(id,headline,first-name,last-name,pictureUrl)/?format=json&oauth2_access_token=", activity.getSharedPreferences(PrefKeys.LINKEDIN_PREFS, Context.MODE_PRIVATE).getString("access_token", ""));
			
			if (json.length() != 0) {
				// The external list is emptied before parsing, so a failed parse leaves it empty
				// or partly filled.
				ColleagueCache.getInstance().externalColleagues.clear();
				try {
					JSONObject jObject = new JSONObject(json);
					JSONArray values = jObject.getJSONArray("values");

					SharedPreferences se = activity.getSharedPreferences(PrefKeys.SYNC_PREFS, Context.MODE_PRIVATE);
					SharedPreferences.Editor ed = se.edit();
					ed.putLong("linkedin_last_sync_time", System.currentTimeMillis());
					ed.commit();

					String id;
					String fullname;
					String headline;
					String pictureUrl;

					for (int i = 0; i < values.length(); i++) {
						JSONObject jsoUser = values.getJSONObject(i);

						// A missing firstName or lastName throws, and because the catch sits
						// outside the loop, this ends processing for all later connections.
						fullname = jsoUser.getString("firstName") + " " + jsoUser.getString("lastName");

						id = System.currentTimeMillis()+"";
						id = jsoUser.getString("id");

						// a missing headline also leaves the picture empty
						try {
							headline = jsoUser.getString("headline");
							try {
								pictureUrl = jsoUser.getString("pictureUrl");
							} catch (Exception e) {
								pictureUrl = "";
								ErrorLogger.log(e);
							}
						} catch (Exception e) {
							headline = "";
							pictureUrl = "";
							ErrorLogger.log(e);
						}
						
						
						if(!id.equalsIgnoreCase("private")){
							Colleague user = new Colleague(id, fullname);
							user.email = id + "@linkedin.com";
							user.headline = headline;
							user.source = "linkedin";
							user.pictureUrl = pictureUrl;
							ColleagueCache.getInstance().externalColleagues.add(user);
							ColleagueCache.getInstance().putByJid(user);
						}

					}
					// The whole external list goes to ChatDataManager only after the loop, so
					// nothing is handed over when parsing throws first.
					ChatDataManager.addContactsToCache(ColleagueCache.getInstance().externalColleagues);
				} catch (Exception e) {
					Log.e(tag, "ERR", e);
				}
					
					
				// Storing the sync contacts
				SharedPreferences.Editor ed  = activity.getSharedPreferences(PrefKeys.SYNC_PREFS, Context.MODE_PRIVATE).edit();
				ed.putBoolean("linkedin_contacts_pref_key", true);
				ed.commit();
				
				return true;			
			} else {
				return false;
			}
	}

	/**
	 * Appends the access token directly to url, which ends with the query parameter name. Returns
	 * the body lines joined without separators for a 200 status, otherwise an empty string;
	 * exceptions are swallowed and also yield an empty string.
	 */
	private String fetchUrl(String url, String accessToken) {
		String result = "";
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			HttpGet httpGet = new HttpGet(url + accessToken);
			HttpResponse response = httpClient.execute(httpGet);
			
			// The status is stored before branching so that handleResult can react to a 401.
			httpStatus = response.getStatusLine().getStatusCode();
			if(httpStatus == HttpStatus.SC_OK){
				InputStream in = response.getEntity().getContent();
	
				BufferedReader reader = new BufferedReader(new InputStreamReader(in));
				try {
					StringBuffer str = new StringBuffer(2048);
					String line = null;
					while ((line = reader.readLine()) != null) {
						str.append(line);
					}
					return str.toString();
				} finally {
					// The reader is closed even when readLine throws.
					reader.close();
				}
			}else{
				return result;
			}
		} catch (Exception e) {
		} finally {
			// The connection manager is shut down on every path, including both returns inside the
			// try.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	
	
	/**
	 * Parses the same format as syncLinkedInContacts. The last-sync time is written before the
	 * loop, so it is recorded even when a later connection fails.
	 */
	private void parseConnections(String result) {
		try {
			JSONObject jObject = new JSONObject(result);
			JSONArray values = jObject.getJSONArray("values");

			SharedPreferences se = activity.getSharedPreferences(PrefKeys.SYNC_PREFS, Context.MODE_PRIVATE);
			SharedPreferences.Editor ed = se.edit();
			ed.putLong("linkedin_last_sync_time", System.currentTimeMillis());
			ed.commit();

			String id;
			String fullname;
			String headline;
			String pictureUrl;

			for (int i = 0; i < values.length(); i++) {
				JSONObject jsoUser = values.getJSONObject(i);

				fullname = jsoUser.getString("firstName") + " "	+ jsoUser.getString("lastName");

				id = System.currentTimeMillis()+"";
				id = jsoUser.getString("id");

				// a missing headline also leaves the picture empty
				try {
					headline = jsoUser.getString("headline");
					try {
						pictureUrl = jsoUser.getString("pictureUrl");
					} catch (Exception e) {
						pictureUrl = "";
						ErrorLogger.log(e);
					}
				} catch (Exception e) {
					headline = "";
					pictureUrl = "";
					ErrorLogger.log(e);
				}
				
				
				if(!id.equalsIgnoreCase("private")){
					Colleague user = new Colleague(id, fullname);
					user.email = id + "@linkedin.com";
					user.headline = headline;
					user.source = "linkedin";
					user.pictureUrl = pictureUrl;
					ColleagueCache.getInstance().externalColleagues.add(user);
					ColleagueCache.getInstance().putByJid(user);
				}
			}
			ChatDataManager.addContactsToCache(ColleagueCache.getInstance().externalColleagues);

		} catch (Exception e) {
			Log.e(tag, "ERR", e);
		}
	}

	public final void setListener(ChatEventListener listener) {
		this.listener = listener;
	}
	@Override
	protected final Object doInBackground(Object[] params) {
		return runLinkedInSync();
	}


	@Override
	protected final void onPostExecute(Object result) {
		handleResult((Boolean) result);
	}
	
	/**
	 * Counts the sync as done whenever the body is non-empty. Parse failures inside
	 * parseConnections are only logged and still leave linkedin_contacts_pref_key set to true.
	 */
	private Boolean runLinkedInSync() {		
		boolean isSyncDone = false;
		
		String json = fetchUrl("https://api.linkedin.com/v1/people/~/connections:(id,headline,first-name,last-name,pictureUrl)/?format=json&oauth2_access_token=", activity.getSharedPreferences(PrefKeys.LINKEDIN_PREFS, Context.MODE_PRIVATE).getString("access_token", ""));
		 if(json.length() != 0){
			 ColleagueCache.getInstance().externalColleagues.clear();
			 
			 parseConnections(json);	
		     
			 // Storing the sync contacts
		     SharedPreferences se = activity.getSharedPreferences(PrefKeys.SYNC_PREFS, Context.MODE_PRIVATE);
		     SharedPreferences.Editor e = se.edit();
		     e.putBoolean("linkedin_contacts_pref_key" , true).commit();
			 isSyncDone = true;
		 }else{
			 isSyncDone = false;
		 }
		 return isSyncDone;			
	}
	
	/**
	 * Unlike the Google task, a false result does not clear contacts or reopen login. Only a 401
	 * while finishOnComplete is false clears LinkedIn contacts and starts LinkedinWebView for
	 * request code 101.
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
		}
		
		 if (finishOnComplete) {
			  activity.finish();
		 } else if (httpStatus != HttpStatus.SC_OK && httpStatus==HttpStatus.SC_UNAUTHORIZED) {				 
			Utility.clearLinkedInContacts(activity);
			Intent i = new Intent(activity, LinkedinWebView.class);
			activity.startActivityForResult(i, 101);
		 }
		 // The listener is notified after every run, whatever the result.
		 if(listener != null){
				listener.onDataChanged();
			}
	}
}
