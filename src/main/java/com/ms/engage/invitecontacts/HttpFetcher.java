/*
 * Sends a POST with no body to the URL given at construction and returns the response body as one
 * string. Each fetch call creates its own client and shuts its connection manager down before
 * returning. Lines are read with readLine and appended with nothing between them, so line breaks
 * are dropped. A non-200 status or any exception gives an empty string, so a caller cannot tell a
 * failure from an empty body.
 */
package com.ms.engage.invitecontacts;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class HttpFetcher{

    String url;
    private JSONObject json = null;
    Context context;
    private int statusCode;
	public HttpFetcher(Context context,String url)
    {
        this.context = context;
        this.url = url;
    }
    
    public final String fetch()
    {
        DefaultHttpClient httpClient = null;
        try
        
        {
        	httpClient = new DefaultHttpClient();
        
        	HttpPost httpPost = new HttpPost(url);
        	
        	new StringBuilder("url is  : ").append(url);
        
        	HttpResponse  httpResponse = httpClient.execute(httpPost);
        	
        	new StringBuilder("Statusline : ").append(httpResponse.getStatusLine());
        
        	statusCode= httpResponse.getStatusLine().getStatusCode();
        	
        	if(statusCode==200)
        	{
        		HttpEntity httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();

				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				try {
					StringBuilder sb = new StringBuilder();
					String line = null;
					// Example: a body of "a\nb" comes back as "ab".
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					return sb.toString();
				} finally {
					reader.close();
				}
        	}
        	return "";
        }
        catch(Exception e){
        	               		        
        }
        finally {
        	// Runs on every exit, including the early return of the body, and only after the
        	// reader has been closed by the inner finally.
        	if (httpClient != null) {
        		httpClient.getConnectionManager().shutdown();
        	}
        }
        return "";
    }
}
