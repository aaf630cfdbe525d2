package com.ms.engage.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.DrawableIds;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.TypingIndicatorHandler;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import unnamed.Attachment;
import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.UpdateCallback;
import unnamed.TickListener;
import unnamed.SelectListener;
import unnamed.ModelCallback;
import unnamed.LoadedListener;
import unnamed.ModelListener;
import unnamed.ShowListener;
import unnamed.MapReadyListener;
import unnamed.EndListener;
import unnamed.RunListener;
import unnamed.TransactionQManager;
import unnamed.HttpRequest;
import unnamed.ListRequest;
import unnamed.ResultCallback;
import unnamed.Folder;
import unnamed.PresenceInfo2;

/**
 * Many of these callbacks only forward to uiHandler, which keeps view changes off the callers'
 * threads.
 */
public class MAComposeScreen extends EngageBaseActivity implements MediaRecorder.OnInfoListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener, AdapterView.OnItemClickListener, UpdateCallback, TickListener, SelectListener, ModelCallback, StringCallback, OptionListener, com.ms.engage.widget.FileCallback, LoadedListener, ModelListener, ShowListener, MapReadyListener, EndListener, RunListener, ResultCallback
{
    public static final int ACTIVITY_RESULT_CODE = 3001;
    protected static final int DEFAULT_STATE = 1;

    ActionMode actionMode;
    Menu actionMenu;
    private int scrollOffset;
    private View contentView;
    private Dialog progressDialog;
    private TypingIndicatorHandler inputHelper;
    private String pendingText;
    ImageView attachButtonIcon;
    LottieAnimationView loadingAnimation;
    private TextView textView;
    WebView webView;
    private ListRequest chatPanelState;
    public Folder conversation;
    public String chatId;
    public Colleague colleague;
    protected WeakReference<MAComposeScreen> activityRef;
    protected ChatMessageAdapter messageAdapter;
    protected boolean isActive;
    protected final int screenMode;
    protected boolean actionModeActive;
    ArrayList<Integer> selectedPositions;
    ArrayList<Integer> pendingPositions;
    private int pendingRequestCode;
    private boolean attachmentSent;
    boolean pendingRefresh;
    private String draftMessage;
    private ActionMode.Callback actionModeCallback;

