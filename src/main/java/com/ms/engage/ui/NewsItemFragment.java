/*
 * Renders one page of the company-news pager. The item at the fragment's position in
 * FeedManager.commentFeeds supplies HTML content, an optional banner image, six counter rows and
 * two dividers, and a tap on the page opens that item's post. The position travels in the
 * arguments Bundle, so onCreateView can read it back after the system recreates the fragment
 * through the empty constructor. While the full image loads, a low-resolution placeholder is
 * chosen from the static lowResIds table by position.
 */
package com.ms.engage.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.ViewIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.utils.UiUtils;

import unnamed.FeedManager;
import unnamed.MessageItem;

@SuppressLint({"ValidFragment"}) public final class NewsItemFragment extends Fragment {
	TextView contentView;
	LinearLayout statLayout1;
	TextView statText1;
	LinearLayout statLayout2;
	TextView statText2;
	LinearLayout statLayout3;
	TextView statText3;
	LinearLayout statLayout4;
	TextView statText4;
	LinearLayout statLayout5;
	TextView statText5;
	LinearLayout statLayout6;
	TextView statText6;
	View divider1;
	View divider2;
	SimpleDraweeView imageView;

	// This default holds only until onCreateView replaces it with UiUtils.dpToPixels(300).
	// loadImage applies the value as the image height.
	int imageHeight = 300;

	int position;

	View containerView;
	// Holds five placeholder resource ids indexed by page position. NewsPagerAdapter caps the page
	// count at four, so positions 0 to 3 stay inside the table.
	static int[] lowResIds;

	// The framework uses this empty constructor when it recreates the fragment. The page position
	// then comes only from the "pos" argument.
	public NewsItemFragment() {
	}

	public NewsItemFragment(int position, View container) {
		this.position = position;
		Bundle args = new Bundle();
		// The position goes into the arguments because the field alone would be lost when the
		// fragment is rebuilt.
		args.putInt("pos", position);
		this.setArguments(args);
		this.containerView = container;
	}

