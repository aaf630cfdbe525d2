/*
 * Keeps an in-memory cache of feed and chat-thread items: one ConcurrentHashMap of items by id,
 * plus many static lists that screens read, all holding references to the same cached objects.
 * Most add helpers first merge an incoming item into the cached object with copyFrom, then add
 * that object to one target list once, either appended or at index 0, so a later change to it
 * shows in every list. Server answers are routed by numeric request type in putFeed, and
 * clearListByType empties the list for a type before a fresh answer arrives, saving comments with
 * negative ids into pendingComments. Other methods apply pushed changes to cached items found by
 * id: reactions, comments, replies, attachments, unread flags, and a colleague's name or photo.
 * All state is static, and the shown methods take no locks beyond what the concurrent map does
 * itself.
 */
package unnamed;

import com.ms.engage.Engage;
import com.ms.engage.ui.DirectMessagesListView;
import com.ms.engage.utils.UiUtils;
import com.ms.engage.utils.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * All state lives in static fields. getInstance exists for callers that need an object, such as
 * the comparator built in sortFeeds and the thread started in addReplyFromMap.
 */
public final class FeedManager {
	private static FeedManager instance = null;
	/**
	 * Main lookup of cached items by id. findFeed falls back to PageItem.entryCache when a key is
	 * missing here. ConcurrentHashMap rejects null keys and values, so a put or get with a null id
	 * throws NullPointerException.
	 */
	private static ConcurrentHashMap<String, MessageItem> feedMap=new ConcurrentHashMap<String,MessageItem>();
	/**
	 * Display lists are kept free of duplicates by the contains check each add helper makes first,
	 * which compares with MessageItem.equals; prependToTimeline is the one add path without that
	 * check.
	 */
	public static ArrayList<MessageItem> allFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> groupFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> itemList = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> pinnedFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> recentFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> mentionFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> secondaryFeeds = new ArrayList<MessageItem>();
	public static HashMap<String, Vector<String>> tagMap = new HashMap<String,Vector<String>>();
	public static MessageItem currentFeed;
	public static ArrayList<MessageItem> savedFeeds = new ArrayList<MessageItem>();
	/**
	 * Keyed by feed.bucket when putFeed files types 43 and 47, and by feed.groupId in
	 * addToConversation and removeFromGroupMap.
	 */
	public static HashMap<String,ArrayList<MessageItem>> feedsByGroup = new HashMap<String, ArrayList<MessageItem>>();
	/**
	 * clearCaches creates this map only when it is null, so stored timestamps outlive a cache
	 * reset.
	 */
	public static HashMap<String,Long> timestamps = new HashMap<String, Long>();
	public static HashMap<String,Object> extras = new HashMap<String, Object>();
	public static ArrayList<MessageItem> commentFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> orphanFeeds = new ArrayList<MessageItem>();
	/**
	 * Filled by collectNegativeComments under each feed's name. Neither resetState nor clearCaches
	 * empties it, so saved local comments survive a reset.
	 */
	public static final HashMap<String, ArrayList<Message2>> pendingComments = new HashMap<String, ArrayList<Message2>>();
	public static ArrayList<MessageItem> sectionFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> typeOneFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> typeOneSection = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> typeTwoFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> typeTwoSection = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> mentionSet = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> listFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> timelineFeeds = new ArrayList<MessageItem>();
	public static KeyedVector<MessageItem> sortedFeeds = new KeyedVector<MessageItem>();
	public static ArrayList<MessageItem> favoriteFeeds = new ArrayList<MessageItem>();
	public static ArrayList<MessageItem> archivedFeeds = new ArrayList<MessageItem>();
	public static boolean isLoaded = false;
	public static boolean isRefreshing = false;

	/**
	 * Creates the instance on first call and returns that same object afterwards.
	 */
	public static FeedManager getInstance() {
		if(instance == null) {
			instance = new FeedManager();
		}
		return instance;
	}

	/**
	 * Most lists are reassigned to new empty lists, so code still holding an old reference keeps
	 * the old contents. sortedFeeds, favoriteFeeds, archivedFeeds and secondaryFeeds are cleared
	 * in place instead. groupFeeds, pendingComments, orphanFeeds, unreadIds and sentFeeds are left
	 * as they are.
	 */
	private void resetState() {
		isLoaded = false;
		DirectMessagesListView.requestInProgress=false;

		itemList = new ArrayList<MessageItem>();
		pinnedFeeds = new ArrayList<MessageItem>();
		recentFeeds = new ArrayList<MessageItem>();
		mentionFeeds = new ArrayList<MessageItem>();
		savedFeeds = new ArrayList<MessageItem>();
		sectionFeeds = new ArrayList<MessageItem>();
		isRefreshing = false;
		typeOneFeeds = new ArrayList<MessageItem>();
		typeOneSection = new ArrayList<MessageItem>();
		typeTwoFeeds = new ArrayList<MessageItem>();
		typeTwoSection = new ArrayList<MessageItem>();
		mentionSet = new ArrayList<MessageItem>();
		commentFeeds = new ArrayList<MessageItem>();
		listFeeds = new ArrayList<MessageItem>();
		timelineFeeds = new ArrayList<MessageItem>();
		sortedFeeds.clear();
		favoriteFeeds.clear();
		archivedFeeds.clear();
		secondaryFeeds.clear();
		FeedManager.clearCaches();
	}

	/**
	 * Replaces feedMap and the lookup maps with new empty ones. allFeeds and secondaryFeeds get
	 * fresh lists too, so callers must read the static fields again after a clear.
	 */
	public static void clearCaches() {
		feedMap = new ConcurrentHashMap<String,MessageItem>();
		allFeeds = new ArrayList<MessageItem>();
		secondaryFeeds = new ArrayList<MessageItem>();
		tagMap = new HashMap<String,Vector<String>>();
		if(timestamps == null) {
			timestamps=new HashMap<String, Long>();
		}
		extras = new HashMap<String, Object>();
		feedsByGroup=new HashMap<String, ArrayList<MessageItem>>();
	}

	private static void resetGroupMap() {
		feedsByGroup=new HashMap<String, ArrayList<MessageItem>>();
	}	

	/**
	 * Used for the full-list answers in putFeed. Worked case: type 304 sets viewState 1, so the
	 * feed goes to allFeeds and then to typeOneFeeds. A viewState other than 1 or 2 lands only in
	 * allFeeds.
	 */
	private static void addFeedToLists(MessageItem feed) {
		// If a cached entry exists under the feed's name, it is updated with copyFrom and that
		// cached object replaces the local variable, so the lists get the instance already shared
		// elsewhere. A feed not found this way is stored under its itemId. Most add helpers below
		// repeat this merge step.
		if(feedMap.containsKey(feed.name)) {
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}
		if(!allFeeds.contains(feed))
		{
			allFeeds.add(feed);
		}	
		if(feed.viewState == 1){
			if(!typeOneFeeds.contains(feed)){
				typeOneFeeds.add(feed);
			}
		}else if(feed.viewState == 2){
			if(!typeTwoFeeds.contains(feed)){
				typeTwoFeeds.add(feed);
			}
		}		
	}

	/** Feeds the signed-in user sent, by item id. */
	private static HashMap<String, MessageItem> sentFeeds = new HashMap<String, MessageItem>();
	/** Item ids of the feeds and threads that got activity the user has not seen yet. */
	private static ArrayList<String> unreadIds = new ArrayList<String>();
	/** Ids of the feeds with comments still to be read. */
	public static HashMap<String, String> pendingCommentFeeds = new HashMap<String, String>();

	/** Same lookup as findFeed. */
	public static MessageItem getFeed(String id) {
		return findFeed(id);
	}

	/** Same lookup as findFeed. */
	public static MessageItem getFeedById(String id) {
		return findFeed(id);
	}

	/**
	 * Also true for ids held only in PageItem.entryCache, since findFeed checks there as well.
	 */
	public static boolean containsFeed(String id) {
		return findFeed(id) != null;
	}

	/** A pushed feed goes to the top of the feeds. */
	public static void addFeed(MessageItem feed) {
		// prependFeed also puts the feed at the top of typeOneFeeds or typeTwoFeeds, according to
		// its viewState.
		prependFeed(feed);
	}

	/** A pushed thread goes to the top of the threads. */
	public static void addThread(ChatThread thread) {
		prependItem(thread);
	}

	/**
	 * Returns the live map, so changes a caller makes to it are seen here.
	 */
	public static HashMap<String, MessageItem> getSentFeeds() {
		return sentFeeds;
	}

