/*
 * Holds direct references to the child views of one audio message row, so the adapter can bind a
 * row without searching its view tree again. The constructor does every lookup once, using ids
 * from ViewIds2, and casts each result to its field's type; nothing is looked up later. Fields are
 * package-private, so code in this package reads them directly. For example,
 * MediaCompletionListener2 updates playButton and statusText of the adapter's last bound audio row
 * when playback ends.
 */
package com.ms.engage.ui;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.CustomImageView;
import com.ms.engage.widget.WaveFormView;

/**
 * The type Audio view holder.
 *
 */
public final class AudioViewHolder extends RecyclerView.ViewHolder {	
	/**
	 * The Item view.
	 */
	View itemView;
	/**
	 * The Sender container.
	 */
	LinearLayout senderContainer;
	/**
	 * The Attach icon.
	 */
	ImageView attachIcon;
	/**
	 * The Share icon.
	 */
	ImageView shareIcon;
	/**
	 * The Pause icon.
	 */
	ImageView pauseIcon;
	/**
	 * The Title text.
	 */
	TextView titleText;
	/**
	 * The Status text.
	 */
	TextView statusText;
	/**
	 * The Time text.
	 */
	TextView timeText;
	/**
	 * The Play button.
	 */
	TextView playButton;
	/**
	 * The Progress bar.
	 */
	ProgressBar progressBar;
	/**
	 * The Content container.
	 */
	LinearLayout contentContainer;
	/**
	 * The Wave container.
	 */
	LinearLayout waveContainer;
	/**
	 * The Duration container.
	 */
	LinearLayout durationContainer;
	/**
	 * The Progress container.
	 */
	LinearLayout progressContainer;
	/**
	 * The Wave form.
	 */
	WaveFormView waveForm;
	/**
	 * The Thumb view.
	 */
	SimpleDraweeView thumbView;
	/**
	 * The Avatar view.
	 */
	CustomImageView avatarView;
	/**
	 * The Card view.
	 */
	CardView cardView;
	/**
	 * The Duration text.
	 */
	TextView durationText;
	/**
	 * The Divider.
	 */
	View divider;
	/**
	 * The Left container.
	 */
	LinearLayout leftContainer;
	/**
	 * The Right container.
	 */
	LinearLayout rightContainer;
	/**
	 * The Select check box.
	 */
	CheckBox selectCheckBox;
	/**
	 * The Footer container.
	 */
	LinearLayout footerContainer;
	@SuppressWarnings("unused")
	final ChatMessageAdapter2 adapter;

	/**
	 * These row parts are filled from the second block of audio_* ids. Like the documented fields
	 * above, each one is null if the inflated layout lacks that id.
	 */
	LinearLayout bubbleLayout;
	TextView captionText;
	LinearLayout container;
	View downloadOverlay;
	View downloadProgress;
	ProgressBar editedLabel;
	LinearLayout forwardedLabel;
	LinearLayout headerLayout;
	TextView messageText;
	LinearLayout playLayout;
	LinearLayout replyLayout;
	LinearLayout seekLayout;
	TextView senderName;
	TextView statusLayout;
	TextView subtitleText;

