package com.ms.engage.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.ImageViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.ms.engage.ColorIds;
import com.ms.engage.EngageResourceIdsPrimary;
import com.ms.engage.ResourceIds;
import com.ms.engage.ResourceIdsQuaternary;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ChatCustomEditText;
import com.ms.engage.widget.FileCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Objects;
import unnamed.ChatDataManager;
import unnamed.FeedItem;
import unnamed.Folder;
import unnamed.ChatMessage;
import unnamed.MessageTimeComparator;
import unnamed.ModelCallback;
import unnamed.EndListener;
import unnamed.LoadedListener;
import unnamed.MapReadyListener;
import unnamed.ModelListener;
import unnamed.RunListener;
import unnamed.ResultCallback;
import unnamed.SelectListener;
import unnamed.ShowListener;
import unnamed.TickListener;
import unnamed.UpdateCallback;
import unnamed.ChatItem;

public class MAComposeScreen extends EngageBaseActivity implements MediaRecorder.OnInfoListener,
        View.OnClickListener,
        ViewTreeObserver.OnGlobalLayoutListener,
        AdapterView.OnItemClickListener, FileCallback,
        TickListener,
        ModelListener,
        ResultCallback, LoadedListener,
        RunListener,
        SelectListener,
        MapReadyListener, EndListener,
        ModelCallback, StringCallback, OptionListener,
        ShowListener,
        UpdateCallback {

    public static final int ACTIVITY_RESULT_CODE = 3001;

    ChatCustomEditText messageEditText;
    private Intent galleryIntent;
    Camera camera;
    ImageView attachButtonIcon;

    LottieAnimationView loadingAnimation;

    View bottomSheetView;

    LinearLayout bottomSheetContainer;

    BottomSheetBehavior attachSheetBehavior;

    BottomSheetBehavior emojiSheetBehavior;
    private RecyclerView mediaRecyclerView;

    public Folder conversation;

    public ChatItem chatItem;

    protected final static int ACTIVITY_MODE = 1;
    protected WeakReference<MAComposeScreen> activityRef;

    protected String conversationId;
    protected ChatMessageAdapter2 messageAdapter;

    protected boolean isActive;
    protected int firstVisiblePosition;
    protected LinearLayoutManager layoutManager;

    int cameraOrientation;

    private int pendingRequestCode;

    int currentSheet;
    int currentStep;

    int collapsedMode;

    boolean attachmentSelected;

    /**
     * Status codes used in this screen: 0 no mode, 1 important, 3 self destruct, 5 read receipt.
     * Only 3 and 5 show a banner; 1 and 0 hide it.
     */
    private void showModeBanner() {
        TextView banner = findViewById(ViewIds2.modeStatusText);
        if (ChatDataManager.selfStatusCode == 3) {
            banner.setText("Self Destruct Enabled");
            banner.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activityRef.get(), ViewIds.selfDestructIcon), null, null, null);
            banner.setVisibility(View.VISIBLE);
        } else if (ChatDataManager.selfStatusCode == 5) {
            banner.setText("Read Receipt Enabled");
            banner.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(activityRef.get(), ViewIds.readReceiptIcon), null, null, null);
            banner.setVisibility(View.VISIBLE);
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    private void showModeDialog() {
        View view = LayoutInflater.from(activityRef.get()).inflate(ResourceIds.messageModeDialog, null);
        int statusCode = ChatDataManager.selfStatusCode;
        // Codes 1, 3 and 5 each show one matching layout. Any other code leaves all three layouts
        // as inflated.
        if (statusCode != 1) {
            if (statusCode != 3) {
                //read receipt
                if (statusCode == 5) {
                    view.findViewById(ViewIds2.selfDestructLayout).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.importantLayout).setVisibility(View.GONE);
                    view.findViewById(ViewIds2.readReceiptLayout).setVisibility(View.VISIBLE);
                }
            } else {
                //self destruct
                view.findViewById(ViewIds2.selfDestructLayout).setVisibility(View.VISIBLE);
                view.findViewById(ViewIds2.importantLayout).setVisibility(View.GONE);
                view.findViewById(ViewIds2.readReceiptLayout).setVisibility(View.GONE);
            }
        } else {
            //important
            view.findViewById(ViewIds2.importantLayout).setVisibility(View.VISIBLE);
            view.findViewById(ViewIds2.selfDestructLayout).setVisibility(View.GONE);
            view.findViewById(ViewIds2.readReceiptLayout).setVisibility(View.GONE);
            final TextView messageText = view.findViewById(ViewIds2.importantMessageText);
            // An empty compose box falls back to the default important message text.
            if (!messageEditText.getText().toString().isEmpty() && !messageEditText.getText().toString().equals("")) {
                messageText.setText(messageEditText.getText().toString());
            } else {
                messageText.setText(getString(StringIds.importantDefaultMessage));
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get());
        builder.setView(view);
        final AlertDialog dialog = builder.create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(ContextCompat.getDrawable(activityRef.get(), ViewIds.dialogBackground));
        view.findViewById(ViewIds2.resetModeButton).setOnClickListener(new ResetIconClickListener(this, dialog));
        view.findViewById(ViewIds2.dismissDialogButton).setOnClickListener(new DismissDialogClickListener7(this, dialog));
    }


    private void setupEffectPanel() {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // The bottom margin is the compose bar height less 2 px; a 120 px bar gives 118 px. Before
        // the bar is laid out getHeight() is 0 and the margin becomes -2.
        params.setMargins(UiUtils.dpToPixels(activityRef.get(), 8), UiUtils.dpToPixels(activityRef.get(), 16),
                UiUtils.dpToPixels(activityRef.get(), 8), (findViewById(ViewIds2.composeBarLayout).getHeight() - 2));
        mediaRecyclerView.setLayoutParams(params);
        if (attachmentSelected) {
            attachButtonIcon.setImageResource(ViewIds.messageOptionsActiveIcon);
        } else {
            attachButtonIcon.setImageResource(ViewIds.messageOptionsIcon);
        }
        ImageViewCompat.setImageTintList(attachButtonIcon, ColorStateList.valueOf(ContextCompat.getColor(activityRef.get(), ColorIds.themeColor)));
        bottomSheetView.findViewById(ViewIds2.messageOptionsButton).setSelected(true);
        emojiSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Moves the sheet to STATE_HIDDEN rather than collapsed, so the emoji sheet must be hideable.
     */
    final void collapseSheet() {
        emojiSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    private void openShareComposer() {
        // An open Camera is held by one client at a time, so it is released before the camera
        // screen is launched.
        if (camera != null)
            releaseCamera2();
        if (checkSendPermission()) {
            Intent intent = newCameraIntent();
            intent.putExtra("defaultMessage", messageEditText.getText().toString().trim());
            intent.putExtra("fromChat", true);
            intent.putExtra("convId", conversationId);
            // The flag is raised before the launch, so it already holds when this screen pauses
            // for the next one.
            isMediaPicking = true;
            // The launch uses request code 2, while pendingRequestCode records 1000. The gallery
            // uses 0 and 1007.
            startActivityForResult(intent, 2);
            UiUtils.applyBackTransition(activityRef.get());
            pendingRequestCode = 1000;
        }
    }

    private void openGallery() {
        if (checkSendPermission()) {
            galleryIntent = new Intent(activityRef.get(), CustomGalleryActivity.class);
            galleryIntent.putExtra("convId", conversationId);
            // Extra keys, "mediatType" included, must match the receiving screen's spelling
            // exactly. The empty list means nothing is preselected.
            galleryIntent.putExtra("mediatType", "gallery");
            galleryIntent.putExtra("fromChat", true);
            galleryIntent.putExtra("defaultMessage", messageEditText.getText().toString().trim());
            galleryIntent.putExtra("selected_list", new ArrayList<>());
            isMediaPicking = true;
            startActivityForResult(galleryIntent, 0);
            UiUtils.applyBackTransition(activityRef.get());
            pendingRequestCode = 1007;
        }
    }

    private Intent newColleagueListIntent() {
        return new Intent(activityRef.get(), MAColleagueListForShare.class);
    }

    protected final void populateMessageList() {
        // The first visible row is saved before leaving for the share list.
        firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
        Intent intent = new Intent(activityRef.get(), MAColleagueListForShare.class);
        intent.putExtra("isInternalShare", true);
        ArrayList<String> msgIds = new ArrayList<>();
        ArrayList<ChatMessage> msgIdsLst = messageAdapter.getEngageMessages();
        // Requires a ChatDataManager instance; requireNonNull throws if there is none. Ids are
        // sent in comparator order, and an empty adapter sends an empty list.
        Collections.sort(msgIdsLst, new MessageTimeComparator(Objects.requireNonNull(ChatDataManager.getInstance())));
        for (int i = 0, msgIdsLstSize = msgIdsLst.size(); i <= msgIdsLstSize - 1; i++) {
            ChatMessage feedItemA = msgIdsLst.get(i);
            msgIds.add(feedItemA.id);
        }
        intent.putStringArrayListExtra("msgIds", msgIds);
        // Reads conversation.id, so conversation must be set here, unlike the conversationId used
        // by the other launches.
        intent.putExtra("convId", conversation.id);
        isMediaPicking = true;
        startActivityForResult(intent, 700);
    }

    private AlertDialog showShareConfirmDialog(int messageCount, String finalText, ArrayList<Uri> uris, boolean fileType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityRef.get(), EngageResourceIdsPrimary.alertDialogStyle);

        builder.setTitle(getString(StringIds.alertTitle));
        builder.setMessage(getString(StringIds.shareConfirmMessage));
        builder.setPositiveButton(getString(StringIds.shareConfirmButton), new ChoiceClickListener(this, messageCount, finalText, uris, fileType));

        AlertDialog dialog = builder.create();
        dialog.show();

        // The dialog title is found by its id name in the "android" package. getIdentifier gives 0
        // when that name is absent, and findViewById then returns null, hence the check. Both
        // lookups come after show(), because the dialog's content views do not exist before then.
        TextView tvMsg = dialog.findViewById(getResources().getIdentifier("alertTitle", "id", "android"));
        if (tvMsg != null) {
            tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        TextView textView = dialog.findViewById(android.R.id.message);
        if (textView != null) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }

        return dialog;
    }

    private void shareSelectedMessages() {
        if (messageAdapter != null) {
            ArrayList<ChatMessage> mitems = messageAdapter.getEngageMessages();
            int size = mitems.size();
            int count = 0;
            boolean fileType = false;
            String modifiedText = "";
            ArrayList<Uri> payloadUri = new ArrayList<>();
            ArrayList<String> payloadText = new ArrayList<>();
            // Example: "hi", "ok" and a downloaded image give the text "hi\nok", one Uri and a
            // count of 3. Without file paths it goes straight to sendShareIntent.
            for (int i = 0; i <= size - 1; i++) {
                ChatMessage itemAt = mitems.get(i);
                // Layout types 6, 7, 11 and 12 add only their text and are always counted. Types 9
                // and 10 also add a file Uri, but are counted only once the attachment is
                // downloaded. Types 13 to 16 count only with a non-empty file path and mark the
                // share as file type.
                if (itemAt.layoutType == 6 || itemAt.layoutType == 7
                        || itemAt.layoutType == 12
                        || itemAt.layoutType == 11) {
                    String customText = itemAt.toString();
                    if (customText != null && customText.length() != 0) {
                        if (modifiedText.length() == 0) {
                            modifiedText = itemAt.toString();
                        } else {
                            modifiedText = modifiedText + "\n" + itemAt.toString();
                        }
                    }
                    count++;
                } else if (itemAt.layoutType == 10 || itemAt.layoutType == 9) {
                    String customText = itemAt.toString();
                    if (customText != null && customText.length() != 0) {
                        if (modifiedText.length() == 0) {
                            modifiedText = itemAt.toString();
                        } else {
                            modifiedText = modifiedText + "\n" + itemAt.toString();
                        }
                    }
                    if (itemAt.attachment.isDownloaded) {
                        File imageFile = new File(itemAt.attachment.filePath);
                        Uri imageFileUri;

                        if (Build.VERSION.SDK_INT > 23)
                            imageFileUri = Utility.getFileUri(activityRef.get(), imageFile);
                        else
                            imageFileUri = Uri.fromFile(imageFile);

                        payloadUri.add(imageFileUri);
                        count++;
                    }
                } else if (itemAt.layoutType == 15 || itemAt.layoutType == 16
                        || itemAt.layoutType == 13 || itemAt.layoutType == 14) {
                    if (itemAt.attachment.filePath != null && itemAt.attachment.filePath.length() != 0) {

                        String customText = itemAt.toString();
                        if (customText != null && customText.length() != 0) {
                            if (modifiedText.length() == 0) {
                                modifiedText = itemAt.toString();
                            } else {
                                modifiedText = modifiedText + "\n" + itemAt.toString();
                            }
                        }
                        payloadText.add(itemAt.attachment.filePath);
                        count++;
                        fileType = true;
                    }
                }
            }
            if (payloadText.size() == 0) {
                sendShareIntent(count, modifiedText, payloadUri, fileType);
                return;
            }
            // The task receives the values by position: text, image Uris, file-type flag, file
            // paths, count. Any change to this order has to be made on the reading side as well.
            ArrayList<Object> finalTextList = new ArrayList<>();
            finalTextList.add(modifiedText);
            finalTextList.add(payloadUri);
            finalTextList.add(fileType);
            finalTextList.add(payloadText);
            finalTextList.add(count);
            new AttachmentUriTask(this).execute(finalTextList);
        }
    }

    final void sendShareIntent(int messageCount, String combinedText, ArrayList<Uri> fileUris, boolean isFileType) {
        // The event label carries the count, so 3 messages log "3_message".
        AnalyticsTracker.logEvent("a_chat_share", "conversation", messageCount + "_message", "share_chat");
        Intent shareIntent = new Intent();
        if (combinedText.length() != 0) {
            shareIntent.putExtra(Intent.EXTRA_TEXT, combinedText);
        }
        // With no Uris and empty text, no chooser is started at all.
        if (fileUris == null || fileUris.size() == 0) {
            if (combinedText.length() != 0) {
                shareIntent.setType("text/plain");
                shareIntent.setAction(Intent.ACTION_SEND);
                startActivity(Intent.createChooser(shareIntent, getString(StringIds.shareVia)));
            }
        } else {
            if (isFileType)
                shareIntent.setType("*/*");
            else
                shareIntent.setType("image/*");
            // Several Uris need ACTION_SEND_MULTIPLE with a list extra. A single Uri goes as one
            // EXTRA_STREAM, and get(0) is reached only when the list is non-empty.
            if (fileUris.size() > 1) {
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
            } else {
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, fileUris.get(0));
            }
            startActivity(Intent.createChooser(shareIntent, getString(StringIds.shareVia)));
        }
    }

    @Override
    public final void onPlaybackAction(String playbackSpeed) {
        int selectedMode = -1;
        attachmentSelected = true;
        // The strings, "read_recipt" included, must match the sender exactly. An unknown string
        // selects no mode, yet still marks the options button active and hides the sheet.
        switch (playbackSpeed) {
            case "important":
                selectedMode = 0;
                break;
            case "self_destroy":
                selectedMode = 1;
                break;
            case "special":
                selectedMode = 2;
                break;
            case "read_recipt":
                selectedMode = 3;
                break;
        }
        switch (selectedMode) {
            case 0:
                selectImportantMode();
                break;
            case 1:
                selectSelfDestruct();
                break;
            case 2:
                // Special effects open a preview instead of setting a mode, so the options button
                // stays unmarked.
                attachmentSelected = false;
                openSpecialEffectPreview();
                break;
            case 3:
                selectReadReceipt();
                break;
        }
        attachButtonIcon.setImageResource(ViewIds.messageOptionsActiveIcon);
        ImageViewCompat.setImageTintList(attachButtonIcon, ColorStateList.valueOf(ContextCompat.getColor(activityRef.get(), ColorIds.themeColor)));
        bottomSheetView.findViewById(ViewIds2.messageOptionsButton).setSelected(true);
        collapseSheet();
    }

    private void selectReadReceipt() {
        // Both sheets are closed before the mode icon is shown.
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            resetBottomSheet();
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            collapseSheet();
        ImageView statusIcon = findViewById(ViewIds2.modeStatusIcon);
        statusIcon.setImageResource(ViewIds.readReceiptIcon);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setOnClickListener(activityRef.get());
        ImageViewCompat.setImageTintList(statusIcon, ContextCompat.getColorStateList(activityRef.get(), ColorIds.themeColor));
        // A mode is stored with the conversation id it was chosen in. Here and in self destruct
        // the id is kept only when a conversation exists.
        ChatDataManager.selfStatusCode = 5;
        if (conversation != null)
            ChatDataManager.selfPresenceText = conversation.id;
    }

    private void selectSelfDestruct() {
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            resetBottomSheet();
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            collapseSheet();
        ImageView statusIcon = findViewById(ViewIds2.modeStatusIcon);
        statusIcon.setImageResource(ViewIds.selfDestructIcon);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setOnClickListener(activityRef.get());
        ImageViewCompat.setImageTintList(statusIcon, ContextCompat.getColorStateList(activityRef.get(), ColorIds.themeColor));
        ChatDataManager.selfStatusCode = 3;
        if (conversation != null)
            ChatDataManager.selfPresenceText = conversation.id;
        updateActionButtons();
    }

    private void openSpecialEffectPreview() {
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            resetBottomSheet();
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            collapseSheet();
        String composeText = messageEditText.getText().toString().trim();
        isMediaPicking = true;
        SpecialEffectPreviewActivity.start((EngageBaseActivity) activityRef.get(), composeText);
    }

    private void selectImportantMode() {
        if (attachSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            resetBottomSheet();
        if (emojiSheetBehavior.getState() != BottomSheetBehavior.STATE_HIDDEN)
            collapseSheet();
        ImageView statusIcon = findViewById(ViewIds2.modeStatusIcon);
        statusIcon.setImageResource(ViewIds.importantIcon);
        statusIcon.setVisibility(View.VISIBLE);
        statusIcon.setOnClickListener(activityRef.get());
        ImageViewCompat.setImageTintList(statusIcon, ContextCompat.getColorStateList(activityRef.get(), ColorIds.themeColor));
        ChatDataManager.selfStatusCode = 1;
        // Unlike the other modes, this reads conversation.id without a check, so conversation must
        // be non-null.
        ChatDataManager.selfPresenceText = conversation.id;
        updateActionButtons();
    }

    @Override
    public final void populateChatList() {
        attachmentSelected = false;
        ChatDataManager.selfStatusCode = 0;
        updateActionButtons();
        attachButtonIcon.setImageResource(ViewIds.messageOptionsIcon);
        ImageViewCompat.setImageTintList(attachButtonIcon, null);
        bottomSheetView.findViewById(ViewIds2.messageOptionsButton).setSelected(false);
        findViewById(ViewIds2.modeStatusIcon).setVisibility(View.GONE);
        collapseSheet();
    }

    @Override
    public final void checkTermsOfService() {
        attachmentSelected = false;
        ChatDataManager.selfStatusCode = 0;
        updateActionButtons();
        attachButtonIcon.setImageResource(ViewIds.messageOptionsIcon);
        ImageViewCompat.setImageTintList(attachButtonIcon, null);
        bottomSheetView.findViewById(ViewIds2.messageOptionsButton).setSelected(false);
        findViewById(ViewIds2.modeStatusIcon).setVisibility(View.GONE);
    }

    @Override
    public final void onValue(String effect) {
        loadingAnimation = findViewById(ViewIds2.effectAnimationView);
        // An unknown effect name keeps whatever animation was set before, and that one is played.
        switch (effect) {
            case "effectBalloons":
                loadingAnimation.setAnimation(ResourceIdsQuaternary.balloons);
                break;
            case "effectConfetti":
                loadingAnimation.setAnimation(ResourceIdsQuaternary.confetti);
                break;
        }
        loadingAnimation.a(new ToolbarAnimatorListener(this));
        loadingAnimation.a();
    }

    @Override
    public final void onFileSelected(File file) {
        String popupText = messageEditText.getText().toString();
        String mConversationId = this.conversationId;
        ArrayList<FeedItem> selectedMediaList = new ArrayList<>();
        FeedItem selectedMediaDM = new FeedItem();
        // The key is the current time in milliseconds as text. body holds the file length in bytes
        // as text, so 2048 bytes gives "2048".
        selectedMediaDM.key = "" + System.currentTimeMillis();
        selectedMediaDM.title = file.getPath();
        selectedMediaDM.detail = file.getName();
        selectedMediaDM.isNew = true;
        selectedMediaDM.body = String.valueOf(file.length());
        selectedMediaDM.summary = "file";
        selectedMediaDM.timestamp = file.lastModified();
        selectedMediaDM.extra = MediaFileUtils.getExtensionWithDot(selectedMediaDM.title);
        selectedMediaList.add(selectedMediaDM);
        Intent intent = new Intent(activityRef.get(), AttachmentPreviewActivity.class);
        intent.putExtra("headerName", "File");
        intent.putExtra("captured_list", selectedMediaList);
        intent.putExtra("convId", mConversationId);
        intent.putExtra("fromKeyboard", true);
        intent.putExtra("fromChat", true);
        if (popupText != null)
            intent.putExtra("defaultMessage", popupText);
        // Request code 0 is shared with the gallery launch.
        startActivityForResult(intent, 0);
    }

    private void updateEffectButtonState(boolean active) {
        if (active) {
            TextView viewById = bottomSheetView.findViewById(ViewIds2.effectOptionText);
            ImageViewCompat.setImageTintList((ImageView) bottomSheetView.findViewById(ViewIds2.effectOptionIcon), ContextCompat.getColorStateList(activityRef.get(), ColorIds.themeColor));
            viewById.setSelected(true);
        } else {
            ((TextView) bottomSheetView.findViewById(ViewIds2.effectOptionText)).setSelected(false);
            ImageViewCompat.setImageTintList((ImageView) bottomSheetView.findViewById(ViewIds2.effectOptionIcon), null);
        }
    }

    private void configureDragLayout() {
        // The current step is copied first, before the layout switches to drag mode.
        currentSheet = currentStep;
        // The drag container is fixed at 190 x 160 dp with a 40 dp top inset.
        findViewById(ViewIds2.dragContainer).getLayoutParams().width = (UiUtils.dpToPixels(activityRef.get(), 190));
        findViewById(ViewIds2.dragContainer).getLayoutParams().height = (UiUtils.dpToPixels(activityRef.get(), 160));
        findViewById(ViewIds2.dragContentLayout).setPadding(0, UiUtils.dpToPixels(activityRef.get(), 40),0,0);
        findViewById(ViewIds2.dragLayout).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.defaultLayout).setVisibility(View.GONE);
        findViewById(ViewIds2.pickerLayout).setVisibility(View.GONE);
        // Each drag target gets its own listener instance.
        findViewById(ViewIds2.dragTargetStart).setOnDragListener(new ComposeDragListener(this));
        findViewById(ViewIds2.dragTargetEnd).setOnDragListener(new ComposeDragListener(this));
        findViewById(ViewIds2.dragHintLayout).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.inputRowLayout).setVisibility(View.GONE);
        ((ImageView) findViewById(ViewIds2.dragIconView)).setImageResource(ViewIds.dragIcon);
        ImageView menuIcon = findViewById(ViewIds2.arrowIcon);
        menuIcon.setVisibility(View.VISIBLE);
        // The arrow is turned upside down and given 10 dp of bottom padding.
        menuIcon.setRotation(180);
        menuIcon.setPadding(0,0,0, UiUtils.dpToPixels(activityRef.get(), 10));
        findViewById(ViewIds2.hintText).setVisibility(View.GONE);
        findViewById(ViewIds2.modeStatusText).setVisibility(View.GONE);
        findViewById(ViewIds2.dragBackgroundLayout).setBackgroundColor(getResources().getColor(ColorIds.dragBackgroundColor));
        TextView rightTitle = findViewById(ViewIds2.rightTitleText);
        // Any pending animation on the title is cleared before it is recoloured.
        rightTitle.setAnimation(null);
        rightTitle.setTextColor(getResources().getColor(ColorIds.dragTitleColor));
        findViewById(ViewIds2.topHintText).setVisibility(View.GONE);
        findViewById(ViewIds2.bottomHintText).setVisibility(View.GONE);
    }

}
