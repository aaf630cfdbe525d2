/*
 * Opens a message's link with ACTION_VIEW through the adapter's context. It first unescapes
 * item.toString() and appends &request_token= with Engage.requestToken.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ms.engage.Engage;
import com.ms.engage.utils.Utility;

import unnamed.ChatMessage;

/**
 * The type Share item click listener.
 *
 */
final class ShareItemClickListener implements View.OnClickListener{
	final ChatMessageAdapter2 adapter;
	final ChatMessage item;
	
	ShareItemClickListener(ChatMessageAdapter2 adapter, ChatMessage item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public final void onClick(View v) {
		// The appended part starts with &, so the message text must already carry a query string
		// for the result to stay a valid URL.
		String url = Utility.unescapeHtml2(item.toString()) + "&request_token=" + Engage.requestToken;
		String tag = ChatMessageAdapter2.TAG;
		Uri webpage = Uri.parse(url);
	    Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
	    adapter.context.startActivity(intent);			
	}	
}
