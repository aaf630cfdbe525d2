/*
 * A RecyclerView adapter that lists PageItem projects, optionally followed by a footer row, and
 * filters them through ProjectFilter. visibleItems is what is rendered, while allItems is what the
 * filter searches. More data is requested when the footer is attached to the window as the last
 * visible row, not when it is bound. Each row shows the name, a special-item icon, a divider and a
 * SimpleDraweeView avatar, whose placeholder comes from ChatDataManager.
 */
package com.ms.engage.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ms.engage.ResourceIds;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.recycler.LoadMoreListener;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Vector;

import unnamed.ChatDataManager;
import unnamed.PageItem;
import unnamed.ActivityContext;
import unnamed.Conversation;

public final class ProjectsListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
	/**
	 * View type codes; getItemViewType gives TYPE_ITEM for positions inside visibleItems and
	 * TYPE_FOOTER past them.
	 */
	private static int TYPE_ITEM = 1;
	private static int TYPE_FOOTER = 2;
	SoftReference<Context> contextRef;
	WeakReference<ProjectsListView> viewRef = null;
	/**
	 * Rendered rows; ProjectFilter replaces this reference and setItems refills it in place.
	 */
	Vector<PageItem> visibleItems = new Vector<PageItem>();
	/**
	 * The unfiltered list that ProjectFilter searches; the constructor stores the caller's Vector
	 * itself here.
	 */
	Vector<PageItem> allItems = new Vector<PageItem>();
	/**
	 * Passed unchanged to RequestUtility.searchTeams by ProjectFilter.
	 */
	String query = "";
	/**
	 * Run after setItems and after each ProjectFilter publish, when it is set.
	 */
	ActionCallback dataChangedCallback;
	public boolean showFooter;
	private int itemLayoutId;
	private RecyclerView recyclerView;
	private LoadMoreListener loadMoreListener;

	private ProjectFilter filter;
	/**
	 * Passed to the remote team search made by ProjectFilter.
	 */
	ActivityContext host;
	/**
	 * While true, ProjectFilter skips its remote search.
	 */
	public boolean silent;
	public boolean selectable;
	private HashMap<String, Integer> positionMap;
	private int selectedIndex;
	
	View.OnClickListener clickListener;
	View.OnCreateContextMenuListener contextMenuListener;
	
	
	public ProjectsListAdapter(ProjectsListView host, Context context, final int layoutId, Vector<PageItem> list, RecyclerView recyclerView, LoadMoreListener loadMoreListener, boolean showFooter) {
		this.itemLayoutId = layoutId;
		contextRef = new SoftReference<Context>(context);
        viewRef = new WeakReference<ProjectsListView>(host);
		// visibleItems receives a copy of the elements, while allItems, assigned below, keeps the
		// caller's Vector.
		visibleItems.addAll(list);
		this.showFooter = showFooter;
		// The footer is kept only when there are items. A request for a footer with an empty list
		// turns it off, and a false request stays false.
		if (showFooter) {
			if (visibleItems.size() == 0 ) {
				this.showFooter  = false;
			} else {
				this.showFooter = true;
			}
		}
        this.allItems = list;
        // The host view also serves as the row context-menu listener. It is read from the
        // reference just created, while host is still held as a parameter.
        this.contextMenuListener = viewRef.get();
        this.recyclerView = recyclerView;
		this.loadMoreListener = loadMoreListener;
    }
	
	private void setClickListener(View.OnClickListener listener) {
		this.clickListener = listener;
	}
	
	public void setHost(ActivityContext context) {
		this.host = context;
	}
	
	public void setQuery(String query) {
		this.query = query;
	}
	
	private void setSilent(boolean silent) {
		this.silent = silent;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@android.support.annotation.NonNull ViewGroup parent, int viewType) {
		
		if (viewType ==  TYPE_ITEM) {
			View v = LayoutInflater.from(parent.getContext()).inflate(itemLayoutId, parent, false);
			ProjectViewHolder viewHolder = new ProjectViewHolder(this, v);
			return viewHolder;
		} else {
			View v = LayoutInflater.from(parent.getContext()).inflate(ResourceIds.footerLayout, parent, false);
			return new ProjectFooterViewHolder(this, v);
		}	
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
		
		if (viewHolder.getItemViewType() == TYPE_ITEM) {
		
			ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
	
	        // getItem returns null past the end, but item rows only occur at positions inside
	        // visibleItems.
	        PageItem item = getItem(position);
	        
	
	        if(item!=null)
	        {
	        	holder.sortKey = item.name2.trim().toUpperCase();
	        	holder.titleView.setText(item.name2);
	        	final ImageView prim = holder.iconOne;
                // iconOne marks special items, while iconTwo is hidden on every bind.
                if (item.isSpecial) {
                    prim.setVisibility(View.VISIBLE);
                } else {
                    hideImage(prim);
                }
                holder.iconTwo.setVisibility(View.GONE);
                final View seperator = holder.divider;
                if(item.isSharedSet) {
            		seperator.setVisibility(View.VISIBLE);
            	} else {
            		setViewVisible(seperator, false);
            	}
                
            	final SimpleDraweeView imageHolder = holder.imageView;
                
                PageItem image = null;
                // The image item is looked up only when the holder has an image view; a missing
                // view leaves image null and skips the block.
                if (imageHolder != null) 
                	image = visibleItems.get(position);
				
                if (image != null) {
                	imageHolder.setVisibility(View.VISIBLE);
                	
					// With a photo shape of 2, the hierarchy's existing rounding params are
					// switched to a circle. If it has none, the image is left as it is.
					if (Utility.getPhotoShape(contextRef.get()) == 2) {
						final RoundingParams roundingParams = imageHolder.getHierarchy().getRoundingParams();
						if(roundingParams!=null) {
							roundingParams.setRoundAsCircle(true);
							imageHolder.getHierarchy().setRoundingParams(roundingParams);
						}
						
					}
				
                    Drawable drawableResId;
                    image = visibleItems.get(position);
                    if(image!=null) {
                    	String imageUrl = null;
                    	// sortOrder doubles as the avatar colour id. A value of 0 means none is
                    	// assigned yet, so a colour is drawn once from UiUtils.nextColorResId and
                    	// stored on the item for later binds.
                    	int colorResId = image.sortOrder;
                    	if (colorResId == 0) {
                    		image.sortOrder = colorResId = UiUtils.nextColorResId();
						}
                    	// The placeholder is set before the URL, so the avatar shows while the
                    	// image loads or when there is no URL.
                    	drawableResId = ChatDataManager.avatarForConversation(contextRef.get(), image);
                    	imageHolder.getHierarchy().setPlaceholderImage(drawableResId);
                    	// Expanded items show only the placeholder. Otherwise subtitle holds the
                    	// image URL with spaces encoded, so "a b.png" becomes "a%20b.png".
                    	if (!image.expanded) {
                    		imageUrl = image.subtitle;
                    		if (imageUrl != null) {
                    			imageHolder.setImageURI(Uri.parse(imageUrl.replaceAll(" ", "%20")));
                    		} else {
                    			imageHolder.setImageURI(Uri.EMPTY);
                    		}
                    	} else {
                    		imageHolder.setImageURI(Uri.EMPTY);
                    	}
                    }
                    	
                }
                
	        	holder.container.setOnLongClickListener(new ProjectLongClickListener(this, position));
	        }
	        // The tag is set even when the item is null, so the container always carries its bound
	        // position.
	        holder.container.setTag(Integer.valueOf(position));
		}
		
	}
	
	@Override
    public void onViewAttachedToWindow(@android.support.annotation.NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // called when viewHolder comes visible...
        if (holder instanceof ProjectFooterViewHolder) {
        	
        	if (recyclerView != null && !visibleItems.isEmpty()) {
        		LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
        		
        		if(visibleItems.size()==0) return;
        		
    			if ((layoutManager.findLastVisibleItemPosition()) == holder.getAdapterPosition()) {
    				// load more
    				if (loadMoreListener != null)
    					loadMoreListener.onLoadMore();
    			}
        	}
        }
    }
	
	public Vector<PageItem> getVisibleItems() {
		return visibleItems;
	}
	
	private boolean setShowFooter(boolean show) {
        return this.showFooter = show;
    }

	@Override
	public int getItemViewType(int position) {
		// Any position at or beyond the item count is the footer; only one such row exists, and
		// only while showFooter is set.
		if (position < visibleItems.size() ) {
			return TYPE_ITEM;
		} else {
			return TYPE_FOOTER;
		} 
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		holder.itemView.setOnLongClickListener(null);
		super.onViewRecycled(holder);
	}

	@Override
	public int getItemCount() {
		// The footer adds one row while showFooter is true; setItems and the constructor turn it
		// off for an empty list.
		if (showFooter)
			return visibleItems.size()+1;
		else
			return visibleItems.size();
	}

	private static void hideImage(final ImageView image) {
        image.setVisibility(View.GONE);
    }

    private static void setImageVisible(ImageView image, boolean visible) {
        if (visible) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    private static void setViewVisible(View image, boolean visible) {
        if (visible) {
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the same avatar steps as the image block in onBindViewHolder: circle rounding for photo
     * shape 2, a colour id on first use, the placeholder, then the URL unless the item is
     * expanded.
     */
    private void bindImage(final SimpleDraweeView imageHolder, final int position) {
        PageItem image = null;
        if (imageHolder != null) {
            image = visibleItems.get(position);
			
			if (image != null) {
				imageHolder.setVisibility(View.VISIBLE);
				
				if (Utility.getPhotoShape(contextRef.get()) == 2) {
					final RoundingParams roundingParams = imageHolder.getHierarchy().getRoundingParams();
					if(roundingParams!=null){
						roundingParams.setRoundAsCircle(true);
						imageHolder.getHierarchy().setRoundingParams(roundingParams);
					}
					
				}
				
				int colorResId = image.sortOrder;
				if (colorResId == 0) {
					image.sortOrder = colorResId = UiUtils.nextColorResId();
				}
				
				final Drawable drawableResId = ChatDataManager.avatarForConversation(contextRef.get(), image);
				imageHolder.getHierarchy().setPlaceholderImage(drawableResId);
				
				if (!image.expanded) {
					final String imageUrl = image.subtitle;
					if (imageUrl != null) {
						imageHolder.setImageURI(Uri.parse(imageUrl.replaceAll(" ", "%20")));
					} else {
						imageHolder.setImageURI(Uri.EMPTY);
					}
				} else {
					imageHolder.setImageURI(Uri.EMPTY);
				}
			}
        }
	}

	/**
	 * Only the upper bound is checked. An index at or past the size gives null, and a negative
	 * index throws from Vector.get.
	 */
	public PageItem getItem(int index) {
		if(index < visibleItems.size()) {
        	return visibleItems.get(index);
		} else {
			return null;
		}
	}

	/**
	 * A null list is ignored. Otherwise visibleItems is refilled in place, the footer is dropped
	 * for an empty list, and allItems is aliased to visibleItems before the callback runs. No
	 * change notification is sent here.
	 */
	public void setItems(Vector<PageItem> items) {
		if (items != null) {
			if (visibleItems == null) {
				visibleItems = new Vector<PageItem>();
			}
			visibleItems.clear();
			visibleItems.addAll(items); 
			if (showFooter) {
				if (visibleItems.size() == 0) {
					showFooter = false;
				} else {
					showFooter = true;
				}
			}
			allItems = visibleItems;
			
			if (dataChangedCallback != null)
			{
				dataChangedCallback.onAction();
			}
		}
	}
	
	private void refresh() {
		notifyDataSetChanged();
	}

	private int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * Created once and reused, so the filter's lastQuery persists between searches.
	 */
	@Override
	public Filter getFilter() {
		if (filter == null) 
			filter = new ProjectFilter(this);
		return filter;
	}
	
	private void setDataChangedCallback(ActionCallback callback) {
		dataChangedCallback = callback;
	}
	
}
