/*
 * Keeps process-wide static queues of request envelopes: a general queue for chat nodes, primary
 * and secondary request queues held in a vector, and upload, profile-upload and download queues.
 * The envelopes are dispatched through the TaskManager bridge. Each public add method enqueues and
 * then calls processTransactionQueue, which asks nextTransaction for the highest-priority idle
 * envelope, acquires a task for it, marks it as its queue's active entry and starts it.
 * removeTransaction clears that mark, drops the envelope, or re-queues it when cancelled, and
 * dispatches again. init sets the context reference passed to acquireTask and creates the queues.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.ms.engage.communication.ImageRequest2;
import com.ms.engage.communication.PushService;
import com.ms.engage.communication.TaskManager;

import java.lang.ref.SoftReference;
import java.util.Vector;

/**
 * The Class TransactionQManager
 */
public class TransactionQManager {

    /** The instance. */
    protected static  TransactionQManager instance;

    /** The context ref. */
    protected static SoftReference<Context> contextRef;

    /** The general queue. */
    protected static ModelQueue generalQueue;

    /** The queues. */
    protected static Vector<ModelQueue> queues;

    /** The primary queue. */
    protected static ModelQueue primaryQueue;

    /** The secondary queue. */
    protected static ModelQueue secondaryQueue;

    /** The upload queue. */
    protected static ModelQueue uploadQueue;

    /** The download queue. */
    protected static ModelQueue downloadQueue;

    /** The profile upload queue. */
    protected static ModelQueue profileUploadQueue;

    private static final String TAG = "cpy";

    /**
     * Gets the single instance of TransactionQManager.
     *
     * @return single instance of TransactionQManager
     */
    public static TransactionQManager getInstance() {
        // The queues are static, so every instance works on the same queues; the instance only
        // gives access to the instance methods.
        if (instance == null)
            instance = new TransactionQManager();
        return instance;
    }

    /**
     * Inits the.
     *
     * @param context the context
     */
    public static void init(Context context) {
        // The context is held through a SoftReference, and that reference is what acquireTask
        // receives for every dispatch.
        contextRef = new SoftReference<Context>(context);
        generalQueue = new ModelQueue();
        // Calling init again replaces every queue with a new empty one, discarding whatever was
        // queued before.
        initQueues();

        uploadQueue = new ModelQueue();
        profileUploadQueue = new ModelQueue();
        downloadQueue = new ModelQueue();
    }

    /**
     * Inits the queues.
     */
    private static void initQueues() {

        // The vector index is the priority. Index 0 holds the primary queue and index 1 the
        // secondary queue, and the rest of the class reaches them by index rather than through the
        // named fields.
        queues = new Vector<ModelQueue>();

        // create the queues by priority:

        // highest priority
        primaryQueue = new ModelQueue();
        queues.insertElementAt(primaryQueue, 0);

        // next priority
        secondaryQueue = new ModelQueue();
        queues.insertElementAt(secondaryQueue, 1);

    }

    /**
     * Adds the to general queue.
     *
     * @param message the message
     */
    /* Add single message to General Task queue */
    public final void addToGeneralQueue(ChatNode message) {
        if (generalQueue == null)
            generalQueue = new ModelQueue();
        // Chat nodes go to the general queue, whose head nextTransaction checks before any other
        // queue.
        RequestEnvelope model = new RequestEnvelope(message);
        generalQueue.enqueue(model);
        processTransactionQueue();
    }

    /**
     * Adds the to secondary queue.
     *
     * @param httpRequest the http request
     */
    public final void addToSecondaryQueue(HttpRequest httpRequest) {
        // The secondary queue lives at index 1, so the vector is rebuilt unless both entries
        // exist; rebuilding also replaces the primary queue with an empty one.
        if (queues == null || queues.isEmpty()  || queues.size() == 1)
            initQueues();

        RequestEnvelope model = new RequestEnvelope(httpRequest);
        // Enqueuing under the queue's lock keeps it consistent with nextTransaction, which calls
        // findIdle under the same lock.
        synchronized (queues.get(1).lock) {
            queues.get(1).enqueue(model);
        }
        processTransactionQueue();
    }

