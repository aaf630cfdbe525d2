package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.R;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Vector;
import unnamed.FeedItem;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.ConversationCache2;
import unnamed.PageItem;
import unnamed.UpdateCallback;
import unnamed.MapReadyListener;
import unnamed.ItemPickerListener;
import unnamed.MediaItemGroup;
import unnamed.UploadQueueManager;
import unnamed.RequestProcessor;

/**
 * Activity that posts the text in shareInput in one of three forms: a plain share (shareTo), a
 * share with answer options and vote counts (shareWithOptions), or a link share with a comment
 * (shareText). It sends to a group when recipients are selected, otherwise without one. Each path
 * records a local draft, then either hands it to an upload session or sends the request directly,
 * and closes with finishWithResult.
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener,UpdateCallback,MapReadyListener,ItemPickerListener
{
	/**
	 * Together with attachments2, a non-empty list sends a share down the attachment path instead
	 * of the plain "[]" request.
	 */
	private final ArrayList<FeedItem> selectedGroups = new ArrayList<FeedItem>(); 
	/**
	 * Attachments are added to the draft from this list only when getAttachmentInfo also reports
	 * ids.
	 */
	private final ArrayList<FeedItem> selectedItems = new ArrayList<FeedItem>();
	WeakReference<ShareScreen> activityRef; 
	
	/**
	 * Upload session for media already picked. When it is set, text and recipients go into the
	 * session's message and the draft is enqueued, rather than sent with a direct request.
	 */
	private MediaItemGroup		attachmentSession;
	private LinearLayout 	optionsLayout2;
	LinearLayout 	footerLayout,attachmentContainer;
	EditText	titleInput;
	long expiryTime;
	/**
	 * Default 1. getCheckState maps 1 to "1" and every other value to "0".
	 */
	int checkState = 1;  
	private RelativeLayout 	notifyLayout;
	
	private String commentText="", feedId="";
	MentionMultiAutoCompleteTextView shareInput;
	TextView actionLabel;
	private MessageItem	draft; 
	/**
	 * Holds the text of the last share that passed the empty check. Rejected input never
	 * overwrites it.
	 */
	private String lastText;
	/**
	 * Recipient ids for group shares. The first id is also used by shareText to look up the page
	 * shown in the activity line.
	 */
	ArrayList<String> selectedIds=new ArrayList<String>();
	PageItem group;
	final private ArrayList<FeedItem> attachments2 = new ArrayList<FeedItem>();
	String pendingText = null;
	boolean isEditing = false,canMention=false;
	String contactName;

	/**
	 * Plain share. Empty or null text only shows a toast, so nothing is recorded or sent. With
	 * isGroup the activity is tagged "GRP" with the group's name, id and type, and requestType 202
	 * is used. Otherwise it is tagged "FAV" with empty group fields.
	 */
	private void shareTo(String shareweb,boolean isGroup) 
	{
		if(shareweb==null||shareweb.length()<=0)
		{
			String msg = getString(R.string.str_share_empty) + " " + getString(R.string.str_share_hint);
			Utility.showToast((Context) activityRef.get(),msg);
			return;
		}
		lastText = shareweb;
		if(isGroup)
		{
			if(attachments2.size()>0 ||  selectedGroups.size()>0)
			{
				// No upload session exists here. getAttachmentInfo returns the attachment payload
				// string in data[0] and a list of ids in data[1]. With no ids, the payload from
				// data[0] is sent directly.
				if(attachmentSession==null)
				{
					draft.status=1;
					Object data[]=Utility.getAttachmentInfo((Object) draft);
					ArrayList<String> ids=(ArrayList<String>) data[1];
					if(ids!=null&&ids.size()>0)
					{
						if(selectedItems.size()>0)
						{
							addAttachments(selectedItems);
							String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
										  "","GRP","Android",group.name,"",shareweb,group.id);
							addMessageItem(feedId,"GRP",Engage.displayName,shareweb,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"",dstring,getLoggedInUserId(),"","",0,"false");
							
							draft.groupIcon=group.iconUrl;
							draft.audience = resolveAudience(group);
							draft.requestType=202;
							String aa=getSenderId();
							draft.senderIds.add(aa);
							UploadQueueManager uq=UploadQueueManager.getInstance();
							// The session message gets its text and recipients before ready is
							// set, so it is never marked ready with stale fields.
							MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
							((MessageItem) message.message).text=shareweb;
							((MessageItem) message.message).recipientIds=selectedIds;
							message.ready=true;
						}
					}else{
						
						com.ms.engage.utils.RequestUtility.sendGroupShare((String)data[0],shareweb,202,selectedIds,feedId, resolveAudience(group),getSenderId(),activityRef.get());
					}
					
					finishWithResult();
					return;
				}
				
				
				String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
									  "","GRP","Android",group.name,"",shareweb,group.id);
				addMessageItem(feedId,"GRP",Engage.displayName,shareweb,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"",dstring,getLoggedInUserId(),"","",0,"false");
				
				draft.status=1;
				draft.groupIcon=group.iconUrl;
				draft.audience = resolveAudience(group);
				draft.requestType=202;
				String aa=getSenderId();
				draft.senderIds.add(aa);
				
				UploadQueueManager uq=UploadQueueManager.getInstance();
				MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
				((MessageItem) message.message).text=shareweb;
				((MessageItem) message.message).recipientIds=selectedIds;
				message.ready=true;
				// The draft is added to the feed and the conversation after it is enqueued. App
				// type 7 also puts it in the team feed.
				uq=UploadQueueManager.getInstance();
				uq.enqueue(draft);
				
				FeedManager.getInstance().addToFeed(draft);
				FeedManager.getInstance().addToConversation(draft);
				if(EngageApp.getAppType() == 7)
					FeedManager.getInstance().addToTeamFeed(draft);
				
				finishWithResult();
				
				return;
			}else{
				
				String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
											  "","GRP","Android",group.name,"",shareweb,group.id);
				
				addMessageItem(feedId,"GRP",Engage.displayName,shareweb,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"",dstring,getLoggedInUserId(),"","",0,"false");
			
				draft.groupIcon=group.iconUrl;
				draft.audience = resolveAudience(group);
				draft.requestType=202;
				String aa=getSenderId();
				draft.senderIds.add(aa); 
				new StringBuilder("retTRY request ==> CATEGORY === null  projectId = ").append(group.id)
						.append("  Request TYpe = 202");
				
				FeedManager.getInstance().addToFeed(draft);
				FeedManager.getInstance().addToConversation(draft);
				if(EngageApp.getAppType() == 7)
					FeedManager.getInstance().addToTeamFeed(draft);
				// "[]" stands in for the attachment payload when nothing is attached.
				com.ms.engage.utils.RequestUtility.sendGroupShare("[]",shareweb,202,selectedIds, feedId,resolveAudience(group),getSenderId(),activityRef.get());
				finishWithResult();
				return;
			}
		}
		else 
		{	
			if(attachments2.size()>0 ||  selectedGroups.size()>0)
			{
				if(attachmentSession==null)
				{
					draft.status=1;
					Object data[]=Utility.getAttachmentInfo((Object) draft);
					ArrayList<String> ids=(ArrayList<String>) data[1];
					if(ids!=null&&ids.size()>0)
					{
						if(selectedItems.size()>0)
						{
							addAttachments(selectedItems);
							String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
									  "","FAV","Android","","",shareweb,"");
							addMessageItem(feedId,"FAV",Engage.displayName,shareweb,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","",dstring,getLoggedInUserId(),"","",0,"false");
							
							UploadQueueManager uq=UploadQueueManager.getInstance();
							MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
							((MessageItem) message.message).text=shareweb;
							message.ready=true;

							String aa=getSenderId();
							draft.senderIds.add(aa); 
						}
					}else{
						// Non-group shares send no recipient list and no audience, only the text,
						// feed id and sender.
						com.ms.engage.utils.RequestUtility.sendShare((String)data[0], shareweb, feedId,getSenderId(),activityRef.get());
					}
				
					finishWithResult();
					return;
				}
				String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),"","FAV","Android","","",shareweb,"");
				addMessageItem(feedId,"FAV",Engage.displayName,shareweb,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","",dstring,getLoggedInUserId(),"","",0,"false");
				
				draft.status=1;
				UploadQueueManager uq=UploadQueueManager.getInstance();
				MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
				if(message!=null)
				{
					((MessageItem) message.message).text=shareweb;
					message.ready=true;
				}
				uq=UploadQueueManager.getInstance();
				uq.enqueue(draft);
				FeedManager.getInstance().addToFeed(draft);
				FeedManager.getInstance().addToConversation(draft);
				if(EngageApp.getAppType() == 7)
					FeedManager.getInstance().addToTeamFeed(draft);
				draft.senderIds.add(getSenderId());
				finishWithResult();
				return;
			}
			
			String dstring = Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
					  "","FAV","Android","","",shareweb,"");
			
			addMessageItem(feedId,"FAV",Engage.displayName,shareweb,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","",dstring,getLoggedInUserId(),"","",0,"false");	
			
			draft.status=1;
			FeedManager.getInstance().addToFeed(draft);
			FeedManager.getInstance().addToConversation(draft);
			if(EngageApp.getAppType() == 7)
				FeedManager.getInstance().addToTeamFeed(draft);
			com.ms.engage.utils.RequestUtility.sendShare("[]", shareweb, feedId,getSenderId(),activityRef.get());
			
			finishWithResult();
		}
	}
	
	/**
	 * The action label's text resource selects the mode. "Submit to" needs at least one selected
	 * id, or it only shows a toast. "Submit" shares without a group. Any other label does nothing.
	 */
	private void onShareClick() 
	{ 
		String  shareweb=com.ms.engage.utils.TextUtility.getPlainText(shareInput.getText()); 
		int status=Utility.getTextResourceId(actionLabel);
		if(status==R.string.str_share_submit_to)
		{
			if(selectedIds==null||selectedIds.isEmpty())
			{
				Utility.showToast((Context) activityRef.get(),getString(R.string.str_share_p_group));
			}else{ 
				shareWithOptions(shareweb, true);
			}
		}else if(status==R.string.str_share_submit) 
		{
			shareWithOptions(shareweb, false);
		}
		
	}
	
	/**
	 * Share with answer options. The steps match shareTo, but the activity type is "O" and the
	 * location, verifiable, notify and expiry settings travel with the request. When the label
	 * field is visible, its text goes through validateOptions. A non-empty result is an error
	 * message shown as a toast, and the share stops.
	 */
	private void shareWithOptions(String msg,boolean isGroup)
	{
		if(msg==null||msg.length()<=0)
		{
			String s1 = getString(R.string.str_share_empty) + " " + getString(R.string.str_share_question_hint);
			Utility.showToast((Context) activityRef.get(),s1);
			return;
		}
		lastText=msg;
		if(isGroup)
		{
			 
			if(attachments2.size()>0 || selectedGroups.size()>0)
			{
				 
				if(attachmentSession==null)
				{
					String label="",error="";
					if(isLabelVisible())
					{
						label=titleInput.getText().toString().trim();
						error=com.ms.engage.utils.TextUtility.validateOptions(label, (Activity) activityRef.get());
					}
					if(error.length()==0)
					{
						int type=Utility.getTextResourceId(actionLabel);
						
						// The switches are sent as the strings "YES"/"NO". answer is "YES" exactly
						// when custom options are shown.
						String location=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked()?"YES":"NO";
						String answer= isLabelVisible()?"YES":"NO";
						String verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked()?"YES":"NO";
						String notify;
						
						// The notify switch wins when its row is visible. Otherwise the
						// check-state value is used, which may be "".
						if(notifyLayout.getVisibility() == View.VISIBLE)
							notify = ((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO";
						else
							notify = getCheckState();  
						
						draft.status=1;
						Object data[]=Utility.getAttachmentInfo((Object)draft);
						ArrayList<String> ids=(ArrayList<String>) data[1];
					
						if(ids!=null&&ids.size()>0)
						{
							if(selectedItems.size()>0)
							{
								addAttachments(selectedItems);
								String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
												"O","GRP","Android",group.name,"",msg,group.id);
								
								addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
								
								draft.audience = resolveAudience(group);
								
								fillRequestOptions();
								UploadQueueManager uq=UploadQueueManager.getInstance();
								MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
								
								((MessageItem) message.message).text=msg;
								((MessageItem) message.message).recipientIds=selectedIds;
								message.ready=true;						
							}
						}else{
							if(isGroup)
								draft.audience = resolveAudience(group);
							else 
								draft.audience="";
							fillRequestOptions();
							// expiryTime is sent in whole seconds by integer division: 90500
							// becomes "90", and 0 becomes "" (no expiry).
							com.ms.engage.utils.RequestUtility.sendOptionShare(msg,selectedIds,draft.audience,location,expiryTime!=0?expiryTime/1000+"":"",label,answer,verifiable,(String)data[0],type,feedId,activityRef.get(), notify);
						}
						
						
						finishWithResult();
						
						return;
					}
					else
					{
						Utility.showToast((Context) activityRef.get(),error);
						return;
					}
				} 
				// On this path title holds the validation error, not the label text. An empty
				// string means the options are valid.
				String title="";
				if(isLabelVisible())
				{
					title=com.ms.engage.utils.TextUtility.validateOptions(titleInput.getText().toString().trim(), (Activity) activityRef.get());
				}
				if(title.length()==0)
				{
					String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
										 "O","GRP","Android",group.name,"",msg,group.id);				
					
					addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
					
					draft.audience = resolveAudience(group);
					draft.status=1;
					
					fillRequestOptions();
													
					UploadQueueManager uq=UploadQueueManager.getInstance();
					MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
					((MessageItem) message.message).text=msg;
					((MessageItem) message.message).recipientIds=selectedIds;
					message.ready=true;
					uq.enqueue(draft);
					
					FeedManager.getInstance().addToFeed(draft);
					FeedManager.getInstance().addToConversation(draft);
					if(EngageApp.getAppType() == 7)
						FeedManager.getInstance().addToTeamFeed(draft);
					finishWithResult();
					
					return;
				}else 
				{
					Utility.showToast((Context) activityRef.get(),title);
					return;
				}			
			}
			else
			{
				String label="",error="";
				if(isLabelVisible())
				{
					label=titleInput.getText().toString().trim();
					error=com.ms.engage.utils.TextUtility.validateOptions(label, (Activity) activityRef.get());
				}
				if(error.length()==0)
				{
					int type=Utility.getTextResourceId(actionLabel);
			
					String location=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked()?"YES":"NO";
					String answer= isLabelVisible()?"YES":"NO";
					String verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked()?"YES":"NO";
					String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
							 "O","GRP","Android",group.name,"",msg,group.id);				
					
					addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
					draft.audience = resolveAudience(group);
					
					String notify;
					if(notifyLayout.getVisibility() == View.VISIBLE)
						notify = ((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO"; 
					else
						notify = getCheckState();  
																						
					// fillRequestOptions runs before the draft reaches the feed, so the local copy
					// already carries its options and vote counts.
					fillRequestOptions();
					FeedManager.getInstance().addToFeed(draft);
					FeedManager.getInstance().addToConversation(draft);
					if(EngageApp.getAppType() == 7)
						FeedManager.getInstance().addToTeamFeed(draft);
					
					com.ms.engage.utils.RequestUtility.sendOptionShare(msg,selectedIds,draft.audience,location,expiryTime!=0?expiryTime/1000+"":"",label,answer,verifiable,"[]",type,feedId,activityRef.get(),notify);
					finishWithResult();
					
					return;					
				}
				else
				{
					Utility.showToast((Context) activityRef.get(),error);
					return;
				}
				
			}
		}
		else
		{
			if(attachments2.size()>0  || selectedGroups.size()>0)
			{
			
			
				if(attachmentSession==null)
				{
					String label="",error="";
					if(isLabelVisible())
					{
						label=titleInput.getText().toString().trim();
						error=com.ms.engage.utils.TextUtility.validateOptions(label, (Activity) activityRef.get());
					}
					if(error.length()==0)
					{
						int  type=Utility.getTextResourceId(actionLabel);
						
						String location=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked()?"YES":"NO";
						String answer= isLabelVisible()?"YES":"NO";
						String verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked()?"YES":"NO";
						
						String notify;
						if(notifyLayout.getVisibility() == View.VISIBLE)
							notify = ((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO";
						else
							notify = getCheckState();						
						
						draft.status=1;
						Object data[]=Utility.getAttachmentInfo((Object)draft);
						ArrayList<String> ids=(ArrayList<String>) data[1];
					
						if(ids!=null&&ids.size()>0)
						{
							if(selectedItems.size()>0)
							{
								addAttachments(selectedItems);
								
								if(isGroup)
								{
									String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
														"O","GRP","Android",group.name,"",msg,group.id); 
									
									addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
									draft.audience = resolveAudience(group);
								}
								else
								{
									String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
											"O","FAV","Android","","",msg,"");
									addMessageItem(feedId,"GRP",Engage.displayName,msg,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","O",dstring,getLoggedInUserId(),"","",0,"false"); 
									
									draft.audience = "";
								}
									
									
								fillRequestOptions(); 
						
								UploadQueueManager uq=UploadQueueManager.getInstance();
								MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
								((MessageItem) message.message).text=msg;
								((MessageItem) message.message).recipientIds=selectedIds;
								message.ready=true;
								
							}
						}else{
							if(isGroup)
								draft.audience = resolveAudience(group);
							else
								draft.audience = "";
							fillRequestOptions();
							com.ms.engage.utils.RequestUtility.sendOptionShare(msg,selectedIds,draft.audience,location,expiryTime!=0?expiryTime/1000+"":"",label,answer,verifiable,(String)data[0],type,feedId,activityRef.get(), notify);
						}
				
				
						finishWithResult();
						
						return;
					}
					else
					{
						Utility.showToast((Context) activityRef.get(),error);
						return;
					}
				} 
				String title="";
				if(isLabelVisible())
				{
					title=com.ms.engage.utils.TextUtility.validateOptions(titleInput.getText().toString().trim(), (Activity) activityRef.get());
				}
				if(title.length()==0)
				{
					if(isGroup)
					{
						String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
											"O","GRP","Android",group.name,"",msg,group.id);
						
						addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
						draft.audience = resolveAudience(group);
					}else{
						String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
								"O","FAV","Android","","",msg,"");
						addMessageItem(feedId,"GRP",Engage.displayName,msg,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","O",dstring,getLoggedInUserId(),"","",0,"false");
						draft.audience = "";
					}
					draft.status=1;
					fillRequestOptions();													
					
					UploadQueueManager uq=UploadQueueManager.getInstance();
					MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
					((MessageItem) message.message).text=msg;
					((MessageItem) message.message).recipientIds=selectedIds;
					message.ready=true;
					uq.enqueue(draft);
					
					FeedManager.getInstance().addToFeed(draft);
					FeedManager.getInstance().addToConversation(draft);
					if(EngageApp.getAppType() == 7)
						FeedManager.getInstance().addToTeamFeed(draft);
					finishWithResult();
					return;
				}else
				{
					Utility.showToast((Context) activityRef.get(),title);
					return;
				}
			}
			else
			{
				String label="",error="";
				if(isLabelVisible())
				{
					label=titleInput.getText().toString().trim();
					error=com.ms.engage.utils.TextUtility.validateOptions(label, (Activity) activityRef.get());
				}
				if(error.length()==0)
				{
					int  type=Utility.getTextResourceId(actionLabel);
			
					String location=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked()?"YES":"NO";
					String answer= isLabelVisible()?"YES":"NO";
					String verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked()?"YES":"NO";
					
					if(isGroup)
					{
						String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
										"O","GRP","Android",group.name,"",msg,group.id);
																														
						addMessageItem(feedId,"GRP",Engage.displayName,msg,group.id,group.name,Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),String.valueOf(group.type),"O",dstring,getLoggedInUserId(),"","",0,"false");
						draft.audience = resolveAudience(group);
					}else{
						String dstring=Utility.buildActivityString("","",Engage.displayName,Utility.getUserImageUrl(activityRef.get()),
											"O","FAV","Android","","",msg,"");
												addMessageItem(feedId,"GRP",Engage.displayName,msg,"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"","O",dstring,getLoggedInUserId(),"","",0,"false");
						draft.audience = "";
					}
						
					String notify;
					if(notifyLayout.getVisibility() == View.VISIBLE)
						notify = ((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO";
					else
						notify = getCheckState(); 
					
					
					fillRequestOptions();
					FeedManager.getInstance().addToFeed(draft);
					FeedManager.getInstance().addToConversation(draft);
					if(EngageApp.getAppType() == 7)
						FeedManager.getInstance().addToTeamFeed(draft);
					
					com.ms.engage.utils.RequestUtility.sendOptionShare(msg,selectedIds,draft.audience,location,expiryTime!=0?expiryTime/1000+"":"",label,answer,verifiable,"[]",type,feedId,activityRef.get(),notify);
					finishWithResult();
					 
					return;					
				}
				else
				{
					Utility.showToast((Context) activityRef.get(),error);
					return;
				}
				
			}
		} 
		
	}
	
	// Copies the option switches and the answer choices into the draft message.
	private void fillRequestOptions()
	{
		// Same conversion as the request: 90500 becomes "90", and 0 gives "".
		draft.expiry=expiryTime!=0?expiryTime/1000+"":"";
		draft.verifiable=((SwitchCompat) optionsLayout2.findViewById(R.id.switch_verifiable)).isChecked();
		draft.locationEnabled=((SwitchCompat) attachmentContainer.findViewById(R.id.switch_location)).isChecked();
		// Same rule as in shareWithOptions: the visible notify switch gives "YES"/"NO", otherwise
		// getCheckState.
		draft.notify = notifyLayout.getVisibility() == View.VISIBLE? (((SwitchCompat) notifyLayout.findViewById(R.id.switch_notify)).isChecked()?"YES":"NO") : getCheckState();  
		ArrayList<String> ques=new ArrayList<String>();
		
		// Vote counts keyed by option index, all starting at 0.
		HashMap<Integer,Integer>	list=new HashMap<Integer, Integer>();
		draft.hasOptions= isLabelVisible();
		if(draft.hasOptions)
		{
			// Custom answers are entered comma separated in the title field
			Vector<String> filterTo = Utility.split(Utility.cleanText(titleInput.getText().toString().trim()), ",");
			int size=filterTo.size();
			ques=new ArrayList<String>();
			for (int i = 0; i < size; i++) 
			{
				// One zero-vote entry per index, so indexes 0..size-1 line up with the options
				// added below. For example, two pieces give {0:0, 1:0}.
				list.put(i, 0);
			}
			ques.addAll(filterTo);
		}
		else
		{
			// Without custom answers the options are "", "Yes", "No", "Maybe" at indexes 0 to 3.
			// Index 0 is an empty entry that still gets a vote slot.
			ques= new ArrayList<String>(4);
			ques.add(0, "");
			list.put(0, 0);
			ques.add(1, "Yes");
			ques.add(2, "No");
			ques.add(3, "Maybe");
			list.put(1, 0);
			list.put(2, 0);
			list.put(3, 0);
		}
		// Appended to whatever the draft's lists already hold, not a replacement.
		draft.options.addAll(ques);
		draft.optionVotes.putAll(list);
	}
	
	/**
	 * Returns "" when the check-state row is hidden, so the request carries no check value. When
	 * it is visible, it returns "1" for checkState 1 and "0" for anything else.
	 */
	private String getCheckState() 
	{
		View v = findViewById(R.id.check_state_layout);
		if(v.getVisibility() == View.VISIBLE)
		{
			String state = null;
			switch(checkState)
			{
				case 0:
					state =  "0";
					break;
				case 1:
					state =  "1";
					break;
				default:
					state =  "0";
					break;
			}
			return state;
		}
		else
			return "";
	} 
	
	/**
	 * Link share with a comment. A blank comment is rejected before the shared text is checked. An
	 * empty shared text then shows the R.string.type toast.
	 */
	private void shareText()
	{
		commentText = ((EditText) findViewById(R.id.comment_text)).getText().toString();
		PageItem pgItem = null;
		
		// The page comes from the first selected id only. The page cache is the fallback when
		// getPage returns null.
		if(selectedIds.size()>0)
		{
			pgItem = ConversationCache2.getPage(selectedIds.get(0));
			
			if(pgItem==null)
			{
				pgItem=((PageItem) ConversationCache2.pageCache.get(selectedIds.get(0)));
			}
		} 
		
		String  shareweb=com.ms.engage.utils.TextUtility.getPlainText(shareInput.getText());
		if( commentText!= null && commentText.trim().length()==0)
		{
			Utility.showToast((Context) activityRef.get(), getString(R.string.str_share_comment));
			return;
		}
		if(shareweb!=null &&shareweb.length()>0)
		{
			lastText=shareweb; 
			
			if(attachments2.size()>0 || selectedGroups.size()>0)
			{
				if(attachmentSession==null)
				{
					draft.status=1;
					Object data[]=Utility.getAttachmentInfo((Object) draft);
					ArrayList<String> ids=(ArrayList<String>) data[1];
				
					// HTML activity line. The "in <page>" link is added only when a page was found
					// and its name is not empty, and the shared-at-level wording is chosen by the
					// same test.
					String map = "<font color='3355443'><b>"+Engage.displayName+"</b></font> <font color='3355443"+"'>";
					map += getString(pgItem != null && !pgItem.name.isEmpty()?R.string.str_hasSharedAtSpecificLevel:R.string.str_hasShared);
					map += pgItem != null && !pgItem.name.isEmpty()?"  in <font color='3355443'><b>"+com.ms.engage.utils.TextUtility.getPageLink(pgItem.id, pgItem.name)+"</b></font> </font>":"";
					
					if(ids!=null&&ids.size()>0)
					{
						if(selectedItems.size()>0)
						{
							addAttachments(selectedItems);
							// The shown text is converted with toDisplayText, while the request
							// uses toRequestText.
							addMessageItem(feedId,"GRP",Engage.displayName,Utility.toDisplayText(shareweb),"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"N","I",map,getLoggedInUserId(),"Y","Y",1,"Y");
							draft.comment = commentText;
							draft.contactName = contactName;
							if(pgItem != null)
							{
								draft.pageId = pgItem.id;
							}
							UploadQueueManager uq=UploadQueueManager.getInstance();
							MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
							((MessageItem) message.message).text=shareweb;
							message.ready=true;
						}
					} 
					else
					{ 
						// The page id is passed only when a page was resolved, otherwise null.
						com.ms.engage.utils.RequestUtility.sendLinkShare((String)data[0], Utility.toRequestText(shareweb),commentText ,"false",  feedId, (RequestProcessor) activityRef.get(),contactName, pgItem!=null ? pgItem.id : null); 	
					}
					
					finishWithResult();
					return;
				}
				
				String map = "<font color='3355443'><b>"+Engage.displayName+"</b></font> <font color='3355443"+"'>";
				map += getString(pgItem != null && !pgItem.name.isEmpty()?R.string.str_hasSharedAtSpecificLevel:R.string.str_hasShared);
				map += pgItem != null && !pgItem.name.isEmpty()?"  in <font color='3355443'><b>"+com.ms.engage.utils.TextUtility.getPageLink(pgItem.id, pgItem.name)+"</b></font> </font>":"";
				
				addMessageItem(feedId,"GRP",Engage.displayName,Utility.toDisplayText(shareweb),"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"N","I",map,getLoggedInUserId(),"Y","Y",1,"Y");
				draft.comment = commentText;
				draft.contactName = contactName;
				draft.status=1;
				if(pgItem != null)
				{
					draft.pageId = pgItem.id;
				}
				UploadQueueManager uq=UploadQueueManager.getInstance();
				MediaItemGroup message=uq.getSession(attachmentSession.sessionId);
				
				// The session message is updated only if the session still exists. The draft is
				// enqueued either way.
				if(message!=null)
				{
					((MessageItem) message.message).text=shareweb;
					message.ready=true;
				}
				uq=UploadQueueManager.getInstance();
				uq.enqueue(draft);
				// Link shares are never added to the team feed, unlike the other share paths.
				FeedManager.getInstance().addToFeed(draft);
				FeedManager.getInstance().addToConversation(draft);
				finishWithResult();
				return;
			}
			String map = "<font color='3355443'><b>"+Engage.displayName+"</b></font> <font color='3355443"+"'>";
			map += getString(pgItem != null && !pgItem.name.isEmpty()?R.string.str_hasSharedAtSpecificLevel:R.string.str_hasShared);
			map += pgItem != null && !pgItem.name.isEmpty()?"  in <font color='3355443'><b>"+com.ms.engage.utils.TextUtility.getPageLink(pgItem.id, pgItem.name)+"</b></font> </font>":"";
			addMessageItem(feedId,"GRP",Engage.displayName,Utility.toDisplayText(shareweb),"","",Utility.getUserImageUrl(activityRef.get()),"",String.valueOf(System.currentTimeMillis()),"N","I",map,getLoggedInUserId(),"Y","Y",1,"Y");
			if(pgItem != null)
			{
				draft.pageId = pgItem.id;
			}
			FeedManager.getInstance().addToFeed(draft);
			FeedManager.getInstance().addToConversation(draft);
			
			// "[]" is the empty attachment payload. The comment and contact name go with the
			// request.
			com.ms.engage.utils.RequestUtility.sendLinkShare("[]", Utility.toRequestText(shareweb),commentText ,"false", feedId, (RequestProcessor) activityRef.get(), contactName,pgItem!=null ? pgItem.id : null);

			finishWithResult();
		
		}
		else 
		{
			Utility.showToast((Context) activityRef.get(),getString(R.string.type));
   		    return; 
		}
		
	}
}
