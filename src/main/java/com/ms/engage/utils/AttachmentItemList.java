/*
 * Keeps its own copy of an attachment list and maps positions to items and back. The reverse
 * lookup answers only for image and video attachments.
 */
package com.ms.engage.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;

import unnamed.Attachment;
import unnamed.ItemIdMapper;

public final class AttachmentItemList implements ItemIdMapper
{
    ArrayList<Attachment> items = new ArrayList<>();

    public AttachmentItemList(ArrayList<Attachment> items)
    {
        this.items.addAll(items);
    }

    @Override
    @NonNull
    public final Object getItem(int position)
    {
        // A position at or past the end, such as 3 in a list of 3, gives null instead of throwing.
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    @Nullable
    public final Integer getPosition(@NonNull Object item)
    {
        if (item == null) return null;

        // Any non-null item must be an Attachment, or this cast throws ClassCastException.
        Attachment attachment = (Attachment)item;

        // Only image and video attachments get a position
        return Utility.isImageExtension(Utility.getFileExtension(attachment.fileName)) || Utility.isVideoAttachment(attachment)
                ? items.indexOf(item)
                : null;
    }
}
