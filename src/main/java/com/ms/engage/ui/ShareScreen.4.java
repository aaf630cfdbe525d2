package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.MentionMultiAutoCompleteTextView;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Vector;
import unnamed.ChatDataManager;
import unnamed.ChatThread;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.ItemPickerListener;
import unnamed.LabelStrings;
import unnamed.MapReadyListener;
import unnamed.Message2;
import unnamed.MessageItem;
import unnamed.PageItem;
import unnamed.UpdateCallback;

/**
 * Screen that switches between several composing states: recipient picking, composing a post,
 * comment or message, list messaging, and project linking. Each show* method hides the panels it
 * does not use before showing its own, so any state can follow any other.
 */
@SuppressLint("ResourceAsColor")
public class ShareScreen extends EngageBaseActivity implements View.OnClickListener, UpdateCallback, MapReadyListener, ItemPickerListener {
    private MessageItem feed;
    private Message2 comment;
    private Message2 pendingComment;
    private MessageItem draft;
    private Colleague currentFeed;

    // Layout containers
    private LinearLayout contentLayout;
    LinearLayout inviteLayout;
    LinearLayout optionsLayout;
    private LinearLayout bottomLayout;
    RelativeLayout bottomBar;
    LinearLayout contentLayout2;
    private LinearLayout addButtonLayout;
    private LinearLayout attachmentLayout;
    LinearLayout attachmentContainer;
    private RelativeLayout rootLayout;
    Dialog dialog;
    private AlertDialog alertDialog;
    MentionMultiAutoCompleteTextView composeView;
    TextView audienceText;
    TextView actionLabel;

    // State
    String filterString;
    String conversationId;
    /**
     * -1 means no project row is chosen. The project-filter paths set it to 0 when a filter value
     * other than "-1" is passed in.
     */
    int selectedIndex = -1;
    private int requestCode;
    private Bundle extras;
    String pendingText = null;
    private String feedId = "";
    private TextView headerTitle;
    static String discardTag;
    /**
     * Receives the thread's contacts in showListSelection. addAll is used there, so contacts
     * already present are added again.
     */
    private final Vector<Colleague> attachedItems = new Vector<>();
    private ArrayList<Colleague> selectedRecipients;
    boolean dirty = false;
    MentionListAdapter adapter;
    boolean allowMention;
    boolean isEditing = false;
    ArrayList<String> selectedIds = new ArrayList<>();
    private ArrayList<String> pendingPaths;
    // Weak activity reference
    WeakReference<ShareScreen> activityRef;

    /**
     * Puts the screen into recipient-picking mode. When s is non-null, it also pre-selects that
     * colleague.
     */
    private void onPlaybackAction(final String s) {

        // Reset first so that, when s is null, no recipient from an earlier state stays in
        // currentFeed.
        currentFeed = null;

        setupToolbar(getString(StringIds.titleRecipientPicker), false);
        contentLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        attachmentContainer.setVisibility(View.GONE);

        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);
        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        composeView.setTag(StringIds.tagRecipientPicker);

        setSendOptionVisible(false);

        headerTitle.setText(getString(StringIds.labelRecipients) + " " + LabelStrings.colleagueSingular);
        addButtonLayout.setVisibility(View.VISIBLE);
        // The activity implements View.OnClickListener, so taps on the add button reach its own
        // onClick.
        addButtonLayout.setOnClickListener(activityRef.get());
        if (s != null) {
            loadRecipient(s);
            // Adds the colleague only if no selected recipient has the same jid. containsRecipient
            // reads item.jid, so currentFeed must be non-null here.
            if (!containsRecipient(currentFeed)) {
                selectedRecipients.add(currentFeed);
            }
        } else {
            composeView.setHint(String.format(getString(StringIds.hintAddRecipient) + LabelStrings.colleagueSingular));
        }

