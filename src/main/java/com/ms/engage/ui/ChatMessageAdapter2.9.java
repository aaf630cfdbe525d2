package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PermissionUtils;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.Vector;

import unnamed.ChatMessage;
import unnamed.ErrorLogger;
import unnamed.FileItem;
import unnamed.Folder;
import unnamed.ImageLoadCallback;
import unnamed.LoadCallback;
import unnamed.RequestProcessor;
import unnamed.TransactionQManager;
import unnamed.TypedRequest;
import unnamed.UpdateCallback;

public class ChatMessageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements LoadCallback, UpdateCallback, ImageLoadCallback {
    protected LoadCallback callback;
    protected RequestProcessor callback2;
    protected UpdateCallback eventListener;
    public HashMap cache;

    protected Context context;
    protected Handler handler;
    protected String requestUrl, attachmentDir;
    protected Activity activity;
    protected static final String TAG;
    protected View.OnClickListener clickListener;
    protected TypingIndicatorHandler downloadHelper;
    int headerPosition;
    /**
     * Starts with capacity 1 and grows by 100 elements at a time.
     */
    protected Vector<FileItem> items = new Vector<>(1, 100);
    protected Folder conversation;
    Timer playbackTimer;
    EmptyRecyclerView recyclerView;
    private CustomImageView coverView;
    private ImageView avatarView;
    RecyclerView.ViewHolder lastViewHolder;
    TextView titleView;
    ArrayList<ChatMessage> engageMessages;
    boolean selectionMode = false, actionsEnabled = false;
    ChatMessage playingMessage;
    WaveFormView waveFormView;
    private MediaPlayer mediaPlayer;
    protected final void clearUploadStates() {
        for (FileItem item : items) {
            ChatMessage message = (ChatMessage) item;
            if (message.layoutType == 17 || message.layoutType == 18) {
                message.progress = 0;
            }
        }
    }

    @Override
    public final void onChange(Object _ob, Object _data) {

        ChatMessage engageMessage = (ChatMessage) _ob;
        new StringBuilder().append("onUploadFileHandled() engageMessage: ").append(engageMessage).toString();

        String status = (String) _data;

        if (engageMessage != null) {
            if (status.equals("2")) {

                // A checksum of 3 is what a "0" failure status records, so a later success report
                // for an already failed upload only marks the message for the failed state and
                // returns without sending anything.
                if (engageMessage.attachment.checksum == 3) {
                    engageMessage.flags2 = 1;
                    engageMessage.attachment.checksum = 3;
                    return;
                }

                engageMessage.attachment.checksum = 2;
                engageMessage.modifiedAt = System.currentTimeMillis();

                MAComposeScreen.resetRecorder();

                boolean emSend = false;
                String msgType = "";
                // Revisions 1, 3 and 5 map to the message types "T", "D" and "R". Any other
                // nonzero revision still marks the message encrypted but sends with emSend "false"
                // and an empty type.
                if (engageMessage.revision == 1) {
                    emSend = true;
                    msgType = "T";
                } else if (engageMessage.revision == 3) {
                    emSend = true;
                    msgType = "D";
                } else if (engageMessage.revision == 5){
                    emSend = true;
                    msgType = "R";
                }

                if(engageMessage.revision != 0){
                    engageMessage.encrypted = true;
                }

                // Only messages with a non-empty body are sent. The bytes become a String in the
                // platform default charset.
                if (engageMessage.data != null && engageMessage.data.length > 0) {
                    // A parent that is not readOnly is sent as "chat" and a readOnly parent as
                    // "groupchat", which matches the team analytics label used for readOnly below.
                    Utility.sendChatMessage(new String[]{Engage.userId, engageMessage.parent.name, Engage.domain, engageMessage.parent != null && !engageMessage.parent.readOnly ? "chat":"groupchat", engageMessage.name, Engage.userName, new String(engageMessage.data), emSend ? "true":"false", msgType, engageMessage.attachment.name}, engageMessage, callback2);
                }

                if (Utility.isCallSyncEnabled(context) && engageMessage.type == 16) {
                    Utility.syncCallMessage(engageMessage, conversation.name, context);
                }

                if (engageMessage.parent != null) {
                    if (engageMessage.parent.readOnly)
                        AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_success", "attachment_upload_success");
                    else
                        AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_success", "attachment_upload_success");
                }

                scrollToMessage(engageMessage);

            } else {

                // Only "0" and "3" change the checksum (to 3 and 4). Any other failure status
                // keeps the old checksum but still sets flags2 to 1 and refreshes.
                if (status.equals("0"))
                {
                    engageMessage.attachment.checksum = 3;

                } else if (status.equals("3"))
                {
                    engageMessage.attachment.checksum = 4;
                }

                if (engageMessage.parent != null) {
                    if (engageMessage.parent.readOnly)
                        AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                    else
                        AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_failure", "attachment_upload_failure");
                }

                engageMessage.flags2 = 1;

                sendRefreshMessage2();
            }

        }
    }