    /**
     * Adds the to primary queue.
     *
     * @param httpRequest the http request
     */
    public final void addToPrimaryQueue(HttpRequest httpRequest) {
        // Only emptiness is checked, because index 0 exists whenever the vector holds anything.
        if (queues == null || queues.isEmpty())
            initQueues();

        // The primary envelope is built with an extra byte argument of 0, and addFirst places it
        // ahead of everything already in the primary queue.
        RequestEnvelope model = new RequestEnvelope(httpRequest,(byte) 0);
        if(httpRequest.requestType == 4){
            synchronized (queues.get(0).lock) {
                queues.get(0).addFirst(model);
            }
        }
        else {
            synchronized (queues.get(0).lock) {
                queues.get(0).addFirst(model);
            }
        }
        processTransactionQueue();
    }

    /**
     * Adds an upload request to the upload queue, skipping attachments already queued.
     * @param httpRequest
     */
    /* Add single file to Attachment Upload queue */
    public final void addUploadAttachment(HttpRequest httpRequest){
        if(uploadQueue == null)
            uploadQueue = new ModelQueue();

        RequestEnvelope requestEnvelope = new RequestEnvelope(httpRequest);
        boolean isAlreadySubmitted = false;
        // A feed-item upload is queued only if no queued feed-item entry has an attachment with
        // both the same attachmentId and the same fileName. For example, a second request for
        // attachment id 7, file a.png, while the first is still queued is not added, though the
        // queue is still processed below.
        if(httpRequest.tag instanceof FeedItem) {
            if(((FeedItem)requestEnvelope.getHttpRequest().tag).attachment != null) {
                Attachment attachment=((FeedItem)requestEnvelope.getHttpRequest().tag).attachment;
                if(attachment != null){
                    for(int index=0;index <  uploadQueue.items.size(); index++) {
                        if((uploadQueue.items.get(index).getHttpRequest().tag != null) && (uploadQueue.items.get(index).getHttpRequest().tag instanceof FeedItem)) {
                            Attachment attachmentObj =((FeedItem) uploadQueue.items.get(index).getHttpRequest().tag).attachment;

                            if(attachment.attachmentId.equals(attachmentObj.attachmentId) && attachment.fileName.equals(attachmentObj.fileName)) {
                                isAlreadySubmitted = true;
                                break;
                            }
                        }
                    }
                }

            }

            if(!isAlreadySubmitted) {
                new StringBuilder("addUploadAttToQueue() add attachment: ").append(((FeedItem) requestEnvelope.getHttpRequest().tag).attachment.toString());
                uploadQueue.enqueue(requestEnvelope);
            }
        }else if((httpRequest.tag instanceof ChatMessage) ||(httpRequest.tag == null)) {
            new StringBuilder("addUploadAttToQueue() add message: ").append(requestEnvelope);
            uploadQueue.enqueue(requestEnvelope);
        }


        processTransactionQueue();
    }

    /**
     * Adds a request to the profile upload queue.
     * @param httpRequest
     */
    /* Add single file to upload profile */
    public final void addUploadProfile(HttpRequest httpRequest){
        if(profileUploadQueue == null)
            profileUploadQueue = new ModelQueue();
        // Profile uploads are not checked for duplicates, and nextTransaction consults their queue
        // last.
        RequestEnvelope model = new RequestEnvelope(httpRequest);
        new StringBuilder("addUploadProfileToQueue() add it: ").append(model);
        profileUploadQueue.enqueue(model);
        processTransactionQueue();
    }

