/*
 * Turns TextWatcher callbacks into changeset records on a ChangeTracker. Growth in length is
 * recorded after the edit as type a, from the new text; shrinkage is recorded before the edit as
 * type d, from the text about to go. Each record bumps the revision and stores type, revision,
 * text, start and end as strings in changeset. It then marks the state as composing and calls
 * dispatchChange. A replacement that keeps the same length records nothing.
 */
package com.ms.engage.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

final class ChangeTrackerWatcher
		implements TextWatcher
{
	final ChangeTracker tracker;
	
	ChangeTrackerWatcher(ChangeTracker tracker)
	{
		this.tracker = tracker;
	}
	
	@Override
	public final void onTextChanged(CharSequence addedChar, int position, int lengthBefore, int lengthAfter)
	{
		// A deletion was already recorded in beforeTextChanged for this edit. Clearing the type
		// here stops that edit from also being read as an insertion, and it lets the next bulk
		// deletion record again.
		if (this.tracker.changeType.equals("d"))
		{
			this.tracker.changeType = "";
		}
		else if (lengthBefore < lengthAfter) {
			// Exactly one char more, e.g. typing x at index 5 (position 5, 0 before, 1 after):
			// start 5, end 6, and the text is the char at 5. When a replacement grows by one,
			// start skips the replaced chars, so only the last new char is kept.
			if (lengthAfter - lengthBefore == 1)
			{
				this.tracker.rangeStart = (lengthBefore + position);
				this.tracker.rangeEnd = (position + lengthAfter);
				this.tracker.changedText = addedChar.subSequence(this.tracker.rangeStart, this.tracker.rangeEnd).toString();
				
				this.tracker.changeType = "a";
				this.tracker.revision += 1;
				
				Log.wtf("onTextChanged Single", "type: " + this.tracker.changeType + " rev: " + this.tracker.revision + " changeset: " + this.tracker.changedText + " from: " + this.tracker.rangeStart + " to: " + this.tracker.rangeEnd);
				this.tracker.changeset = new String[] { this.tracker.changeType, String.valueOf(this.tracker.revision), this.tracker.changedText, String.valueOf(this.tracker.rangeStart), String.valueOf(this.tracker.rangeEnd) };
				this.tracker.state = 10001;
				this.tracker.dispatchChange();
			}
			else
			{
				// A bulk insert covers the whole new span: pasting abc at 2 gives start 2, end 5,
				// text abc.
				this.tracker.rangeStart = position;
				this.tracker.rangeEnd = (position + lengthAfter);
				this.tracker.changedText = addedChar.subSequence(this.tracker.rangeStart, this.tracker.rangeEnd).toString();
				
				this.tracker.changeType = "a";
				this.tracker.revision += 1;
				
				Log.wtf("onTextChanged Bulk", "type: " + this.tracker.changeType + " rev: " + this.tracker.revision + " changeset: " + this.tracker.changedText + " from: " + this.tracker.rangeStart + " to: " + this.tracker.rangeEnd);
				
				this.tracker.changeset = new String[] { this.tracker.changeType, String.valueOf(this.tracker.revision), this.tracker.changedText, String.valueOf(this.tracker.rangeStart), String.valueOf(this.tracker.rangeEnd) };
				this.tracker.state = 10001;
				this.tracker.dispatchChange();
			}
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence removedChar, int position, int lengthBefore, int lengthAfter)
	{
		if (lengthAfter < lengthBefore)
		{
			Log.wtf("beforeTextChanged", "count: " + lengthBefore);
			// One char removed, e.g. backspace over index 4: end holds the lower index 4 and start
			// the higher 5, so for deletions the two are stored swapped, and the text is the char
			// at 4.
			if (lengthBefore - lengthAfter == 1)
			{
				this.tracker.rangeEnd = (lengthAfter + position);
				this.tracker.rangeStart = (position + lengthBefore);
				this.tracker.changedText = removedChar.subSequence(this.tracker.rangeEnd, this.tracker.rangeStart).toString();
				
				this.tracker.changeType = "d";
				this.tracker.revision += 1;
				
				Log.wtf("beforeTextChanged Single", "type: " + this.tracker.changeType + " rev: " + this.tracker.revision + " changeset: " + this.tracker.changedText + " from: " + this.tracker.rangeStart + " to: " + this.tracker.rangeEnd);
				
				this.tracker.changeset = new String[] { this.tracker.changeType, String.valueOf(this.tracker.revision), this.tracker.changedText, String.valueOf(this.tracker.rangeStart), String.valueOf(this.tracker.rangeEnd) };
				this.tracker.state = 10001;
				this.tracker.dispatchChange();
			}
			else if (!this.tracker.changeType.equals("d"))
			{
				this.tracker.rangeEnd = position;
				this.tracker.rangeStart = (position + lengthBefore);
				this.tracker.changedText = removedChar.subSequence(this.tracker.rangeEnd, this.tracker.rangeStart).toString();
				
				this.tracker.changeType = "d";
				this.tracker.revision += 1;
				
				Log.wtf("beforeTextChanged Bulk", "type: " + this.tracker.changeType + " rev: " + this.tracker.revision + " changeset: " + this.tracker.changedText + " from: " + this.tracker.rangeStart + " to: " + this.tracker.rangeEnd);
				this.tracker.changeset = new String[] { this.tracker.changeType, String.valueOf(this.tracker.revision), this.tracker.changedText, String.valueOf(this.tracker.rangeStart), String.valueOf(this.tracker.rangeEnd) };
				this.tracker.state = 10001;
				this.tracker.dispatchChange();
			}
		}
	}
	
	@Override
	public final void afterTextChanged(Editable s) {}
}
