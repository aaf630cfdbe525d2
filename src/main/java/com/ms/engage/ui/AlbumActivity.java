/*
 * Lists the media buckets (albums) and hands the one the user taps back to the caller. onCreate
 * sets up the toolbar and list, shows the loading layout and posts a message to the handler.
 * handleMessage sorts every bucket's items in the shared ChatDataManager.bucketList, shows the
 * list in place of the loading layout and attaches a ThumbnailListAdapter built with bucketId. A
 * tap on an album item stores its index in ChatDataManager.selectedBucketId, returns it as the
 * "bucketID" extra with RESULT_OK and closes the screen.
 */
package com.ms.engage.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import com.ms.engage.AnimIds;
import com.ms.engage.ColorIds;
import com.ms.engage.ResourceIds;
import com.ms.engage.StringIds;
import com.ms.engage.ViewIds2;
import com.ms.engage.widget.ToolbarManager;
import com.ms.engage.widget.recycler.EmptyRecyclerView;

import java.lang.ref.WeakReference;
import java.util.Collections;

import unnamed.ChatDataManager;

public class AlbumActivity extends EngageBaseActivity implements View.OnClickListener
{
    private ToolbarManager toolbarHelper;
    EmptyRecyclerView recyclerView;
    RelativeLayout loadingLayout;
    ThumbnailListAdapter adapter;

    protected WeakReference<AlbumActivity> activityRef;
    
    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        activityRef = new WeakReference<>(this);
    	super.onCreate(savedInstanceState);
        setContentView(ResourceIds.albumLayout);
        
        Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(getString(StringIds.albumTitle), activityRef.get(), true);
		toolbarHelper.setTitleColor(ColorIds.titleColor);
		toolbarHelper.applyEndPadding();
		
	    recyclerView = (EmptyRecyclerView) findViewById(ViewIds2.albumList);
        recyclerView.setEmptyView(findViewById(ViewIds2.emptyView));
        recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
        loadingLayout = (RelativeLayout) findViewById(ViewIds2.loadingLayout);
        
        loadingLayout.setVisibility(View.VISIBLE);
        
        // The list stays hidden until handleMessage makes it visible, so only the loading layout
        // shows at first.
        recyclerView.setVisibility(View.GONE);
		
		// The album list is built once the handler delivers this message
		final Message message = handler.obtainMessage(2,-132,-132);
		// handleMessage matches on what 2 and arg1 -132; the second -132 is not read there.
		handler.sendMessage(message);
		
		final Bundle bundle1 = getIntent().getExtras();
        if(bundle1!= null)
        {
        	// bucketId becomes -1 when the extras lack "bucketID", but stays at the int default 0
        	// when there are no extras at all.
        	this.bucketId = bundle1.getInt("bucketID",-1);
        }
    }
    
    private void setupPopup()
    {
    	Toolbar toolbar = (Toolbar) findViewById(ViewIds2.toolbar);
		toolbarHelper = new ToolbarManager(activityRef.get(), toolbar);
		toolbarHelper.clearActions();
		toolbarHelper.setTitleWithBack(getString(StringIds.albumTitle), activityRef.get(), true);
		toolbarHelper.setTitleColor(ColorIds.titleColor);
		toolbarHelper.applyEndPadding();
		
	    recyclerView = (EmptyRecyclerView) findViewById(ViewIds2.albumList);
        recyclerView.setEmptyView(findViewById(ViewIds2.emptyView));
        recyclerView.setLayoutManager(new LinearLayoutManager(activityRef.get()));
        loadingLayout = (RelativeLayout) findViewById(ViewIds2.loadingLayout);
        
        loadingLayout.setVisibility(View.VISIBLE);
        
        recyclerView.setVisibility(View.GONE);
		
		final Message message = handler.obtainMessage(2,-132,-132);
		handler.sendMessage(message);
		
		final Bundle bundle1 = getIntent().getExtras();
        if(bundle1!= null)
        {
        	this.bucketId = bundle1.getInt("bucketID",-1);
        }
    }
    
    @Override
    public final void handleMessage(final Message message)
    {
        // Any other message is ignored here, so the list is built only for the message posted in
        // onCreate.
        if(message.what == 2 && message.arg1==-132)
        {
        	for(MediaBucket thumb : ChatDataManager.bucketList){
        		// Sorts each bucket's items in place into descending natural order, so the items
        		// must be mutually comparable; the shared lists stay reordered for every other
        		// reader.
        		Collections.sort(thumb.items, Collections.reverseOrder());
        	}
        	
        	loadingLayout.setVisibility(View.GONE);
    		recyclerView.setVisibility(View.VISIBLE);
        	
        	// The activity is passed as both of the first two arguments, together with the
        	// bucketId read from the launching intent.
        	adapter = new ThumbnailListAdapter(activityRef.get(), activityRef.get(),bucketId);
            recyclerView.setAdapter(adapter);
        }
    }
    
    int bucketId;
    private void resetModes()
    {
    	adapter = new ThumbnailListAdapter(activityRef.get(), activityRef.get(),bucketId);
        recyclerView.setAdapter(adapter);
    }
    
    @Override
	public void onClick(final View v)
	{
		final int viewId = v.getId();
		
		if(viewId == ViewIds2.albumItem)
		{
			// The item view's tag must hold an Integer bucket index; a non-Integer tag fails the
			// cast and a null tag throws on unboxing.
			final int pathIndex = (Integer)v.getTag();
			ChatDataManager.selectedBucketId = pathIndex;
			final Intent intent = new Intent();
			leavingScreen = true;
			intent.putExtra("bucketID", pathIndex);
            this.setResult(RESULT_OK, intent);
            finish();
            // Called after finish so that no enter animation plays and the exit animation plays as
            // the screen closes.
            overridePendingTransition(0, AnimIds.exitAnimation);
        }
		else
		{
			super.onClick(v);
		}
	}
    
    @Override
	public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            // The home arrow finishes the screen like a normal back press, then still falls
            // through to the superclass, whose return value is used.
            case android.R.id.home:
            	leavingScreen = true;
            	finish();
            	overridePendingTransition(0, AnimIds.exitAnimation);
            	 break;
        }
        return super.onOptionsItemSelected(item);
    }
    private void populateNotificationList() {
		// Closes the screen with the same exit animation but sets no result.
		leavingScreen = true;
		finish();
		overridePendingTransition(0, AnimIds.exitAnimation);
	}
}
