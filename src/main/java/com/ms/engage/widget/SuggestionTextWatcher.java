/*
 * Watches edits of MACustomMultiAutoCompleteTextView and turns typed text into recipients.
 * onTextChanged filters suggestions from the current text. When a space ends the text, it replaces
 * a typed email with a span for a known or newly built offline Colleague, or it collapses the
 * unmatched word. beforeTextChanged saves the cursor and the text, and afterTextChanged uses them
 * to strip a typed line break or, when the text shrank, to remove a recipient span. Several of its
 * own edits run with the watcher detached or with appending set, so they do not re-run this logic.
 */
package com.ms.engage.widget;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.ms.engage.Engage;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;

import unnamed.ChatDataManager;
import unnamed.ErrorLogger;
import unnamed.Colleague;

final class SuggestionTextWatcher implements TextWatcher
{
	final MACustomMultiAutoCompleteTextView textView;

	SuggestionTextWatcher(MACustomMultiAutoCompleteTextView view)
	{
		textView = view;
	}

	public final void onTextChanged(CharSequence charSequence, int start,
			int before, int count)
	{
		String text = charSequence.toString();
		// Whether a finished token may be turned into a recipient
		boolean canTokenize;
		if (text.endsWith("/") && textView.ignoreSelection)
		{
			text = text.replace("/", " ");
			canTokenize = true;
		}
		else if (textView.ignoreSelection)
		{
			canTokenize = false;
		}
		else
		{
			canTokenize = true;
		}

		// Nothing happens while appending is set, when the text is no longer than minLength, or
		// when it is only whitespace.
		if (!textView.appending && textView.minLength < text.length() &&
				!TextUtils.isEmpty(text.trim()))
		{
			int k;
			// k is the cursor end: the text length when atEnd is set, otherwise the selection end.
			// It is kept at least 1 so that charAt(k - 1), the character before the cursor, stays
			// in range.
			if (textView.atEnd)
			{
				k = text.length();
			}
			else
			{
				k = textView.getSelectionEnd();
			}
			if (k <= 0)
			{
				k = 1;
			}
			String charSeq = Character.toString(text.charAt(k - 1));
			// With pendingFlag set, the query is the text after spanTextLength: 5 and "Ann, bo"
			// give "bo", and -1 uses the whole text. Without pendingFlag, only the character
			// before the cursor is used.
			if (textView.pendingFlag)
			{
				String query;
				if (textView.spanTextLength != -1)
				{
					if (textView.spanTextLength < text.length())
					{
						query = text.substring(textView.spanTextLength);
					}
					else
					{
						query = "";
					}
				}
				else
				{
					query = text;
				}

				textView.filterSuggestions(query);
			}
			else
			{
				textView.filterSuggestions(charSeq);
			}
			// Tokenizing starts only when a space was typed at the cursor and the text ends in a
			// space.
			if (charSeq.equals(" ") && text.endsWith(
					" "))
			{
				int spanStart = textView.spanTextLength;
				// Runs when a span boundary is known or when the reported text still equals the
				// view's text.
				if (spanStart != -1 || textView.getText().toString().equals(text))
				{
					String token;
					// The token is the text after spanStart, narrowed to its last word: spanStart
					// 0 and "ann bob " give "bob".
					if (spanStart != -1 && spanStart < text.length())
					{
						token = text.substring(spanStart);
						String s = token.trim();
						if (s.contains(" "))
						{
							token = s.substring(s.lastIndexOf(" ")).trim();
						}
					}
					else
					{
						token = text;
					}
					// Email tokens become recipients only outside direct messages and user mode,
					// and only while canTokenize holds.
					if (!textView.isDirectMessage && !textView.userMode && canTokenize)
					{
						if (Utility.isValidEmail2(token))
						{
							// Email tokenization
							textView.appending = true;
							// An address with no known Colleague either leads to a confirmation
							// dialog or becomes an offline recipient.
							Colleague recipient = MACustomMultiAutoCompleteTextView.lookupRecipient(token.trim());
							if (recipient == null)
							{
								// With suppressFilter set, external recipients not allowed and a
								// role other than "A", the confirm dialog is shown for spanStart
								// to k, and no span is added here.
								if (textView.suppressFilter && !Engage.allowExternalRecipients && !Engage.userRole.equalsIgnoreCase("A"))
								{
									textView.showConfirmDialog(spanStart, k);
									return;
								}
								// Each offline recipient takes the current PrefKeys.nextOfflineId,
								// which then drops by one, so the next one gets a new id. The
								// address serves as its name and as its fax value.
								Colleague offlineRecipient = new Colleague("" + PrefKeys.nextOfflineId--, token.trim());
								offlineRecipient.fax = token.trim();
								offlineRecipient.presenceCode = 2;
								offlineRecipient.presenceStatus = "Offline";
								offlineRecipient.isSelected = true;
								offlineRecipient.firstName = "";
								try
								{
									// The typed address is replaced by the display name plus a
									// space, and k is recomputed afterwards.
									if (k > spanStart)
									{
										Editable editable = textView.getText().replace(spanStart, k,
												offlineRecipient.displayName + " ");
										textView.setSpannableText(new SpannableStringBuilder(editable));
										if (textView.atEnd)
										{
											k = text.length();
										}
										else
										{
											k = textView.getSelectionEnd();
										}
										if (k <= 0)
										{
											k = 1;
										}
									}
									else if (k == spanStart && !textView.getText().toString().trim().equals(token.trim()))
									{
										Editable editable = textView.getText().replace(spanStart - 1, k, "");
										textView.setSpannableText(new SpannableStringBuilder(editable));
										if (textView.atEnd)
										{
											k = text.length();
										}
										else
										{
											k = textView.getSelectionEnd();
										}
										if (k <= 0)
										{
											k = 1;
										}
									}
								}
								catch (Exception e)
								{
								}
								// The recipient is saved before applySpans; exceptions from the
								// text edit and from the span step are caught with no further
								// action.
								MACustomMultiAutoCompleteTextView.saveRecipient(offlineRecipient);
								try
								{
									textView.applySpans(charSequence, k, offlineRecipient);
								}
								catch (Exception e)
								{
								}
								return;
							}
							// For a known recipient the watcher is detached, so the replacement
							// and the span step do not trigger it again, and it is reattached
							// before returning.
							textView.removeTextChangedListener(textView.textWatcher);
							if (k > spanStart)
							{
								// Math.max keeps the replace start at 0 when spanStart is -1.
								Editable editable = textView.getText().replace(Math.max(spanStart, 0), k,
										recipient.displayName + " ");
								textView.setSpannableText(new SpannableStringBuilder(editable));
								// atEnd is forced to true so that k becomes the new text length,
								// and it is reset to false after the spans are applied.
								textView.atEnd = true;
								if (textView.atEnd)
								{
									k = editable.length();
								}
								else
								{
									k = textView.getSelectionEnd();
								}
								if (k <= 0)
								{
									k = 1;
								}
							}
							else if (k == spanStart)
							{
								Editable editable = textView.getText().replace(spanStart - 1, k, "");
								textView.setSpannableText(new SpannableStringBuilder(editable));
								textView.atEnd = true;
								if (textView.atEnd)
								{
									k = editable.length();
								}
								else
								{
									k = textView.getSelectionEnd();
								}
								if (k <= 0)
								{
									k = 1;
								}
							}
							try
							{
								textView.applySpans(charSequence, k, recipient);
							}
							catch (Exception e)
							{
							}
							textView.atEnd = false;
							textView.addTextChangedListener(textView.textWatcher);
							return;
						}
						// A non-email token with no span boundary clears the whole field,
						// ChatDataManager.textMapA and the suggestions.
						if (spanStart == -1)
						{
							textView.setText("");
							ChatDataManager.textMapA.clear();
							textView.refreshSuggestions();
							return;
						}
						// Otherwise the unmatched word from spanStart to k collapses to one space,
						// and the text before spanStart stays as it was.
						if (spanStart < textView.getText().length() && k > spanStart)
						{
							textView.removeTextChangedListener(textView.textWatcher);
							Editable editable = textView.getText().replace(spanStart, k, " ");
							textView.setSpannableText(new SpannableStringBuilder(editable));
							textView.addTextChangedListener(textView.textWatcher);
							return;
						}
					}
					else
					{
						// In direct-message or user mode, or when canTokenize is false, the same
						// clearing applies. The collapse, however, also needs canTokenize and runs
						// with appending set.
						if (spanStart == -1)
						{
							textView.setText("");
							ChatDataManager.textMapA.clear();
							textView.refreshSuggestions();
							return;
						}
						if (canTokenize && spanStart < textView.getText().length() && k > spanStart)
						{
							textView.appending = true;
							textView.removeTextChangedListener(textView.textWatcher);
							Editable editable = textView.getText().replace(spanStart, k, " ");
							SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(editable);
							textView.setSpannableText(spannablestringbuilder);
							textView.addTextChangedListener(textView.textWatcher);
							textView.appending = false;
						}
					}
				}
			}
		}
	}

