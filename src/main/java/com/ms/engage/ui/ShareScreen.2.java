package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.Attachment;
import unnamed.ErrorLogger;
import unnamed.FeedItem;
import unnamed.ImageLoader2;
import unnamed.ItemPickerListener;
import unnamed.MapReadyListener;
import unnamed.TransactionQManager;
import unnamed.UpdateCallback;

/**
 * Activity for composing content with attachments. The toolbar title and the request code decide
 * the label of the action button.
 */
@SuppressLint("ResourceAsColor") 
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, MapReadyListener, ItemPickerListener{



    private int requestCode;
    
    WeakReference<ShareScreen> activityRef;
    
    private ArrayList<FeedItem> attachments = new ArrayList<>();
    
    EditText titleInput;
    LinearLayout attachmentContainer;
	private ImageLoader2 presenter;

    String pendingText = null;
    boolean dirty = false;
	boolean isEditing = false;
	/**
	 * Gallery views refer to these items by position, so the gallery must be rebuilt after any
	 * change to this list.
	 */
	private final ArrayList<FeedItem> selectedItems = new ArrayList<>();
	Dialog dialog;
	ToolbarManager loader;
	private Dialog uploadDialog;
	private String descriptionText = "";
	private String currentPageId = "";

	
	private void refreshGallery() {
		HorizontalScrollView hscroll = (HorizontalScrollView) findViewById(ViewIds2.galleryScrollView);
		hscroll.isSmoothScrollingEnabled();

		LinearLayout horizontalGalleryList = (LinearLayout) findViewById(ViewIds2.galleryList);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// The strip is rebuilt from scratch on every call. Without this clear, each refresh would
		// append duplicate thumbnails.
		horizontalGalleryList.removeAllViews();

		// Hidden only when both lists are empty. One item in either list keeps the gallery
		// visible.
		if(selectedItems.isEmpty() && this.attachments.isEmpty())
			findViewById(ViewIds2.galleryContainer).setVisibility(View.GONE);
		else
			findViewById(ViewIds2.galleryContainer).setVisibility(View.VISIBLE);

		for (FeedItem f : attachments) {
			View legView = inflater.inflate(ResourceIds.galleryItem, null);
			SimpleDraweeView imageThumb = (SimpleDraweeView) legView.findViewById(ViewIds2.thumbnailImage);
			legView.setPadding(15, 15, 0, 15);
			legView.findViewById(ViewIds2.itemOptionalView).setVisibility(View.GONE);
			legView.findViewById(ViewIds2.attachmentIndicator).setVisibility(View.VISIBLE);
			imageThumb.setVisibility(View.VISIBLE);

			ImageView deleteButton = (ImageView) legView.findViewById(ViewIds2.deleteButton);
			// A keyed tag carries the item itself, unlike the entries of selectedItems below,
			// which carry only their index.
			deleteButton.setTag(ViewIds2.deleteButton, f);

			deleteButton.setOnClickListener(this);

			GenericDraweeHierarchy draweeHierarchy = imageThumb.getHierarchy();
			draweeHierarchy.setProgressBarImage(ViewIds.progressDrawable);

			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setUri(f.uri)
					.setAutoPlayAnimations(true).build();


			imageThumb.setHierarchy(draweeHierarchy);
			imageThumb.setController(controller);

			horizontalGalleryList.addView(legView);

			imageThumb.setOnClickListener(new FileItemClickListener(this, f));
		}
		for (int i = 0; i < selectedItems.size(); i++) {
			
			View legView = inflater.inflate(ResourceIds.galleryItem, null);
			legView.setPadding(15, 15, 0, 15);

			SimpleDraweeView imageThumb = (SimpleDraweeView) legView.findViewById(ViewIds2.thumbnailImage);
			ImageView attachVideo = (ImageView) legView.findViewById(ViewIds2.videoIcon);
			ImageView deleteButton = (ImageView) legView.findViewById(ViewIds2.deleteButton);
			TextView txt = (TextView) legView.findViewById(ViewIds2.fileNameText);
			ImageView editButton = (ImageView) legView.findViewById(ViewIds2.editButton);
			legView.findViewById(ViewIds2.itemOptionalView).setVisibility(View.GONE);

			horizontalGalleryList.addView(legView);

			// The thumbnail, delete and edit tags hold the position i at build time. A click after
			// the list changes without a refresh would point at the wrong item.
			imageThumb.setTag(i);



				imageThumb.setOnClickListener(this);

				deleteButton.setTag(i);
				deleteButton.setOnClickListener(this);


			// A failure on one item is logged and the loop goes on. Its view, added above, stays
			// in the strip partly set up.
			try {

				String type = selectedItems.get(i).summary;
				if (type != null) {
					// This matches both "video/mp4" and "VIDEO".
					if (type.startsWith("video") || type.equalsIgnoreCase("video")) {
						attachVideo.setVisibility(View.VISIBLE);
					} else {
						attachVideo.setVisibility(View.GONE);
					}
					if (type.startsWith("video") || type.startsWith("image") || type.equalsIgnoreCase("image")) {
						txt.setVisibility(View.GONE);
					} else {     // For file new UI Condition
						txt.setVisibility(View.GONE);
						txt.setText(selectedItems.get(i).detail);
					}

				}

				Attachment attachment = selectedItems.get(i).attachment;

				if(attachment!=null){
					// Only attachment types 2 and 3 get an edit button.
					if (attachment.type == 2 ||
							attachment.type == 3) {
						editButton.setVisibility(View.VISIBLE);
						editButton.setTag(i);
						editButton.setOnClickListener(this);
					} else {
						editButton.setVisibility(View.GONE);

					}
				}else{
					editButton.setVisibility(View.GONE);
				}

				LinearLayout progressLayout = (LinearLayout) legView.findViewById(ViewIds2.progressLayout);

				if(attachment!=null){
					// Types 1 to 3 show no progress. Every other type has its layout tagged with
					// progressTag and its upload state drawn by TransactionQManager.
					if (attachment.type == 1
							|| attachment.type == 2
							|| attachment.type == 3
							) {
						progressLayout.setVisibility(View.GONE);
					} else {
						progressLayout.setTag(attachment.progressTag);
						TransactionQManager transactionQManager = TransactionQManager.getInstance();
						transactionQManager.updateUploadView(attachment,attachment.uploadState,progressLayout);
						progressLayout.setVisibility(View.VISIBLE);
					}
				}else{
					progressLayout.setVisibility(View.GONE);
				}
				if(attachment!=null) legView.setTag(attachment.viewTag);


				imageThumb.setVisibility(View.VISIBLE);
				deleteButton.setVisibility(View.VISIBLE);
				if (type != null && (type.startsWith("video") || type.startsWith("image") || type.equalsIgnoreCase("image")|| type.equalsIgnoreCase("video"))) {

					if (selectedItems.get(i).title.startsWith("http")) {
						imageThumb.setImageURI(selectedItems.get(i).title);
					} else {
						imageThumb.setImageURI(Uri.parse("file://" + selectedItems.get(i).title));
					}
				}else{
					String fileType = com.ms.engage.utils.MediaFileUtils.getFileExtension(
							selectedItems.get(i).detail);
					int iconRes = com.ms.engage.utils.MediaFileUtils.getFileIconRes(fileType);
					imageThumb.getHierarchy().setPlaceholderImage(getResources().getDrawable(iconRes));
				}
			} catch (Exception e) {
				ErrorLogger.log(e);
			}
		}
	}

    /**
     * Opens the given item's file in the image viewer.
     * 
     * @param f The FeedItem whose file is opened
     */
    final void openAttachment(FeedItem f) {
		// The item's title is the path or URL handed to the viewer.
		Utility.openImageViewer(activityRef.get(),f.title);
    }

    /**
     * Routes the given request code to the matching media handler.
     * 
     * @param requestCode The request code identifying the requested media type
     */
    private void handleRequest(int requestCode) {
        switch (requestCode) {
            // Codes 215 and 211 both open the camera. Codes not listed here do nothing.
            case 215:
            case 211:
                openCamera();
                break;
            case 212:
                openAudioRecorder();
                break;
        }
    }

    private String[] choices;
    private void setupToolbar(String title, boolean hasChoiceToSet) {
        // The manager is created once and reused on later calls.
        if (loader == null) {
            Toolbar myToolbar = (Toolbar) findViewById(ViewIds2.toolbar);
            loader = new ToolbarManager(activityRef.get(),myToolbar);
        }
        // Clearing first keeps repeated calls from stacking action buttons.
        loader.clearActions();
        // To load Title in toolbar.
        if(dirty){
            loader.setTitleWithBack(getString(StringIds.editRequestScreenTitle),activityRef.get(),true);
        }else {
            if (hasChoiceToSet) {
                loader.setTitleWithBack("", activityRef.get(),true);
                loader.setupTitleDropdown(choices, title, activityRef.get());
            } else {
                if (title.equalsIgnoreCase(getString(StringIds.createPostTitle))) {
                    // The reassigned title is what the button matching below compares against.
                    title = Utility.getAppTitle(activityRef.get());
                }
                loader.setTitleWithBack(title,activityRef.get(),true);
                loader.hideTitleDropdown();
            }
        }
        // The first match wins. The request codes 217 and 218 only apply when the title is neither
        // the wall-post title nor the status title.
        if (title.equals(getString(StringIds.userWallPostTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.postOnWallLabel), activityRef.get());
        }
        else if (title.equals(getString(StringIds.userStatusScreenTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.SET_TXT), activityRef.get());
        }
        else if (requestCode == 217 || requestCode == 218){
            loader.addButton(StringIds.actionPost, getString(StringIds.post_ID), activityRef.get());
        }
        else if (title.equals(getString(StringIds.commentLabel))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.commentPostLabel), activityRef.get());
        }
        else if (title.equals(getString(StringIds.sendMessageScreenTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.sendMessageLabel), activityRef.get());
        }
        else if (title.equals(getString(StringIds.contactUsLabel))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.SEND), activityRef.get());
        }else if (title.equals(getString(StringIds.alternateScreenTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.alternateActionLabel), activityRef.get());
        }else if (title.equals(getString(StringIds.createPageTitle))) {
            loader.addButton(StringIds.actionPost, getString(StringIds.createLabel), activityRef.get());
        } else {
            loader.addButton(StringIds.actionPost, getString(StringIds.defaultActionLabel), activityRef.get());
        }

        Button action = loader.getActionButton();
        if (action != null) {
            // Creating a page needs a page id, a description and at least one selected item. A
            // null or empty value counts as missing and disables the button.
            if(title.equals(getString(StringIds.createPageTitle)) && (currentPageId == null || currentPageId.isEmpty() || descriptionText == null || descriptionText.isEmpty() || selectedItems.isEmpty())){
                action.setEnabled(false);
            }else {
                action.setEnabled(true);
            }
            action.setTextColor(getResources().getColorStateList(ColorIds.actionButtonTextColor));
        }
    }



}