    /**
     * Recomputes the actions allowed for one message and hides any shown item no longer allowed.
     * selectedPositions is left holding only the still-visible ids.
     */
    public final void updateMenuForItem(ChatMessage chatMessage)
    {
        updateMemberCount();
        pendingPositions.clear();
        if (canShowActions(chatMessage))
        {
            pendingPositions.add(ViewIds.action_delete);
            if (isReadOnly())
                pendingPositions.add(ViewIds.action_delete_for_all);
            if (!pendingPositions.contains(ViewIds.action_details))
                pendingPositions.add(ViewIds.action_details);
        }
        // Copy and edit are offered only when the adapter holds exactly one message. Edit also
        // requires that the current user sent it.
        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && hasPlainText(chatMessage))
        {
            pendingPositions.add(ViewIds.action_copy);
            if (TextUtils.equals(chatMessage.fromId, Engage.myId))
                pendingPositions.add(ViewIds.action_edit);
        }
        // Reply needs exactly one message, flags2 of 2 or 3, and an actionable message. The
        // message must also be type 1 in a read-only conversation, or type 3 sent by the current
        // user.
        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && ((conversation.readOnly && chatMessage.messageType == 1) || (chatMessage.messageType == 3 && chatMessage.fromId.equalsIgnoreCase(Engage.myId))) && (chatMessage.flags2 == 2 || chatMessage.flags2 == 3) && chatMessage.actionable)
            pendingPositions.add(ViewIds.action_reply);

        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1)
            isPlanFeatureAllowed(chatMessage);

        if (isEditable(chatMessage))
            pendingPositions.add(ViewIds.action_share);

        if (canShowResend(chatMessage))
            pendingPositions.add(ViewIds.action_forward);

        // Copy first, then remove from the copy, so the loop over selectedPositions keeps its
        // indices stable. Because get(i) returns an Integer, remove() drops by value, not by
        // index. Unboxing it would remove the wrong element.
        ArrayList<Integer> newArryList = new ArrayList<Integer>(selectedPositions);

        for (int i = 0; i < selectedPositions.size(); i++)
        {
            if (!pendingPositions.contains(selectedPositions.get(i)))
            {
                // Every id kept in selectedPositions must exist in actionMenu, or findItem returns
                // null here.
                actionMenu.findItem(selectedPositions.get(i)).setVisible(false);
                newArryList.remove(selectedPositions.get(i));
            }
        }

        selectedPositions = newArryList;

        // The no-actions alert appears only when nothing is left and getScreenSize reports true.
        if (selectedPositions.size() == 0 && UiUtils.getScreenSize(activityRef.get()))
        {
            UiUtils.showAlertDialog(((Activity) (activityRef.get())), getString(StringIds.no_actions_title), getString(StringIds.no_actions_message));
        }
    }

    private boolean canShowActions(ChatMessage chatMessage)
    {
        // Read-only conversations are checked against the team role, and all others against the
        // user role.
        String roleId = conversation.readOnly ? Engage.teamRole : Engage.userRole;
        // The "A" role needs admin rights, the note matching myId, or favorite. The "U" role gets
        // actions in a read-only conversation under the same admin or note test, or on its own
        // messages.
        if (roleId.equals("A") && (Engage.isAdmin || (null != conversation.note
                        && conversation.note.equals(Engage.myId))
                || conversation.favorite))
        {
            if (chatMessage.flags2 == 2
                    || chatMessage.flags2 == 3
                    || chatMessage.flags2 == 1)
                return true;
        }
        else if (roleId.equals("U"))
        {
            if (chatMessage.flags2 == 2
                    || chatMessage.flags2 == 3
                    || chatMessage.flags2 == 1)
            {
                if (conversation.readOnly &&
                        (Engage.isAdmin || (null != conversation.note
                                && conversation.note.equals(Engage.myId))))
                    return true;
                else if (chatMessage.fromId.equals(Engage.myId))
                    return true;
                else if (chatMessage.fromId.equals(Engage.myId))
                    return true;
            }
        }
        return false;
    }

    private static boolean hasPlainText(ChatMessage chatMessage)
    {
        // Together the two branches accept any message type except 3. The message needs non-empty
        // unescaped text, a non-guest user, and the excluded delivery states and template 17 ruled
        // out.
        if (!Engage.isGuestUser && chatMessage.deliveryState != 16 && chatMessage.deliveryState != 1 && chatMessage.templateType != 17 && chatMessage.messageType != 0 && chatMessage.messageType != 3 && Utility.unescapeHtml2(chatMessage.toString()) != null &&  Utility.unescapeHtml2(chatMessage.toString()).length() != 0)
        {
            return true;
        } else if (!Engage.isGuestUser && chatMessage.deliveryState != 16 && chatMessage.deliveryState != 1 && chatMessage.templateType != 17 && chatMessage.messageType == 0 && Utility.unescapeHtml2(chatMessage.toString()) != null &&  Utility.unescapeHtml2(chatMessage.toString()).length() != 0)
        {
            return true;
        }
        return false;
    }

    private static boolean isEditable(ChatMessage chatMessage)
    {
        // Sharing applies only for app type 6 with message editing enabled. The message must be
        // type 0, or type 1 and actionable, with flags2 of 2 or 3.
        if (EngageApp.loadAppType() == 6 && Engage.isMessageEditEnabled && !Engage.isGuestUser && chatMessage.deliveryState != 1 && chatMessage.templateType != 17 && chatMessage.messageType != 3)
        {
            if (chatMessage.messageType == 1 && chatMessage.actionable || chatMessage.messageType == 0)
            {
                if (chatMessage.flags2 == 2 || chatMessage.flags2 == 3)
                {
                    if (chatMessage.layoutType == 6 || chatMessage.layoutType == 7 || chatMessage.layoutType == 12 || chatMessage.layoutType == 11)
                        return true;

                    // Layouts 9 and 10 need a preview, and 13 to 16 need a non-empty previewUrl.
                    // Layouts 6, 7, 11 and 12 always qualify, and any other layout does not.
                    if (chatMessage.layoutType == 10 || chatMessage.layoutType == 9)
                    {
                        if (chatMessage.attachment.hasPreview)
                            return true;
                    }
                    else if (chatMessage.layoutType == 15 || chatMessage.layoutType == 16 || chatMessage.layoutType == 13 || chatMessage.layoutType == 14)
                    {
                        if (chatMessage.attachment.previewUrl != null && chatMessage.attachment.previewUrl.length() != 0)
                            return true;
                    }
                    else if (chatMessage.layoutType == 17 || chatMessage.layoutType == 18)
                        return false;
                }
            }
        }
        return false;
    }

    private boolean isPlanFeatureAllowed(ChatMessage chatMessage)
    {
        SharedPreferences plansPreference = getSharedPreferences(PrefKeys.PLANS_PREFS, 0);
        plansPreference.getString("current_plan", "");
        if (!Engage.isPlanFeatureEnabled || chatMessage.deliveryState == 16 || chatMessage.toString().length() == 0 || (chatMessage.messageType == 3 || (chatMessage.flags2 != 2 && chatMessage.flags2 != 3) || chatMessage.deliveryState == 1 || chatMessage.templateType == 17))
        {
            return false;
        }
        if (conversation == null)
            return false;

        // Conversations that are not read-only always allow the feature. Read-only ones go through
        // the description and group permission checks.
        if (!conversation.readOnly)
            return true;

        boolean isStidKnown = (conversation.note != null && conversation.note.equals(Engage.myId));
        if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS))
        {
            if (Engage.isAdmin)
                return true;
        }
        else if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS))
        {
            // Under a moderators or all description, the group decides. Admins pass an admins
            // group. A moderators group also admits the note owner or a favorite, and an all group
            // admits everyone.
            if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && Engage.isAdmin)
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS) && (Engage.isAdmin || (isStidKnown || conversation.favorite)))
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
                return true;
        }
        else if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
        {
            if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && Engage.isAdmin)
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS) && (Engage.isAdmin || (isStidKnown || conversation.favorite)))
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
                return true;
        }

        return false;
    }

    private boolean isPlanAllowed()
    {
        SharedPreferences plansPreference = getSharedPreferences(PrefKeys.PLANS_PREFS, 0);
        plansPreference.getString("current_plan", "");

        if (!Engage.isPlanFeatureEnabled)
            return false;

        if (conversation == null)
            return false;

        if (!conversation.readOnly)
            return true;

        boolean isStidKnown = (conversation.note != null && conversation.note.equals(Engage.myId));
        if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS))
        {
            if (Engage.isAdmin)
                return true;
        }
        else if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS))
        {
            if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && Engage.isAdmin)
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS) && (Engage.isAdmin || (isStidKnown || conversation.favorite)))
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
                return true;
        }
        else if (conversation.description.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
        {
            if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ADMINS) && Engage.isAdmin)
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_MODERATORS) && (Engage.isAdmin || (isStidKnown || conversation.favorite)))
                return true;
            else if (conversation.group.equalsIgnoreCase(PrefKeys.PERMISSION_ALL))
                return true;
        }
        else
            return true;

        return false;
    }

    private static boolean canShowResend(ChatMessage chatMessage)
    {
        // Forwarding excludes guests, type 3 messages, delivery state 1 and template 17. Only type
        // 0, or actionable type 1, with flags2 of 2 or 3 qualifies.
        if (!Engage.isGuestUser && chatMessage.deliveryState != 1 && chatMessage.templateType != 17 && chatMessage.messageType != 3 && (chatMessage.messageType == 1 && chatMessage.actionable || chatMessage.messageType == 0))
        {
            if ((chatMessage.flags2 == 2 || chatMessage.flags2 == 3))
                return true;
        }

        return false;
    }

    /**
     * Rebuilds the visible actions from every message the adapter holds. With none left, it leaves
     * selection mode entirely.
     */
    public final void updateMenuForSelection()
    {
        updateMemberCount();
        ArrayList<Integer> newList = new ArrayList<Integer>();
        ArrayList<ChatMessage> chatMessages = messageAdapter.getEngageMessages();
        int size = chatMessages.size();
        if (size != 0)
        {
            for (int i = 0; i < size; i++)
            {
                ChatMessage chatMessage = chatMessages.get(i);
                pendingPositions.clear();
                if (canShowActions(chatMessage))
                {
                    pendingPositions.add(ViewIds.action_delete);
                    if (isReadOnly())
                        pendingPositions.add(ViewIds.action_delete_for_all);
                    if (!pendingPositions.contains(ViewIds.action_details))
                        pendingPositions.add(ViewIds.action_details);
                }
                if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && hasPlainText(chatMessage))
                {
                    pendingPositions.add(ViewIds.action_copy);
                    if (TextUtils.equals(chatMessage.fromId, Engage.myId))
                        pendingPositions.add(ViewIds.action_edit);
                }
                if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1)
                    isPlanFeatureAllowed(chatMessage);

                if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && ((conversation.readOnly && chatMessage.messageType == 1) || (chatMessage.messageType == 3 && chatMessage.fromId.equalsIgnoreCase(Engage.myId))) && (chatMessage.flags2 == 2 || chatMessage.flags2 == 3) && chatMessage.actionable)
                    pendingPositions.add(ViewIds.action_reply);

                if (isEditable(chatMessage))
                    pendingPositions.add(ViewIds.action_share);

                if (canShowResend(chatMessage))
                    pendingPositions.add(ViewIds.action_forward);

                // Keep only the actions shared by all selected messages
                if (newList.size() == 0)
                    newList.addAll(pendingPositions);
                else
                {
                    int size1 = newList.size();
                    ArrayList<Integer> tempList;
                    tempList = new ArrayList<Integer>(newList);
                    for (int j = 0; j < size1; j++)
                    {
                        if (!pendingPositions.contains(newList.get(j)))
                            tempList.remove(newList.get(j));
                    }
                    newList = tempList;
                }
            }
            // This pass only makes items visible and never hides one. Hiding is done in
            // updateMenuForItem.
            for (int i = 0, len = newList.size(); i < len; i++)
            {
                actionMenu.findItem(newList.get(i)).setVisible(true);
            }
            selectedPositions = newList;
        }
        else
        {
                actionMode.finish();
                messageAdapter.clearSelection();
                selectedPositions.clear();
                pendingPositions.clear();
                actionMode = null;
                actionModeActive = false;
                messageAdapter.setSelectionMode(false);
                updateDrawerState();
                updateMemberCount();
                refreshMedia();
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // A long press on the attachment preview opens the confirm dialog instead of selecting a
        // message. updatePreviewButtons later labels that dialog.
        if (v.getId() == ViewIds.attachment_preview)
        {
            contextMenuShown = true;
            dismissPopup2();
            progressDialog = UiUtils.showConfirmDialog(((Activity) (activityRef.get())));
            return;
        }

        // A long press while an action mode is already running does nothing, so the current
        // selection is kept.
        if (actionMode != null)
            return;

        messageAdapter.clearSelection();
        ChatMessage chatMessage = (ChatMessage) v.getTag();
        messageAdapter.selectMessage(chatMessage);
        pendingPositions = new ArrayList<Integer>();
        if (canShowActions(chatMessage))
        {
            pendingPositions.add(ViewIds.action_delete);
            if (isReadOnly())
                pendingPositions.add(ViewIds.action_delete_for_all);
            if (!pendingPositions.contains(ViewIds.action_details))
                pendingPositions.add(ViewIds.action_details);
        }
        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && hasPlainText(chatMessage))
        {
            pendingPositions.add(ViewIds.action_copy);
            if (TextUtils.equals(chatMessage.fromId, Engage.myId))
                pendingPositions.add(ViewIds.action_edit);
        }
        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1)
            isPlanFeatureAllowed(chatMessage);

        if (messageAdapter != null && messageAdapter.getEngageMessages().size() == 1 && ((conversation.readOnly && chatMessage.messageType == 1) || (chatMessage.messageType == 3 && chatMessage.fromId.equalsIgnoreCase(Engage.myId))) && (chatMessage.flags2 == 2 || chatMessage.flags2 == 3) && chatMessage.actionable)
            pendingPositions.add(ViewIds.action_reply);

        if (isEditable(chatMessage))
            pendingPositions.add(ViewIds.action_share);

        if (canShowResend(chatMessage))
            pendingPositions.add(ViewIds.action_forward);

        // selectedPositions is filled only when empty, so an existing set is not extended.
        if (selectedPositions.size() == 0)
            selectedPositions.addAll(pendingPositions);

        actionModeActive = true;
        messageAdapter.setSelectionMode(true);

        updateDrawerState();

        updateMemberCount();

       refreshMedia();
       // Inside a ProjectDetailsView host, the action mode is started on the parent activity so
       // that its bar appears in the host.
       if(getParent() != null && getParent() instanceof ProjectDetailsView)
       {
           actionMode = (getParent()).startActionMode(actionModeCallback);
       }
       else {
           actionMode = startActionMode(actionModeCallback);
       }

        if (selectedPositions.size() == 0 && UiUtils.getScreenSize(activityRef.get()))
        {
            UiUtils.showAlertDialog(((Activity) (activityRef.get())), getString(StringIds.no_actions_title), getString(StringIds.no_actions_message));
        }
    }

    private void updatePreviewButtons()
    {
        // A pendingRequestCode of -1 means no attachment is pending, so the labels are left alone.
        if (progressDialog == null || pendingRequestCode == -1)
            return;
        Button button2 = (Button) progressDialog.findViewById(ViewIds.preview_button);
        Button button3 = (Button) progressDialog.findViewById(ViewIds.remove_button);
        String s1;
        String s2;
        s1 = "Preview";
        s2 = "Remove";
        // The code picks the noun. For example, 1001 gives "Preview Video" and "Remove Video",
        // while an unlisted code keeps the plain "Preview" and "Remove".
        if (pendingRequestCode == 1000)
        {
            s1 = new StringBuilder().append(s1).append(" ").append("Image").toString();
            s2 = new StringBuilder().append(s2).append(" ").append("Image").toString();
        }
        else
        {
            if (pendingRequestCode == 1001)
            {
                s1 = new StringBuilder().append(s1).append(" ").append("Video").toString();
                s2 = new StringBuilder().append(s2).append(" ").append("Video").toString();
            }
            else if (pendingRequestCode == 1002)
            {
                s1 = new StringBuilder().append(s1).append(" ").append("Audio").toString();
                s2 = new StringBuilder().append(s2).append(" ").append("Audio").toString();
            }
            else if (pendingRequestCode == 1006)
            {
                s1 = new StringBuilder().append(s1).append(" ").append("File").toString();
                s2 = new StringBuilder().append(s2).append(" ").append("File").toString();
            }
        }
        button2.setText(s1);
        button3.setText(s2);
    }

    private void showAttachmentThumbnails(Hashtable<String, PresenceInfo2> presenceMap, final Activity mActivity)
    {
        // A null or empty presenceMap clears and hides the typing panel. Otherwise one avatar is
        // built per key of conversation.properties.
        if (presenceMap == null || presenceMap.size() <= 0)
        {
            ((LinearLayout) findViewById(ViewIds.typing_avatars)).removeAllViews();
            findViewById(ViewIds.typing_panel).setVisibility(View.GONE);
            return;
        }

        LinearLayout linearlayout = (LinearLayout) findViewById(ViewIds.typing_avatars);
        linearlayout.removeAllViews();
        LayoutInflater layoutinflater = (LayoutInflater) getSystemService("layout_inflater");

        for (Enumeration<String> enumeration = conversation.properties.keys(); enumeration.hasMoreElements(); )
        {
            String s = (String) enumeration.nextElement();
            PresenceInfo2 presenceInfo = conversation.properties.get(s);
            View view = layoutinflater.inflate(ResourceIds.typing_avatar_item, null);
            SimpleDraweeView desicontimageview = (SimpleDraweeView) view.findViewById(ViewIds.typing_avatar);
            ImageView imageview = (ImageView) view.findViewById(ViewIds.typing_animation);
            imageview.setVisibility(View.VISIBLE);
            ColleagueCache.getInstance();
            Colleague contact = ColleagueCache.getColleague(s);
            desicontimageview.setVisibility(View.VISIBLE);
            desicontimageview.getHierarchy().setPlaceholderImage(contact != null ? ChatDataManager.getAvatarDrawable(mActivity, contact) : mActivity.getResources().getDrawable(DrawableIds.default_avatar));

            if (contact != null)
            {
                if(contact.isDefaultPhoto)
                    desicontimageview.setImageURI(Uri.EMPTY);
                else
                {
                    if (presenceInfo != null)
                    {
                        if (presenceInfo.photoUrl != null)
                        {
                            // Spaces become %20 before Uri.parse. The result is written back into
                            // presenceInfo, and repeating it is harmless because no spaces remain.
                            presenceInfo.photoUrl = presenceInfo.photoUrl.replaceAll(" ", "%20");
                            desicontimageview.setImageURI(Uri.parse(presenceInfo.photoUrl));
                        }
                        else
                        {
                            desicontimageview.setImageURI(Uri.EMPTY);
                        }
                    }
                    else
                    {
                        if (contact.photoUrl != null)
                        {
                            desicontimageview.setImageURI(Uri.parse(contact.photoUrl.replaceAll(" ", "%20")));
                        }
                        else
                        {
                            desicontimageview.setImageURI(Uri.EMPTY);
                        }
                    }
                }
            }
            else
                desicontimageview.setImageURI(Uri.EMPTY);


            if (presenceInfo != null && presenceInfo.state == 10001)
            {
                imageview.setBackgroundResource(DrawableIds.typing_animation);
                AnimationDrawable animation = (AnimationDrawable) imageview.getBackground();
                // The start is posted, so the animation begins once the view has been laid out
                // rather than during inflation.
                imageview.post(new AnimationStartRunnable(this,animation));
            }

            // When the state is 10002, the animation is stopped and the avatar is dimmed to half
            // opacity. Every other state gets full opacity.
            if (presenceInfo != null && presenceInfo.state == 10002)
            {
                imageview.setBackgroundResource(DrawableIds.typing_animation);
                AnimationDrawable animation = (AnimationDrawable) imageview.getBackground();
                if (animation != null)
                    animation.stop();
                if (desicontimageview.getVisibility() == View.VISIBLE)
                    desicontimageview.setAlpha(0.5f);
            }
            else
            {
                if (desicontimageview.getVisibility() == View.VISIBLE)
                    desicontimageview.setAlpha(1);
            }

            linearlayout.addView(view);
        }

        // setBackground needs API 16, so older releases fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16)
            ((View) linearlayout.getParent()).setBackground(new BitmapDrawable());
        else
            ((View) linearlayout.getParent()).setBackgroundDrawable(new BitmapDrawable());

        ((View) linearlayout.getParent()).getBackground().setAlpha(240);
        findViewById(ViewIds.typing_panel).setVisibility(View.VISIBLE);

        // Read-only or unpinned conversations keep the avatar panel just built.
        if (conversation.readOnly || !conversation.pinned)
        {
            return;
        }
        // For pinned conversations, a non-empty extraText replaces the avatars with text. Without
        // it, the whole panel is hidden.
        if (this.conversation.extraText != null && this.conversation.extraText.length() > 0)
        {
            findViewById(ViewIds.typing_avatars_container).setVisibility(View.GONE);
            TextView hintnow = (TextView) findViewById(ViewIds.typing_text);
            hintnow.setVisibility(View.VISIBLE);
            findViewById(ViewIds.typing_text_container).setVisibility(View.VISIBLE);
            hintnow.setText(this.conversation.extraText);
            findViewById(ViewIds.typing_panel).setVisibility(View.VISIBLE);
        }
        else
        {
            findViewById(ViewIds.typing_avatars_container).setVisibility(View.GONE);
            findViewById(ViewIds.typing_text_container).setVisibility(View.GONE);
            ((LinearLayout) findViewById(ViewIds.typing_avatars)).removeAllViews();

            findViewById(ViewIds.typing_panel).setVisibility(View.GONE);
        }
    }

    private void handleExtraInfo(Hashtable<String, String> hashtable)
    {
        String s = hashtable.get("extra_info");
        // The attach state is reset first, so it is cleared on failure as well as on success.
        resetAttachState();
        if(s!=null && s.trim().length() > 0)
        {
        	String statusVal = MediaFileUtils.getUploadStatus(s);
        	// Only a status of "200" or "true" counts as success. Otherwise the server's "info"
        	// text is shown, or the generic upload-failed string if that text is blank.
        	if(!statusVal.equals("200") && !statusVal.equals("true"))
        	{
        		String info = MediaFileUtils.getJsonValue(s, "info");
        		if(info==null || info.trim().length()==0)
        			info = getString(StringIds.upload_failed);
        		showErrorMessage(info);
    			return;
        	}
        	Attachment finfo = Utility.parseFileInfo(s);
        	// The attachment is cleared before the message is sent with the parsed uploadId.
        	clearAttachment();
        	sendMessage2(finfo.uploadId);
        }
        else
        {
        	showErrorMessage(getString(StringIds.upload_failed));
        }
    }

    private void showErrorMessage(String message)
    {
        // Cancelling the timer stops further ticks from arriving after the error.
        if(timer!=null) timer.cancel();
        Message msgObj = uiHandler.obtainMessage(-1, -162, 0, message);
        uiHandler.sendMessage(msgObj);
    }

    @Override
    public final void onDataReceived(Hashtable<String, String> dataValues, String pRecipientId)
    {
    	// Callbacks only post to uiHandler. The view work then runs on the handler's thread rather
    	// than the caller's.
    	Message msgObj = uiHandler.obtainMessage(2, -173, -173, dataValues);
    	uiHandler.sendMessage(msgObj);
    }

    @Override
    public final void onEndAll()
    {
    	Message msgObj = uiHandler.obtainMessage(2, -175, -175);
    	uiHandler.sendMessage(msgObj);
    }

    @Override
    public final void onTick()
    {
    	Message msgObj = uiHandler.obtainMessage(2, -166,-166);
    	uiHandler.sendMessage(msgObj);
    }

    private void startLoadingThread()
    {
        // Each call starts a new thread, and nothing here prevents two from running at once.
        new MessageLoadThread(this).start();
    }

    private void startRemoveThread()
    {
        new ComposeDraftSaveThread(this).start();
    }

    private void clearPendingAction()
    {
        TransactionQManager.getInstance();
        // The upload is cancelled before chatPanelState is cleared, since the cancel call needs
        // that reference.
        TransactionQManager.cancelUploadRequest(chatPanelState);
        pendingText = null;
        chatPanelState = null;
        attachmentSent = false;
    }

    @Override
    public final void onUpdate(Object obj, Object obj1)
    {
        com.ms.engage.communication.ImageRequest2 imageRequest = (com.ms.engage.communication.ImageRequest2) obj;
        HttpRequest httpRequest = imageRequest.transaction.getRequest();
        if(httpRequest.tag!=null && httpRequest.tag instanceof ChatMessage)
        {
        	ChatMessage cMsg = (ChatMessage)httpRequest.tag;
        	// obj1 must be an Integer progress value and obj an ImageRequest2, or the casts throw.
        	// The instanceof check also rejects a null tag.
        	int progress = ((Integer)obj1).intValue();
        	cMsg.attachment.status = 1;
        	cMsg.mode = progress;
        	cMsg.sender = imageRequest;
        }
    }

}
