/*
 * Shows the result of sharing a document, folder or wiki link, and lets the user copy the link or
 * send it as a post, a message or through the system share sheet. onCreate reads the intent
 * extras. When a docId is given, it looks the item up in DocumentCache and binds its title, icon
 * and success text. For a wiki link it binds the wiki name and hides every action except copy.
 * Otherwise it finishes. Every action in onClick sends the same docLink text. The screen registers
 * itself as the PushService IM listener while resumed and removes itself in onStop.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spanned;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.communication.PushService;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import unnamed.DocumentCache;
import unnamed.DocumentItem;
import unnamed.Attachment;
import unnamed.PushListener;

public class ShareDocumentLink extends EngageBaseActivity implements View.OnClickListener, PushListener{

    /**
     * docLink is the text every action sends, and docId is the key looked up in DocumentCache;
     * both start empty so string checks work before onCreate fills them.
     */
    private String	docLink	= "", docId = "";
    private TextView nameView;
	private boolean fromWiki;
	private String wikiName = "";

	/**
	 * Static, so each new instance's onCreate replaces it, and weak, so it does not keep a
	 * finished screen alive; every use calls get() and relies on this instance still being the one
	 * referenced.
	 */
	private static WeakReference<ShareDocumentLink> activityReference;

    /**
     * The PushListener callback does nothing, so pushes delivered while this screen is registered
     * leave it unchanged.
     */
    @Override
    public final void onParams(HashMap pParams){

    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		activityReference = new WeakReference<>(this);
		setContentView(ResourceIds.share_document_link);
		Toolbar toolbar =findViewById(ViewIds2.share_link_toolbar);
		ToolbarManager toolbarHelper = new ToolbarManager(activityReference.get(), toolbar);
		toolbarHelper.setTitleWithBack(getString(StringIds.share_link_title), (AppCompatActivity) activityReference.get(), true);
        Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// String concatenation turns an absent extra into the text "null" instead of a null
			// reference, so later uses of docLink and wikiName never see null.
			this.docLink = "" + extras.getString("docLink");
			// The "" default lets the isEmpty() test below run without a null check.
			this.docId = extras.getString("docId", "");
			fromWiki = extras.getBoolean("fromWiki");

			wikiName = "" + extras.getString("wiki_name");

			this.docLink = "" + extras.getString("docLink");
			// A non-empty docId takes precedence over fromWiki, so a document extra wins even when
			// both are present.
			if(!this.docId.isEmpty()){
                // The cache of known items is searched first, and the queued items only when that
                // lookup returns null.
                DocumentItem item = (DocumentItem) DocumentCache.itemsById.get(this.docId);
                if(null == item) {
                    item = (DocumentItem) DocumentCache.queuedItems.findById(this.docId);
                }

                if (null != item) {
                    nameView = findViewById(ViewIds2.doc_name);
					nameView.setText(item.title);
                    SimpleDraweeView iv = findViewById(ViewIds2.doc_image);

                    if (item.isFolder) {
						iv.setImageURI(Uri.EMPTY);
						iv.getHierarchy().setPlaceholderImage(ViewIds.folder_icon);
					} else {
                        iv.setImageURI(Uri.EMPTY);
						DocumentItem docItem;
						docItem = item;
						// The tag keeps the summary as it was before encoding, because the
						// reassignment below creates a new string and leaves the tagged one
						// unchanged.
						iv.setTag(docItem.summary);

						String summaryImage = "";

						if (docItem.summary != null) {
							// Spaces are percent-encoded, so "a b.png" becomes "a%20b.png", and
							// the encoded value is written back onto the shared cached item.
							summaryImage = docItem.summary.replaceAll(" ", "%20");
							docItem.summary = summaryImage;
						}

						// A remote preview is loaded only when the summary is non-empty and the
						// title names an image file; any other file gets a type icon.
						if (summaryImage != null && !summaryImage.isEmpty() && MediaFileUtils.isImageFileName(item.title)) {

							// The file-type icon serves as a placeholder while the URI loads; if
							// any step throws, the same icon is shown with an empty URI.
							try {
								int fileIconRes = MediaFileUtils.getFileIconRes(item.title);
								iv.getHierarchy().setPlaceholderImage(activityReference.get().getResources().getDrawable(fileIconRes));
								iv.setImageURI(Uri.parse(summaryImage.replaceAll(" ", "%20")));
							} catch (Exception e) {
								int fileIconRes = MediaFileUtils.getFileIconRes(item.title);
								iv.getHierarchy().setPlaceholderImage(activityReference.get().getResources().getDrawable(fileIconRes));
								iv.setImageURI(Uri.EMPTY);
							}
						} else {

							String fileExt = MediaFileUtils.getFileExtension(item.title);

							int docImgRes = MediaFileUtils.getFileIconRes(item.title);

							// && binds tighter than ||, so the video icon is used either when the
							// icon is generic and rating starts with "video", or whenever the
							// extension is a video one; for example, "clip.mp4" always gets it.
							if (docImgRes == ViewIds.generic_file_icon && docItem.rating != null && docItem.rating.startsWith("video") || MediaFileUtils.isVideoExtension(fileExt)) {
								docImgRes = ViewIds.video_file_icon;
							}

							iv.getHierarchy().setPlaceholderImage(docImgRes);
							iv.setImageURI(Uri.EMPTY);
						}
					}
                } else {
                    // Every finish() in this class is preceded by setting the base class's
                    // isNavigating flag.
                    isNavigating = true;
                    finish();
                }

				if (null != item) {
					TextView docSuccessMsgTV = findViewById(ViewIds2.doc_success_msg);
					// Both format arguments are the same lowercased word, "folder" or "document";
					// Html.fromHtml then renders any markup in the format string.
					String strText = String.format(getString(StringIds.doc_link_success_format), getString(item.isFolder ? StringIds.folder : StringIds.document).toLowerCase(), getString(item.isFolder ? StringIds.folder : StringIds.document).toLowerCase());

					Spanned _Span = Html.fromHtml(strText);
					docSuccessMsgTV.setText(_Span);
				}

			} else if (fromWiki) {
				// In wiki mode the share, message and post buttons are hidden, leaving copy-link
				// as the only action.
				nameView = findViewById(ViewIds2.doc_name);
				nameView.setText(wikiName);
				nameView.setTextColor(ContextCompat.getColor(activityReference.get(), ColorIds.wiki_name_color));
				SimpleDraweeView iv = findViewById(ViewIds2.doc_image);
				iv.getHierarchy().setPlaceholderImage(ViewIds.wiki_icon);
				iv.setImageURI(Uri.EMPTY);
				TextView docSuccessMsgTV = findViewById(ViewIds2.doc_success_msg);
				String strText = getString(StringIds.wiki_link_success);
				findViewById(ViewIds2.share_btn).setVisibility(View.GONE);
				findViewById(ViewIds2.message_btn).setVisibility(View.GONE);
				findViewById(ViewIds2.post_btn).setVisibility(View.GONE);
				Spanned _Span = Html.fromHtml(strText);
				docSuccessMsgTV.setText(_Span);
			} else {
				isNavigating = true;
				finish();
			}
        }
		// Listeners are attached on every path, including when extras are missing or finish() has
		// already been requested, since the layout is always inflated.
		findViewById(ViewIds2.copy_link_btn).setOnClickListener(activityReference.get());
		findViewById(ViewIds2.share_btn).setOnClickListener(activityReference.get());
        findViewById(ViewIds2.post_btn).setOnClickListener(activityReference.get());
        findViewById(ViewIds2.message_btn).setOnClickListener(activityReference.get());
    }

	/**
	 * Applies the wiki presentation used in onCreate: wikiName in the wiki colour, the wiki icon,
	 * the wiki success text, and only the copy button left visible.
	 */
	private void setupPopup() {
		nameView = findViewById(ViewIds2.doc_name);
		nameView.setText(wikiName);
		nameView.setTextColor(ContextCompat.getColor(activityReference.get(), ColorIds.wiki_name_color));
		SimpleDraweeView iv = findViewById(ViewIds2.doc_image);
		iv.getHierarchy().setPlaceholderImage(ViewIds.wiki_icon);
		iv.setImageURI(Uri.EMPTY);
		TextView docSuccessMsgTV = findViewById(ViewIds2.doc_success_msg);
		String strText = getString(StringIds.wiki_link_success);
		findViewById(ViewIds2.share_btn).setVisibility(View.GONE);
		findViewById(ViewIds2.message_btn).setVisibility(View.GONE);
		findViewById(ViewIds2.post_btn).setVisibility(View.GONE);
		Spanned _Span = Html.fromHtml(strText);
		docSuccessMsgTV.setText(_Span);
	}

	/**
	 * Binds a given item the same way as the document branch of onCreate, including
	 * percent-encoding its summary in place and choosing between a remote preview, a folder icon,
	 * a file-type icon or a video icon.
	 */
	private void bindDocument(DocumentItem docItem) {
        nameView = findViewById(ViewIds2.doc_name);
		nameView.setText(docItem.title);
		SimpleDraweeView iv = findViewById(ViewIds2.doc_image);
        if (docItem.isFolder) {
			iv.setImageURI(Uri.EMPTY);
			iv.getHierarchy().setPlaceholderImage(ViewIds.folder_icon);
        } else {
			iv.setImageURI(Uri.EMPTY);
            DocumentItem docItem1;
                docItem1 = docItem;
			iv.setTag(docItem1.summary);

			String summaryImage = "";

			if (docItem1.summary != null) {
                summaryImage = docItem1.summary.replaceAll(" ", "%20");
                docItem1.summary = summaryImage;
            }

			if (summaryImage != null && !summaryImage.isEmpty() && MediaFileUtils.isImageFileName(docItem.title)) {

                try {
                    int fileIconRes = MediaFileUtils.getFileIconRes(docItem.title);
					iv.getHierarchy().setPlaceholderImage(activityReference.get().getResources().getDrawable(fileIconRes));
					iv.setImageURI(Uri.parse(summaryImage.replaceAll(" ", "%20")));
                } catch (Exception e) {
                    int fileIconRes = MediaFileUtils.getFileIconRes(docItem.title);
					iv.getHierarchy().setPlaceholderImage(activityReference.get().getResources().getDrawable(fileIconRes));
					iv.setImageURI(Uri.EMPTY);
                }
            } else {

                String fileExt = MediaFileUtils.getFileExtension(docItem.title);

                int docImgRes = MediaFileUtils.getFileIconRes(docItem.title);

                if (docImgRes == ViewIds.generic_file_icon && docItem1.rating != null && docItem1.rating.startsWith("video") || MediaFileUtils.isVideoExtension(fileExt)) {
                    docImgRes = ViewIds.video_file_icon;
                }

				iv.getHierarchy().setPlaceholderImage(docImgRes);
				iv.setImageURI(Uri.EMPTY);
            }
        }

	}

    @Override
    protected void onResume() {
        super.onResume();
		// Registration happens in onResume and removal in onStop, so IM pushes reach this screen
		// only while it is in the foreground; PushService may not exist yet, hence the null check.
		PushService instance = PushService.getInstance();
		if (null != instance) {
			instance.imListener = activityReference.get();
        }    
    }
    
    @Override
    protected void onStop() {
        super.onStop();
		PushService instance = PushService.getInstance();
		if (null != instance) {
			instance.removeImListener(activityReference.get());
        }    
    }
	/**
	 * Attaches this activity as the click listener to the same four buttons wired in onCreate.
	 */
	private void resetModes() {
		findViewById(ViewIds2.copy_link_btn).setOnClickListener(activityReference.get());
		findViewById(ViewIds2.share_btn).setOnClickListener(activityReference.get());
		findViewById(ViewIds2.post_btn).setOnClickListener(activityReference.get());
		findViewById(ViewIds2.message_btn).setOnClickListener(activityReference.get());

	}

	@Override
    public void onClick(View pView) {
		int id = pView.getId();
		if (id == ViewIds2.copy_link_btn) {
			// The toast appears only when the copy helper reports success.
			if (Utility.copyToClipboard(docLink, activityReference.get())) {
				Toast.makeText(activityReference.get(), getString(com.ms.engage.StringIds.link_copied), Toast.LENGTH_SHORT).show();
			}

		} else if (id == ViewIds2.post_btn) {
			isNavigating = true;
			Utility.shareInPost(activityReference.get(), docLink);
		} else if (id == ViewIds2.message_btn) {
			isNavigating = true;
			Utility.shareInMessage("", activityReference.get(), docLink);

		} else if (id == ViewIds2.share_btn) {
			// A plain-text ACTION_SEND with docLink, opened through a chooser so the user picks
			// the target app each time.
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
			isNavigating = true;
			sharingIntent.putExtra(Intent.EXTRA_TEXT, docLink);
			startActivity(Intent.createChooser(sharingIntent, getResources().getString(StringIds.share_via)));
		}
    }

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow finishes the screen, but the item still goes to the superclass, whose
        // result is returned.
        if (item.getItemId() == android.R.id.home) {
			isNavigating = true;
			finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