    /**
     * Adds a request to the download queue.
     * @param httpRequest
     */
    /* Add single file to download queue */
    public final void addDownloadAttachment(HttpRequest httpRequest, Object decoderType){
        if(downloadQueue == null)
            downloadQueue = new ModelQueue();

        final RequestEnvelope requestEnvelope = new RequestEnvelope(httpRequest);
        // An Object[] tag carries the chat message at index 0; that message's attachment gets
        // maxPage reset to 0 once the request is queued.
        if(httpRequest.tag instanceof Object[]) {
            downloadQueue.enqueue(requestEnvelope);
            ((ChatMessage) ((Object[])httpRequest.tag)[0]).attachment.maxPage = 0;
        }
        if(httpRequest.tag instanceof DocumentItem) {
            new StringBuilder("addDownloadAttToQueue() download file: ").append(((DocumentItem) requestEnvelope.getHttpRequest().tag).toString());
            downloadQueue.enqueue(requestEnvelope);
        }
        // An attachment opened on its own (AttachmentDownloadView) is downloaded as a document.
        if(httpRequest.tag instanceof Attachment) {
            downloadQueue.enqueue(requestEnvelope);
        }
        // The payload is set after enqueuing but before processTransactionQueue, so the dispatch
        // below can already read the decoder type from the envelope.
        requestEnvelope.payload = decoderType;
        processTransactionQueue();

    }

    /**
     * Process pending.
     */
    @SuppressWarnings("unused")
	private void processPending() {
        processTransactionQueue();
    }

    /**
     * Gets the bridge.
     *
     * @return the bridge
     */
    protected static TaskManager getBridge() {
        // Every dispatch and cancellation goes through the TaskManager singleton, fetched anew on
        // each call.
        return TaskManager.getInstance();
    }

    /**
     * Process transaction queue.
     */
    private static void processTransactionQueue() {
        // At most one envelope is dispatched per call, which is why each add method and
        // removeTransaction call this again after changing a queue.
        RequestEnvelope current = nextTransaction();
        new StringBuilder("TransactionQManager :: processTransactionQ() : current ThreadModel ").append(current);
        if (current != null) {
			ImageRequest2 task = null;
            if (current.getHttpRequest() != null) {
                // Requests of type 32 are marked active in an upload queue and handed to the
                // ListRequest listener before they execute; other HTTP requests take the branches
                // below.
                if(current.getHttpRequest().requestType == 32) {

                    task = getBridge().acquireTask(current, contextRef);
                    if (task != null) {
                        // The profile-upload queue is marked only for an untagged request actually
                        // found there. An untagged request queued by addUploadAttachment sits in
                        // the upload queue, fails the contains check and marks the upload queue
                        // instead.
                        if (current.getHttpRequest().tag == null && profileUploadQueue.contains(current))
                            synchronized (profileUploadQueue.lock) {
                                profileUploadQueue.active = current;
                            }
                        else
                            synchronized (uploadQueue.lock) {
                                uploadQueue.active = current;
                            }

                        ((ListRequest) current.getHttpRequest()).listener.onUpdate(task, current.serial);
                        getBridge().executeCurrentAsyncTask2(task);
                    }
                }
                else if (current.getHttpRequest().requestType == 284) {
                    // Requests of type 284 mark the download queue active, and the TypedRequest
                    // handler gets the task and serial before the download runs.
                    task = getBridge().acquireTask(current, contextRef);
                    if (task != null) {
                        synchronized (downloadQueue.lock) {
                            downloadQueue.active = current;
                        }
                        ((TypedRequest) current.getHttpRequest()).handler.onResult(task, current.serial);
                        getBridge().executeDownloadAsyncTask2(task);
                    }
                }else {
                    // Any other HTTP request counts as primary-queue work when the envelope also
                    // carries a message, and as secondary-queue work otherwise.
                    task = getBridge().acquireTask(current, contextRef);
                    if (task != null) {
                        if (current.getMessage() != null)
                            synchronized (queues.get(0).lock) {
                                queues.get(0).active = current;
                            }
                        else
                            synchronized (queues.get(1).lock) {
                                queues.get(1).active = current;
                            }
                        getBridge().executeCurrentThread2(task);
                    }
                }
            }
            else if (current.getMessage() != null) {
                // When init has not run, the PushService application context is used. With neither
                // available no task is acquired, and the message stays queued for a later
                // dispatch.
                if(contextRef == null && PushService.getInstance() != null) {

                    contextRef = new SoftReference<Context>(PushService.getInstance()
                            .getApplicationContext());
                }

                task = contextRef != null ? getBridge().acquireTask(current, contextRef) : null;
                // If no task is acquired, nothing is marked active, so the envelope stays idle and
                // is offered again on the next call.
                if (task != null) {
                    synchronized (generalQueue.lock) {
                        generalQueue.active = current;
                    }
                    getBridge().executeCurrentThread2(task);
                }
            }
        }
    }

