/*
 * Builds the app's calls to its server API. Each method composes an endpoint URL from
 * AppConstants.apiBaseUrl, or from the domain and server URL held in Engage, and packs the body
 * fields into a String array. It wraps them in an ApiRequest with a numeric request code and hands
 * that to the RequestManager singleton, which reports the outcome to the given RequestProcessor or
 * RequestCallback. httpsMessaging calls go on the primary queue and the rest on the secondary
 * queue. Methods read session, filter and paging state from Engage, ChatDataManager, LabelSettings
 * and FeedManager, and several change local models before any reply arrives.
 */
package com.ms.engage.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.StanzaBuilder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Vector;

import unnamed.ErrorLogger;
import unnamed.DocumentItem;
import unnamed.Task;
import unnamed.ChatDataManager;
import unnamed.Message2;
import unnamed.LabelSettings;
import unnamed.ChatThread;
import unnamed.DocumentCache;
import unnamed.ChatMessage;
import unnamed.ContactInfo;
import unnamed.Colleague;
import unnamed.MessageItem;
import unnamed.FeedManager;
import unnamed.ColleagueCache;
import unnamed.ConversationCache2;
import unnamed.Attachment;
import unnamed.FolderItem;
import unnamed.Announcement;
import unnamed.Post;
import unnamed.Folder;
import unnamed.TodoSection;
import unnamed.TodoSettings;
import unnamed.RequestManager;
import unnamed.VcardRequest;
import unnamed.MenuItem3;
import unnamed.ChatMessage2;
import unnamed.ApiRequest;
import unnamed.ActivityContext;
import unnamed.RequestProcessor;
import unnamed.RequestCallback;
import unnamed.ApiCall;
import unnamed.Conversation;
import unnamed.PageItem;

/**
 * Every member is static and the class holds no fields. Its only state is what it reads from or
 * writes to the shared statics of other classes, so the order of calls matters only through them,
 * for example setting Engage.domain before any builder that reads it.
 */
public final class RequestUtility {

    /**
     * Loads the top-level folder list only when the document cache already holds items and has a
     * root entry under key "0" that has not loaded: loadState -1 or 3, or no subfolders. An empty
     * or null cache, a missing root, or a root marked 1 that already has subfolders sends nothing.
     */
    public static void fetchRootFolders(RequestProcessor listener) {
        if (DocumentCache.itemsById != null && !DocumentCache.itemsById.isEmpty()) {
            FolderItem rootFolderDoc = (FolderItem) DocumentCache.itemsById.get("0");
            if (rootFolderDoc != null && (rootFolderDoc.loadState == -1 || rootFolderDoc.loadState == 3 || rootFolderDoc.subfolders == null || rootFolderDoc.subfolders.isEmpty())) {
                // The root is marked 1 before the request is queued, the same value
                // fetchFolderPageByKey sets on a folder it asks for. A later call then skips the
                // root as long as it has subfolders.
                rootFolderDoc.loadState = 1;
                String target = AppConstants.apiBaseUrl + "folders.json";
                // The root's key "0" goes with the request as its extra object, under request code
                // 277. params is empty because the URL carries everything the server needs.
                ApiRequest request = new ApiRequest(1, "GET", target, Utility.getRequestHeaders(), 277, new String[0], ChatDataManager.engageComm, listener, "0", 1);
                RequestManager.getInstance().addToSecondaryQueue(request);
            }
        }
    }

    /**
     * Requests one page of 50 entries, files and subfolders together, of folder fromId. The folder
     * is looked up in DocumentCache.itemsById and then among the queued items; when neither holds
     * it, or the cache is empty or null, nothing is sent.
     */
    public static void fetchFolderPageByKey(String fromId, RequestProcessor listener, int page) {
        if (DocumentCache.itemsById != null && !DocumentCache.itemsById.isEmpty()) {
            unnamed.BaseItem documentRecord = DocumentCache.itemsById.get(fromId);
            if (documentRecord == null) {
                // Fallback lookup among queued items. The cast assumes that any hit found there is
                // a FolderItem.
                documentRecord = (FolderItem) DocumentCache.queuedItems.findItem(fromId);
            }
            // The sort field comes from DocumentCache.selectedIndex: 1 sorts by filename and any
            // other value by last update time.
            String endpoint = "/files.json?include_folders=1&list_view=1&order_by=updated_at";
            if (DocumentCache.selectedIndex == 1) {
                endpoint = "/files.json?include_folders=1&list_view=1&order_by=filename";
            }
            // The sort direction comes from DocumentCache.mode: 1 is descending and any other
            // value ascending. With selectedIndex 1, mode 1 and page 2 the URL ends in
            // folders/<id>/files.json?include_folders=1&list_view=1&order_by=filename&order=desc&limit=50&page=2.
            if (DocumentCache.mode == 1) {
                endpoint = endpoint + "&order=desc";
            } else {
                endpoint = endpoint + "&order=asc";
            }
            FolderItem folderDoc = (FolderItem) documentRecord;
            if (folderDoc != null) {
                // The folder is marked 1 before queueing, the same state fetchRootFolders uses for
                // a load in progress.
                folderDoc.loadState = 1;
                // The page number is carried in params[0] as well as in the URL, and the folder id
                // is the extra object, under code 278.
                String[] params = {String.valueOf(page)};
                String target = AppConstants.apiBaseUrl + "folders/" + fromId + endpoint + "&limit=50&page=" + page;
                ApiRequest request = new ApiRequest(1, "GET", target, Utility.getRequestHeaders(), 278, params, ChatDataManager.engageComm, listener, fromId, 1);
                RequestManager.getInstance().addToSecondaryQueue(request);
            }
        }
    }