	/**
	 * Instantiates a new Audio view holder.
	 *
	 * @param adapter the adapter
	 * @param itemView the item view
	 */
	public AudioViewHolder(ChatMessageAdapter2 adapter, View itemView) {
		// RecyclerView.ViewHolder rejects a null itemView with an IllegalArgumentException, so the
		// row must be inflated before this holder is built.
		super(itemView);
		this.adapter = adapter;
		// This field hides the inherited itemView of the same name. Assigning the same root keeps
		// both pointing at one view, so bh.itemView and the inherited field reach the same row.
		this.itemView = itemView;
		// Each lookup searches only this row's subtree. A missing id yields null, and a view of
		// another type under the id makes the cast throw ClassCastException when the holder is
		// built, not later at bind time.
		timeText = (TextView) itemView.findViewById(ViewIds2.audio_time);
		titleText = (TextView) itemView.findViewById(ViewIds2.audio_title);
		statusText = (TextView) itemView.findViewById(ViewIds2.audio_status);
		playButton = (TextView) itemView.findViewById(ViewIds2.audio_play_button);
		senderContainer = (LinearLayout) itemView.findViewById(ViewIds2.audio_sender_container);
		contentContainer = (LinearLayout) itemView.findViewById(ViewIds2.audio_content_container);
		divider = itemView.findViewById(ViewIds2.audio_divider);
		waveContainer = (LinearLayout) itemView.findViewById(ViewIds2.audio_wave_container);
		pauseIcon = (ImageView) itemView.findViewById(ViewIds2.audio_pause_icon);
		durationContainer = (LinearLayout) itemView
				.findViewById(ViewIds2.audio_duration_container);
		// The avatar here is a CustomImageView, unlike the SimpleDraweeView avatars of the chat
		// holders, so code written against their avatarView does not apply here without change.
		avatarView = (CustomImageView) itemView.findViewById(ViewIds2.audio_avatar);
		progressContainer = (LinearLayout) itemView
				.findViewById(ViewIds2.audio_progress_container);
		attachIcon = (ImageView) itemView.findViewById(ViewIds2.audio_attach_icon);
		waveForm = (WaveFormView) itemView.findViewById(ViewIds2.audio_wave_form);
		thumbView = (SimpleDraweeView) itemView.findViewById(ViewIds2.audio_thumb);
		durationText = (TextView) itemView.findViewById(ViewIds2.audio_duration);
		selectCheckBox = (CheckBox) itemView.findViewById(ViewIds2.audio_check_box);
		cardView = (CardView) itemView.findViewById(ViewIds2.audio_card);
		shareIcon = (ImageView) itemView.findViewById(ViewIds2.audio_share_icon);
		rightContainer = (LinearLayout) itemView.findViewById(ViewIds2.audio_right_container);
		leftContainer = (LinearLayout) itemView.findViewById(ViewIds2.audio_left_container);
		footerContainer = (LinearLayout) itemView.findViewById(ViewIds2.audio_footer_container);
		// progressBar comes from audio_progress_bar. progressContainer and downloadProgress are
		// separate views, each looked up by its own id.
		progressBar = (ProgressBar) itemView.findViewById(ViewIds2.audio_progress_bar);
		// This block fills the undocumented fields. The lookups are independent of one another, so
		// their order does not matter.
		bubbleLayout = (LinearLayout) itemView.findViewById(ViewIds2.audio_bubble_layout);
		captionText = (TextView) itemView.findViewById(ViewIds2.audio_caption_text);
		container = (LinearLayout) itemView.findViewById(ViewIds2.audio_container);
		downloadOverlay = itemView.findViewById(ViewIds2.audio_download_overlay);
		downloadProgress = itemView.findViewById(ViewIds2.audio_download_progress);
		editedLabel = (ProgressBar) itemView.findViewById(ViewIds2.audio_edited_label);
		forwardedLabel = (LinearLayout) itemView.findViewById(ViewIds2.audio_forwarded_label);
		headerLayout = (LinearLayout) itemView.findViewById(ViewIds2.audio_header_layout);
		messageText = (TextView) itemView.findViewById(ViewIds2.audio_message_text);
		playLayout = (LinearLayout) itemView.findViewById(ViewIds2.audio_play_layout);
		replyLayout = (LinearLayout) itemView.findViewById(ViewIds2.audio_reply_layout);
		seekLayout = (LinearLayout) itemView.findViewById(ViewIds2.audio_seek_layout);
		senderName = (TextView) itemView.findViewById(ViewIds2.audio_sender_name);
		statusLayout = (TextView) itemView.findViewById(ViewIds2.audio_status_layout);
		subtitleText = (TextView) itemView.findViewById(ViewIds2.audio_subtitle_text);
	}
}
