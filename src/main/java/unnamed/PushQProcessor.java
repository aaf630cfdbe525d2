/*
 * Drains the pending transaction queue over the push socket on its own thread and reacts to socket
 * events. run walks PendingQueue by index, sending chat messages and selected request types
 * through PushService. It hands transactions to MessageQueueManager, or reports an error through
 * the transaction's handler, when there is no ack or no network. The socket callbacks keep a
 * static status code and update the current activity, and onTap and onDelete restart processing.
 * onLabel switches to HTTPS: it sets the fallback flag and rewrites each pending transaction as a
 * POST to the HTTPS messaging endpoint. All fields except lock and transactionPending are static,
 * so every instance shares them.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.ms.engage.Engage;
import com.ms.engage.communication.JsonRequestBuilder;
import com.ms.engage.communication.MessageSender;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.ResponseParser;
import com.ms.engage.communication.StanzaBuilder;
import com.ms.engage.ui.BaseActivity;
import com.ms.engage.utils.AnalyticsTracker;
import com.ms.engage.utils.PrefKeys;
import com.ms.engage.utils.RequestUtility;
import com.ms.engage.utils.Utility;

import java.lang.ref.SoftReference;

/**
 * Sends queued transactions over the push socket and tracks the socket connection status.
 * When the socket is unreachable, pending transactions are moved to HTTPS messaging.
 */
public final class PushQProcessor implements GestureListener, EditListener, Runnable {

    /**
     * Transaction currently being processed.
     */
    public static HttpRequest currentTransaction = null;

    /**
     * True while the processing loop is running.
     */
    public static boolean running = false;

    /**
     * Lock object for synchronizing queue operations.
     */
    protected final Object lock = new Object();

    protected static RequestCallback eventListener = null;

    /**
     * Set when the current transaction stays at the current queue position.
     */
    private boolean transactionPending = false;

    /**
     * Socket status: -1 unknown, 1 connected, 2 connecting, 3 disconnected.
     */
    protected static int socketStatus = -1;

    /**
     * A soft reference, so this static field alone does not keep the context alive; get() can
     * return null once the context has been collected.
     */
    protected static SoftReference<Context> contextRef;

    protected static MessageSender messageSender;

    protected static JsonRequestBuilder messageReceiver;

    protected static StanzaBuilder httpBuilder;

    protected static ResponseParser requestBuilder;

    /**
     * Creates a new PushQProcessor instance.
     *
     * @param context Application context
     */
    public PushQProcessor(Context context) {
        // Each construction replaces the static helpers and resets the socket status to unknown,
        // which affects every instance.
        contextRef = new SoftReference<Context>(context);
        messageSender = new MessageSender();
        messageReceiver = new JsonRequestBuilder();
        httpBuilder = new StanzaBuilder();
        requestBuilder = new ResponseParser();
        PushQProcessor.socketStatus = -1;
    }

