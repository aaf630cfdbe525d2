package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ToolbarManager;

import java.lang.ref.WeakReference;

import unnamed.ChatDataManager;
import unnamed.Folder;
import unnamed.HttpRequest2;
import unnamed.Response2;

/**
 * Names a new group conversation before it is created. Its extras come from MAConversationScreen:
 * "userIds", "emailIds" and "groupIds" (colon-separated), "totalSize" and the proposed "convName".
 * Once the server has created the conversation it opens, and the screen ends with 1015, which
 * closes MAConversationScreen as well.
 */
public class NameConvScreen extends BaseActivity implements View.OnClickListener {

    /** Request type of RequestUtility.createConversationWithOptions, which carries the group ids. */
    private static final int CREATE_CONVERSATION = 335;

    WeakReference<NameConvScreen> activityRef;
    EditText convNameInput;
    ToolbarManager toolbarHelper;
    private String userIds = "";
    private String emailIds = "";
    private String groupIds = "";
    private int totalSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(this);
        setContentView(ResourceIds.name_conv_screen);
        toolbarHelper = new ToolbarManager(this, (Toolbar) findViewById(ViewIds2.toolbar));
        toolbarHelper.setTitleWithBack(getString(StringIds.name_conversation_title), this, true);
        toolbarHelper.addButton(StringIds.done, getString(StringIds.done), this);

        Bundle extras = getIntent().getExtras();
        convNameInput = (EditText) findViewById(ViewIds2.conv_name_input);
        if (extras != null) {
            userIds = extras.getString("userIds", "");
            emailIds = extras.getString("emailIds", "");
            groupIds = extras.getString("groupIds", "");
            totalSize = extras.getInt("totalSize", 0);
            convNameInput.setText(extras.getString("convName", ""));
            convNameInput.setSelection(convNameInput.getText().length());
        }
        convNameInput.setOnEditorActionListener(new NameConvEditorActionListener(this));
        convNameInput.addTextChangedListener(new NameConvTextWatcher(this));
    }

    /** The toolbar's Done button sends the name, as the keyboard's Done action does. */
    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds2.actionButton) {
            if (convNameInput.getText().toString().trim().length() > 0) {
                populateMessageList();
            } else {
                Utility.showToast(this, getString(StringIds.emptyNameMessage), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Sends the creation of the conversation with the entered name.
     */
    final void populateMessageList() {
        if (!Utility.isNetworkConnected2(getApplicationContext())) {
            Toast.makeText(this, getString(StringIds.no_network_message), Toast.LENGTH_SHORT).show();
            return;
        }
        Utility.hideKeyboard(this);
        showProgressDialog();
        // the selected groups go in the request's group_ids, the name in its name field
        RequestUtility.createConversationWithOptions(this, userIds, emailIds, groupIds, "", "",
                totalSize, convNameInput.getText().toString().trim(), "", "", ChatDataManager.engageComm);
    }

    @Override
    public Response2 handleServerResponse(HttpRequest2 request) {
        Response2 response = super.handleServerResponse(request);
        if (request.requestType == CREATE_CONVERSATION) {
            uiHandler.sendMessage(uiHandler.obtainMessage(1, CREATE_CONVERSATION, request.tag instanceof Folder ? 3 : 4, request.tag));
        }
        return response;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1 && msg.arg1 == CREATE_CONVERSATION) {
            hideProgressDialog();
            if (msg.arg2 == 3) {
                Intent chat = new Intent(this, MAComposeScreen.class);
                chat.putExtra("conv_id", ((Folder) msg.obj).id);
                chat.putExtra("SCROLL_TO_END", true);
                isNavigatingAway = true;
                startActivity(chat);
                setResult(1015);
                finish();
            } else {
                Toast.makeText(this, getString(StringIds.error_message), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        super.handleMessage(msg);
    }
}