	/**
	 * Feeds and threads share one id list, so a feed and a thread with the same itemId share one
	 * unread flag.
	 */
	public static void addUnreadFeed(MessageItem feed) {
		setUnreadFlag(feed.itemId, true);
	}

	public static void addUnreadThread(ChatThread thread) {
		setUnreadFlag(thread.itemId, true);
	}

	public static boolean isUnreadFeed(String itemId) {
		return unreadIds.contains(itemId);
	}

	/**
	 * Reads the same list as isUnreadFeed.
	 */
	public static boolean isUnreadThread(String itemId) {
		return unreadIds.contains(itemId);
	}

	/**
	 * The contains check keeps each id at most once, so one remove(Object) call is enough to clear
	 * it. Both directions scan the list linearly.
	 */
	public static void setUnreadFlag(String itemId, boolean unread) {
		if (unread) {
			if (!unreadIds.contains(itemId)) {
				unreadIds.add(itemId);
			}
		} else {
			unreadIds.remove(itemId);
		}
	}

	/**
	 * Caches the feed without adding it to any display list. putFeed(feed, type) falls back to
	 * this for types it does not route.
	 */
	public static void putFeed(MessageItem feed) {
		if(feedMap.containsKey(feed.name)) {
			feedMap.get(feed.name).copyFrom(feed);	
		}else{
			feedMap.put(feed.itemId, feed);	
		}
	}

	/**
	 * A feed of a list answer goes into the lists its request fills: what's new (61, 305, 310,
	 * 307, 312) the secondary lists, the feeds (2, 304, 309, 306, 311) the full lists, company news
	 * (324) commentFeeds, the watched feeds (43, 47) pinnedFeeds and, under a category (bucket),
	 * its feedsByGroup list that the Filter shows, a colleague's wall (20, 58)
	 * groupFeeds; other answers only keep it. The
	 * answers to the primary (304, 305, 309, 310) and secondary (306, 307, 311, 312) requests give
	 * their feeds that viewState (1, 2), as a feed push's isPrimary and isSecondary do.
	 */
	public static void putFeed(MessageItem feed, int type) {
		// viewState is set before routing so that addFeedToLists and addFeedToSecondary file the
		// feed under the right type list. Worked case: type 310 sets viewState 1 and then takes
		// the secondary route, ending in secondaryFeeds and typeOneSection. Types 2 and 61 keep
		// the feed's own viewState.
		if(type == 304 || type == 305 || type == 309 || type == 310)
			feed.viewState = 1;
		else if(type == 306 || type == 307 || type == 311 || type == 312)
			feed.viewState = 2;
		if(type == 61 || type == 305 || type == 310 || type == 307 || type == 312)
			addFeedToSecondary(feed);
		else if(type == 2 || type == 304 || type == 309 || type == 306 || type == 311)
			addFeedToLists(feed);
		else if(type == 324)
			addPendingFeed(feed);
		else if(type >= 400 && type <= 402)
			addTeamFeed(feed, type);
		else if(type == 43 || type == 47) {
			// With no bucket the feed reaches only pinnedFeeds. With a bucket, that bucket's list
			// is created on first use and the feed is appended to it.
			if(feed.bucket != null) {
				if(!feedsByGroup.containsKey(feed.bucket))
					feedsByGroup.put(feed.bucket, new ArrayList<MessageItem>());
				addToList(feed, feedsByGroup.get(feed.bucket));
			}
			addToPinned(feed);
		}
		else if(type == 20 || type == 58)
			addToGroupFeeds(feed);
		else
			putFeed(feed);
	}

	/**
	 * A feed of a team's wall (400 primary, 401 secondary, 402 mentions) goes into that team's
	 * list of the kind (its channel is the team), where the team wall's tabs read it.
	 */
	private static void addTeamFeed(MessageItem feed, int type) {
		if(feedMap.containsKey(feed.name)) {
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}
		else {
			feedMap.put(feed.itemId, feed);
		}
		// If no team is found for channelId, the feed stays cached in feedMap but goes into no
		// team list.
		PageItem team = ConversationCache2.findConversation(feed.channelId);
		if(team == null)
			return;
		// Any type other than 400 or 401 selects the mention list; putFeed only passes 400 to 402.
		ArrayList<MessageItem> list = type == 400 ? team.primaryTeamfeeds : type == 401 ? team.secondaryTeamfeeds : team.mentionTeamfeeds;
		if(!list.contains(feed))
			list.add(feed);
	}

	/**
	 * Only the feedMap entry under the feed's name is removed. The display lists keep the object,
	 * and findFeed can still return it from PageItem.entryCache.
	 */
	public static void removeFeed(MessageItem feed) {
		if(feedMap.containsKey(feed.name))
		{
			feedMap.remove(feed.name);
		}
	}

	/**
	 * putFeed sends type 324 answers here; each feed is appended to commentFeeds once.
	 */
	public static void addPendingFeed(MessageItem feed) {
		if(feedMap.containsKey(feed.name)) {
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}
		else {
			feedMap.put(feed.itemId, feed);
		}
		if(!commentFeeds.contains(feed))
		{
			commentFeeds.add(feed);
		}		
	}

