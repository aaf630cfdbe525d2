/*
 * Keeps two in-memory lookup tables keyed by lowercase strings, one mapping to feeds and one to
 * colleagues, which the suggestion providers read through findFeeds and findDynamicUsers as
 * exact-key lookups. indexFeed adds one feed and rebuildFeedIndex re-indexes every feed in
 * FeedManager's map. addDynamicUsers replaces the whole colleague table. Keys are every prefix of
 * each word and, for multi-word fields, the words read from the start of the field up to each
 * prefix of the next word. Each key holds a Vector that is created on first use and handed out
 * directly by the find methods.
 */
package com.ms.engage.search;

import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import unnamed.Colleague;
import unnamed.ErrorLogger;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.Message2;

public final class SearchIndex {


    /**
     * Each vector holds at most one feed per name, enforced by containsFeed.
     */
    private static final Map<String, Vector<MessageItem>> feedIndex = new ConcurrentHashMap<String, Vector<MessageItem>>();

	/**
	 * Each vector holds a colleague at most once, judged by indexOf and therefore by
	 * Colleague.equals.
	 */
	public static final Map<String, Vector<Colleague>> dynamicUserIndex = new ConcurrentHashMap<String, Vector<Colleague>>();

	public static void clear(){
		feedIndex.clear();
		dynamicUserIndex.clear();
	}
	/**
	 * Finds all feeds index by the query passed
	 * @param query	The query
	 * @return	A vector of all feed found, or an empty vector, never null.
	 */
    public static Vector<MessageItem> findFeeds(String query){
		// The key must already be lowercase, since keys are stored lowercased. The returned vector
		// is the live index entry, so a caller that changes it changes the index.
		Vector<MessageItem> feeds = feedIndex.get(query);
        if(feeds==null){
            return new Vector<MessageItem>();
        }else {
			return feeds;
		}
	}
    
  //Index the searchable text of one feed
  	public static void indexFeed(final MessageItem feed) {
  		// Any failure is logged and swallowed; keys added before the failure stay in the index.
  		try{
  			indexFeedTokens(new StringTokenizer(feed.fromId, " "), feed);
  			if(feed.profileKey!=null)
  				indexFeedTokens(new StringTokenizer(feed.profileKey, " "), feed);
  			if(feed.dateText!=null)
  				indexFeedTokens(new StringTokenizer(feed.dateText, " "), feed);
  			
  			if(feed.displayName!=null){
  			    // Display-name words are indexed separately, each by all of its prefixes, without
  			    // combining words. For example "Ann Lee" adds ann, an, a, lee, le and l, all
  			    // lowercased by addFeedToken.
  			    int len = feed.displayName.length();
  		
  				StringTokenizer st = new StringTokenizer(feed.displayName, " ");
  				while(st.hasMoreTokens()){
  					String token = st.nextToken();
  					len = token.length();
  					for (int i = 0; i < len; i++) {
  						addFeedToken(token.substring(0, len - i), feed);
  					}
  				}
  			}
  			
  			if(feed.groupMembers!=null)
  				indexFeedTokens(new StringTokenizer(feed.groupMembers, " "), feed);
  			// Each comment's feedId and the prefixes of its words are filed under the parent feed,
  			// so comment text finds the feed itself.
  			if(feed.comments!=null){
  				final int noOfComments=feed.comments.size();
  				Message2 comment=null;
  				for(int i=0; i<noOfComments; i++){
  					comment = feed.comments.get(i);
  					indexFeedTokens(new StringTokenizer(comment.feedId, " "), feed);
  					if(comment.messageText!=null){
  					    int len = comment.messageText.length();
  					    StringTokenizer st = new StringTokenizer(comment.messageText, " ");
  					    while(st.hasMoreTokens()){
  					        String token = st.nextToken();
  					        len = token.length();
  					        for (int j = 0; j < len; j++) {
  					            addFeedToken(token.substring(0, len - j), feed);
  					        }
  					    }
  					}
  				}
  			}
  		}catch (Throwable e) {
  			ErrorLogger.log(e);
  		}
  }
  	
  /**
   * Files both fields of one entry under the parent feed, using the combined-phrase scheme.
   */
  private static void indexFeedEntry(final Message2 feedEntry,final MessageItem parentFeed) {
		indexFeedTokens(new StringTokenizer(feedEntry.feedId, " "), parentFeed);
		indexFeedTokens(new StringTokenizer(feedEntry.messageText, " "), parentFeed);
	}
  	
