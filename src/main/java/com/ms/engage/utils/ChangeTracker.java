/*
 * Records edits made in a chat input box. A ChangeTrackerWatcher registered on the EditText fills
 * the change fields and changeset, sets state, and then calls dispatchChange. dispatchChange logs
 * every changeset entry and, when a recipient is set, derives the chat state text from state. The
 * fields are package-visible so that the watcher can write them directly.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.ms.engage.Engage;

import java.lang.ref.SoftReference;

import unnamed.ChatMessage;
import unnamed.Conversation;

public final class ChangeTracker
{
	// chat state code; 10001 means the user is composing
	int state = 10003;
	String changeType = "";
	/**
	 * Starts at -1 so that the first recorded change gets revision 0.
	 */
	int revision = -1;
	String changedText = "";
	int rangeStart = -1;
	int rangeEnd = -1;
	private EditText editText;
	private TextWatcher watcher = new ChangeTrackerWatcher(this);
	public String[] changeset;
	Conversation recipient;
	SoftReference<Context> contextRef;
	
	/**
	 * Hooks this tracker's watcher onto the box and holds the context only through a soft
	 * reference.
	 */
	private void attach(EditText editText, Context context, Conversation recipient)
	{
		editText.addTextChangedListener(this.watcher);
		this.editText = editText;
		this.contextRef = new SoftReference<>(context);
		this.recipient = recipient;
	}
	
	void dispatchChange()
	{
		if ((this.changeset != null) && (this.changeset.length > 0))
		{
			String[] changes = this.changeset;
			
			int index = -1;
			
			for (String changed : changes)
			{
				index++;
				Log.wtf("MainActivity", "data at " + index + " is " + changed);
			}
		}
		if (this.recipient != null)
		{
			if (!Utility.isAirplaneModeOn(this.contextRef.get())) {
				Utility.isNetworkConnected2(this.contextRef.get());
			}
			new ChatMessage(Engage.attachUrl, System.currentTimeMillis() + "", new byte[0], (byte)3, (byte)1, System.currentTimeMillis(), Engage.TAG2);
			// Only 10001 maps to composing; any other value, including the initial 10003, reads as
			// inactive.
			String state = this.state == 10001 ? "composing" : "inactive";
			String[] data = { Engage.attachId, this.recipient.name, Engage.attachUrl, "chat", Engage.TAG2, "1", state };
		}
	}
	
	/**
	 * Restores the per-change fields to their starting values; state and changeset keep their last
	 * values.
	 */
	private void reset()
	{
		this.changeType = "";
		this.revision = -1;
		this.changedText = "";
		this.rangeStart = -1;
		this.rangeEnd = -1;
	}
}
