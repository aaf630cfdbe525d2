/*
 * Runs a network request for an HttpRequest on the current thread, or records why it could not.
 * The constructor builds new instances of the four helpers, and run passes them with the context
 * reference to HttpTransactionManager.getInstance. run does nothing unless the request exists and
 * the softly held Context has not been cleared. Otherwise it registers the current thread on the
 * ImageTarget and either executes the request through the manager, or writes an offline reason
 * under "gotResponse" in the response headers and reports code 10 to the target.
 */
package unnamed;

import android.content.Context;

import com.ms.engage.communication.ResponseParser;
import com.ms.engage.communication.StanzaBuilder;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;

public final class ProfileFetchTask implements Runnable {

    private JsonParser requestSender;
    private TextResolver responseParser;
    private StanzaBuilder cookieStore;
    private ResponseParser connectionHelper;
    SoftReference<Context> contextRef;
    HttpRequest response;
    ImageTarget loader;

    public ProfileFetchTask(HttpRequest response, SoftReference<Context> context, ImageTarget loader) {
        this.response = response;
        this.contextRef = context;
        requestSender = new com.ms.engage.communication.RequestSender();
        responseParser = new com.ms.engage.communication.JsonRequestBuilder();
        cookieStore = new StanzaBuilder();
        connectionHelper = new com.ms.engage.communication.ResponseParser();
        this.loader = loader;
    }

    @Override
    public final void run() {
        if (response != null && contextRef != null && contextRef.get() != null) {
            loader.setThread(Thread.currentThread());
            if (Utility.isNetworkConnected2(contextRef.get())) {
                HttpTransactionManager manager = HttpTransactionManager.getInstance(
                        requestSender, responseParser, cookieStore, connectionHelper, contextRef);
                manager.execute(response, loader);
            } else {
                String message;
                // Airplane mode is checked first, so it gets its own message rather than the
                // generic one.
                if (Utility.isAirplaneModeOn(contextRef.get())) {
                    message = "In Airplane mode";
                } else {
                    message = "No data network available";
                }
                response.response.headers.put("gotResponse", message);
                loader.onProgress(loader, 10);
            }
        }
    }
}
