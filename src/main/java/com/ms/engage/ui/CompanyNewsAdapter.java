/*
 * Feeds a RecyclerView of company news rows from the adapter's own copy of a MessageItem list, and
 * adds one footer row while more pages may exist. onCreateViewHolder picks a row holder or a
 * footer holder through getItemViewType. onBindViewHolder fills each row's text, avatar, banner,
 * counters and badges, and wires click listeners that call back into this adapter or its screen.
 * Binding the footer drives paging: it either calls the LoadMoreListener or drops the footer and
 * posts a refresh. The shared hasMore flag decides whether getItemCount reports the footer;
 * showFooter, the constructor and the footer binding set it.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.LabelStrings;
import unnamed.MessageItem;

/**
 * Row holders and click listeners reach back into this adapter through its package-visible fields,
 * above all screenRef.
 */
public final class CompanyNewsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	/**
	 * View type for an ordinary news row; any other value is bound as the footer.
	 */
	private static final int TYPE_NEWS =  1;
	private static final int TYPE_FOOTER =  2;
	/**
	 * Held weakly, so get() can return null once the screen is gone; holders and listeners
	 * dereference it directly.
	 */
	WeakReference<CompanyNewsScreen> screenRef = null;

	/**
	 * The adapter's own list, filled from the constructor argument and replaced only through
	 * replaceItems.
	 */
	private ArrayList<MessageItem> newsItems;
	/**
	 * While true, getItemCount reports one extra position after the last item, and that position
	 * binds as the footer.
	 */
	private boolean hasMore = false;
	private LoadMoreListener loadMoreListener;
	protected SoftReference<Context> contextRef;
	/**
	 * The 300 defaults are overwritten in the constructor with the screen width and 280dp in
	 * pixels.
	 */
	private int imageWidth = 300;
	private int placeholderHeight = 300;
	View.OnClickListener actionClickListener;
	EmptyRecyclerView recyclerView;
	private LayoutInflater inflater;

	/**
	 * Needs a live screen, because the screen width and the placeholder height are measured from
	 * it.
	 */
	public CompanyNewsAdapter(CompanyNewsScreen screen, Context context,
											   ArrayList<MessageItem> newsItems, EmptyRecyclerView recyclerView,
											   LoadMoreListener listener, View.OnClickListener click){
		this.screenRef=new WeakReference<>(screen);
		this.contextRef = new SoftReference<>(context);
		// Copies the list, so later changes to the caller's list don't reach the adapter until
		// replaceItems is called.
		this.newsItems = new ArrayList<>(newsItems);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.recyclerView = recyclerView;
		this.loadMoreListener = listener;
		this.actionClickListener = click;

		// The footer starts visible only when the first batch holds more than NEWS_PAGE_SIZE
		// items.
		if(newsItems.size()>PrefKeys.NEWS_PAGE_SIZE){
			hasMore = true;
		}
		imageWidth = UiUtils.getScreenWidth(screen);
		placeholderHeight =UiUtils.dpToPixels(screen, 280.0F);
	}


	/**
	 * Leaves hasMore alone; because showFooter only flips the flag, calling it before this lets
	 * the single notifyDataSetChanged bring the footer back too.
	 */
	public final void replaceItems(ArrayList<MessageItem> items) {
		this.newsItems.clear();
		this.newsItems.addAll(items);
		notifyDataSetChanged();
	}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			 // Any view type other than TYPE_NEWS gets the footer layout and holder.
			 if (viewType == TYPE_NEWS) {
				return new NewsViewHolder(this,
						inflater.inflate(ResourceIds.news_list_item, parent, false));
			} else {
				return new FooterViewHolder9(this,
						inflater.inflate(ResourceIds.news_list_footer, parent, false));
			}

		 }

		public final void showFooter() {
			hasMore = true;
		}
		
		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			 if (holder.getItemViewType() == TYPE_NEWS) {
			   final NewsViewHolder newsHolder = (NewsViewHolder) holder;
			   final MessageItem item = newsItems.get(position);
			   // reactionCode is shown as HTML in the headline.
			   newsHolder.headlineText.setText(Html.fromHtml(item.reactionCode));

				 // Shows fromId alone, or formats it with the group name through
				 // name_with_group_format, unless the group is empty or equals companySingular,
				 // ignoring case.
				 String category = item.fromId;
				 if (item.groupMembers != null && !item.groupMembers.isEmpty() && !item.groupMembers.equalsIgnoreCase(
						 LabelStrings.companySingular)) {
					 category = String.format(contextRef.get().getString(StringIds.name_with_group_format), item.fromId,
							 item.groupMembers);
				 }
               newsHolder.authorText.setText(Html.fromHtml(category));
			   // trimmedText must hold a whole number, which getRelativeTime turns into relative
			   // text; a non-numeric value makes parseLong throw NumberFormatException.
			   newsHolder.dateText.setText(DateTimeUtils.getRelativeTime(Long.parseLong(item.trimmedText)));
			   SimpleDraweeView img = newsHolder.photoImage;
			   bindImageView(img, item);
				bindImage(newsHolder, item);
				// The listener keeps the position current at bind time, and the screen's
				// openPostAt receives that number.
				newsHolder.itemView.setOnClickListener(new NewsItemClickListener3(this, position));
				newsHolder.actionTextView.setOnClickListener(actionClickListener);
				 ViewPressEffects.attach(newsHolder.actionTextView);
				 // The shared action listener finds its item through this tag; counter layouts are
				 // tagged the same way.
				 newsHolder.actionTextView.setTag(item);
				// maxLength is shown as the view count and is also passed on as totalCount by
				// WikiViewersClickListener.
				newsHolder.viewCountText.setText(item.maxLength+"");
				bindCounters(newsHolder.countLayout1, newsHolder.countText1, newsHolder.countLayout2, newsHolder.countText2,
						newsHolder.countLayout3, newsHolder.countText3, newsHolder.countLayout4, newsHolder.countText4,
						newsHolder.countLayout5, newsHolder.countText5, newsHolder.countLayout6, newsHolder.countText6, item);
				newsHolder.moreView.setOnClickListener(new WikiViewersClickListener(this, item));

				 // Each badge is set both ways on every bind, so a recycled view never keeps the
				 // previous item's badge.
				 if (item.muted || item.locked) {
					 newsHolder.badgeView1.setVisibility(View.VISIBLE);
				 } else {
					 newsHolder.badgeView1.setVisibility(View.GONE);
				 }

				 if (item.archived || item.blocked) {
					 newsHolder.badgeView2.setVisibility(View.VISIBLE);
				 } else {
					 newsHolder.badgeView2.setVisibility(View.GONE);
				 }

			  } else {

				  // The footer branch assumes a LinearLayoutManager; another manager type would
				  // make this cast throw ClassCastException.
				  LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
				  int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
				 new StringBuilder().append(lastVisiblePosition+1);
				 new StringBuilder().append(position);

				 // With no items there is nothing to page, so the footer is left as is.
				 if(newsItems.size()==0){
					 return;
				 }

				  /** Check if current item is last position of adapter list and its completely visible.*/
				  if(layoutManager.findLastCompletelyVisibleItemPosition()+1 >= newsItems.size()){
					  /** Fall here if we dont have more items to load.*/
					  hasMore = false;
					  // The change is posted 200ms later through a Handler, not made during the
					  // bind. Example: with 10 items the footer sits at position 10, and a last
					  // fully visible position of 9 gives 9+1 >= 10, so the footer is dropped.
					  new Handler().postDelayed(new NotifyDataSetChangedRunnable5(this ), 200);
					  return;
				  }else {
					  /** Check if current item is last item of list and we need to load more items
					   * then notify LoadMoreListener.*/
					  if (lastVisiblePosition+1 == position) {
						// Otherwise, if the footer is the first position past the last visible
						// one, another page is asked for. Example: last visible 9 and footer
						// position 10 give 9+1 == 10. The listener may be null, in which case
						// nothing is loaded.
						if(loadMoreListener!=null){
							loadMoreListener.onLoadMore();
						}
					  }
				  }
			  }
		}

	/**
	 * Gives the banner a fixed 280dp frame with aspect ratio 1.2. When noImageFound is true it
	 * also clears the image URI and uses the no-image background; when false it keeps whatever the
	 * controller loads.
	 */
	private void showPlaceholder(NewsViewHolder holder, boolean noImageFound) {
		if(noImageFound){
			holder.bannerImage.setImageURI(Uri.EMPTY);
			holder.bannerImage.setBackgroundResource(ColorIds.no_image_background);
		} else {
			holder.bannerImage.setBackgroundResource(ColorIds.image_background);
		}
		holder.bannerImage.getLayoutParams().height = placeholderHeight;
		holder.bannerImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
		holder.bannerImage.setAspectRatio(1.2f);
	}

	/**
	 * draftText is read as the banner URL. Its own height= and width= query values size the frame;
	 * without them, or without a URL, the placeholder frame is used.
	 */
	private void bindImage(NewsViewHolder holder, MessageItem items) {
		if (items.draftText != null && !items.draftText.isEmpty()) {
			holder.bannerImage.setVisibility(View.VISIBLE);
			// Shows the loading placeholder as a low-resolution image until the real one arrives.
			// It reuses the view's old controller, since the view is recycled, and keeps the last
			// image if loading fails.
			AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
					.setLowResImageRequest(
							ImageRequest.fromUri(UiUtils.getResourceUri(contextRef.get(), ViewIds.loading_placeholder)))
					.setImageRequest(ImageRequest.fromUri(items.draftText))
					.setOldController(holder.bannerImage.getController())
					.setAutoPlayAnimations(true)
					.setRetainImageOnFailure(true)
					.build();

			if (controller != null) {
				holder.bannerImage.setController(controller);
			}
			boolean noImageFound = false;
			// Example: for a URL ending in height=600&width=800, heightStr is 600 and widthStr is
			// 800. The banner then gets the screen width, WRAP_CONTENT height and aspect ratio
			// 800/600, about 1.33.
			if (items.draftText.contains("height=") && items.draftText.contains("width=")) {
				String[] heightArray = items.draftText.split("height=");
				// Takes the text after the first height= up to the next &, or up to the end of the
				// URL.
				String heightStr = heightArray[1].split("&")[0];

				String[] widthArray = items.draftText.split("width=");
				String widthStr = widthArray[1].split("&")[0];

				if (heightStr == null || heightStr.isEmpty() || (widthStr == null || widthStr.isEmpty())) {
					noImageFound = true;
				} else {
					try {
						int height = Integer.parseInt(heightStr);
						int width = Integer.parseInt(widthStr);
						// If either value isn't a number, parseInt throws; the exception is
						// swallowed and the layout is left as it was.
						holder.bannerImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
						holder.bannerImage.setAspectRatio((float) width / height);
						holder.bannerImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
						holder.bannerImage.getLayoutParams().width = imageWidth;
						holder.bannerImage.setVisibility(View.VISIBLE);
					} catch (Exception ignore) { }
				}
			} else {
				noImageFound = true;
			}
			// Values that are present but empty still load the image, just inside the default
			// frame, because false is passed here.
			if (noImageFound) {
				showPlaceholder(holder, false);
			}
		} else {
			showPlaceholder(holder, true);
		}
	}

		 /**
		  * The avatar is bound only when endDate holds a photo URL. Otherwise the recycled view
		  * is cleared of its previous photo and click listener.
		  */
		 private void bindImageView(SimpleDraweeView img, MessageItem item) {
			 if (item.endDate!=null&& item.endDate.length()>0) {

				 img.setVisibility(View.VISIBLE);
				 // Builds a minimal Colleague with the photo URL stored as its email and puts it
				 // in ColleagueCache; isDeleted is set on the same object after caching.
				 Colleague colleague = new Colleague(item.memberId, item.fromId);
				 colleague.fetchState = 1;
				 colleague.statusText = "";
				 colleague.firstName = "";
				 colleague.email = item.endDate;
				 colleague.photo = null;
				 ColleagueCache.addToCache(colleague);
				 // isDefaultImage decides from the URL whether the remote photo is skipped,
				 // leaving only the initial-letter placeholder.
				 colleague.isDeleted = Utility.isDefaultImage(colleague.email);
				 // Photo shape 2 rounds the avatar into a circle, but only if the hierarchy
				 // already has RoundingParams to change.
				 if (Utility.getPhotoShape(contextRef.get()) == 2) {
					RoundingParams roundingParams = img.getHierarchy().getRoundingParams();
					 if(roundingParams!=null){
						roundingParams.setRoundAsCircle(true);
						img.getHierarchy().setRoundingParams(roundingParams);
					 }
				 }
				img.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(contextRef.get(), item.fromId));

				 if (!colleague.isDeleted) {
					 String email = item.endDate;
					 if (email != null) {
						 // Spaces are escaped before parsing. For example, a/b c.png becomes
						 // a/b%20c.png.
						 img.setImageURI(Uri.parse(email.replaceAll(" ", "%20")));
					 }else{
						 img.setImageURI(Uri.EMPTY);
					 }
				 }else{
					 img.setImageURI(Uri.EMPTY);
				 }
				 img.setOnClickListener(new ProfileClickListener4(this, item));
			} else {
				img.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForInitial(contextRef.get(), item.fromId));
				img.setImageURI(Uri.EMPTY);
				img.setOnClickListener(null);
			}
		 }

		  @Override
		  public int getItemViewType(int position) {
		    // The footer's position equals the item count, one past the last item; this matches
		    // getItemCount only while hasMore is true.
		    return (position == newsItems.size()) ? TYPE_FOOTER : TYPE_NEWS;
		  }


	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount()
	{
		// One extra slot for the footer while more pages may exist.
		if(hasMore){
			return newsItems.size()+1;
		}else  {
			return newsItems.size();
		}

	}

	private Object getItem(int position) {
		return newsItems.get(position);
	}

	/**
	 * Binds the six counter slots in a fixed order, from lineCount to extraCount, each showing or
	 * hiding on its own.
	 */
	private void bindCounters(LinearLayout countLayout1, TextView countText1, LinearLayout countLayout2, TextView countText2, LinearLayout countLayout3, TextView countText3, LinearLayout countLayout4, TextView countText4, LinearLayout countLayout5, TextView countText5, LinearLayout countLayout6, TextView countText6, MessageItem item) {
		bindCounter(countLayout1, countText1, item.lineCount, item);
		bindCounter(countLayout2, countText2, item.replyCount, item);
		bindCounter(countLayout3, countText3, item.orderIndex, item);
		bindCounter(countLayout4, countText4, item.pageIndex, item);
		bindCounter(countLayout5, countText5, item.rowIndex, item);
		bindCounter(countLayout6, countText6, item.extraCount, item);
	}

	/**
	 * A zero or negative count hides the slot. A positive one shows the count followed by a space,
	 * and tags the slot with the item for the shared action listener.
	 */
	private void bindCounter(LinearLayout countLayout, TextView countText, int count, MessageItem item) {
		if (count > 0) {
			countLayout.setVisibility(View.VISIBLE);
			countText.setText(String.valueOf(count+" "));
			countLayout.setTag(item);
			ViewPressEffects.attach(countLayout);
			countLayout.setOnClickListener(actionClickListener);
		} else {
			countLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Items with typeIndex 18 never open a profile.
	 */
	void openProfile(String uid, MessageItem item) {
		if (item.typeIndex == 18) {
			return;
		}

		ChatDataManager.getInstance();
		contextRef.get();
		// Makes sure the feed data is set up before a profile screen opens.
		ChatDataManager.initFeedsIfNeeded();

		Intent profileIntent = null;
		// The signed-in user, matched through Engage.felixId, gets SelfProfileView and anyone else
		// gets ColleagueProfileView. No intent is built at all when profile views are disabled.
		if (uid.equals(Engage.felixId)) {
			if (!Engage.profileViewDisabled) {
			profileIntent = new Intent(screenRef.get(), SelfProfileView.class);}
		} else {
			if (!Engage.profileViewDisabled) {
			profileIntent = new Intent(screenRef.get(), ColleagueProfileView.class);}
		}


		if (profileIntent != null) {
			profileIntent.putExtra("felixId", uid);
			profileIntent.putExtra("following", "");
			profileIntent.putExtra("currentTabNumber", 1);

			// The screen's flag is set before the profile activity starts.
			screenRef.get().childActivityLaunched = true;
			screenRef.get().startActivity(profileIntent);
		}
	}
}
