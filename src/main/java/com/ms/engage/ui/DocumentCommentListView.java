package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.style.URLSpan;
import android.text.Spanned;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.ms.engage.Engage;
import com.ms.engage.R;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.Message2;

/**
 * Comments of a document. Its extras: "docId" (the document), "feedId" (the document's feed, which
 * the comments are posted to) and "title". A long press on a comment offers its actions: like,
 * who liked it, open its links, share and delete. Closing returns the number of comments.
 */
public class DocumentCommentListView extends BaseActivity implements View.OnClickListener, AdapterView.OnItemLongClickListener {

    WeakReference<DocumentCommentListView> activityRef;
    EditText commentInput;
    View sendButton;
    /** Set once the user acts on the comments, so the caller refreshes the document. */
    boolean editing;
    Message2 selectedComment;
    private final ArrayList<Message2> comments = new ArrayList<>();
    private ArrayAdapter<CharSequence> listAdapter;
    private ArrayList<String> links = new ArrayList<>();
    private String docId = "";
    private String feedId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        setContentView(ResourceIds.document_comment_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            docId = extras.getString("docId", "");
            feedId = extras.getString("feedId", "");
            setTitle(extras.getString("title", ""));
        }
        ListView list = (ListView) findViewById(ViewIds2.comment_list);
        listAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<CharSequence>());
        list.setAdapter(listAdapter);
        list.setOnItemLongClickListener(this);
        commentInput = (EditText) findViewById(ViewIds2.comment_input);
        sendButton = findViewById(ViewIds2.send_button);
        sendButton.setEnabled(false);
        commentInput.addTextChangedListener(new DocumentCommentTextWatcher(this));
        commentInput.setOnFocusChangeListener(new DocumentCommentFocusListener(this));
        commentInput.setOnTouchListener(new DocumentCommentTouchListener(this));
        findViewById(ViewIds2.close_button).setOnClickListener(new DocumentCommentCloseListener(this));
    }

    private void showComments() {
        listAdapter.clear();
        for (Message2 comment : comments) {
            listAdapter.add(Html.fromHtml("<b>" + comment.feedId + "</b> " + comment.messageText));
        }
        listAdapter.notifyDataSetChanged();
    }

    /**
     * The send button posts the typed comment; it shows at once while the request runs.
     */
    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String text = commentInput.getText().toString().trim();
            if (!Utility.isNetworkAvailable(this)) {
                Toast.makeText(this, getString(StringIds.no_network_message), Toast.LENGTH_SHORT).show();
                return;
            }
            Message2 comment = new Message2("", text, Engage.userName, docId, "" + System.currentTimeMillis(), Engage.userId);
            comments.add(comment);
            showComments();
            RequestUtility.postComment(docId, text, feedId, comment, this);
            commentInput.setText("");
            editing = true;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        selectedComment = comments.get(position);
        ArrayList<String> choices = new ArrayList<>();
        choices.add(getString(R.string.bmv));
        choices.add(getString(R.string.bmy));
        if (!findLinks(selectedComment).isEmpty()) {
            choices.add(getString(R.string.bAZ));
        }
        choices.add(getString(R.string.bAY));
        if (Engage.userId.equals(selectedComment.senderName)) {
            choices.add(getString(R.string.bny));
        }
        final String[] items = choices.toArray(new String[0]);
        new AlertDialog.Builder(this).setItems(items, new DocumentCommentActionListener(this, items, selectedComment)).show();
        return true;
    }

    private ArrayList<String> findLinks(Message2 comment) {
        links = new ArrayList<>();
        Spanned text = Html.fromHtml(comment.messageText);
        for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
            links.add(span.getURL());
        }
        return links;
    }

    /**
     * Touching or focusing the input hides what covers it: the list scrolls to the newest comment.
     */
    final void setupPopup() {
        ListView list = (ListView) findViewById(ViewIds2.comment_list);
        if (list.getCount() > 0) {
            list.setSelection(list.getCount() - 1);
        }
    }

    final void likeComment(Message2 comment) {
        RequestUtility.likeComment(comment, this);
    }

    final void showLikeMembers(Message2 comment) {
        Intent intent = new Intent(this, LikeMembersListView.class);
        intent.putExtra("docId", docId);
        intent.putExtra("commentId", comment.id);
        isNavigatingAway = true;
        startActivity(intent);
    }

    /**
     * One link opens directly; more offer a choice.
     */
    final void openLinks() {
        if (links.size() == 1) {
            onDataChanged(0);
        } else if (links.size() > 1) {
            new AlertDialog.Builder(this).setItems(links.toArray(new CharSequence[0]),
                    new DocumentCommentChoiceListener(this)).show();
        }
    }

    /** Opens the chosen link of the selected comment. */
    final void onDataChanged(int index) {
        isNavigatingAway = true;
        Utility.openUrl(this, links.get(index));
    }

    final void shareComment(Message2 comment) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(comment.messageText).toString());
        isNavigatingAway = true;
        startActivity(Intent.createChooser(share, getString(StringIds.share)));
    }

    final void confirmDelete(final Message2 comment) {
        new AlertDialog.Builder(this).setMessage(R.string.bny)
                .setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        deleteComment(comment);
                    }
                }).setNegativeButton(android.R.string.cancel, null).show();
    }

    final void deleteComment(Message2 comment) {
        RequestUtility.deleteComment(comment, this, String.valueOf(comments.indexOf(comment)));
        comments.remove(comment);
        showComments();
        editing = true;
    }

    /** The caller learns whether the comments changed and how many there are. */
    final void finishWithResult() {
        Intent data = new Intent();
        data.putExtra("commentCount", comments.size());
        data.putExtra("edited", editing);
        setResult(RESULT_OK, data);
        isNavigatingAway = true;
    }
}
