/*
 * Answers search-suggestion queries for dynamic users by looking up the lowercased last path
 * segment of a suggestion URI in SearchIndex's dynamic user index, returning each matching
 * Colleague as a row of COLUMNS. Requests carrying a selection, selection arguments or a sort
 * order are rejected before the URI is matched. Shortcut URIs match but give a null cursor, and
 * any other URI throws. Insert, update and delete all throw, so the provider is read-only.
 */
package com.ms.engage.search;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Iterator;
import java.util.Vector;

import unnamed.Colleague;

public class DynamicUserSearchProvider extends ContentProvider {
	/**
	 * Read each time a provider instance registers its URI patterns, so the value held at
	 * construction decides which authority matches.
	 */
	public static String authority="dynamicuser";

    //Define Search Suggestion URIs
    protected static final int QUERY_CODE = 0;
	protected static final int SHORTCUT_CODE = 1;
	/**
	 * Starts empty and is filled by the instance initializer below. Field initializers and
	 * initializer blocks run in textual order, so this field is assigned before the patterns are
	 * added.
	 */
	protected UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    
	
	/**
	 * Builds a matcher with the same four patterns that the instance initializer adds to
	 * uriMatcher.
	 */
	private static UriMatcher buildUriMatcher() {
        UriMatcher matcher =  new UriMatcher(UriMatcher.NO_MATCH);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, QUERY_CODE);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + '/' + "*", QUERY_CODE);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_CODE);
        matcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT + '/' + "*", SHORTCUT_CODE);
        return matcher;
	}
	
	{
	        // The bare path matches a request with no typed text. The "*" pattern matches exactly
	        // one further segment, so ".../search_suggest_query/Ann" maps to QUERY_CODE.
	        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY, QUERY_CODE);
	        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_QUERY + '/' + "*", QUERY_CODE);
	        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SHORTCUT_CODE);
	        uriMatcher.addURI(authority, SearchManager.SUGGEST_URI_PATH_SHORTCUT + '/' + "*", SHORTCUT_CODE);
	}
	
	   /**
     * The columns we'll include in our search suggestions.
     */
    public static final String[] COLUMNS = {
            "_id", // must include this column
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_TEXT_2,
            SearchManager.SUGGEST_COLUMN_INTENT_DATA
    };
	
	
    @Override
    public boolean onCreate() {
        getContext().getResources();
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] p, String s, String[] sArgs, String sortOrder) {
        // A null or empty selection and sort order pass, as does a null or zero-length argument
        // array; anything else throws before the URI is matched.
        if (!TextUtils.isEmpty(s)) {
            throw new IllegalArgumentException("selection not allowed for " + uri);
        }

        if (sArgs != null && sArgs.length != 0) {
            throw new IllegalArgumentException("selectionArgs not allowed for " + uri);
        }

        if (!TextUtils.isEmpty(sortOrder)) {
            throw new IllegalArgumentException("sortOrder not allowed for " + uri);
        }

        int match = uriMatcher.match(uri);
        switch (match) {
            case QUERY_CODE: {
            	
         
        		new StringBuilder().append("uri.getPathSegments() :: ").append(uri.getPathSegments()).toString();
            	    // For ".../search_suggest_query/Ann" the segments are [search_suggest_query,
            	    // Ann], so the query is "ann". The bare path has one segment and gives null.
            	    String query = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment().toLowerCase() : null;

                return buildDynamicUserCursor(query);
            }

            case SHORTCUT_CODE: {
                // Shortcut refreshes get no cursor: null is returned whatever segment follows.
                String cd = uri.getPathSegments().size() > 1 ? uri.getLastPathSegment() : null;
                return null;
            }
            default:
                throw new IllegalArgumentException("Unknown URL " + uri);
        }
    }

    private static Cursor emptyCursor() {
        return null;
    }
    
    /**
     * Only exact index keys match, but the index holds every prefix of a label, so "an" finds a
     * user labelled "Ann Lee". A null query becomes the empty string, which the indexing code
     * never stores as a key, so the cursor comes back empty.
     */
    private static Cursor buildDynamicUserCursor(String query) {
	        Vector<Colleague> dynamicUser = SearchIndex.findDynamicUsers(query==null?"":query.toLowerCase());
	            MatrixCursor mc = new MatrixCursor(COLUMNS);
	            Colleague colleague;
	            for (Iterator iter = dynamicUser.iterator();iter.hasNext();) {
	                colleague = (Colleague) iter.next();
	                mc.addRow(rowForUser(colleague));
	            }
	
	        return mc;
    }
    
    /**
     * Values follow the order of COLUMNS: the name fills both _id and the intent data, the label
     * is the first text line and the caption is the second.
     */
    private static Object[] rowForUser(Colleague user) {
        return new String[] {
        		
                /*
                 * These Strings map to the columns defined at the top of this file.
                 */
        	        user.name,
                    		        user.label,
                    		        user.caption,
                    		        user.name,
        };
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
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

}