    /**
     * Clears the feed index, then indexes each feed exactly as indexFeed does. There is no catch
     * here, so an exception reaches the caller and leaves the index holding only the feeds handled
     * so far.
     */
    private static void rebuildFeedIndex() {
		feedIndex.clear();
        final Object[] feeds = FeedManager.getFeedMap().values().toArray();
        for (int feedCnt = 0; feedCnt < feeds.length; feedCnt++) {
            final MessageItem feed = (MessageItem) feeds[feedCnt];
            
            indexFeedTokens(new StringTokenizer(feed.fromId, " "), feed);
            
            if(feed.profileKey!=null)
            	indexFeedTokens(new StringTokenizer(feed.profileKey, " "), feed);
            
            if(feed.dateText!=null)
            	indexFeedTokens(new StringTokenizer(feed.dateText, " "), feed);
            
            if(feed.displayName!=null){
                int len = feed.displayName.length();
            			StringTokenizer st = new StringTokenizer(feed.displayName, " ");
                while(st.hasMoreTokens()){
                    String token = st.nextToken();
                    len = token.length();
                    for (int i = 0; i < len; i++) {
                        addFeedToken(token.substring(0, len - i), feed);
                    }
                }
            }
            if(feed.groupMembers!=null)
            	indexFeedTokens(new StringTokenizer(feed.groupMembers, " "), feed);
           
            if(feed.comments!=null){
            	final int noOfComments=feed.comments.size();
            	Message2 comment=null;
            	for(int i=0; i<noOfComments; i++){
            		comment = feed.comments.get(i);
            		indexFeedTokens(new StringTokenizer(comment.feedId, " "), feed);
    
            		if(comment.messageText!=null){
            		    int len = comment.messageText.length();
            		    StringTokenizer st = new StringTokenizer(comment.messageText, " ");
            		    while(st.hasMoreTokens()){
            		        String token = st.nextToken();
            		        len = token.length();
            		        for (int j = 0; j < len; j++) {
            		            addFeedToken(token.substring(0, len - j), feed);
            		        }
            		    }
            		}
            	}
            }
		}
	}

   
	/**
	 * Lowercases the key and creates its vector on first use. A feed is skipped when one with the
	 * same name is already filed under that key.
	 */
	private static void addFeedToken(final String token, final MessageItem feed) {
		final String lowerCaseString = token.toLowerCase();
		Vector<MessageItem> files;
		
		files = feedIndex.get(lowerCaseString);
		if (files == null) {
			files = new Vector<MessageItem>();
			feedIndex.put(lowerCaseString, files);
		}
		
		final boolean found = SearchIndex.containsFeed(files, feed);
		if (!found)
			files.add(feed);
	}
	
	
	/**
	 * Checks whether the vector already holds a feed with the same name
	 * @param vector
	 * @param feed
	 * @return
	 */
	private static boolean containsFeed(final Vector<MessageItem> vector, final MessageItem feed) {
		// Linear scan by name equality, so two distinct feeds sharing a name count as the same
		// feed.
		final int noOfFeeds=vector.size();
		boolean found=false;
		MessageItem feed2=null;
		for (int i = 0; i < noOfFeeds; i++) {
			feed2 = vector.get(i);
			if(feed2.name.equals(feed.name)){
				found=true;
				break;
			}
		}
		return found;
	}
	
	
	//Add a dynamic user match
		public static void addDynamicUsers(Vector<Colleague> userVector) {
	      new StringBuilder().append("addDynamicUserMatch: userVector ").append(userVector).toString();
			dynamicUserIndex.clear();
	
			Colleague user =null;
				for (int i = 0; i < userVector.size(); i++) {
	            new StringBuilder().append("colleague ").append(user).toString();
				      user = userVector.get(i);
				if(user!=null && user.label!=null)
					indexDynamicUserTokens(new StringTokenizer(user.label, " "), user);
	
			}
	      new StringBuilder().append("addDynamicUserMatch: dynamicUserMatcher ").append(dynamicUserIndex).toString();
	
		}

		/**
		 * Same create-on-first-use pattern as addFeedToken, but deduplication uses indexOf rather
		 * than comparing names.
		 */
		private static void addDynamicUserToken(final String token, final Colleague user) {
			final String lowerCaseString = token.toLowerCase();
			Vector<Colleague> users;
			int index=-1;
	
			users = dynamicUserIndex.get(lowerCaseString);
			if (users == null) {
				users = new Vector<Colleague>();
				dynamicUserIndex.put(lowerCaseString, users);
			}
	
			index = users.indexOf(user);
			if (index==-1)
				users.add(user);
		}

