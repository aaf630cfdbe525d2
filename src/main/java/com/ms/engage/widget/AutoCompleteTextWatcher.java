/*
 * Turns text typed into the multi-recipient field into recipient chips, and removes chips when
 * text is deleted. onTextChanged sets two mode flags from the field's direct-message, keep-spaces
 * and keep-commas settings. It filters suggestions by the text typed since the last chip. When a
 * space is typed, it turns the last word into a chip: an existing contact's display name, or a new
 * offline contact. beforeTextChanged saves the text and cursor into placeholder and
 * pendingSelection while restoreText is set, and afterTextChanged compares against that snapshot
 * to detect a deletion and find the chip text it hit. Around its own edits it detaches the view's
 * chipTextWatcher and sets flags such as suppressChange, so those edits don't start this handling
 * again.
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
import unnamed.Colleague;
import unnamed.Contact;
import unnamed.ErrorLogger;
import unnamed.PageItem;

final class AutoCompleteTextWatcher implements TextWatcher {
    /**
     * The field whose text, selection and shared flags (suppressChange, lastChipIndex,
     * cursorAtEnd, restoreText and others) this watcher reads and changes in every callback.
     */
    final OCCustomMultiAutoCompleteTextView textView;

    AutoCompleteTextWatcher(OCCustomMultiAutoCompleteTextView autoCompleteTextView) {
        super();
        textView = autoCompleteTextView;
    }

    /**
     * Works on the whole text in s, not on the changed range; start, before and count are not
     * used. Chip creation only happens when the character before the cursor is a space.
     */
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        Contact item2;
        int end;

        boolean processText;
        boolean processOnSpace;
        String text = s.toString();

        // Every slash in the local copy is turned into a space, not only the trailing one, so
        // "a/b/" becomes "a b ". The field itself still holds the slashes.
        if (text.endsWith("/") && textView.isDirectMessage) {
            text = text.replace("/", " ");

            processOnSpace = true;
            processText = true;
        } else if (text.endsWith("/") && textView.keepSpaces) {
            text = text.replace("/", " ");

            processOnSpace = true;
            processText = true;
        } else if (textView.keepSpaces) {
            processOnSpace = false;
            processText = false;
        } else if (textView.keepCommas) {
            processOnSpace = false;
            processText = true;
        } else {
            processOnSpace = true;
            processText = true;
        }

        // Nothing happens while suppressChange is set, while the text is no longer than
        // minTextLength, or when the text is only whitespace. For example, with minTextLength 2,
        // "ab" stops here and "abc" goes on.
        if (!(textView.suppressChange || textView.minTextLength >= text.length() ||
                TextUtils.isEmpty(text.trim()))) {

            // end is the position just after the character that was typed. It is clamped to at
            // least 1 so that end - 1 is a valid index.
            if (textView.cursorAtEnd) {
                end = text.length();
            } else {
                end = textView.getSelectionEnd();
            }

            if (end <= 0) {
                end = 1;
            }

            String currentChar = "";

            // If end is past the local text, charAt throws and currentChar stays empty, so the
            // chip step below is skipped.
            try {
                currentChar = Character.toString(text.charAt(end - 1));
            } catch (Exception e) {
            }

            // A lastChipIndex of -1 means no chip yet, so the whole text is used for filtering.
            // For example, "Ann Bo" with lastChipIndex 4 filters by "Bo".
            String newText = text;
            if (textView.lastChipIndex != -1) {
                newText = textView.lastChipIndex < text.length() ?
                        text.substring(textView.lastChipIndex) : "";
            }
            textView.applyFilter(newText);

            if (currentChar.equals(" ") && text.endsWith(" ")) {
                int len = textView.lastChipIndex;

                // Before the first chip (len -1), this only goes on when the field still holds
                // exactly s. A swapped slash makes the two differ and stops it here.
                if (len != -1 || textView.getText().toString().equals(text)) {
                    // Example: text "Ann Bob Cy " with len 4 gives "Bob Cy ", which trims to "Bob
                    // Cy", so the word used is "Cy".
                    if (len != -1 && len < text.length()) {
                        newText = text.substring(len);
                        String trimmedText = newText.trim();

                        // Only the last word after the previous chip is used
                        if (trimmedText.contains(" ")) {
                            newText = trimmedText.substring(trimmedText.lastIndexOf(" ")).trim();
                        }
                    } else {
                        // With no chip yet, or with lastChipIndex at or past the text length, the
                        // whole text is the candidate word.
                        newText = text;
                    }

                    // This branch always returns at 231. processText is false only in the
                    // keep-spaces case, where processOnSpace is also false, so the processOnSpace
                    // block below runs only for direct messages.
                    if (!textView.isDirectMessage && processText) {
                        String normalizedItem = newText;
                        // An invalid recipient string goes to deleteRange with the range since the
                        // last chip. A valid one sets suppressChange and restoreText before any
                        // edit, so the replacements below are not handled again as typing.
                        if (Utility.isValidRecipient(normalizedItem)) {
                            textView.suppressChange = true;
                            textView.restoreText = true;
                            // An existing contact is looked up by the trimmed word. If one is
                            // found, the watcher is detached during the replace so it is not
                            // called for its own edit.
                            item2 = OCCustomMultiAutoCompleteTextView.lookupContact(normalizedItem.trim());
                            if (item2 != null) {
                                textView.removeTextChangedListener(textView.chipTextWatcher);

                                // When end > len, the typed word [len, end) is replaced by
                                // "displayName ", and end is recomputed because the length
                                // changed. When end == len, the cursor sits at the chip boundary,
                                // and one character before it is removed unless the whole field
                                // already equals the item.
                                if (end > len) {
                                    Editable newText2 = textView.getText().replace(len, end, item2.displayName + " ");
                                    SpannableStringBuilder newText3 = new SpannableStringBuilder(newText2);
                                    textView.setSpannableText(newText3);
                                    if (textView.cursorAtEnd) {
                                        end = newText2.length();
                                    } else {
                                        end = textView.getSelectionEnd();
                                    }

                                    if (end <= 0) {
                                        end = 1;
                                    }
                                } else if (end == len) {
                                    if (!textView.getText().toString().trim().equals(normalizedItem.trim())) {
                                        Editable newText2 = textView.getText().replace(len - 1, end, "");
                                        SpannableStringBuilder newText3 = new SpannableStringBuilder(newText2);
                                        textView.setSpannableText(newText3);
                                        if (textView.cursorAtEnd) {
                                            end = newText2.length();
                                        } else {
                                            end = textView.getSelectionEnd();
                                        }
                                        if (end <= 0) {
                                            end = 1;
                                        }
                                    }
                                }
                                // After the chip is formatted and the contact recorded,
                                // lastChipIndex moves to the end of the field, so the next filter
                                // starts after this chip. Only the first non-null adapter (invite,
                                // then group, then direct) is refreshed, and the filter is
                                // cleared.
                                try {
                                    textView.formatChip(s, end, item2);
                                    textView.addContactEntry(item2);
                                    textView.lastChipIndex = textView.getText().toString().length();
                                    if (textView.inviteContactsAdapter != null) {
                                        textView.inviteContactsAdapter.notifyDataSetChanged();
                                        textView.applyFilter("");
                                    } else if (textView.groupAdapter != null) {
                                        textView.groupAdapter.notifyDataSetChanged();
                                        textView.applyFilter("");
                                    } else if (textView.directAdapter != null) {
                                        textView.directAdapter.notifyDataSetChanged();
                                        textView.applyFilter("");
                                    }
                                } catch (Exception localException) {
                                }

                                // This is outside the try, so the watcher is attached again even
                                // when formatting the chip throws.
                                textView.addTextChangedListener(textView.chipTextWatcher);
                            } else if (textView.editingChip &&
                                    !Engage.limitedUser && !Engage.accountType.equalsIgnoreCase("A")) {
                                // An unknown address while a chip is being edited, by a user who
                                // is not limited and whose account type is not "A", is passed to
                                // showConfirmDialog with its range instead of becoming a contact.
                                textView.showConfirmDialog(len, end, normalizedItem);
                            } else {
                                //adding an offline item here.
                                item2 = new Colleague(PrefKeys.offlineIdCounter-- + "", normalizedItem.trim());
                                item2.email = normalizedItem.trim();
                                item2.presence = 2;
                                item2.presenceText = "Offline";
                                item2.isOfflineUser = true;
                                item2.subtitle = "";


                                // The contact is saved before the chip is built, so it stays saved
                                // even if the formatting below throws.
                                OCCustomMultiAutoCompleteTextView.saveContact(item2);

                                try {
                                    if (end > len) {
                                        Editable newText2 = textView.getText().replace(len, end, item2.displayName + " ");
                                        SpannableStringBuilder newText3 = new SpannableStringBuilder(newText2);
                                        textView.setSpannableText(newText3);
                                        if (textView.cursorAtEnd) {
                                            end = newText2.length();
                                        } else {
                                            end = textView.getSelectionEnd();
                                        }
                                        if (end <= 0) {
                                            end = 1;
                                        }
                                    } else if (end == len) {
                                        if (!textView.getText().toString().trim().equals(normalizedItem.trim())) {
                                            Editable newText2 = textView.getText().replace(len - 1, end, "");
                                            SpannableStringBuilder newText3 = new SpannableStringBuilder(newText2);
                                            textView.setSpannableText(newText3);
                                            if (textView.cursorAtEnd) {
                                                end = newText2.length();
                                            } else {
                                                end = textView.getSelectionEnd();
                                            }
                                            if (end <= 0) {
                                                end = 1;
                                            }
                                        }
                                    }
                                    textView.formatChip(s, end, item2);
                                    textView.addContactEntry(item2);
                                    // Unlike the found-contact branch, no adapter is refreshed
                                    // here. Only the filter is cleared before lastChipIndex moves
                                    // to the end.
                                    textView.applyFilter("");
                                    textView.lastChipIndex = textView.getText().toString().length();
                                } catch (Exception e) {
                                }
                            }
                        } else {
                            textView.deleteRange(len, end, newText);
                        }
                        return;
                    }
                    // Direct-message path: suppressChange is cleared first and set again only when
                    // the word is a valid recipient.
                    if (processOnSpace) {
                        textView.suppressChange = false;
                        textView.restoreText = true;

                        String normalizedItem = newText;
                        if (Utility.isValidRecipient(normalizedItem)) {
                            textView.suppressChange = true;
                            item2 = OCCustomMultiAutoCompleteTextView.lookupContact(normalizedItem.trim());
                            if (item2 != null) {
                                textView.removeTextChangedListener(textView.chipTextWatcher);

                                if (end > len) {
                                    Editable newText2 = textView.getText().replace(len, end, item2.displayName + " ");
                                    SpannableStringBuilder newText3 = new SpannableStringBuilder(newText2);
                                    textView.setSpannableText(newText3);
                                    // cursorAtEnd is forced to true so that end becomes the new
                                    // text length. It is reset to false at 290 after the chip is
                                    // formatted.
                                    textView.cursorAtEnd = true;
                                    if (textView.cursorAtEnd) {
                                        end = newText2.length();
                                    } else {
                                        end = textView.getSelectionEnd();
                                    }
                                    if (end <= 0) {
                                        end = 1;
                                    }
                                } else if (end == len) {
                                    if (!textView.getText().toString().trim().equals(normalizedItem.trim())) {
                                        Editable newText2 = textView.getText().replace(len - 1, end, "");
                                        SpannableStringBuilder newText3 = new SpannableStringBuilder(newText2);
                                        textView.setSpannableText(newText3);
                                        textView.cursorAtEnd = true;
                                        if (textView.cursorAtEnd) {
                                            end = newText2.length();
                                        } else {
                                            end = textView.getSelectionEnd();
                                        }
                                        if (end <= 0) {
                                            end = 1;
                                        }
                                    }
                                }

                                try {
                                    textView.formatChip(s, end, item2);
                                    textView.addContactEntry(item2);
                                    if (textView.inviteContactsAdapter != null) {
                                        textView.inviteContactsAdapter.notifyDataSetChanged();
                                        textView.applyFilter("");
                                    } else if (textView.groupAdapter != null) {
                                        textView.groupAdapter.notifyDataSetChanged();
                                        textView.applyFilter("");
                                    } else if (textView.directAdapter != null) {
                                        textView.directAdapter.notifyDataSetChanged();
                                        textView.applyFilter("");
                                    }
                                } catch (Exception e) {
                                }

                                textView.cursorAtEnd = false;
                                textView.addTextChangedListener(textView.chipTextWatcher);
                            } else if (len == -1) {
                                newText = "";
                                textView.setText(newText);
                                ChatDataManager.selectedItems.clear();
                                if (textView.customAdapter != null) {
                                    textView.customAdapter.refresh();
                                    textView.applyFilter("");
                                }
                                OCCustomMultiAutoCompleteTextView.doNothing();
                            } else if (newText.trim().length() != 0 && len < textView.getText().length() && end > len) {
                                textView.removeTextChangedListener(textView.chipTextWatcher);
                                Editable newText2 = textView.getText().replace(len, end, " ");
                                SpannableStringBuilder newText3 = new SpannableStringBuilder(newText2);
                                textView.setSpannableText(newText3);
                                textView.addTextChangedListener(textView.chipTextWatcher);
                            }
                        } else if (len == -1) {
                            newText = "";
                            textView.setText(newText);
                            ChatDataManager.selectedItems.clear();
                            if (textView.customAdapter != null) {
                                textView.customAdapter.refresh();
                                textView.applyFilter("");
                            }
                            OCCustomMultiAutoCompleteTextView.doNothing();
                        } else if (newText.trim().length() != 0 && len < textView.getText().length() && end > len) {
                            // suppressChange is held true during this replace and cleared
                            // afterwards, so the edit is not treated as typing.
                            textView.suppressChange = true;
                            textView.removeTextChangedListener(textView.chipTextWatcher);
                            Editable newText2 = textView.getText().replace(len, end, " ");
                            SpannableStringBuilder newText3 = new SpannableStringBuilder(newText2);
                            textView.setSpannableText(newText3);
                            textView.addTextChangedListener(textView.chipTextWatcher);
                            textView.suppressChange = false;
                        }
                    }
                }
            }
        }
    }

    /**
     * Saves the cursor and text from before the edit. afterTextChanged uses them to find the text
     * that was removed.
     */
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)        {
        if (textView.restoreText) {
            textView.pendingSelection = textView.getSelectionStart();
            textView.placeholder = s.toString();
        }
    }

    @Override
    public final void afterTextChanged(Editable s)
    {
        // A trailing newline, or text that is all whitespace, has its last character removed with
        // the watcher detached, for example "Ann\n" becomes "Ann". hasPendingChip is set, which
        // skips the deletion handling below.
        int len = s.length();
        if (len == 0) {
            textView.hasPendingChip = false;
        } else {
            String lastChar = s.subSequence(len - 1, len).toString();
            if (lastChar.equals("\n") || s.toString().trim().length() == 0) {
                textView.hasPendingChip = true;
                textView.removeTextChangedListener(textView.chipTextWatcher);
                s.replace(len - 1, len, "");
                textView.addTextChangedListener(textView.chipTextWatcher);
            } else {
                textView.hasPendingChip = false;
            }
        }


        // The selection end is recorded after every change, before any early return.
        textView.lastFocusIndex = textView.getSelectionEnd();

        //Handle backspace deletion chip text
        if (textView.hasPendingChip || textView.replacingChip || textView.getText().toString().length() >= textView.placeholder.length() || textView.suppressChange)
            return;
        // Past the guard, the text is shorter than the snapshot. lastItem is the snapshot from
        // chipStartIndex up to the old cursor, for example "Ann Bob " with range 4 to 8 gives "Bob
        // ". When chipStartIndex is -1, the whole snapshot is used. Bad indices are logged and
        // leave lastItem empty.
        String lastItem = "";
        try {
            if (textView.chipStartIndex != -1) {
                lastItem = textView.placeholder.substring(textView.chipStartIndex, textView.pendingSelection);
            } else {
                lastItem = textView.placeholder;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Empty or whitespace-only deleted text ends the handling at 379 without touching the
        // chips.
        if (lastItem.trim().length() == 0) {
            lastItem = lastItem.replace(" ", "");
        }

        if (TextUtils.isEmpty(lastItem.trim())) {
            return;
        }

        // A cursor at 0 clears the filter. A selection end of -1 means there is no selection, so
        // the handling stops.
        int current = textView.getSelectionEnd();
        if (current == 0) {
            String newText = "";
            textView.applyFilter(newText);
        }
        if (current == -1) {
            return;
        }
        // Only spans before the cursor are searched, because the builder copies the text and spans
        // only up to the cursor.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText().subSequence(0, current));

        boolean contactsRemoved = false;
        // In location mode, location spans are compared by name. Otherwise recipient spans are
        // compared by a contact's display name (level 0) or a page's title (level 1); other levels
        // compare against empty text. The first match triggers a removal and ends the loop.
        if (textView.isLocation) {
            ContactSpan2[] spans = builder.getSpans(0, builder.length(), ContactSpan2.class);
            if (spans.length > 0) {
                for (ContactSpan2 span : spans) {
                    String spanText = span.contact.getName();
                    if (lastItem.trim().equalsIgnoreCase(spanText.trim())) {
                        textView.removeLocationChip(spans[spans.length - 1]);
                        contactsRemoved = true;
                        break;
                    }
                }
            }
        } else {
            RecipientSpan[] spans = builder.getSpans(0, builder.length(), RecipientSpan.class);
            if (spans.length > 0) {
                for (RecipientSpan span : spans) {
                    String spanText = "";
                    if (span.item.level == 0) {
                        spanText = ((Contact) span.item).displayName;
                    } else if (span.item.level == 1) {
                        spanText = ((PageItem) span.item).title;
                    }
                    if (lastItem.trim().equalsIgnoreCase(spanText.trim())) {
                        textView.removeContactChip(spans[spans.length - 1]);
                        contactsRemoved = true;
                        break;
                    }
                }
            }
        }

        // If no chip was removed, the field is set to the text up to the cursor, which drops
        // everything after the cursor. The watcher is detached so this edit is not handled as a
        // deletion.
        if (!contactsRemoved) {
            try {
                textView.removeTextChangedListener(textView.chipTextWatcher);
                textView.setSpannableText(builder);
                textView.addTextChangedListener(textView.chipTextWatcher);
            } catch (Exception e) {

            }
        }
    }
}