        // A saved draft replaces the compose text only when it is non-empty.
        if (draft != null && draft.text != null && draft.text.length() > 0) {
            composeView.setText(draft.text);
        }
        if (adapter != null)
            adapter.setMentionEnabled(true);
        composeView.setAdapter(adapter);
    }

    /**
     * Header text for the picked recipients. For example, count 1 shows that colleague's label,
     * count 3 shows labelSelectedCount filled with "3", and count 0 falls back to the plural
     * "Recipients" label.
     */
    private void showSelectedCount(final ArrayList<Colleague> list, final int count) {
        if (count > 0) {
            if (count == 1) {
                // An empty displayLabel shows labelNone rather than a blank header.
                headerTitle.setText(list.get(0).displayLabel.isEmpty() ? getString(StringIds.labelNone) : list.get(0).displayLabel);
            } else {
                headerTitle.setText(String.format(getString(StringIds.labelSelectedCount), String.valueOf(count)));
            }
        } else {
            headerTitle.setText(getString(StringIds.labelRecipients) + " " + LabelStrings.colleaguePlural);
        }
    }

    /**
     * Same header rules as showSelectedCount, but resolved from colleague ids through the cache.
     */
    private void updateRecipientLabel(final ArrayList<String> ids) {
        if (ids.size() > 0) {
            if (ids.size() == 1) {
                String coId = ids.get(0);

                // Result of getInstance is not used; the lookup below is static.
                ColleagueCache.getInstance();
                Colleague co = ColleagueCache.getColleague(coId);
                // An id the cache does not know leaves the header text unchanged.
                if (co != null) {
                    headerTitle.setText(co.displayLabel);
                }
            } else {
                headerTitle.setText(String.format(getString(StringIds.labelSelectedCount), String.valueOf(ids.size())));
            }
        } else {
            headerTitle.setText(getString(StringIds.labelRecipients) + " " + LabelStrings.colleaguePlural);
        }

        // Messages are checked for appending only in the group filter and only while the screen is
        // not dirty.
        if (filterString != null && filterString.equals(getString(StringIds.titleGroup)) && !dirty) {
            checkAppendMessages(ids);
        }
    }

    /**
     * Recipients are matched by jid, not by object identity. A null or empty list always gives
     * false.
     */
    private boolean containsRecipient(final Colleague item) {
        if (selectedRecipients != null) {
            if (selectedRecipients.isEmpty()) {
                return false;
            }

            int size = selectedRecipients.size();
            for (int i = 0; i < size; i++) {
                if (item.jid.equals(selectedRecipients.get(i).jid)) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * Both branches set the same hint. Only the header differs: the colleague's label when found,
     * otherwise the generic singular label.
     */
    private void loadRecipient(final String colleagueId) {
        ColleagueCache.getInstance();
        currentFeed = ColleagueCache.getColleague(colleagueId);

        if (currentFeed != null) {
            headerTitle.setText(currentFeed.displayLabel);
            composeView.setHint(String.format(getString(StringIds.hintAddRecipient), LabelStrings.colleagueSingular));
        } else {
            headerTitle.setText(getString(StringIds.labelRecipients) + " " + LabelStrings.colleagueSingular);
            composeView.setHint(String.format(getString(StringIds.hintAddRecipient), LabelStrings.colleagueSingular));
        }
    }


    /**
     * The picker opens only once the cache holds a colleague list. Otherwise a toast is shown
     * instead.
     */
    private void openCoworkerPicker() {
        ColleagueCache.getInstance();
        if (ColleagueCache.allColleagues != null) {

            coworkerPickerOpen = true;
            Intent intent = new Intent(getApplicationContext(), AddCoworkerScreen.class);
            intent.putExtra("action", 0);
            intent.putExtra("list_type", 3);
            // The ids chosen so far go to the picker with the request.
            intent.putStringArrayListExtra("colleague_id_list", getSelectedIds());
            // The picker's result comes back tagged with request code 203.
            startActivityForResult(intent, 203);
        } else {
            Toast.makeText(getApplicationContext(), getString(StringIds.toastNoContacts), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Compose state. The branch taken below depends on which of feed, comment and the "fromReader"
     * extra are set.
     */
    private void showComposeScreen(final String text) {

        setupToolbar(getString(StringIds.titleCompose), false);

        contentLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);
        attachmentContainer.setVisibility(View.GONE);
        addButtonLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        // The primary panel is shown only when the launching intent carried a "docId".
        if (extras.getString("docId") != null) {
            showPrimaryPanel();
        }

        // The audience note is shown only when online and mentions are allowed. Every other case
        // hides the bottom bar.
        if (!Engage.offlineMode && allowMention) {
            // A null audienceType is treated the same as "DEFAULT".
            if (feed != null && feed.showAudienceNote && (feed.audienceType == null || feed.audienceType.equals("DEFAULT"))) {
                bottomBar.setVisibility(View.VISIBLE);
                findViewById(ViewIds2.audienceNoteView).setVisibility(View.GONE);
                String overall = getString(StringIds.defaultAudienceName);
                // A null or empty audience name falls back to the default audience name.
                String audience = (feed != null && feed.audienceName != null && !feed.audienceName.isEmpty()) ? feed.audienceName : overall;
                TextView noteText = (TextView) bottomBar.findViewById(ViewIds2.audienceNoteText);
                noteText.setText(String.format(getString(StringIds.audienceHintFormat), audience));
            } else {
                ConversationCache2.getInstance();
                // Looked up among known conversations first, then among pending ones.
                PageItem conv = ConversationCache2.findConversation(conversationId);
                if (conv == null) {
                    conv = ConversationCache2.getPendingById(conversationId);
                }

                // Read-only conversations show the audience note, labelled with the conversation
                // name or the default name.
                if (conv != null && conv.isReadOnly) {
                    bottomBar.setVisibility(View.VISIBLE);
                    findViewById(ViewIds2.audienceNoteView).setVisibility(View.GONE);
                    String overall = getString(StringIds.defaultAudienceName);
                    String audience = (conv.displayLabel != null && !conv.displayLabel.isEmpty()) ? conv.displayLabel : overall;
                    TextView noteText = (TextView) bottomBar.findViewById(ViewIds2.audienceNoteText);
                    noteText.setText(String.format(getString(StringIds.audienceHintFormat), audience));
                } else {
                    bottomBar.setVisibility(View.GONE);
                }
            }
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);

        composeView.setTag(StringIds.tagCompose);
        inviteLayout.setTag(StringIds.tagCompose);

        // Order matters: a fresh post with no feed, comment or reader origin comes first. Next is
        // a comment, and only then a feed-based compose.
        if (feed == null && !extras.getBoolean("fromReader") && comment == null) {
            if (text != null && text.length() > 0) {
                composeView.setText(text);
                // Puts the cursor after the restored text.
                composeView.setSelection(text.length());
                Utility.applyMentionLinks(composeView, (Activity) activityRef.get(), true, false);
            } else {
                composeView.setHint(StringIds.hintCompose);
            }
        } else if (comment != null) {

            if (text != null && text.length() > 0) {
                composeView.setText(text);
                composeView.setSelection(text.length());
                Utility.applyMentionLinks(composeView, (Activity) activityRef.get(), true, false);
            } else {
                composeView.setHint(StringIds.hintMessage);
            }

            setupToolbar(getString(StringIds.titleNewMessage), false);

            composeView.setTag(StringIds.tagNewMessage);
            inviteLayout.setTag(StringIds.tagNewMessage);
            findViewById(ViewIds2.pendingView).setVisibility(View.GONE);

            showPrimaryPanel();
            findViewById(ViewIds2.noticeView).setVisibility(View.VISIBLE);

        } else {
            // feed is non-null here, but feedType must also be non-null for this check.
            if (feed != null && feed.feedType.equals("Q")) {

                setupToolbar(getString(StringIds.titleQuestion), false);

                composeView.setTag(StringIds.tagQuestion);
                inviteLayout.setTag(StringIds.tagQuestion);
                if (text != null && text.length() > 0) {

                    composeView.setText(text);
                } else {
                    composeView.setHint(StringIds.hintQuestion);
                }

            } else if (feed != null && feed instanceof ChatThread) {
                if (text != null && text.length() > 0) {
                    composeView.setText(text);
                    composeView.setSelection(text.length());
                } else {
                    composeView.setHint(StringIds.hintMessage);
                }

            } else {
                if (text != null && text.length() > 0) {
                    composeView.setText(text);
                    composeView.setSelection(text.length());
                    Utility.applyMentionLinks(composeView, (Activity) activityRef.get(), true, false);
                } else {
                    composeView.setHint(StringIds.hintCompose);
                }
            }

            // pendingComment is inserted into the feed's own comment list, so the feed now holds
            // it.
            if (feed != null) {
                // NTO organisations show the newest comment first, after an expanded first one
                if (Engage.orgType.equalsIgnoreCase("NTO")) {
                    // An empty list takes the pending comment at index 0, since add(1, ...) on an
                    // empty list would throw.
                    if (!feed.comments.isEmpty() && feed.comments.get(0).isExpanded) {
                        feed.comments.add(1, pendingComment);
                    } else {
                        feed.comments.add(0, pendingComment);
                    }
                } else {
                    feed.comments.add(pendingComment);
                }
                feedId = feed.itemId;
            }
        }

        // Reader-origin composes also register the pending comment with the chat sorter.
        if (extras.getBoolean("fromReader")) {
            ChatDataManager.chatSorter.add(pendingComment);
        }

        if (adapter != null)
            adapter.setMentionEnabled(true);
        composeView.setAdapter(adapter);
    }

    /**
     * List-message state. It uses feed as a ChatThread, so feed must be a non-null ChatThread when
     * this runs.
     */
    private void showListSelection(final ArrayList<String> listItems, final String text) {

        currentFeed = null;
        // Cleared before the screen is rebuilt for the new list.
        ChatDataManager.textMapA.clear();

        setupToolbar(getString(StringIds.titleNewMessage), false);

        contentLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        inviteLayout.setVisibility(View.GONE);

        attachmentContainer.setVisibility(View.GONE);
        setSendOptionVisible(false);

        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);
        if (text != null && text.length() > 0) {
            composeView.setText(text);
            composeView.setSelection(text.length());
        } else {
            composeView.setHint(StringIds.hintMessage);
        }

        composeView.setTag(StringIds.tagListCompose);
        inviteLayout.setTag(StringIds.tagListCompose);

        // Only request code 229 offers adding recipients. Other codes hide the add button.
        if (requestCode == 229) {
            addButtonLayout.setVisibility(View.VISIBLE);
            addButtonLayout.setOnClickListener(activityRef.get());
            if (listItems != null) {
                // A separate copy is kept, so later changes to listItems do not reach
                // pendingPaths.
                pendingPaths = new ArrayList<String>();
                pendingPaths.addAll(listItems);
                updateRecipientLabel(listItems);
            } else {
                // A null list still gets a header, the "no recipients" label.
                headerTitle.setText(getString(StringIds.labelNoRecipients) + " " + LabelStrings.colleaguePlural);
            }

            findViewById(ViewIds2.contentDivider).setVisibility(View.GONE);
        } else {
            addButtonLayout.setVisibility(View.GONE);
        }


        // Unlike showComposeScreen, NTO always inserts at index 0 here, with no check for an
        // expanded first comment.
        if (Engage.orgType.equalsIgnoreCase("NTO")) {
            feed.comments.add(0, pendingComment);
        } else {
            feed.comments.add(pendingComment);
        }
        feedId = feed.itemId;

        if (((ChatThread) feed).contacts != null && ((ChatThread) feed).contacts.size() > 0) {
            // Appends the thread's contacts to attachedItems without removing earlier entries.
            attachedItems.addAll(((ChatThread) feed).contacts);
        }

        if (adapter != null)
            adapter.setMentionEnabled(true);
        composeView.setAdapter(adapter);
    }

    /**
     * Project-link state. filterValue null means no filter, "-1" means a filter with nothing
     * chosen yet, and any other value is the project to select.
     */
    private void showGroupState(final String filterValue) {

        setupToolbar(getString(StringIds.titleLinkPrompt), true);

        addButtonLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);

        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        setSendOptionVisible(false);

        bottomLayout.setVisibility(View.GONE);
        attachmentContainer.setVisibility(View.VISIBLE);
        findViewById(ViewIds2.extraRowView).setVisibility(View.GONE);
        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);

        composeView.setHint(getString(StringIds.hintSearch));
        composeView.setTag(StringIds.titleLinkPrompt);

        if (filterValue != null) {
            // With "-1" and either offline mode or app type 7, the picker opens at once with code
            // 100 and the attachment container is hidden.
            if (filterValue.equals("-1")) {

                inviteLayout.setVisibility(View.VISIBLE);

                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);

                audienceText.setTag(StringIds.tagLinkCard);

                actionLabel.setTag(StringIds.tagLinkCard);
                actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));

                // The other "-1" case leaves the attachment container visible for the user to pick
                // from.
                if (Engage.offlineMode || EngageApp.loadAppType() == 7) {
                    attachmentContainer.setVisibility(View.GONE);

                    openProjectPicker(100);
                }

                if (adapter != null)
                    adapter.setMentionEnabled(true);
            } else {

                // A concrete filter value marks the first row as selected before selectProject
                // runs.
                selectedIndex = 0;
                if (Engage.offlineMode || EngageApp.loadAppType() == 7) {
                    attachmentContainer.setVisibility(View.GONE);
                    actionLabel.setTag(StringIds.tagLinkCard);
                } else {
                    actionLabel.setTag(StringIds.tagLinkCard);
                    actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                }

                inviteLayout.setVisibility(View.VISIBLE);
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));

                selectProject(filterValue);

                audienceText.setTag(StringIds.tagLinkCard);

                if (adapter != null)
                    adapter.setMentionEnabled(true);
            }
        } else {
            // With no filter, offline mode forces the picker. Online mode hides the invite row.
            if (Engage.offlineMode) {

                attachmentContainer.setVisibility(View.GONE);

                inviteLayout.setVisibility(View.VISIBLE);

                audienceText.setTag(StringIds.tagLinkCard);
                actionLabel.setTag(StringIds.tagLinkCard);

                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));
                actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));

                openProjectPicker(100);

                inviteLayout.setVisibility(View.VISIBLE);

                if (adapter != null)
                    adapter.setMentionEnabled(true);

            } else {

                actionLabel.setTag(StringIds.labelDefaultAction);
                actionLabel.setText(StringIds.labelDefaultAction);
                inviteLayout.setVisibility(View.GONE);

                // Mentions are turned off only in the online, unfiltered state.
                if (adapter != null)
                    adapter.setMentionEnabled(false);
            }
        }

        // A non-empty draft overrides the search hint text set above.
        if (draft != null && draft.text != null && draft.text.length() > 0) {
            composeView.setText(draft.text);
        }
        composeView.setAdapter(adapter);

    }

    /**
     * Same flow as showGroupState, but with a caller-given title and a different compose tag and
     * hints.
     */
    private void showStateWithHint(final String title, final String filterValue) {

        setupToolbar(title, true);

        addButtonLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        optionsLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        attachmentLayout.setVisibility(View.GONE);
        contentLayout2.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);

        setSendOptionVisible(false);

        findViewById(ViewIds2.dividerView).setVisibility(View.GONE);

        attachmentContainer.setVisibility(View.VISIBLE);
        findViewById(ViewIds2.emptyStateView).setVisibility(View.VISIBLE);
        findViewById(ViewIds2.progressView).setVisibility(View.GONE);
        findViewById(ViewIds2.extraRowView).setVisibility(View.GONE);

        composeView.setTag(StringIds.tagBaseCompose);
        composeView.setHint(LabelStrings.statusPrompt);

        if (filterValue != null) {
            if (filterValue.equals("-1")) {

                inviteLayout.setVisibility(View.VISIBLE);

                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);

                audienceText.setTag(StringIds.tagLinkCard);

                actionLabel.setTag(StringIds.tagLinkCard);
                actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));
                // The hint is hintPrefixInput, a space, and the member suffix in lower case.
                composeView.setHint(getString(StringIds.hintPrefixInput) + " " + getString(StringIds.labelMemberSuffix).toLowerCase());

                if (Engage.offlineMode || EngageApp.loadAppType() == 7) {
                    attachmentContainer.setVisibility(View.GONE);
                    openProjectPicker(100);
                }

                if (adapter != null)
                    adapter.setMentionEnabled(true);
            } else {

                selectedIndex = 0;
                if (Engage.offlineMode || EngageApp.loadAppType() == 7) {
                    attachmentContainer.setVisibility(View.GONE);
                    actionLabel.setTag(StringIds.tagLinkCard);
                } else {
                    actionLabel.setTag(StringIds.tagLinkCard);
                    actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                }

                inviteLayout.setVisibility(View.VISIBLE);
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));
                composeView.setHint(getString(StringIds.hintPrefixInput) + " " + getString(StringIds.labelMemberSuffix).toLowerCase());

                selectProject(filterValue);

                audienceText.setTag(StringIds.tagLinkCard);

                if (adapter != null)
                    adapter.setMentionEnabled(true);
            }
        } else {
            if (Engage.offlineMode) {

                attachmentContainer.setVisibility(View.GONE);

                inviteLayout.setVisibility(View.VISIBLE);

                audienceText.setTag(StringIds.tagLinkCard);
                actionLabel.setTag(StringIds.tagLinkCard);

                optionsLayout.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
                actionLabel.setText(getString(StringIds.labelAddPrefix) + " " + getString(StringIds.labelMemberSuffix));
                audienceText.setText(getString(StringIds.labelRecipients) + " " + getString(StringIds.labelMemberSuffix));
                composeView.setHint(getString(StringIds.hintPrefixInput) + " " + getString(StringIds.labelMemberSuffix).toLowerCase());

                openProjectPicker(100);

                inviteLayout.setVisibility(View.VISIBLE);

                if (adapter != null)
                    adapter.setMentionEnabled(true);

            } else {

                actionLabel.setTag(StringIds.labelDefaultAction);
                actionLabel.setText(StringIds.labelDefaultAction);
                inviteLayout.setVisibility(View.GONE);

                if (adapter != null)
                    adapter.setMentionEnabled(false);
            }
        }

        if (draft != null && draft.text != null && draft.text.length() > 0) {
            composeView.setText(draft.text);
        }
        composeView.setAdapter(adapter);

    }

}
