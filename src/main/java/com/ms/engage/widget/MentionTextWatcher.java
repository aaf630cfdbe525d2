/*
 * Keeps a mention text field's spans in step with edits and opens or closes its mention suggestion
 * list as the user types. beforeTextChanged passes the edit sizes to updateSpanState.
 * afterTextChanged re-syncs the spans under textLock while the watcher is detached. onTextChanged
 * searches back from the cursor for the nearest '@'; when that '@' starts the text or follows a
 * space or newline, it filters the adapter by the text from the '@' to the cursor. Closing a
 * lookup clears the adapter filter's hasPublished flag before calling stopMentionLookup, and it
 * only happens when an adapter with a filter is attached.
 */
package com.ms.engage.widget;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ms.engage.ui.MentionListAdapter;

final class MentionTextWatcher implements TextWatcher
{

  MentionTextWatcher(MentionMultiAutoCompleteTextView mentionmultiautocompletetextview)
  {
    view = mentionmultiautocompletetextview;
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    // A null editable is skipped.
    if(editable == null)
      return;
    // Detaching the watcher while syncSpans runs keeps edits made there from calling back into
    // this watcher.
    synchronized(view.textLock)
    {
      view.removeWatcher();
      view.syncSpans(editable);
      view.addWatcher();
    }
    return;
  }

  @Override
  public final void beforeTextChanged(CharSequence charsequence, int i, int j, int k)
  {
    MentionMultiAutoCompleteTextView mentionmultiautocompletetextview = view;
    // Following the TextWatcher contract, j is the length of the text about to be replaced and k
    // is the length of the text replacing it.
    mentionmultiautocompletetextview.updateSpanState(j, k);
  }

  @Override
  public final void onTextChanged(CharSequence Chars, int i, int j, int k)
  {
    String s = Chars.toString();
    // Set on every change, before any early return, including while a completion is being applied.
    view.filterPending = true;
    // Text inserted by picking a suggestion is not treated as typing, so the lookup state is left
    // as it is.
    if(!view.isPerformingCompletion())
    {
      if(TextUtils.isEmpty(s) || s.length() <= 0)
      {
    	if(view.getAdapter() != null && ((MentionListAdapter)view.getAdapter()).filter != null)
    	{
          ((MentionListAdapter)view.getAdapter()).filter.hasPublished = false;
          view.stopMentionLookup();
    	}
        return;
      }
      // An edit that keeps the same length, such as replacing one character with another, closes
      // the lookup instead of refiltering it.
      if(s.length() == view.lastTextLength)
      {
		if(view.getAdapter() != null && ((MentionListAdapter)view.getAdapter()).filter != null)
		{
			((MentionListAdapter)view.getAdapter()).filter.hasPublished = false;
			view.stopMentionLookup();
			return;
		}
      } else
      {
        // Recorded before the '@' search. The atIndex == 0 branch compares the cursor against this
        // value to tell whether the cursor is at the end of the text.
        view.lastTextLength = s.length();
        int selectionEnd = view.getSelectionEnd();
        // A cursor at 0, or at -1 when there is no selection, is treated as 1. The search below
        // therefore always starts from a positive index, and the check after this line always
        // passes.
        if(selectionEnd <= 0)
        {
            selectionEnd = 1;
        }
        if(selectionEnd > 0)
        {
            if(s.contains("@"))
            {
                // Searches backward from the cursor, so it finds the nearest '@' at or before it.
                // For "hi @jo" with the cursor at 6, it returns 3.
                int atIndex = s.lastIndexOf("@", selectionEnd);
				if(atIndex != -1)
                {
	                if(atIndex == 0)
	                {
	                    // When the cursor is before the end, the query is the text from index 0 to
	                    // the cursor. For example, "@jo rest" with the cursor at 3 filters by
	                    // "@jo".
	                    if(selectionEnd != view.lastTextLength)
	                    {
	                          view.startMentionLookup();
	                          CharSequence charsequence = Chars.subSequence(atIndex, selectionEnd);
	                          String query = charsequence.toString();
	                          view.filterAdapter(query);
	                          view.updateDropDownOffset();
	                        return;
	                    }
	                    // When the cursor is at the end, the whole text becomes the query only if
	                    // it contains no space or newline: "@jo" qualifies, "@jo x" does not.
	                    if(!s.contains(" ") && !s.contains("\n"))
	                    {
	                          view.startMentionLookup();
	                          view.filterAdapter(s);
	                          view.updateDropDownOffset();
	                        return;
	                    }
						else
	                    {
			                if(view.getAdapter() != null && ((MentionListAdapter)view.getAdapter()).filter != null)
							{
								((MentionListAdapter)view.getAdapter()).filter.hasPublished = false;
								view.stopMentionLookup();
								return;
							}
	                    }
	                } else
	                {
	                    // An '@' inside a word, as in "a@b", is not a mention start. Only a
	                    // preceding space or newline qualifies; any other character leaves the
	                    // lookup as it is.
	                    String previousChar = Character.toString(s.charAt(atIndex - 1));
	
	                    if(previousChar.equals(" ") || previousChar.equals("\n"))
	                    {
	                        // The query keeps the '@' itself. For "hi @jo" with the cursor at 6,
	                        // the query is "@jo".
	                        CharSequence mentionSequence = Chars.subSequence(atIndex, selectionEnd);
	                        String mentionText = mentionSequence.toString();
	                        
	                        if(!mentionText.contains(" ") && !mentionText.contains("\n"))
	                        {
	                              view.startMentionLookup();
	                              view.filterAdapter(mentionText);
	                              view.updateDropDownOffset();
	                        } else
	                        {
					                if(view.getAdapter() != null && ((MentionListAdapter)view.getAdapter()).filter != null)
									{
										((MentionListAdapter)view.getAdapter()).filter.hasPublished = false;
										view.stopMentionLookup();
										return;
									}
	                        }
	
	                    }
	                    
	                }
				}
				return;			 
			} 
			
			// The text contains no '@' at all, so any open lookup is closed.
			if(view.getAdapter() != null && ((MentionListAdapter)view.getAdapter()).filter != null)
			{
				((MentionListAdapter)view.getAdapter()).filter.hasPublished = false;
				view.stopMentionLookup();
			}
			return;			
		} else
        {
            if(view.getAdapter() != null && ((MentionListAdapter)view.getAdapter()).filter != null)
			{
				((MentionListAdapter)view.getAdapter()).filter.hasPublished = false;
				view.stopMentionLookup();
			}
			return;
        }	
      }
    }
  }

  private final MentionMultiAutoCompleteTextView view;
}
