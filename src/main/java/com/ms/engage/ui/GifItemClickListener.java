/*
 * Relays taps on a GIF in GifListFragment's grid: it marks the GIF screen as needing a refresh and
 * makes the tapped item, looked up by adapter position, the single selected GIF.
 */
package com.ms.engage.ui;

import android.view.View;

import com.ms.engage.widget.recycler.OnRecyclerItemClickListener;

final class GifItemClickListener implements OnRecyclerItemClickListener {
	final GifListFragment fragment;

	GifItemClickListener(GifListFragment paramGifListFragment) {
		fragment = paramGifListFragment;
	}

	@Override
	public final void onItemClick(View view, int paramInt) {
		fragment.getGifActivity().needsRefresh = true;
		fragment.setSelectedGif(fragment.adapter
				.getItemAt(paramInt));
	}
}