    /**
     * Update upload view.
     *
     * @param taskType the task type
     * @param task the task
     * @param adapterView the adapter view
     */
    public static void updateUploadView(Object taskType, Object task, View adapterView) {

        // On the first queued upload that belongs to the given chat message, attachment or
        // document, the bridge attaches the view to the given task. With no match, or with an
        // empty queue, nothing happens.
        if (taskType instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) taskType;
            ImageRequest2 asyncTask = (ImageRequest2)task;
            if (uploadQueue != null && uploadQueue.size() > 0){
                for(int i = 0; i < uploadQueue.size(); i++)	{
                    HttpRequest httpObj = uploadQueue.modelAt(i).getHttpRequest();
                    if (httpObj.tag != null && httpObj.tag instanceof ChatMessage&& ((ChatMessage)httpObj.tag).equals(message)) {
                        getBridge().attachUploadView(asyncTask, adapterView);
                        break;
                    }
                }
            }
        }
        else if (taskType instanceof Attachment) {
            Attachment attachment = (Attachment)taskType;
            ImageRequest2 asyncTask = (ImageRequest2)task;
            if (uploadQueue != null && uploadQueue.size() > 0){
                for(int i = 0; i < uploadQueue.size(); i++)	{
                    HttpRequest httpObj = uploadQueue.modelAt(i).getHttpRequest();
                    // Attachments and documents are compared by equals with the attachment or
                    // document of the entry's FeedItem tag.
                    if (httpObj.tag != null && httpObj.tag instanceof FeedItem&& attachment!=null && ((FeedItem)httpObj.tag).attachment.equals(attachment)) {
                        getBridge().attachUploadView(asyncTask, adapterView);
                        break;
                    }
                }
            }
        }
        else if(taskType instanceof DocumentItem) {
            DocumentItem item = (DocumentItem)taskType;
            ImageRequest2 asyncTask = (ImageRequest2)task;
            if (uploadQueue != null && uploadQueue.size() > 0){
                for(int i = 0; i < uploadQueue.size(); i++)	{
                    HttpRequest httpObj = uploadQueue.modelAt(i).getHttpRequest();
                    if (httpObj.tag != null && httpObj.tag instanceof FeedItem&& item!=null && ((FeedItem)httpObj.tag).document.equals(item)) {
                        getBridge().attachUploadView(asyncTask, adapterView);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Update download view.
     *
     * @param taskType the task type
     * @param task the task
     * @param adapterView the adapter view
     */
    public static void updateDownloadView(Object taskType, Object task,	View adapterView) {
        if (taskType instanceof ChatMessage) {
            ChatMessage message = (ChatMessage) taskType;
            ImageRequest2 asyncTask = (ImageRequest2)task;
            if (downloadQueue != null && downloadQueue.size() > 0) {
                for(int i = 0; i < downloadQueue.size(); i++)	{
                    HttpRequest httpObj = downloadQueue.modelAt(i).getHttpRequest();
                    if (httpObj.tag != null && httpObj.tag instanceof Object[]) {
                        // Chat messages are compared with element 0 of the entry's Object[] tag.
                        if (((ChatMessage ) ((Object[])httpObj.tag)[0]).equals(message)) {
                            getBridge().attachDownloadView(asyncTask, adapterView);
                            break;
                        }
                    }
                }
            }
        }
        else if(taskType instanceof DocumentItem) {
            ImageRequest2 asyncTask = (ImageRequest2)task;
            if (downloadQueue != null && downloadQueue.size() > 0) {
                for(int i = 0; i < downloadQueue.size(); i++)	{
                    HttpRequest httpObj = downloadQueue.modelAt(i).getHttpRequest();
                    if (httpObj.tag != null && httpObj.tag instanceof DocumentItem) {
                        getBridge().attachDownloadView(asyncTask, adapterView);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the.
     *
     * @param model the model
     */
    public final void removeTransaction(RequestEnvelope model) {
        new StringBuilder("TransactionQManager :: remove(model) : BEGIN - ").append(model);
        // A null model skips the search and only dispatches the next transaction.
        if (model != null) {
            // Queues are searched in the same order nextTransaction uses, and the model is removed
            // from the first queue that contains it. A model found in no queue returns without
            // dispatching.
            if (generalQueue.contains(model)) {
                synchronized (generalQueue.lock) {
                    if (model.equals(generalQueue.active)) {
                        generalQueue.active = null;
                    }
                }
                generalQueue.remove(model);
            }
            else if (!queues.isEmpty() && queues.get(0).contains(model)) {
                // The primary and secondary branches clear the active mark, remove the model and
                // dispatch while still holding the queue's lock, then return early.
                synchronized (queues.get(0).lock) {
                    if (model.equals(queues.get(0).active))
                        queues.get(0).active = null;
                    queues.get(0).remove(model);
                    processTransactionQueue();
                    return;
                }
            }
            else if (!queues.isEmpty() && queues.get(1).contains(model)) {
                synchronized (queues.get(1).lock) {
                    if (model.equals(queues.get(1).active))
                        queues.get(1).active = null;
                    queues.get(1).remove(model);
                    processTransactionQueue();
                    return;
                }
            }

            else if (uploadQueue.contains(model)) {
                synchronized (uploadQueue.lock) {
                    if (model.equals(uploadQueue.active))
                        uploadQueue.active = null;
                }
                uploadQueue.remove(model);
                // A cancelled envelope is put back at the tail of its queue with the flag cleared
                // instead of being dropped. The profile-upload and download branches below do the
                // same.
                if (model.cancelled) {
                    uploadQueue.enqueue(model);
                    model.cancelled = false;
                }
            }
            else if (profileUploadQueue.contains(model)) {
                synchronized (profileUploadQueue.lock) {
                    if (model.equals(profileUploadQueue.active))
                        profileUploadQueue.active = null;
                }
                profileUploadQueue.remove(model);
                if (model.cancelled) {
                    profileUploadQueue.enqueue(model);
                    model.cancelled = false;
                }
            }
            else if (downloadQueue.contains(model)) {
                synchronized (downloadQueue.lock) {
                    if (model.equals(downloadQueue.active))
                        downloadQueue.active = null;
                }
                downloadQueue.remove(model);
                if (model.cancelled) {
                    downloadQueue.enqueue(model);
                    model.cancelled = false;
                }
            }
            else
                return;
        }
        processTransactionQueue();
    }

    /**
     * Picks the next transaction to run.
     *
     * @return the next transaction, or null
     */
    private static RequestEnvelope nextTransaction() {
        // The search runs in priority order: general-queue head, primary, secondary, upload,
        // download, then profile upload. Each later queue is consulted only while nothing has been
        // found.
        RequestEnvelope current = null;
        if (generalQueue != null && generalQueue.size() > 0) {
            if(generalQueue.items != null && generalQueue.items.get(0) != null)
                current = generalQueue.items.get(0);
            // The head is skipped while it is the active entry, so a running general message lets
            // the other queues proceed but holds back later general messages.
            if (current != null && current.equals(generalQueue.active))
                current = null;
        }
        if (queues != null && queues.size() > 0 && current == null) {
            synchronized (queues.get(0).lock) {
                current = queues.get(0).findIdle();
            }
            // unless any task is allowed, only requests of type 4 are taken from the first queue
            if(!ChatDataManager.allowAnyTask && (current == null || current.getHttpRequest() == null || current.getHttpRequest().requestType != 4))
                current = null;
            // For example, with allowAnyTask false and an idle primary request of type 7, current
            // is cleared above, and the secondary queue's idle entry is taken instead.
            if (current == null)
                synchronized (queues.get(1).lock) {
                    current = queues.get(1).findIdle();
                }
        }

        if (current == null && uploadQueue != null && uploadQueue.size() > 0)
            current = uploadQueue.findIdle();
        // next priority  to download queue
        if (current == null && downloadQueue != null && downloadQueue.size() > 0) {
            current = downloadQueue.findIdle();
        }
        if (current == null && profileUploadQueue != null && profileUploadQueue.size() > 0) 
        {
        	current = profileUploadQueue.findIdle();
        }
        return current;
    }

    public static void clearAll() {
        // Every queue except the general queue is emptied. Both entries are also removed from the
        // vector, so the next addToPrimaryQueue or addToSecondaryQueue rebuilds the primary and
        // secondary queues.
        if (queues != null && !queues.isEmpty()) {
            queues.get(0).items.clear();
            queues.get(1).items.clear();
            queues.clear();
        }
        if(uploadQueue != null)
            uploadQueue.clear();
        if(profileUploadQueue != null)
            profileUploadQueue.clear();
        if(downloadQueue != null)
            downloadQueue.clear();
    }

    private static void clearQueueContents() {
        if (queues != null && !queues.isEmpty()) {
            queues.get(0).items.clear();
            ModelQueue queue = queues.get(1);
            while (queue.items.size() > 1)
                queue.items.remove(queue.items.size() - 1);
        }

        if(uploadQueue != null)
            uploadQueue.items.clear();
        if(downloadQueue != null)
            downloadQueue.items.clear();
        if(profileUploadQueue != null)
            profileUploadQueue.items.clear();
    }

    /**
     * Cancel message upload.
     *
     * @param message the message
     */
    public static void cancelMessageUpload(ChatMessage message) {
        // Only the first upload whose ChatMessage tag equals the message is handled, and
        // cancelling it means the bridge runs the message's sender.
        if (uploadQueue != null && uploadQueue.size() > 0){
            for(int i = 0; i < uploadQueue.size(); i++)	{
                RequestEnvelope requestEnvelope = uploadQueue.modelAt(i);
                if (requestEnvelope != null) {
                    HttpRequest httpObj = requestEnvelope.getHttpRequest();
                    if (httpObj != null && httpObj.tag instanceof ChatMessage) {
                        ChatMessage msg = (ChatMessage) httpObj.tag;
                        if (msg != null && message.equals(msg)) {
                            getBridge().executeRunnableTask(message.sender);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancel upload request.
     *
     * @param httpRequest the http request
     */
    public static void cancelUploadRequest(HttpRequest httpRequest) {
        if (uploadQueue != null && uploadQueue.size() > 0){
            for(int i = 0; i < uploadQueue.size(); i++)	{
                RequestEnvelope model = uploadQueue.modelAt(i);
                if (model != null) {
                    HttpRequest httpObj = model.getHttpRequest();
                    // The HttpRequest is matched by equals. When its message has a sender, the
                    // bridge runs that sender; otherwise the envelope is removed from the upload
                    // queue here.
                    if (httpObj != null && httpRequest != null && httpObj.equals(httpRequest)) {
                        ChatMessage message  = (ChatMessage) httpObj.tag;
                        if(message != null){
                            if (message.sender != null) {
                                getBridge().executeRunnableTask(message.sender);
                                break;
                            }else {
                                uploadQueue.remove(model);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the upload vector.
     *
     */
    private static Vector<RequestEnvelope> getUploadVector()
    {
        return uploadQueue.items;
    }

    /**
     * Cancel attachment upload.
     *
     * @param attachment the attachment
     */
    public static void cancelAttachmentUpload(Attachment attachment) {
        if (uploadQueue != null && uploadQueue.size() > 0){
            for(int i = 0; i < uploadQueue.size(); i++)	{
                RequestEnvelope model = uploadQueue.modelAt(i);
                if (model != null) {
                    HttpRequest httpObj = model.getHttpRequest();
                    if (httpObj != null && httpObj.tag instanceof FeedItem) {
                        Attachment attach = ((FeedItem)httpObj.tag).attachment;
                        // When the attachment has an imageRequest, the bridge runs it; otherwise
                        // the queued envelope is removed directly. Only the first matching entry
                        // is handled.
                        if (attach != null && attach.equals(attachment)) {
                            if(attachment.imageRequest != null)
                                getBridge().executeRunnableTask((ImageRequest2) attachment.imageRequest);
                            else
                                uploadQueue.remove(model);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Cancel download async.
     *
     * @param message the message
     */
    public final void cancelDownloadAsync(ChatMessage message) {
        // The download-queue scan runs on a new QueueRemovalThread under ChatDataManager.lockS, so
        // this returns without waiting for it.
        new QueueRemovalThread(this, message).start();
    }

    /**
     * Cancel download request.
     *
     * @param httpRequest the http request
     */
    public static void cancelDownloadRequest(HttpRequest httpRequest) {
        if (downloadQueue != null && downloadQueue.size() > 0){
            for(int i = 0; i < downloadQueue.size(); i++)	{
                RequestEnvelope model = downloadQueue.modelAt(i);
                if (model != null) {
                    HttpRequest httpObj = model.getHttpRequest();
                    if (httpObj != null && httpRequest != null && httpObj.equals(httpRequest)) {
                        // The matched request's tag is treated as a DocumentItem. When it has an
                        // owner, the bridge runs that owner; otherwise the envelope is dropped
                        // from the download queue.
                        DocumentItem item = (DocumentItem) httpObj.tag;
                        if(item != null){
                            if (item.owner != null) {
                                getBridge().executeAsyncTask(item.owner);
                                break;
                            }
                            else{
                                downloadQueue.remove(model);
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gets the request currently downloading.
     *
     * @return the current download
     */
    public static RequestEnvelope getCurrentDownload() {
        // Null when the queue is missing or empty. Otherwise the active envelope, which is itself
        // null while nothing from this queue is running.
        if(downloadQueue != null && downloadQueue.size() > 0) {
            synchronized (downloadQueue.lock) {
                return downloadQueue.active;
            }
        }
        return null;
    }

    /**
     * Gets the request currently uploading.
     *
     * @return the current upload
     */
    public static RequestEnvelope getCurrentUpload(){
        // Same rule as getCurrentDownload, applied to the upload queue.
        if(uploadQueue != null && uploadQueue.size() > 0) {
            synchronized (uploadQueue.lock) {
                return uploadQueue.active;
            }
        }else
            return null;
    }

    /**
     * Adds the to profile queue.
     *
     * @param mThreadModel the m thread model
     */
    private static void addToProfileQueue(RequestEnvelope mThreadModel){
        profileUploadQueue.enqueue(mThreadModel);
    }

    /**
     * Adds the to upload queue.
     *
     * @param mThreadModel the m thread model
     */
    private static void addToUploadQueue(RequestEnvelope mThreadModel) {
        uploadQueue.enqueue(mThreadModel);
    }

    /**
     * Adds the to download queue.
     *
     * @param mThreadModel the m thread model
     */
    private static void addToDownloadQueue(RequestEnvelope mThreadModel) {
        downloadQueue.enqueue(mThreadModel);
    }

    public static void stopTransactions() {
        // Only the TaskManager is shut down; the queues keep their contents.
        getBridge().shutdown();
    }

    public static void clearBridgeRequests() {
        // Releases the TaskManager singleton, and the next getBridge call goes through
        // TaskManager.getInstance again.
        getBridge().releaseInstance();
    }

    public static void initBridge() {
        // Calls TaskManager.getInstance so the bridge is obtained before the first dispatch.
        getBridge();
    }
}
