package com.ms.engage.utils;

import com.ms.engage.Engage;

import unnamed.ApiRequest;
import unnamed.ChatDataManager;
import unnamed.RequestManager;
import unnamed.RequestProcessor;

/**
 * Requests of lists that the share screens page through.
 */
public final class RequestHelper {

    private RequestHelper() {
    }

    /**
     * A page of colleagues (code 289): limit of them from offset, the ones matching filter when it
     * is not empty. showProgress is the request's tag.
     */
    public static void fetchColleagues(RequestProcessor processor, int offset, int limit, boolean showProgress, String filter) {
        String url = AppConstants.apiBaseUrl + "users.json?limit=" + limit + "&offset=" + offset;
        if (filter != null && !filter.isEmpty()) {
            url = url + "&search=" + Utility.encodeUrl(filter);
        }
        String[] params = new String[]{Engage.accessToken, String.valueOf(limit), String.valueOf(offset)};
        ApiRequest request = new ApiRequest(1, "GET", url, Utility.getRequestHeaders(), 289, params, ChatDataManager.engageComm, processor, showProgress, 1);
        RequestManager.getInstance().addToSecondaryQueue(request);
    }
}
