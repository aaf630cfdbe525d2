/*
 * RecyclerView adapter that shows a colleague's linked colleagues as rows of name, description and
 * avatar. The constructor and setData copy group.links into a private Vector, which getItem reads
 * by position. onCreateViewHolder inflates the given layout into a ColleagueViewHolder, and
 * onBindViewHolder fills its two text views and then loads the avatar into a SimpleDraweeView. The
 * context is held by a soft reference and the activity by a weak one, so inflation and placeholder
 * loading depend on the context still being reachable.
 */
package com.ms.engage.ui;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.Vector;

import unnamed.ColleagueItem;
import unnamed.Colleague;

public final class ColleagueListAdapter extends RecyclerView.Adapter {

	/**
	 * Snapshot of the group's links. The RecyclerView's positions index straight into it, so it
	 * must match what getItemCount last reported.
	 */
	private Vector<ColleagueItem> items = new Vector<>();
	private Colleague group;
	private final int layoutResId;
	/**
	 * A weak reference does not keep the activity from being collected.
	 */
	private WeakReference<Activity> activityRef;
	/**
	 * A soft reference can be cleared under memory pressure, after which get() returns null.
	 */
	private SoftReference<Context> contextRef;


	public ColleagueListAdapter(final Activity activity, final Context context, final int layoutResId, final Colleague group) {
		this.layoutResId = layoutResId;
		this.contextRef = new SoftReference<>(context);
		this.activityRef = new WeakReference<>(activity);
		// Copies the items, so later edits to group.links are not seen until setData; a
		// null colleagueItems throws here.
		this.items.addAll(group.links);
		this.group = group;
	}


	private ColleagueItem getItem(final int position) {
		return items.get(position);
	}




	/**
	 * Replaces the snapshot with the new group's links. This method does not notify the
	 * RecyclerView, so the caller must call notifyDataSetChanged afterwards, as
	 * ColleagueListFragment does.
	 */
	public final void setData(final Colleague group) {
		this.items.clear();
		this.items.addAll(group.links);
		this.group = group;
	}

	private ColleagueViewHolder createViewHolder(final ViewGroup group) {
		// Uses attachToRoot false so that the RecyclerView adds the row to the parent itself.
		final View view = LayoutInflater.from(contextRef.get()).inflate(layoutResId, group, false);
		return new ColleagueViewHolder(view);
	}

	private void bindViewHolder(final ColleagueViewHolder viewHolder, final int position) {
		final ColleagueItem item = getItem(position);
		final String name = item.name;
		final String description = item.description;
		viewHolder.nameView.setText(name);
		viewHolder.detailView.setText(description);
		loadImageFromView(viewHolder.itemView, position);
	}


	@Override
	public final int getItemCount() {
        // Returns the snapshot size, or 0 when the vector is null, as it is after release.
        return items != null && items.size() > 0 ? items.size() : 0;
	}

	private void loadImageFromView(final View rowView,final int position) {
		ColleagueItem item = getItem(position);
		SimpleDraweeView imageView = (SimpleDraweeView) rowView.findViewById(ViewIds2.colleagueImage);
		imageView.setVisibility(View.VISIBLE);
		String url = item.imageUrl;
		// Spaces are replaced before parsing, so "a b.png" becomes "a%20b.png". An exception in
		// parsing or loading falls through to the placeholder with an empty URI below.
		if (url != null) {
			try {
				imageView.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(contextRef.get(), ViewIds.avatarPlaceholder));
				imageView.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
				return;
			} catch (Exception ignored) {

			}
		}
		// Reached when the URL is null or loading threw. The empty URI replaces any picture a
		// recycled row still showed, leaving only the placeholder.
		imageView.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(contextRef.get(), ViewIds.avatarPlaceholder));
		imageView.setImageURI(Uri.EMPTY);
	}

	/**
	 * Uses the same placeholder-then-URL logic as loadImageFromView, but for a view and URL that
	 * the caller supplies.
	 */
	private void loadImageFromUrl(final String url, final SimpleDraweeView imageView) {
		if (url != null) {
			try {
				imageView.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(contextRef.get(), ViewIds.avatarPlaceholder));
				imageView.setImageURI(Uri.parse(url.replaceAll(" ", "%20")));
				return;
			} catch (Exception ignored) {

			}
		}
		imageView.getHierarchy().setPlaceholderImage(ContextCompat.getDrawable(contextRef.get(), ViewIds.avatarPlaceholder));
		imageView.setImageURI(Uri.EMPTY);
	}

	/**
	 * Clears and nulls both references and the item vector; after this, getItemCount returns 0.
	 */
	private void release() {
		this.contextRef.clear();
		this.contextRef = null;
		items.clear();
		items = null;
		this.activityRef.clear();
		this.activityRef = null;
	}


	@Override
	public final ColleagueViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
		return createViewHolder(parent);
	}
	@Override
	public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
		bindViewHolder((ColleagueViewHolder) holder, position);

	}
	@Override
	public final long getItemId(final int position) {
		// The position serves as the item id, so an item's id changes whenever it moves.
		return position;
	}
}