    @Override
    public final void onResult(Object sender, Object data) {
        ImageRequest2 dl = (ImageRequest2) sender;

        // The payload is the array built in createRequest, so index 0 is always the ChatMessage
        // and index 1 the SoftReference to its image view.
        ChatMessage m = (ChatMessage) ((Object[]) dl.transaction.getRequest().payload)[0];
        m.attachment.verified = 1;
        m.mode = (Integer) data;
        m.sender = dl;

        sendRefreshMessage2();
    }

    @Override
    public final void onStart2() {
        sendRefreshMessage2();
    }

    @Override
    public final void onCancel2() {
        sendRefreshMessage2();
    }

    @Override
    public final void onPlaybackAction(String action) {
        if (action.equals("1003")) {
            Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.networkError));
            handler.sendMessage(m);
        } else if (action.equalsIgnoreCase("3")) {
            Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.attachmentLoadError));
            handler.sendMessage(m);
        }

        sendRefreshMessage2();
    }

    @Override
    public final void onError(Object _ob, String _data) {

        Object[] data = (Object[]) _ob;
        ChatMessage engageMessage = (ChatMessage) data[0];

        new StringBuilder().append("onFileHandled() engageMessage: ").append(engageMessage).toString();

        String status = _data;

        if (status != null) {
            try {
                // Any status that does not parse is logged and skips every branch, but
                // sendSelectMessage below still runs, so the row is refreshed either way.
                if (Integer.parseInt(status) == 2) {
                    engageMessage.attachment.verified = 2;
                    if (data[1] != null) {
                        SoftReference ref = (SoftReference) data[1];
                        // The view is held softly and may have been collected or recycled for
                        // another row, so it is updated only while the reference still resolves.
                        if (ref != null && ref.get() != null) {
                            CustomImageView crop = (CustomImageView) ref.get();

                            if (engageMessage.attachment != null) {

                                crop.setImageDrawable(engageMessage.attachment.drawable);

                            }
                            // Tagging the view with the message lets later click and bind code
                            // recover which message the image now shows.
                            crop.setTag(engageMessage);

                        }
                    }

                    if (engageMessage.parent != null) {
                        if (engageMessage.parent.readOnly)
                            AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_success", "attachment_download_success");
                        else
                            AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_success", "attachment_download_success");
                    }
                }
                // Status 1 is recorded as a failure like 3 and 1003, but only 1003 and 3 post an
                // error text to the handler.
                if (Integer.parseInt(status) == 3 || Integer.parseInt(status) == 1 || Integer.parseInt(status) == 1003) {
                    engageMessage.attachment.verified = 3;

                    if (engageMessage.parent != null) {
                        if (engageMessage.parent.readOnly)
                            AnalyticsTracker.trackEvent("a_team_conversation", "attachment", "server_response_failure", "attachment_download_failure");
                        else
                            AnalyticsTracker.trackEvent("a_coworker_conversation", "attachment", "server_response_failure", "attachment_download_failure");
                    }

                    if (status.equals("1003")) {
                        Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.networkError));
                        handler.sendMessage(m);
                    } else if (status.equalsIgnoreCase("3")) {
                        Message m = handler.obtainMessage(-1, -162, 0, context.getString(R.string.attachmentLoadError));
                        handler.sendMessage(m);
                    }
                }
                if (Integer.parseInt(status) == 4) {
                    engageMessage.attachment.verified = 4;
                }
                if (Integer.parseInt(status) == 5) {
                    engageMessage.attachment.verified = 5;
                }
            } catch (NumberFormatException e) {
                ErrorLogger.log(e);
            }
        }

        sendSelectMessage(engageMessage);
    }

    public final void setConversation(Folder cb) {
        resetProgress();
        conversation = null;
        conversation = cb;
        // The list update is posted to the RecyclerView instead of running inside this call.
        // Progress is reset first, while items still holds the old conversation's messages.
        recyclerView.post(new ListUpdateRunnable(this, cb));
    }

    public final void updateConversation(Folder cb) {
        conversation = null;
        conversation = cb;
        if (items == null) items = new Vector<>();
        items.clear();
        // items is replaced by the folder's current items rather than merged with them.
        items.addAll(cb.items);
    }

    protected final void resetProgress() {
        for (FileItem item : items) {
            ChatMessage message = (ChatMessage) item;
            message.progress = 0;
            message.retryCount = 0;
        }
        clearPlaybackViews(false);
    }

    private void resetStates() {
        for (FileItem item : items) {
            ChatMessage message = (ChatMessage) item;
            // Layouts 15 and 16 restart progress and retries, while 17 and 18 are set to progress
            // 2. clearUploadStates instead sets 17 and 18 back to 0.
            if (message.layoutType == 15 || message.layoutType == 16) {
                message.progress = 0;
                message.retryCount = 0;
            } else if (message.layoutType == 17 || message.layoutType == 18) {
                message.progress = 2;
            }
        }
        clearPlaybackViews(false);
    }

    public final ArrayList<ChatMessage> getEngageMessages() {
        return engageMessages;
    }

    public final void addMessage(ChatMessage message) {
        engageMessages.add(message);
    }

    private void fitTextWidth(ChatMessage message, LinearLayout root, TextView unused, TextView label) {

        label.setTextSize(10);
        unused.setTextSize(14);
        bindMessageText(message, unused);
        // measure(0, 0) passes an UNSPECIFIED spec, so each view reports its natural single-line
        // width. The text sizes are set first because those widths depend on them.
        unused.measure(0, 0);
        label.measure(0, 0);

        int textWidth = unused.getMeasuredWidth();
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) unused.getLayoutParams();

        float parentWidth = (textWidth + unused.getPaddingLeft() + unused.getPaddingRight() + textLayoutParams.leftMargin + textLayoutParams.rightMargin);
        float dimension = label.getMeasuredWidth() + label.getPaddingLeft() + label.getPaddingRight();

        // For example, a text width of 120 with 8 + 8 padding and 4 + 4 margins gives 144. If that
        // is no wider than the label, the bubble wraps its content, except attachment layouts 9,
        // 10, 17 and 18, which fill the parent. Wider text always fills.
        if (parentWidth <= dimension) {
            if (message.attachment != null && (message.layoutType == 10 || message.layoutType == 9 || message.layoutType == 17 || message.layoutType == 18))
                root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            else
                root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;

        } else root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private static void fitLayoutWidth(LinearLayout root, TextView message, LinearLayout info) {
        message.measure(0, 0);
        root.measure(0, 0);
        info.measure(0, 0);

        int sentAtWidth = message.getMeasuredWidth();
        ViewGroup.MarginLayoutParams sentAtLayoutParams = (ViewGroup.MarginLayoutParams) message.getLayoutParams();
        ViewGroup.MarginLayoutParams infoLayoutParams = (ViewGroup.MarginLayoutParams) info.getLayoutParams();
        ViewGroup.MarginLayoutParams rootLayoutParams = (ViewGroup.MarginLayoutParams) root.getLayoutParams();

        float sentAtMeasuredWidth = (sentAtWidth + sentAtLayoutParams.leftMargin + sentAtLayoutParams.rightMargin);
        float measuredWidth = info.getMeasuredWidth() + infoLayoutParams.leftMargin + infoLayoutParams.rightMargin;

        // The wider of the message and the info row decides, and it is compared with the root's
        // own natural width.
        if (sentAtMeasuredWidth < measuredWidth)
            sentAtMeasuredWidth = measuredWidth;

        float dimension2 = root.getMeasuredWidth() + rootLayoutParams.leftMargin + rootLayoutParams.rightMargin;

        if (sentAtMeasuredWidth <= dimension2) root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        else root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private void fitCardWidth(ChatMessage message, LinearLayout root, TextView unused, TextView label, LinearLayout info) {

        label.setTextSize(10);
        unused.setTextSize(14);
        bindMessageText(message, unused);
        unused.measure(0, 0);
        label.measure(0, 0);

        int textWidth = unused.getMeasuredWidth();
        ViewGroup.MarginLayoutParams textLayoutParams = (ViewGroup.MarginLayoutParams) unused.getLayoutParams();

        float parentWidth = (textWidth + unused.getPaddingLeft() + unused.getPaddingRight() + textLayoutParams.leftMargin + textLayoutParams.rightMargin);
        float dimension = label.getMeasuredWidth() + label.getPaddingLeft() + label.getPaddingRight();

        info.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams infoLayoutParams = (ViewGroup.MarginLayoutParams) info.getLayoutParams();

        float measuredWidth = info.getMeasuredWidth() + info.getPaddingLeft() + info.getPaddingRight() + infoLayoutParams.leftMargin + infoLayoutParams.rightMargin;

        if (parentWidth <= dimension) {
            // A zero info width means the info row contributes nothing. Otherwise the root fills
            // only when the info row is at least as wide as the wider of text and label.
            if (measuredWidth != 0) {
                if (measuredWidth >= dimension)
                    root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                else
                    root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else
                root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            if (measuredWidth != 0) {
                if (measuredWidth >= parentWidth)
                    root.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                else root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else root.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }

    private void bindMessageText(ChatMessage message, TextView unused) {
        String value = Utility.getDisplayText(message.toString());
        // Call messages (type 16) and layoutType 3 never show text, and an empty value hides the
        // view.
        if (value == null || message.type == 16 ||
                message.layoutType == 3)
            value = "";

        if (value.length() == 0) {
            unused.setText("");
            unused.setVisibility(View.GONE);
        } else {
            // video call message: name holds the call start time in milliseconds
            if (message.flags == 21) {
                // For flags 21 the name must be a numeric millisecond time, or Long.valueOf throws
                // NumberFormatException.
                if (!isCallExpired(message.name)) {
                    unused.setText("Click on join to connect with me over a video call");
                } else {
                    String startTime = message.name;
                    Date date = new Date(Long.valueOf(startTime));
                    // SimpleDateFormat uses the device's default locale and time zone.
                    SimpleDateFormat sdf = new SimpleDateFormat("MMM d, hh:mm aaa");
                    unused.setText("Call Started at " + sdf.format(date));
                }
                unused.setVisibility(View.VISIBLE);
            } else {
                unused.setText(value);
                unused.setVisibility(View.VISIBLE);
            }
        }
        unused.setTag(message);

        // Linkify runs after setText because it scans the text currently set.
        Linkify.addLinks(unused, Linkify.ALL);
        unused.setOnClickListener(new ReplyClickHandler(this));
        unused.setOnLongClickListener(new ReplyLongClickHandler(this));
        unused.setOnTouchListener(new ReplyTouchHandler(this));
    }

    private static boolean isCallExpired(String startTime) {
        Calendar cal = Calendar.getInstance();
        long millis = cal.getTimeInMillis();

        // one hour after the start time
        return (Long.valueOf(startTime) + 3600000L) <= millis;
    }

    private static String formatTimestamp(String startTime) {
        Date date = new Date(Long.valueOf(startTime));
        SimpleDateFormat sdf = new SimpleDateFormat("MMM d, hh:mm aaa");
        return sdf.format(date);
    }

    private static void setFormattedTime(TextView textView, long time) {
        textView.setText(DateTimeUtils.getRelativeOrDate(time));
    }

    private void bindForwardAction(ChatMessage message, LinearLayout container, TextView contentView, View actionView) {
        container.setVisibility(View.VISIBLE);
        // The forward listener is cleared outside selection and actions mode so a recycled row
        // does not keep an earlier one.
        if (selectionMode || actionsEnabled) {
            actionView.setOnClickListener(new ForwardClickHandler(this));
        } else
            actionView.setOnClickListener(null);
        bindMessageText(message, contentView);
    }

    private void bindStatusIcon(ChatMessage message, ImageView targetView, LinearLayout container, CardView cardView) {
        // flags2 picks the row state: 0 and 4 show the upload icon and dim audio or video cards to
        // half alpha, 1 shows the clickable container, 3 shows the double tick and 2 the single
        // tick. Any other value leaves the recycled views as they were.
        if (message.flags2 == 0 || message.flags2 == 4) {
            if (message.attachment != null && message.attachment.mimeType != null && (message.attachment.mimeType.contains("audio") || message.attachment.mimeType.startsWith("video")))
                cardView.setAlpha(0.5f);

            container.setVisibility(View.GONE);
            targetView.setImageDrawable(context.getResources().getDrawable(com.ms.engage.R.drawable.upload_notification));
        } else if (message.flags2 == 1) {
            targetView.setImageResource(0);
            container.setTag(message);
            container.setVisibility(View.VISIBLE);
            container.setOnClickListener(clickListener);
        } else if (message.flags2 == 3) {
            container.setVisibility(View.GONE);
            targetView.setImageDrawable(context.getResources().getDrawable(com.ms.engage.R.drawable.tiny_double_tick));
            cardView.setAlpha(1f);
        } else if (message.flags2 == 2) {
            cardView.setAlpha(1f);
            container.setVisibility(View.GONE);
            if (conversation.readOnly)
                targetView.setImageDrawable(context.getResources().getDrawable(com.ms.engage.R.drawable.tiny_single_tick));
            else targetView.setImageDrawable(context.getResources().getDrawable(com.ms.engage.R.drawable.tiny_single_tick));
        }
    }

    protected static void cancelTagTransaction(View targetView) {
        // Only views tagged with a ChatMessage cancel an upload. Other tags are ignored.
        if (targetView.getTag() != null && targetView.getTag() instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) targetView.getTag();
            TransactionQManager.getInstance();
            TransactionQManager.cancelMessageUpload(message);
        }
    }

    private void openMessageViewer(String attachmentPath, String heading) {
        Intent intent = new Intent(activity, MessageViewScreen.class);
        intent.putExtra("message", attachmentPath);
        intent.putExtra("headerName", heading);
        // The current screen is flagged as having opened a child screen before the viewer starts.
        if (BaseActivity.currentActivityRef != null && BaseActivity.currentActivityRef.get() != null) {
            BaseActivity.currentActivityRef.get().isChildScreenOpened = true;
        }
        activity.startActivity(intent);

        UiUtils.applyEnterTransition(activity);
    }

    private void bindTextAt(TextView target, View deleteAction, int pos) {
        target.setTag(pos);
        Layout textLayout = target.getLayout();
        // getLayout is null until the view has been laid out, so the line count is only known on a
        // later pass.
        if (textLayout != null) {
            ChatMessage item = (ChatMessage) items.get(pos);
            target.setTag(item);
            // Text of two or more lines gets the share handlers. Shorter text gets delete only in
            // selection or actions mode, and its listeners are cleared otherwise.
            if (textLayout.getLineCount() >= 2) {
                target.setOnClickListener(new ShareClickHandler(this));
                deleteAction.setTag(item);
                deleteAction.setOnClickListener(new ShareOnlyClickHandler(this));
            } else {
                target.setOnClickListener(null);
                if (selectionMode || actionsEnabled) {
                    deleteAction.setTag(item);
                    deleteAction.setOnClickListener(new DeleteClickHandler(this));
                } else deleteAction.setOnClickListener(null);
            }
        } else {
            // not laid out yet: bind again once the view has been laid out
            if ((Integer) target.getTag() == 0) {
                titleView = target;
            }
            target.post(new BindItemRunnable(this, pos, target, target, deleteAction));
        }
    }

    private TypedRequest createRequest(ChatMessage message, SoftReference<CustomImageView> imageRef, boolean z) {
        String[] requestUrls = {requestUrl, attachmentDir};
        boolean[] modes = {false, false, true, false, z};
        Object[] payload = {message, imageRef};
        return new TypedRequest(requestUrls, callback, payload, modes);
    }

    private void bindImageClicks(final ImageView actionView, CustomImageView targetView, ChatMessage message) {
        actionView.setTag(message);
        actionView.setOnClickListener(new AdapterRootClickListener(this));

        if (selectionMode || actionsEnabled) {
            targetView.setTag(message);
            targetView.setOnClickListener(new ItemTagClickListener(this));
            targetView.setOnLongClickListener(new ItemLongPressListener(this));
            targetView.setOnTouchListener(new ItemTouchListener2(this));
        }
    }

    private void bindLongActions(TextView target) {
        target.setOnLongClickListener(new ItemLongPressFlagListener(this));
        target.setOnTouchListener(new ItemTouchFlagListener(this));
    }

    private void bindLabel(ChatMessage message, TextView unused) {
        if (message.type == 2) {
            bindMessageText(message, unused);
        } else if (message.type == 16) {
            unused.setText(" ");
            unused.setVisibility(View.GONE);
        } else {
            // Messages that are neither type 2 nor 16 are expected to carry an attachment.
            unused.setText(message.attachment.label);
            unused.setVisibility(View.VISIBLE);
        }
    }

    private static void bindFileName(ChatMessage message, TextView primary, TextView secondary) {
        try {
            // Any exception leaves both views as they were. A null size hides the size text.
            String fileSize = MediaFileUtils.getFileSizeText(message.attachment.path);
            primary.setText(message.attachment.label);

            if (fileSize == null) {
                secondary.setVisibility(View.GONE);
                return;
            }

            secondary.setText("(" + fileSize + ")");
            secondary.setVisibility(View.VISIBLE);
        } catch (Exception e) {
        }
    }

    private void playAudio(WaveFormView selectionView, CustomImageView selectedView, ImageView targetView, ChatMessage message, int limit, RecyclerView.ViewHolder holder) {

        File source;
        // The attachment is stored encrypted, so it is decrypted to a separate file first. On
        // failure the play icon is restored and nothing else changes.
        try {
            String dest = MediaFileUtils.decryptFile(new File(message.attachment.localPath), context);
            source = new File(dest);
        } catch (Throwable e) {
            targetView.setImageResource(R.drawable.ind_play);
            ErrorLogger.log(e);
            return;
        }

        // These fields are set before the permission check, so they point at this message even
        // when playback does not start.
        lastViewHolder = holder;
        playingMessage = message;
        waveFormView = selectionView;
        waveFormView.setVisibility(View.VISIBLE);
        coverView = selectedView;
        waveFormView.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.GONE);
        avatarView = targetView;
        headerPosition = limit;

        try {

            if (!PermissionUtils.checkPermission(context))
                return;

            boolean exists = source.exists();
            Uri fileToInstall;

            if (Build.VERSION.SDK_INT > 23) {
                fileToInstall = Utility.getFileProviderUri(context, source);
            } else {
                fileToInstall = Uri.fromFile(source);
            }

            // A cancelled Timer cannot be scheduled again, so the old one is only purged and
            // cancelled here.
            if (playbackTimer != null) {
                playbackTimer.purge();
                playbackTimer.cancel();
            }

            // Releasing the previous player stops any sound still playing and frees its resources
            // before a fresh player is created.
            if (mediaPlayer == null)
                mediaPlayer = new MediaPlayer();
            else {
                mediaPlayer.release();
                mediaPlayer = null;
                mediaPlayer = new MediaPlayer();
            }

            mediaPlayer.setDataSource(context, fileToInstall);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // prepare() is synchronous, so playback starts here, before the listeners below are
            // attached.
            mediaPlayer.prepare();
            mediaPlayer.start();
            mediaPlayer.setOnPreparedListener(new MediaPreparedListener2(this));
            mediaPlayer.setOnCompletionListener(new MediaCompletionListener2(this));
        } catch (IOException e) {
            ErrorLogger.log(e);
        }
    }


}