    /**
     * Requests the first page of the main feed under code 2, with isManual as the extra object.
     * The 15-slot params array has offset "0" in slot 1 and Engage.domain in slot 8, the same
     * layout fetchFeedsSince uses with its own offset.
     */
    public static void fetchFeeds(RequestProcessor listener, boolean isManual) {
        String[] params = new String[]{Engage.accessToken, "0", "20", "2", "", "", "", "", Engage.domain, "", "", "N", "", "", ""};

        ApiRequest request = new ApiRequest(1, "GET", AppConstants.apiBaseUrl + "feeds.json?all_comments=N", Utility.getRequestHeaders(), 2, params, ChatDataManager.engageComm, listener, isManual, 1);

        // Conversation filter: when ChatDataManager.cdSet holds ids they are joined with commas in
        // the set's iteration order, so ids 12 and 40 give &conversation_ids=12,40. The URL of the
        // request already built is extended in place through resolvedUrl.
        if (!ChatDataManager.cdSet.isEmpty()) {
            final String sb = request.resolvedUrl + "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
            request.resolvedUrl = sb;
        }

        // Status filter: feed_status_type is added only when exactly one switch is on, P when only
        // primary feeds are shown and S when only secondary ones are. Both on, or both off, sends
        // no status filter.
        if (!LabelSettings.showPrimaryFeeds || !LabelSettings.showSecondaryFeeds) {
            if (LabelSettings.showPrimaryFeeds) {
                final String sb = request.resolvedUrl + "&feed_status_type=P";
                request.resolvedUrl = sb;
            } else if (LabelSettings.showSecondaryFeeds) {
                final String sb = request.resolvedUrl + "&feed_status_type=S";
                request.resolvedUrl = sb;
            }
        }
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * parentType 2 asks for intranet posts; any other value scopes the posts to the conversation
     * parentId. Both URLs are ordered recently created first, and offset goes in the URL and as
     * the extra object under code 324.
     */
    public static void fetchPostFeeds(RequestProcessor listener, int offset, int parentType, String parentId) {
        String[] params = new String[]{Engage.accessToken};

        String url = (parentType == 2) ? (AppConstants.apiBaseUrl + "posts/get_post_feeds.json?intranet=true&all_comments=N&offset=" + offset + "&order=recently_created_on_top") : (AppConstants.apiBaseUrl + "posts/get_post_feeds.json?&conversation_id=" + parentId + "&all_comments=N&offset=" + offset + "&order=recently_created_on_top");

        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 324, params, ChatDataManager.engageComm, listener, offset, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Nothing is queued until Engage.serviceUrl is set. absIndex 0 asks for the first page; any
     * other value pages forward with offset=absIndex and updated_from=updatedFrom, so absIndex 20
     * with a stamp "X" adds &offset=20&updated_from=X.
     */
    public static void fetchWatchedFeeds(final RequestProcessor listener, int absIndex, String flag, String updatedFrom) {
        if (Engage.serviceUrl != null) {
            final String[] params = {Engage.accessToken, absIndex + "", "20", "2", "", "Y"};
            String sb = AppConstants.apiBaseUrl + "feeds/watched.json?all_comments=N&exclude_dm=true";
            if (absIndex != 0) {
                sb = sb + "&offset=" + absIndex + "&updated_from=" + updatedFrom;
            }
            // flag becomes marked_as only when it has non-blank text; null or whitespace sends all
            // watched feeds. flag also goes with the request as its extra object, under code 43.
            if (flag != null && flag.trim().length() != 0) {
                sb = sb + "&marked_as=" + flag;
            }
            // Here the conversation filter depends only on cdSet being non-empty, not on
            // Engage.conversationFilterEnabled as it does in fetchMentionFeeds.
            if (!ChatDataManager.cdSet.isEmpty()) {
                sb += "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
            }
            ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 43, params, ChatDataManager.engageComm, listener, flag, 1);

            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * method is used as the paging offset and status as the updated_from value; response is passed
     * straight through as the request code. A null Engage.serviceUrl sends nothing.
     */
    public static void fetchMentionFeeds(final RequestProcessor listener, int method, int response, String status) {
        if (Engage.serviceUrl != null) {
            String[] params = {Engage.accessToken, method + "", "20", "2", "", "Y"};
            String sb = AppConstants.apiBaseUrl + "feeds/mentions.json?all_comments=N";
            // Conversation ids are added only when the filter set is non-empty and
            // Engage.conversationFilterEnabled is on.
            if (!ChatDataManager.cdSet.isEmpty() && Engage.conversationFilterEnabled) {
                sb += "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
            }
            // Offset 0 asks for the first page with no paging parameters; any other value adds
            // offset and updated_from together.
            if (method != 0) {
                sb = sb + "&offset=" + method + "&updated_from=" + status;
            }
            ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), response, params, ChatDataManager.engageComm, listener, null, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Document feeds follow the paging rule of the other feed lists: offset 0 sends neither offset
     * nor updated_from, and any other offset adds both, with flag as updated_from. Code 119; no
     * request without Engage.serviceUrl.
     */
    private static void fetchDocumentFeeds(final RequestProcessor listener, final int absIndex, String flag) {
        if (Engage.serviceUrl != null) {
            String sb = AppConstants.apiBaseUrl + "files/get_document_feeds.json?all_comments=N";
            if (absIndex != 0) {
                sb += "&offset=" + absIndex + "&updated_from=" + flag;
            }
            final String[] params = {Engage.accessToken, absIndex + "", "20", "2", "", "Y"};
            ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 119, params, ChatDataManager.engageComm, listener, null, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * First page of the signed-in user's own wall, addressed by Engage.userId, which also fills
     * params[4]. Code 174.
     */
    private static void fetchWallFeeds(final RequestProcessor listener) {
        String sb = AppConstants.apiBaseUrl + "feeds/wall.json?all_comments=N&wall_user_id=" + Engage.userId;
        final String[] params = {Engage.accessToken, "0", "20", "2", Engage.userId};
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 174, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Sets ChatDataManager.teamsFetchState to 1 before queueing the team list under code 24. The
     * other team loaders set the same flag, so it marks a team load in flight whichever method
     * started it.
     */
    public static void fetchTeams(final RequestProcessor listener) {
        ChatDataManager.teamsFetchState = 1;
        String sb = AppConstants.apiBaseUrl + "teams.json";
        final String[] params = {Engage.accessToken, "20", "2", "teams"};

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 24, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The same request as fetchTeams, built with the shorter ApiRequest constructor that takes a
     * RequestCallback directly and no RequestProcessor.
     */
    private static void fetchTeamsWithListener(RequestCallback listener) {
        ChatDataManager.teamsFetchState = 1;

        String sb = AppConstants.apiBaseUrl + "teams.json";
        String[] params = {Engage.accessToken, "20", "2", "teams"};

        ApiRequest request = new ApiRequest("GET", sb, Utility.getRequestHeaders(), 24, params, listener, null);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Builds exactly the request fetchTeams builds: code 24, the same params,
     * ChatDataManager.engageComm as callback.
     */
    private static void fetchTeamsDefault(final RequestProcessor listener) {
        ChatDataManager.teamsFetchState = 1;

        String sb = AppConstants.apiBaseUrl + "teams.json";
        final String[] params = {Engage.accessToken, "20", "2", "teams"};
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 24, params, ChatDataManager.engageComm, listener, null, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Followed colleagues under code 14. ChatDataManager.indexY is set to 1 only after the request
     * is queued.
     */
    public static void fetchFollowing(final RequestProcessor listener) {
        String[] params = {Engage.accessToken};

        String baseURL = AppConstants.apiBaseUrl + "users/following.json";

        ApiRequest request = new ApiRequest(1, "GET", baseURL, Utility.getRequestHeaders(), 14, params, ChatDataManager.engageComm, listener, null, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);
        ChatDataManager.indexY = 1;
    }

    /**
     * The member endpoint is chosen by origin.kind: 1 uses projects, 3 departments, and 4 or any
     * other kind groups.
     */
    public static void fetchGroupMembers(final RequestProcessor listener, String pageLimit, String pageOffset, Folder origin, Object callingObj) {
        String endpoint = AppConstants.apiBaseUrl + "groups/" + origin.entityId + "/members.json";
        if (origin.kind == 1) {
            endpoint = AppConstants.apiBaseUrl + "projects/" + origin.entityId + "/members.json";
        } else if (origin.kind == 3) {
            endpoint = AppConstants.apiBaseUrl + "departments/" + origin.entityId + "/members.json";
        } else if (origin.kind == 4) {
            endpoint = AppConstants.apiBaseUrl + "groups/" + origin.entityId + "/members.json";
        }
        ApiRequest request;
        // With neither paging argument, params is empty and appendPagingQuery adds no query.
        // Otherwise params[0] is the limit and params[1] the offset, which appendPagingQuery turns
        // into ?limit=..&offset=.. because 112 is one of the codes it handles.
        if (pageLimit == null && pageOffset == null) {
            request = new ApiRequest("GET", endpoint, Utility.getRequestHeaders(), 112, new String[0], ChatDataManager.engageComm, listener, callingObj);
        } else {
            String[] params = {pageLimit, pageOffset};
            request = new ApiRequest("GET", endpoint, Utility.getRequestHeaders(), 112, params, ChatDataManager.engageComm, listener, callingObj);
        }
        // The tag carries the team id and the caller's object. The "offset" key is added only for
        // a non-null offset other than "0", such as "20", marking a later page.
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("ProjectId", origin.entityId);
        tag.put("original", callingObj);
        if (pageOffset != null && !pageOffset.equalsIgnoreCase("0")) {
            tag.put("offset", true);
        }
        request.tag = tag;
        // Has to run after the tag and request are built, because it appends to resolvedUrl of
        // this request.
        appendPagingQuery(request);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Uses the same endpoint choice as fetchGroupMembers, with an optional ?search= term appended
     * as given. A null callbackParams lists members without a search.
     */
    public static void searchGroupMembers(final RequestProcessor listener, Folder value, String callbackParams) {

        String baseString = AppConstants.apiBaseUrl + "groups/" + value.entityId + "/members.json";
        if (value.kind == 1) {
            baseString = AppConstants.apiBaseUrl + "projects/" + value.entityId + "/members.json";
        } else if (value.kind == 3) {
            baseString = AppConstants.apiBaseUrl + "departments/" + value.entityId + "/members.json";
        } else if (value.kind == 4) {
            baseString = AppConstants.apiBaseUrl + "groups/" + value.entityId + "/members.json";
        }
        if (callbackParams != null) {
            baseString = baseString + "?search=" + callbackParams;
        }

        // Code 412 with empty params; the tag keeps the team id and the search string, null
        // included.
        ApiRequest request = new ApiRequest("GET", baseString, Utility.getRequestHeaders(), 412, new String[0], ChatDataManager.engageComm, listener, null);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("ProjectId", value.entityId);
        tag.put("searchString", callbackParams);
        request.tag = tag;
        // 412 is not among the codes appendPagingQuery handles, so the URL is sent as built above.
        appendPagingQuery(request);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * shouldSearch picks code 356 instead of 110 for the same followers URL.
     */
    public static void fetchFollowers(final RequestProcessor listener, boolean shouldSearch) {

        String[] params = {Engage.accessToken};

        int responseSize = 110;
        if (shouldSearch) {
            responseSize = 356;
        }
        String baseUrl = AppConstants.apiBaseUrl + "users/followers.json";

        // params passed to the request is empty, so appendPagingQuery returns without adding a
        // limit or offset even for code 110.
        ApiRequest request = new ApiRequest("GET", baseUrl, Utility.getRequestHeaders(), responseSize, new String[0], ChatDataManager.engageComm, listener, null);
        appendPagingQuery(request);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Paged colleague list sorted by name. A non-empty originId adds a comma-joined
     * filter_by_location; null or empty adds nothing. offset must not be null, since
     * equalsIgnoreCase is called on it.
     */
    public static void fetchUsers(RequestProcessor listener, String limit, String offset, ArrayList<String> originId) {

        String endpoint = AppConstants.apiBaseUrl + "users.json?limit=" + limit + "&offset=" + offset + "&order_by=name" + (originId != null && !originId.isEmpty() ? "&filter_by_location=" + TextUtils.join(",", originId) : "");
        // Offset "0" uses code 354 and any other offset 355, so the first page and later pages are
        // told apart by code.
        int requestCode = !offset.equalsIgnoreCase("0") ? 355 : 354;
        String[] headers = {limit, offset};
        ApiRequest request = new ApiRequest("GET", endpoint, Utility.getRequestHeaders(), requestCode, headers, ChatDataManager.engageComm, listener, null);
        // 354 and 355 are not codes appendPagingQuery handles, so limit and offset reach the
        // server only through the URL built above.
        appendPagingQuery(request);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Builds the profile request for user target. App type 6 always gets plain users/<id>.json
     * under code 111. For other types, bl false adds business_card=yes, and bl true asks for the
     * full profile through the v2 edit endpoint (code 437) when the stored server version is 12.4
     * or later.
     */
    public static void fetchUserProfile(final RequestProcessor listener, final String target, boolean flag, boolean bl, final RequestCallback previousCallback, Context context) {

        String baseUrl = AppConstants.apiBaseUrl + "users/" + target + ".json";
        int responseSize = 111;
        int appType = EngageApp.loadAppType();
        boolean spGreater1245 = false;

        if (appType != 6) {
            if (!bl) {
                baseUrl = baseUrl + "?business_card=yes";
            } else {
                // Without a context the stored version cannot be read, so spGreater1245 stays
                // false and the older show_full_profile query is used.
                if (context != null) {
                    SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
                    String spStr = prefs.getString("mangoapps_current_version", "0.0");
                    // The version is compared part by part as numbers against "12.4".
                    // "12.4" and "13.0" pass; "12.3" and the default "0.0" do not.
                    if (Utility.compareVersions(spStr, "12.4") >= 0) {
                        spGreater1245 = true;
                    }
                    spStr.compareTo("12.6");
                }
                // Only this branch switches to the v2 path, replacing the whole URL rather than
                // appending to it, and changes the code to 437.
                if (spGreater1245) {
                    baseUrl = AppConstants.apiBaseUrl + "v2/users/" + target + ".json?is_edit_mode=true";
                    responseSize = 437;
                } else {
                    baseUrl = baseUrl + "?show_full_profile=yes";
                }
            }
        }
        // previousCallback is the response callback and target the extra object. The tag repeats
        // the id and records whether the profile was opened from a link (flag).
        final ApiRequest request = new ApiRequest("GET", baseUrl, Utility.getRequestHeaders(), responseSize, new String[0], previousCallback, listener, target);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("felixId", target);
        tag.put("isFromLink", flag);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Appends ?limit=<params[0]>&offset=<params[1]> to resolvedUrl for codes 110 and 112 only; any
     * other code, null params or empty params leave the URL unchanged. Callers must put the limit
     * first and the offset second. For example params {"25","50"} on .../members.json yields
     * .../members.json?limit=25&offset=50.
     */
    private static void appendPagingQuery(ApiCall request) {
        if (request.params != null && request.params.length > 0) {
            switch (request.requestCode) {
                case 110:
                case 112:
                    try {
                        // Both values are form-encoded, the second with UTF-8 named explicitly.
                        // The '?' separator assumes the URL has no query part yet.
                        String encodedQuery = String.format("limit=%s&offset=%s", URLEncoder.encode(request.params[0]), URLEncoder.encode(request.params[1], "UTF-8"));
                        request.resolvedUrl = request.resolvedUrl + "?" + encodedQuery;
                    } catch (UnsupportedEncodingException encodingException) {
                        ErrorLogger.log(encodingException);
                    }
                    break;
            }
        }
    }

    /**
     * First page of a folder's contents, newest first, with no limit or page in the URL. It uses
     * the same code 278 as fetchFolderPageByKey but touches no cache state.
     */
    private static void fetchFolderFiles(final RequestProcessor listener, String folderId) {
        String endpoint = AppConstants.apiBaseUrl + "folders/" + folderId + "/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc";
        ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), 278, new String[0], ChatDataManager.engageComm, listener, folderId, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Clears ChatDataManager.feedsReset before queueing code 46 with true as the extra object. No
     * conversation or status filter is applied here, unlike fetchFeeds.
     */
    public static void fetchAllFeeds(final RequestProcessor listener) {
        ChatDataManager.feedsReset = false;
        String sb = AppConstants.apiBaseUrl + "feeds.json?all_comments=N";
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 46, new String[0], ChatDataManager.engageComm, listener, true, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Asks for a page of 10 tasks for one filter bucket. responseSize is used as the request code
     * and status as the extra object; status "open" with page 3 gives
     * tasks/new_index.json?filter=open&limit=10&page=3, the same URL buildTaskIndexUrl returns.
     */
    public static void fetchTaskIndex(RequestProcessor listener, int responseSize, String status, int page) {

        String ans = AppConstants.apiBaseUrl + "tasks/new_index.json";
        ans = ans + "?filter=" + status;
        ans = ans + "&limit=" + "10";
        String result = ans + "&page=" + page;
        // params is a one-slot array whose only entry is null.
        ApiRequest request = new ApiRequest("GET", result, Utility.getRequestHeaders(), responseSize, new String[1], ChatDataManager.engageComm, listener, status);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Returns the URL fetchTaskIndex builds inline: the filter value, a fixed limit of 10 and the
     * page number, in that order.
     */
    private static String buildTaskIndexUrl(String value, int page) {
        String ans = AppConstants.apiBaseUrl + "tasks/new_index.json";
        ans = ans + "?filter=" + value;
        ans = ans + "&limit=" + "10";
        return ans + "&page=" + page;
    }

    /**
     * The same as fetchTaskIndex but scoped to one project:
     * projects/<projectId>/tasks/new_index.json with the same filter, limit 10 and page.
     */
    public static void fetchProjectTasks(RequestProcessor listener, int responseSize, String status, int page, String projectId) {

        String ans = AppConstants.apiBaseUrl + "projects/" + projectId + "/tasks/new_index.json";
        ans = ans + "?filter=" + status;
        ans = ans + "&limit=" + "10";
        String result = ans + "&page=" + page;
        ApiRequest request = new ApiRequest("GET", result, Utility.getRequestHeaders(), responseSize, new String[1], ChatDataManager.engageComm, listener, status);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Returns the URL fetchProjectTasks builds inline for a project, filter and page.
     */
    private static String buildProjectTaskUrl(String status, int page, String projectId) {
        String ans = AppConstants.apiBaseUrl + "projects/" + projectId + "/tasks/new_index.json";
        ans = ans + "?filter=" + status;
        ans = ans + "&limit=" + "10";
        return ans + "&page=" + page;
    }

    public static void updateAccess(RequestProcessor listener, Context context, String flag, String target) {

        // params: the device id, then flag, then target.
        String[] parameters = {Utility.getDeviceId(context), flag, target};

        ApiRequest request = new ApiRequest(1, "PUT", "https://" + Engage.domain + "." + Engage.serverUrl + "/api/access.json", Utility.getRequestHeaders(), 57, parameters, Utility.getDefaultCallback(), listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Clears notificationFeedsLoaded, then applies the same conversation and status filter rules as
     * fetchFeeds.
     */
    public static void fetchWhatsNew(final RequestProcessor listener, boolean forceRefresh) {
        ChatDataManager.notificationFeedsLoaded = false;
        String sb = AppConstants.apiBaseUrl + "feeds/whats_new.json?all_comments=N&feeds_only=true";
        if (!ChatDataManager.cdSet.isEmpty()) {
            final String sb1 = sb + "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
            sb = sb1;
        }
        if (!LabelSettings.showPrimaryFeeds || !LabelSettings.showSecondaryFeeds) {
            if (LabelSettings.showPrimaryFeeds) {
                final String sb1 = sb + "&feed_status_type=P";
                sb = sb1;
            } else if (LabelSettings.showSecondaryFeeds) {
                final String sb1 = sb + "&feed_status_type=S";
                sb = sb1;
            }
        }
        // Code 61, with forceRefresh as the extra object.
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 61, new String[0], ChatDataManager.engageComm, listener, forceRefresh, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Later pages of what's new: a non-zero absIndex adds offset and updated_from=flag. The
     * conversation and status filters follow fetchWhatsNew, but notificationFeedsLoaded is not
     * cleared and the extra object is always false.
     */
    private static void fetchWhatsNewPage(final RequestProcessor listener, int absIndex, String flag) {
        String sb = "";
        if (absIndex != 0) {
            sb = AppConstants.apiBaseUrl + "feeds/whats_new.json?all_comments=N&feeds_only=true&offset=" + absIndex + "&updated_from=" + flag;
        } else {
            sb = AppConstants.apiBaseUrl + "feeds/whats_new.json?all_comments=N&feeds_only=true";
        }
        if (!ChatDataManager.cdSet.isEmpty()) {
            sb += "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
        }
        if (!LabelSettings.showPrimaryFeeds || !LabelSettings.showSecondaryFeeds) {
            if (LabelSettings.showPrimaryFeeds) {
                sb += "&feed_status_type=P";
            } else if (LabelSettings.showSecondaryFeeds) {
                sb += "&feed_status_type=S";
            }
        }
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 61, new String[0], ChatDataManager.engageComm, listener, false, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Callback-only form under code 62. It clears notificationFeedsLoaded but adds no conversation
     * or status filter.
     */
    private static void fetchWhatsNewWithListener(RequestCallback listener) {
        ChatDataManager.notificationFeedsLoaded = false;
        String sb = AppConstants.apiBaseUrl + "feeds/whats_new.json?all_comments=N&feeds_only=true";
        String[] params = {Engage.accessToken, "0", "20", "2", "", "Y"};

        ApiRequest request = new ApiRequest("GET", sb, Utility.getRequestHeaders(), 62, params, listener, null);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    public static void login(final RequestProcessor listener, Context context, String username, String password) {
        RequestManager.getInstance();
        RequestManager.initBridge();
        String sb = "https://" + Engage.domain + "." + Engage.serverUrl + "/api/login.json";
        // Base64 with flag 2 (NO_WRAP) keeps line breaks out of the encoded password; the result
        // is trimmed again when it goes into params.
        password = Base64.encodeToString(password.getBytes(), 2);

        SharedPreferences prefs = context.getSharedPreferences(AppConstants.settingsPrefsName, Context.MODE_PRIVATE);
        // Field order: a fixed client name, username, app version, encoded password, device id,
        // push registration id, platform "android", OS version, and the push preference (default
        // true) as "true" or "false".
        String[] params = {"MangoMobile", username, Utility.getAppVersion(context), password.trim(), Utility.getDeviceId(context), Utility.getPushRegistrationId(context), "android", Utility.getOsVersion(), prefs.getBoolean("push_notification_pref", true) + ""};
        ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 1, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Clears ChatDataManager.flagAo, then asks for chat changes since the stored whats_new_time.
     * When nothing is stored, the current time in milliseconds is sent, so the first call asks
     * only for changes from now on.
     */
    private static void fetchChatsWhatsNew(final RequestProcessor listener, Context context) {
        ChatDataManager.flagAo = false;
        SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        String result = prefs.getString("whats_new_time", "" + System.currentTimeMillis());
        String sb = AppConstants.apiBaseUrl + "chats/whats_new.json?time=" + result;
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 67, new String[0], ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * When the session's domain or server URL is null or blank, both are reloaded from preferences
     * and AppConstants.apiBaseUrl is rebuilt before the URL is computed again. The rebuilt base is
     * then used by every later request, not only this one.
     */
    public static void fetchTeamDetails(final RequestProcessor listener, Conversation conversation, Context context, boolean eArgs6) {

        String sb = AppConstants.apiBaseUrl + "teams/" + conversation.entityId + ".json";
        if (Engage.domain == null || Engage.domain.trim().length() == 0 || Engage.serverUrl == null || Engage.serverUrl.trim().length() == 0) {
            final SharedPreferences prefs = context.getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
            Engage.domain = prefs.getString("domain", "");
            Engage.serverUrl = prefs.getString("server_url", "");
            AppConstants.apiBaseUrl = "https://" + Engage.domain + "." + Engage.serverUrl + "/api/";
            sb = AppConstants.apiBaseUrl + "teams/" + conversation.entityId + ".json";
        }
        // Both query flags are appended after the base URL is settled, so they apply on either
        // path.
        sb += "?skip_member_check=true&send_details=true";

        // Uses the app's default callback. The conversation is the extra object and also sits in
        // the tag next to isFromLink.
        final ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 121, new String[0], Utility.getDefaultCallback(), listener, conversation, 1);

        HashMap<String, Object> tag = new HashMap<>();
        tag.put("conv", conversation);
        tag.put("isFromLink", eArgs6);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Clears the shared contact vector and letter index first, so earlier lists are gone even when
     * no request goes out. A comment id takes precedence over a feed id, and a non-empty type adds
     * ?type=. With both ids null the URL stays empty and nothing is queued; type must not be null.
     */
    public static void fetchLikes(final RequestProcessor listener, String target, String commentId, Object callingObj, String type) {
        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
        String callbackParams = "";
        if (commentId != null) {
            callbackParams = type.isEmpty() ? AppConstants.apiBaseUrl + "comments/" + commentId + "/likes.json" : AppConstants.apiBaseUrl + "comments/" + commentId + "/likes.json?type=" + type;
        } else if (target != null) {
            callbackParams = type.isEmpty() ? AppConstants.apiBaseUrl + "feeds/" + target + "/likes.json" : AppConstants.apiBaseUrl + "feeds/" + target + "/likes.json?type=" + type;
        }
        if (callbackParams.trim().length() != 0) {
            ApiRequest request = new ApiRequest("GET", callbackParams, Utility.getRequestHeaders(), 122, new String[0], ChatDataManager.engageComm, listener, callingObj);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Clears the same shared contact lists as fetchLikes, then requests the idea's votes under
     * code 359, with callingObj as the extra object.
     */
    private static void fetchIdeaVotes(final RequestProcessor listener, String target, Object callingObj) {

        ChatDataManager.contactsVector.clear();
        ChatDataManager.contactsByLetter.clear();
        String endpoint = AppConstants.apiBaseUrl + "ideas/get_idea_votes.json?id=" + target;
        ApiRequest request = new ApiRequest("GET", endpoint, Utility.getRequestHeaders(), 359, new String[0], ChatDataManager.engageComm, listener, callingObj);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * PUT to the idea's upvote or downvote path. Upvote uses code 360 and downvote 361; the idea
     * id is the tag.
     */
    public static void voteIdea(final String itemId, final RequestProcessor listener, boolean upvote) {
        String endpoint = AppConstants.apiBaseUrl + "ideas/" + itemId;
        int requestCode = 360;
        if (upvote) {
            endpoint = endpoint + "/upvote_idea.json";
        } else {
            endpoint = endpoint + "/downvote_idea.json";
            requestCode = 361;
        }
        ApiRequest request = new ApiRequest(1, "PUT", endpoint, Utility.getRequestHeaders(), requestCode, new String[0], ChatDataManager.engageComm, listener, null, 1);
        request.tag = itemId;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The endpoint is chosen by value.kind: 1 projects, 3 departments, any other kind groups.
     * params hold the access token and the team id, and the Folder is the extra object, under code
     * 126.
     */
    public static void addGroupMember(final RequestProcessor listener, Folder value) {
        String sb = AppConstants.apiBaseUrl + "groups/" + value.entityId + "/members.json";

        if (value.kind == 1) {
            sb = AppConstants.apiBaseUrl + "projects/" + value.entityId + "/members.json";

        } else if (value.kind == 3) {
            sb = AppConstants.apiBaseUrl + "departments/" + value.entityId + "/members.json";

        }
        final ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 126, new String[]{Engage.accessToken, value.entityId}, ChatDataManager.engageComm, listener, value, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * All comments of one feed, with l as the request code and the feed id as the extra object. A
     * null id sends nothing; listener here is an ActivityContext.
     */
    private static void fetchFeedComments(final ActivityContext listener, String fDocId, int l) {
        if (fDocId != null) {
            String sb = AppConstants.apiBaseUrl + "feeds/" + fDocId + "/comments.json";
            ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), l, new String[0], ChatDataManager.engageComm, listener, fDocId, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Pages of 20 comments: maxPage is used as the feed id and mode as the page number, which also
     * goes in params[0]. A null feed id sends nothing.
     */
    public static void fetchFeedCommentsPage(final RequestProcessor listener, String maxPage, int mode) {
        if (maxPage != null) {
            String sb = AppConstants.apiBaseUrl + "feeds/" + maxPage + "/comments.json?limit=20&page=" + mode;
            String[] params = {String.valueOf(mode)};
            ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 131, params, ChatDataManager.engageComm, listener, maxPage, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Configuration under code 135, with forceRetry as the extra object.
     */
    public static void fetchConfiguration(final RequestProcessor listener, boolean forceRetry) {
        String sb = AppConstants.apiBaseUrl + "configuration.json";
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 135, new String[0], ChatDataManager.engageComm, listener, forceRetry, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * A later page of the main feed: offset=limit and updated_from=i are added even when limit is
     * 0. params differ from fetchFeeds in slot 1 (the offset) and slot 6 (Engage.appHost). The
     * conversation and status filters are the same, and the extra object is false.
     */
    public static void fetchFeedsSince(final RequestProcessor listener, final int limit, String i) {

        String[] parameters = {Engage.accessToken, limit + "", "20", "2", "", "", Engage.appHost, "", Engage.domain, "", "", "N", "", "", ""};

        String sb = AppConstants.apiBaseUrl + "feeds.json?all_comments=N&offset=" + limit + "&updated_from=" + i;
        if (!ChatDataManager.cdSet.isEmpty()) {
            final String sb1 = sb + "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
            sb = sb1;
        }
        if (!LabelSettings.showPrimaryFeeds || !LabelSettings.showSecondaryFeeds) {
            if (LabelSettings.showPrimaryFeeds) {
                final String sb1 = sb + "&feed_status_type=P";
                sb = sb1;
            } else if (LabelSettings.showSecondaryFeeds) {
                final String sb1 = sb + "&feed_status_type=S";
                sb = sb1;
            }
        }
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 2, parameters, ChatDataManager.engageComm, listener, false, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Generic GET of a relative path under apiBaseUrl plus AppConstants.pathPrefix. params carry
     * the token and the path, the Hashtable is the extra object, and the code is 63.
     */
    public static void fetchUrlWithParams(final RequestProcessor listener, final String url, final Hashtable params) {
        final String[] headers = new String[]{Engage.accessToken, url};

        String sb = AppConstants.apiBaseUrl + AppConstants.pathPrefix + url;
        final ApiRequest apiRequest = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 63, headers, ChatDataManager.engageComm, listener, params, 1);
        RequestManager.getInstance().addToSecondaryQueue(apiRequest);
    }

    /**
     * One feed by id under code 136. The id also fills params[0], and p is the extra object.
     */
    public static void fetchFeedJson(final RequestProcessor listener, String parseStringSafe, boolean p) {

        String sb = AppConstants.apiBaseUrl + "feeds/" + parseStringSafe + ".json?all_comments=N";
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 136, new String[]{parseStringSafe}, ChatDataManager.engageComm, listener, p, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Pages of 10 notifications. mm 0 is the first page under code 137; any other value adds
     * offset=mm under code 138. Nothing is sent without Engage.serviceUrl.
     */
    public static void fetchNotifications(RequestProcessor listener, int mm) {
        if (Engage.serviceUrl != null) {
            String base = AppConstants.apiBaseUrl + "users/notifications.json?limit=10";
            int responseSize;
            if (mm != 0) {
                base += "&offset=" + mm;
                responseSize = 138;
            } else {
                responseSize = 137;
            }
            ApiRequest newNotitificationRequest = new ApiRequest(1, "GET", base, Utility.getRequestHeaders(), responseSize, new String[1], ChatDataManager.engageComm, listener, null, 1);
            RequestManager.getInstance().addToSecondaryQueue(newNotitificationRequest);
        }
    }

    /**
     * The v2 list pages by page number rather than offset. extensionType 0 gives page=1 under code
     * 410; any other value gives page = extensionType / 10 + 1 under code 411, so 25 items loaded
     * gives page 3.
     */
    public static void fetchNotificationsV2(RequestProcessor listener, int extensionType) {
        if (Engage.serviceUrl != null) {
            String sb = AppConstants.apiBaseUrl + "v2/users/notifications.json?limit=10";
            String endPoint;
            int requestCode;
            if (extensionType != 0) {
                endPoint = sb + "&page=" + (extensionType / 10 + 1);
                requestCode = 411;
            } else {
                endPoint = sb + "&page=1";
                requestCode = 410;
            }
            ApiRequest request = new ApiRequest(1, "GET", endPoint, Utility.getRequestHeaders(), requestCode, new String[1], ChatDataManager.engageComm, listener, null, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * DELETE of one notification by value.uniqueId under code 413, with null params. The tag holds
     * the notification and its list position, given as response.
     */
    private static void deleteNotification(final RequestProcessor listener, ContactInfo value, int response) {
        ApiRequest request = new ApiRequest(1, "DELETE", AppConstants.apiBaseUrl + "users/notifications/" + value.uniqueId + ".json", Utility.getRequestHeaders(), 413, null, ChatDataManager.engageComm, listener, null, 1);

        HashMap<String, Object> tag = new HashMap<>();
        tag.put("notification", value);
        tag.put("position", response);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * append true marks every notification read (code 415) and leaves ids out of the URL.
     * Otherwise ids go into the URL under code 414. ids is the extra object in both cases.
     */
    public static void markNotificationsRead(final RequestProcessor listener, String ids, boolean append) {

        String sb = AppConstants.apiBaseUrl + "users/notifications/mark_as_read.json?ids=" + ids;
        int requestCode = 414;
        if (append) {
            sb = AppConstants.apiBaseUrl + "users/notifications/mark_all_as_read.json";
            requestCode = 415;
        }
        ApiRequest request = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), requestCode, null, ChatDataManager.engageComm, listener, ids, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Chat history before a point: created_at=key and limit written with a leading minus, so value
     * 30 gives limit=-30. params repeat the token, channel, key and "-30", and the channel id is
     * the extra object.
     */
    public static void fetchChatHistory(final RequestProcessor listener, String channelId, String key, int value, RequestCallback callback) {

        String url = AppConstants.apiBaseUrl + "chats/get_history.json?conversation_id=" + channelId + "&created_at=" + key + "&limit=-" + value;
        String[] headers = new String[]{Engage.accessToken, channelId, key, "-" + value};
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 258, headers, callback, listener, channelId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Important messages of a conversation under code 445; params and extra object both carry the
     * conversation id.
     */
    private static void fetchImportantMessages(RequestProcessor listener, String feedId, RequestCallback callback) {

        String endpoint = AppConstants.apiBaseUrl + "conversations/" + feedId + "/message/get_important_messages.json";
        String[] parameters = {Engage.accessToken, feedId};
        ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), 445, parameters, callback, listener, feedId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Quiz play state under code 395; params: token, quiz id, response.
     */
    private static void fetchQuizPlay(final RequestProcessor listener, String entityId, RequestCallback callback, String response) {

        String endpoint = AppConstants.apiBaseUrl + "v2/quiz/" + entityId + "/play.json";
        String[] params = {Engage.accessToken, entityId, response};
        ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), 395, params, callback, listener, entityId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Survey play state under code 398; params: token, survey id, response.
     */
    private static void fetchSurveyPlay(final RequestProcessor listener, String surveyId, RequestCallback callback, String response) {
        String endpoint = AppConstants.apiBaseUrl + "v2/survey/" + surveyId + "/play.json";
        String[] params = {Engage.accessToken, surveyId, response};
        ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), 398, params, callback, listener, surveyId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Quiz results under code 397; params: token, quiz id.
     */
    public static void fetchQuizResults(final RequestProcessor listener, String entityId, RequestCallback callback) {

        String endpoint = AppConstants.apiBaseUrl + "v2/quiz/" + entityId + "/results.json";
        String[] parameters = {Engage.accessToken, entityId};
        ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), 397, parameters, callback, listener, entityId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The question id is the name of the attachment at index fieldNamesMap in value.attachments,
     * so that index must exist. params: question id, answer, someBoolean as "true" or "false",
     * quiz id. The map of quiz and position is the extra object, code 396.
     */
    public static void submitQuizAnswer(final RequestProcessor listener, ChatMessage2 value, int fieldNamesMap, String sequencedRequestHandler, boolean someBoolean) {
        HashMap<String, Object> mapping = new HashMap<>();
        mapping.put("quiz", value);
        mapping.put("questionPos", fieldNamesMap);
        String questionId = value.attachments.get(fieldNamesMap).name;
        String endpoint = AppConstants.apiBaseUrl + "v2/quiz/" + value.id + "/question/" + questionId + "/answer.json";
        String[] params = {questionId, sequencedRequestHandler, String.valueOf(someBoolean), value.id};
        ApiRequest request = new ApiRequest(1, "POST", endpoint, Utility.getRequestHeaders(), 396, params, ChatDataManager.engageComm, listener, mapping, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Like submitSurveyAnswer's quiz counterpart, under code 399. isSkipped is true when the
     * answer text contains a double quote followed by ::skipped::, and it travels in the extra map
     * beside the survey and position.
     */
    private static void submitSurveyAnswer(final RequestProcessor listener, ChatMessage2 value, int response, String pending, boolean ms) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("quiz", value);
        map.put("questionPos", response);
        map.put("isSkipped", pending.contains("\"::skipped::"));

        String questionId = value.attachments.get(response).name;
        String url = AppConstants.apiBaseUrl + "v2/survey/" + value.id + "/question/" + questionId + "/answer.json";
        String[] params = {questionId, pending, String.valueOf(ms), value.id};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 399, params, ChatDataManager.engageComm, listener, map, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * mode picks the URL and is also the request code: 177 or 180 list all wikis, 175 or 181 the
     * wikis of conversation query, 178 or 179 all posts newest first, 176 or 182 the posts of
     * conversation query. limit is the page number and size the page size. Any other mode leaves
     * pageUrl empty.
     */
    public static void fetchWikiPosts(RequestProcessor listener, String query, int mode, int limit, int size) {

        String pageUrl = "";
        switch (mode) {
            case 177:
            case 180:
                pageUrl = AppConstants.apiBaseUrl + "wikis.json?page=" + limit + "&limit=" + size;
                break;
            case 175:
            case 181:
                pageUrl = AppConstants.apiBaseUrl + "wikis.json?conversation_id=" + query + "&page=" + limit + "&limit=" + size;
                break;
            case 178:
            case 179:
                pageUrl = AppConstants.apiBaseUrl + "posts.json?all_post=T&page=" + limit + "&limit=" + size + "&order_by=recently_created_on_top";
                break;
            case 176:
            case 182:
                String target = AppConstants.apiBaseUrl + "posts.json?all_post=T" + "&conversation_id=" + query + "&page=" + limit + "&limit=" + size + "&order_by=recently_created_on_top";
                pageUrl = target;
                break;
        }
        // params are the access token and query, null query included.
        String[] headers = new String[]{Engage.accessToken, query};
        ApiRequest request = new ApiRequest(1, "GET", pageUrl, Utility.getRequestHeaders(), mode, headers, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Nothing is queued when apiBaseUrl is null. ChatDataManager.loadState becomes 1 only after
     * queueing.
     */
    public static void fetchConversations(final RequestProcessor listener, int number, String eArgs4, RequestCallback callback) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{};
            // limitParam picks the page size from number and eArgs4; see its rules below.
            String url = AppConstants.apiBaseUrl + "conversations.json?limit=" + limitParam(number, eArgs4);
            // updated_from is added only when number is non-zero and eArgs4 is not "0"; eArgs4
            // must not be null.
            if (number != 0 && !eArgs4.equals("0")) {
                url = url + "&updated_from=" + eArgs4;
            }

            // number goes with the request as its extra object, under code 263.
            ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 263, headers, callback, listener, number, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
            ChatDataManager.loadState = 1;
        }

    }

    /**
     * Returns "20" whenever eArgs3 is not "0". With "0", an index below 20, zero included, also
     * gives "20", and an index of 20 or more gives itself. Index 45 gives "45" and index 7 gives
     * "20", so a request from the start asks for at least as many rows as index.
     */
    private static String limitParam(int index, String eArgs3) {

        if (!eArgs3.equals("0")) {
            return "20";
        } else {
            if (index == 0) {
                return "20";
            } else if (index < 20) {
                return "20";
            } else {
                return index + "";
            }
        }

    }

    /**
     * Same paging rules as fetchConversations. v is sent as "true" or "false" in params[0], and
     * ChatDataManager.loadState is not touched.
     */
    public static void fetchUnreadConversations(final RequestProcessor listener, int number, String eArgs4, boolean v, RequestCallback callback) {
        if (AppConstants.apiBaseUrl != null) {

            String[] headers = new String[]{String.valueOf(v)};
            String url = AppConstants.apiBaseUrl + "conversations/unread.json?limit=" + limitParam(number, eArgs4);
            if (number != 0 && !eArgs4.equals("0")) {
                url = url + "&updated_from=" + eArgs4;
            }
            // Code 275, with number as the extra object.
            ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 275, headers, callback, listener, number, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Sends only when the stored last_logged_in flag is false; its default is true, so nothing
     * goes out before it is written. With httpMessagingFlag the stanza built for code 264 is
     * posted to httpsMessaging on the primary queue; otherwise it goes through PushService when an
     * instance exists. When neither applies, nothing is sent.
     */
    static void sendPushMessage(ChatMessage chatMessage, String[] headers) {
        final SharedPreferences prefs = EngageApp.instance.get().getSharedPreferences(AppConstants.prefsName, Context.MODE_PRIVATE);
        boolean signedOut = prefs.getBoolean("last_logged_in", true);
        if (!signedOut) {
            if (ChatDataManager.httpMessagingFlag) {
                String url = AppConstants.apiBaseUrl + "httpsMessaging";
                String encoded = StanzaBuilder.getInstance().resolve(264, headers);
                String[] params = {Engage.userId, Engage.accessToken, encoded};
                ApiRequest request = new ApiRequest("POST", url, Utility.getRequestHeaders(), 264, params, Utility.getDefaultCallback(), chatMessage);
                RequestManager.getInstance().addToPrimaryQueue(request);
            } else if (PushService.getInstance() != null) {
                PushService.sendRequest264(headers, chatMessage);
            }
        }
    }

    /**
     * Sends the message through PushService under code 274 when an instance exists; otherwise
     * nothing happens.
     */
    static void sendPushMessageFallback(ChatMessage chatMessage, String[] headers) {
        if (PushService.getInstance() != null) {
            PushService.sendRequest274(headers, chatMessage);
        }

    }

    /**
     * A null id sends nothing. params are the token and the colleague id, with the default
     * callback and code 257; the id is also the extra object.
     */
    public static void createChat(String eArgs, RequestProcessor listener) {
        String url = AppConstants.apiBaseUrl + "chats.json";
        if (eArgs != null) {
            String colleagueId = eArgs;


            String[] headers = new String[]{Engage.accessToken, colleagueId};
            ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 257, headers, Utility.getDefaultCallback(), listener, eArgs, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * eArgs5 is escaped with Utility.escapeString before it goes into params[2]. The seven params
     * keep the argument order shown, g is the extra object, and the code is 261.
     */
    public static void createConversation(RequestProcessor listener, String eArgs, String eArgs3, String eArgs5, String eArgs4, int g, String eArgs7, String eArgs8, String eArgs9, RequestCallback callback) {
        eArgs5 = Utility.escapeString(eArgs5);
        String url = AppConstants.apiBaseUrl + "conversations.json";
        String[] headers = new String[]{eArgs, eArgs3, eArgs5, eArgs4, eArgs7, eArgs8, eArgs9};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 261, headers, callback, listener, g, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * eArgs6 and eArgs9 equal to "-1" are sent as empty strings; everything else goes as passed.
     * eArgs5 is escaped as in createConversation. Code 335, with g as the extra object.
     */
    public static void createConversationWithOptions(RequestProcessor listener, String eArgs, String eArgs3, String mode, String eArgs5, String eArgs6,
                                                     int g, String eArgs08, String eArgs9, String eArgs10, RequestCallback callback) {

        eArgs5 = Utility.escapeString(eArgs5);
        String url = AppConstants.apiBaseUrl + "conversations.json";
        String[] headers = new String[]{eArgs, eArgs3, mode, eArgs5, eArgs6.equals("-1") ? "" : eArgs6, eArgs08, eArgs9.equals("-1") ? "" : eArgs9, eArgs10};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 335, headers, callback, listener, g, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * chatMessage.attachment must not be null, since its entity id builds the path. Code 270, with
     * the message as the extra object.
     */
    public static void fetchVideoThumbnail(RequestProcessor listener, ChatMessage chatMessage) {
        String url = AppConstants.apiBaseUrl + "files/" + chatMessage.attachment.entityId + "/video_thumbnail.json";
        String[] headers = new String[1];
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 270, headers, Utility.getDefaultCallback(), listener, chatMessage, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Conversation settings under code 272 with the default callback. A null apiBaseUrl sends
     * nothing.
     */
    private static void fetchConversationSettings(RequestProcessor listener, Folder value) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[0];
            String url = AppConstants.apiBaseUrl + "conversations/" + value.entityId + "/settings.json";
            ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 272, headers, Utility.getDefaultCallback(), listener, value, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Conversation members under code 268, answered to callback. A null apiBaseUrl sends nothing.
     */
    public static void fetchConversationMembers(RequestProcessor listener, Folder conversation, RequestCallback callback) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{};
            String url = AppConstants.apiBaseUrl + "conversations/" + conversation.entityId + "/members.json";
            ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 268, headers, callback, listener, conversation, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * POST to the conversation's manage endpoint with send_member_list=false and eArgs as the
     * single param, code 273. removeConversationMember and makeConversationAdmin post the same way
     * and differ only in code.
     */
    private static void manageConversationMembers(RequestProcessor listener, String eArgs, Conversation conversation, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "conversations/" + conversation.entityId + "/manage.json?send_member_list=false";
        String[] headers = new String[]{eArgs};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 273, headers, callback, listener, conversation, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The same manage request as manageConversationMembers, under code 427.
     */
    private static void removeConversationMember(RequestProcessor listener, String eArgs, Conversation conversation, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "conversations/" + conversation.entityId + "/manage.json?send_member_list=false";
        String[] headers = new String[]{eArgs};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 427, headers, callback, listener, conversation, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The same manage request again, under code 431.
     */
    private static void makeConversationAdmin(RequestProcessor listener, String eArgs, Conversation conversation, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "conversations/" + conversation.entityId + "/manage.json?send_member_list=false";
        String[] headers = new String[]{eArgs};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 431, headers, callback, listener, conversation, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Group rename under code 262; params: new title, then the group id.
     */
    private static void renameGroup(RequestProcessor listener, Conversation conversation, String title, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "groups/rename.json";
        String[] headers = new String[]{title, conversation.entityId};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 262, headers, callback, listener, conversation, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The caller supplies every field of the PUT to users.json, code 266.
     */
    private static void updateUsers(RequestProcessor listener, String[] params, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "users.json";
        ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 266, params, callback, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * DELETE to leave the conversation under code 269; the conversation id is the extra object. A
     * null apiBaseUrl sends nothing.
     */
    private static void leaveConversation(RequestProcessor listener, Conversation conversation, RequestCallback callback) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{};
            String url = AppConstants.apiBaseUrl + "conversations/" + conversation.entityId + "/leave.json";
            ApiRequest request = new ApiRequest(1, "DELETE", url, Utility.getRequestHeaders(), 269, headers, callback, listener, conversation.entityId, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Colleagues and teams together, at most 250. ChatDataManager.indexY is set to 1 before
     * queueing, and eArgs is the extra object, under code 256.
     */
    public static void fetchTeamsColleagues(final RequestProcessor listener, RequestCallback callback, int eArgs) {
        ChatDataManager.indexY = 1;
        String url = AppConstants.apiBaseUrl + "conversations/get_teams_colleagues.json?limit=" + 250;
        String[] headers = new String[]{};
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 256, headers, callback, listener, eArgs, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Creates a user from nickname and email under code 134, answered to callback.
     */
    public static void createUser(final RequestProcessor listener, String nickName, String email, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "users.json";
        String[] headers = new String[]{nickName, email};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 134, headers, callback, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The manage endpoint again with two params, eArgs and userId, under code 267.
     */
    private static void manageConversationUsers(RequestProcessor listener, String eArgs, String userId, Conversation conversation, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "conversations/" + conversation.entityId + "/manage.json?send_member_list=false";
        String[] headers = new String[]{eArgs, userId};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 267, headers, callback, listener, conversation, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * PUT of the conversation's title under code 271. updateConversationTitle,
     * updateConversationPrivacy and updateConversationStatus send the same shape under their own
     * codes.
     */
    private static void renameConversation(RequestProcessor listener, RequestCallback callback, String title, Folder value) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{title};
            String url = AppConstants.apiBaseUrl + "conversations/" + value.entityId + ".json";
            ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 271, headers, callback, listener, value, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Same PUT as renameConversation, under code 419.
     */
    private static void updateConversationTitle(RequestProcessor listener, RequestCallback callback, String eArgs, Folder value) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{eArgs};
            String url = AppConstants.apiBaseUrl + "conversations/" + value.entityId + ".json";
            ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 419, headers, callback, listener, value, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Same PUT as renameConversation, under code 444.
     */
    private static void updateConversationPrivacy(RequestProcessor listener, RequestCallback callback, String eArgs, Folder value) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{eArgs};
            String url = AppConstants.apiBaseUrl + "conversations/" + value.entityId + ".json";
            ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 444, headers, callback, listener, value, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Same PUT as renameConversation, under code 441, with position as the single param.
     */
    private static void updateConversationStatus(RequestProcessor listener, RequestCallback callback, String position, Folder value) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{position};
            String url = AppConstants.apiBaseUrl + "conversations/" + value.entityId + ".json";
            ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 441, headers, callback, listener, value, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * watchStatus is "N" only when callbackParams equals "N", ignoring case, and "Y" otherwise.
     * target picks the endpoint and method: "N" sends DELETE to the unwatch suffix, anything else
     * POST to the watch suffix. The Hashtable extra carries the status, the category and the feed
     * under "FJ"; code 44, target must not be null.
     */
    public static void sendJoinRequest(String callbackParams, String target, MessageItem result, RequestProcessor listener) {
        String watchStatus = "Y";
        if (callbackParams.equalsIgnoreCase("N")) {
            watchStatus = "N";
        }
        String[] headers = new String[]{Engage.accessToken, result.entityId + "", watchStatus, target};
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("watch_status", (Object) watchStatus);
        params.put("watch_category", (Object) callbackParams);
        params.put("FJ", (Object) result);
        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + result.itemId + (target.equalsIgnoreCase("N") ? AppConstants.unwatchSuffix : AppConstants.watchSuffix);
        ApiRequest request2 = new ApiRequest(1, (target.equalsIgnoreCase("N") ? "DELETE" : "POST"), sb, Utility.getRequestHeaders(), 44, headers, ChatDataManager.engageComm, listener, params, 1);
        RequestManager.getInstance().addToSecondaryQueue(request2);
    }

    /**
     * DELETE of the feed with the reason as the only param, under code 7; the item id is the extra
     * object.
     */
    public static void deleteFeedWithReason(MessageItem value, String withReason, RequestProcessor listener) {
        String path = AppConstants.apiBaseUrl + AppConstants.feedsPath + value.itemId + ".json";

        ApiRequest deleteRequest = new ApiRequest(1, "DELETE", path, Utility.getRequestHeaders(), 7, new String[]{withReason}, ChatDataManager.engageComm, listener, value.itemId, 1);

        RequestManager.getInstance().addToSecondaryQueue(deleteRequest);
    }

    /**
     * The same DELETE as deleteFeedWithReason, with empty params.
     */
    public static void deleteFeed(final MessageItem value, final RequestProcessor listener) {
        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + value.itemId + ".json";
        ApiRequest request = new ApiRequest(1, "DELETE", sb, Utility.getRequestHeaders(), 7, new String[0], ChatDataManager.engageComm, listener, value.itemId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * If FeedManager has the feed, it is marked liked and its count raised by one before the
     * request is sent, and the tag becomes a map {feed, type "Like"}. Otherwise the tag stays the
     * item id string. Code 6.
     */
    public static void likeFeed(final String itemId, final RequestProcessor listener) {
        Object tag = itemId;
        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + itemId + AppConstants.likeSuffix;
        ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 6, new String[0], ChatDataManager.engageComm, listener, null, 1);
        FeedManager.getInstance();
        final MessageItem feed = FeedManager.getFeed(itemId);
        if (feed != null) {
            feed.hasLiked = true;
            ++feed.likeCount;
            HashMap<String, Object> map = new HashMap<>();
            tag = map;
            map.put("feed", feed);
            map.put("type", "Like");
        }
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Updates both the feed and, when ChatDataManager finds one, the matching Conversation before
     * the server answers: the flag for the reaction type is set and its counter raised by one.
     * "ALL" adds no ?type= and counts as a Like; an unknown type changes nothing locally but is
     * still sent. Type "Haha" with hahaCount 3 leaves it at 4 and the URL ending in ?type=Haha.
     */
    public static void reactToFeed(MessageItem feed, RequestProcessor listener, String type) {
        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + feed.itemId + AppConstants.likeSuffix;
        if (!type.equals("ALL")) {
            sb = sb + "?type=" + type;
        }
        ChatDataManager.getInstance();
        Conversation _post = ChatDataManager.findFeedById(feed.itemId);
        ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 6, new String[0], ChatDataManager.engageComm, listener, null, 1);
        if (type.equals("Like")) {
            feed.hasLiked = true;
            feed.likeCount++;
            if (_post != null) {
                _post.hasLiked = true;
                _post.likeCount++;
            }
        } else if (type.equals("SuperLike")) {
            feed.hasSuperLiked = true;
            feed.superLikeCount++;
            if (_post != null) {
                _post.hasSuperLiked = true;
                _post.superLikeCount++;
            }
        } else if (type.equals("Haha")) {
            feed.hasHaha = true;
            feed.hahaCount++;
            if (_post != null) {
                _post.hasHaha = true;
                _post.hahaCount++;
            }
        } else if (type.equals("Yay")) {
            feed.hasYay = true;
            feed.yayCount++;
            if (_post != null) {
                _post.hasYay = true;
                _post.yayCount++;
            }
        } else if (type.equals("Wow")) {
            feed.hasWow = true;
            feed.wowCount++;
            if (_post != null) {
                _post.hasWow = true;
                _post.wowCount++;
            }
        } else if (type.equals("Sad")) {
            feed.hasSad = true;
            feed.sadReactions++;
            if (_post != null) {
                _post.hasSad = true;
                _post.sadCount++;
            }
        } else if (type.equals("ALL")) {
            feed.hasLiked = true;
            feed.likeCount++;
            if (_post != null) {
                _post.hasLiked = true;
                _post.likeCount++;
            }
        }
        // The tag carries the feed and the reaction type with the request.
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("feed", feed);
        tag.put("type", type);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * POST to the flag endpoint under code 367. params order: child id, template id, reason; the
     * child id is also the extra object.
     */
    public static void flagFeed(String childId, final RequestProcessor listener, String reason, String templateId) {
        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + "flag.json";
        String[] headers = new String[]{childId, templateId, reason};
        ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 367, headers, ChatDataManager.engageComm, listener, childId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * params: message, status, notify, allowComment, activity, and the first entry of value.tags2
     * or empty. The tag keeps the feed, the old message text (the attachments argument) and the
     * edited flag; code 216.
     */
    private static void updateFeedMessage(MessageItem value, String message, String attachments, String status, String notify, String allowComment, String activity, boolean templateId, RequestProcessor listener) {
        HashMap<String, Object> tag = new HashMap<>();
        String[] headers = new String[]{message, status, notify, allowComment, activity, (value.tags2 == null || value.tags2.isEmpty()) ? "" : value.tags2.get(0)};
        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + value.itemId + ".json";
        ApiRequest request2 = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), 216, headers, ChatDataManager.engageComm, listener, null, 1);
        tag.put("feed", value);
        tag.put("oldMessage", attachments);
        tag.put("isEdited", templateId);
        request2.tag = tag;

        RequestManager.getInstance().addToSecondaryQueue(request2);
    }

    /**
     * PUT of a comment's new text under code 219; params: message, status, and a recipient id. The
     * tag keeps the comment, the old text and the edited flag.
     */
    private static void updateComment(Message2 value, String message, String attachments, String status, boolean notify, RequestProcessor listener) {
        HashMap<String, Object> tag = new HashMap<>();
        String[] headers = new String[]{message, status, (value.recipientIds != null && value.recipientIds.isEmpty()) ? "" : value.recipientIds.get(0)};
        String sb = AppConstants.apiBaseUrl + AppConstants.commentsPath + value.entityId + ".json";
        ApiRequest request2 = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), 219, headers, ChatDataManager.engageComm, listener, null, 1);
        tag.put("comment", value);
        tag.put("oldMessage", attachments);
        tag.put("isEdited", notify);
        request2.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request2);
    }

    /**
     * DELETE of a comment under code 9; params: owner, pos, parent id; the comment id is the extra
     * object.
     */
    public static void deleteComment(Message2 value, RequestProcessor listener, String pos) {
        String path = AppConstants.apiBaseUrl + AppConstants.commentsPath + value.entityId + ".json";

        String[] headers = new String[]{value.owner, pos, value.parentId};
        ApiRequest deleteCommentRequest = new ApiRequest(1, "DELETE", path, Utility.getRequestHeaders(), 9, headers, ChatDataManager.engageComm, listener, value.entityId, 1);
        RequestManager.getInstance().addToSecondaryQueue(deleteCommentRequest);
    }

    /** Posts an action on a comment (comments/<id>/<action>.json); the post id goes along as a parameter. */
    public static void sendCommentAction(String postId, String commentId, String action, RequestProcessor listener) {
        String path = AppConstants.apiBaseUrl + AppConstants.commentsPath + commentId + "/" + action + ".json";
        ApiRequest request = new ApiRequest(1, "POST", path, Utility.getRequestHeaders(), 517, new String[]{postId}, ChatDataManager.engageComm, listener, commentId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Marks the comment before the server answers: isLocalChanged set and lineCount raised, the
     * same pair reactToComment uses for Like. The tag is attached after the request is queued, on
     * the same object.
     */
    public static void likeComment(Message2 comment, RequestProcessor listener) {

        String sb = AppConstants.apiBaseUrl + AppConstants.commentsPath + comment.entityId + AppConstants.likeSuffix;
        ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 123, new String[0], ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
        comment.isLocalChanged = true;
        ++comment.lineCount;
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("comment", comment);
        tag.put("type", "Like");
        request.tag = tag;
    }

    /**
     * PUT to users.json with the caller's fields under code 35; the HashMap is the extra object.
     */
    public static void updateUserParams(String[] parameters, HashMap tag, RequestProcessor listener) {
        String sb = AppConstants.apiBaseUrl + "users.json";
        ApiRequest request = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), 35, parameters, Utility.getDefaultCallback(), listener, tag, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Acknowledge report of a message under code 280. params is empty; the id and event travel
     * only as the extra object {senderId, event}.
     */
    private static void fetchAcknowledgeReport(String event, String senderId, RequestProcessor listener) {

        String sb = AppConstants.apiBaseUrl + "workflows/get_acknowledge_report.json?conversation_msg_id=" + senderId;
        String[] params = new String[]{senderId, event};
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 280, new String[0], Utility.getDefaultCallback(), listener, params, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * params: message id, eArgs3, "true" when HTTP messaging is on and "false" otherwise, then
     * eArgs. The extra object is {message id, eArgs}; code 279.
     */
    public static void acknowledgeMessage(String eArgs, ChatMessage chatMessage, String eArgs3, RequestProcessor listener) {

        String url = AppConstants.apiBaseUrl + "workflows/acknowledge_message.json";
        String[] headers = new String[]{chatMessage.entityId, eArgs3, "false", eArgs};
        if (ChatDataManager.httpMessagingFlag) {
            headers[2] = "true";
        }
        String[] strings = new String[]{chatMessage.entityId, eArgs};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 279, headers, Utility.getDefaultCallback(), listener, strings, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Sets the users in parameter to state S under code 282; parameter is also the extra object.
     */
    private static void suspendUser(String parameter, RequestProcessor listener) {
        String url = AppConstants.apiBaseUrl + "users/change_user_state.json?user_ids=" + parameter + "&new_state=S";
        ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 282, new String[0], ChatDataManager.engageComm, listener, parameter, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Sets the users in parameter to state A under code 281.
     */
    private static void activateUser(String parameter, RequestProcessor listener) {
        String url = AppConstants.apiBaseUrl + "users/change_user_state.json?user_ids=" + parameter + "&new_state=A";
        ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 281, new String[0], ChatDataManager.engageComm, listener, parameter, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * DELETE of a team under code 283, answered to callback.
     */
    private static void deleteTeam(String parameter, RequestProcessor listener, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "teams/" + parameter + ".json";
        ApiRequest request = new ApiRequest(1, "DELETE", url, Utility.getRequestHeaders(), 283, new String[0], callback, listener, parameter, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * With no conversationId, url "-1" or "-2" (after trim) loads the intranet home (code 330),
     * and any other url loads site_pages/<url>.json (code 327), keeping a query part after .json:
     * "42?x=1" becomes site_pages/42.json?x=1. With a conversationId the site pages of that
     * conversation load under code 328.
     */
    public static void fetchSitePages(String url, String conversationId, RequestProcessor listener, MenuItem3 menuItem, boolean v) {
        String secondString = null;
        int mode = 327;
        if (conversationId == null) {
            if (url.trim().equals("-1") || url.trim().equals("-2")) {
                secondString = AppConstants.apiBaseUrl + "intranet.json";
                mode = 330;
            } else {
                secondString = AppConstants.apiBaseUrl + "site_pages/";

                if (url.contains("?")) {
                    String[] split = url.split("\\?");
                    if (split.length == 2) {
                        secondString = secondString + split[0] + ".json?" + split[1];
                    } else {
                        secondString = secondString + split[0] + ".json";
                    }
                } else {
                    secondString = secondString + url + ".json";
                }
                // A non-empty menuItem.subtitle adds a lang parameter.
                if (menuItem != null && menuItem.subtitle != null && !menuItem.subtitle.isEmpty()) {
                    secondString = secondString + "?lang=" + menuItem.subtitle;
                }
                mode = 327;
            }

        } else if (conversationId != null) {
            secondString = AppConstants.apiBaseUrl + "site_pages.json?conversation_id=" + conversationId;
            // For a conversation the lang parameter joins the query that already exists, so it
            // starts with '&'.
            if (menuItem != null && menuItem.subtitle != null && !menuItem.subtitle.isEmpty()) {
                secondString = secondString + "&lang=" + menuItem.subtitle;
            }
            mode = 328;
        }

        // The menu item is the extra object; the tag repeats it as parent together with the isTemp
        // flag v.
        ApiRequest request = new ApiRequest(1, "GET", secondString, Utility.getRequestHeaders(), mode, new String[0], ChatDataManager.engageComm, listener, menuItem, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("parent", menuItem);
        tag.put("isTemp", v);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * menuItem.entityId "-1" or "-2" loads the intranet home, any other id its site page; a
     * non-empty subtitle adds lang. Code 69, and the tag always has isTemp false.
     */
    private static void fetchSitePage(final RequestProcessor listener, final MenuItem3 menuItem) {
        String sb;
        if (!menuItem.entityId.trim().equals("-1") && !menuItem.entityId.trim().equals("-2")) {
            sb = AppConstants.apiBaseUrl + "site_pages/" + menuItem.entityId + ".json";
        } else {
            sb = AppConstants.apiBaseUrl + "intranet.json";
        }
        if (menuItem != null && menuItem.subtitle != null && !menuItem.subtitle.isEmpty()) {
            sb = sb + "?lang=" + menuItem.subtitle;
        }
        final ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 69, new String[0], ChatDataManager.engageComm, listener, menuItem, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("parent", menuItem);
        tag.put("isTemp", false);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * POST deleting one conversation message under code 285; the params array is also the extra
     * object. A null apiBaseUrl sends nothing.
     */
    private static void deleteConversationMessage(String conversationId, String messageId, RequestProcessor listener) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{messageId, conversationId};
            String url = AppConstants.apiBaseUrl + "conversations/" + conversationId + "/delete_conv_msg.json";
            ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 285, headers, Utility.getDefaultCallback(), listener, headers, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Deletes several messages under code 353; params: message ids, conversation id, v as "true"
     * or "false".
     */
    public static void deleteConversationMessages(String eArgs, String messageId, boolean v, RequestProcessor listener) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{messageId, eArgs, String.valueOf(v)};
            String url = AppConstants.apiBaseUrl + "conversations/" + eArgs + "/delete_conv_msgs.json";
            ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 353, headers, Utility.getDefaultCallback(), listener, headers, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Mutes a conversation under code 286; params: category, type, title.
     */
    private static void muteConversation(String presetId, String presetCategory, String presetType, String presetTitle, RequestProcessor listener, RequestCallback callback) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{presetCategory, presetType, presetTitle};
            String url = AppConstants.apiBaseUrl + "conversations/" + presetId + "/mute.json";
            ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 286, headers, callback, listener, presetId, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Unmutes a conversation under code 287, with the id as the extra object.
     */
    public static void unmuteConversation(String messageId, RequestProcessor listener, RequestCallback callback) {
        if (AppConstants.apiBaseUrl != null) {
            String[] headers = new String[]{};
            String url = AppConstants.apiBaseUrl + "conversations/" + messageId + "/unmute.json";
            ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 287, headers, callback, listener, messageId, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * App type 6 asks for online colleagues directly; other types filter the following list by
     * online. Code 51, answered to callback.
     */
    public static void fetchOnlineColleagues(RequestProcessor listener, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + (EngageApp.loadAppType() == 6 ? "users/colleagues/online_colleagues.json" : "users/following.json?filter=online");
        String[] headers = new String[]{};
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 51, headers, callback, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * params: eArgs, "status", the message, iArgs3. The tag keeps the message and the temporary
     * feed id target; code 200.
     */
    public static void postStatusUpdate(final String eArgs, String sb, String target, String iArgs3, RequestProcessor listener) {
        final String[] headers = new String[]{eArgs, "status", sb, iArgs3};
        String sb1 = AppConstants.apiBaseUrl + "feeds.json";
        ApiRequest request = new ApiRequest(1, "POST", sb1, Utility.getRequestHeaders(), 200, headers, ChatDataManager.engageComm, listener, null, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("myMsg", sb);
        tag.put("tempFeedId", target);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * params: target, "project", team ids joined with commas, iArgs6, message, iArgs2; originId
     * must not be null. responseSize is the request code, and the tag keeps the message, team ids
     * and temporary feed id.
     */
    public static void postTaggedMessage(String target, String sb, int responseSize, ArrayList<String> originId, String targetId, String iArgs6, String iArgs2, RequestProcessor listener) {

        final String[] headers = new String[]{target, "project", TextUtils.join(",", originId), iArgs6, sb, iArgs2};
        String sb1 = AppConstants.apiBaseUrl + "feeds.json";
        ApiRequest request = new ApiRequest(1, "POST", sb1, Utility.getRequestHeaders(), responseSize, headers, ChatDataManager.engageComm, listener, null, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("myMsg", sb);
        tag.put("projectid", TextUtils.join(",", originId));
        tag.put("tempFeedId", targetId);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * POSTs to the wall of user targetId under code 203. params: target, an empty slot, message,
     * iArgs3. The tag's colleagueId is targetId and its tempFeedId the colleagueId argument.
     */
    public static void postWallUpdate(String target, String sb, String targetId, String colleagueId, String iArgs3, RequestProcessor listener) {

        final String[] headers = new String[]{target, "", sb, iArgs3};
        String sb1 = AppConstants.apiBaseUrl + "users/" + targetId + "/wall.json";
        ApiRequest request = new ApiRequest(1, "POST", sb1, Utility.getRequestHeaders(), 203, headers, ChatDataManager.engageComm, listener, null, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("myMsg", sb);
        tag.put("colleagueId", targetId);
        tag.put("tempFeedId", colleagueId);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Sends only when tagValue is StringIds.TAG_TYPE_A or TAG_TYPE_B; any other value returns with
     * no request. With team ids, slot 1 is "project", slot 2 the ids and slot 3 the visibility,
     * null or "null" becoming "DEFAULT". Without them slot 1 is "status" and slots 2 and 3 stay
     * empty. Code 68 to AppConstants.feedsTagUrl.
     */
    public static void postFeedWithAttachments(String sb, String target, int tagValue, ArrayList<String> projectIds, String visibility, String tempFeedId, String attachmentIds, RequestProcessor listener) {
        String visibilityValue = visibility;
        final String[] headers = new String[]{sb, "", "", "", target, attachmentIds};
        if (visibility == null || visibility.equals("null")) {
            visibilityValue = "DEFAULT";
        }
        HashMap<String, Object> tag = new HashMap<>();
        if (tagValue == StringIds.TAG_TYPE_A || tagValue == StringIds.TAG_TYPE_B) {
            if (projectIds != null && !projectIds.isEmpty()) {
                headers[1] = "project";
                headers[2] = TextUtils.join(",", projectIds);
                headers[3] = visibilityValue;
                tag.put("visibility", visibilityValue);
                tag.put("ProjectID", TextUtils.join(",", projectIds));
            } else {
                headers[1] = "status";
            }
            String sb1 = AppConstants.apiBaseUrl + AppConstants.feedsTagUrl;
            ApiRequest request = new ApiRequest(1, "POST", sb1, Utility.getRequestHeaders(), 68, headers, ChatDataManager.engageComm, listener, null, 1);
            tag.put("tagValue", tagValue);
            tag.put("myMsg", target);
            tag.put("tempFeedId", tempFeedId);
            request.tag = tag;
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    public static void postIdeaFeed(String sb, String myMsg, String eventData, String target, String messageId,
                                    RequestProcessor listener, String ideaCampId, String projectId) {
        String sb1 = AppConstants.feedsUrl;

        // The request is built first with a one-slot params array so its id exists; params are
        // replaced below, starting with that id.
        ApiRequest request = new ApiRequest(1, "POST", sb1, Utility.getRequestHeaders(), 60, new String[1], ChatDataManager.engageComm, listener, null, 1);

        // Slots 6 and 7 hold ideaCampId and projectId when each is non-empty, and empty strings
        // otherwise.
        String[] headers;
        if (ideaCampId != null && !ideaCampId.isEmpty()) {
            if (projectId != null && !projectId.isEmpty()) {
                headers = new String[]{request.id + "", eventData, target, "", myMsg, sb, ideaCampId, projectId};
            } else {
                headers = new String[]{request.id + "", eventData, target, "", myMsg, sb, ideaCampId, ""};
            }
        } else {
            if (projectId != null && !projectId.isEmpty()) {
                headers = new String[]{request.id + "", eventData, target, "", myMsg, sb, "", projectId};
            } else {
                headers = new String[]{request.id + "", eventData, target, "", myMsg, sb, "", ""};
            }
        }
        request.params = headers;

        // The tag keeps the message, temporary feed id, campaign id and project id; code 60 to
        // AppConstants.feedsUrl.
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("myMsg", eventData);
        tag.put("tempFeedId", messageId);
        tag.put("ideaCampId", ideaCampId);
        tag.put("projectid", projectId);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Recipient ids are joined with ':' and the trailing ':' removed, so ids 5 and 9 give "5:9"
     * and an empty list gives "". The draft marker "Draft" is sent when enable is true.
     */
    public static void postDirectMessage(String target, String sb, ArrayList<Colleague> senderId, String myMsg, String tempFeedId, String attachmentIds, boolean enable, RequestProcessor listener) {

        StringBuffer val = new StringBuffer();
        for (int i = 0; i < senderId.size(); i++) {
            Colleague contact = senderId.get(i);
            val.append(contact.entityId);
            val.append(":");
        }
        String result = val.toString();
        String recipients = !result.isEmpty() ? result.substring(0, result.length() - 1) : result;

        String[] headers = new String[]{target, recipients, "direct", sb, tempFeedId, attachmentIds, enable ? "Draft" : ""};
        ApiRequest request;
        // When FeedManager already has the feed myMsg, the message goes by PUT to that feed's
        // send_or_draft_msg path; otherwise a new one is POSTed. Both use code 42.
        if (FeedManager.containsFeed(myMsg)) {
            String sb1 = AppConstants.apiBaseUrl + "feeds/direct_messages/" + myMsg + "/send_or_draft_msg.json";
            request = new ApiRequest(1, "PUT", sb1, Utility.getRequestHeaders(), 42, headers, ChatDataManager.engageComm, listener, null, 1);
        } else {
            String sb1 = AppConstants.apiBaseUrl + "feeds/direct_messages.json";
            request = new ApiRequest(1, "POST", sb1, Utility.getRequestHeaders(), 42, headers, ChatDataManager.engageComm, listener, null, 1);
        }
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("tempFeedId", (Object) myMsg);
        tag.put("isDraft", (Object) enable);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * type 1 on eArgs4 sends "A", anything else "C"; the first recipient id or an empty string
     * fills the last slot. Code 8, with the tag keeping the feed id, text and the placeholder
     * comment.
     */
    public static void postComment(String eArgs, String comment, String itemId, Message2 eArgs4, RequestProcessor listener) {
        String[] headers = new String[]{eArgs, comment, eArgs4.type == 1 ? "A" : "C", eArgs4.recipientIds.isEmpty() ? "" : eArgs4.recipientIds.get(0)};

        String endpoint = AppConstants.apiBaseUrl + AppConstants.feedsPath + itemId + AppConstants.commentsSuffix;
        ApiRequest request = new ApiRequest(1, "POST", endpoint, Utility.getRequestHeaders(), 8, headers, ChatDataManager.engageComm, listener, null, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("feedId", itemId);
        tag.put("myMsg", comment);
        tag.put("dummyComment", eArgs4);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Up to 250 users under code 289, answered to callback; ChatDataManager.indexY is set to 1
     * before queueing.
     */
    public static void fetchOfficeLocationsByTag(final RequestProcessor listener, RequestCallback callback) {
        ChatDataManager.indexY = 1;
        String sb = AppConstants.apiBaseUrl + "users.json?limit=" + 250 + "";
        String[] headers = new String[]{};
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 289, headers, callback, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * origin is cast to ChatThread for the tag, so it must be one. params: sb, the selected
     * colleagues, "direct", iArgs2; the tag is the extra object, code 220.
     */
    public static void inviteToDirectMessage(String sb, String target, String iArgs2, MessageItem origin, Message2 sectionType, RequestProcessor listener) {

        HashMap<String, Object> tag = new HashMap<>();
        tag.put("selectedColleagueList", (Object) target);
        tag.put("directMessage", (Object) (ChatThread) origin);
        tag.put("tempComment", (Object) sectionType);
        String[] eArgs = new String[]{sb, target, "direct", iArgs2};
        final String sb2 = AppConstants.apiBaseUrl + "feeds/direct_messages/" + origin.entityId
                + "/invite.json";
        ApiRequest request = new ApiRequest(1, "POST", sb2, Utility.getRequestHeaders(), 220, eArgs, ChatDataManager.engageComm,
                listener, tag, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Sends only when the network is available. The query is form-encoded, which turns spaces into
     * '+', and spaces left over from mode are then replaced with %20. mode must not be null; code
     * 290 with null params.
     */
    public static void searchColleagues(String parameter, RequestProcessor listener, Context context, boolean v, String mode) {
        if (Utility.isNetworkAvailable(context)) {
            String actualUrl = AppConstants.apiBaseUrl + "users/colleagues.json?query=" + URLEncoder.encode(parameter)
                    + (mode.isEmpty() ? "" : "&filter_by_location=" + mode);
            actualUrl = actualUrl.replaceAll(" ", "%20");
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("searchString", parameter);
            tag.put("teamMention", v);
            ApiRequest request = new ApiRequest(1, "GET", actualUrl, Utility.getRequestHeaders(), 290, null, ChatDataManager.engageComm, listener, tag, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Same pattern as searchColleagues: network check, encoded query, team_type=eArgs, remaining
     * spaces as %20, code 291. The tag keeps the compose flag and the search text.
     */
    public static void searchTeams(String eArgs, String myMsg, RequestProcessor listener, Context context, boolean tempFeedId) {
        if (Utility.isNetworkAvailable(context)) {
            String endpoint = AppConstants.apiBaseUrl + "teams/search.json?query=" + URLEncoder.encode(myMsg) + "&team_type=" + eArgs;
            endpoint = endpoint.replaceAll(" ", "%20");
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("fromCompose", tempFeedId);
            tag.put("strToBeSearch", myMsg);
            ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), 291, null, ChatDataManager.engageComm, listener, tag, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }


    /**
     * Each httpsMessaging helper wraps headers into a stanza with StanzaBuilder.resolve and posts
     * it with the user id and token on the primary queue. This one uses stanza and request code 12
     * and also sends headers[1] and headers[4], so headers needs at least five entries.
     */
    private static void sendHttpsMessageBasic(String[] headers, ChatMessage chatMessage, RequestProcessor listener) {
        String url = AppConstants.apiBaseUrl + "httpsMessaging";
        String encoded = StanzaBuilder.getInstance().resolve(12, headers);

        String[] params = new String[]{Engage.userId, Engage.accessToken, encoded, headers[1], headers[4]};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 12, params, Utility.getDefaultCallback(), listener, chatMessage, 1);
        RequestManager.getInstance().addToPrimaryQueue(request);
    }

    /**
     * Stanza code -210 under request code 12, answered to callback with no processor; headers
     * needs at least five entries.
     */
    private static void sendHttpsMessageWithCallback(String[] headers, ChatMessage chatMessage, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "httpsMessaging";
        String encoded = StanzaBuilder.getInstance().resolve(-210, headers);

        String[] params = new String[]{Engage.userId, Engage.accessToken, encoded, headers[1], headers[4]};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 12, params, callback, null, chatMessage, 1);
        RequestManager.getInstance().addToPrimaryQueue(request);
    }

    /**
     * Stanza and request code 66; params also send headers[5], headers[3] and headers[7], so
     * headers needs at least eight entries.
     */
    public static void sendHttpsMessageDefault(String[] headers, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "httpsMessaging";
        String encoded = StanzaBuilder.getInstance().resolve(66, headers);

        String[] params = new String[]{Engage.userId, Engage.accessToken, encoded, headers[5], headers[3], headers[7]};
        ApiRequest request = new ApiRequest("POST", url, Utility.getRequestHeaders(), 66, params, callback, null);
        RequestManager.getInstance().addToPrimaryQueue(request);
    }

    /**
     * The same request as sendHttpsMessageDefault, answered to the default callback.
     */
    private static void sendHttpsMessageNoContext(String[] headers) {
        String url = AppConstants.apiBaseUrl + "httpsMessaging";
        String encoded = StanzaBuilder.getInstance().resolve(66, headers);

        String[] params = new String[]{Engage.userId, Engage.accessToken, encoded, headers[5], headers[3], headers[7]};
        ApiRequest request = new ApiRequest("POST", url, Utility.getRequestHeaders(), 66, params, Utility.getDefaultCallback(), null);
        RequestManager.getInstance().addToPrimaryQueue(request);
    }

    /**
     * The httpsMessaging path of sendPushMessage, stanza and request code 264, with no login
     * check.
     */
    private static void sendHttpsMessageSimple(String[] headers, ChatMessage chatMessage) {
        String url = AppConstants.apiBaseUrl + "httpsMessaging";
        String encoded = StanzaBuilder.getInstance().resolve(264, headers);

        String[] params = new String[]{Engage.userId, Engage.accessToken, encoded};
        ApiRequest request = new ApiRequest("POST", url, Utility.getRequestHeaders(), 264, params, Utility.getDefaultCallback(), chatMessage);
        RequestManager.getInstance().addToPrimaryQueue(request);
    }

    /**
     * Stanza and request code 214, also sending headers[7].
     */
    private static void sendHttpsMessageWithCode(String[] headers, RequestProcessor listener, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "httpsMessaging";
        String encoded = StanzaBuilder.getInstance().resolve(214, headers);

        String[] params = new String[]{Engage.userId, Engage.accessToken, encoded, headers[7]};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 214, params, callback, listener, null, 1);
        RequestManager.getInstance().addToPrimaryQueue(request);
    }

    /**
     * No stanza is built: target is sent as given in params[2], under code 4, with iArgs as the
     * extra object.
     */
    public static void sendHttpsMessageHashtable(String target, String iArgs) {
        String url = AppConstants.apiBaseUrl + "httpsMessaging";
        String[] headers = new String[]{Engage.userId, Engage.accessToken, target};
        ApiRequest request = new ApiRequest("POST", url, Utility.getRequestHeaders(), 4, headers, Utility.getDefaultCallback(), iArgs);
        RequestManager.getInstance().addToPrimaryQueue(request);
    }

    /**
     * Registration stanza with the device and push ids, "true" in slot 5, code 293.
     * ChatDataManager.registrationPending is cleared as soon as the request is queued, not when it
     * succeeds.
     */
    public static void sendHttpsMessageList(Context context, RequestCallback callback) {
        String encoded = StanzaBuilder.getInstance().resolve(293,
                new String[]{Engage.userId, Engage.accessToken, Engage.clientId, Utility.getDeviceId(context), Utility.getPushRegistrationId(context), "true", Utility.getOsVersion(), Utility.getAppVersion(PushService.getInstance())});

        String url = AppConstants.apiBaseUrl + "httpsMessaging";
        String[] params = new String[]{Engage.userId, Engage.accessToken, encoded};
        ApiRequest request = new ApiRequest("POST", url, Utility.getRequestHeaders(), 293, params, callback, null);
        RequestManager.getInstance().addToPrimaryQueue(request);
        ChatDataManager.registrationPending = false;
    }

    /**
     * The same registration stanza with "false" in slot 5, code 5 and the default callback;
     * registrationPending is cleared after queueing.
     */
    public static void sendHttpsMessage(Context context) {
        String encoded = StanzaBuilder.getInstance().resolve(5,
                new String[]{Engage.userId, Engage.accessToken, Engage.clientId, Utility.getDeviceId(context), Utility.getPushRegistrationId(context), "false", Utility.getOsVersion(), Utility.getAppVersion(PushService.getInstance())});

        String url = AppConstants.apiBaseUrl + "httpsMessaging";
        String[] params = new String[]{Engage.userId, Engage.accessToken, encoded};
        ApiRequest request = new ApiRequest("POST", url, Utility.getRequestHeaders(), 5, params, Utility.getDefaultCallback(), null);
        RequestManager.getInstance().addToPrimaryQueue(request);
        ChatDataManager.registrationPending = false;
    }

    /**
     * params order: user id, iArgs2, token, target; code 299 with the Hashtable of messages as the
     * extra object.
     */
    private static void sendHttpsMessageTable(String target, RequestProcessor listener, Hashtable<String, ChatMessage> hashtable, String iArgs2) {
        String url = AppConstants.apiBaseUrl + "httpsMessaging";

        String[] headers = new String[]{Engage.userId, iArgs2, Engage.accessToken, target};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 299, headers, Utility.getDefaultCallback(), listener, hashtable, 1);
        RequestManager.getInstance().addToPrimaryQueue(request);
    }

    /**
     * A blank eArgs2 searches all tasks, otherwise those of project eArgs2. The search asks for
     * page 1 of up to 50 with a like-search on the form-encoded query. Code 326; the tag keeps the
     * bucket and search text.
     */
    public static void fetchTasksSearch(RequestProcessor listener, String eArgs, String eArgs5, String eArgs2) {
        String sb = ((eArgs2.trim().length() == 0) ? (AppConstants.apiBaseUrl + "tasks/new_index.json") : (AppConstants.apiBaseUrl + "projects/" + eArgs2 + "/tasks/new_index.json"));

        sb = sb + "?filter=" + eArgs;
        sb += "&limit=" + "50";
        sb += "&page=" + 1;
        sb += "&global_like_search=Y";
        String finalValue = sb + "&query=" + URLEncoder.encode(eArgs5);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("bucket", eArgs);
        tag.put("searchString", eArgs5);
        ApiRequest apiRequest = new ApiRequest("GET", finalValue, Utility.getRequestHeaders(), 326, new String[1], ChatDataManager.engageComm, listener, tag);
        RequestManager.getInstance().addToSecondaryQueue(apiRequest);
    }

    /**
     * responseCode picks the URL and is the request code: 295 wikis of conversation eArgs, 294
     * posts of it, 297 all wikis, 296 all posts. All ask for page 1 of feedCache items; another
     * code leaves pageUrl empty.
     */
    public static void fetchSearchResults(RequestProcessor listener, String eArgs, int responseCode, int feedCache, String flag) {

        String pageUrl = "";
        switch (responseCode) {
            case 295:
                pageUrl = AppConstants.apiBaseUrl + "wikis.json?conversation_id=" + eArgs + "&page=1&limit=" + feedCache + "&search_string=" + flag;
                break;
            case 294:
                pageUrl = AppConstants.apiBaseUrl + "posts.json?all_post=T" + "&conversation_id=" + eArgs + "&page=1&limit=" + feedCache + "&search_string=" + flag;
                break;
            case 297:
                pageUrl = AppConstants.apiBaseUrl + "wikis.json?page=1&limit=" + feedCache + "&search_string=" + flag;
                break;
            case 296:
                pageUrl = AppConstants.apiBaseUrl + "posts.json?all_post=T&page=1&limit=" + feedCache + "&search_string=" + flag;
                break;
        }
        ApiRequest request = new ApiRequest(1, "GET", pageUrl, Utility.getRequestHeaders(), responseCode, new String[0], ChatDataManager.engageComm, listener, flag, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * POSTs to Engage.serviceUrl rather than an API path, under code 38, with 0 as the last
     * constructor argument where most requests pass 1.
     */
    private static void sendDefaultRequest(String s, String target, int index, RequestProcessor listener) {

        String[] headers = new String[]{Engage.accessToken, s, target, "10", String.valueOf(index)};

        ApiRequest request = new ApiRequest(1, "POST", Engage.serviceUrl, Utility.getRequestHeaders(), 38, headers, ChatDataManager.engageComm, listener, target, 0);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Followed colleagues under code 54, the same URL as fetchFollowing without touching indexY.
     */
    public static void fetchFollowingList(RequestProcessor listener) {
        String[] params = new String[]{Engage.accessToken};

        String url = AppConstants.apiBaseUrl + "users/following.json";
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 54, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * First page of user target's wall under code 20; s fills params[4].
     */
    private static void fetchWallWithMentions(String target, String s, RequestProcessor listener) {

        String sb = AppConstants.apiBaseUrl + "feeds/wall.json?all_comments=N&wall_user_id=" + target;
        String[] params = new String[]{Engage.accessToken, "0", "20", "2", s};
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 20, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * The offset is always in the URL; updated_from=s is added only when min is non-zero. Code 58,
     * with iArgs in params[4].
     */
    private static void fetchWallPage(String target, final int min, String s, String iArgs, RequestProcessor listener) {

        String sb = AppConstants.apiBaseUrl + "feeds/wall.json?all_comments=N&wall_user_id=" + target + "&offset=" + min;
        String[] headers;
        if (min != 0) {
            sb += "&updated_from=" + s;
        }
        headers = new String[]{Engage.accessToken, min + "", "20", "2", iArgs};

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 58, headers, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * File details through AppConstants.filesUrl under code 107.
     */
    public static void fetchFileInfo(String fieldName, RequestProcessor listener) {

        String path = AppConstants.filesUrl + fieldName + ".json";
        ApiRequest fieldData = new ApiRequest("GET", path, Utility.getRequestHeaders(), 107, new String[1], ChatDataManager.engageComm, listener, null);
        RequestManager.getInstance().addToSecondaryQueue(fieldData);

    }

    /**
     * PUT to the conversation under code 30. params: direction, s, "R" or "P" by num, "Y" or "N"
     * by display, "E" when flag is 0 and "A" otherwise.
     */
    private static void fetchThreadPosts(String target, RequestProcessor listener, HashMap hashMap, String direction, String s, boolean num, boolean display, int flag) {

        String url = AppConstants.apiBaseUrl + "conversations/" + target + ".json";
        String[] eArgs_ = new String[]{direction, s, (num ? "R" : "P"), (display ? "Y" : "N"), (flag == 0) ? "E" : "A"};

        ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 30, eArgs_, ChatDataManager.engageComm, listener, hashMap, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * The team list under code 53, without changing teamsFetchState.
     */
    private static void fetchTeamsByDefault(final RequestProcessor listener) {

        String url = AppConstants.apiBaseUrl + "teams.json";
        String[] eArgs_ = new String[]{Engage.accessToken, 20 + "", "2", "teams"};
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 53, eArgs_, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * POSTs to Engage.serviceUrl under code 38 with messenger as the first constructor argument
     * and 0 as the last. params: token, s, target, "10", primary.
     */
    private static void fetchTeamsPaged(String s, String target, int primary, int messenger, RequestProcessor listener) {

        String[] params = new String[]{Engage.accessToken, s, target, 10 + "", primary + ""};
        ApiRequest request = new ApiRequest(messenger, "POST", Engage.serviceUrl, Utility.getRequestHeaders(), 38, params, ChatDataManager.engageComm, listener, null, 0);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The task's feed with up to 15 comments, code 108, with the task as the extra object.
     */
    private static void fetchTaskFeed(String target, final RequestProcessor listener, Task task) {

        final String path = AppConstants.taskDetailUrl + target + "/feed.json?comment_limit=15";

        ApiRequest request = new ApiRequest("GET", path, Utility.getRequestHeaders(), 108, new String[1], ChatDataManager.engageComm, listener, task);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * DELETE of a task under code 105.
     */
    private static void deleteTask(String taskId, final RequestProcessor listener, Task task) {
        final String path = AppConstants.taskBaseUrl + taskId + ".json";

        ApiRequest request = new ApiRequest("DELETE", path, Utility.getRequestHeaders(), 105, new String[1], ChatDataManager.engageComm, listener, task);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * offset is how many feeds FeedManager.itemList already holds. 0 asks for the first page, 1
     * adds only &offset=1, and n above 1 adds updated_from from the last loaded item's parentId
     * and then offset=n. With 20 loaded that is &updated_from=<parentId of item 19>&offset=20;
     * code 41.
     */
    public static void fetchDirectMessagesFiltered(RequestProcessor listener) {

        int offset = FeedManager.itemList.size();

        String sb = AppConstants.apiBaseUrl + "feeds/direct_messages.json?all_comments=N";

        String upd = "";
        if (offset != 0) {
            if (offset != 0) {
                if (offset > 1) {
                    upd = FeedManager.itemList.get(offset - 1).parentId;
                    sb = sb + "&updated_from=" + upd;
                }
            }
            sb = sb + "&offset=" + offset;
        }

        String[] headers = new String[]{Engage.accessToken, offset + "", "20", "2", "Y"};

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 41, headers, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The unread form of fetchDirectMessagesFiltered, counting FeedManager.sectionFeeds and always
     * adding filter=U. Code 301.
     */
    public static void fetchDirectMessagesUnread(RequestProcessor listener) {

        int offset = FeedManager.sectionFeeds.size();

        String sb = AppConstants.apiBaseUrl + "feeds/direct_messages.json?all_comments=N";

        String upd = "";
        if (offset != 0) {
            if (offset != 0) {
                if (offset > 1) {
                    upd = FeedManager.sectionFeeds.get(offset - 1).parentId;

                    sb = sb + "&updated_from=" + upd;
                }
            }
            sb = sb + "&offset=" + offset + "&filter=U";
        } else {
            sb = sb + "&filter=U";
        }

        String[] headers = new String[]{Engage.accessToken, offset + "", "20", "2", "Y"};

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 301, headers, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * First page of direct messages under code 49.
     */
    private static void fetchDirectMessagesDefault(final RequestProcessor listener) {

        String sb = AppConstants.apiBaseUrl + "feeds/direct_messages.json?all_comments=N";
        final String[] headers = new String[]{Engage.accessToken, "0", "20", "2", "Y"};

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 49, headers, ChatDataManager.engageComm, listener, null, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);
    }


    /**
     * First page of unread direct messages under code 302.
     */
    private static void fetchDirectMessagesFilteredU(final RequestProcessor listener) {

        String sb = AppConstants.apiBaseUrl + "feeds/direct_messages.json?all_comments=N&filter=U";
        final String[] headers = new String[]{Engage.accessToken, "0", "20", "2", "Y"};

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 302, headers, ChatDataManager.engageComm, listener, null, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    public static void forgotPassword(final RequestProcessor listener, String userName, String domain) {

        if (domain != null && domain.trim().length() > 0) {
            String sb = "https://" + domain + "/api/forgot_password.json";

            String[] params = new String[]{userName};
            final ApiRequest request = new ApiRequest(1, "POST", sb, null, 252, params, ChatDataManager.engageComm, listener, userName, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    public static void updateMobileDevice(Context context) {

        String sb = AppConstants.apiBaseUrl + "users/update_mobile_device.json";

        String result;
        // On KitKat and later the push switch comes from whether the system allows the app's
        // notifications; before that, from the stored push_notification_pref, default true.
        boolean notificationsEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!notificationsEnabled) {
                result = "false";
            } else {
                result = "true";
            }
        } else {
            SharedPreferences prefs = context.getSharedPreferences(AppConstants.settingsPrefsName, Context.MODE_PRIVATE);
            if (prefs.getBoolean("push_notification_pref", true)) {
                result = "true";
            } else {
                result = "false";
            }
        }

        // App type 6 sends a different client name from the default. The other fields: app
        // version, device id, push id, "android", the push switch, OS version; code 303 with no
        // processor.
        final String[] params = new String[]{EngageApp.loadAppType() == 6 ? "OfficeChat" : "MangoMobile", Utility.getAppVersion(context), Utility.getDeviceId(context), Utility.getPushRegistrationId(context), "android", result, Utility.getOsVersion()};

        ApiRequest request = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), 303, params, Utility.getDefaultCallback(), null, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * The current password is read from the encrypted file store and Base64-encoded with NO_WRAP,
     * like the new one. Code 253, with the new value as the extra object.
     */
    private static void changePassword(final RequestProcessor listener, Context context, String value) {

        String sb = AppConstants.apiBaseUrl + "users/change_password.json";

        String encodedValue = Base64.encodeToString(value.getBytes(), 2);

        String mChatpassword = EncryptedFileHelper.decrypt("password_key", context);
        mChatpassword = Base64.encodeToString(mChatpassword.getBytes(), 2);

        final String[] params = new String[]{EngageApp.loadAppType() == 6 ? "OfficeChat" : "MangoMobile", mChatpassword, encodedValue};

        final ApiRequest request = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), 253, params, Utility.getDefaultCallback(), listener, value, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * The main feed restricted to P status. The conversation filter depends only on cdSet, and a
     * non-zero offset adds offset and updated_from=conversationId. receiver is the request code.
     */
    public static void fetchFeedsPending(RequestProcessor listener, int offset, int receiver, String conversationId) {

        String[] params = new String[]{Engage.accessToken, "0", "20", "2", "", "", "", "", Engage.domain, "", "", "N", "", "", ""};

        String sb = AppConstants.apiBaseUrl + "feeds.json?all_comments=N&feed_status_type=P";
        if (!ChatDataManager.cdSet.isEmpty()) {
            sb += "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
        }

        if (offset != 0) {
            sb = sb + "&offset=" + offset + "&updated_from=" + conversationId;
        }

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), receiver, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * What's new restricted to P status. Conversation ids are added only with
     * Engage.conversationFilterEnabled on; paging as in fetchFeedsPending.
     */
    public static void fetchWhatsNewPending(RequestProcessor listener, int offset, int receiver, String value) {

        String[] params = new String[]{Engage.accessToken, "0", "20", "2", "", "", "", "", Engage.domain, "", "", "N", "", "", ""};

        String sb = AppConstants.apiBaseUrl + "feeds/whats_new.json?all_comments=N&feeds_only=true&feed_status_type=P";

        if (!ChatDataManager.cdSet.isEmpty() && Engage.conversationFilterEnabled) {
            sb += "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
        }

        if (offset != 0) {
            sb = sb + "&offset=" + offset + "&updated_from=" + value;
        }

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), receiver, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The main feed restricted to S status. Unlike fetchFeedsPending, conversation ids here also
     * require Engage.conversationFilterEnabled.
     */
    public static void fetchFeedsSecondary(RequestProcessor listener, int offset, int messeger, String target2) {

        String[] params = new String[]{Engage.accessToken, "0", "20", "2", "", "", "", "", Engage.domain, "", "", "N", "", "", ""};

        String sb = AppConstants.apiBaseUrl + "feeds.json?all_comments=N&feed_status_type=S";
        if (!ChatDataManager.cdSet.isEmpty()) {
            if (Engage.conversationFilterEnabled) {
                sb += "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
            }

        }
        if (offset != 0) {
            sb = sb + "&offset=" + offset + "&updated_from=" + target2;
        }

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), messeger, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * What's new restricted to S status, with the same filter and paging rules as
     * fetchWhatsNewPending.
     */
    public static void fetchWhatsNewSecondary(RequestProcessor listener, int offset, int messenger, String target2) {

        String[] params = new String[]{Engage.accessToken, "0", "20", "2", "", "", "", "", Engage.domain, "", "", "N", "", "", ""};

        String sb = AppConstants.apiBaseUrl + "feeds/whats_new.json?all_comments=N&feeds_only=true&feed_status_type=S";

        if (!ChatDataManager.cdSet.isEmpty() && Engage.conversationFilterEnabled) {
            sb += "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
        }

        if (offset != 0) {
            sb = sb + "&offset=" + offset + "&updated_from=" + target2;
        }

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), messenger, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Unread mentions, with conversation ids only when conversationFilterEnabled is on. A non-zero
     * absIndex adds offset and updated_from=flag.
     */
    public static void fetchMentionsUnread(RequestProcessor listener, int absIndex, int messenger, String flag) {

        String[] params = new String[]{Engage.accessToken, "0", "20", "2", "", "", "", "", Engage.domain, "", "", "N", "", "", ""};

        String sb = AppConstants.apiBaseUrl + "feeds/mentions.json?all_comments=N&filter=unread";
        if (!ChatDataManager.cdSet.isEmpty() && Engage.conversationFilterEnabled) {
            sb += "&conversation_ids=" + TextUtils.join(",", ChatDataManager.cdSet.toArray());
        }
        if (absIndex != 0) {
            sb = sb + "&offset=" + absIndex + "&updated_from=" + flag;
        }

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), messenger, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * 314 loads a post, 315 a wiki page from the v2 or v1 path depending on
     * Utility.isWikiV2Enabled, 316 a site page; another code leaves the bare base URL. The item id
     * is the extra object.
     */
    public static void fetchPostOrWiki(RequestProcessor listener, Context context, int requestCode, String fieldValue) {

        String endpoint = AppConstants.apiBaseUrl;
        switch (requestCode) {
            case 314:
                endpoint = endpoint + "posts/" + fieldValue + ".json";
                break;
            case 315:
                if (Utility.isWikiV2Enabled(context)) {
                    endpoint = endpoint + "v2/wikis/" + fieldValue + ".json";
                } else {
                    endpoint = endpoint + "wikis/" + fieldValue + ".json";
                }
                break;
            case 316:
                endpoint = endpoint + "site_pages/" + fieldValue + ".json";
                break;
        }
        String[] headers = new String[1];
        ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), requestCode, headers, ChatDataManager.engageComm, listener, fieldValue, 1);
        // Only when v2 wikis are off is the tag set, to Boolean false; otherwise the tag is left
        // as the constructor set it.
        if (!Utility.isWikiV2Enabled(context)) {
            request.tag = Utility.isWikiV2Enabled(context);
        }
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * PUT with post and user ids in the query, code 343; the post id is the extra object.
     */
    public static void fetchPostAcknowledgement(RequestProcessor listener, String presetId, String presetCategory) {
        String url = AppConstants.apiBaseUrl + "posts/post_acknowledgement.json?post_id=" + presetId + "&user_id=" + presetCategory;
        String[] headers = new String[1];
        ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 343, headers, ChatDataManager.engageComm, listener, presetId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Returns the URL fetchPostOrWiki builds for codes 314, 315 and 316, with the same v2 wiki
     * switch; any other code returns the bare base URL.
     */
    private static String buildPostOrWikiUrl(int requestType, String requestId, Context context) {
        String ref = AppConstants.apiBaseUrl;
        switch (requestType) {
            case 314:
                ref = ref + "posts/" + requestId + ".json";
                break;
            case 315:
                if (Utility.isWikiV2Enabled(context)) {
                    ref = ref + "v2/wikis/" + requestId + ".json";
                } else {
                    ref = ref + "wikis/" + requestId + ".json";
                }
                break;
            case 316:
                ref = ref + "site_pages/" + requestId + ".json";
                break;
        }
        return ref;
    }

    /**
     * Sends only with network. s "0" searches all files, up to 50; any other s searches inside
     * folder s, newest first. The tag flags the share flow and keeps the search text and folder
     * id; code 325.
     */
    private static void searchFiles(RequestProcessor listener, String target, Context context, String s, boolean num) {
        if (Utility.isNetworkAvailable(context)) {
            String endpoint;
            if (s.equalsIgnoreCase("0")) {
                endpoint = AppConstants.apiBaseUrl + "files.json?search=" + target + "&limit=50";
            } else {
                endpoint = AppConstants.apiBaseUrl + "folders/" + s + "/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc&search=" + target;
            }
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("isShareFlow", num);
            tag.put("searchString", target);
            tag.put("searchDocID", s);

            ApiRequest request = new ApiRequest("GET", endpoint, Utility.getRequestHeaders(), 325, new String[1], ChatDataManager.engageComm, listener, tag);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Like searchFiles under code 379, but the all-files search also sends the page number; a
     * folder search has no page.
     */
    private static void searchFilesPaged(RequestProcessor listener, String target, Context context, String s, boolean num, int page) {
        if (Utility.isNetworkAvailable(context)) {
            String url;
            if (!s.equalsIgnoreCase("0"))
                url = AppConstants.apiBaseUrl + "folders/" + s + "/files.json?include_folders=1&list_view=1&order_by=updated_at&order=desc&search=" + target;
            else
                url = AppConstants.apiBaseUrl + "files.json?search=" + target + "&limit=50&page=" + page;
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("isShareFlow", num);
            tag.put("searchString", target);
            tag.put("searchDocID", s);
            ApiRequest request = new ApiRequest("GET", url, Utility.getRequestHeaders(), 379, new String[1], ChatDataManager.engageComm, listener, tag);

            RequestManager.getInstance().addToSecondaryQueue(request);

        }

    }


    /**
     * Clears only ChatDataManager.contactsVector, not the letter index fetchLikes also clears. A
     * null id sends nothing; code 320.
     */
    public static void fetchCommentDislikes(RequestProcessor listener, String entityId, Object callingObj) {
        ChatDataManager.contactsVector.clear();
        String callbackParams = "";
        if (entityId != null) {
            callbackParams = AppConstants.apiBaseUrl + "comments/" + entityId + "/dislikes.json";
        }
        if (callbackParams.trim().length() != 0) {
            ApiRequest request = new ApiRequest("GET", callbackParams, Utility.getRequestHeaders(), 320, new String[0], ChatDataManager.engageComm, listener, callingObj);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * A GET to the comment's dislike path under code 319; a null id sends nothing.
     */
    public static void dislikeComment(RequestProcessor listener, String fieldName, Object callingObj) {

        String url = "";
        if (fieldName != null) {
            url = AppConstants.apiBaseUrl + "comments/" + fieldName + "/dislike.json";
        }

        if (url.trim().length() != 0) {
            ApiRequest request = new ApiRequest("GET", url, Utility.getRequestHeaders(), 319, new String[0], ChatDataManager.engageComm, listener, callingObj);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Code 321 accepts the answer and any other code undoes it; the code is passed through
     * unchanged. A null id sends nothing.
     */
    public static void fetchAcceptedAnswer(RequestProcessor listener, int requestCode, String fieldName, Object callingObj) {

        String url = "";
        if (fieldName != null) {
            url = requestCode == 321 ? AppConstants.apiBaseUrl + "comments/" + fieldName + "/accept_ans.json" : AppConstants.apiBaseUrl + "comments/" + fieldName + "/undo_accepted_ans.json";

        }

        if (url.trim().length() != 0) {
            ApiRequest request = new ApiRequest("GET", url, Utility.getRequestHeaders(), requestCode, new String[0], ChatDataManager.engageComm, listener, callingObj);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    public static void logout(final Context context) {
        Log.e("RequestUtility", "listener is:: " + null + ":: Context is " + context);
        // No listener is attached; the default comm callback gets the answer to code 10.
        String baseURL = AppConstants.apiBaseUrl + "logout.json";
        String deviceType = "android";

        // params: a fixed client name, device id, push registration id, "android", OS version.
        final String[] parameters = new String[]{"MangoMobile", Utility.getDeviceId(context), Utility.getPushRegistrationId(context), deviceType, Utility.getOsVersion()};

        final ApiRequest loginRequest = new ApiRequest("POST", baseURL, Utility.getRequestHeaders(), 10, parameters, ChatDataManager.engageComm, null);
        RequestManager.getInstance().addToSecondaryQueue(loginRequest);
    }

    private static void postCommentReply(String subject, String notifyAll, Message2 value, Message2 ws, RequestProcessor listener) {

        // params: "[]" in slot 0, the reply text, the parent comment id, and the first recipient
        // or empty. Code 323; the tag also keeps the parent comment ws.
        String[] params = new String[]{"[]", subject, value.parentId, value.recipientIds.isEmpty() ? "" : value.recipientIds.get(0)};

        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + notifyAll + AppConstants.commentsSuffix;
        ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 323, params, ChatDataManager.engageComm, listener, null, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("feedId", notifyAll);
        tag.put("myMsg", subject);
        tag.put("dummyComment", value);
        tag.put("parentComment", ws);

        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Code 333 closes the poll and any other code reopens it, the code being passed through. The
     * feed's pollInfo, or empty when the feed or its info is missing, is the only param; the feed
     * id is the extra object.
     */
    public static void resolvePollStatus(String feedId, int response, RequestProcessor listener) {

        FeedManager.getInstance();
        MessageItem feed = FeedManager.getFeed(feedId);

        String[] eArgs = new String[]{(feed != null && feed.pollInfo != null) ? feed.pollInfo : ""};
        String baseString = AppConstants.apiBaseUrl + AppConstants.feedsPath + "poll/" + feedId + ((response == 333) ? "/close" : "/reopen") + ".json";
        ApiRequest eArgs_ = new ApiRequest(1, "GET", baseString, Utility.getRequestHeaders(), response, eArgs, ChatDataManager.engageComm, listener, feedId, 1);
        RequestManager.getInstance().addToSecondaryQueue(eArgs_);

    }

    /**
     * Resends an invite under code 336; params: colleague id, eArgs.
     */
    private static void resendInvite(RequestProcessor listener, String eArgs, Colleague origin, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "users/resend_invite.json";
        String[] headers = new String[]{origin.entityId, eArgs};

        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 336, headers, callback, listener, origin, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Sends only for TAG_TYPE_A or TAG_TYPE_B. With team ids, slot 1 holds them and slot 2 is
     * "project"; without, slot 2 is "status". params[3] holds eArgs as passed, and the "DEFAULT"
     * substitute for null or "null" goes only into the tag. Code 331 to AppConstants.pollPostPath.
     */
    public static void createGroupWithOptions(String sb, ArrayList<String> originId, String eArgs, String myMsg, String target, String message, String status, String iArgs, String allowComment,
                                              int ideaCampId, String tempFeedId, RequestProcessor listener, String instanceId) {

        String visibility = eArgs;
        String[] params = new String[]{sb, "", "", eArgs, myMsg, target, message, status, iArgs, allowComment, instanceId};
        if (eArgs == null || eArgs.equals("null")) {
            visibility = "DEFAULT";
        }

        HashMap<String, Object> tag = new HashMap<>();
        if (ideaCampId == StringIds.TAG_TYPE_A || ideaCampId == StringIds.TAG_TYPE_B) {
            if (originId == null || originId.isEmpty()) {
                params[2] = "status";
            } else {
                params[1] = TextUtils.join(",", originId);
                params[2] = "project";
                tag.put("visibility", (Object) visibility);
                tag.put("ProjectID", (Object) TextUtils.join(",", originId));
            }

            String sb1 = AppConstants.apiBaseUrl + AppConstants.pollPostPath;
            ApiRequest request = new ApiRequest(1, "POST", sb1, Utility.getRequestHeaders(), 331, params, ChatDataManager.engageComm, listener, null, 1);
            tag.put("tagValue", ideaCampId);
            tag.put("myMsg", sb);
            tag.put("tempFeedId", tempFeedId);
            request.tag = tag;
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    private static void updatePoll(MessageItem feed, String request, String flag, String eventData, String myMsg, String prevAllowComment, String projectId, RequestProcessor listener, String ideaCampId) {

        // params: flag, request, eventData, ideaCampId. PUT to the poll under code 332, with the
        // tag map as the extra object.
        String[] eArgs = new String[]{flag, request, eventData, ideaCampId};
        final String sb1 = AppConstants.apiBaseUrl + AppConstants.feedsPath + "poll/" + feed.itemId + ".json";
        final MessageItem finalResult = feed;
        HashMap<String, Object> tag = new HashMap<String, Object>();
        tag.put("feed", (Object) finalResult);
        tag.put("prevMessage", (Object) myMsg);
        tag.put("prevTime", (Object) prevAllowComment);
        tag.put("prevAllowComment", (Object) projectId);
        final ApiRequest request2 = new ApiRequest(1, "PUT", sb1, Utility.getRequestHeaders(), 332, eArgs, ChatDataManager.engageComm, listener, tag, 1);

        RequestManager.getInstance().addToSecondaryQueue(request2);

    }


    /**
     * messenger picks the filter and list: 337 or 338 filter P from listFeeds, 462 or 464 filter D
     * from favoriteFeeds, 463 or 465 filter R from archivedFeeds. Any other code uses filter P
     * with no paging. Nothing is sent without Engage.serviceUrl.
     */
    public static void fetchDirectMessagesByFilter(RequestProcessor listener, int messenger) {
        if (Engage.serviceUrl != null) {
            String sb = AppConstants.apiBaseUrl;

            int offset = 0;
            if (messenger == 337 || messenger == 338) {
                sb = sb + "feeds/direct_messages.json?all_comments=N&filter=P";
                offset = FeedManager.listFeeds.size();

                String upd = "";
                // The first code of each pair pages on from the list size when it is above 1; the
                // second (338, 464, 465) always reloads from the start. 462 with 30 favorites adds
                // &updated_from=<parentId of the 30th>&offset=30.
                if (offset != 0 && messenger != 338 && offset > 1) {
                    upd = FeedManager.listFeeds.get(offset - 1).parentId;
                    sb = sb + "&updated_from=" + upd;
                    sb = sb + "&offset=" + offset;
                }
            } else if (messenger == 462 || messenger == 464) {
                sb = sb + "feeds/direct_messages.json?all_comments=N&filter=D";
                offset = FeedManager.favoriteFeeds.size();

                String upd = "";
                if (offset != 0 && messenger != 464 && offset > 1) {
                    upd = FeedManager.favoriteFeeds.get(offset - 1).parentId;
                    sb = sb + "&updated_from=" + upd;
                    sb = sb + "&offset=" + offset;
                }
            } else if (messenger == 463 || messenger == 465) {
                sb = sb + "feeds/direct_messages.json?all_comments=N&filter=R";
                offset = FeedManager.archivedFeeds.size();

                String upd = "";
                if (offset != 0 && messenger != 465 && offset > 1) {
                    upd = FeedManager.archivedFeeds.get(offset - 1).parentId;
                    sb = sb + "&updated_from=" + upd;
                    sb = sb + "&offset=" + offset;
                }
            } else {
                sb = sb + "feeds/direct_messages.json?all_comments=N&filter=P";
                offset = FeedManager.listFeeds.size();

            }

            // params[1] holds the list size even when no offset went into the URL.
            String[] headers = new String[]{Engage.accessToken, offset + "", "20", "2", "", "Y"};
            ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), messenger, headers, ChatDataManager.engageComm, listener, null, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * The user name and new value are Base64-encoded with NO_WRAP; code 288, with the value as the
     * extra object.
     */
    private static void changePasswordDirect(final RequestProcessor listener, String userName, String value) {

        String sb = AppConstants.apiBaseUrl + "users/change_password.json";

        String encodedValue = Base64.encodeToString(value.getBytes(), 2);

        userName = Base64.encodeToString(userName.getBytes(), 2);

        final String[] params = new String[]{EngageApp.loadAppType() == 6 ? "OfficeChat" : "MangoMobile", userName, encodedValue};

        final ApiRequest request = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), 288, params, Utility.getDefaultCallback(), listener, value, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Builds exactly the request forgotPassword builds, including the blank-domain check.
     */
    private static void forgotPasswordFlow(final RequestProcessor listener, String userName, String domain) {
        if (domain != null && domain.trim().length() > 0) {
            String sb = "https://" + domain + "/api/forgot_password.json";

            String[] params = new String[]{userName};
            final ApiRequest request = new ApiRequest(1, "POST", sb, null, 252, params, ChatDataManager.engageComm, listener, userName, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Sends only for TAG_TYPE_A, TAG_TYPE_B or TAG_TYPE_C. A project puts its id in params[3] and
     * its visibility, "DEFAULT" for null or "null", in the tag. Code 340 to
     * AppConstants.conversationFeedPath.
     */
    public static void postConversationFeed(String message, String myMsg, int tagValue, Folder project, String visibility, String tempFeedId,
                                            String category, String detail, String option, String schedule, String audience, String attachments,
                                            String extras, RequestProcessor listener) {
        String visibilityValue = visibility;
        String[] params = new String[]{message, category, myMsg, "", detail, option, schedule, audience, attachments, extras};
        if (visibility == null || visibility.equals("null")) {
            visibilityValue = "DEFAULT";
        }

        HashMap<String, Object> tag = new HashMap<>();
        if (tagValue == StringIds.TAG_TYPE_C || tagValue == StringIds.TAG_TYPE_B || tagValue == StringIds.TAG_TYPE_A) {
            if (project != null) {
                params[3] = project.entityId;
                tag.put("visibility", visibilityValue);
                tag.put("ProjectID", project.entityId);
            }
            String sb = AppConstants.apiBaseUrl + AppConstants.conversationFeedPath;
            ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 340, params, ChatDataManager.engageComm, listener, null, 1);
            tag.put("tagValue", tagValue);
            tag.put("myMsg", myMsg);
            tag.put("tempFeedId", tempFeedId);
            request.tag = tag;
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * A non-zero parentType is used as the offset, with conversationId as updated_from; code 341,
     * with parentType as the extra object.
     */
    public static void fetchFeedsByIdSince(RequestProcessor listener, int parentType, String conversationId) {

        String sb = AppConstants.apiBaseUrl + "feeds.json?all_comments=N";
        if (parentType != 0) {
            sb = sb + "&offset=" + parentType + "&updated_from=" + conversationId;
        }

        ApiRequest eArgs_ = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 341, new String[0], ChatDataManager.engageComm, listener, parentType, 1);
        RequestManager.getInstance().addToSecondaryQueue(eArgs_);

    }

    /**
     * Takes a reaction back locally: the feed's flag is cleared and its counter lowered, while the
     * matching Conversation's counter stops at zero. "ALL" sends no ?type= and changes nothing
     * locally. Code 342.
     */
    public static void unlikeFeed(MessageItem feed, RequestProcessor listener, String type) {
        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + feed.itemId + AppConstants.unlikeSuffix;
        if (!type.equals("ALL")) {
            sb = sb + "?type=" + type;
        }
        ChatDataManager.getInstance();
        Conversation _post = ChatDataManager.findFeedById(feed.itemId);
        ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 342, new String[0], ChatDataManager.engageComm, listener, null, 1);
        if (type.equals("Like")) {
            feed.hasLiked = false;
            feed.likeCount--;
            if (_post != null) {
                _post.hasLiked = false;
                if (_post.likeCount != 0) {
                    _post.likeCount--;
                }
            }
        } else if (type.equals("SuperLike")) {
            feed.hasSuperLiked = false;
            feed.superLikeCount--;
            if (_post != null) {
                _post.hasSuperLiked = false;
                if (_post.superLikeCount != 0) {
                    _post.superLikeCount--;
                }
            }
        } else if (type.equals("Haha")) {
            feed.hasHaha = false;
            feed.hahaCount--;
            if (_post != null) {
                _post.hasHaha = false;
                if (_post.hahaCount != 0) {
                    _post.hahaCount--;
                }
            }
        } else if (type.equals("Yay")) {
            feed.hasYay = false;
            feed.yayCount--;
            if (_post != null) {
                _post.hasYay = false;
                if (_post.yayCount != 0) {
                    _post.yayCount--;
                }
            }
        } else if (type.equals("Wow")) {
            feed.hasWow = false;
            feed.wowCount--;
            if (_post != null) {
                _post.hasWow = false;
                if (_post.wowCount != 0) {
                    _post.wowCount--;
                }
            }
        } else if (type.equals("Sad")) {
            feed.hasSad = false;
            feed.sadReactions--;
            if (_post != null) {
                _post.hasSad = false;
                if (_post.sadCount != 0) {
                    _post.sadCount--;
                }
            }
        }
        // The tag carries the feed and the reaction type with the request.
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("feed", feed);
        tag.put("type", type);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    private static void fetchCompletedTodosForProject(final RequestProcessor listener, String projectId) {
        String sb = AppConstants.apiBaseUrl + "projects/" + projectId + AppConstants.projectJsonSuffix;

        final ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 344, new String[0], ChatDataManager.engageComm, listener, projectId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * parentType 1 uses the projects path, 3 departments, anything else groups. First page only,
     * code 56.
     */
    public static void fetchGroupWallPlain(String conversationId, int parentType, RequestProcessor listener) {

        final String[] headers = new String[]{Engage.accessToken, "0", "20", "2", conversationId};

        String sb = AppConstants.apiBaseUrl + "groups/" + conversationId + "/wall.json?all_comments=N";
        if (parentType == 1) {
            sb = AppConstants.apiBaseUrl + "projects/" + conversationId + "/wall.json?all_comments=N";
        } else if (parentType == 3) {
            sb = AppConstants.apiBaseUrl + "departments/" + conversationId + "/wall.json?all_comments=N";
        }

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 56, headers, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * The same path choice, restricted to P status; a non-zero offset adds offset and
     * updated_from=response. Code 400, with the offset as tag.
     */
    public static void fetchGroupWall(String eArgs, int parentType, RequestProcessor listener, int offset, String response) {

        final String[] headers = new String[]{Engage.accessToken, "0", "20", "2", eArgs};

        String sb = AppConstants.apiBaseUrl + "groups/" + eArgs + "/wall.json?all_comments=N";
        if (parentType == 1) {
            sb = AppConstants.apiBaseUrl + "projects/" + eArgs + "/wall.json?all_comments=N";
        } else if (parentType == 3) {
            sb = AppConstants.apiBaseUrl + "departments/" + eArgs + "/wall.json?all_comments=N";
        }

        sb = sb + "&feed_status_type=P";
        if (offset != 0) {
            sb = sb + "&offset=" + offset + "&updated_from=" + response;
        }

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 400, headers, ChatDataManager.engageComm, listener, null, 1);
        request.tag = offset;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The S-status counterpart of fetchGroupWall, under code 401.
     */
    public static void fetchGroupWallNegative(String eArgs, int parentType, RequestProcessor listener, int offset, String response) {

        final String[] headers = new String[]{Engage.accessToken, "0", "20", "2", eArgs};

        String sb = AppConstants.apiBaseUrl + "groups/" + eArgs + "/wall.json?all_comments=N";
        if (parentType == 1) {
            sb = AppConstants.apiBaseUrl + "projects/" + eArgs + "/wall.json?all_comments=N";
        } else if (parentType == 3) {
            sb = AppConstants.apiBaseUrl + "departments/" + eArgs + "/wall.json?all_comments=N";
        }

        sb = sb + "&feed_status_type=S";
        if (offset != 0) {
            sb = sb + "&offset=" + offset + "&updated_from=" + response;
        }

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 401, headers, ChatDataManager.engageComm, listener, null, 1);
        request.tag = offset;
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Mentions on a team wall with the same path choice and paging, no status filter; code 402.
     */
    public static void fetchGroupMentions(String eArgs, int parentType, RequestProcessor listener, int offset, String response) {

        final String[] headers = new String[]{Engage.accessToken, "0", "20", "2", eArgs};

        String sb = AppConstants.apiBaseUrl + "groups/" + eArgs + "/wall/mentions.json?all_comments=N";
        if (parentType == 1) {
            sb = AppConstants.apiBaseUrl + "projects/" + eArgs + "/wall/mentions.json?all_comments=N";
        } else if (parentType == 3) {
            sb = AppConstants.apiBaseUrl + "departments/" + eArgs + "/wall/mentions.json?all_comments=N";
        }

        if (offset != 0) {
            sb = sb + "&offset=" + offset + "&updated_from=" + response;
        }

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 402, headers, ChatDataManager.engageComm, listener, null, 1);
        request.tag = offset;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * PUT to lifecycleBaseUrl + target under code 106. params: target, the action s, value; the
     * tag keeps the bucket and action.
     */
    private static void updateLifecycle(String s, String target, String value, String target2, RequestProcessor listener) {

        String sb;

        final String[] headers = new String[]{target, s, value};

        HashMap tag = new HashMap<>();
        tag.put("bucket", target2);
        tag.put("action", s);

        sb = AppConstants.lifecycleBaseUrl + target + "/lifecycle.json";

        final ApiRequest request = new ApiRequest("PUT", sb, Utility.getRequestHeaders(), 106, headers, ChatDataManager.engageComm, listener, tag);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    private static void fetchCompletedTodosAll(final RequestProcessor listener) {
        String sb = AppConstants.apiBaseUrl + AppConstants.projectJsonSuffix;

        final ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 345, new String[0], ChatDataManager.engageComm, listener, "", 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Important dates under code 346; nothing is sent without Engage.serviceUrl.
     */
    public static void fetchImportantDates(RequestProcessor listener) {

        if (Engage.serviceUrl != null) {
            String eArgs = AppConstants.apiBaseUrl + "users/notifications/get_important_dates.json";

            ApiRequest request = new ApiRequest(1, "GET", eArgs, Utility.getRequestHeaders(), 346, new String[1], ChatDataManager.engageComm, listener, null, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    public static void createTask(Task task, RequestProcessor listener, String instanceId) {

        // The request is built first so that request.id can be the first field of params below;
        // params starts as a one-slot placeholder.
        final ApiRequest request = new ApiRequest("POST", AppConstants.tasksUrl, Utility.getRequestHeaders(), 103, new String[1], ChatDataManager.engageComm, listener, task);

        ArrayList<String> ids;
        ids = new ArrayList<>();
        String projectId;
        // Member ids are collected only when the task has members and ColleagueCache.allColleagues
        // is loaded. Null colleagues and null or empty ids are skipped.
        if (task.memberList != null && task.memberList.size() > 0) {
            ColleagueCache.getInstance();
            if (ColleagueCache.allColleagues != null) {

                for (Enumeration e = task.memberList.elements(); e.hasMoreElements(); ) {
                    Colleague colleague = (Colleague) e.nextElement();
                    if (colleague != null) {
                        projectId = colleague.entityId;
                        if (projectId != null) {
                            if (!projectId.isEmpty()) {
                                ids.add(projectId);
                            }
                        }
                    }
                }
            }
        }

        // The collected ids are joined with colons; an empty list yields whatever joinWithColon
        // returns for no ids.
        projectId = UiUtils.joinWithColon(ids);
        // The fields in the order of the update request (104). An estimate or time spent of -1 is
        // sent as an empty field, the due type as its word.
        request.params = new String[]{request.id + "", task.title, task.description, task.estimate == -1 ? "" : task.estimate + "", task.reviewerPermission,
                task.timeSpent == -1 ? "" : task.timeSpent + "", task.responsiblePermission, task.assignedTo, task.dueType == 5 ? "ondate" : "unspecified", task.dueDate, task.taskType, task.privacy,
                projectId, task.projectId, task.channelId, task.parentId, task.milestoneId, instanceId};

        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Marks the attachment liked and raises its count before the server answers. params: the
     * attachment id and "Attachment"; code 347.
     */
    private static void likeAttachment(final Attachment attachment, RequestProcessor listener) {
        String sb = AppConstants.apiBaseUrl + "likes.json";
        final ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 347, new String[]{attachment.entityId, "Attachment"}, ChatDataManager.engageComm, listener, attachment, 1);
        attachment.selected = true;
        ++attachment.count;
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Likes of one attachment under code 348; the attachment id is the extra object.
     */
    private static void fetchAttachmentLikes(String fetchAllSections, RequestProcessor listener) {
        String sb = AppConstants.apiBaseUrl + "likes.json?likeable_type=Attachment&likeable_id=" + fetchAllSections;

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 348, new String[1], ChatDataManager.engageComm, listener, fetchAllSections, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * An attachment's feed under code 349, with the attachment as the extra object.
     */
    private static void fetchAttachmentFeed(Attachment attachment, final RequestProcessor listener) {
        String sb = AppConstants.apiBaseUrl + "files/" + attachment.entityId + "/feed.json";
        final ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 349, new String[0], ChatDataManager.engageComm, listener, attachment, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Below 1000 cached teams of the sub type, page 1 is asked with limit 1000. From 1000 on the
     * limit is 200 and page = count / 200 + 1, one more when the count is not a multiple of 200.
     * 1000 teams gives page 6 and 1200 gives page 7.
     */
    public static void fetchTeamsAllPaged(RequestProcessor listener, String eArgs) {
        int itemLimit = 200;
        int defaultLimit = 1000;
        ConversationCache2.getInstance();

        int featureCount = ConversationCache2.getCount(eArgs);
        int page = 1;

        if (featureCount >= defaultLimit) {
            page = (featureCount / itemLimit) + 1;
            if (featureCount % itemLimit != 0) {
                page++;
            }
        }

        if (page == 1) itemLimit = defaultLimit;

        ChatDataManager.teamsFetchState = 1;

        String sb = AppConstants.apiBaseUrl + "teams/get_all_teams.json?conv_sub_type=" + eArgs + "&limit=" + itemLimit + "&page=" + page + "&order=alphabetical";

        final String[] params = {Engage.accessToken, 20 + "", "2", "teams"};

        // Code 24 with the sub type as the extra object; teamsFetchState was set to 1 just before.
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 24, params, ChatDataManager.engageComm, listener, eArgs, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * The page comes from the pinned list count: count / 1000 + 1, plus one when the count is not
     * a multiple of 1000. A count of 0 gives page 1 and a count of 1000 gives page 2. Code 428;
     * teamsFetchState is set to 1.
     */
    public static void fetchTeamsPinned(RequestProcessor listener, String eArgs) {
        int itemLimit = 1000;
        ConversationCache2.getInstance();
        int page = ConversationCache2.getListCount(eArgs) / itemLimit + 1;
        ConversationCache2.getInstance();
        if (ConversationCache2.getListCount(eArgs) % itemLimit != 0) page++;

        ChatDataManager.teamsFetchState = 1;

        String sb = AppConstants.apiBaseUrl + "teams/get_all_teams.json?conv_sub_type=" + eArgs + "&limit=" + itemLimit + "&page=" + page + "&all_pinned=true";

        final String[] params = {Engage.accessToken, 20 + "", "2", "teams"};

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 428, params, ChatDataManager.engageComm, listener, eArgs, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Reloads the pinned teams in one page: the limit is the cached count, or 1000 when it is 0.
     * Code 429; teamsFetchState is not touched.
     */
    private static void fetchTeamsPinnedDefault(final RequestProcessor listener, String eArgs) {
        int itemLimit = 1000;

        ConversationCache2.getInstance();
        int limit = ConversationCache2.getCount(eArgs);

        String sb;

        if (limit == 0) {
            limit = itemLimit;
        }

        sb = AppConstants.apiBaseUrl + "teams/get_all_teams.json?conv_sub_type=" + eArgs + "&limit=" + limit + "&page=1&all_pinned=true";

        String[] env = new String[]{Engage.accessToken, 20 + "", "2", "teams"};

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 429, env, ChatDataManager.engageComm, listener, eArgs, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Reloads every team of the sub type alphabetically in one page, sized as in
     * fetchTeamsPinnedDefault; code 53.
     */
    private static void fetchTeamsAlphabetical(RequestProcessor listener, String eArgs) {
        int itemLimit = 1000;

        ConversationCache2.getInstance();
        int featureCount = ConversationCache2.getCount(eArgs);

        String sb;

        if (featureCount == 0)
            featureCount = itemLimit;

        sb = AppConstants.apiBaseUrl + "teams/get_all_teams.json?conv_sub_type=" + eArgs + "&limit=" + featureCount + "&page=1&order=alphabetical";

        final String[] headers = new String[]{Engage.accessToken, 20 + "", "2", "teams"};

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 53, headers, ChatDataManager.engageComm, listener, eArgs, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * The viewer URL of a document under code 350, with the entry as the extra object.
     */
    public static void fetchBoxViewUrl(DocumentItem entry, RequestProcessor listener) {
        String sb = AppConstants.apiBaseUrl + "files/" + entry.entityId + "/get_box_view_url.json";
        final ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 350, new String[0], ChatDataManager.engageComm, listener, entry, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * File details under code 124; params: token, file id, feedback.
     */
    private static void fetchFileDetails(String value, String feedback, final RequestProcessor listener) {

        String eArgs = AppConstants.apiBaseUrl + "files/" + value + ".json";
        String[] parameters = new String[]{Engage.accessToken, value, feedback};

        ApiRequest request = new ApiRequest(1, "GET", eArgs, Utility.getRequestHeaders(), 124, parameters, ChatDataManager.engageComm, listener, value, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Takes a comment reaction back locally: each type clears the flag and lowers the counter that
     * reactToComment raises (Like: isLocalChanged and lineCount; SuperLike: isFlagged and depth;
     * Haha: isHidden and hahaCount; and so on). "ALL" changes nothing locally. Code 351 to the
     * unlike suffix.
     */
    public static void voteComment(Message2 comment, RequestProcessor listener, String organizerName) {
        String endpoint = AppConstants.apiBaseUrl + AppConstants.commentsPath + comment.entityId + AppConstants.unlikeSuffix;
        if (!organizerName.equals("ALL")) {
            endpoint = endpoint + "?type=" + organizerName;
        }
        ApiRequest request = new ApiRequest(1, "POST", endpoint, Utility.getRequestHeaders(), 351, new String[0], ChatDataManager.engageComm, listener, null, 1);
        if (organizerName.equals("Like")) {
            comment.isLocalChanged = false;
            --comment.lineCount;
        } else if (organizerName.equals("SuperLike")) {
            comment.isFlagged = false;
            --comment.depth;
        } else if (organizerName.equals("Haha")) {
            comment.isHidden = false;
            --comment.hahaCount;
        } else if (organizerName.equals("Yay")) {
            comment.isPinned = false;
            --comment.yayCount;
        } else if (organizerName.equals("Wow")) {
            comment.isLocked = false;
            --comment.wowCount;
        } else if (organizerName.equals("Sad")) {
            comment.isEdited = false;
            --comment.sadCount;
        }
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("comment", (Object) comment);
        tag.put("type", (Object) organizerName);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Raises the comment's reaction flag and counter before sending, using the field pairs
     * voteComment lowers; "ALL" counts as Like and sends no type. Code 123.
     */
    public static void reactToComment(Message2 comment, RequestProcessor listener, String type) {
        String endpoint = AppConstants.apiBaseUrl + AppConstants.commentsPath + comment.entityId + AppConstants.likeSuffix;
        if (!type.equals("ALL")) {
            endpoint += "?type=" + type;
        }
        ApiRequest request = new ApiRequest(1, "POST", endpoint, Utility.getRequestHeaders(), 123, new String[0], ChatDataManager.engageComm, listener, null, 1);
        if (type.equals("Like")) {
            comment.isLocalChanged = true;
            ++comment.lineCount;
        } else if (type.equals("SuperLike")) {
            comment.isFlagged = true;
            ++comment.depth;
        } else if (type.equals("Haha")) {
            comment.isHidden = true;
            ++comment.hahaCount;
        } else if (type.equals("Yay")) {
            comment.isPinned = true;
            ++comment.yayCount;
        } else if (type.equals("Wow")) {
            comment.isLocked = true;
            ++comment.wowCount;
        } else if (type.equals("Sad")) {
            comment.isEdited = true;
            ++comment.sadCount;
        } else if (type.equals("ALL")) {
            comment.isLocalChanged = true;
            ++comment.lineCount;
        }
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("comment", (Object) comment);
        tag.put("type", (Object) type);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * POST of file metadata under code 352; params: request, status, allowComment, notify, then an
     * empty slot.
     */
    public static void assignFileMetadata(String request, String status, String allowComment, String notify, RequestProcessor listener) {

        String sb = AppConstants.apiBaseUrl + "files/assign_file_metadata.json";

        String[] params = new String[]{request, status, allowComment, notify, ""};

        ApiRequest request2 = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 352, params, ChatDataManager.engageComm, listener, request, 1);
        RequestManager.getInstance().addToSecondaryQueue(request2);

    }

    public static void uploadFileMetadata(String request, String status, ArrayList<String> allowComment,
                                          ArrayList<String> notify) {

        Log.e("", "sendUploadFilesRequest() folderId: " + request + ", attachmentIds: " + status + ", description: " + allowComment);

        String endpoint = AppConstants.apiBaseUrl + "files/assign_file_metadata.json?multiple_dimention=1";

        String description = "";
        String tags = "";

        // status is a comma-separated list of attachment ids, and its count drives both loops.
        // Whichever list is used must therefore have at least that many entries.
        Vector list = Utility.splitBy(status, ",");

        // Descriptions take precedence: when allowComment has entries only they are built and tags
        // stays empty. Ids "7,8" with descriptions "a" and "b" give
        // [{"7":{"tag":"","description":"a"}},{"8":{"tag":"","description":"b"}}].
        if (!allowComment.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            int size = list.size();
            for (int i = 0; i < size; i++) {
                sb.append("{");
                sb.append("\"" + (String) list.get(i) + "\"");
                sb.append(":{\"tag\":\"\",\"description\":");

                sb.append("\"" + Utility.escapeString(allowComment.get(i)) + "\"");

                sb.append("}}");
                if (i != size - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
            description = sb.toString();
        } else if (!notify.isEmpty()) {
            StringBuffer sb = new StringBuffer();
            sb.append("[");
            int size = list.size();
            for (int i = 0; i < size; i++) {
                sb.append("{");
                sb.append("\"" + (String) list.get(i) + "\"");
                sb.append(":");
                sb.append("\"" + Utility.escapeString(notify.get(i)) + "\"");
                sb.append("}");
                if (i != size - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");

            tags = sb.toString();
        }

        final String[] params = new String[]{request, status, description, tags};

        // Sent with no processor; the folder id is the extra object, under code 352.
        ApiRequest request2 = new ApiRequest(1, "POST", endpoint, Utility.getRequestHeaders(), 352, params, ChatDataManager.engageComm, null, request, 1);

        RequestManager.getInstance().addToSecondaryQueue(request2);

    }

    /**
     * A count below 20 is raised to 20 and page 0 becomes 1. A non-empty conversation id scopes
     * the ideas and switches the code from 357 to 404; markedAs is the extra object.
     */
    public static void fetchIdeas(RequestProcessor listener, int parentType, int count, boolean markedAs, String value) {

        if (count < 20) {
            count = 20;
        }
        int itemLimit = count;
        String url = AppConstants.apiBaseUrl + "ideas/get_ideas.json?limit=" + itemLimit + "&filter=all_ideas";
        String[] paths = new String[0];
        if (parentType == 0) parentType = 1;

        url = url + "&page=" + parentType;
        int messenger = 357;


        if (value != null && !value.isEmpty()) {
            url = url + "&conversation_id=" + value;
            messenger = 404;
        }

        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), messenger, paths, ChatDataManager.engageComm, listener, markedAs, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    public static void fetchIdea(RequestProcessor listener, String iArgs, boolean fArgs) {
        String endpoint = AppConstants.apiBaseUrl + "ideas/" + iArgs + ".json";
        String[] params = new String[0];

        ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), 362, params, ChatDataManager.engageComm, listener, fArgs, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Limit below 20 becomes 20, page 0 becomes 1. A non-empty conversation id scopes the list and
     * switches the code from 363 to 405.
     */
    public static void fetchCampaigns(RequestProcessor listener, int actionType, int itemLimit, boolean param, String conversationId) {
        if (itemLimit < 20) {
            itemLimit = 20;
        }
        String url = AppConstants.apiBaseUrl + "campaigns.json?limit=" + itemLimit;
        String[] paths = new String[0];
        if (actionType == 0) {
            actionType = 1;
        }
        int messenger = 363;

        if (conversationId != null && !conversationId.isEmpty()) {
            url = url + "&conversation_id=" + conversationId;
            messenger = 405;
        }

        url = url + "&page=" + actionType;

        ApiRequest eArgs_ = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), messenger, paths, ChatDataManager.engageComm, listener, param, 1);
        RequestManager.getInstance().addToSecondaryQueue(eArgs_);
    }

    /**
     * The minimal form of fetchCampaigns, under code 406, or 407 with a conversation.
     */
    public static void fetchCampaignsMinimal(RequestProcessor listener, int actionType, int itemLimit, boolean param, String conversationId) {
        if (itemLimit < 20) {
            itemLimit = 20;
        }
        String url = AppConstants.apiBaseUrl + "campaigns.json?filter=minimal&limit=" + itemLimit;
        String[] paths = new String[0];
        if (actionType == 0) {
            actionType = 1;
        }
        int messenger = 406;

        if (conversationId != null && !conversationId.isEmpty()) {
            url = url + "&conversation_id=" + conversationId;
            messenger = 407;
        }

        url = url + "&page=" + actionType;

        ApiRequest eArgs_ = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), messenger, paths, ChatDataManager.engageComm, listener, param, 1);
        RequestManager.getInstance().addToSecondaryQueue(eArgs_);
    }

    /**
     * One campaign under code 364, with fArgs as the extra object.
     */
    public static void fetchCampaign(RequestProcessor listener, String iArgs, boolean fArgs) {
        String endpoint = AppConstants.apiBaseUrl + "campaigns/" + iArgs + ".json";
        String[] params = new String[0];

        ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), 364, params, ChatDataManager.engageComm, listener, fArgs, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Ideas of campaign eArgs. The limit is used as given, page 0 becomes 1; code 365, and the tag
     * keeps the refresh flag and campaign id.
     */
    public static void fetchCampaignIdeas(RequestProcessor listener, int actionType, int itemLimit, boolean param, String eArgs) {

        String endpoint = AppConstants.apiBaseUrl + "campaigns/" + eArgs + "/ideas.json?" + "limit=" + itemLimit;
        if (actionType == 0) {
            actionType = 1;
        }
        endpoint += "&page=" + actionType;

        ApiRequest request = new ApiRequest(1, "GET", endpoint, Utility.getRequestHeaders(), 365, new String[0], ChatDataManager.engageComm, listener, null, 1);

        HashMap<String, Object> tag = new HashMap<>();
        tag.put("isRefresh", param);
        tag.put("ideaCampId", eArgs);

        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Sends only with network; the query is appended as given, with spaces replaced by %20. Code
     * 366, with the query as the extra object.
     */
    private static void searchCampaigns(String target, RequestProcessor listener, Context context, String conversationId) {
        if (Utility.isNetworkAvailable(context)) {
            String actualUrl = AppConstants.apiBaseUrl + "campaigns.json?filter=minimal&query=" + target;
            if (conversationId != null && !conversationId.isEmpty()) {
                actualUrl = actualUrl + "&conversation_id=" + conversationId;
            }

            actualUrl = actualUrl.replaceAll(" ", "%20");

            ApiRequest request = new ApiRequest(1, "GET", actualUrl, Utility.getRequestHeaders(), 366, null, ChatDataManager.engageComm, listener, target, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    public static void fetchFeedSettingsAndSave(Context context, RequestProcessor listener, boolean eArgs, RequestCallback newListener) {

        String[] headers;
        // eArgs false sends only the push registration id, OS version, device id and "false".
        // eArgs true adds every stored notification preference, each defaulting to true, with
        // fixed "false" in slots 8 and 14 and empty slots 15 to 17. Code 132 to
        // AppConstants.feedSettingsUrl.
        if (!eArgs) {
            headers = new String[]{(Utility.getPushRegistrationId(context)), Utility.getOsVersion(), (Utility.getDeviceId(context.getApplicationContext())),
                    (String.valueOf(eArgs))};
        } else {
            SharedPreferences prefs = context.getSharedPreferences(AppConstants.settingsPrefsName, Context.MODE_PRIVATE);
            headers = new String[]{(Utility.getPushRegistrationId(context)), Utility.getOsVersion(), (Utility.getDeviceId(context.getApplicationContext())),
                    (String.valueOf(eArgs)), ("" + prefs.getBoolean("status_updates_val_pref", true)),
                    ("" + prefs.getBoolean("colleague_wall_updates_val_pref", true)), ("" + prefs.getBoolean("send_direct_messages", true)),
                    ("" + prefs.getBoolean("team_wall_updates_val_pref", true)), ("false"), ("" + prefs.getBoolean("task_updates_val_pref", true)),
                    ("" + prefs.getBoolean("app_feeds_val_pref", true)), ("" + prefs.getBoolean("file_updates_val_pref", true)),
                    ("" + prefs.getBoolean("team_chats_val_pref", true)), ("" + prefs.getBoolean("one_o_one_val_pref", true)),
                    ("false"), "", "", "", ("" + prefs.getBoolean("primary_updates_val_pref", true)),
                    ("" + prefs.getBoolean("secondary_updates_val_pref", true)), ("" + prefs.getBoolean("mention_updates_val_pref", true))};
        }

        ApiRequest request = new ApiRequest(1, "POST", AppConstants.feedSettingsUrl,
                Utility.getRequestHeaders(), 132, headers, newListener, listener, null, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Creates a folder under code 372; params: target, value.
     */
    public static void createFolder(RequestProcessor listener, String target, String value) {
        String url = AppConstants.apiBaseUrl + "folders.json";
        String[] parameters = new String[]{target, value};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 372, parameters, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * flag true deletes a folder, false a file, under code 368; the id fills params[0].
     */
    private static void deleteFileOrFolder(RequestProcessor listener, String target, boolean flag) {
        StringBuilder baseUrl = new StringBuilder().append(AppConstants.apiBaseUrl);
        if (flag) {
            baseUrl.append("folders/");
        } else {
            baseUrl.append("files/");
        }
        String url = baseUrl.append(target).append(".json").toString();
        String[] parameters = new String[]{target};
        ApiRequest request = new ApiRequest(1, "DELETE", url, Utility.getRequestHeaders(), 368, parameters, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Renames folder value to s2 under code 376.
     */
    public static void renameFolder(RequestProcessor listener, String value, String s2) {
        String url = AppConstants.apiBaseUrl + "folders/" + value + ".json";
        String[] parameters = new String[]{s2};
        ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 376, parameters, ChatDataManager.engageComm, listener, value, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Renames file target to value under code 371.
     */
    public static void renameFile(RequestProcessor listener, String target, String value) {

        String baseString = AppConstants.apiBaseUrl + "files/" + target + ".json";
        String[] headers = new String[]{value};
        ApiRequest request = new ApiRequest(1, "PUT", baseString, Utility.getRequestHeaders(), 371, headers, ChatDataManager.engageComm, listener, target, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Moves files under code 369: the ids joined by Utility.joinIds and the target folder. The tag
     * keeps the id list and the source folder.
     */
    private static void moveFiles(RequestProcessor listener, ArrayList<String> originId, String target2, String colleagueId) {
        String sb = AppConstants.apiBaseUrl + "files/move.json";
        String[] headers = new String[]{Utility.joinIds(originId), target2};
        ApiRequest request = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), 369, headers, ChatDataManager.engageComm, listener, null, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("ids", originId);
        tag.put("fromId", colleagueId);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * The folder form of moveFiles, under code 373.
     */
    private static void moveFolders(RequestProcessor listener, ArrayList<String> originId, String target2, String fromId) {
        String sb = AppConstants.apiBaseUrl + "folders/move.json";
        String[] headers = new String[]{Utility.joinIds(originId), target2};
        ApiRequest request = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), 373, headers, ChatDataManager.engageComm, listener, null, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("ids", originId);
        tag.put("fromId", fromId);
        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Pages of 20 file comments, with the page number in the URL and params[0]; code 370. Sends
     * only with network.
     */
    public static void fetchFileComments(RequestProcessor listener, String fieldName, Context iArgs2, int parentType) {
        if (Utility.isNetworkAvailable(iArgs2)) {
            String[] headers = new String[]{String.valueOf(parentType)};
            String url = AppConstants.apiBaseUrl + "files/" + fieldName + "/comments.json?limit=20&page=" + parentType;
            ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 370, headers, ChatDataManager.engageComm, listener, fieldName, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    public static void postFileComment(RequestProcessor listener, String fieldName, String fields, String fieldName1, Message2 value, Message2 ws, Context context) {
        if (Utility.isNetworkAvailable(context)) {
            String url = AppConstants.apiBaseUrl + "files/" + fieldName + "/comments.json";
            int responseSize = 33;
            String reply = "";
            // A non-empty reply id switches the code from 33 to 323 and goes into params[2];
            // otherwise that slot is empty.
            if (fieldName1 != null && !fieldName1.isEmpty()) {
                responseSize = 323;
                reply = fieldName1;
            }
            // params[0] is a fixed one-item JSON array of an empty string; the last slot holds the
            // first recipient or empty.
            String[] headers = new String[]{"[\"\"]", fields, reply, value.recipientIds.isEmpty() ? "" : value.recipientIds.get(0)};
            ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), responseSize, headers, ChatDataManager.engageComm, listener, fieldName, 1);
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("dummyComment", value);
            tag.put("parentComment", ws);

            request.tag = tag;
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * presetTitle false reads a file's access history and true a folder's, 20 per page from offset
     * presetType. Code 377; sends only with network.
     */
    public static void fetchFileAccessHistory(RequestProcessor listener, String presetId, Context presetCategory, int presetType, boolean presetTitle) {
        if (Utility.isNetworkAvailable(presetCategory)) {
            String url = !presetTitle ? AppConstants.apiBaseUrl + "v2/files/" + presetId + "/access_history.json" + "?limit=20&offset=" + presetType : AppConstants.apiBaseUrl + "v2/folders/" + presetId + "/access_history.json" + "?limit=20&offset=" + presetType;

            ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 377, null, ChatDataManager.engageComm, listener, presetType, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * The share settings of a file, or of a folder when flag is true, under code 378.
     */
    private static void fetchFileShare(RequestProcessor listener, String entityId, Context context, boolean flag) {
        if (Utility.isNetworkAvailable(context)) {
            String url = !flag ? AppConstants.apiBaseUrl + "v2/files/" + entityId + "/share.json" : AppConstants.apiBaseUrl + "v2/folders/" + entityId + "/share.json";

            ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 378, null, ChatDataManager.engageComm, listener, entityId, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * PUT of new share settings from position, the file or folder chosen as above; code 120.
     */
    public static void updateFileShare(RequestProcessor listener, String target, Context eArgs2, String[] position, boolean target2) {
        if (Utility.isNetworkAvailable(eArgs2)) {
            String url = !target2 ? AppConstants.apiBaseUrl + "v2/files/" + target + "/share.json" : AppConstants.apiBaseUrl + "v2/folders/" + target + "/share.json";

            ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 120, position, ChatDataManager.engageComm, listener, target, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Marks every unread feed read under code 380; sends only with network.
     */
    public static void markAllUnreadRead(RequestProcessor listener, Context eArgs2) {
        if (Utility.isNetworkAvailable(eArgs2)) {
            String url = AppConstants.apiBaseUrl + "feeds/mark_all_unread_as_read.json";

            ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 380, null, ChatDataManager.engageComm, listener, null, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * The user's allowed actions on a file or folder under code 381.
     */
    private static void fetchUserActions(final RequestProcessor listener, Context iArgs2, String target, boolean iArgs) {
        if (Utility.isNetworkAvailable(iArgs2)) {
            String url = !iArgs ? AppConstants.apiBaseUrl + "v2/files/" + target + "/user_actions.json" : AppConstants.apiBaseUrl + "v2/folders/" + target + "/user_actions.json";


            final ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 381, null, ChatDataManager.engageComm, listener, target, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * Updates the Conversation post and, when FeedManager has it, the matching feed before the
     * server answers: each type sets its flag and raises its counter, and "ALL" counts as Like
     * with no ?type=. Code 6, with the post and type in the tag.
     */
    public static void reactToPost(final Conversation post, RequestProcessor listener, String type) {
        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + post.feedId + AppConstants.likeSuffix;

        if (!type.equals("ALL")) {
            sb += "?type=" + type;
        }

        FeedManager.getInstance();
        MessageItem feed = FeedManager.getFeed(post.feedId);
        ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 6, new String[0], ChatDataManager.engageComm, listener, null, 1);

        if (type.equals("Like")) {
            post.hasLiked = true;
            post.likeCount++;
            if (feed != null) {
                feed.hasLiked = true;
                feed.likeCount++;
            }
        } else if (type.equals("SuperLike")) {
            post.hasSuperLiked = true;
            post.superLikeCount++;
            if (feed != null) {
                feed.hasSuperLiked = true;
                feed.superLikeCount++;
            }
        } else if (type.equals("Haha")) {
            post.hasHaha = true;
            post.hahaCount++;
            if (feed != null) {
                feed.hasHaha = true;
                feed.hahaCount++;
            }
        } else if (type.equals("Yay")) {
            post.hasYay = true;
            post.yayCount++;
            if (feed != null) {
                feed.hasYay = true;
                feed.yayCount++;
            }
        } else if (type.equals("Wow")) {
            post.hasWow = true;
            post.wowCount++;
            if (feed != null) {
                feed.hasWow = true;
                feed.wowCount++;
            }
        } else if (type.equals("Sad")) {
            post.hasSad = true;
            post.sadCount++;
            if (feed != null) {
                feed.hasSad = true;
                feed.sadReactions++;
            }
        } else if (type.equals("ALL")) {
            post.hasLiked = true;
            post.likeCount++;
            if (feed != null) {
                feed.hasLiked = true;
                feed.likeCount++;
            }
        }

        HashMap<String, Object> tag = new HashMap<>();
        tag.put("post", post);
        tag.put("type", type);
        request.tag = tag;

        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Takes a reaction back locally on the post and its feed. Like and SuperLike stop both
     * counters at zero; Haha, Yay, Wow and Sad lower the post's counter unconditionally and stop
     * only the feed's at zero. "ALL" changes nothing locally; code 342.
     */
    public static void unlikePost(Conversation post, RequestProcessor listener, String type) {

        String sb = AppConstants.apiBaseUrl + AppConstants.feedsPath + post.feedId + AppConstants.unlikeSuffix;

        if (!type.equals("ALL"))
            sb += "?type=" + type;

        FeedManager.getInstance();
        MessageItem feed = FeedManager.getFeed(post.feedId);
        final ApiRequest unlikePostRequest = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 342, new String[0], ChatDataManager.engageComm, listener, null, 1);

        if (type.equals("Like")) {
            post.hasLiked = false;
            if (post.likeCount != 0)
                post.likeCount--;
            if (feed != null) {
                feed.hasLiked = false;
                if (feed.likeCount != 0)
                    feed.likeCount--;
            }
        } else if (type.equals("SuperLike")) {
            post.hasSuperLiked = false;
            if (post.superLikeCount != 0)
                post.superLikeCount--;
            if (feed != null) {
                feed.hasSuperLiked = false;
                if (feed.superLikeCount != 0)
                    feed.superLikeCount--;
            }
        } else if (type.equals("Haha")) {
            post.hasHaha = false;
            post.hahaCount--;
            if (feed != null) {
                feed.hasHaha = false;
                if (feed.hahaCount != 0)
                    feed.hahaCount--;
            }
        } else if (type.equals("Yay")) {
            post.hasYay = false;
            post.yayCount--;
            if (feed != null) {
                feed.hasYay = false;
                if (feed.yayCount != 0)
                    feed.yayCount--;
            }
        } else if (type.equals("Wow")) {
            post.hasWow = false;
            post.wowCount--;
            if (feed != null) {
                feed.hasWow = false;
                if (feed.wowCount != 0)
                    feed.wowCount--;
            }
        } else if (type.equals("Sad")) {
            post.hasSad = false;
            post.sadCount--;
            if (feed != null) {
                feed.hasSad = false;
                if (feed.sadReactions != 0)
                    feed.sadReactions--;
            }
        }

        HashMap<String, Object> tag = new HashMap<>();
        tag.put("post", post);
        tag.put("type", type);
        unlikePostRequest.tag = tag;

        RequestManager.getInstance().addToSecondaryQueue(unlikePostRequest);

    }

    /**
     * One page of 50 entries of a v2 folder, with the page in the URL and params[0]; code 382.
     */
    public static void fetchFolderPageWithContext(RequestProcessor listener, String eArgs, Context eArgs2, int parentType) {
        if (Utility.isNetworkAvailable(eArgs2)) {
            String url = AppConstants.apiBaseUrl + "v2/folders/" + eArgs + ".json?limit=50&page=" + parentType;
            String[] headers = new String[]{String.valueOf(parentType)};

            ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 382, headers, ChatDataManager.engageComm, listener, eArgs, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    public static void fetchWikis(RequestProcessor listener, String s, String target2, Context eArgs3, int primary, boolean message) {
        int def = 384;

        // Starts from a mode-s page of AppConstants.pageLimit from offset primary under code 384;
        // s equal to modeAll, ignoring case, drops the limit and offset.
        String sb = AppConstants.apiBaseUrl + "v2/wikis.json?" + "mode=" + s + "&limit=" + AppConstants.pageLimit + "&hierarchy=lru&offset=" + primary;

        if (s.equalsIgnoreCase(AppConstants.modeAll)) {
            sb = AppConstants.apiBaseUrl + "v2/wikis.json?&hierarchy=lru&mode=" + s;
        }

        if (Utility.isNetworkAvailable(eArgs3)) {
            // With network: message true lists all wikis of project s, paged. Otherwise a
            // non-empty target2 scopes to that project under code 389, unpaged again for modeAll.
            // Otherwise modeConversation uses the conversation tree path. When none applies, the
            // URL from above is kept; without network nothing is sent.
            if (message) {
                sb = AppConstants.apiBaseUrl + "v2/wikis.json?mode=all&project_id=" + s + "&hierarchy=lru" + "&limit=" + AppConstants.pageLimit + "&offset=" + primary;
            } else if (target2 != null && !target2.isEmpty()) {
                def = 389;
                sb = AppConstants.apiBaseUrl + "v2/wikis.json?mode=" + s + "&hierarchy=lru&project_id=" + target2 + "&limit=" + AppConstants.pageLimit + "&offset=" + primary;

                if (s.equalsIgnoreCase(AppConstants.modeAll)) {
                    sb = AppConstants.apiBaseUrl + "v2/wikis.json?mode=" + s + "&hierarchy=lru&project_id=" + target2;
                }
            } else if (s.equalsIgnoreCase(AppConstants.modeConversation)) {
                sb = AppConstants.apiBaseUrl + "v2/wikis/conversation_for_tree.json?" + "limit=" + AppConstants.pageLimit + "&offset=" + primary;
            }

            // params: the offset and target2; the mode s is the tag.
            String[] params = {String.valueOf(primary), target2};
            ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), def, params, ChatDataManager.engageComm, listener, null, 1);
            request.tag = s;
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    public static void fetchChildWikis(RequestProcessor listener, String presetId, Context eArgs2, int primary) {
        // Child pages of wiki presetId under code 384, with the parent id as tag; sends only with
        // network.
        String sb = AppConstants.apiBaseUrl + "v2/wikis/get_children_wikis.json?" + "hierarchy=lru&" + "parent_id=" + presetId + "&mode=all";

        String[] params = {String.valueOf(primary)};

        if (Utility.isNetworkAvailable(eArgs2)) {
            ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 384, params, ChatDataManager.engageComm, listener, null, 1);
            request.tag = presetId;
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    public static void makeWikiWatch(final RequestProcessor listener, Announcement worker, Context fileId) {
        if (Utility.isNetworkAvailable(fileId)) {
            // Reads the current isWatched: watched pages become "N" and leave the primary list;
            // unwatched ones become "Y" and join it, before the request is sent.
            String post = "Y";
            if (worker.isWatched) {
                post = "N";
                Utility.removeFromPrimaryList(worker);
            } else {
                Utility.addToPrimaryList(worker);
            }
            String[] parameters = new String[]{Engage.accessToken, worker.pageId + "", post, "R"};

            HashMap<String, Object> tag = new HashMap<>();
            tag.put("watch_status", post);
            tag.put("POST", worker);

            String baseUrl;

            // For kind 3 the suffix follows the state before the flip: watched pages get the
            // unwatch suffix. The method is DELETE when watched and POST otherwise.
            if (worker.kind == 3) {
                baseUrl = AppConstants.apiBaseUrl + AppConstants.feedsPath + worker.pageId + (worker.isWatched ? AppConstants.unwatchSuffix : AppConstants.watchSuffix);
            } else {
                baseUrl = AppConstants.apiBaseUrl + AppConstants.feedsPath + worker.pageId + AppConstants.unwatchSuffix;
            }
            final ApiRequest request2 = new ApiRequest(1, worker.isWatched ? "DELETE" : "POST", baseUrl, Utility.getRequestHeaders(), 385, parameters, ChatDataManager.engageComm, listener, tag, 1);
            RequestManager.getInstance().addToSecondaryQueue(request2);
            // Flipped only after the request is queued, since both the URL and the method above
            // read the old value.
            worker.isWatched = post.equals("Y");
        }
    }

    /**
     * Renames a wiki page under code 386; params: targetUrl, target.
     */
    public static void renameWiki(RequestProcessor listener, String targetUrl, String target, Context id) {
        if (Utility.isNetworkAvailable(id)) {
            String[] params = {targetUrl, target};
            String baseUrl = AppConstants.apiBaseUrl + "v2/wikis/rename.json";
            ApiRequest request2 = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 386, params, ChatDataManager.engageComm, listener, targetUrl, 1);

            RequestManager.getInstance().addToSecondaryQueue(request2);
        }
    }

    /**
     * eArgs2 true deletes a v2 wiki page and false a post, under code 387. The tag keeps the post,
     * feed and project ids.
     */
    public static void deleteWikiOrPost(RequestProcessor listener, String target, Context eArgs3, boolean eArgs2, String feedId, String projectId) {
        if (Utility.isNetworkAvailable(eArgs3)) {
            String baseUrl = AppConstants.apiBaseUrl + "v2/wikis/" + target + ".json";
            if (!eArgs2) {
                baseUrl = AppConstants.apiBaseUrl + "posts/" + target + ".json";
            }
            ApiRequest request = new ApiRequest(1, "DELETE", baseUrl, Utility.getRequestHeaders(), 387, null, ChatDataManager.engageComm, listener, target, 1);
            HashMap<String, Object> tag = new HashMap<>();
            tag.put("postID", target);
            tag.put("feedID", feedId);
            tag.put("projectID", projectId);

            request.tag = tag;
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    private static void pinTeam(RequestProcessor listener, PageItem value, Context eArgs2) {

        // isExpanded serves as the pinned state: true unpins (DELETE) and leaves the type list,
        // false pins (PUT) and joins it. The state is flipped after queueing; code 430.
        if (Utility.isNetworkAvailable(eArgs2)) {
            String post = "Y";
            if (value.isExpanded) {
                post = "N";
                ConversationCache2.removeFromTypeList(value);
            } else {
                ConversationCache2.addToTypeList(value);
            }

            String baseUrl = AppConstants.apiBaseUrl + "teams/" + value.entityId + (!value.isExpanded ? "/pin.json" : "/unpin.json");
            final ApiRequest request2 = new ApiRequest(1, value.isExpanded ? "DELETE" : "PUT", baseUrl, Utility.getRequestHeaders(), 430, null, ChatDataManager.engageComm, listener, value, 1);
            RequestManager.getInstance().addToSecondaryQueue(request2);
            value.isExpanded = post.equals("Y");
        }
    }

    /**
     * A non-empty eArgs2 reports on that project, otherwise on the site resource given. The report
     * comes 20 per page from offset eArgs3, under code 388, only with network.
     */
    public static void fetchAnalytics(RequestProcessor listener, String resource, String eArgs2, Context resourceId, int eArgs3) {
        String resourceType = AppConstants.resourceSite;
        String resourceId2 = resource;

        if (eArgs2 != null) {
            if (!eArgs2.isEmpty()) {
                resourceType = AppConstants.resourceProject;
                resourceId2 = eArgs2;
            }
        }
        if (Utility.isNetworkAvailable(resourceId)) {
            String baseUrl = AppConstants.apiBaseUrl + "v2/analytics/get_object_views" + "?resource=" + resourceType + "&resource_id=" + resourceId2 + "&limit=20&offset=" + eArgs3;

            ApiRequest request2 = new ApiRequest(1, "GET", baseUrl, Utility.getRequestHeaders(), 388, null, ChatDataManager.engageComm, listener, null, 1);

            RequestManager.getInstance().addToSecondaryQueue(request2);
        }
    }

    /**
     * Permissions of a wiki page under code 390, tagged with its id.
     */
    public static void fetchWikiPermissions(RequestProcessor listener, Announcement worker, Context fileId) {
        if (Utility.isNetworkAvailable(fileId)) {
            String baseUrl = AppConstants.apiBaseUrl + "v2/wikis/get_permissions.json?wiki_id=" + worker.entityId;
            ApiRequest request2 = new ApiRequest(1, "GET", baseUrl, Utility.getRequestHeaders(), 390, null, ChatDataManager.engageComm, listener, null, 1);
            request2.tag = worker.entityId;

            RequestManager.getInstance().addToSecondaryQueue(request2);
        }
    }

    /**
     * Info of a wiki page under code 391, tagged with its id.
     */
    public static void fetchWikiInfo(RequestProcessor listener, Announcement worker, Context fileId) {
        if (Utility.isNetworkAvailable(fileId)) {
            String baseUrl = AppConstants.apiBaseUrl + "v2/wikis/get_info.json?wiki_id=" + worker.entityId;
            ApiRequest request2 = new ApiRequest(1, "GET", baseUrl, Utility.getRequestHeaders(), 391, null, ChatDataManager.engageComm, listener, worker.entityId, 1);
            request2.tag = worker.entityId;

            RequestManager.getInstance().addToSecondaryQueue(request2);
        }
    }

    /**
     * Moves a wiki page under code 392; params: ctx, target2, colleagueId.
     */
    private static void moveWikiPage(RequestProcessor listener, String ctx, String target2, String colleagueId, Context eArgs2) {
        if (Utility.isNetworkAvailable(eArgs2)) {
            String[] params = {ctx, target2, colleagueId};
            String baseUrl = AppConstants.apiBaseUrl + "v2/wikis/move_wiki_page.json";
            ApiRequest request2 = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 392, params, ChatDataManager.engageComm, listener, null, 1);
            RequestManager.getInstance().addToSecondaryQueue(request2);
        }
    }

    /**
     * Duplicates a wiki page under code 393, tagged with its id.
     */
    public static void duplicateWiki(RequestProcessor listener, String target, Context eArgs2) {
        if (Utility.isNetworkAvailable(eArgs2)) {
            String[] params = {target};
            String baseUrl = AppConstants.apiBaseUrl + "v2/wikis/create_duplicate_wiki.json";
            ApiRequest request2 = new ApiRequest(1, "POST", baseUrl, Utility.getRequestHeaders(), 393, params, ChatDataManager.engageComm, listener, null, 1);
            request2.tag = target;

            RequestManager.getInstance().addToSecondaryQueue(request2);
        }
    }

    /**
     * "QZ", ignoring case, addresses a quiz and anything else a survey. response true lists the
     * audience and false the players, 20 per page at page iArgs. Code 394, with the page as tag.
     */
    public static void fetchQuizAudience(RequestProcessor listener, String entityId, int iArgs, Context context, String s1, boolean response) {

        if (Utility.isNetworkAvailable(context)) {

            StringBuffer sb = new StringBuffer();
            sb.append(AppConstants.apiBaseUrl);

            if (s1.equalsIgnoreCase("QZ")) {
                sb.append("v2/quiz/");
            } else {
                sb.append("v2/survey/");
            }
            sb.append(entityId);
            if (response) {
                sb.append("/" + "audience.json?limit=20&page=");
            } else {
                sb.append("/" + "players.json?limit=20&page=");
            }
            sb.append(String.valueOf(iArgs));

            String sb1 = sb.toString();

            ApiRequest request2 = new ApiRequest(1, "GET", sb1, Utility.getRequestHeaders(), 394, null, ChatDataManager.engageComm, listener, null, 1);
            request2.tag = iArgs;

            RequestManager.getInstance().addToSecondaryQueue(request2);
        }
    }

    /**
     * Built from the domain and server URL rather than apiBaseUrl; code 403, with the default
     * callback and callingObj as the extra object.
     */
    public static void fetchVideoStatus(RequestProcessor listener, String id, Object callingObj) {

        String endurl = "https://" + Engage.domain + "." + Engage.serverUrl + "/ce/pulse/files/video_status.json?id=" + id + "&include_convertion_status=true";
        final ApiRequest request = new ApiRequest(1, "GET", endurl, Utility.getRequestHeaders(), 403, new String[0], Utility.getDefaultCallback(), listener, callingObj, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * POSTs notification settings under code 418; getNotificationSettings also uses POST, under
     * code 417.
     */
    private static void saveNotificationSettings(RequestProcessor listener, String[] params) {
        String finalUrl = AppConstants.apiBaseUrl + "v2/users/notifications/save_settings.json";
        final ApiRequest request = new ApiRequest(1, "POST", finalUrl, Utility.getRequestHeaders(), 418, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    private static void getNotificationSettings(RequestProcessor listener, String[] params) {
        String finalUrl = AppConstants.apiBaseUrl + "v2/users/notifications/get_settings.json";
        final ApiRequest request = new ApiRequest(1, "POST", finalUrl, Utility.getRequestHeaders(), 417, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Sends only with network. The path is chosen by isFolder, and the method and suffix by the
     * current isPinned: pinned items are unpinned with DELETE, others pinned with POST. The tag
     * keeps the old state and the document id; code 420.
     */
    public static void pinFile(RequestProcessor listener, DocumentItem worker, Context eArgs2, String source) {
        if (Utility.isNetworkAvailable(eArgs2)) {
            String baseUrl;
            if (worker.isFolder) {
                baseUrl = AppConstants.apiBaseUrl + "v2/folders/" + worker.entityId;
            } else {
                baseUrl = AppConstants.apiBaseUrl + "v2/files/" + worker.entityId;
            }

            baseUrl += (worker.isPinned ? "/unpin_it.json" : "/pin_it.json");

            HashMap<String, Object> tag = new HashMap<>();
            tag.put("watch_status", worker.isPinned);
            tag.put("documentID", worker.entityId);

            final ApiRequest request2 = new ApiRequest(1, worker.isPinned ? "DELETE" : "POST", baseUrl, Utility.getRequestHeaders(), 420, new String[0], ChatDataManager.engageComm, listener, tag, 1);
            RequestManager.getInstance().addToSecondaryQueue(request2);

            // Flipped after queueing, so the block below sees the new state.
            worker.isPinned = !worker.isPinned;


            FolderItem result = (FolderItem) DocumentCache.itemsById.get("PINNED");

            // Keep the local "PINNED" folder in sync with the new pin state
            if (result != null && !source.equals("PINNED")) {
                // The cached "PINNED" folder gains or loses the item to match, unless the request
                // came from that folder itself. Folders are matched through their cache entry
                // under worker.id and files by the item itself; the contains checks keep
                // duplicates out.
                if (worker.isPinned) {
                    if (worker.isFolder) {
                        if (!result.subfolders.contains(DocumentCache.itemsById.get(worker.id))) {
                            result.subfolders.add((FolderItem) DocumentCache.itemsById.get(worker.id));
                        }
                    } else {
                        if (!result.items.contains(worker)) {
                            result.items.add(worker);
                        }
                    }
                } else {
                    if (worker.isFolder) {
                        if (result.subfolders.contains(DocumentCache.itemsById.get(worker.id))) {
                            result.subfolders.remove(DocumentCache.itemsById.get(worker.id));
                        }
                    } else {
                        if (result.items.contains(worker)) {
                            result.items.remove(worker);
                        }
                    }
                }
            }
        }

    }

    /**
     * Replaces a file's content with attachmentId under code 421.
     */
    private static void replaceFile(RequestProcessor listener, String itemId, String attachmentId) {

        String finalUrl = AppConstants.apiBaseUrl + "v2/files/" + itemId + "/replace.json";

        String[] params = {attachmentId};
        final ApiRequest request = new ApiRequest(1, "POST", finalUrl, Utility.getRequestHeaders(), 421, params, ChatDataManager.engageComm, listener, itemId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Checks whether a direct message can be appended to, under code 422; params is also the extra
     * object.
     */
    private static void checkAppendMessage(RequestProcessor listener, String[] params) {
        String finalUrl = AppConstants.apiBaseUrl + "feeds/direct_messages/check_append_msg.json";
        final ApiRequest request = new ApiRequest(1, "POST", finalUrl, Utility.getRequestHeaders(), 422, params, ChatDataManager.engageComm, listener, params, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Searches teams, up to 250, under code 423; the query is also the extra object.
     */
    private static void searchTeamsColleagues(String s, RequestProcessor listener) {
        String sb = AppConstants.apiBaseUrl + "conversations/get_teams_colleagues.json?limit=" + 250 + "&search_type=teams&search_query=" + s + "&sub_type=A";

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 423, null, ChatDataManager.engageComm, listener, s, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Searches colleagues, up to 250, under code 424.
     */
    private static void searchColleaguesTeams(String target, RequestProcessor listener) {

        String sb = AppConstants.apiBaseUrl + "conversations/get_teams_colleagues.json?limit=" + 250 + "&search_type=colleagues&search_query=" + target + "&sub_type=A";

        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 424, null, ChatDataManager.engageComm, listener, target, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Saves the language setting under code 425.
     */
    private static void updateLanguage(final RequestProcessor listener, String response) {
        String baseURL = AppConstants.apiBaseUrl + "users/language_settings.json";

        final String[] parameters = new String[]{response};

        final ApiRequest request = new ApiRequest(1, "POST", baseURL, Utility.getRequestHeaders(), 425, parameters, ChatDataManager.engageComm, listener, response, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Saves one feed setting under code 439; saveFeedSettingsAll sends all seven under the same
     * code.
     */
    private static void saveFeedSettings(final RequestProcessor listener, boolean message) {
        String baseURL = AppConstants.apiBaseUrl + "v2/feeds/save_settings.json";

        final String[] parameters = new String[]{String.valueOf(message)};

        final ApiRequest request = new ApiRequest(1, "POST", baseURL, Utility.getRequestHeaders(), 439, parameters, ChatDataManager.engageComm, listener, message, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    public static void saveFeedSettingsAll(final RequestProcessor listener, boolean first, boolean second,
                                           boolean es6, boolean response, boolean euc, boolean vp, boolean param) {
        String baseURL = AppConstants.apiBaseUrl + "v2/feeds/save_settings.json";

        final String[] parameters = new String[]{String.valueOf(first),
                String.valueOf(second), String.valueOf(es6), String.valueOf(response),
                String.valueOf(euc), String.valueOf(vp), String.valueOf(param)};

        final ApiRequest request = new ApiRequest(1, "POST", baseURL, Utility.getRequestHeaders(), 439, parameters, ChatDataManager.engageComm, listener, first, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Reads feed settings under code 440.
     */
    private static void fetchFeedSettings(final RequestProcessor listener) {
        String baseURL = AppConstants.apiBaseUrl + "v2/feeds/get_settings.json";

        final String[] parameters = new String[0];

        final ApiRequest request = new ApiRequest(1, "GET", baseURL, Utility.getRequestHeaders(), 440, parameters, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Conversations shown in the news feed, under code 432.
     */
    public static void fetchNewsFeedConversations(final RequestProcessor listener) {

        String sb = AppConstants.apiBaseUrl + "v2/news_feed_conversations.json";

        final String[] params = {Engage.accessToken, "20", "2", "teams"};

        final ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 432, params, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * "GRP" posts to groups.json and inserts "group" at the front of the caller's list, which is
     * changed in place. "PRJ" and "DEP" post to projects.json with "project". Another or null type
     * keeps the bare base URL and inserts nothing. Code 433.
     */
    private static void createGroupOrProject(String type, ArrayList<String> value, final RequestProcessor listener) {

        String baseUrl = AppConstants.apiBaseUrl;
        if (type != null && type.equalsIgnoreCase("GRP")) {
            baseUrl = baseUrl + "groups.json";
            value.add(0, "group");
        } else if (type != null && type.equalsIgnoreCase("PRJ")) {
            baseUrl = baseUrl + "projects.json";
            value.add(0, "project");
        } else if (type != null && type.equalsIgnoreCase("DEP")) {
            baseUrl = baseUrl + "projects.json";
            value.add(0, "project");
        }

        final String[] params = value.toArray(new String[value.size()]);

        final ApiRequest request = new ApiRequest(1, "POST", baseUrl, Utility.getRequestHeaders(), 433, params, ChatDataManager.engageComm, listener, type, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * The PUT form of createGroupOrProject for an existing team, with the same type rules and
     * in-place insertion, code 433.
     */
    private static void updateGroup(String value, ArrayList<String> response, final RequestProcessor listener, Folder origin) {
        String baseUrl = AppConstants.apiBaseUrl;
        if (value != null && value.equalsIgnoreCase("GRP")) {
            baseUrl = baseUrl + "groups/" + origin.entityId + ".json";
            response.add(0, "group");
        } else if (value != null && value.equalsIgnoreCase("PRJ")) {
            baseUrl = baseUrl + "projects/" + origin.entityId + ".json";
            response.add(0, "project");

        } else if (value != null && value.equalsIgnoreCase("DEP")) {
            baseUrl = baseUrl + "projects/" + origin.entityId + ".json";
            response.add(0, "project");

        }

        final String[] params = response.toArray(new String[response.size()]);

        final ApiRequest request = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 433, params, ChatDataManager.engageComm, listener, value, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Modules of a team: "GRP" uses groups, "PRJ" and "DEP" projects; code 434.
     */
    private static void fetchGroupModules(String eArgs, RequestProcessor listener, Folder value) {

        String baseString = AppConstants.apiBaseUrl;
        if (eArgs != null && eArgs.equalsIgnoreCase("GRP")) {
            baseString = baseString + "groups/" + value.entityId + "/modules.json";
        } else if (eArgs != null && eArgs.equalsIgnoreCase("PRJ")) {
            baseString = baseString + "projects/" + value.entityId + "/modules.json";

        } else if (eArgs != null && eArgs.equalsIgnoreCase("DEP")) {
            baseString = baseString + "projects/" + value.entityId + "/modules.json";
        }

        ApiRequest request = new ApiRequest(1, "GET", baseString, Utility.getRequestHeaders(), 434, null, ChatDataManager.engageComm, listener, eArgs, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /**
     * Saves the team's modules from target under code 435, with the same type rules.
     */
    private static void manageModules(String s, RequestProcessor listener, ArrayList<String> target, String response) {

        String baseUrl = AppConstants.apiBaseUrl;
        if (s != null && s.equalsIgnoreCase("GRP")) {
            baseUrl = baseUrl + "groups/" + response + "/manage_modules.json";
        } else if (s != null && s.equalsIgnoreCase("PRJ")) {
            baseUrl = baseUrl + "projects/" + response + "/manage_modules.json";

        } else if (s != null && s.equalsIgnoreCase("DEP")) {
            baseUrl = baseUrl + "projects/" + response + "/manage_modules.json";
        }

        final String[] parameters = target.toArray(new String[target.size()]);

        final ApiRequest request = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 435, parameters, ChatDataManager.engageComm, listener, s, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    public static void updateUserProfile(RequestProcessor listener, String param, String id, boolean user, Object previousCallback, String changeKey) {
        String[] parameters;

        // user true adds an empty third field. PUT to the signed-in user's own v2 record under
        // code 438; the tag keeps the changed key and its data.
        if (user) {
            parameters = new String[]{id, param, ""};
        } else {
            parameters = new String[]{id, param};
        }

        String baseUrl = AppConstants.apiBaseUrl + "v2/users/" + Engage.userId + ".json";
        ApiRequest request = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 438, parameters, ChatDataManager.engageComm,
                listener, previousCallback, 1);
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("key", (Object) changeKey);
        tag.put("data", previousCallback);

        request.tag = tag;
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    private static void findDomain(RequestProcessor listener, Context context, String eArgs) {
        if (Utility.isNetworkAvailable(context)) {

            SharedPreferences prefs = context.getSharedPreferences(AppConstants.settingsPrefsName, Context.MODE_PRIVATE);
            // The server host comes from the stored server index, default 2, through
            // Utility.getServerHost. The request has no headers and the email as param and extra;
            // code 442.
            String serverUrl = Utility.getServerHost(prefs.getInt(AppConstants.serverPrefKey, 2));
            String url = "https://" + serverUrl + "/api/v2/find_your_domain.json";
            String[] params = {eArgs};

            ApiRequest request = new ApiRequest(1, "POST", url, null, 442, params, ChatDataManager.engageComm, listener, params, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Accepts the terms of service by PUT with "true", code 443.
     */
    public static void acceptTerms(RequestProcessor listener) {
        String baseUrl = AppConstants.apiBaseUrl + "users/tos.json";

        ApiRequest request = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 443, new String[]{"true"}, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Links of a file, or of a folder when selected, under code 446.
     */
    private static void fetchFileLinks(RequestProcessor listener, Context context, String target, boolean selected) {
        if (Utility.isNetworkAvailable(context)) {

            String url = !selected ? AppConstants.apiBaseUrl + "v2/files/" + target + "/get_links.json" : AppConstants.apiBaseUrl + "v2/folders/" + target + "/get_links.json";

            ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 446, null, ChatDataManager.engageComm, listener, target, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Makes a file or folder public under code 447.
     */
    private static void makeFilePublic(RequestProcessor listener, Context context, String value, boolean selected) {
        if (Utility.isNetworkAvailable(context)) {
            String url = !selected ? AppConstants.apiBaseUrl + "v2/files/" + value + "/make_public.json" : AppConstants.apiBaseUrl + "v2/folders/" + value + "/make_public.json";

            ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 447, null, ChatDataManager.engageComm, listener, value, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    private static void deleteTodoSection(final RequestProcessor listener, TodoSection value) {
        String baseUrl = AppConstants.apiBaseUrl + "todos/" + value.sectionId + "/delete_section.json";

        final ApiRequest request = new ApiRequest(1, "DELETE", baseUrl, Utility.getRequestHeaders(), 448, null, ChatDataManager.engageComm, listener, value, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    private static void createTodoSection(final RequestProcessor listener, String[] params) {
        String baseUrl = AppConstants.apiBaseUrl + "todos/create_section.json";

        final ApiRequest request = new ApiRequest(1, "POST", baseUrl, Utility.getRequestHeaders(), 449, params, ChatDataManager.engageComm, listener, params, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    private static void updateTodoSection(final RequestProcessor listener, String[] params) {

        String baseUrl = AppConstants.apiBaseUrl + "todos/update_section.json";

        final ApiRequest request = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 450, params, ChatDataManager.engageComm, listener, params, 1);

        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Saves the reordered priorities as one value under code 451.
     */
    public static void saveTodoPriorities(final RequestProcessor listener, String value) {
        String baseUrl = AppConstants.apiBaseUrl + "todos/save_reordered_priorities.json";

        final ApiRequest request = new ApiRequest(1, "POST", baseUrl, Utility.getRequestHeaders(), 451, new String[]{value}, ChatDataManager.engageComm, listener, value, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);

    }

    /*
     * Fetch Shared TODOs
     */
    public static void fetchSharedTodos(final RequestProcessor listener) {

        TodoSettings.isVisible = true;
        String baseUrl = AppConstants.apiBaseUrl + "todos/get_shared_to.json";

        final ApiRequest request = new ApiRequest(1, "GET", baseUrl, Utility.getRequestHeaders(), 452, new String[0], ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /*
     * Fetch Pending TODOs
     */
    public static void fetchPendingTodos(final RequestProcessor listener, String target) {

        final String[] eArgs = {Engage.accessToken};

        String sb = AppConstants.apiBaseUrl + "todos/pending.json?share_user_id=" + target;

        final ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 453, eArgs, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /*
     * Fetch Completed TODOs
     */
    public static void fetchCompletedTodos(final RequestProcessor listener, String target) {

        final String[] eArgs = {Engage.accessToken};

        String sb = AppConstants.apiBaseUrl + "todos/completed.json?share_user_id=" + target;

        final ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 454, eArgs, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Creates a notification setting for the user in team args under code 455.
     */
    private static void createNotificationSetting(final RequestProcessor listener, String s, String args) {
        final String[] eArgs = {s};
        String sb = AppConstants.apiBaseUrl + "teams/" + args + "/create_notification_setting_for_user.json";

        final ApiRequest request = new ApiRequest(1, "POST", sb, Utility.getRequestHeaders(), 455, eArgs, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * value 1 manages project members, 2 group members, 3 department members. params: the type
     * word, an empty slot, s. The tag keeps an empty colleague list and the team id; code 456.
     */
    private static void manageMembers(RequestProcessor listener, String s, String s2, int value) {
        String baseUrl = "";
        String object = "";
        if (value == 1) {
            baseUrl = AppConstants.apiBaseUrl + "projects/" + s2 + "/members/manage.json?send_member_list=false";
            object = "project";
        } else if (value == 2) {
            baseUrl = AppConstants.apiBaseUrl + "groups/" + s2 + "/members/manage.json?send_member_list=false";
            object = "group";
        } else if (value == 3) {
            baseUrl = AppConstants.apiBaseUrl + "departments/" + s2 + "/members/manage.json?send_member_list=false";
            object = "department";
        }
        final String[] params = {object, "", s};

        HashMap<String, Object> tag = new HashMap<>();
        tag.put("selectedColleagueList", new ArrayList<Colleague>());
        tag.put("project_id", s2);
        final ApiRequest request2 = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 456, params, ChatDataManager.engageComm, listener, tag, 1);
        RequestManager.getInstance().addToSecondaryQueue(request2);
    }

    /**
     * Request type: 457 - Answer a conversation join request
     */
    public static void sendConversationJoinRequest(RequestProcessor listener, boolean mode, ContactInfo presetId) {
        // The conversation id is the extras entry "conversation_id" turned into text. params: mode
        // as "true" or "false", status text, unique id, a fixed "N", nickname.
        String id = "" + presetId.extras.get("conversation_id");
        String message = presetId.statusText;
        String tempFeedId = presetId.uniqueId;
        String joinStatus = "N";
        String userName = presetId.nickname;
        String actualUrl = AppConstants.apiBaseUrl + "v2/conversations/" + id + "/join_request.json";
        final String[] params = {String.valueOf(mode), message, tempFeedId, joinStatus, userName};
        ApiRequest request = new ApiRequest(1, "PUT", actualUrl, Utility.getRequestHeaders(), 457, params, ChatDataManager.engageComm, listener, presetId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Request type: 458 - Get Request by complete URL
     */
    private static void fetchRequestByUrl(RequestProcessor listener, String actualUrl) {
        ApiRequest request = new ApiRequest(1, "GET", actualUrl, Utility.getRequestHeaders(), 458, null, ChatDataManager.engageComm, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    private static void addVcardAttachment(VcardRequest holder, String p2, Attachment attachmentRecord) {
        // Points the attachment at the user's vCard and sets its type to text/x-vcard. It is
        // handed to RequestManager only when maxPage is neither 0 nor 1, with hasPreview cleared.
        attachmentRecord.link = AppConstants.apiBaseUrl + "/v2/users/" + p2 + ".json?get_vcard=true";
        attachmentRecord.rating = "text/x-vcard";
        int responseSize = attachmentRecord.maxPage;
        if (responseSize != 1 && responseSize != 0) {
            attachmentRecord.hasPreview = false;
            RequestManager.getInstance().addVcardAttachment(holder, attachmentRecord);
        }
    }

    public static void toggleMuteMyMessage(RequestProcessor listener, MessageItem eArgs, Context context) {
        if (Utility.isNetworkAvailable(context)) {
            // eArgs must be a ChatThread. muted2 picks Unmute or Mute, and it is flipped after
            // queueing; code 466.
            ChatThread fieldName = (ChatThread) eArgs;
            String baseUrl = fieldName.muted2 ? AppConstants.apiBaseUrl + "feeds/direct_messages/mute_my_msg.json?feed_id=" + fieldName.entityId + "&mute_me=" + "Unmute" : AppConstants.apiBaseUrl + "feeds/direct_messages/mute_my_msg.json?feed_id=" + fieldName.entityId + "&mute_me=" + "Mute";

            ApiRequest request = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 466, new String[0], ChatDataManager.engageComm, listener, eArgs, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
            fieldName.muted2 = !fieldName.muted2;
        }
    }

    public static void toggleArchiveMyMessage(RequestProcessor listener, MessageItem eArgs, Context context) {
        if (Utility.isNetworkAvailable(context)) {

            // Same pattern with pinned2: Unarchived when set, Archived otherwise, flipped after
            // queueing; code 467.
            ChatThread fieldName = (ChatThread) eArgs;
            String baseUrl = fieldName.pinned2 ? AppConstants.apiBaseUrl + "feeds/direct_messages/archived_msg.json?feed_id=" + fieldName.entityId + "&archive_me=" + "Unarchived" : AppConstants.apiBaseUrl + "feeds/direct_messages/archived_msg.json?feed_id=" + fieldName.entityId + "&archive_me=" + "Archived";

            ApiRequest request = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 467, new String[0], ChatDataManager.engageComm, listener, eArgs, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
            fieldName.pinned2 = !fieldName.pinned2;
        }
    }

    private static void markDirectUnread(RequestProcessor listener, MessageItem presetId) {
        // Marks one direct message unread under code 468; the message is the extra object.
        String baseUrl = AppConstants.apiBaseUrl + "feeds/direct_messages/mark_as_unread.json" + "?feed_id=" + ((ChatThread) presetId).entityId + "&mark_as=Unread";

        ApiRequest request = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 468, new String[0], ChatDataManager.engageComm, listener, presetId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Request type: 459 - Fetch office location list
     */
    public static void fetchOfficeLocationList(RequestProcessor listener, int response) {
        // Office locations AppConstants.officeLocationLimit per page, with the page as extra
        // object.
        String baseUrl = AppConstants.apiBaseUrl + "v2/office_locations/get_office_location_list.json?limit=" + AppConstants.officeLocationLimit + "&page=" + response;

        ApiRequest request = new ApiRequest(1, "GET", baseUrl, Utility.getRequestHeaders(), 459, null, ChatDataManager.engageComm, listener, response, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Request type: 460 - Fetch office location details
     */
    public static void fetchOfficeLocationDetails(RequestProcessor listener, String target) {
        // One office location by id, under code 460.
        String baseUrl = AppConstants.apiBaseUrl + "v2/office_locations/get_office_location_details?id=" + target;

        ApiRequest request = new ApiRequest(1, "GET", baseUrl, Utility.getRequestHeaders(), 460, null, ChatDataManager.engageComm, listener, target, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Request type: 461 - Search office location list
     */
    private static void searchOfficeLocations(String response, RequestProcessor listener, Context context) {
        if (Utility.isNetworkAvailable(context)) {
            // Sends only with network; the query is appended as given, code 461.
            String actualUrl = AppConstants.apiBaseUrl + "v2/office_locations/get_office_location_list?query=" + response;
            ApiRequest request = new ApiRequest(1, "GET", actualUrl, Utility.getRequestHeaders(), 461, null, ChatDataManager.engageComm, listener, response, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    /**
     * The searchable location list, AppConstants.officeSearchLimit per page, code 469.
     */
    public static void fetchOfficeLocationsSearch(RequestProcessor listener, int response) {
        String baseUrl = AppConstants.apiBaseUrl + "v2/office_locations/get_list_with_search.json?limit=" + AppConstants.officeSearchLimit
                + "&page=" + response;

        ApiRequest request = new ApiRequest(1, "GET", baseUrl, Utility.getRequestHeaders(), 469, null, ChatDataManager.engageComm, listener, response, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    private static void searchOfficeLocationsList(String val, RequestProcessor listener, Context context) {
        if (Utility.isNetworkAvailable(context)) {
            // Searches that list under code 470, only with network.
            String actualUrl = AppConstants.apiBaseUrl + "v2/office_locations/get_list_with_search?query=" + val;

            ApiRequest request = new ApiRequest(1, "GET", actualUrl, Utility.getRequestHeaders(), 470, null, ChatDataManager.engageComm, listener, val, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }

    }

    public static void fetchAssociatedOfficeLocations(String params, RequestProcessor listener, Context eArgs, int response) {
        if (Utility.isNetworkAvailable(eArgs)) {
            // Locations associated with id params, AppConstants.associatedOfficeLimit per page,
            // code 471.
            String actualUrl = AppConstants.apiBaseUrl + "v2/office_locations/get_associated_office_locations"
                    + "?id=" + params
                    + "&limit=" + AppConstants.associatedOfficeLimit
                    + "&page=" + response;

            ApiRequest request = new ApiRequest(1, "GET", actualUrl, Utility.getRequestHeaders(), 471, null, ChatDataManager.engageComm, listener, response, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /**
     * Request type: 472 - Mark single as unread by id
     */
    public static void markDirectUnreadById(String presetId, RequestProcessor listener, Context eArgs) {
        if (Utility.isNetworkAvailable(eArgs)) {
            // Marks a direct message unread by id under code 472, only with network.
            String baseUrl = AppConstants.apiBaseUrl + "feeds/direct_messages/mark_as_unread.json" + "?feed_id=" + presetId + "&mark_as=Unread";

            ApiRequest request = new ApiRequest(1, "PUT", baseUrl, Utility.getRequestHeaders(), 472, null, ChatDataManager.engageComm, listener, presetId, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    private static void doNothing() {}

    private static void ignore() {}

    private static void skip() {}

    // The names below are the ones callers use for the requests above.

    /**
     * The campaign picker's page of campaigns (SelectIdeaCampaign): the company's (406) or a
     * team's (407), read as fetchCampaigns' are.
     */
    public static void fetchCampaignsWithContext(RequestProcessor listener, int actionType, int itemLimit, boolean param, String conversationId) {
        // Math.max raises a limit below 20 to 20 and a page below 1 to 1, so limit 10 with page 0
        // sends limit=20&page=1. No filter=minimal is added.
        String url = AppConstants.apiBaseUrl + "campaigns.json?limit=" + Math.max(20, itemLimit) + "&page=" + Math.max(1, actionType);
        int code = 406;
        if (conversationId != null && !conversationId.isEmpty()) {
            url = url + "&conversation_id=" + conversationId;
            code = 407;
        }
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), code, new String[0], ChatDataManager.engageComm, listener, param, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Sends the same request as fetchFeedsSince.
     */
    public static void fetchFeedsSinceOffset(final RequestProcessor listener, final int limit, String i) {
        fetchFeedsSince(listener, limit, i);
    }

    /**
     * Sends the same request as fetchTeamsPinned, code 428.
     */
    public static void fetchPinnedTeams(RequestProcessor listener, String eArgs) {
        fetchTeamsPinned(listener, eArgs);
    }

    /**
     * Sends the same request as fetchCampaign, code 364.
     */
    public static void requestIdeaCampaign(RequestProcessor listener, String iArgs, boolean fArgs) {
        fetchCampaign(listener, iArgs, fArgs);
    }

    /**
     * Sends the same request as resolvePollStatus: 333 closes and any other code reopens.
     */
    public static void setPollStatus(String feedId, int response, RequestProcessor listener) {
        resolvePollStatus(feedId, response, listener);
    }

    /**
     * Sends the same request as fetchAcceptedAnswer: 321 accepts and any other code undoes.
     */
    public static void setAcceptedAnswer(RequestProcessor listener, int requestCode, String fieldName, Object callingObj) {
        fetchAcceptedAnswer(listener, requestCode, fieldName, callingObj);
    }

    /**
     * Sends the same request as fetchVideoStatus, code 403.
     */
    public static void sendVideoStatusRequest(RequestProcessor listener, String id, Object callingObj) {
        fetchVideoStatus(listener, id, callingObj);
    }

    /**
     * Sends the same request as postComment, code 8.
     */
    public static void sendComment(String eArgs, String comment, String itemId, Message2 eArgs4, RequestProcessor listener) {
        postComment(eArgs, comment, itemId, eArgs4, listener);
    }

    /**
     * Sends the same request as postDirectMessage, PUT for a known draft and POST otherwise.
     */
    public static void sendDirectMessage(String target, String sb, ArrayList<Colleague> senderId, String myMsg, String tempFeedId, String attachmentIds, boolean enable, RequestProcessor listener) {
        postDirectMessage(target, sb, senderId, myMsg, tempFeedId, attachmentIds, enable, listener);
    }

    /** A page of the feed's comments, as fetchFeedCommentsPage, for the screen that asks. */
    public static void fetchFeedComments(RequestProcessor processor, String feedId, int page) {
        // feedId and page map to fetchFeedCommentsPage's maxPage and mode; a null feedId sends
        // nothing.
        fetchFeedCommentsPage(processor, feedId, page);
    }

    public static void likePost(final Conversation post, RequestProcessor listener, String type) {
        // Sends the same request as reactToPost, with the same local counter changes.
        reactToPost(post, listener, type);
    }

    public static void watchWiki(final RequestProcessor listener, Announcement worker, Context fileId) {
        // Sends the same request as makeWikiWatch, flipping isWatched after queueing.
        makeWikiWatch(listener, worker, fileId);
    }

    public static void muteDirectMessage(RequestProcessor listener, MessageItem eArgs, Context context) {
        // Sends the same request as toggleMuteMyMessage.
        toggleMuteMyMessage(listener, eArgs, context);
    }

    public static void archiveDirectMessage(RequestProcessor listener, MessageItem eArgs, Context context) {
        // Sends the same request as toggleArchiveMyMessage.
        toggleArchiveMyMessage(listener, eArgs, context);
    }

    public static void markFeedNew(String presetId, RequestProcessor listener, Context eArgs) {
        // Sends the same request as markDirectUnreadById, code 472.
        markDirectUnreadById(presetId, listener, eArgs);
    }

    public static void fetchColleague(final RequestProcessor listener, final String target, boolean flag, boolean bl, final RequestCallback previousCallback, Context context) {
        // Sends the same request as fetchUserProfile.
        fetchUserProfile(listener, target, flag, bl, previousCallback, context);
    }

    public static void updateTermsAccepted(RequestProcessor listener) {
        // Sends the same request as acceptTerms.
        acceptTerms(listener);
    }

    public static void fetchUserSettings(Context context, RequestProcessor listener, boolean eArgs, RequestCallback newListener) {
        // Sends the same request as fetchFeedSettingsAndSave.
        fetchFeedSettingsAndSave(context, listener, eArgs, newListener);
    }

    public static void fetchOfficeLocationsPage(RequestProcessor listener, int response) {
        // Sends the same request as fetchOfficeLocationsSearch, code 469.
        fetchOfficeLocationsSearch(listener, response);
    }

    public static void requestVideoInfo(RequestProcessor listener, ChatMessage chatMessage) {
        // Sends the same request as fetchVideoThumbnail, code 270.
        fetchVideoThumbnail(listener, chatMessage);
    }

    public static void fetchFileDetails(String fieldName, RequestProcessor listener) {
        // Sends the same request as fetchFileInfo, code 107.
        fetchFileInfo(fieldName, listener);
    }

    public static void requestTeamMembers(final RequestProcessor listener, String pageLimit, String pageOffset, Folder origin, Object callingObj) {
        // Sends the same request as fetchGroupMembers, with the same paging rules.
        fetchGroupMembers(listener, pageLimit, pageOffset, origin, callingObj);
    }

    public static void sendHttpsMessageNoContext(String[] headers, RequestCallback callback) {
        // Sends the same request as sendHttpsMessageDefault; headers needs at least eight entries.
        sendHttpsMessageDefault(headers, callback);
    }

    public static void sendHttpsMessageBasic(String target, String iArgs) {
        // Sends the same request as sendHttpsMessageHashtable, code 4.
        sendHttpsMessageHashtable(target, iArgs);
    }

    public static void sendLoginRequest(final RequestProcessor listener, Context context, String username, String password) {
        // Sends the same request as login.
        login(listener, context, username, password);
    }

    public static void fetchChatMessages(final RequestProcessor listener, String channelId, String key, int value, RequestCallback callback) {
        // Sends the same request as fetchChatHistory, with the negative limit.
        fetchChatHistory(listener, channelId, key, value, callback);
    }

    public static void searchTasks(RequestProcessor listener, String eArgs, String eArgs5, String eArgs2) {
        // Sends the same request as fetchTasksSearch.
        fetchTasksSearch(listener, eArgs, eArgs5, eArgs2);
    }

    /** Everyone who liked the post, of every reaction. */
    public static void requestLikes(final RequestProcessor listener, String target, Object callingObj) {
        // Passes a null comment id, so the feed path is used, and an empty type, so no ?type= is
        // added.
        fetchLikes(listener, target, null, callingObj, "");
    }

    /** Acknowledges a post for a user, the request fetchPostAcknowledgement sends (code 343). */
    public static void acknowledgePost(RequestProcessor listener, String postId, String userId) {
        // postId and userId become the post_id and user_id of the query.
        fetchPostAcknowledgement(listener, postId, userId);
    }

    /** Assigns descriptions or tags to the files just uploaded into a folder. */
    public static void addFilesToFolder(String folderId, String attachmentIds, ArrayList<String> descriptions, ArrayList<String> tags) {
        // With descriptions present, tags are not sent; the lists must hold an entry for each id
        // in attachmentIds.
        uploadFileMetadata(folderId, attachmentIds, descriptions, tags);
    }

    /** The one-file form of addFilesToFolder: an empty description or tag is not sent. */
    public static void addFileToFolder(String folderId, String attachmentId, String description, String tag, RequestProcessor processor) {
        // Each list holds at most one entry, matching a single id in attachmentId. A description,
        // when present, wins over the tag in uploadFileMetadata.
        ArrayList<String> descriptions = new ArrayList<>();
        ArrayList<String> tags = new ArrayList<>();
        if (description != null && !description.isEmpty()) {
            descriptions.add(description);
        }
        if (tag != null && !tag.isEmpty()) {
            tags.add(tag);
        }
        uploadFileMetadata(folderId, attachmentId, descriptions, tags);
    }

    /** Every colleague, 250 at most, as fetchOfficeLocationsByTag loads them (code 289). */
    public static void fetchAllColleagues(RequestProcessor listener, RequestCallback callback) {
        // Also sets ChatDataManager.indexY to 1 before queueing.
        fetchOfficeLocationsByTag(listener, callback);
    }

    /** Colleagues and teams together (code 256); offset is the request tag. */
    public static void fetchColleagues(RequestProcessor listener, RequestCallback callback, int offset) {
        // Also sets ChatDataManager.indexY to 1 before queueing.
        fetchTeamsColleagues(listener, callback, offset);
    }

    public static void sendColleagueRequest(RequestProcessor listener, RequestCallback callback, int offset) {
        // Sends the same request as fetchColleagues and fetchTeamsColleagues, code 256.
        fetchTeamsColleagues(listener, callback, offset);
    }

    /** First page of direct messages (code 49). */
    public static void fetchDirectMessages(RequestProcessor listener) {
        // Sends the same request as fetchDirectMessagesDefault, code 49.
        fetchDirectMessagesDefault(listener);
    }

    /** A team's details with its members (code 121); the tag holds the team and fromLink. */
    public static void fetchProjectDetails(RequestProcessor processor, Folder project, Context context, boolean fromLink) {
        // Unlike fetchTeamDetails, apiBaseUrl is not reloaded from preferences. The tag map goes
        // as the extra object instead of being set on request.tag.
        String sb = AppConstants.apiBaseUrl + "teams/" + project.entityId + ".json?skip_member_check=true&send_details=true";
        HashMap<String, Object> tag = new HashMap<>();
        tag.put("conv", project);
        tag.put("isFromLink", fromLink);
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 121, new String[0], Utility.getDefaultCallback(), processor, tag, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    public static void fetchGroupDetails(RequestProcessor processor, Folder group, Context context, boolean fromLink) {
        // Sends the same request as fetchProjectDetails.
        fetchProjectDetails(processor, group, context, fromLink);
    }

    /** The P (primary) feeds of a team wall (code 400); offset 0 is the first page. */
    public static void fetchGroupWallPositive(RequestProcessor listener, String projectId, Context context, int offset, String updatedFrom) {
        // parentType 1 is fixed, so the projects path is always used.
        fetchGroupWall(projectId, 1, listener, offset, updatedFrom);
    }

    /** One task with its details (code 107); the task id is the tag. */
    public static void fetchTaskDetails(String taskId, RequestProcessor listener) {
        // URL from AppConstants.taskBaseUrl; params: token and task id.
        String url = AppConstants.taskBaseUrl + taskId + ".json";
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 107, new String[]{Engage.accessToken, taskId}, ChatDataManager.engageComm, listener, taskId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    public static void requestTaskDetails(String taskId, RequestProcessor listener) {
        // Sends the same request as fetchTaskDetails.
        fetchTaskDetails(taskId, listener);
    }

    /** Teams of one sub type, alphabetical (code 53). */
    public static void fetchTeamsByType(RequestProcessor listener, String teamType) {
        // Sends the same request as fetchTeamsAlphabetical, code 53.
        fetchTeamsAlphabetical(listener, teamType);
    }

    /** The team list (code 24) answered to callback, for a reconnect. */
    public static void fetchTeamsByType(RequestProcessor listener, RequestCallback callback) {
        // Like fetchTeams, but answered to callback; teamsFetchState is set to 1 first.
        ChatDataManager.teamsFetchState = 1;
        String sb = AppConstants.apiBaseUrl + "teams.json";
        String[] params = {Engage.accessToken, "20", "2", "teams"};
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 24, params, callback, listener, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** Reloads a conversation's members (code 268). */
    public static void refreshConversation(RequestProcessor listener, Folder conversation, RequestCallback callback) {
        // Sends the same request as fetchConversationMembers; nothing is sent when apiBaseUrl is
        // null.
        fetchConversationMembers(listener, conversation, callback);
    }

    public static void sendConversationRequest(RequestProcessor listener, Folder conversation, RequestCallback callback) {
        // Sends the same request as fetchConversationMembers, code 268.
        fetchConversationMembers(listener, conversation, callback);
    }

    /** Detaches a screen from the queued requests of callback: their answers no longer reach it. */
    public static void removeListener(RequestProcessor processor, RequestCallback callback) {
        RequestManager.getInstance().removeProcessor(processor);
    }

    /**
     * Withdraws the user's vote on a poll. The options of the vote comment are sent, so it is
     * called before they are cleared.
     */
    public static void removeVote(Message2 comment, RequestProcessor listener, String feedId) {
        // DELETE of the vote under code 132. params: the comment id and its voted options, empty
        // when null; the feed id is the extra object.
        String url = AppConstants.apiBaseUrl + AppConstants.feedsPath + "poll/" + feedId + "/remove_vote.json";
        String[] params = new String[]{comment.entityId, comment.votedOptions != null ? comment.votedOptions : ""};
        ApiRequest request = new ApiRequest(1, "DELETE", url, Utility.getRequestHeaders(), 132, params, ChatDataManager.engageComm, listener, feedId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** The viewer URL of an attachment (code 350); the attachment is the tag. */
    public static void requestAttachmentUrl(Attachment attachment, RequestProcessor processor) {
        // The same viewer URL request as fetchBoxViewUrl, with the attachment as the extra object.
        String sb = AppConstants.apiBaseUrl + "files/" + attachment.entityId + "/get_box_view_url.json";
        ApiRequest request = new ApiRequest(1, "GET", sb, Utility.getRequestHeaders(), 350, new String[0], ChatDataManager.engageComm, processor, attachment, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** The conversion state of a video message, which gives its streaming URL (code 403). */
    public static void requestStreamingUrl(RequestProcessor processor, ChatMessage message) {
        // message.attachment must not be null; the URL is built from the domain and server URL as
        // in fetchVideoStatus.
        String url = "https://" + Engage.domain + "." + Engage.serverUrl + "/ce/pulse/files/video_status.json?id=" + message.attachment.entityId + "&include_convertion_status=true";
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 403, new String[0], Utility.getDefaultCallback(), processor, message, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * One page of teams for a picker: offset and limit page it, projectId (when not empty) is
     * the team to keep selected, the tag.
     */
    public static void requestTeams(RequestProcessor listener, int offset, int limit, boolean showProgress, String projectId) {
        // page = offset / limit + 1, with a limit of 0 or less divided as 1. Offset 40 with limit
        // 20 gives page 3, and offset 0 always gives page 1.
        String url = AppConstants.apiBaseUrl + "teams/get_all_teams.json?limit=" + limit + "&page=" + (offset / (limit > 0 ? limit : 1) + 1) + "&order=alphabetical";
        String[] params = new String[]{Engage.accessToken, String.valueOf(limit), String.valueOf(offset), "teams"};
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 53, params, ChatDataManager.engageComm, listener, projectId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** Searches colleagues on the server for a list filter; tag comes back with the answer. */
    public static void searchRemote(RequestProcessor listener, String query, String search, Object tag) {
        // Asks for up to 50 users. The search text is encoded with Utility.encodeUrl, and a
        // non-empty query is appended after '&' as given. Code 30; tag is the extra object.
        String url = AppConstants.apiBaseUrl + "users.json?limit=50&search=" + Utility.encodeUrl(search);
        if (query != null && !query.isEmpty()) {
            url = url + "&" + query;
        }
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 30, new String[]{Engage.accessToken, search}, ChatDataManager.engageComm, listener, tag, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /**
     * Searches wiki pages (and posts) by text: id is the conversation, empty or null for all;
     * mode is the request code the screen reads, limit the page size.
     */
    public static void searchWikiContent(RequestProcessor listener, String id, int mode, int limit, String search) {
        // Page 1 of wikis matching search, limit items long. A non-empty id scopes to that
        // conversation, and mode is passed through as the request code.
        String url = AppConstants.apiBaseUrl + "wikis.json?page=1&limit=" + limit + "&search=" + Utility.encodeUrl(search);
        if (id != null && !id.isEmpty()) {
            url = url + "&conversation_id=" + id;
        }
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), mode, new String[]{Engage.accessToken, id}, ChatDataManager.engageComm, listener, search, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    public static void searchWikiPosts(RequestProcessor listener, String id, int mode, int limit, String search) {
        // The posts form of searchWikiContent, newest first, with the same scoping and code rule.
        String url = AppConstants.apiBaseUrl + "posts.json?all_post=T&page=1&limit=" + limit + "&order_by=recently_created_on_top&search=" + Utility.encodeUrl(search);
        if (id != null && !id.isEmpty()) {
            url = url + "&conversation_id=" + id;
        }
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), mode, new String[]{Engage.accessToken, id}, ChatDataManager.engageComm, listener, search, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** Posts of the upload queue, sent once their attachments are uploaded. */
    public static void sendChatPost(String attachments, String message, ArrayList<Colleague> recipients, String draftId, String tempFeedId, String attachmentIds, boolean isDraft, RequestProcessor listener) {
        // Sends the same request as postDirectMessage, with draftId as the feed checked in
        // FeedManager.
        postDirectMessage(attachments, message, recipients, draftId, tempFeedId, attachmentIds, isDraft, listener);
    }

    public static void sendCommentWithCoworkers(String attachments, String mimeType, String message, MessageItem feed, Message2 comment, RequestProcessor listener) {
        // Sends the same request as inviteToDirectMessage; feed must be a ChatThread.
        inviteToDirectMessage(attachments, mimeType, message, feed, comment, listener);
    }

    public static void sendFavoritePost(String attachments, String message, String tempFeedId, String attachmentIds, RequestProcessor listener) {
        // Sends the same request as postStatusUpdate, code 200.
        postStatusUpdate(attachments, message, tempFeedId, attachmentIds, listener);
    }

    public static void sendGroupPost(String attachments, String message, int tagValue, ArrayList<String> groupIds, String visibility, String tempFeedId, String attachmentIds, RequestProcessor listener) {
        // Sends the same request as postFeedWithAttachments; only TAG_TYPE_A or TAG_TYPE_B sends
        // anything.
        postFeedWithAttachments(attachments, message, tagValue, groupIds, visibility, tempFeedId, attachmentIds, listener);
    }

    public static void sendQuestionPost(String attachments, String message, int requestCode, ArrayList<String> groupIds, String visibility, String tempFeedId, String attachmentIds, RequestProcessor listener) {
        // requestCode becomes postTaggedMessage's request code; groupIds must not be null.
        postTaggedMessage(attachments, message, requestCode, groupIds, tempFeedId, visibility, attachmentIds, listener);
    }

    public static void sendIdeaPost(String attachments, String message, String title, String anonymous, String tempFeedId, RequestProcessor listener, String ideaCampId, String projectId) {
        // Sends the same request as postIdeaFeed, code 60.
        postIdeaFeed(attachments, message, title, anonymous, tempFeedId, listener, ideaCampId, projectId);
    }

    /** A share of text and attachments to teams, as postTaggedMessage. */
    public static void sendGroupShare(String attachments, String message, int requestCode, ArrayList<String> groupIds, String tempFeedId, String visibility, String gifUrl, RequestProcessor listener) {
        // gifUrl fills postTaggedMessage's last param slot.
        postTaggedMessage(attachments, message, requestCode, groupIds, tempFeedId, visibility, gifUrl, listener);
    }

    /** A share of text and attachments as a status update, as postStatusUpdate. */
    public static void sendShare(String attachments, String message, String tempFeedId, String gifUrl, RequestProcessor listener) {
        // gifUrl fills postStatusUpdate's last param slot.
        postStatusUpdate(attachments, message, tempFeedId, gifUrl, listener);
    }

    /** A share with its options (poll and question settings), as createGroupWithOptions. */
    public static void sendOptionShare(String message, ArrayList<String> groupIds, String visibility, String multiple, String closeTime, String labels, String customLabels,
                                       String allowComment, String attachments, int tagValue, String tempFeedId, RequestProcessor listener, String notify) {
        // Sends the same request as createGroupWithOptions, code 331.
        createGroupWithOptions(message, groupIds, visibility, multiple, closeTime, labels, customLabels, allowComment, attachments, tagValue, tempFeedId, listener, notify);
    }

    /** A share of a link with its title into a campaign and page, as postIdeaFeed. */
    public static void sendLinkShare(String attachments, String message, String title, String anonymous, String tempFeedId, RequestProcessor listener, String campaignId, String pageId) {
        // campaignId and pageId fill the slots postIdeaFeed keeps for campaign and project.
        postIdeaFeed(attachments, message, title, anonymous, tempFeedId, listener, campaignId, pageId);
    }

    public static void sendWallPost(String attachments, String message, String wallUserId, String tempFeedId, String attachmentIds, RequestProcessor listener) {
        // Sends the same request as postWallUpdate, code 203.
        postWallUpdate(attachments, message, wallUserId, tempFeedId, attachmentIds, listener);
    }

    public static void sendOptionPost(String message, ArrayList<String> groupIds, String visibility, String multiple, String options, String mentions,
                                      String showResult, String anonymous, String attachments, int tagValue, String tempFeedId, RequestProcessor listener, String priority) {
        // Sends the same request as createGroupWithOptions, code 331.
        createGroupWithOptions(message, groupIds, visibility, multiple, options, mentions, showResult, anonymous, attachments, tagValue, tempFeedId, listener, priority);
    }

    public static void sendPagePost(String message, String myMsg, int tagValue, Folder project, String visibility, String tempFeedId, String category, String detail,
                                    String option, String schedule, String audience, String attachments, String extras, RequestProcessor listener) {
        // Sends the same request as postConversationFeed, code 340.
        postConversationFeed(message, myMsg, tagValue, project, visibility, tempFeedId, category, detail, option, schedule, audience, attachments, extras, listener);
    }

    public static void sharePost(String message, String myMsg, int tagValue, Folder project, String visibility, String tempFeedId, String category, String detail,
                                 String option, String schedule, String audience, String attachments, String extras, RequestProcessor listener) {
        // Sends the same request as postConversationFeed, code 340.
        postConversationFeed(message, myMsg, tagValue, project, visibility, tempFeedId, category, detail, option, schedule, audience, attachments, extras, listener);
    }

    /** Sends (or sends again) a post's notification to its audience (code 386); tag is its id. */
    public static void sendPostRequest(RequestProcessor processor, Announcement post, Context context) {
        if (Utility.isNetworkAvailable(context)) {
            // Sends only with network; params: token and post id.
            String url = AppConstants.apiBaseUrl + "posts/" + post.postId + "/send_notification.json";
            ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 386, new String[]{Engage.accessToken, post.postId}, ChatDataManager.engageComm, processor, post.postId, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    public static void sharePost(RequestProcessor processor, Announcement post, Context context) {
        // Sends the same request as sendPostRequest, code 386.
        sendPostRequest(processor, post, context);
    }

    /** Marks a post read by the user (code 387), behind the caller's progress dialog. */
    public static void sendPostIdRequest(RequestProcessor processor, String postId, Context context) {
        if (Utility.isNetworkAvailable(context)) {
            // PUT under code 387; sends only with network.
            String url = AppConstants.apiBaseUrl + "posts/" + postId + "/mark_as_read.json";
            ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 387, new String[]{Engage.accessToken, postId}, ChatDataManager.engageComm, processor, postId, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /** Reloads a post (314) or wiki page (315) by its type; tag is the post. */
    public static void sendPostUpdateRequest(RequestProcessor processor, Announcement post, Context context) {
        // postType 3 is treated as a wiki page (315) and every other type as a post (314); the URL
        // follows the wiki v2 switch.
        int requestType = post.postType == 3 ? 315 : 314;
        String url = buildPostOrWikiUrl(requestType, post.postId, context);
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), requestType, new String[0], ChatDataManager.engageComm, processor, post, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** A share link of a post or, when isWiki, a wiki page (code 393). */
    public static void sendShareLink(RequestProcessor processor, String postId, Context context, boolean isWiki, String feedId, String projectId) {
        if (Utility.isNetworkAvailable(context)) {
            // params: token, post id, and the feed and project ids, each empty when null.
            String url = AppConstants.apiBaseUrl + (isWiki ? "wikis/" : "posts/") + postId + "/share_link.json";
            String[] params = new String[]{Engage.accessToken, postId, feedId != null ? feedId : "", projectId != null ? projectId : ""};
            ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 393, params, ChatDataManager.engageComm, processor, postId, 1);
            RequestManager.getInstance().addToSecondaryQueue(request);
        }
    }

    /** The project linked to a conversation (code 344); the project id is the tag. */
    public static void sendProjectRequest(String projectId, RequestProcessor listener, RequestCallback callback) {
        String url = AppConstants.apiBaseUrl + "projects/" + projectId + ".json";
        // Answered to callback.
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 344, new String[0], callback, listener, projectId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** Marks a message of a conversation read (the acknowledge request, code 279). */
    public static void sendReadStatus(String conversationId, ChatMessage message, String comment, RequestProcessor listener) {
        // Sends the same request as acknowledgeMessage, code 279.
        acknowledgeMessage(conversationId, message, comment, listener);
    }

    /** Opens (or finds) the one-to-one chat with a colleague (code 257). */
    public static void startConversation(String colleagueId, RequestProcessor listener) {
        // Sends the same request as createChat; a null id sends nothing.
        createChat(colleagueId, listener);
    }

    /** Takes back a reaction to a comment (code 123). */
    public static void unlikeComment(Message2 comment, RequestProcessor listener, String type) {
        // Sends the same request as voteComment, code 351, with the same local counter changes.
        voteComment(comment, listener, type);
    }

    /** Stops push to this device on sign-out (code 304). */
    public static void unregisterDevice(Context context) {
        String sb = AppConstants.apiBaseUrl + "users/unregister_mobile_device.json";
        // params: device id, push registration id, "android"; no processor, default callback.
        final String[] params = new String[]{Utility.getDeviceId(context), Utility.getPushRegistrationId(context), "android"};
        ApiRequest request = new ApiRequest(1, "PUT", sb, Utility.getRequestHeaders(), 304, params, Utility.getDefaultCallback(), null, null, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** Sets a member's access in a group: IC (individual contributor) or ACP, with a note. */
    public static void updateAccessLevel(String groupId, RequestProcessor listener, String note, String accessLevel) {
        String url = AppConstants.apiBaseUrl + "groups/" + groupId + "/update_access_level.json";
        // Always for the signed-in user; params: token, user id, access level, note.
        String[] params = new String[]{Engage.accessToken, Engage.userId, accessLevel, note};
        ApiRequest request = new ApiRequest(1, "PUT", url, Utility.getRequestHeaders(), 31, params, ChatDataManager.engageComm, listener, groupId, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** Saves the six feed notification switches (code 440). */
    public static void updateNotificationSettings(RequestProcessor listener, RequestCallback callback, boolean first, boolean second, boolean third, boolean fourth, boolean fifth, boolean sixth) {
        String url = AppConstants.apiBaseUrl + "v2/feeds/save_settings.json";
        // The six switches go in argument order as "true" or "false"; first is also the extra
        // object.
        String[] params = new String[]{String.valueOf(first), String.valueOf(second), String.valueOf(third), String.valueOf(fourth), String.valueOf(fifth), String.valueOf(sixth)};
        ApiRequest request = new ApiRequest(1, "POST", url, Utility.getRequestHeaders(), 440, params, callback, listener, first, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }

    /** Moves a feed between watch buckets; "N" unwatches it (code 44). */
    public static void watchFeed(String oldStatus, String newStatus, MessageItem feed, RequestProcessor listener) {
        sendJoinRequest(newStatus, newStatus, feed, listener);
    }
}
