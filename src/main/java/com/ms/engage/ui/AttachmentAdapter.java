/*
 * Shows a list of attachments as rows with a title and a thumbnail, using its own copy of the
 * attachment list. Binding stores each row's Attachment as the view's tag and gives the row an
 * AttachmentClickListener, which reads the tag back when the row is tapped. The context, handler
 * and feed id are package-visible fields because that listener reads them through its adapter
 * reference. A thumbnail is loaded from the network only when storage is ready and the title names
 * an image; otherwise the row shows a file-type icon.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;

import unnamed.Attachment;

public final class AttachmentAdapter extends RecyclerView.Adapter<AttachmentViewHolder> {
    /**
     * Holds the adapter's own list; the constructor and setItems copy the entries in, so later
     * changes to the caller's list do not reach this one.
     */
    ArrayList<Attachment> items = new ArrayList<>();
    Handler callback;
    Context context;
    String feedId;

    public AttachmentAdapter(Context cntx, ArrayList<Attachment> items, Handler cb, String feedId){
        this.context = cntx;
        this.items.addAll(items);
        this.callback = cb;
        this.feedId = feedId;
    }
    /**
     * Replaces the whole list; the caller must still notify the adapter before the rows redraw.
     */
    public void setItems(ArrayList<Attachment> items){
        this.items.clear();
        this.items.addAll(items);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, so ids follow the slot and not the attachment.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public AttachmentViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createViewHolder(viewGroup);
    }

    @Override
    public void onBindViewHolder(AttachmentViewHolder attachmentViewHolder, int i) {
        bindAttachment(attachmentViewHolder, i);
    }

    private AttachmentViewHolder createViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(this.context).inflate(ResourceIds.attachment_list_item, parent, false);
        return new AttachmentViewHolder(this, view);
    }

    private void bindAttachment(AttachmentViewHolder holder, int position) {
        Attachment attachment = items.get(position);
        holder.title.setText(attachment.title);
        // The click listener reads the Attachment from this tag, so it must be set on every bind.
        holder.itemView.setTag(attachment);
        String imageUrl = "";
        if(attachment.imageUrl != null)
        {
            // Spaces become %20, so "a b.png" becomes "a%20b.png", and the encoded URL is written
            // back onto the attachment for later readers.
            imageUrl = attachment.imageUrl.replaceAll(" ","%20");
            attachment.imageUrl = imageUrl;
        }
        // When storage is not ready, only the file-type icon is shown and an empty URI clears any
        // image left from an earlier bind.
        if (!Utility.isStorageReady(context)) {
            holder.thumbnail.getHierarchy().setPlaceholderImage(MediaFileUtils.getFileIconRes(attachment.title));
            holder.thumbnail.setImageURI(Uri.EMPTY);
        } else {
            // A remote thumbnail is tried only when there is a URL and the title names an image
            // file.
            if(imageUrl != null && !imageUrl.isEmpty() && MediaFileUtils.isImageFileName(attachment.title)) {
                try
                {
                    int placeholdeRes = MediaFileUtils.getFileIconRes(attachment.title);
                    holder.thumbnail.getHierarchy().setPlaceholderImage(context.getResources().getDrawable(placeholdeRes));
                    imageUrl = imageUrl.replaceAll(" ","%20");
                    holder.thumbnail.setImageURI(Uri.parse(imageUrl));
                }
                catch (Exception e){
                    int placeholdeRes = MediaFileUtils.getFileIconRes(attachment.title);
                    holder.thumbnail.getHierarchy().setPlaceholderImage(context.getResources().getDrawable(placeholdeRes));
                    holder.thumbnail.setImageURI(Uri.EMPTY);
                }
            } else {
                // The extension is checked as well as the content type, so a file with no video
                // content type can still get the video icon.
                String ext = MediaFileUtils.getFileExtension(attachment.title);
                int placeholdeRes = MediaFileUtils.getFileIconRes(attachment.title);
                //Use the video placeholder for video files shown with the default icon
                if((placeholdeRes == ViewIds.file_icon_default && ((attachment.contentType != null && attachment.contentType.startsWith("video")) || MediaFileUtils.isVideoExtension(ext))))
                {
                    placeholdeRes = ViewIds.file_icon_video;
                }
                holder.thumbnail.getHierarchy().setPlaceholderImage(placeholdeRes);
                holder.thumbnail.setImageURI(Uri.EMPTY);
            }
        }
        // A new listener is attached on each bind and reads the attachment from the row's tag when
        // tapped.
        holder.itemView.setOnClickListener(new AttachmentClickListener(this));
    }
}
