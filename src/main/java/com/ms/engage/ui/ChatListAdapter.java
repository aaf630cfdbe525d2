/*
 * Feeds a list view with chat conversations. Each row shows a Folder's name, a preview of its
 * cover message with a delivery indicator, a relative time, an avatar and, when another colleague
 * is linked, that colleague's presence. The constructor copies the given folders into the
 * adapter's own Vector, so later additions or removals in the caller's collection do not reach the
 * list. getView binds each requested row and attaches a ChatItemClickListener, which reads back
 * activity, popupWindow and the items. The static helpers findColleague and getConversation map a
 * conversation to its other participant and that participant's cached conversation, and the click
 * listener uses them too.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.RoundedPhotoView;

import java.lang.ref.SoftReference;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache;
import unnamed.ErrorLogger;
import unnamed.Folder;
import unnamed.Link;
import unnamed.PageItem;
import unnamed.ThumbnailItem;

public final class ChatListAdapter extends BaseAdapter {
    /**
     * Used by the click listener to start the compose screen; if it is a BaseActivity, its
     * isNavigating flag is set before starting.
     */
    Activity activity;
    /**
     * Context for inflating rows and for reading resources, drawables and preferences; every use
     * goes through get().
     */
    private SoftReference<Context> contextRef;
    /**
     * The adapter's own copy of the folders; a position indexes into it for count, item, id and
     * click handling.
     */
    private Vector<Folder> items;
    private SoftReference<RoundedPhotoView> photoViewRef;
    /**
     * May be null; the click listener dismisses it, when showing, just before the compose screen
     * opens.
     */
    PopupWindow popupWindow;
    /**
     * One-based row to mark: 0 marks no row, and a value n marks position n-1 in getView.
     */
    int highlightPosition;

    private void setHighlightPosition(int pos) {
        highlightPosition = pos;
    }

    /**
     * folders must be non-null because addAll is called on it; pop may be null, since the click
     * listener checks it before use.
     */
    public ChatListAdapter(Activity activity, Context ctx, Vector<Folder> folders, PopupWindow pop) {
        contextRef = new SoftReference<>(ctx);
        items = new Vector<>();
        items.addAll(folders);
        this.activity = activity;
        popupWindow = pop;
    }

    @Override
    public final int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int index) {
        // An index at or past the end gives null instead of an exception, and getView and the
        // click listener both null-check the result.
        return items != null && index < items.size() ? items.get(index) : null;
    }

    @Override
    public final long getItemId(int index) {
        // The row id is the position itself; an out-of-range index maps to 0, which is also the
        // first row's id.
        return items != null && index < items.size() ? index : 0L;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        // A recycled row is reused as is; otherwise chat_list_item is inflated without being
        // attached to parent, as AdapterView requires. The checks below set visibility on both
        // branches so that a recycled row does not keep what its previous item left.
        View v = view != null
                ? view
                : ((LayoutInflater) contextRef.get().getSystemService("layout_inflater"))
                .inflate(contextRef.get().getResources().getLayout(R.layout.chat_list_item), parent, false);
        // This is the other participant of the chat, found in the avatar branch. It is declared
        // outside the try so that the catch can fall back to that contact's avatar.
        Colleague conv = null;

        ImageView privateMarker = v.findViewById(R.id.highlight_marker);
        // Example: highlightPosition 3 marks position 2, while the default 0 marks none.
        if (highlightPosition != 0 && position == highlightPosition - 1) {
            privateMarker.setVisibility(View.VISIBLE);
        } else {
            privateMarker.setVisibility(View.GONE);
        }


        TextView nameTextView = v.findViewById(R.id.conversation_name);
        TextView messageTextView = v.findViewById(R.id.conversation_message);
        SimpleDraweeView simpleDraweeView = v.findViewById(R.id.conversation_photo);
        TextView timestampTextView = v.findViewById(R.id.conversation_time);
        ImageView ivSeenIndicator = v.findViewById(R.id.seen_indicator);
        ImageView statusImageView = v.findViewById(R.id.presence_status);

        Folder chatItem = (Folder) getItem(position);
        if (chatItem != null) {
            nameTextView.setText(chatItem.name2);
            TextView textView = v.findViewById(R.id.highlight_label);
            // The highlight label is shown only for folders whose firstPos is 1.
            if (chatItem.firstPos == 1)
                textView.setVisibility(View.VISIBLE);
            else
                textView.setVisibility(View.GONE);
        }
        // Declared outside the try so that the catch can restore the page avatar.
        PageItem page = null;
        if (chatItem != null && chatItem.cover != null) {
            messageTextView.setVisibility(View.VISIBLE);
            // The preview is the cover's data bytes, decoded with the platform charset and
            // HTML-unescaped. If the result is blank and the ChatMessage cover has an attachment,
            // the attachment label is shown instead.
            String cover = Utility.unescapeHtml2(new String(chatItem.cover.data));
            if ((cover == null || cover.trim().length() == 0) && ((ChatMessage) chatItem.cover).attachment != null)
                cover = ((ChatMessage) chatItem.cover).attachment.label;

            // readOnly folders prefix the preview with the first word of the cover title in bold:
            // title "First Second" gives "<b>First</b>: " before the coloured text.
            if (chatItem.readOnly) {
                String mUserRealName = chatItem.cover.title;
                String str = Utility.unescapeHtml2(mUserRealName);
                // An unescaped title that is null or the literal text "null" becomes empty, which
                // drops the name prefix.
                if (str == null || str.equals("null")) {
                    str = "";
                }
                if (str != null && str.length() != 0) {
                    mUserRealName = str.indexOf(" ") != -1 ? str.substring(0, str.indexOf(" ")) : str;
                    // getColor returns a packed ARGB int, so the font color attribute holds its
                    // decimal value, not a hex string.
                    messageTextView.setText(Html.fromHtml(
                            "<b>"
                                    + mUserRealName
                                    + "</b>: "
                                    + "<font color='"
                                    + contextRef.get().getResources().getColor(R.color.message_text)
                                    + "'>"
                                    + cover
                                    + "</font>"));
                } else {
                    messageTextView.setText(
                            Html.fromHtml(
                                    "<font color='"
                                            + contextRef.get().getResources().getColor(R.color.message_text)
                                            + "'>"
                                            + cover
                                            + "</font>"));
                }
            } else
                messageTextView.setText(
                        Html.fromHtml(
                                "<font color='"
                                        + contextRef.get().getResources().getColor(R.color.message_text)
                                        + "'>"
                                        + cover
                                        + "</font>"));

            // The indicator shows when the cover's path equals the current user's felixId and its
            // type is not 1. flags2 then picks the icon: 3 delivered, 2 seen, 1 received, and any
            // other value sent. For 3 and 2, a revision of 1 switches to the tinted alert icon
            // instead.
            if (chatItem.cover.path != null
                    && chatItem.cover.path.equals(Engage.myFelixId)
                    && chatItem.cover.type != 1) {
                ChatMessage message = (ChatMessage) chatItem.cover;
                ivSeenIndicator.setVisibility(View.VISIBLE);
                if (message.flags2 == 3) {
                    // path is already known to equal myFelixId here, so revision 1 alone decides
                    // the alert icon.
                    if (chatItem.cover.revision == 1 && chatItem.cover.path.equals(Engage.myFelixId)) {
                        ivSeenIndicator.setPadding(2, 5, 2, 0);
                        ivSeenIndicator.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.ic_message_alert));
                        ivSeenIndicator.setColorFilter(ContextCompat.getColor(contextRef.get(),
                                R.color.message_alert_tint));
                    } else {
                        ivSeenIndicator.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.ic_message_delivered));
                        // Clearing the filter matters because a recycled row may still carry the
                        // alert tint.
                        ivSeenIndicator.setColorFilter(null);
                    }
                } else if (message.flags2 == 2) {
                    if (chatItem.cover.revision == 1 && chatItem.cover.path.equals(Engage.myFelixId)) {
                        ivSeenIndicator.setPadding(2, 5, 2, 0);
                        ivSeenIndicator.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.ic_message_alert));
                        ivSeenIndicator.setColorFilter(ContextCompat.getColor(contextRef.get(),
                                R.color.message_alert_tint));
                    } else {
                        ivSeenIndicator.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.ic_message_seen));
                        ivSeenIndicator.setColorFilter(null);
                    }
                } else if (message.flags2 == 1) {
                    ivSeenIndicator.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.ic_message_received));
                    ivSeenIndicator.setColorFilter(null);
                } else {
                    ivSeenIndicator.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.ic_message_sent));
                    ivSeenIndicator.setColorFilter(null);
                }
            } else {
                // Reached when path is null, path is another user's, or type is 1. The indicator
                // stays hidden unless flags2 is 2 or 3, revision is 1 and path is the current
                // user's, and that path test can pass here only for type 1 covers.
                ChatMessage message = (ChatMessage) chatItem.cover;
                if (message.flags2 == 3 || message.flags2 == 2) {
                    if (chatItem.cover.revision == 1 && chatItem.cover.path != null && chatItem.cover.path.equals(Engage.myFelixId)) {
                        ivSeenIndicator.setVisibility(View.VISIBLE);
                        ivSeenIndicator.setPadding(2, 5, 2, 0);
                        ivSeenIndicator.setImageDrawable(ContextCompat.getDrawable(contextRef.get(), R.drawable.ic_message_alert));
                        ivSeenIndicator.setColorFilter(ContextCompat.getColor(contextRef.get(),
                                R.color.message_alert_tint));
                    } else {
                        ivSeenIndicator.setVisibility(View.GONE);
                        ivSeenIndicator.setColorFilter(null);
                    }
                } else {
                    ivSeenIndicator.setVisibility(View.GONE);
                    ivSeenIndicator.setColorFilter(null);
                }
            }
        } else {
            // With no item or no cover, both the preview and the indicator are hidden.
            messageTextView.setVisibility(View.GONE);
            ivSeenIndicator.setVisibility(View.GONE);
        }

        if (chatItem != null) {
            // The folder id is passed to DateTimeUtils.getRelativeOrDate for display; an id of 0
            // hides the time view.
            if (chatItem.getId() != 0L) {
                timestampTextView.setVisibility(View.VISIBLE);
                timestampTextView.setText(DateTimeUtils.getRelativeOrDate(chatItem.getId()));
            } else
                timestampTextView.setVisibility(View.GONE);
        } else
            timestampTextView.setVisibility(View.GONE);

        simpleDraweeView.setVisibility(View.VISIBLE);
        // Photo shape 2 makes the avatar circular. Other values leave the drawee's rounding
        // unchanged, and nothing happens if the hierarchy has no rounding params.
        if (Utility.getPhotoShape(contextRef.get()) == 2) {
            RoundingParams roundingParams = simpleDraweeView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                simpleDraweeView.getHierarchy().setRoundingParams(roundingParams);
            }
        }
        // Any exception while binding the avatar or presence is logged and handled in the catch.
        // getView still returns the row, so one failing item does not stop the list from drawing.
        try {
            // Page rows never show presence. The conversation avatar is the placeholder, and the
            // remote image loads only when expanded is false.
            if (chatItem instanceof PageItem) {
                page = (PageItem) chatItem;
                statusImageView.setVisibility(View.GONE);
                simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation(contextRef.get(), (Folder) page));

                if (!chatItem.expanded) {
                    String photoUrl = page.imageUrl;
                    // Only spaces are escaped before the URL is parsed. Uri.EMPTY clears any image
                    // a recycled row was showing.
                    if (photoUrl != null)
                        simpleDraweeView.setImageURI(Uri.parse((photoUrl.replaceAll(" ", "%20"))));
                    else
                        simpleDraweeView.setImageURI(Uri.EMPTY);
                } else {
                    simpleDraweeView.setImageURI(Uri.EMPTY);
                }
            } else {
                // Any item that is not a PageItem is cast to ThumbnailItem; a folder of another
                // type throws ClassCastException here and lands in the catch.
                ThumbnailItem thumbnail = (ThumbnailItem) chatItem;
                conv = findColleague(chatItem);

                // Expanded rows load no remote image. The contact avatar is used if a colleague
                // was found, otherwise the thumbnail's avatar.
                if (chatItem.expanded) {
                    if (conv != null) {
                        simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), conv));
                        simpleDraweeView.setImageURI(Uri.EMPTY);
                    } else {
                        simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForThumbnail(contextRef.get(), thumbnail));
                        simpleDraweeView.setImageURI(Uri.EMPTY);
                    }
                } else {
                    if (thumbnail.imageUrl != null) {
                        String photoUrl = thumbnail.imageUrl;
                        // With an image URL and no other colleague, the URL loads over the
                        // thumbnail avatar. A colleague whose felixId equals the current user's
                        // gets an empty image, and the placeholder is left as it was.
                        if (conv == null || conv.felixId.equals(Engage.myFelixId)) {
                            if (conv == null) {
                                String groupImageUrl = photoUrl;
                                simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForThumbnail(contextRef.get(), thumbnail));
                                if (groupImageUrl != null)
                                    simpleDraweeView.setImageURI(Uri.parse(groupImageUrl.replaceAll(" ", "%20")));
                                else
                                    simpleDraweeView.setImageURI(Uri.EMPTY);
                            } else {
                                simpleDraweeView.setImageURI(Uri.EMPTY);
                            }
                        } else {
                            // For a chat with another colleague, that colleague's avatar is the
                            // placeholder, and the URL loads unless the colleague is deleted.
                            simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), conv));
                            if (!conv.isDeleted) {
                                if (photoUrl != null)
                                    simpleDraweeView.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                                else
                                    simpleDraweeView.setImageURI(Uri.EMPTY);
                            } else {
                                simpleDraweeView.setImageURI(Uri.EMPTY);
                            }
                        }
                    } else if (chatItem.links != null && !chatItem.links.isEmpty()) {
                        if (conv != null && !conv.felixId.equals(Engage.myFelixId)) {
                            simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), conv));
                            if (!conv.isDeleted) {
                                String photoUrl = thumbnail.imageUrl;
                                if (photoUrl != null)
                                    simpleDraweeView.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                                else
                                    simpleDraweeView.setImageURI(Uri.EMPTY);
                            } else {
                                simpleDraweeView.setImageURI(Uri.EMPTY);
                            }
                        } else {
                            String photoUrl = thumbnail.imageUrl;
                            simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForThumbnail(contextRef.get(), thumbnail));
                            if (photoUrl != null)
                                simpleDraweeView.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                            else
                                simpleDraweeView.setImageURI(Uri.EMPTY);
                        }
                    } else {
                        // With no URL and no links, only the thumbnail avatar is shown.
                        simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForThumbnail(contextRef.get(), thumbnail));
                        simpleDraweeView.setImageURI(Uri.EMPTY);
                    }
                }

                // Presence depends on the viewer's own stored self_presence, which defaults to
                // "Offline". Any other value, compared ignoring case, shows the colleague's
                // presence icon; otherwise the offline icon is shown.
                if (conv != null) {
                    SharedPreferences sharedPreferences = contextRef.get().getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE);
                    String selfPresence = sharedPreferences.getString("self_presence", "Offline");
                    String statusText = conv.statusText;
                    statusImageView.setVisibility(View.VISIBLE);
                    if (!selfPresence.equalsIgnoreCase("Offline")) {
                        statusImageView.setImageResource(UiUtils.getPresenceIconResFromUser(conv));
                        // statusText is dereferenced without a null check, so reaching this line
                        // needs a non-null statusText, or the row lands in the catch. "On mobile"
                        // or "Online on mobile" overrides the icon with the mobile one.
                        if ((statusText.length() != 0 && statusText.equalsIgnoreCase("On mobile")) || statusText.equalsIgnoreCase("Online on mobile")) {
                            statusImageView.setVisibility(View.VISIBLE);
                            statusImageView.setImageResource(R.drawable.ic_presence_mobile);
                            // This writes presenceType 3 onto the colleague object itself, not
                            // just onto the view.
                            conv.presenceType = 3;
                        }
                    } else {
                        statusImageView.setVisibility(View.VISIBLE);
                        statusImageView.setImageResource(R.drawable.ic_presence_offline);
                    }
                } else {
                    statusImageView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // The fallback is a placeholder with no remote image. It uses the contact avatar if a
            // colleague was found before the failure, otherwise the page avatar; if neither was
            // set, the avatar is left as bound before.
            ErrorLogger.logError(e);
            Colleague conversation = conv;
            if (conversation != null) {
                simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), conversation));
                simpleDraweeView.setImageURI(Uri.EMPTY);
            } else if (page != null) {
                simpleDraweeView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation(contextRef.get(), (Folder) page));
                simpleDraweeView.setImageURI(Uri.EMPTY);
            }

        }

        // A new listener is created on each bind and captures the current position, so a recycled
        // row opens the item it now shows.
        v.setOnClickListener(new ChatItemClickListener(this, position));
        return v;
    }

    /**
     * Binds avatar and presence for one folder using the same branches as getView's avatar step,
     * but with early returns for pages. Unlike getView, it sets nothing when a thumbnail has
     * neither an image URL nor links, and it hands presence to setPresenceIcon.
     */
    private void bindPhoto(SimpleDraweeView photoView, Folder folder, ImageView statusView) {
        photoView.setVisibility(View.VISIBLE);
        if (Utility.getPhotoShape(contextRef.get()) == 2) {
            RoundingParams roundingParams = photoView.getHierarchy().getRoundingParams();
            if (roundingParams != null) {
                roundingParams.setRoundAsCircle(true);
                photoView.getHierarchy().setRoundingParams(roundingParams);
            }
        }
        PageItem page = null;
        Colleague colleague = null;
        try {
            if (folder instanceof PageItem) {
                page = (PageItem) folder;
                statusView.setVisibility(View.GONE);
                photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation(contextRef.get(), (Folder) page));
                // Expanded pages return early with only the placeholder and an empty image.
                if (folder.expanded) {
                    photoView.setImageURI(Uri.EMPTY);
                    return;
                }
                String photoUrl = page.imageUrl;
                if (photoUrl != null)
                    photoView.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                else
                    photoView.setImageURI(Uri.EMPTY);
                return;
            }
            ThumbnailItem thumbnail = (ThumbnailItem) folder;
            colleague = findColleague(folder);
            if (thumbnail.expanded) {
                if (colleague != null) {
                    photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), colleague));
                    photoView.setImageURI(Uri.EMPTY);
                } else {
                    photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForThumbnail(contextRef.get(), thumbnail));
                    photoView.setImageURI(Uri.EMPTY);
                }
            } else if (thumbnail.imageUrl != null) {
                String photoUrl = thumbnail.imageUrl;
                // This path loads the URL only if the colleague is not deleted; a colleague
                // matching the current user falls to the last branch, which shows an empty image.
                if (colleague != null && !colleague.felixId.equals(Engage.myFelixId)) {
                    photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), colleague));
                    if (!colleague.isDeleted && photoUrl != null)
                        photoView.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                    else
                        photoView.setImageURI(Uri.EMPTY);
                } else if (colleague == null) {
                    photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForThumbnail(contextRef.get(), thumbnail));
                    if (photoUrl != null)
                        photoView.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                    else
                        photoView.setImageURI(Uri.EMPTY);
                } else {
                    photoView.setImageURI(Uri.EMPTY);
                }
            } else if (folder.links != null && !folder.links.isEmpty()) {
                // imageUrl is null on this path, so each setImageURI below ends in Uri.EMPTY.
                String photoUrl = thumbnail.imageUrl;
                if (colleague != null && !colleague.felixId.equals(Engage.myFelixId)) {
                    photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), colleague));
                    if (!colleague.isDeleted && photoUrl != null)
                        photoView.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                    else
                        photoView.setImageURI(Uri.EMPTY);
                } else {
                    photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForThumbnail(contextRef.get(), thumbnail));
                    if (photoUrl != null)
                        photoView.setImageURI(Uri.parse(photoUrl.replaceAll(" ", "%20")));
                    else
                        photoView.setImageURI(Uri.EMPTY);
                }
            }
            // Presence is set only when a colleague was found. Otherwise statusView keeps its
            // earlier state, apart from pages, which hid it above.
            if (colleague != null)
                setPresenceIcon(colleague, statusView);
        } catch (Exception e) {
            ErrorLogger.logError(e);
            // As in getView, the fallback uses the contact avatar, then the page avatar, with no
            // remote image.
            if (colleague != null) {
                photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(), colleague));
                photoView.setImageURI(Uri.EMPTY);
            } else if (page != null) {
                photoView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForConversation(contextRef.get(), (Folder) page));
                photoView.setImageURI(Uri.EMPTY);
            }
        }
    }

    // Returns the first linked participant other than the current user, refreshed from the colleague cache.
    static Colleague findColleague(Folder folder) {
        Colleague conversation;
        int status;
        conversation = null;

        // A folder with null or empty links yields null; the folder itself must be non-null
        // because links is read from it.
        if (folder.links == null || folder.links.isEmpty())
            return conversation;

        status = 0;
        for (var index = 0; index < folder.links.size(); ++index) {
            var link = folder.links.get(index);
            // Null links and null targets are skipped, and each other target is cast to Colleague.
            // The first one whose felixId differs from myFelixId is chosen: links [self, A, B]
            // give A.
            if (link != null && link.target != null && !((Colleague) link.target).felixId.equals(Engage.myFelixId)) {
                conversation = (Colleague) link.target;
                status = 1;
                break;
            }
        }

        // The linked object is swapped for whatever ColleagueCache returns for its felixId, so
        // callers receive the cache's entry.
        if (conversation != null)
            conversation = ColleagueCache.getInstance().getColleague(conversation.felixId);

        if (conversation == null && status == 2)
            conversation = Engage.pendingIntentData;

        return conversation;
    }

    /**
     * Treats the photo view's tag as the URL already bound to it. A tag equal to the thumbnail's
     * non-null imageUrl returns early. Otherwise an earlier tag resets the view to the contact
     * avatar, the new URL becomes the tag, and deleted colleagues get an initials badge in place
     * of the photo. It returns the colleague's photoDrawable, or null when there is none.
     */
    private Drawable loadColleaguePhoto(Colleague colleague, ThumbnailItem thumbnail, RoundedPhotoView photoView, TextView initialsView) {
        Drawable photo;
        if (colleague.photoDrawable != null) {
            photo = colleague.photoDrawable;
            // A colleague with a ready drawable clears the tag, so the match test below is skipped
            // and the view is rebound.
            photoView.setTag(null);
        } else {
            photo = null;
        }
        String photoUrl = thumbnail.imageUrl;
        if (photoView.getTag() != null) {
            // Same photo already bound to this view
            if (((String) photoView.getTag()).equals(photoUrl) && photoUrl != null) {
                return photo;
            }
            photoView.setImageDrawable(ChatDataManager.avatarForContact(contextRef.get(), colleague));
        }
        photoView.setTag(photoUrl);
        if (colleague.isDeleted) {
            initialsView.setVisibility(View.VISIBLE);
            initialsView.setText(Utility.getInitials(colleague.displayName));
            // The initials background follows the photo shape: 2 is circular, and any other value
            // is square.
            if (Utility.getPhotoShape(contextRef.get()) == 2) {
                initialsView.setBackgroundResource(R.drawable.initials_circle_background);
            } else {
                initialsView.setBackgroundResource(R.drawable.initials_square_background);
            }
            // getBackground is cast to GradientDrawable, so both initials backgrounds must be
            // shape drawables. initialsColor is a color resource id, and 0 keeps the drawable's
            // own color.
            if (colleague.initialsColor != 0) {
                ((GradientDrawable) initialsView.getBackground()).setColor(contextRef.get().getResources().getColor(colleague.initialsColor));
            }
            // Hiding the photo view leaves the initials badge as the only visible avatar.
            photoView.setVisibility(View.GONE);
        }
        return photo;
    }

    private void setPresenceIcon(Colleague colleague, ImageView statusView) {
        // The viewer's self_presence is read from preferences on each call, defaulting to
        // "Offline"; any other value, compared ignoring case, shows the colleague's presence.
        String selfPresence = contextRef.get().getSharedPreferences(PrefKeys.PREFERENCES_NAME, Context.MODE_PRIVATE).getString("self_presence", "Offline");
        String statusText = colleague.statusText;
        statusView.setVisibility(View.VISIBLE);
        if (!selfPresence.equalsIgnoreCase("Offline")) {
            statusView.setImageResource(UiUtils.getPresenceIconResFromUser(colleague));
            // statusText must be non-null here. "On mobile" or "Online on mobile" replaces the
            // icon with the mobile one and writes presenceType 3 onto the colleague object.
            if ((statusText.length() != 0 && statusText.equalsIgnoreCase("On mobile")) || statusText.equalsIgnoreCase("Online on mobile")) {
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.ic_presence_mobile);
                colleague.presenceType = 3;
            }
        } else {
            statusView.setVisibility(View.VISIBLE);
            statusView.setImageResource(R.drawable.ic_presence_offline);
        }
    }

    static Folder getConversation(Colleague conversation) {

        // Looks up the conversation keyed by the colleague's alias; the click listener uses the
        // result only to decide FROM_NOTIFICATION.
        var mConv = ConversationCache.getInstance().getConversation(conversation.alias);

        return mConv;
    }

}