	public final View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container,
			@android.support.annotation.Nullable Bundle savedInstanceState) {
		View mainView = LayoutInflater.from(this.getContext())
				.inflate(ResourceIds.company_news_page, container, false);
		this.imageView = (SimpleDraweeView) mainView.findViewById(ViewIds2.news_image);
		this.contentView = (TextView) mainView.findViewById(ViewIds2.news_content);
		this.statLayout1 = (LinearLayout) mainView.findViewById(ViewIds2.stat_layout_1);
		this.statText1 = (TextView) mainView.findViewById(ViewIds2.stat_text_1);
		this.statLayout2 = (LinearLayout) mainView.findViewById(ViewIds2.stat_layout_2);
		this.statText2 = (TextView) mainView.findViewById(ViewIds2.stat_text_2);
		this.statLayout3 = (LinearLayout) mainView.findViewById(ViewIds2.stat_layout_3);
		this.statText3 = (TextView) mainView.findViewById(ViewIds2.stat_text_3);
		this.statLayout4 = (LinearLayout) mainView.findViewById(ViewIds2.stat_layout_4);
		this.statText4 = (TextView) mainView.findViewById(ViewIds2.stat_text_4);
		this.statLayout5 = (LinearLayout) mainView.findViewById(ViewIds2.stat_layout_5);
		this.statText5 = (TextView) mainView.findViewById(ViewIds2.stat_text_5);
		this.statLayout6 = (LinearLayout) mainView.findViewById(ViewIds2.stat_layout_6);
		this.statText6 = (TextView) mainView.findViewById(ViewIds2.stat_text_6);
		this.divider1 = mainView.findViewById(ViewIds2.divider_1);
		this.divider2 = mainView.findViewById(ViewIds2.divider_2);
		// The position is read from the arguments rather than the field, so a fragment rebuilt
		// through the empty constructor still gets its page.
		this.position = this.getArguments().getInt("pos");
		this.imageHeight = UiUtils.dpToPixels(this.getContext(), 300.0F);
		// With no feed items, the bare inflated layout is returned. Otherwise the position must be
		// below the size of commentFeeds, or get throws.
		if (FeedManager.commentFeeds.isEmpty()) return mainView;
		MessageItem message = FeedManager.commentFeeds.get(this.position);
		// news restored from the device's store (a later start) carries no title until the server's answer
		this.contentView.setText(Html.fromHtml(message.reactionCode == null ? "" : message.reactionCode));
		this.contentView.setText(Html.fromHtml(message.reactionCode == null ? "" : message.reactionCode));
		this.loadImage(this.imageView, message, this.position);
		LinearLayout statsLayout = (LinearLayout) mainView.findViewById(ViewIds2.stats_layout);
		// Decides whether each counter row shows. The whole stats block stays hidden when all six
		// counts are zero.
		bindStatRows(statsLayout, this.statLayout1, this.statText1, this.statLayout2, this.statText2, this.statLayout3,
				this.statText3, this.statLayout4, this.statText4, this.statLayout5, this.statText5, this.statLayout6,
				this.statText6, message);
		// divider1 shows when the item is muted or locked, and divider2 when it is archived or
		// blocked. Each is gone otherwise.
		if (!message.muted && !message.locked) {
			this.divider1.setVisibility(View.GONE);
		} else {
			this.divider1.setVisibility(View.VISIBLE);
		}

		if (!message.archived && !message.blocked) {
			this.divider2.setVisibility(View.GONE);
		} else {
			this.divider2.setVisibility(View.VISIBLE);
		}
		// A tap anywhere on the page container opens the item through NewsItemOpenListener.
		mainView.findViewById(ViewIds2.news_item_container).setOnClickListener(new NewsItemOpenListener(this, message));
		return mainView;
	}

	// Uses draftText as the image URL. When it is null or empty, no image is requested and only
	// the empty-image background is set, leaving visibility as it was.
	private void loadImage(SimpleDraweeView imageView, MessageItem message, int position) {
		if (message.draftText != null && !message.draftText.isEmpty()) {
			// Fresco shows the placeholder for this position until the full request finishes.
			// Passing the view's old controller lets Fresco reuse it when the page is rebound.
			AbstractDraweeController newDraweeController = ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
					.setLowResImageRequest(ImageRequest.fromUri(UiUtils.getResourceUri(this.getContext(),
							lowResIds[position]))))
					.setImageRequest(ImageRequest.fromUri(message.draftText))
					.setOldController(imageView.getController()).setAutoPlayAnimations(true)
					.build();
			if (newDraweeController != null) {
				imageView.setController(newDraweeController);
			}
			imageView.setVisibility(View.VISIBLE);

			// The image takes the fixed imageHeight and is center-cropped to fill it.
			imageView.getLayoutParams().height = imageHeight;
			imageView.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
			imageView.setBackgroundResource(ColorIds.image_background);
		} else {
			imageView.setBackgroundResource(ColorIds.empty_image_background);
		}
	}

	private static void bindStatRows(LinearLayout statsLayout, LinearLayout statLayout1, TextView statText1,
			LinearLayout statLayout2, TextView statText2, LinearLayout statLayout3, TextView statText3,
			LinearLayout statLayout4, TextView statText4, LinearLayout statLayout5, TextView statText5,
			LinearLayout statLayout6, TextView statText6, MessageItem message) {
		// For example, replyCount 2 with the other five at zero shows the block with only the
		// second row visible.
		if (message.lineCount == 0 && message.replyCount == 0 && message.orderIndex == 0 && message.pageIndex == 0 && message.rowIndex == 0 && message.lastStatCount == 0) {
			statsLayout.setVisibility(View.GONE);
		} else {
			statsLayout.setVisibility(View.VISIBLE);
			bindStat(statLayout1, statText1, message.lineCount);
			bindStat(statLayout2, statText2, message.replyCount);
			bindStat(statLayout3, statText3, message.orderIndex);
			bindStat(statLayout4, statText4, message.pageIndex);
			bindStat(statLayout5, statText5, message.rowIndex);
			bindStat(statLayout6, statText6, message.lastStatCount);
		}
	}

	// A row shows only for a positive count; zero or a negative count hides it. The text is the
	// count plus a trailing space, so 3 gives "3 ".
	private static void bindStat(LinearLayout statLayout, TextView statText, int count) {
		if (count > 0) {
			statLayout.setVisibility(View.VISIBLE);
			statText.setText(String.valueOf(count + " "));
		} else {
			statLayout.setVisibility(View.GONE);
		}
	}

	static {
		// The table order follows page positions 0 to 4.
		int[] ids = new int[5];
		ids[0] = ViewIds.news_placeholder_1;
		ids[1] = ViewIds.news_placeholder_2;
		ids[2] = ViewIds.news_placeholder_3;
		ids[3] = ViewIds.news_placeholder_4;
		ids[4] = ViewIds.news_placeholder_5;
		lowResIds = ids;
	}
}