		/**
		 * Finds the dynamic users indexed by the query passed
		 * 
		 * @param query
		 * @return		A vector of the users found, or an empty vector, never null.
		 */
		public static Vector<Colleague> findDynamicUsers(final String query) {
	      new StringBuilder().append("dynamicUserMatcher ").append(dynamicUserIndex).toString();

			// An exact, case-sensitive key match. DynamicUserSearchProvider lowercases the query
			// before calling, and the live vector is returned.
			final Vector<Colleague> feeds = dynamicUserIndex.get(query);
            if(feeds==null){
                return new Vector<Colleague>();
            }else {
				return feeds;
			}
		}

	
		// Earlier tokens stay as a prefix for the following ones
		private static void indexFeedTokens(StringTokenizer st, final MessageItem feed){
			// Trace for "Ann Lee Ray": the first word adds "Ann ", "Ann", "An" and "A". The second
			// adds "Ann Lee " and "Lee ", then "Ann Lee" and "Lee", and so on down to "Ann L" and
			// "L". The last word adds "Ann Lee Ray" and "Ray", down to "Ann Lee R" and "R".
			// Combined keys always start at the first word, so "lee ra" is not a key. An empty
			// string adds nothing.
			String temporaryToken="";
			String temp=null;
			while(st.hasMoreTokens()){
		
				if(temp==null)
					temp = st.nextToken();
				else{
					// temp already ends in a space here, because it was followed by another word,
					// so accumulated words are joined by single spaces.
					temporaryToken = temporaryToken + temp;
					temp = st.nextToken();
				}
				// A trailing-space prefix such as "ann " is stored only when another word follows.
				if(st.hasMoreTokens()){
					// Empty only while handling the first word, since tokens are never empty.
					if(temporaryToken.equalsIgnoreCase("")){
						temp = temp+" ";
						int len = temp.length();
						for(int i=0;i<len; i++){
							addFeedToken(temp.substring(0, len-i), feed);
						}
					}else{
						temp = temp+" ";
					    int len = temp.length();
						for(int i=0; i<len; i++){
							addFeedToken(temporaryToken+temp.substring(0, len-i), feed);//earlier tokens plus prefix
							addFeedToken(temp.substring(0, len-i), feed);//prefix alone
						}
					}
				}else{
					if(temporaryToken.equalsIgnoreCase("")){
						int len = temp.length();
						for(int i=0;i<len; i++){
							addFeedToken(temp.substring(0, len-i), feed);
						}
					}else{
					    int len = temp.length();
						for(int i=0; i<len; i++){
							addFeedToken(temporaryToken+temp.substring(0, len-i), feed);//earlier tokens plus prefix
							addFeedToken(temp.substring(0, len-i), feed);
						}
					}
				}
			}
		}
		
		// Earlier tokens stay as a prefix for the following ones
		private static void indexDynamicUserTokens(StringTokenizer st, final Colleague user) {
		      String temporaryToken = "";
	        String temp = null;
			while (st.hasMoreTokens()) {

				if (temp == null)
					temp = st.nextToken();
				else {
					temporaryToken = temporaryToken + temp;
					temp = st.nextToken();
				}
				if (st.hasMoreTokens()) {
					if (temporaryToken.equalsIgnoreCase("")) {
						temp = temp + " ";
						int len = temp.length();
						for (int i = 0; i < len; i++) {
							addDynamicUserToken(temp.substring(0, len - i), user);
						}
					} else {
						temp = temp + " ";
						int len = temp.length();
						for (int i = 0; i < len; i++) {
							addDynamicUserToken(temporaryToken + temp.substring(0, len - i), user);// earlier tokens plus prefix
							addDynamicUserToken(temp.substring(0, len - i), user);// prefix alone
						}
					}
				} else {
					if (temporaryToken.equalsIgnoreCase("")) {
						int len = temp.length();
						for (int i = 0; i < len; i++) {
							addDynamicUserToken(temp.substring(0, len - i), user);
						}
					} else {
						int len = temp.length();
						for (int i = 0; i < len; i++) {
							addDynamicUserToken(temporaryToken + temp.substring(0, len - i), user);// earlier tokens plus prefix
							addDynamicUserToken(temp.substring(0, len - i), user);
						}
					}
				}
			}
		}
}
