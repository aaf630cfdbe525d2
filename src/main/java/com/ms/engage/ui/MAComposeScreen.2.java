package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.AttrIds;
import com.ms.engage.ColorIds;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.StyleIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FileCallback;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.ChatItem;
import unnamed.ChatMessage;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.ListRequest;
import unnamed.MessageCallback;
import unnamed.EndListener;
import unnamed.LoadedListener;
import unnamed.MapReadyListener;
import unnamed.ModelListener;
import unnamed.ResultCallback;
import unnamed.RunListener;
import unnamed.SelectListener;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.UpdateCallback;

public class MAComposeScreen extends EngageBaseActivity implements
        MediaRecorder.OnInfoListener, View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemClickListener,
         UpdateCallback, TickListener, SelectListener,
        MessageCallback, StringCallback, OptionListener, FileCallback,
         LoadedListener,
        ModelListener, ShowListener, MapReadyListener, EndListener,
        RunListener, ResultCallback {
    public static final int ACTIVITY_RESULT_CODE = 3001;
    protected static final int ACTIVITY_MODE = 1;

    /**
     * Every context lookup in the click handler goes through this reference. It must point to this
     * activity before any click arrives, because its result is never checked for null.
     */
    protected WeakReference<MAComposeScreen> activityRef;
    public ChatItem chatItem;
    protected ChatMessageAdapter2 messageAdapter;
    ChatCustomEditText messageEditText;
    EmptyRecyclerView messageList;
    public final int MAX_ITEMS;
    public boolean isAtBottom;
    protected final int MIN_ITEMS;
    protected LinearLayoutManager layoutManager;
    protected int listPosition, firstVisiblePosition;

    protected String colleagueFelixId;

    private View containerView;
    private File cameraImageFile;
    protected boolean isActive;
    WebView webView;
    protected boolean actionModeActive;
    protected boolean finishOnBack;

    private File attachmentFile;

    private boolean isBroadcastMode;

    protected String conversationId;

    public Folder conversation;

    Camera camera;

    private String attachmentPath;

    private com.ms.engage.utils.MessageInputHelper inputHelper;

    private Intent galleryIntent;

    private Dialog progressDialog;

    private Dialog confirmDialog;
    private ListRequest chatPanelState;

    private Dialog attachDialog;

    private int ackType;
    private boolean dismissPending;

    private ChatMessage pendingMessage;
    private String pendingText;
    /**
     * Records which kind of attachment flow was last started. 1000 is image, 1001 is video, 1002
     * is audio, 1006 is file and 1007 is gallery. The open-attachment option maps these codes to a
     * MIME type, and any other code is passed on as an empty MIME string.
     */
    private int pendingRequestCode;

    ImageView attachButtonIcon;

    View bottomSheetView;
    LinearLayout bottomSheetContainer;
    BottomSheetBehavior mediaSheetBehavior;
    BottomSheetBehavior emojiSheetBehavior;
    private RecyclerView mediaRecyclerView;

    boolean multiSelectMode;
    boolean isBackClicked;
    int bottomSheetState;
    int scrollPosition;
    boolean attachmentSelected;

    @Override
    public void onClick(View v) {
        // Routes every click by view id, and only the first matching branch runs. Most branches
        // that start another screen set isActivityPerformed first.
        int id = v.getId();
        if (id == ViewIds2.uJ || id == ViewIds2.uO || id == ViewIds2.vr || id == ViewIds2.vZ
                || id == ViewIds2.wG || id == ViewIds2.JC || id == ViewIds2.JJ
                || id == ViewIds2.Kj || id == ViewIds2.KQ || id == ViewIds2.Lt) {
            // Avatar taps do nothing while messages are being selected.
            if (!actionModeActive) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                openUserProfile((String) v.getTag());
            }
        } else if (id == ViewIds2.CM) {
            // Clears the bottom flag before older messages load, so the refresh does not pin the
            // list to the newest row. The refresh is posted, so it runs after the current layout
            // pass.
            isAtBottom = false;
            messageList.post(new RefreshAdapterRunnable(this));
            new BackgroundLoadTask().execute();
            showLoaderView();
        } else if (id == ViewIds2.sM) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // Saves the first visible row before the important-messages screen opens with request
            // code 1024.
            Intent it = new Intent(activityRef.get(), ImportantMessageListScreen.class);
            it.putExtra("convId", conversationId);
            isActivityPerformed = true;
            startActivityForResult(it, 1024);
        } else if (id == ViewIds2.tc || id == ViewIds2.lb) {
            // Header taps are ignored during selection or forwarding, so those modes cannot be
            // left by this route.
            if (actionModeActive || multiSelectMode) {
                return;
            }
            // App type 6 always shows the menu, whether or not a conversation is loaded or is a
            // group.
            if (EngageApp.loadAppType() == 6) {
                showMenu();
            } else {
                if (conversation != null) {
                    if (conversation.isGroup) {
                        // Group admins get the menu, and an empty or null member list is fetched
                        // first. The menu opens at once without waiting for that fetch.
                        if (Utility.isAdminOf(conversation)) {
                            if (conversation.members == null || conversation.members.size() == 0) {
                                RequestUtility.fetchConversationMembers(activityRef.get(), conversation, ChatDataManager.instance);
                            }
                            showMenu();
                        } else {
                            // When finishOnBack is set, a header tap closes this screen instead of
                            // opening a profile or project.
                            if (finishOnBack) {
                                isActivityPerformed = true;
                                finish();
                                return;
                            }
                            openProfileOrProject();
                        }
                    } else {
                        if (finishOnBack) {
                            isActivityPerformed = true;
                            finish();
                            return;
                        }
                        openProfileOrProject();
                    }
                }
            }
        } else if (id == ViewIds2.Bn) {
            // Both dialog buttons send their clicks back to this method, where they reach the Or
            // and Oq branches. The dialog appears only for conversations linked to a project.
            if (conversation != null && conversation.hasLinkedProject) {
                attachDialog = UiUtils.createTextDialogRes((Activity) activityRef.get(), (View.OnClickListener) activityRef.get(), StringIds.bzO, StringIds.bzP);
                Button leftButton = (Button) attachDialog.findViewById(ViewIds2.Or);
                Button rightButton = (Button) attachDialog.findViewById(ViewIds2.Oq);
                leftButton.setText(StringIds.bzO);
                rightButton.setText(StringIds.bV);

                View view = attachDialog.findViewById(ViewIds2.Or);
                view.setOnClickListener((View.OnClickListener) activityRef.get());
                view = attachDialog.findViewById(ViewIds2.Oq);

                view.setOnClickListener((View.OnClickListener) activityRef.get());
                attachDialog.show();
            }
        } else if (id == ViewIds2.qB) {
            // Each back tap undoes one level, in order: first action mode, then multi-select, and
            // only then leaving the screen. Cached messages are cleared on every back tap,
            // whichever level is undone.
            isBackClicked = true;
            clearCachedMessages();
            if (actionModeActive) {
                actionModeActive = false;
                if (messageAdapter != null) {
                    messageAdapter.setActionMode(false);
                    messageAdapter.setShowCheckboxes(false);
                    ChatMessageAdapter2.clearSelectedItems();
                    messageAdapter.refreshItems();
                    refreshMedia();
                }
                updateDrawerState();
                updateHeaderButtons();
            } else if (multiSelectMode) {
                multiSelectMode = false;
                if (messageAdapter != null) {
                    messageAdapter.setForwardMode(false);
                    messageAdapter.refreshItems();
                    refreshMedia();
                }
                updateHeaderButtons();
            } else {
                if (chatPanelState != null) {
                    clearPendingAction();
                }
                // Marks an in-app transition only when other activities sit below this one in the
                // task. When this is the task root, finishing leaves the app.
                isActivityPerformed = !isTaskRoot();
                Utility.hideKeyboard((Activity) activityRef.get());
                finishWithResult(RESULT_OK);
            }
        } else if (id == ViewIds2.Nl) {
            final String tag;
            // Any open sheet is closed before the tagged action runs, even when the tag is missing
            // and the method returns early.
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            if (v.getTag() != null) {
                tag = (String) v.getTag();
            } else {
                return;
            }
            if (tag != null) {

                if (tag.equals("camera")) {
                    Intent it = newCameraIntent();
                    isActivityPerformed = true;
                    it.putExtra("convId", conversationId);
                    startActivityForResult(it, 2);
                    UiUtils.applyBackTransition(activityRef.get());
                    pendingRequestCode = 1000;
                } else if (tag.equals("send")) {
                    if (conversationId != null && conversationId.length() != 0) {
                        if (messageAdapter != null && messageAdapter.getItemCount() > 0) {
                            // Jumps to the newest message only when the stored scroll position is
                            // 0 or -1. Any other saved position keeps the list where the user left
                            // it.
                            if (scrollPosition == 0 || scrollPosition == -1) {
                                layoutManager = (LinearLayoutManager) messageList.getLayoutManager();
                                layoutManager.scrollToPosition(messageAdapter.getItemCount() - 1);
                            }
                        }
                        // Blank or whitespace-only input sends nothing, and the text that is sent
                        // is trimmed. For status codes 1, 3 and 5, when the matching Utility check
                        // returns true, the dialog is shown instead of sending.
                        if (messageEditText.getText().toString().trim().length() != 0) {
                            if (ChatDataManager.selfStatusCode == 1 && Utility.isNeverShowImportantDialog(activityRef.get())) {
                                showAttachDialog2();
                            } else if (ChatDataManager.selfStatusCode == 3 && Utility.isNeverShowSelfDestructDialog(activityRef.get())) {
                                showAttachDialog2();
                            } else if (ChatDataManager.selfStatusCode == 5 && Utility.isReadReceiptNeverShow(activityRef.get())) {
                                showAttachDialog2();
                            } else {
                                String message = messageEditText.getText().toString().trim();
                                sendTextMessage(message, false);
                            }
                        }
                    } else {
                        // No conversation exists yet. In broadcast mode an empty body is sent.
                        // Otherwise a chat is created with the colleague first.
                        if (isBroadcastMode) {
                            Utility.hideKeyboard((Activity) activityRef.get());
                            sendMessage2("");
                        } else {
                            RequestUtility.createChat(colleagueFelixId, activityRef.get());
                        }
                    }
                    // The input helper is reset only for one-to-one conversations, and only when
                    // the conversation is loaded.
                    if (conversation != null && !conversation.isGroup) {
                        inputHelper.reset();
                    }
                }
            }
        } else if (id == ViewIds2.sq) {
            AlertDialog.Builder alertDialog = null;
            AlertDialog dialog = null;
            LayoutInflater inflater = LayoutInflater.from(activityRef.get());
            View view = inflater.inflate(ResourceIds.cM, null);

            switch (ChatDataManager.selfStatusCode) {
                case 1:
                    view.findViewById(ViewIds2.sP).setVisibility(View.VISIBLE);
                    view.findViewById(ViewIds2.Nj).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.Iu).setVisibility(View.GONE);
                    TextView messageBody = (TextView) view.findViewById(ViewIds2.Lj);
                    if (messageEditText.getText().toString().isEmpty() || messageEditText.getText().toString().equals("")) {
                        messageBody.setText(getString(StringIds.bCd));
                    } else {
                        messageBody.setText(messageEditText.getText().toString());
                    }
                    break;
                case 3:
                    view.findViewById(ViewIds2.Nj).setVisibility(View.VISIBLE);
                    view.findViewById(ViewIds2.sP).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.Iu).setVisibility(View.GONE);
                    break;
                case 5:
                    view.findViewById(ViewIds2.Nj).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.sP).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.Iu).setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            alertDialog = new AlertDialog.Builder(activityRef.get());
            alertDialog.setView(view);
            dialog = alertDialog.create();
            dialog.show();
            dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activityRef.get(), ViewIds.gN));
            view.findViewById(ViewIds2.jx).setOnClickListener(new ResetIconClickListener(this, dialog));
            view.findViewById(ViewIds2.jv).setOnClickListener(new DismissDialogClickListener7(this, dialog));
        } else if (id == ViewIds2.pH) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            // Choosing gallery cancels status code 1 and hides its indicator. Other status codes
            // are kept.
            if (ChatDataManager.selfStatusCode == 1) {
                findViewById(ViewIds2.sq).setVisibility(View.GONE);
                ChatDataManager.selfStatusCode = 0;
            }
            if (checkSendPermission()) {
                galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                galleryIntent.putExtra("convId", conversationId);
                galleryIntent.putExtra("mediatType", "gallery");
                galleryIntent.putExtra("fromChat", true);
                galleryIntent.putExtra("defaultMessage", messageEditText.getText().toString().trim());
                galleryIntent.putExtra("selected_list", new ArrayList<String>());
                isActivityPerformed = true;
                startActivityForResult(galleryIntent, 0);
                UiUtils.applyBackTransition(activityRef.get());
                pendingRequestCode = 1007;
            }
        } else if (id == ViewIds2.aK) {
            if (ChatDataManager.selfStatusCode == 1) {
                findViewById(ViewIds2.sq).setVisibility(View.GONE);
                ChatDataManager.selfStatusCode = 0;
            }
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            // The camera held by this activity is released before the camera screen starts,
            // because another client cannot open the camera while it is held.
            if (camera != null) {
                releaseCamera2();
            }
            if (checkSendPermission()) {
                Intent it = newCameraIntent();
                it.putExtra("defaultMessage", messageEditText.getText().toString().trim());
                it.putExtra("fromChat", true);
                it.putExtra("convId", conversationId);
                isActivityPerformed = true;
                this.startActivityForResult(it, 2);
                UiUtils.applyBackTransition(activityRef.get());
                pendingRequestCode = 1000;
            }
        } else if (id == ViewIds2.aO) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            // Unlike the gallery and camera branches, the indicator is hidden here whatever the
            // status code.
            findViewById(ViewIds2.sq).setVisibility(View.GONE);
            if (ChatDataManager.selfStatusCode == 1) {
                ChatDataManager.selfStatusCode = 0;
            }
            isActivityPerformed = true;
            // The file picker needs mounted external storage. Without it a toast is shown and
            // nothing else happens, although the activity flag above is already set.
            if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                Utility.showToast(activityRef.get(),
                        getString(StringIds.bga), Toast.LENGTH_LONG);
                return;
            } else {
                // Any earlier attachment is cleared before a new file is chosen.
                clearAttachment();
                if (checkSendPermission()) {
                    try {
                        Intent it = new Intent(activityRef.get(), FileChooserView.class);
                        it.putExtra("defaultMessage", messageEditText.getText().toString());
                        it.putExtra("isMultipleSelection", true);
                        it.putExtra("convId", conversationId);
                        it.putExtra("fromChat", true);
                        isActivityPerformed = true;
                        startActivityForResult(it, 8);
                    } catch (Exception e) {
                        ErrorLogger.log(e);
                    }
                    // The file code is recorded even when starting the picker throws. The
                    // exception is only logged.
                    pendingRequestCode = 1006;
                }
            }
        } else if (id == ViewIds2.ba) {
            Utility.hideKeyboard((Activity) activityRef.get());
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (messageAdapter != null) {
                messageAdapter.stopMediaPlayback();
            }
            showModeBanner();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            }
            CardView leftButton = (CardView) findViewById(ViewIds2.eU);
            // Corner radius 20 is applied only from Lollipop on, and earlier releases get square
            // corners.
            if (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT)
                leftButton.setRadius(20);
            else
                leftButton.setRadius(0);
            findViewById(ViewIds2.jV).setVisibility(View.GONE);
            // The long-click listeners below are attached to the buttons carrying these two tags.
            findViewById(ViewIds2.Po).setTag("audio");
            findViewById(ViewIds2.Pu).setTag("video");
            updateEffectButtonState(true);
            findViewById(ViewIds2.Po).setOnLongClickListener(new ComposeLongClickListener());
            findViewById(ViewIds2.Pu).setOnLongClickListener(new ComposeLongClickListener());
            mediaSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            bottomSheetView.findViewById(ViewIds2.ba).setBackgroundResource(ViewIds.uO);
            bottomSheetView.findViewById(ViewIds2.QC).setVisibility(View.VISIBLE);
            // Both measure specs are 0, which is UNSPECIFIED, so the sheet reports its natural
            // height even while it is not laid out. That height becomes the main layout's bottom
            // margin, which keeps the message area above the expanded sheet.
            bottomSheetView.measure(0, 0);
            findViewById(ViewIds2.lt).setVisibility(View.INVISIBLE);

            final RelativeLayout mainLayout = (RelativeLayout) findViewById(ViewIds2.QE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainLayout.getLayoutParams();
            params.bottomMargin = bottomSheetView.getMeasuredHeight();
            mainLayout.setLayoutParams(params);
        } else if (id == ViewIds2.aY) {
            Utility.hideKeyboard((Activity) activityRef.get());
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            // This button toggles the emoji sheet: if it is open it is collapsed, otherwise it is
            // set up and expanded.
            if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                collapseSheet();
            } else {
                final RelativeLayout.LayoutParams emiParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                emiParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // Margins are 8dp left, 16dp top and 8dp right. The bottom margin is the Xn view's
                // height minus 2 pixels, so the list overlaps that view by 2 pixels.
                emiParms.setMargins(UiUtils.dpToPixels(activityRef.get(), 8), UiUtils.dpToPixels(activityRef.get(), 16), UiUtils.dpToPixels(activityRef.get(), 8), findViewById(ViewIds2.Xn).getHeight() - 2);
                mediaRecyclerView.setLayoutParams(emiParms);
                // The attach icon shows which of its two images applies, depending on whether an
                // attachment is selected, and both get the same tint.
                if (attachmentSelected) {
                    attachButtonIcon.setImageResource(ViewIds.ln);
                } else {
                    attachButtonIcon.setImageResource(ViewIds.lm);
                }
                ImageViewCompat.setImageTintList(attachButtonIcon,
                        ColorStateList.valueOf(ContextCompat.getColor(activityRef.get(), ColorIds.gY)));
                bottomSheetView.findViewById(ViewIds2.SF).setSelected(true);
                emojiSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        } else if (id == ViewIds2.aP) {
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            if (mediaSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN) {
                resetBottomSheet();
            }
            findViewById(ViewIds2.sq).setVisibility(View.GONE);
            if (ChatDataManager.selfStatusCode == 1) {
                ChatDataManager.selfStatusCode = 0;
            }
            Intent it = new Intent(activityRef.get(), GifListActivity.class);
            it.putExtra("convId", conversationId);
            it.putExtra("isChat", true);
            it.putExtra("fromChat", true);
            it.putExtra("defaultMessage", messageEditText.getText().toString().trim());
            isActivityPerformed = true;
            startActivityForResult(it, 10);
        } else if (id == ViewIds2.jI) {
            clearPendingAction();
            isActivityPerformed = true;
            Intent it = new Intent();
            it.putExtra("convId", conversationId);
            setResult(RESULT_CANCELED, it);
            finish();
        } else if (id == ViewIds2.Dh) {
            // The tag holds the string resource id of the chosen option. A missing tag counts as
            // -1, and nothing happens then.
            int selected = -1;
            if (v.getTag() == null) {
                selected = -1;
            } else {
                selected = (Integer) v.getTag();
            }
            if (selected != -1) {
                dismissProgressDialog();
                if (selected == StringIds.bCz) {
                    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        // The photo path is fixed before capture, so the result can be read from
                        // this file.
                        cameraImageFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()), MediaFileUtils.getDefaultFileName(1));
                        Intent intent = Utility.createImageCaptureIntent(activityRef.get(), cameraImageFile);
                        isActivityPerformed = true;
                        startActivityForResult(intent, 2);
                    } else {
                        Utility.showToast(activityRef.get(), getString(StringIds.bga), Toast.LENGTH_LONG);
                    }
                    pendingRequestCode = 1000;
                } else if (selected == StringIds.bCA) {
                    if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                        attachmentFile = null;
                        File mediaFile = new File(MediaFileUtils.getDownloadDir(activityRef.get()),
                                MediaFileUtils.getDefaultFileName(2));
                        attachmentFile = mediaFile;

                        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                        // Limits the recording to 30 seconds.
                        intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > 23 ? Utility.getFileUri(activityRef.get(), mediaFile) : Uri.fromFile(mediaFile));
                        isActivityPerformed = true;
                        startActivityForResult(intent, 4);
                    } else {
                        Utility.showToast(activityRef.get(), getString(StringIds.bga), Toast.LENGTH_LONG);
                    }
                    pendingRequestCode = 1001;
                } else if (selected == StringIds.beT) {
                    pendingRequestCode = 1002;

                } else if (selected == StringIds.bFF) {
                    if (pendingRequestCode != -1) {
                        int requestType = pendingRequestCode;
                        if (attachmentPath != null) {
                            String mime = "";
                            if (requestType == 1000) {
                                mime = "image/*";
                            } else if (requestType == 1001) {
                                mime = "video/*";
                            } else if (requestType == 1002) {
                                mime = "audio/*";
                            } else if (requestType == 1006) {
                                mime = "*/*";
                            }

                            MediaFileUtils.openFileWithMime(attachmentPath, mime, activityRef.get(), uiHandler);
                        }
                    }
                } else if (selected == StringIds.gf) {
                    isActivityPerformed = true;
                    this.isActive = true;
                    // The ack screen opens when the premium preference is set or the app type is
                    // anything other than 6. For type 6 without the preference, the tap only sets
                    // the two flags above.
                    if (getSharedPreferences(PrefKeys.SHARED_PREF_NAME, MODE_PRIVATE).getBoolean("premium_subscribe_pref", false) || EngageApp.loadAppType() != 6) {
                        Intent intent = new Intent(activityRef.get(), CreateAckMsgScreen.class);
                        // Converts the stored ack type into a list index and keeps 0 from going
                        // negative. For example, ackType 0 gives 0, 1 gives 0 and 3 gives 2.
                        intent.putExtra("selectedIndex", ackType == 0 ? 0 : (ackType - 1));
                        startActivityForResult(intent, 1023);
                        UiUtils.applyBackTransition(activityRef.get());
                    }

                }
            }
        } else if (id == ViewIds2.Dk) {
            int selected = -1;
            if (v.getTag() == null) {
                selected = -1;
            } else {
                selected = (Integer) v.getTag();
            }
            if (selected != -1) {
                dismissProgressDialog();
                // Each picker reuses the gallery screen with a media type and an empty
                // preselection. Request codes are 3 for image, 5 for video and 7 for audio.
                if (selected == StringIds.cQ) {
                    galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                    galleryIntent.putExtra("mediatType", "image");
                    galleryIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    galleryIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(galleryIntent, 3);
                    UiUtils.applyBackTransition(activityRef.get());
                    pendingRequestCode = 1000;
                } else if (selected == StringIds.cR) {
                    galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                    galleryIntent.putExtra("mediatType", "video");
                    galleryIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    galleryIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(galleryIntent, 5);
                    UiUtils.applyBackTransition(activityRef.get());
                    pendingRequestCode = 1001;
                } else if (selected == StringIds.bgz) {

                    galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
                    galleryIntent.putExtra("mediatType", "audio");
                    galleryIntent.putExtra("selected_list", new ArrayList<String>());
                    isActivityPerformed = true;
                    galleryIntent.setAction("mangoapps.ACTION_PICK");
                    startActivityForResult(galleryIntent, 7);
                    UiUtils.applyBackTransition(activityRef.get());
                    pendingRequestCode = 1002;

                } else if (selected == StringIds.bwa) {
                    // Clears the pending action before resetting the compose state.
                    clearPendingAction();
                    resetComposeState();
                } else if (selected == StringIds.eZ) {
                    openCreateAckScreen();
                }
            }
        } else if (id == ViewIds2.Dd) {
            dismissProgressDialog();
        } else if (id == ViewIds2.w) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof ChatMessage) {
                pendingMessage = (ChatMessage) obj;

                // A flags2 of 1 marks a failed message. Types 2 and 16 are not resent from here.
                // Instead, message 2 with both arguments set to -178 is posted to the UI handler,
                // and the method returns.
                if (pendingMessage.flags2 == 1) {
                    if (pendingMessage.messageType == 2 || pendingMessage.messageType == 16) {
                        Message msg = uiHandler.obtainMessage(2, -178, -178);
                        uiHandler.sendMessage(msg);
                        return;
                    }
                    if (pendingMessage.flags2 == 1) {
                        resendMessage(pendingMessage);
                    }
                }
            }
        } else if (id == ViewIds2.nl || id == ViewIds2.JQ || id == ViewIds2.Kf || id == ViewIds2.Kq || id == ViewIds2.KG || id == ViewIds2.KX || id == ViewIds2.LA) {
            Object obj = v.getTag();
            if (obj != null && obj instanceof ChatMessage) {
                pendingMessage = (ChatMessage) obj;
                // The retry, delete and cancel listeners each receive the dialog. A touch outside
                // the dialog or the back key can also dismiss it, and the dismiss listener runs in
                // every case.
                if (pendingMessage.flags2 == 1) {
                    // options dialog for a message that failed to send
                    ChatMessage message = pendingMessage;
                    Dialog dialog = new Dialog(activityRef.get(), StyleIds.iF);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(ResourceIds.fJ);
                    // A transparent window background lets the layout's own shape show, and the
                    // window wraps its content instead of filling the width.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setOnDismissListener(new FailedMessageDialogDismissListener(this));
                    TextView retryOption = (TextView) dialog.findViewById(ViewIds2.Ub);
                    TextView deleteOption = (TextView) dialog.findViewById(ViewIds2.Un);
                    TextView cancelOption = (TextView) dialog.findViewById(ViewIds2.TY);
                    ((TextView) dialog.findViewById(ViewIds2.UN))
                            .setText(String.format(getString(StringIds.bfI), getString(StringIds.aW)));
                    retryOption.setOnClickListener(new RetryFailedMessageListener(this, message, dialog));
                    deleteOption.setOnClickListener(new DeleteFailedMessageListener(this, message, dialog));
                    cancelOption.setOnClickListener(new CancelFailedMessageListener(this, dialog));
                    dialog.show();
                }
            }
        } else if (id == ViewIds2.CN) {
            showLoaderView();
            // Stores the top offset of the first visible child before older messages load, so the
            // view can be positioned again afterwards. With no children the offset is 0.
            View v1 = messageList.getChildAt(0);
            listPosition = (v1 == null) ? 0 : (v1.getTop());
            new BackgroundLoadTask().execute();
            if (messageAdapter != null) {
                // The top-item runnable is posted only when an adapter exists, so it runs after
                // the current layout pass.
                messageList.post(new InsertTopItemRunnable(this));
            }
        } else if (id == ViewIds2.Or) {
            if (Utility.isNetworkAvailable(activityRef.get()) && conversation.hasLinkedProject) {
                showLoaderView();
                RequestUtility.sendProjectRequest(conversation.projectId, activityRef.get(), ChatDataManager.instance);
            }
            // Runs after the linked-project dialog from the Bn branch, which sets attachDialog.
            // The project request is sent only when the network is available.
            attachDialog.dismiss();
        } else if (id == ViewIds2.Oq) {
            // This button is shared by two dialogs, so whichever of them exists is dismissed.
            if (attachDialog != null) {
                attachDialog.dismiss();
            }
            if (confirmDialog != null) {
                confirmDialog.dismiss();
            }
        } else if (v.getId() == ViewIds2.aL) {
            isActivityPerformed = true;
            Intent intent = new Intent(activityRef.get(), AddCoworkerScreen.class);
            intent.putExtra("projectId", conversation.projectId);
            intent.putExtra("fromInvite", true);
            intent.putExtra("action", 1);
            intent.putExtra("list_type", 4);
            intent.putExtra("isAdhoc", true);
            startActivityForResult(intent, 100);
            UiUtils.applyEnterTransition(activityRef.get());
        } else if (v.getId() == ViewIds2.ld) {
            showSendDialog(true);
        } else if (v.getId() == ViewIds2.yD) {
            if (messageList != null) {
                // Scrolls only when the list has at least one item.
                int lastPosition = messageAdapter.getItemCount() - 1;
                if (lastPosition >= 0) {
                    messageList.smoothScrollToPosition(lastPosition);
                }
            }
            Animation animSlideDown = AnimationUtils.loadAnimation(activityRef.get(), AttrIds.u);
            // The slide-down animation lasts 700 ms. The container is set to GONE right after the
            // animation starts.
            animSlideDown.setDuration(700);
            bottomSheetContainer.startAnimation(animSlideDown);
            bottomSheetContainer.setVisibility(View.GONE);
        } else if (v.getId() == ViewIds2.da) {
            // Turns off the auto-destruction setting and hides its banner in the same step.
            Utility.setAutoDestruction(activityRef.get(), false);
            findViewById(ViewIds2.db).setVisibility(View.GONE);
        } else if(v.getId() == ViewIds2.sB){
            Intent intent = new Intent(activityRef.get(), MAWebView.class);
            intent.putExtra("url", activityRef.get().getString(StringIds.bqR));
            intent.putExtra("title", "");
            isActivityPerformed = true;
            startActivity(intent);
            overridePendingTransition(AttrIds.ah, AttrIds.ap);
        }
    }
}