    /**
     * Main processing loop for the pending transaction queue. Sends each transaction over the
     * push channel when a network is available and reports failures otherwise.
     */
    @Override
    public final void run() {
        // running
        PushQProcessor.running = true;

        // number of messages
        int count = PendingQueue.size();
        // Index into PendingQueue. It advances only when the transaction was not kept pending, so
        // a pending one is fetched again at the same index on the next pass.
        int currentElement = 0;

        // process all messages
        while (PushQProcessor.running || currentElement < count) {
            // The loop continues while running is set or unread elements remain. The whole pass,
            // including the network send, holds lock, so processNextTransaction and onModel's lock
            // sections wait for it.
            synchronized (lock) {
                currentTransaction = PendingQueue.get(
                        currentElement);

                // The pending flag is reset for each pass. The test below accepts a chat message
                // (tag set) whose flags2 is 0 or 1, or an untagged transaction of type 66, 214 or
                // 264. Anything else, including a null element, clears running.
                transactionPending = false;

                // check request type
                if (currentTransaction != null
                        && (currentTransaction.tag != null
                        && (((ChatMessage) currentTransaction.tag).flags2 == 0
                        || ((ChatMessage) currentTransaction.tag).flags2 == 1)
                        || (currentTransaction.tag == null && currentTransaction.requestType == 66)
                        || (currentTransaction.tag == null && currentTransaction.requestType == 214)
                        || (currentTransaction.tag == null && currentTransaction.requestType == 264))) {
                    // connectivity
                    if (Utility.isNetworkConnected2(PushQProcessor.contextRef.get())) {
                        PushService.getInstance();
                        // sendIm's boolean result is used only for type 214. The IM_ACK header in
                        // the response decides the outcome for every accepted transaction.
                        boolean success = PushService.sendIm(currentTransaction);

                        if (currentTransaction.response.headers
                                .containsKey("IM_ACK")) {
                            // An IM_ACK of 1 restarts the push listener with the stored host,
                            // port, device, session and user, with this object as listener. It
                            // then ends the run at once without advancing currentElement. Any
                            // other ack value simply moves on to the next element.
                            int statusCode = ((Integer) currentTransaction.response.headers
                                    .get("IM_ACK")).intValue();
                            if (statusCode == 1) {
                                PushService.getInstance().startPushListenerWithOptions(Engage.host, Engage.port,
                                        Engage.deviceId, Engage.sessionId, Engage.userId, this);

                                currentTransaction = null;
                                PushQProcessor.running = false;
                                return;
                            }
                        } else {
                            // No ack: types 264 and 66 are handed to MessageQueueManager and stay
                            // at the same index.
                            if (currentTransaction.requestType == 264
                                    || currentTransaction.requestType == 66) {
                                transactionPending = true;
                                MessageQueueManager.offerTransaction(currentTransaction);
                            } else if (currentTransaction.requestType == 214) {
                                transactionPending = true;
                                // A failed type 214 send is reported to its handler with an
                                // errorMessage marker and params[7] as extra info before it is
                                // handed on, so params needs at least eight entries.
                                if (!success) {
                                    currentTransaction.response.headers.put("gotResponse",
                                            "errorMessage");
                                    currentTransaction.response.headers
                                            .put("extraInfo", currentTransaction.params[7]);
                                    if (currentTransaction != null && currentTransaction.handler != null) {
                                        currentTransaction.handler.onEntry(currentTransaction);
                                    }
                                }
                                MessageQueueManager.offerTransaction(currentTransaction);
                            }
                        }
                    } else {
                        // handle no network condition
                        if (currentTransaction.requestType == 264) {
                            // Without a network, type 264 is handed on without a report. Every
                            // other kind is reported through its handler with the reason.
                            MessageQueueManager.offerTransaction(currentTransaction);

                        } else {
                            // check connectivity type
                            String info = "No data network available";
                            // Airplane mode replaces the default reason with a more specific one.
                            if (Utility.isAirplaneModeOn(contextRef.get())) {
                                info = "In Airplane mode";
                            }

                            if (currentTransaction.tag != null) {
                                ((ChatMessage) currentTransaction.tag).flags2 = 1;
                            }

                            // update model now
                            currentTransaction.response.headers
                                    .put("gotResponse", info);
                            if (currentTransaction != null && currentTransaction.handler != null) {
                                currentTransaction.handler.onEntry(currentTransaction);
                            }

                            // Only chat messages (tagged) are handed on after the no-network
                            // report, with flags2 set to 1 above. Untagged types 66 and 214 are
                            // reported and then skipped.
                            if (currentTransaction.tag != null) {
                                MessageQueueManager.offerTransaction(currentTransaction);
                            }
                        }
                    }
                } else {
                    // The loop still goes on while currentElement is below count, because the
                    // condition is an OR.
                    PushQProcessor.running = false;
                }
                // check for transaction pending
                if (!transactionPending) {
                    // Clearing the transaction lets onDelete start a new run later.
                    currentTransaction = null;
                    currentElement++; // increment by one
                }
                // Re-read on every pass, so elements added meanwhile extend the loop and removed
                // ones shorten it.
                count = PendingQueue.size();
            }
        }
    }

    /**
     * Starts processing the next transaction when none is in progress.
     */
    @Override
    public final void onDelete() {
        // Starts only when no transaction is held; processNextTransaction also refuses while a run
        // is active.
        if (currentTransaction == null) {
            processNextTransaction();
        }
    }

