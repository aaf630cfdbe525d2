/*
 * Groups media items into one album, with cover as its representative item. addItem keeps items,
 * which holds insertion order, and itemsByKey, which is keyed by item.key, in step; a repeated key
 * replaces the map entry but adds a second list entry.
 */
package com.ms.engage.ui;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.FeedItem;

public final class MediaBucket {
	  public int bucketId;
	  public String bucketName;
	  public FeedItem cover;
	  public ArrayList <FeedItem> items = new ArrayList<>();
	  public HashMap<String, FeedItem> itemsByKey = new HashMap<>();
	  public boolean video;
	  public String name;

	  public MediaBucket(int _bucketId, String _bucketName, FeedItem _cover, boolean _video) {
	    bucketId   = _bucketId;
	    bucketName = _bucketName;
	    cover      = _cover;
	    video      = _video;
	  }

	  public void addItem(FeedItem item) {
	    items.add(item);
	    itemsByKey.put(item.key, item);
	  }
	}