	public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
	{
		// The cursor and the full text from before the edit are what afterTextChanged uses to work
		// out the deleted text.
		textView.lastCursor = textView.getSelectionStart();
		textView.pendingText = charSequence.toString();
	}

	public final void afterTextChanged(Editable editable)
	{
		int length = editable.length();
		if (length != 0)
		{
			int last = length - 1;
			String charSeq = editable.subSequence(last, length).toString();
			// A typed line break is removed again
			if (charSeq.equals("\n"))
			{
				// busy marks this newline removal so the deletion check below skips it; only a
				// newline as the last character is caught.
				textView.busy = true;
				textView.removeTextChangedListener(textView.textWatcher);
				editable.replace(last, length, "");
				textView.addTextChangedListener(textView.textWatcher);
			}
			else
			{
				textView.busy = false;
			}
		}
		else
		{
			textView.busy = false;
		}
		// anchorOffset records the cursor after every edit.
		textView.anchorOffset = textView.getSelectionEnd();
		// Deletion handling runs only when the text is shorter than before the edit and the change
		// is not a newline removal, and only while removing and appending are both clear.
		if (!textView.busy && !textView.removing && textView.getText().toString().length() < textView.pendingText.length() && !textView.appending)
		{
			int spanStart = textView.lastSpanStart;
			String removedText;
			try
			{
				// The deleted word is the old text from lastSpanStart to the old cursor: "Ann Bob"
				// with 4 and 7 gives "Bob". An out-of-range substring is logged and yields "".
				if (spanStart != -1)
				{
					removedText = textView.pendingText.substring(spanStart,
							textView.lastCursor);
				}
				else
				{
					removedText = textView.pendingText;
				}
			}
			catch (Exception exception)
			{
				ErrorLogger.log(exception);
				removedText = "";
			}
			if (removedText.trim().length() == 0)
			{
				removedText = removedText.replace(" ", "");
			}
			if (!TextUtils.isEmpty(removedText.trim()))
			{
				int selectionEnd = textView.getSelectionEnd();
				if (selectionEnd != -1)
				{
					// Only the text up to the cursor is searched for spans.
					SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(textView.getText().subSequence(0, selectionEnd));
					boolean spanRemoved = false;
					if (textView.userMode)
					{
						// A match on any span's name, ignoring case and surrounding spaces,
						// removes the last span found before the cursor.
						ContactSpan[] contactSpans = spannablestringbuilder.getSpans(0, spannablestringbuilder.length(), ContactSpan.class);
						if (contactSpans.length > 0)
						{
							for (ContactSpan contactspan : contactSpans)
							{
								if (removedText.trim().equalsIgnoreCase(contactspan.contact.name))
								{
									textView.removeSpan2(contactSpans[contactSpans.length - 1]);
									spanRemoved = true;
									break;
								}
							}
						}
					}
					else
					{
						SuggestionSpan2[] suggestionSpans = spannablestringbuilder.getSpans(0, spannablestringbuilder.length(), SuggestionSpan2.class);
						if (suggestionSpans.length > 0)
						{
							for (SuggestionSpan2 suggestionspan : suggestionSpans)
							{
								if (removedText.trim().equalsIgnoreCase(suggestionspan.suggestion.displayName))
								{
									textView.removeSpan2(suggestionSpans[suggestionSpans.length - 1]);
									spanRemoved = true;
									break;
								}
							}
						}
					}
					// With no span removed, the text is cut back to what precedes the cursor,
					// dropping anything after it, while the watcher is detached.
					if (!spanRemoved)
					{
						try
						{
							textView.removeTextChangedListener(textView.textWatcher);
							textView.setSpannableText(spannablestringbuilder);
							textView.addTextChangedListener(textView.textWatcher);
							return;
						}
						catch (Exception e)
						{
							return;
						}
					}
				}
			}
		}
	}

}