    /**
     * Handles model updates for completed transactions.
     *
     * @param transaction Completed HTTP request
     */
    @Override
    public final void onModel(HttpRequest transaction) {
        // reset next transaction now
        if (!ChatDataManager.httpFallback) {
            // remove and resume Q
            if (currentTransaction != null && transaction != null
                    && currentTransaction.id == transaction.id) {

                // A completed type 12 transaction is recorded as an analytics failure event,
                // chosen by params[3] ("chat" or not) and by whether a network is present.
                if (transaction.requestType == 12) {

                    if (transaction.params[3] != null && transaction.params[3].equals("chat")) {
                        if (!Utility.isNetworkConnected2(PushService.getInstance())) {
                            AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "push_channel_failure", "send_msg_failed_no_network");
                        } else {
                            AnalyticsTracker.trackEvent("a_coworker_conversation", "conversation", "push_channel_failure", "send_msg_failed");
                        }
                    } else {
                        if (!Utility.isNetworkConnected2(PushService.getInstance())) {
                            AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "network_not_available", "send_msg_failed_no_network");
                        } else {
                            AnalyticsTracker.trackEvent("a_team_conversation", "conversation", "push_channel_failure", "send_msg_failed");
                        }
                    }
                }
                // Outside HTTPS fallback, only a completion for the current transaction (same id)
                // releases it and starts the next run; other completions are ignored.
                synchronized (lock) {
                    currentTransaction = null;
                }
                // process now
                processNextTransaction();
                return;
            } else {
                return;
            }

        }
        // In HTTPS fallback, the current transaction is cleared without restarting push
        // processing.
        synchronized (lock) {
            currentTransaction = null;
        }

    }

    /**
     * Processes the next transaction in the queue.
     */
    private void processNextTransaction() {
        synchronized (lock) {
            // The empty check and the setting of running happen together under lock, so two
            // callers here cannot both start a thread.
            currentTransaction = PendingQueue.first();
            if (currentTransaction == null || PushQProcessor.running) {
                return;
            }
            PushQProcessor.running = true;
        }
        Thread th = new Thread(this);
        th.setPriority(Thread.MAX_PRIORITY);
        // start our processor
        th.start();
    }

    /**
     * Called when the socket is connected.
     */
    @Override
    public final void onTap() {

        // The UI is touched only when an activity exists and the status is known. A move from
        // connecting (2) or disconnected (3) refreshes it and, unless push is subscribed, shows
        // "Connected!".
        if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null
                && getSocketStatus() != -1) {
            if (getSocketStatus() == 2
                    || getSocketStatus() == 3) {

                BaseActivity.activityRef.get().refreshUi();
                PushQProcessor.socketStatus = 1;

                if (!ChatDataManager.isPushSubscribed) {
                    BaseActivity.activityRef.get().updateConnectionStatus(
                            PushQProcessor.socketStatus, "Connected!");
                }
            }
        }
        // The status becomes connected in every case, even when the UI was not updated, and queued
        // work then resumes.
        PushQProcessor.socketStatus = 1;

        // process any pending request
        processNextTransaction();
    }

    /**
     * Called when the socket is disconnected.
     */
    @Override
    public final void onDrag() {

        // With an activity and a known status, this marks the socket disconnected and updates the
        // UI. From unknown (-1) it only sets disconnected. With no activity and a known status,
        // nothing changes.
        if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null
                && getSocketStatus() != -1) {
            BaseActivity.activityRef.get().refreshUi();
            PushQProcessor.socketStatus = 3;

            if (!ChatDataManager.isPushSubscribed) {
                BaseActivity.activityRef.get().updateConnectionStatus(
                        PushQProcessor.socketStatus, "Disconnected!");
            }
        }
        if (getSocketStatus() == -1) {
            PushQProcessor.socketStatus = 3;
        }
    }

    /**
     * Called when the socket is connecting.
     */
    @Override
    public final void onEdit() {

        // Only a disconnected (3) socket with an activity present moves to connecting (2), after a
        // UI refresh. Other states are left alone.
        if (BaseActivity.activityRef != null && BaseActivity.activityRef.get() != null
                && getSocketStatus() != -1) {
            if (getSocketStatus() == 3) {
                BaseActivity.activityRef.get().refreshUi();
                PushQProcessor.socketStatus = 2;

                if (!ChatDataManager.isPushSubscribed) {
                }
            }
        }
    }

    /**
     * Resets the socket status after a status change reported by the socket.
     *
     * @param status    reported status
     * @param extraInfo additional status information
     */
    @Override
    public final void onMove(int status, int extraInfo) {
        // The order of tests matters: -1 resets to unknown first; otherwise a connected socket
        // becomes disconnected whatever is reported. Example: current 2, status 3, extra -1 gives
        // 3; current 2, status 3, extra 0 stays 2.
        if (status == -1) {
            PushQProcessor.socketStatus = -1;
        } else if (PushQProcessor.socketStatus == 1) {
            PushQProcessor.socketStatus = 3;
        } else if (status == 3 && extraInfo == -1) {
            PushQProcessor.socketStatus = 3;
        }
    }

    @Override
    public final void onSave() {

    }

    @Override
    public final void onRelease() {

    }

    /**
     * Gets the current socket status.
     *
     * @return Current socket status (-1 when unknown)
     */
    public static int getSocketStatus() {

        return PushQProcessor.socketStatus;
    }

    /**
     * Resets the socket status to unknown.
     */
    public static void resetSocketStatus() {

        PushQProcessor.socketStatus = -1;
    }

    /**
     * Handles socket unreachable conditions by falling back to HTTP. Processes pending transactions
     * through HTTPS when push channel is unavailable.
     *
     * @param internetodel details reported with the socket error
     */
    @Override
    public final void onLabel(String internetodel) {
        Log.w("PushQProcessor", "socketNotReachable : MOVED TO HTTP FALLBACK");
        if (PushService.getInstance() != null) {
            PushService.getInstance();
            PushService.stopMessageStatusChecking();
        }
        // These flags are set before the queue is converted; with httpFallback set, onModel only
        // clears the current transaction.
        ChatDataManager.socketError = true;
        RequestUtility.sendHttpsMessageBasic(internetodel, "SOCKET_ERROR");
        ChatDataManager.httpFallback = true;

        if (PushService.getInstance() != null) {
            PushService.getInstance();
        }

        if (PendingQueue.size() != 0) {
            // get all transactions
            HttpRequest[] transactions = (HttpRequest[]) PendingQueue.toTypedArray();

            for (HttpRequest currentRequest : transactions) {
                // run thru all and do conversion if required
                if (currentRequest == null || currentRequest.requestType == 274 || currentRequest.requestType == 264) {
                    MessageQueueManager.offerTransaction(currentRequest);
                    continue;
                }

                currentRequest.resolvedUrl = PrefKeys.serverBaseUrl + "httpsMessaging";
                // The payload is built from the original params before they are replaced below.
                String payload = StanzaBuilder.getInstance().resolve(currentRequest.requestType, currentRequest.params);

                // The new params start with user id, session id and payload. Type 66 keeps its old
                // entries 5, 3 and 7, and type 12 keeps 1 and 4, so their old arrays must be long
                // enough.
                if (currentRequest.requestType == 66) {
                    currentRequest.params = new String[]{Engage.userId, Engage.sessionId, payload, currentRequest.params[5], currentRequest.params[3], currentRequest.params[7]};
                } else if (currentRequest.requestType == 12) {
                    currentRequest.params = new String[]{Engage.userId, Engage.sessionId, payload, currentRequest.params[1], currentRequest.params[4]};
                } else {
                    currentRequest.params = new String[]{Engage.userId, Engage.sessionId, payload};
                }
                currentRequest.retryCount = 1;
                currentRequest.type = 1;
                currentRequest.method = "POST";
                currentRequest.callback = ChatDataManager.engageComm;

                // Each converted request goes both to the primary transaction queue and to
                // MessageQueueManager.
                TransactionQManager.getInstance().addToPrimaryQueue(currentRequest);
                MessageQueueManager.offerTransaction(currentRequest);
            }
        }
    }
}
