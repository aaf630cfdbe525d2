/*
 * Feeds a RecyclerView of Announcement posts, with an optional footer row that drives paging.
 * getItemCount adds one slot when showLoader is set, and getItemViewType gives that slot, at index
 * items.size(), the footer type. onCreateViewHolder then builds a PostViewHolder3 for posts and a
 * HeaderViewHolder2 for the footer. Binding a post fills its text, avatar, link preview, stats and
 * flags, and wires click listeners that reach the hosting PostView through postViewRef. Binding
 * the footer either asks loadMoreListener for the next page or, once every post is fully visible,
 * turns the loader off.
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

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ColorIds;
import com.ms.engage.Engage;
import com.ms.engage.ResourceIds;
import com.ms.engage.utils.DateTimeUtils;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.ViewPressEffects;
import com.ms.engage.widget.recycler.EmptyRecyclerView;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ChatDataManager;
import unnamed.Announcement;
import unnamed.Colleague;
import unnamed.ColleagueCache;

public final class PostAdapter extends android.support.v7.widget.RecyclerView.Adapter<RecyclerView.ViewHolder> 
{

	/**
	 * The hosting screen, held weakly; listeners and viewholders dereference it with get() at the
	 * moment they run.
	 */
	WeakReference<PostView> postViewRef = null;
    /**
     * Used to read the LinearLayoutManager's visible positions when the footer binds.
     */
    EmptyRecyclerView recyclerView;
    /**
     * Shared by the like button and every stat layout; each of those views carries its
     * Announcement as its tag, so the listener can tell which post was hit.
     */
    View.OnClickListener itemActionListener;
    private ArrayList<Announcement> items;
    private LayoutInflater inflater;
    private LoadMoreListener loadMoreListener;
    /**
     * When true, the list has one extra footer slot after the last post.
     */
    private boolean showLoader = false;
    /**
     * Both defaults are replaced in the constructor: screenWidth sizes link images that carry
     * their own dimensions, and placeholderHeight sizes the fallback box.
     */
    private int screenWidth = 300;
    private int placeholderHeight = 300;

    protected SoftReference<Context> contextRef;
    private static final int VIEW_TYPE_POST = 1;
    private static final int VIEW_TYPE_FOOTER = 2;
	
	public PostAdapter(PostView view, Context context,ArrayList<Announcement> items,EmptyRecyclerView reyclerView,LoadMoreListener loadListener,View.OnClickListener onClickListener) {

		super();

		this.postViewRef =  new WeakReference<>(view);

		contextRef = new SoftReference<Context>(context);
		// A copy, so later changes to the caller's list do not reach the adapter until setItems or
		// a notify.
		this.items = new ArrayList<>(items);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.recyclerView =  reyclerView;

        this.loadMoreListener = loadListener;
        this.itemActionListener = onClickListener;

        // The footer starts shown only when the first batch holds more than
        // PrefKeys.POST_PAGE_SIZE posts; otherwise it stays off until setShowLoader(true).
        if(items.size() > PrefKeys.POST_PAGE_SIZE) {
            showLoader = true;
        }

        this.screenWidth = com.ms.engage.utils.UiUtils.getScreenWidth(view);

        this.placeholderHeight = com.ms.engage.utils.UiUtils.dpToPixels(view,280.0F);
        
    }
	
	/**
	 * Refills the list the adapter already holds, in place, and redraws.
	 */
	private void replaceItems(ArrayList<Announcement> pageItems) {

        this.items.clear();
        this.items.addAll(pageItems);
        this.notifyDataSetChanged();
    }
	
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		
		if(viewType == VIEW_TYPE_POST){
			View v = inflater.inflate(ResourceIds.post_list_item, viewGroup, false);
			// the row layout is shared with the wiki rows: a post shows its author, text and actions
			v.findViewById(com.ms.engage.R.id.post_block).setVisibility(View.VISIBLE);
            return new PostViewHolder3(this,v);
		}else {
            View v = inflater.inflate(ResourceIds.load_more_footer, viewGroup, false);
            return new HeaderViewHolder2(this,v);
        }
	}
	
	
	
	/**
	 * Only changes what getItemCount reports at the next notify; it does not notify by itself.
	 */
	public void setShowLoader(boolean showLoader) {
        this.showLoader = showLoader;
    }
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {

		if(viewHolder.getItemViewType() != VIEW_TYPE_POST ) {

            // Footer row: hide the loader once all posts are visible, otherwise ask for the next page
            LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

            // With no posts there is nothing to page, and the footer row is left as it is.
            if(this.items.size() == 0 ) {
                return;
            }

            // Example with 10 posts: if the last fully visible row is index 9, then 9 + 1 >= 10,
            // so every post is on screen and the loader is switched off instead of loading more.
            if(layoutManager.findLastCompletelyVisibleItemPosition() + 1 >= this.items.size()) {

                this.showLoader = false;
                Handler loadHandler = new Handler();

                // The notify is posted 200 ms later rather than made here, because RecyclerView
                // rejects adapter change notifications while it is still binding or laying out.
                // When it runs, getItemCount drops by one and the footer row goes away.
                loadHandler.postDelayed(new WikiNotifyRunnable(this), 200);

                return;
            }

            // Otherwise a page is requested only when the footer sits right after the last visible
            // row: with 10 posts the footer is at 10, and a last visible index of 9 matches even
            // if that post is only partly visible.
            if (layoutManager.findLastVisibleItemPosition() + 1 == position && (loadMoreListener != null)) {
                loadMoreListener.onLoadMore();
                return;
            }
            return;
        }
		
		// Post rows occupy positions 0 to items.size() - 1, so position indexes items directly.
		PostViewHolder3 holder = (PostViewHolder3) viewHolder;

        final Announcement item = items.get(position);

        // title and the bolded authorName are parsed as HTML, so markup inside them is rendered
        // rather than shown as text.
        holder.bodyView.setText(Html.fromHtml(item.title));
        String html = "<b>"+ item.authorName+"</b>";
        holder.nameView.setText(Html.fromHtml(html));
        // createdAt must hold a whole number as a decimal string, or parseLong throws.
        holder.timeView.setText(DateTimeUtils.getRelativeTime(Long.parseLong(item.createdAt)));

        bindImage(holder.avatarImage,item);

        bindLinkPreview(holder,item);

        holder.itemView.setOnClickListener(new PostClickListener(this, item));

        holder.likeButton.setOnClickListener(this.itemActionListener);
        ViewPressEffects.attach(holder.likeButton);
        // The tag is set again on every bind, because the button may be recycled from another
        // post.
        holder.likeButton.setTag(item);

        holder.wikiCountText.setText("" + item.replyCount);

        bindStats(holder.stat1Layout, holder.stat1Text, holder.stat2Layout, holder.stat2Text, holder.stat3Layout, holder.stat3Text, holder.stat4Layout, holder.stat4Text, holder.stat5Layout, holder.stat5Text, holder.stat6Layout, holder.stat6Text, item);

        holder.wikiRow.setOnClickListener(new WikiListClickListener(this, item));

        // Each flag view shows when either of its two flags is set. Both views are set on every
        // bind so a recycled row does not keep another post's flags.
        if(!item.topFlagFirst && !item.topFlagSecond) {
            holder.flagTopView.setVisibility(View.GONE);
        } else {
            holder.flagTopView.setVisibility(View.VISIBLE);
        }

        if(!item.bottomFlagFirst && !item.bottomFlagSecond) {
            holder.flagBottomView.setVisibility(View.GONE);
            return;
        }
        holder.flagBottomView.setVisibility(View.VISIBLE);
	}


    /**
     * Hides and clears the image and its click listener when the author photo URL is null or empty.
     */
    private void bindImage(SimpleDraweeView imageView, final Announcement item) {

        if(item.authorPhotoUrl != null && item.authorPhotoUrl.length()>0)
        {
            imageView.setVisibility(View.VISIBLE);
            // A Colleague is built from the post's author and added to ColleagueCache, with the
            // photo URL stored in its email field and photo left null.
            Colleague colleague = new Colleague(item.authorId, item.authorName);
            colleague.contactType = 1;
            colleague.extraLabel = "";
            colleague.firstName = "";
            colleague.email = item.authorPhotoUrl;
            colleague.photo = null;
            ColleagueCache.addToCache(colleague);
            // A URL that Utility.isDefaultImage reports as the default image gets Uri.EMPTY, so no
            // image is loaded over the placeholder avatar built from authorName.
            colleague.deleted = Utility.isDefaultImage(colleague.email);
            // Setting 2 from Utility.getPhotoShape switches the existing rounding params to a
            // circle; without rounding params the avatar keeps its shape.
            if(Utility.getPhotoShape(contextRef.get())==2){
                final RoundingParams roundingParams = imageView.getHierarchy().getRoundingParams();
                if(roundingParams!=null)
                {
                    roundingParams.setRoundAsCircle(true);
                    imageView.getHierarchy().setRoundingParams(roundingParams);
                }
            }
            imageView.getHierarchy().setPlaceholderImage(ChatDataManager.avatarForContact(contextRef.get(),item.authorName));
            if(!colleague.deleted)
            {
                if(null!=item.authorPhotoUrl){
                    String newUri = item.authorPhotoUrl.replaceAll(" ", "%20");
                    imageView.setImageURI(Uri.parse(newUri));
                }else{
                    imageView.setImageURI(Uri.EMPTY);
                }
            }
            else
            {
                imageView.setImageURI(Uri.EMPTY);
            }
            imageView.setOnClickListener(new ProfileClickListener(this, item));
        }
        else
        {
            imageView.setVisibility(View.GONE);
            imageView.setImageURI(Uri.EMPTY);
            imageView.setOnClickListener(null);
        }
    }

    /**
     * Sizes the link image from width and height values in its URL, falling back to a fixed
     * placeholder box.
     */
    private void bindLinkPreview(PostViewHolder3 viewholder, final Announcement item) {

        if (item.imageUrl != null && !item.imageUrl.isEmpty()) {

            viewholder.linkImage.setImageURI(Uri.parse(item.imageUrl));
            viewholder.linkImage.setVisibility(View.VISIBLE);

            // Example: a URL ending in "?width=600&height=300" yields "600" and "300", so the
            // ratio is 600 / 300 = 2.0 and the image spans screenWidth with its height following
            // that ratio. Each value is the text after the first "height=" or "width=" up to the
            // next "&", and it must parse as an int.
            if (item.imageUrl.contains("height=") && item.imageUrl.contains("width=")) {

                String height = item.imageUrl.split("height=")[1].split("&")[0];
                String width = item.imageUrl.split("width=")[1].split("&")[0];

                if (height != null && !height.isEmpty() && width != null && !width.isEmpty()) {

                    int imageHeight = Integer.parseInt(height);
                    int imageWidth = Integer.parseInt(width);

                    viewholder.linkImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    float aspecrRatio = (float) imageWidth / (float) imageHeight;
                    viewholder.linkImage.setAspectRatio(aspecrRatio);
                    viewholder.linkImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP);
                    viewholder.linkImage.getLayoutParams().width = this.screenWidth;

                    viewholder.linkImage.setVisibility(View.VISIBLE);
                    return;
                }
            }

            // A URL without usable dimensions keeps its image but gets the standard placeholder
            // box.
            bindLinkPlaceholder(viewholder,false);
            return;
        }

        // No URL at all clears the image and shows the empty-state background.
        bindLinkPlaceholder(viewholder,true);

    }

    /**
     * Both cases size the box to placeholderHeight by full width with ratio 1.2; removeText only
     * decides whether the image is cleared and which background color resource is used.
     */
    private void bindLinkPlaceholder(PostViewHolder3 viewholder,boolean removeText) {

        if(removeText) {
            viewholder.linkImage.setImageURI(Uri.EMPTY );
            viewholder.linkImage.setBackgroundResource(ColorIds.link_image_empty);
        } else {
            viewholder.linkImage.setBackgroundResource(ColorIds.link_image_background);
        }

        viewholder.linkImage.getLayoutParams().height = this.placeholderHeight;
        viewholder.linkImage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        viewholder.linkImage.setAspectRatio(1.2F);
    }

	
	@Override
	public int getItemViewType(int position) {
		// Only the slot right after the last post is the footer, and it exists only while
		// showLoader adds it to getItemCount.
		return (position == items.size()  )  ? VIEW_TYPE_FOOTER : VIEW_TYPE_POST;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemCount() {
		// Example: 10 posts with showLoader set gives 11 rows, and row 10 is the footer.
		return  showLoader ? this.items.size() + 1 : this.items.size();
	}

    private Announcement getItemAt(int position) {
        return this.items.get(position);
    }

    /**
     * Takes the caller's list itself, without copying or notifying; a notify call is needed before
     * the rows change.
     */
    public void setItems(ArrayList<Announcement> items) {
        this.items = items;
    }


    /**
     * Binds six stat blocks in order: view, like, comment, share, read and unread counts.
     */
    private void bindStats(LinearLayout stat1Layout, TextView stat1Text, LinearLayout stat2Layout, TextView stat2Text, LinearLayout stat3Layout, TextView stat3Text, LinearLayout stat4Layout, TextView stat4Text, LinearLayout stat5Layout, TextView stat5Text, LinearLayout stat6Layout, TextView stat6Text, Announcement item) {

        bindStat(stat1Layout,stat1Text,item.viewCount,item);

        bindStat(stat2Layout,stat2Text,item.likeCount,item);

        bindStat(stat3Layout,stat3Text,item.commentCount,item);

        bindStat(stat4Layout, stat4Text,item.shareCount,item);

        bindStat(stat5Layout, stat5Text,item.readCount,item);

        bindStat(stat6Layout, stat6Text,item.unreadCount,item);

    }

    private void bindStat(LinearLayout statLayout,TextView statCountText,int statcount,Announcement item) {

        // A count of zero or less hides the block. Otherwise the text is the count plus a trailing
        // space, e.g. 5 becomes "5 ", and the block gets the post as its tag and the shared action
        // listener.
        if(statcount <= 0 ){
            statLayout.setVisibility(View.GONE);
        } else {
            statLayout.setVisibility(View.VISIBLE);
            statCountText.setText(String.valueOf(statcount + " "));

            statLayout.setTag(item);
            ViewPressEffects.attach(statLayout);
            statLayout.setOnClickListener(this.itemActionListener);
        }
    }

    /**
     * Opens SelfProfileView when the id equals Engage.selfId and ColleagueProfileView otherwise.
     * In public mode no intent is built, so the call does nothing beyond the ChatDataManager
     * calls.
     */
    void openProfile(final String felixID) {

        ChatDataManager.initFeedsIfNeeded();
        contextRef.get();
        ChatDataManager.refresh();

        Intent intent = null;

        if(felixID.equals(Engage.selfId)) {

            if(!Engage.isPublicMode) {
                intent = new Intent(postViewRef.get(), SelfProfileView.class);
            }

        } else {

            if(!Engage.isPublicMode) {
                intent = new Intent(postViewRef.get(), ColleagueProfileView.class);
            }
        }

        if(intent != null) {
            intent.putExtra("felixId", felixID);
            intent.putExtra("following", "");
            intent.putExtra("currentTabNumber", 1);

            // setupPopup on the PostView runs before the new screen starts, the same order
            // WikiListClickListener uses.
            postViewRef.get().setupPopup();

            postViewRef.get().startActivity(intent);
        }
    }

}