	/**
	 * Same steps as addFeedToLists, but the targets are secondaryFeeds and the typeOneSection or
	 * typeTwoSection list chosen by viewState.
	 */
	private static void addFeedToSecondary(MessageItem feed) {
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}
		if(!secondaryFeeds.contains(feed)) {
			secondaryFeeds.add(feed);
		}
		if(feed.viewState == 1){
			if(!typeOneSection.contains(feed)){
				typeOneSection.add(feed);
			}
		}else if(feed.viewState == 2){
			if(!typeTwoSection.contains(feed)){
				typeTwoSection.add(feed);
			}
		}		
	}

	/**
	 * New entries go to index 0 of each list. An entry already present keeps its position and only
	 * has its content refreshed by copyFrom.
	 */
	public static void prependSecondaryFeed(MessageItem feed) {

		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}		
		if(!secondaryFeeds.contains(feed)) {
			secondaryFeeds.add(0, feed);
		}if(feed.viewState == 1){
			if(!typeOneSection.contains(feed)){
				typeOneSection.add(0,feed);
			}
		}else if(feed.viewState == 2){
			if(!typeTwoSection.contains(feed)){
				typeTwoSection.add(0,feed);
			}
		}		
	}

	/**
	 * A null list is ignored. Each element is cast to ChatThread, so any other MessageItem subtype
	 * throws ClassCastException.
	 */
	public static void putFeeds(ArrayList<MessageItem> feeds) {
		if(feeds!=null){
			for (int i = 0; i < feeds.size(); i++) 
			{
				MessageItem feed=feeds.get(i);
				putItem((ChatThread)feed);
			}
		}	
	}

	/**
	 * Overwrites any cached entry under the name without copyFrom, then appends the given object
	 * to itemList if no equal entry is there.
	 */
	public static void putItem(ChatThread feed) {
		feedMap.put(feed.name, feed);
		if(!itemList.contains(feed))
		{
			itemList.add(feed);
		}	
	}

	/**
	 * Unlike most feed helpers, a new thread is stored under its name rather than its itemId.
	 */
	public static void prependItem(ChatThread feed) {	
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = (ChatThread) feedMap.get(feed.name);
		}else{
			feedMap.put(feed.name, feed);
		}		
		if(!itemList.contains(feed))
		{
			itemList.add(0,feed);
		}	
		// fails for an id that is not a number
		int f=Integer.parseInt(feed.name);
	}

	/**
	 * The old cached thread is kept, re-keyed under feed.name and filled with copyFrom, so lists
	 * that already hold that object see the new id and data. Without an old entry, the given
	 * thread is cached as it is. Only itemList gains an entry, at index 0.
	 */
	public static void replaceItem(ChatThread feed, String oldItemId) {
		if(feedMap.containsKey(oldItemId)){
			ChatThread oldThread = (ChatThread) feedMap.get(oldItemId);
			feedMap.remove(oldItemId);
			oldThread.name = feed.name;
			oldThread.copyFrom(feed);
			feedMap.put(feed.name, oldThread);
		}else{
			feedMap.put(feed.name, feed);	
		}	
		if(!itemList.contains(feed))
		{
			itemList.add(0,feed);
		}
	}

	/**
	 * Re-keys the thread as replaceItem does. favoriteFeeds gains the thread only when the list is
	 * not empty; an empty favorites list stays empty.
	 */
	public static void replaceFavorite(ChatThread feed, String oldItemId) {
		if(feedMap.containsKey(oldItemId)){
			ChatThread oldThread = (ChatThread) feedMap.get(oldItemId);
			feedMap.remove(oldItemId);
			oldThread.name = feed.name;
			oldThread.copyFrom(feed);
			feedMap.put(feed.name, oldThread);
		}else{
			feedMap.put(feed.name, feed);	
		}
		if(favoriteFeeds.size()>0)
		{
			if(!favoriteFeeds.contains(feed))
			{
				favoriteFeeds.add(0,feed);
			}
		}
	}

	/**
	 * Rebuilds the cached thread's label, title, star, target HTML and text from label and item.
	 * The thread must be in feedMap under item.name, or the first assignment throws
	 * NullPointerException.
	 */
	public static void updateItemState(ChatThread item, boolean pinned, String label) {

		MessageItem feed=feedMap.get(item.name);
		feed.displayName = label;
		feed.displayTitle = item.formatMessageText(item.viewType, item.profileKey, label);
		feed.starred = pinned;
		feed.displayHtml = UiUtils.buildTargetLabel(item, item.groupMembers, false);
		feed.displayText = UiUtils.formatTextHtml(label);
	}

	/**
	 * Replaces the equal entry in itemList with the caller's object, so the list then holds that
	 * exact instance. feedMap is not touched.
	 */
	public static void updateItemInList(ChatThread item)
	{
		if(itemList.contains(item))
		{
			int index=itemList.indexOf(item);
			if (index != -1) {
				itemList.set(index, item);
			}
		}
	}

	/**
	 * Appends to groupFeeds; putFeed routes types 20 and 58 here.
	 */
	public static void addToGroupFeeds(MessageItem feed) {
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}
		else
		{
			feedMap.put(feed.itemId, feed);	 
		}
		if(!groupFeeds.contains(feed)){
			groupFeeds.add(feed);
		}	
	}

	/**
	 * The feed goes to the front of Engage.activeSessions when its profileId equals
	 * Engage.ACTION_LIKE, and to the front of groupFeeds when value is true. profileId must be
	 * non-null.
	 */
	public static void addFeedWithFlag(MessageItem feed, boolean value) {
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}

		if(feed.profileId.equals(Engage.ACTION_LIKE)){
			if(!Engage.activeSessions.contains(feed)){
				Engage.activeSessions.add(0,feed);
			}
		}

		if(value){
			if(!groupFeeds.contains(feed)){ 

				groupFeeds.add(0,feed);
			}
		}
	}

	/**
	 * The cached entry gets only label, title and star. The matching groupFeeds entry, found by
	 * equals, also gets rebuilt HTML and text. item.name must be in feedMap, or
	 * NullPointerException is thrown.
	 */
	public static void updateFeedState(MessageItem item, boolean pinned, String label) {
		feedMap.get(item.name).displayName = label;
		feedMap.get(item.name).displayTitle = item.formatMessageText(item.viewType, item.profileKey, label);
		feedMap.get(item.name).starred = pinned;
		int index= groupFeeds.indexOf(item);
		if(index!=-1){
			groupFeeds.get(index).displayName = label;
			groupFeeds.get(index).displayTitle = item.formatMessageText(item.viewType, item.profileKey, label);
			groupFeeds.get(index).starred = pinned;
			groupFeeds.get(index).displayHtml = UiUtils.buildActivityLabel(item.profileKey, item.profileId, item.fromId, item.profileId, item.viewType, item.groupMembers, item.summary, item.type);
			groupFeeds.get(index).displayText = UiUtils.formatTextHtml(label);
		}
	}

	/**
	 * Null-safe variant that updates all five display fields, on the cached entry only, and
	 * ignores ids missing from feedMap.
	 */
	public static void updateFeedDetails(MessageItem item, boolean pinned, String label) {
		if(item==null){
			return;
		}
		if(feedMap.containsKey(item.name)){
			feedMap.get(item.name).displayName = label;
			feedMap.get(item.name).displayTitle = item.formatMessageText(item.viewType, item.profileKey, label);
			feedMap.get(item.name).starred = pinned;
			feedMap.get(item.name).displayHtml = UiUtils.buildActivityLabel(item.profileKey, item.profileId, item.fromId, item.profileId, item.viewType, item.groupMembers, item.summary, item.type);
			feedMap.get(item.name).displayText = UiUtils.formatTextHtml(label);
		}
	}

	/**
	 * The item must be both in feedMap and in recentFeeds. For a missing one indexOf returns -1,
	 * and get(-1) throws IndexOutOfBoundsException.
	 */
	public static void updateRecentFeed(MessageItem item, boolean pinned, String label) {
		feedMap.get(item.name).displayName = label;
		feedMap.get(item.name).displayTitle = item.formatMessageText(item.viewType, item.profileKey, label);
		feedMap.get(item.name).starred = pinned;
		int index= recentFeeds.indexOf(item);
		recentFeeds.get(index).displayName = label;
		recentFeeds.get(index).displayTitle = item.formatMessageText(item.viewType, item.profileKey, label);
		recentFeeds.get(index).starred = pinned;
		recentFeeds.get(index).displayHtml = UiUtils.buildActivityLabel(item.profileKey, item.profileId, item.fromId, item.profileId, item.viewType, item.groupMembers, item.summary, item.type);
		recentFeeds.get(index).displayText = UiUtils.formatTextHtml(label);
	}

	/**
	 * Pushed feeds go on top; a feed already listed keeps its position and only takes the new
	 * data.
	 */
	public static void prependFeed(MessageItem feed) {
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{

			feedMap.put(feed.itemId, feed);	
		}
		if(!allFeeds.contains(feed)) {				
			allFeeds.add(0,feed);
		}	
		if(feed.viewState == 1){
			if(!typeOneFeeds.contains(feed)){

				typeOneFeeds.add(0, feed);
			}
		}else if(feed.viewState == 2){
			if(!typeTwoFeeds.contains(feed)){

				typeTwoFeeds.add(0, feed);
			}
		}
		// fails for an id that is not a number
		int f=Integer.parseInt(feed.name);
	}

	/**
	 * The cached object under oldPostid is dropped from feedMap and from allFeeds only; the other
	 * lists are not scanned. The new feed is cached under its itemId without copyFrom and goes to
	 * the top of allFeeds and of its viewState list.
	 */
	public static void replaceFeed(MessageItem feed, String oldPostid) {
		if(feedMap.containsKey(oldPostid)){
			MessageItem oldFeed = feedMap.get(oldPostid);
			feedMap.remove(oldPostid);
			if(oldFeed != null){
				allFeeds.remove(oldFeed);
			}	
		}
		feedMap.put(feed.itemId,feed);
		if(!allFeeds.contains(feed)) {
			allFeeds.add(0,feed);
		}
		if(feed.viewState == 1){
			if(!typeOneFeeds.contains(feed)){
				typeOneFeeds.add(0, feed);
			}
		}else if(feed.viewState == 2){
			if(!typeTwoFeeds.contains(feed)){
				typeTwoFeeds.add(0, feed);
			}
		}
	}

	/**
	 * The item is marked rather than removed: layoutMode becomes 3 and parentId becomes the
	 * current millisecond clock as a decimal string. An unknown id changes nothing.
	 */
	public static void markFeedDeleted(String oldPostId) {
		if(feedMap.containsKey(oldPostId)){			
			MessageItem item=feedMap.get(oldPostId);
			item.layoutMode=3;
			item.parentId=""+System.currentTimeMillis();
		}
	}

	/**
	 * Same marking as markFeedDeleted. The cast throws ClassCastException when the cached item is
	 * not a ChatThread.
	 */
	public static void markItemDeleted(String currentItemId) {
		if(feedMap.containsKey(currentItemId)){			
			ChatThread item=(ChatThread)feedMap.get(currentItemId);
			item.layoutMode=3;
			item.parentId=""+System.currentTimeMillis();
		}		
	}

	/**
	 * Clears markedNew and removes the feed from secondaryFeeds, then from the section list its
	 * state selects. For viewState 0, the pushed flags choose: isPrimary takes it out of
	 * typeOneSection, isSecondary out of typeTwoSection (each also out of mentionSet when
	 * isMention is set), and isPrivateMessage out of sectionFeeds. An unknown feedId does nothing.
	 */
	public static void updateFeedFromMap(String feedId, HashMap interactionMap) {
		MessageItem msgItem=findFeed(feedId);
		if(msgItem!=null){
			secondaryFeeds.remove(msgItem);
			msgItem.markedNew = false;
			if(msgItem.viewState == 0){
				if(interactionMap.containsKey("isPrimary") || interactionMap.containsKey("isSecondary") 
						|| interactionMap.containsKey("isPrivateMessage") 
						|| interactionMap.containsKey("isMention")){
					// A missing key yields the string "null" after concatenation, which is not
					// "Y", so an absent flag reads as false.
					boolean isPrimary = (interactionMap.get("isPrimary")+"").equals("Y");
					boolean isSecondary = (interactionMap.get("isSecondary")+"").equals("Y");
					boolean isPrivateMessage = (interactionMap.get("isPrivateMessage")+"").equals("Y");
					boolean isMention = (interactionMap.get("isMention")+"").equals("Y");
					if(isPrimary){
						typeOneSection.remove(msgItem);
						if(isMention){
							mentionSet.remove(msgItem);
						}
						// Returns here so the isMention check at the end is skipped; the mention
						// removal above already handled it.
						return;
					}else if(isSecondary){
						typeTwoSection.remove(msgItem);
						if(isMention){
							mentionSet.remove(msgItem);
						}
						return;
					}else if(isPrivateMessage){
						sectionFeeds.remove(msgItem);
					}
				}
				// A viewState 0 feed always ends here, whichever flags it had.
				return;
			}else if(msgItem.viewState == 1){
				typeOneSection.remove(msgItem);
			}else if(msgItem.viewState == 2){
				typeTwoSection.remove(msgItem);
			}else if(msgItem.viewState == 3){
				sectionFeeds.remove(msgItem);
			}

			// Reached for viewStates other than 0. mentionSet loses the feed only when isMention
			// is "Y".
			if(interactionMap.containsKey("isMention")){
				boolean isMentionMessage = (interactionMap.get("isMention")+"").equals("Y");
				if(isMentionMessage){
					mentionSet.remove(msgItem);
				}
			}
		}
	}

	/**
	 * Reads feedMap directly rather than through findFeed, so ids held only in PageItem.entryCache
	 * give false. A null id throws in the map lookup.
	 */
	public static boolean isFeedInSections(String feedId){
		MessageItem msgItem=feedMap.get(feedId);
		boolean isContained=typeOneSection.contains(msgItem);
		if(!isContained){
			isContained=typeTwoSection.contains(msgItem);
		}
		return isContained;
	}

	/**
	 * Appended form; prependPinned puts the feed at index 0 instead.
	 */
	public static void addToPinned(MessageItem feed) {
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}	

		if(!pinnedFeeds.contains(feed)) {
			pinnedFeeds.add(feed);
		}

	}

	/**
	 * Generic append with the usual merge, for callers that own the target list, such as the
	 * bucket lists in feedsByGroup.
	 */
	public static void addToList(MessageItem feed, ArrayList<MessageItem> list)
	{
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}
		if(!list.contains(feed)){
			list.add(feed);
		}
	}

	public static void prependPinned(MessageItem feed)
	{
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}	
		if(!pinnedFeeds.contains(feed)){
			pinnedFeeds.add(0,feed);
		}
	}

	/**
	 * Index 0 form of addToList; addToConversation uses it for the conversation lists.
	 */
	public static void prependToList(MessageItem feed, ArrayList<MessageItem> list)
	{
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}
		if(!list.contains(feed)){
			list.add(0,feed);
		}
	}

	/**
	 * Appends to recentFeeds; a feed already listed keeps its place.
	 */
	public static void addToRecent(MessageItem feed) {
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}
		if(!recentFeeds.contains(feed)) {
			recentFeeds.add(feed);
		}

		// fails for an id that is not a number
		int f = Integer.parseInt(feed.name);
	}

	/**
	 * Neither caches the feed nor checks for duplicates, so two calls with one feed leave two
	 * entries in the timeline.
	 */
	public static void prependToTimeline(MessageItem feed) {
		if(timelineFeeds != null){
			timelineFeeds.add(0, feed);
		}
	}
	public static void prependToRecent(MessageItem feed)
	{

		if(feedMap.containsKey(feed.name))
		{
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}
		else
		{
			feedMap.put(feed.itemId, feed);
		}
		if(!recentFeeds.contains(feed))
		{
			recentFeeds.add(0, feed);
		}
		// fails for an id that is not a number
		int f = Integer.parseInt(feed.name);
	}

	/**
	 * Appends to mentionFeeds once, after the usual merge.
	 */
	public static void addToMentions(MessageItem feed) {
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}	

		if(!mentionFeeds.contains(feed))
		{
			mentionFeeds.add(feed);
		}

	}

	/**
	 * index must be between 0 and the list size, or add throws IndexOutOfBoundsException.
	 */
	private static void insertMention(MessageItem feed,int index)
	{
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}	

		if(!mentionFeeds.contains(feed))
		{
			mentionFeeds.add(index, feed);
		}
	}

	/**
	 * A null id returns null before the map is touched, which matters because
	 * ConcurrentHashMap.get(null) throws. A miss in feedMap falls back to PageItem.entryCache.
	 */
	public static MessageItem findFeed(String postId) {
		MessageItem feed = null;
		if(postId != null){
			feed = feedMap.get(postId);
			if(feed == null){
				if(PageItem.entryCache.containsKey(postId)){
					feed = PageItem.entryCache.get(postId);
				}
			}
		}   
		return feed;    
	}


	private static boolean containsInFeeds(String postid) {
		return listContainsId(postid,allFeeds);
	}

	/**
	 * Matches by name rather than equals. A null entry or name throws inside the try; the
	 * exception is logged and false is returned, even if a later entry would match.
	 */
	private static boolean listContainsId(String postid, ArrayList<MessageItem> feeds) {
		boolean ret= false;
		int size=feeds.size();
		for (int i = 0; i < size; i++) 	 
		{	 
			try	 
			{	 
				ret=feeds.get(i).name.equals(postid);	 
			}	 
			catch(Exception e)	 
			{	 
				ErrorLogger.log(e);	 
				return false;	 
			}	 
			if(ret==true) 
				break;
		}
		return ret;
	}


	/**
	 * Reads forwardable, the same field setFeedHidden writes.
	 */
	public static boolean isFeedFlagged(String feedId) {
		MessageItem item=findFeed(feedId);
		return (item!=null && item.forwardable);
	}

	/**
	 * Writes markedNew. An unknown id changes nothing.
	 */
	public static void setFeedPending(String feedId, boolean value) {
		MessageItem item=findFeed(feedId);
		if(item!=null){
			item.markedNew = value;
		}
	}

	public static void setFeedHidden(String feedId, boolean value) {
		MessageItem item=findFeed(feedId);
		if(item!=null){
			item.forwardable=value;
		}
	}

	private static int getFeedCount()
	{
		return feedMap.size();
	}

	/**
	 * Looks up the feed by the map's feedId entry; the feedId parameter only goes into the new
	 * Message2. The creation time is the local clock. LC must hold an integer string, or parseInt
	 * throws NumberFormatException. Engage.commentOrder equal to NTO, in any case, puts the
	 * comment first; any other value appends it.
	 */
	private static void addCommentFromMap(HashMap map,String feedId)
	{
		MessageItem item=findFeed((String) map.get("feedId"));
		if(item!=null)
		{	
			Message2 comment = new Message2((String)map.get("id"),(String)map.get("msgText"),feedId,(String)map.get("platform"),System.currentTimeMillis()+"",(String)map.get("fromUser"));		
			if(map.containsKey("ILC"))
			{
				comment.isLocalChanged=(map.get("ILC").equals("Y"));
			}
			if(map.containsKey("LC"))
			{
				comment.lineCount=Integer.parseInt((String)map.get("LC"));
			}
			if(map.containsKey("from_user_photo_medium"))
			{
				comment.uuid=(String) map.get("from_user_photo_medium");	
				
			}
			// Runs even when no photo key was present, on whatever uuid Message2 already holds.
			comment.uuid= Utility.normalizeImageUrl(comment.uuid);
			if(map.containsKey("response"))
			{
				comment.owner=(String)map.get("response");
			}
			comment.displayTime = comment.timestamp;	
			if(Engage.commentOrder.equalsIgnoreCase("NTO")){
				item.comments.add(0,comment);
			}else{
				item.comments.add(comment);
			}     
			item.state2.selected = UiUtils.isVisibleItem(item);
		}
	}

	/**
	 * An instance method because the photo refresh thread is given this manager. A comment whose
	 * parentId is "-1" is added to the feed's top-level comments; any other parentId makes it a
	 * reply under that parent comment.
	 */
	public void addReplyFromMap(HashMap map, String feedId)
	{
		MessageItem item=findFeed((String) map.get("feedId"));
		if(item!=null)
		{
			String fromUserPhoto = "";
        	// The photo URL is normalized only when it is non-blank; otherwise it stays empty.
        	if(map.get("from_user_photo_medium") != null && ((String)map.get("from_user_photo_medium")).trim().length() > 0) {
        		fromUserPhoto = (String) map.get("from_user_photo_medium");
        		if(fromUserPhoto != null && fromUserPhoto.trim().length() != 0){
					fromUserPhoto = Utility.normalizeImageUrl(fromUserPhoto);					
				}
        	}
        	
        	// For feeds whose viewType is not Z, a changed photo URL is stored in the colleague's
        	// email field and the cached photo is cleared. Then a PriorityThread is started with
        	// this manager and the colleague.
        	if(item.viewType == null || !item.viewType.equals("Z")){
	        	ColleagueCache cc=ColleagueCache.getInstance();
	        	Colleague contact = cc.getColleague((String)map.get("fromUser"));
	        	if(contact != null && (contact.email == null || !contact.email.equals(fromUserPhoto))){
	        		contact.email = fromUserPhoto;
	        		contact.photo = null;
	        		Thread runner = new PriorityThread(this, contact);
					runner.start();          		
	        	}
        	}
        	// A missing text becomes empty instead of null.
        	String msgText = map.get("msgText") == null ? "" : Utility.normalizeLink((String)map.get("msgText"));
        	ArrayList<String> recipientIds = new ArrayList<String>();
			Message2 comment = new Message2((String)map.get("id"),msgText,feedId,(String)map.get("platform"),System.currentTimeMillis()+"",(String)map.get("fromUser"));		
			if(map.containsKey("ILC"))
			{
				comment.isLocalChanged=(map.get("ILC").equals("Y"));
			}
			if(map.containsKey("LC"))
			{
				comment.lineCount=Integer.parseInt((String)map.get("LC"));
			}
			comment.uuid = fromUserPhoto;
			
			if(map.containsKey("response"))
			{
				comment.owner=(String)map.get("response");
			}
			if(map.containsKey("posted_to_zendesk")) {
				// posted_to_zendesk is true for "Y" in any case. isSystem mutes for any value but
				// "N", so "Y" gives true and "N" gives false.
				comment.isPosted = ((map.get("posted_to_zendesk") + "")).equalsIgnoreCase("Y");
			}
			if(map.containsKey("isSystem")) {
				comment.isMuted = !((map.get("isSystem") + "")).equals("N");
			}
			if(map.get("comment_type")  != null) {
				// comment_type "A" sets typeCode 1; any other value sets 0.
				comment.typeCode = (map.get("comment_type") + "").equals("A") ? 1 : 0;
			}
			if(map.get("is_accepted_answer")  != null) {
				comment.isExpanded = (map.get("is_accepted_answer") + "").equals("true");
			}
			// The label steps run in order, and a later one overwrites an earlier one. Worked
			// case: a reply with a parent_id on a Z feed first gets the bold label, then ends with
			// buildCommentLabel.
			if(comment.typeCode == 1){
				comment.formattedBody = UiUtils.buildCommentLabel(comment, comment.senderName, comment.feedId);
			}
			if(item.viewType != null && item.viewType.equals("Z")){
				comment.formattedName = Message2.formatRecipient(comment.senderName, comment.feedId);
				comment.formattedBody = UiUtils.buildCommentLabelBold(comment, comment.senderName, comment.feedId);
			}
			if(map.get("parent_id")  != null) {
				comment.parentId = map.get("parent_id") + "";
				comment.formattedBody = UiUtils.buildCommentLabel(comment, comment.senderName, comment.feedId);
			}
			
			if(map.get("comment_gif_url")  != null && ((String)map.get("comment_gif_url")).trim().length() > 0) {
				// A non-blank GIF URL is kept as the single entry of recipientIds.
				recipientIds.add(map.get("comment_gif_url") + "");
			}
			comment.recipientIds = recipientIds;
			comment.displayTime = comment.timestamp;
			if(comment.parentId.equals("-1"))
			{
				if(Engage.commentOrder.equalsIgnoreCase("NTO")){
					// an accepted answer stays first
					if(!item.comments.isEmpty() && item.comments.get(0).isExpanded){
						item.comments.add(1,comment);
					}else{
						item.comments.add(0,comment);
					}
				}else{
					item.comments.add(comment);
				}
				// attachmentCount goes up once for each top-level comment; removeCommentById
				// lowers it again.
				item.attachmentCount++;
				item.state2.selected = UiUtils.isVisibleItem(item);
				return;
			}
			
			// A reply goes first in its parent's replies and moves the parent's timestamp to its
			// own. If the parent is not found, the reply is dropped. Neither attachmentCount nor
			// state2 changes on this path.
			Message2 parent = item.findCommentById(comment.parentId);
			if(parent != null) {
				parent.replies.add(0, comment);
				parent.timestamp = comment.timestamp;
			}
		}
	}
	/**
	 * Unlike addCommentFromMap, the target item comes from the caller, a null item is ignored, and
	 * state2.selected is not recomputed.
	 */
	public static void addMessageFromMap(HashMap map,MessageItem item,String feedId)
	{
		if(item!=null)
		{
			String msgText=Utility.encodeForHtml(Utility.getHost((String)map.get("msgText")));
			
			
			Message2 comment = new Message2((String)map.get("id"),msgText,feedId,(String)map.get("platform"),System.currentTimeMillis()+"",(String)map.get("fromUser"));		
			if(map.containsKey("ILC"))
			{
				comment.isLocalChanged=(map.get("ILC").equals("Y"));
			}
			if(map.containsKey("LC"))
			{
				comment.lineCount=Integer.parseInt((String)map.get("LC"));
			}
			if(map.containsKey("from_user_photo_medium"))
			{
				comment.uuid=(String) map.get("from_user_photo_medium");	
				
			}
			comment.uuid= Utility.normalizeImageUrl(comment.uuid);
			if(map.containsKey("response"))
			{
				comment.owner=(String)map.get("response");
			}
			comment.displayTime = comment.timestamp;	
			if(Engage.commentOrder.equalsIgnoreCase("NTO")){
				item.comments.add(0,comment);
			}else{
				item.comments.add(comment);
			}     
			
		}
	}

	/** Counts a pushed poll response on the cached feed; an unknown feed changes nothing. */
	public static void applyPollResponse(String feedId, String response, boolean isMe) {
		MessageItem feed = findFeed(feedId);
		if (feed != null) {
			feed.addVoteIndices(response, isMe);
		}
	}

	/**
	 * Looks only in feedMap, so entries held only in PageItem.entryCache are not counted. A sender
	 * equal to Engage.ACTION_LIKE counts as the user's own reaction. An empty or Like notify on
	 * that path is skipped once notified or isEdited is set. Worked case: a first own Like counts
	 * and sets isEdited, so the same push again adds nothing. Reactions from anyone else always
	 * count.
	 */
	public static void applyReaction(String feedId, String senderName, String notify) {

		MessageItem feed = feedMap.get(feedId);
		if(feed != null)
		{
			if(feed.viewType!= null && feed.viewType.equals("I") && senderName!=null && senderName.equals(feed.memberId)){
				// the member's own reaction on an "I" feed is not counted
			}
			else if(senderName != null && senderName.equals(Engage.ACTION_LIKE))
			{
				boolean skipLikeCount = ((notify == null || notify.isEmpty() || notify.equals("Like")) && (feed.notified || feed.isEdited));
				if(!skipLikeCount) {
					countReaction(feed, notify, true);
				}
			}else{
				countReaction(feed, notify, false);			
			}
		}

	}

	/**
	 * Each notify value raises one counter and, for own reactions, sets one flag. Like or ALL use
	 * lineCount and isEdited, SuperLike replyCount and tagged, Haha orderIndex and unread, Yay
	 * pageIndex and verified, Wow rowIndex and wrapped, Sad sadCount and expanded. Any other
	 * non-empty value changes nothing, and null or empty counts as Like.
	 */
	private static void countReaction(MessageItem feed, String notify, boolean my) {

		if(notify != null && !notify.isEmpty()) {
			if(notify.equals("Like") || notify.equals("ALL")){
				feed.lineCount++;
				if(my){
					feed.isEdited = true;
				}
			}else if(notify.equals("SuperLike")){
				feed.replyCount++;
				if(my){
					feed.tagged = true;
				}
			}else if(notify.equals("Haha")) {
				feed.orderIndex++;
				if(my){
					feed.unread = true;
				}
			}else if(notify.equals("Yay")) {
				feed.pageIndex++;
				if(my){
					feed.verified = true;
				}
			}else if(notify.equals("Wow")) {
				feed.rowIndex++;
				if(my){
					feed.wrapped = true;
				}
			}else if(notify.equals("Sad")) {
				feed.sadCount++;
				if(my){
					feed.expanded = true;
				}
			}
		}else{
			feed.lineCount++;
			if(my){
				feed.isEdited = true;
			}
		}
	}

	/**
	 * Appends the attachment and reclassifies the feed's attachments; an id missing from feedMap
	 * is ignored.
	 */
	public static void addFeedTag(Attachment attachment, String feedId) {
		MessageItem feed = feedMap.get(feedId);
		if(feed!=null){
			feedMap.get(feedId).attachments.add(attachment);
			Utility.classifyAttachments(feed);
		}
	}
	/**
	 * Does the same for one top-level comment; a missing feed or comment is ignored.
	 */
	public static void addCommentTag(Attachment attachment, String feedId, String commentId)
	{
		MessageItem feed = feedMap.get(feedId);
		if(feed!=null) {
			Message2 comment = feed.findCommentById(commentId);
			if(comment!=null) {
				comment.attachments.add(attachment);
				Utility.classifyCommentAttachments(comment);
			}
		}
	}
	private static void removeFeedById(String id)
	{
		feedMap.remove(id);
	}
	/**
	 * The recentFeeds entry is removed by name even when the id is not cached. A cached item is
	 * also removed by equals from the other display lists and from feedMap. commentFeeds,
	 * savedFeeds, feedsByGroup and the team lists are not touched.
	 */
	public static void removeFeedEverywhere(String id)
	{
		int size = recentFeeds.size();
		for (int i = 0; i < size; i++)
		{
			if(recentFeeds.get(i).name.equals(id)){
				recentFeeds.remove(i);
				break;
			}
		}
		MessageItem item=feedMap.get(id);
		if(item != null)
		{
			typeOneFeeds.remove(item);
			typeOneSection.remove(item);
			typeTwoFeeds.remove(item);
			typeTwoSection.remove(item);	
			mentionFeeds.remove(item);
			mentionSet.remove(item);
			removeSectionFeed(item);
			listFeeds.remove(item);
			timelineFeeds.remove(item);
			groupFeeds.remove(item);
			pinnedFeeds.remove(item);
			itemList.remove(item);
			favoriteFeeds.remove(item);
			archivedFeeds.remove(item);
			allFeeds.remove(item);
			secondaryFeeds.remove(item);
			feedMap.remove(id);
		}
	}
	/**
	 * First drops from feedMap every entry of the given list whose name parses to a positive
	 * integer, without clearing the list itself. Worked case: names "15" and "-3" remove "15" from
	 * the map and keep "-3" cached. A name that is not numeric throws NumberFormatException. The
	 * switch then empties the list tied to the type.
	 */
	public static void clearListByType(ArrayList<MessageItem> list, int type)
	{
		if(list != null) {
			for (int i = 0; i < list.size(); i++) {
				MessageItem feed = list.get(i);
				int id = Integer.parseInt(feed.name);
				if(id > 0){
					feedMap.remove(feed.name);
				}
			}
		}

		// each code clears one list; pending local comments are kept first
		switch(type){
		case 304:{
			collectNegativeComments(typeOneFeeds);
			typeOneFeeds.clear();
		}break;
		case 305:{
			collectNegativeComments(typeOneSection);
			typeOneSection.clear();
		}break;
		case 306:{
			collectNegativeComments(typeTwoFeeds);
			typeTwoFeeds.clear();
		}break;
		case 307:{
			collectNegativeComments(typeTwoSection);
			typeTwoSection.clear();
		}break;
		case 308:{
			collectNegativeComments(mentionSet);
			mentionSet.clear();
		}break;

		// Favorites and archived lists are emptied without saving local comments.
		case 462:
		case 464:
			{
			favoriteFeeds.clear();    
		}break;

		case 463:
		case 465:
		{
			archivedFeeds.clear();       
		}break;

		case 2:{
			// Local feeds, those with a negative name, are saved to orphanFeeds before allFeeds is
			// emptied, replacing orphanFeeds' earlier contents; cases 20 and 41 do the same for
			// their lists.
			orphanFeeds = new ArrayList<MessageItem>();
			for (int i=0;i<allFeeds.size();i++){
				MessageItem msg = allFeeds.get(i);
				if(Integer.parseInt(msg.name) < 0){
					orphanFeeds.add(msg);
				}
			}
			collectNegativeComments(allFeeds);
			allFeeds.clear();
		}break;

		case 20:{
			orphanFeeds = new ArrayList<MessageItem>();
			for (int i=0;i<recentFeeds.size();i++){
				MessageItem msg = recentFeeds.get(i);
				if(Integer.parseInt(msg.name) < 0){
					orphanFeeds.add(msg);
				}
			}
			collectNegativeComments(recentFeeds);
			recentFeeds.clear();
		}break;

		case 41:{
			orphanFeeds = new ArrayList<MessageItem>();
			for (int i=0;i<itemList.size();i++){
				MessageItem msg = itemList.get(i);
				if(Integer.parseInt(msg.name) < 0){
					orphanFeeds.add(msg);
				}
			}
			collectNegativeComments(itemList);
			itemList.clear();
		}break;

		case 43:{
			collectNegativeComments(pinnedFeeds);
			pinnedFeeds.clear();
		}break;

		case 45:{
			collectNegativeComments(mentionFeeds);
			mentionFeeds.clear();
		}break;

		case 61:{
			collectNegativeComments(secondaryFeeds);
			secondaryFeeds.clear();
		}break;

		// Type 119 empties both the saved and the comment lists.
		case 119:{
			savedFeeds.clear();
			commentFeeds.clear();
		}break;

		case 301:{
			collectNegativeComments(sectionFeeds);
			sectionFeeds.clear();
		}break;

		case 324:{
			commentFeeds.clear();
		}break;

		case 337:{
			listFeeds.clear();    
		}break;
		}
	}


	/**
	 * For each item, comments whose name parses to a negative integer are gathered into a new list
	 * stored under the item's name. Worked case: comments "10", "-2" and "-5" store ["-2", "-5"].
	 * An item with no such comments leaves its earlier entry in place, and non-numeric names throw
	 * NumberFormatException.
	 */
	private static void collectNegativeComments(ArrayList<MessageItem> items) {
		ArrayList<Message2> tempList;
		for (int i = 0; i < items.size(); i++) {
			tempList = new ArrayList<Message2>();
			if(items.get(i) != null && items.get(i).comments != null){
				for (int j = 0; j < items.get(i).comments.size(); j++) {
					Message2 comment = items.get(i).comments.get(j);
					if(comment != null && comment.name != null && !comment.name.isEmpty() && Integer.parseInt(comment.name) < 0){
						tempList.add(comment);
					}
				}
				if(tempList.size() > 0){
					pendingComments.put(items.get(i).name, tempList);
				}
			}
		}
	}

	/**
	 * Removes the first top-level comment with the given name, lowers attachmentCount and
	 * recomputes state2.selected. Then it refreshes the locked status of the comment just before
	 * the removed position, or of the new first comment when index 0 was removed. A null feed or
	 * comment list returns at once.
	 */
	public static void removeCommentById(MessageItem feedMsg,String Id)
	{
		if(feedMsg==null || feedMsg.comments==null){
			return;
		}
		int index=-1;
		for (int i = 0; i < feedMsg.comments.size(); i++) {
			Message2 comment = feedMsg.comments.get(i);
			if(comment.name.equals(Id)){
				// a removed poll answer takes back its votes
				if(feedMsg.viewType != null && feedMsg.viewType.equalsIgnoreCase("O")){
					String poll = comment.owner;
					// The comment's owner holds comma-separated vote indexes. Worked case: owner
					// "0,2" lowers voteCounts 0 and 2 by one each, and indexes missing from
					// voteCounts are skipped.
					Vector votes = Utility.splitBy(poll, ",");
					for (int j = 0; j < votes.size(); j++) {
						int vote = Integer.parseInt(votes.get(j) + "");
						if(feedMsg.voteCounts.get(vote) != null){
							feedMsg.voteCounts.put(vote, feedMsg.voteCounts.get(vote) -1);
						}
					}
				}
				feedMsg.comments.removeElementAt(i);
				feedMsg.attachmentCount--;
				index=i;
				break;
			}
		}
		if(index!=-1){
			feedMsg.state2.selected =UiUtils.isVisibleItem(feedMsg);
			if(index!=0){
				index--;
			}
			if(!feedMsg.comments.isEmpty()){
				if(feedMsg.comments.get(index)!=null){
					feedMsg.comments.get(index).viewState.status=feedMsg.comments.get(index).isLocked();
				}
			}
		}
	}

	/**
	 * feedId must be in feedMap, or NullPointerException is thrown.
	 */
	public static void updateFeedFlag(String feedId, String key, boolean value)
	{
		feedMap.get(feedId).updateFlag(key, value);
	}

	/**
	 * commentId "-1" targets the feed's own attachments; any other id targets that comment's
	 * attachments. The first attachment whose name equals owner is removed. The feed must be
	 * cached, and the comment must exist.
	 */
	public static void removeTaggedComment(String feedid,String commentId,String owner)
	{

		MessageItem msgItem;
		if(commentId.equals("-1"))
		{
			msgItem=feedMap.get(feedid);
			if(msgItem.attachments!=null)
			{
				int size=msgItem.attachments.size();
				for (int i=0;i<size;i++)
				{
					if(msgItem.attachments.get(i).name.equals(owner))
					{
						msgItem.attachments.remove(i);
						break;
					}
				}
			}
		}else{
			msgItem=feedMap.get(feedid);
			int size = msgItem.comments.size ();
			Message2 comment= msgItem.findCommentById(commentId);
			if(comment.attachments!=null)
			{
				int size2=comment.attachments.size();
				for (int i=0;i<size2;i++)
				{
					if(comment.attachments.get(i).name.equals(owner))
					{
						comment.attachments.remove(i);
						break;
					}
				}
			}
		}
	}

	/**
	 * listFeeds is scanned only for type LST feeds with an empty viewType. Each list loses at most
	 * its first entry with a matching name.
	 */
	public static void removeFeedFromGroups(MessageItem feed) {

		if((feed.viewType == null || feed.viewType.isEmpty()) && feed.type.equals("LST")){
			int listSize = listFeeds.size();
			for (int i = 0; i < listSize; i++) {
				if(listFeeds.get(i).name.equals(feed.name)){
					listFeeds.remove(i);
					break;
				}
			}
		}
		int pinnedSize = pinnedFeeds.size();
		for (int i = 0; i < pinnedSize; i++) {
			if(pinnedFeeds.get(i).name.equals(feed.name)){
				pinnedFeeds.remove(i);
				break;
			}
		}
		FeedManager.removeFromGroupMap(feed);

	}
	public static void removeFromGroupMap(MessageItem feed){
		if(feed.groupId != null){
			// This local list shadows the static groupFeeds, which this method does not touch.
			ArrayList<MessageItem> groupFeeds = feedsByGroup.get(feed.groupId);
			if(groupFeeds != null){
				int groupSize = groupFeeds.size();
				for (int i = 0; i < groupSize; i++) {
					if(groupFeeds.get(i).name.equals(feed.name)){
						groupFeeds.remove(i);
						return;
					}
				}
			}
		}
	}
	public static boolean removePinnedFeed(MessageItem feed) {
		int size = mentionFeeds.size();
		for (int i = 0; i < size; i++) {
			if(mentionFeeds.get(i).name.equals(feed.name)){
				mentionFeeds.remove(i);
				break;
			}
		}
		return false;
	}

	/**
	 * Appends to savedFeeds once; insertSaved places the feed at a given index instead.
	 */
	public static void addToSavedFeeds(MessageItem feed)
	{
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}	

		if(!savedFeeds.contains(feed)) {
			savedFeeds.add(feed);
		}
	}
	private static void insertSaved(MessageItem feed,int index)
	{
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}	

		if(!savedFeeds.contains(feed)) {
			savedFeeds.add(index, feed);
		}
	}

	/**
	 * Copies contact.email, which addReplyFromMap fills with a photo URL, into endDate of that
	 * member's feeds and into uuid of their top-level comments. Replies are not visited.
	 */
	public static void applyUserPhoto(Colleague contact)
	{
		MessageItem item;
		for (Map.Entry<String, MessageItem> entry : feedMap.entrySet())
		{
			item=entry.getValue();
			if(item!=null)
			{
				if(item.memberId!=null && item.memberId.equals(contact.name)){
					item.endDate=contact.email;
				}
				if(item.comments != null &&  item.comments.size()>0){
					for (int i = 0; i < item.comments.size(); i++) {
						Message2 comment = item.comments.get(i);
						if(comment.senderName != null && comment.senderName.equals(contact.name)){
							comment.uuid= contact.email;	
						}
					}
				}
			}
		}
	}
	/**
	 * removeFeedEverywhere removes entries while this loop runs. ConcurrentHashMap's iterator is
	 * weakly consistent and does not throw ConcurrentModificationException. The bucket match
	 * ignores case.
	 */
	public void removeFeedsByGroup(String bucketId)
	{
		MessageItem item;
		for (Map.Entry<String, MessageItem> entry : feedMap.entrySet())
		{
			item=entry.getValue();
			if(item!=null)
			{
				if(item.bucket!=null && item.bucket.equalsIgnoreCase(bucketId))
				{
					removeFeedEverywhere(item.name);
				}
			}
		}
	}
	/**
	 * Replaces the text between the first <b> and </b> with the full name. String.replace changes
	 * every occurrence of that old text, including any outside the tags. If neither tag is
	 * present, substring(2, -1) throws and the empty catch leaves the text unchanged. dateText
	 * must be non-null.
	 */
	public static void applyUserName(Colleague contact)
	{
		MessageItem item;
		for (Map.Entry<String, MessageItem> entry : feedMap.entrySet())
		{
			item=entry.getValue();
			if(item!=null){
				if(item.memberId!=null && item.memberId.equals(contact.name))
				{
					item.fromId = contact.fullName;
					int strBeginIndex = item.dateText.indexOf("<b>");
					int strEndIndex= item.dateText.indexOf("</b>");
					String name = "";
					try
					{
						name = item.dateText.substring(strBeginIndex+3,strEndIndex);
						item.dateText = item.dateText.replace(name, contact.fullName);
					}
					catch (Exception e)
					{
					}
				}
				if(item.comments != null &&  item.comments.size()>0){
					for (int i = 0; i < item.comments.size(); i++) {
						Message2 comment = item.comments.get(i);
						if(comment.senderName != null && comment.senderName.equals(contact.name)){
							comment.feedId = contact.fullName;
							int strBeginIndex = comment.formattedText.indexOf("<b>");
							int strEndIndex= comment.formattedText.indexOf("</b>");
							String name = "";
							try
							{
								name = comment.formattedText.substring(strBeginIndex+3,strEndIndex);
								comment.formattedText = comment.formattedText.replace(name, contact.fullName);
							}
							catch (Exception e)
							{
							}
						}
					}
				}
			}
		}
	}

	/**
	 * isPrimary takes precedence: isSecondary is read only when isPrimary is not "Y", and
	 * isMention alone does nothing. The matching section list is emptied, and markedNew is cleared
	 * on its full list, plus on the mention lists when isMention is "Y".
	 */
	public static void updateFlagsFromMap(HashMap metaInfo){
		if(metaInfo.containsKey("isPrimary") || metaInfo.containsKey("isSecondary") || metaInfo.containsKey("isMention")){
			boolean isPrimary = ((metaInfo.get("isPrimary") + "")).equals("Y");
			boolean isSecondary = ((metaInfo.get("isSecondary") + "")).equals("Y");
			boolean isMention   = ((metaInfo.get("isMention") + "")).equals("Y");
			if(isPrimary){			
				typeOneSection.clear();
				clearFlagsInList(typeOneFeeds);
				if(isMention){
					mentionSet.clear();
					clearFlagsInList(mentionFeeds);
				}
			}else if(isSecondary){				
				typeTwoSection.clear();
				clearFlagsInList(typeTwoFeeds);
				if(isMention){
					mentionSet.clear();
					clearFlagsInList(mentionFeeds);
				}
			}
		}
	}

	/**
	 * Each element is cast to ChatThread and appended to sectionFeeds through addItemToSections.
	 */
	public static void updateItemsList(ArrayList<MessageItem> feeds) {
		ChatThread feed;
		if(feeds!=null)
		{
			for (int i = 0;i < feeds.size(); i++) 
			{
				feed=(ChatThread)feeds.get(i);
				addItemToSections(feed);
			}
		}	
	}

	/**
	 * A new thread is cached under its name, whereas prependItemToSections caches a new one under
	 * its itemId.
	 */
	public static void addItemToSections(ChatThread feed) {
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = (ChatThread) feedMap.get(feed.name);
		}else{
			feedMap.put(feed.name, feed);
		}
		if(!sectionFeeds.contains(feed)) {
			sectionFeeds.add(feed);
		}
	}

	public static void prependItemToSections(ChatThread feed)
	{
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = (ChatThread) feedMap.get(feed.name);
		}else{
			feedMap.put(feed.itemId, feed);
		}	
		if(!sectionFeeds.contains(feed)) {
			sectionFeeds.add(0,feed);
		}
	}
	
	/**
	 * Matches by name, so a different object with the same id counts as present.
	 */
	public static boolean containsSectionFeed(String name)
	{		
		int size=sectionFeeds.size();
		for (int i = 0; i < size; i++) 
		{
			if(sectionFeeds.get(i).name.equals(name)) {
				return true;
			}
		}		
		return false;
	}
	public static void removeSectionFeed(MessageItem item)
	{
		sectionFeeds.remove(item);
	}
	
	/**
	 * Removes only the first entry with a matching name.
	 */
	public static void removeSectionFeedById(String id)
	{
		int size=sectionFeeds.size();
		for (int i = 0; i < size; i++) 
		{
			if(sectionFeeds.get(i).name.equals(id)) {
				sectionFeeds.remove(i);
				return;
			}
		}	
	}

	private static void addUniqueTo(MessageItem feed, ArrayList<MessageItem> list)
	{
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}
		else 
		{
			feedMap.put(feed.itemId, feed);
		}
		if(!list.contains(feed)){
			list.add(feed);
		}	
	}
	private static void insertUniqueAt(MessageItem feed, ArrayList<MessageItem> list,int index)
	{
		if(feedMap.containsKey(feed.name)){
			feedMap.get(feed.name).copyFrom(feed);
			feed = feedMap.get(feed.name);
		}
		else 
		{
			feedMap.put(feed.itemId, feed);
		}
		if(!list.contains(feed)){
			list.add(index,feed);
		}	
	}

	/**
	 * Applies the usual merge to each feed and appends the cached instance once; a null feeds list
	 * is ignored.
	 */
	public static void mergeFeeds(ArrayList<MessageItem> feeds,ArrayList<MessageItem> list)
	{
		if(feeds!=null)
		{
			MessageItem feed;
			for (int i = 0; i < feeds.size(); i++) 
			{
				feed = feeds.get(i);
				if(feedMap.containsKey(feed.name)){
					feedMap.get(feed.name).copyFrom(feed);
					feed = feedMap.get(feed.name);
				}else{
					feedMap.put(feed.itemId, feed);
				}
				if(!list.contains(feed)){
					list.add(feed);
				}	
			}
		}
	}
	/**
	 * The removed entry has markedNew cleared. Entries with a null name are skipped, and only the
	 * first match is removed.
	 */
	public static void removeFromListById(String id,ArrayList<MessageItem> feeds)
	{
		int size=feeds.size();
		for (int i = 0; i < size; i++)  
		{	  
			MessageItem feed=feeds.get(i);
			if(feed.name!=null && feed.name.equals(id)) 
			{	 
				feed.markedNew = false;  
				feeds.remove(i);	  
				break;	  
			}
		}
	}
	private static void removeFromList(MessageItem feed, ArrayList<MessageItem> list)
	{
		list.remove(feed);
	}
	private static void clearFlagsInList(ArrayList<MessageItem> feeds){
		int len = feeds.size();
		MessageItem item;
		for (int i = 0; i < len; i++) {	 
			item=feeds.get(i);
			item.markedNew = false;	 
		}
	}
	/** Replaces the entry with the feed's id, in feedMap and in every list that holds it. */
	public static void updateFeed(MessageItem feed) {
		updateFeed(feed.name, feed);
	}

	/**
	 * Stores the given object in feedMap without copyFrom, then replaces the first entry with that
	 * name in each display list and each feedsByGroup list. A list without the id is left
	 * unchanged, so this never adds. A null id or feed returns at once.
	 */
	public static void updateFeed(String feedId, MessageItem feed) {
		if(feedId == null || feed == null){
			return;
		}
		feedMap.put(feedId, feed);
		ArrayList<ArrayList<MessageItem>> lists = new ArrayList<ArrayList<MessageItem>>();
		Collections.addAll(lists, allFeeds, groupFeeds, itemList, pinnedFeeds, recentFeeds, mentionFeeds,
				secondaryFeeds, savedFeeds, commentFeeds, sectionFeeds, typeOneFeeds, typeOneSection,
				typeTwoFeeds, typeTwoSection, listFeeds, timelineFeeds, favoriteFeeds, archivedFeeds);
		lists.addAll(feedsByGroup.values());
		for (ArrayList<MessageItem> list : lists) {
			for (int i = 0; i < list.size(); i++) {
				if(feedId.equals(list.get(i).name)){
					list.set(i, feed);
					break;
				}
			}
		}
	}

	/** Tells the registered feed list that a feed changed, on the main thread. */
	public static void notifyFeedChanged(MessageItem feed) {
		// The listener is read once when the call is made. With none registered, nothing is
		// posted; otherwise handleMessage runs later on the main looper with the feed as the
		// message object.
		final com.ms.engage.ui.FeedListFragment2 listener = ChatDataManager.feedRequestListener;
		if(listener != null){
			new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.handleMessage(android.os.Message.obtain(null, 1, 44, 4, feed));
				}
			});
		}
	}

	/** Puts the feed at the top of its conversation's list in feedsByGroup. */
	public static void addToConversation(MessageItem feed) {
		if(feed.groupId == null){
			return;
		}
		ArrayList<MessageItem> list = feedsByGroup.get(feed.groupId);
		if(list == null){
			list = new ArrayList<MessageItem>();
			feedsByGroup.put(feed.groupId, list);
		}
		prependToList(feed, list);
	}

	/** Puts the feed at the top of the team feeds. */
	public static void addToTeamFeed(MessageItem feed) {
		prependSecondaryFeed(feed);
	}

	/** Replaces the team feed entry with the feed's id, or puts the feed at the top. */
	public static void refreshTeamFeed(MessageItem feed) {
		// Checks secondaryFeeds by name: a match is replaced in place everywhere, and a miss is
		// put on top.
		if(listContainsId(feed.name, secondaryFeeds)){
			updateFeed(feed);
		}else{
			prependSecondaryFeed(feed);
		}
	}

	/** The feed kind stored with the feed: all-type, chat thread or regular. */
	public static int getFeedType(String feedId) {
		// AllTypeFeed is checked before ChatThread. An unknown id gives null, which matches
		// neither instanceof test and returns the regular kind.
		MessageItem feed = findFeed(feedId);
		if(feed instanceof AllTypeFeed){
			return com.ms.engage.utils.PrefKeys.FEED_KIND_ALL_TYPE;
		}else if(feed instanceof ChatThread){
			return com.ms.engage.utils.PrefKeys.FEED_KIND_CHAT_THREAD;
		}
		return com.ms.engage.utils.PrefKeys.FEED_KIND_REGULAR;
	}

	/** A feed presence push carries the same flags as a feed update. */
	public static void applyPriorFeeds(HashMap hm) {
		String feedId = (String) hm.get("feedId");
		if(feedId != null){
			updateFeedFromMap(feedId, hm);
		}
	}

	/** The pushed event details replace the cached event feed. */
	public static void updateEventDetails(HashMap hm, MessageItem feed, String senderName) {
		// The replacement is keyed by feed.feedId, and updateFeed ignores a null id.
		updateFeed(feed.feedId, feed);
	}

	public static ConcurrentHashMap<String, MessageItem> getFeedMap() {
		return feedMap;
	}
	public static void sortFeeds(ArrayList<MessageItem> items)
	{         
		try
		{
			// Sorts the list in place. Any exception is logged and not rethrown, and getInstance
			// never returns null here.
			Collections.sort(items ,new ReverseIdComparator(Objects.requireNonNull(getInstance())));
		}
		catch(Exception e)
		{
			ErrorLogger.log(e);
		}    

	}
	/**
	 * Like replaceFavorite, this adds to favoriteFeeds only when the list is not empty; a new
	 * thread is cached under its name.
	 */
	public static void prependToPinnedItems(ChatThread feed)
	{
		if(feedMap.containsKey(feed.name))
		{
			feedMap.get(feed.name).copyFrom(feed);
			feed = (ChatThread) feedMap.get(feed.name);
		}
		else
		{
			feedMap.put(feed.name, feed);
		}
		if(favoriteFeeds.size()>0)
		{
			if(!favoriteFeeds.contains(feed))
			{
				favoriteFeeds.add(0,feed);
			}
		}
	}
	public static boolean isPositiveId(String id)
	{         
		// Zero and negative ids give false; these are the ids clearListByType keeps cached. A
		// non-numeric id throws NumberFormatException.
		return Integer.parseInt(id) > 0;

	}      
	private static void noop() {
	}

}
