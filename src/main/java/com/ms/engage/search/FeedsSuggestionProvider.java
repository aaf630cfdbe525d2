/*
 * Supplies search suggestions for feeds: the lowercased, trimmed last path segment of a suggestion
 * URI is looked up in SearchIndex's feed index, and each matching MessageItem becomes a row of
 * COLUMNS. As in the dynamic user provider, selection, selection arguments and sort order are
 * rejected, shortcut URIs return a null cursor and unknown URIs throw. Writes are accepted but do
 * nothing: insert returns null, and update and delete report zero rows. iconFor resolves a feed's
 * colleague photo through ColleagueCache.
 */
package com.ms.engage.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Vector;

import unnamed.Colleague;
import unnamed.ColleagueCache;
import unnamed.MessageItem;

public class FeedsSuggestionProvider extends ContentProvider {
	/**
	 * Read by buildUriMatcher when each instance is constructed, so its value at that moment
	 * decides which authority this provider answers.
	 */
	public static String authority="feed";

    /**
     * Registers the bare query and shortcut paths, and each with one trailing segment. QUERY_CODE
     * and SHORTCUT_CODE are compile-time constants, so using them above their declaration is
     * legal.
     */
    private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, QUERY_CODE);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + '/' + "*", QUERY_CODE);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_CODE);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT + '/' + "*", SHORTCUT_CODE);
        return matcher;
	}

    //Define Search Suggestion URIs
    protected static final int QUERY_CODE = 0;
	protected static final int SHORTCUT_CODE = 1;
	protected UriMatcher uriMatcher = buildUriMatcher();

    /**
     * The columns we'll include in our search suggestions.
     */
    protected static final String[] COLUMNS = {
            "_id", // must include this column
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };

    public FeedsSuggestionProvider() {

    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed and zero rows are reported; insert and update below likewise change
        // nothing.
        return 0;
    }

    @Override
    public String getType(Uri uri) {

        switch (uriMatcher.match(uri)) {
            case QUERY_CODE:
                return SearchManager.SUGGEST_MIME_TYPE;
            case SHORTCUT_CODE:
                return SearchManager.SHORTCUT_MIME_TYPE;
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        new StringBuilder().append("uri :: ").append(uri).toString();
        new StringBuilder().append("uri.getPathSegments() :: ").append(uri.getPathSegments()).toString();

        if (!TextUtils.isEmpty(selection)) {
            throw new IllegalArgumentException("selection not allowed for " + uri);
        }

        if (selectionArgs != null && selectionArgs.length != 0) {
            throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
        }

        if (!TextUtils.isEmpty(sortOrder)) {
            throw new IllegalArgumentException("sortOrder not allowed for " + uri);
        }

        int match = uriMatcher.match(uri);
        switch (match) {
            case QUERY_CODE: {

                new StringBuilder().append("uri.getPathSegments() :: ").append(uri.getPathSegments()).toString();
                // A URI ending in ".../search_suggest_query/Ann" gives "ann". With no segment
                // after the path, the query is null.
                String query = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment().toLowerCase() : null;

                return buildFeedCursor(query);
            }

            case SHORTCUT_CODE: {
                String cd = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
                return null;
            }
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    /**
     * Builds a cursor of the feeds indexed under the query.
     */
    private static Cursor buildFeedCursor(String query) {
            // A null query becomes the empty string, which the indexing code never stores as a
            // key, so the cursor is empty. Trimming drops edge spaces, so "Ann " looks up "ann".
            Vector<MessageItem> allFeeds = SearchIndex.findFeeds(query==null?"":query.toLowerCase().trim());
                MatrixCursor mc = new MatrixCursor(COLUMNS);

                MessageItem feed;
                for (Iterator<MessageItem> iter = allFeeds.iterator(); iter.hasNext();) {
                    feed = iter.next();
                    mc.addRow(rowForFeed(feed));
                }

            return mc;
    }

    /**
     *
     * @param cd feed to generate data for
     * @return data array
     */
    private static Object[] rowForFeed(MessageItem cd) {
        // Order matches COLUMNS: the feed name fills _id and the intent data, fromId is the first
        // text line and displayName is the second.
        return new String[]{
                /*
                 * These Strings map to the columns defined at the top of this file.
                 */
                cd.name,
                cd.fromId,
                cd.displayName,
                cd.name,
        };
    }
    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    /**
     * Uses the feed's profileId for view types "B", "K" and "E" and its memberId otherwise, then
     * returns that colleague's photo. A missing colleague, or any exception thrown during the
     * lookup, gives null.
     */
    private static Drawable iconFor(MessageItem cd) {

        String fromId = cd.memberId;
        String viewType = cd.viewType;
        if (viewType.equals("B") || viewType.equals("K") || viewType.equals("E")) {
            fromId = cd.profileId;
        }
        try {
            ColleagueCache.getInstance();
            Colleague colleague = ColleagueCache.getColleague(fromId);
            if (colleague != null) {
                return colleague.photo;
            }
        } catch(Exception e) {
            return null;
        }

        return null;


    }



}
