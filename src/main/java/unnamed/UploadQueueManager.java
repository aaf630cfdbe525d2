/*
 * Keeps one static queue of MediaItemGroup upload models and starts their uploads through an
 * AttachmentUploader. enqueue adds a model, takes the first queued model whose state is -1, hands
 * it to a new uploader and marks it 0. The uploadRequest, uploadBatch, uploadTaggedBatch and
 * uploadPacket methods each scan an item's attachment statuses and send the post, comment or task
 * either at once or only when its queued model, found by name, is expanded and all attachments
 * have status 2. queue, instance and contextRef are static and shared by all callers, while
 * uploader is set only when a model starts.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.SoftReference;

public final class UploadQueueManager {

    /**
     * Created on the first getInstance call.
     */
    protected static UploadQueueManager instance;

    /**
     * Held softly, so the garbage collector may clear it under memory pressure; only init sets it.
     */
    protected static SoftReference<Context> contextRef;

    /**
     * Shared by every caller; made by init or, lazily, by enqueue.
     */
    public static ModelQueue2 queue;

    /**
     * Replaced by a new uploader each time a waiting model starts; while it is null, the resume,
     * cancel, notify and upload methods that check it do nothing.
     */
    AttachmentUploader uploader;

    public static UploadQueueManager getInstance() {

        if (instance == null) {

            instance = new UploadQueueManager();
        }
        return instance;
    }

    private static void init(Context context) {

        // Replaces any existing queue, so models queued before a second init are dropped.
        contextRef = new SoftReference<Context>(context);

        queue = new ModelQueue2();

    }

    public final void enqueue(MediaItemGroup attachment) {

        if (queue == null) {
            queue = new ModelQueue2();
        }
        // A null attachment is ignored by addModel, but the search below still runs and may start
        // an older waiting model.
        queue.addModel(attachment);

        // Picks the first waiting model in queue order, not the one just added: with A at state 0
        // and B at -1 queued, adding C starts B.
        MediaItemGroup model = nextReadyModel();

        if (null != model) {

            uploader = new AttachmentUploader();
            uploader.uploadAttachments(model);
            // Setting state 0 after the start call makes later searches skip this model, so each
            // enqueue starts at most one model.
            model.state = 0;
        }

        new StringBuilder("MAUploadModelQManager :: processModelQ() : currentModel ").append(model);

    }

    /**
     * Starts the next waiting model exactly as enqueue does, without adding one.
     */
    private void processNextModel() {


        MediaItemGroup model = nextReadyModel();


        if (null != model) {


            uploader = new AttachmentUploader();
            uploader.uploadAttachments(model);
            model.state = 0;
        }


        new StringBuilder("MAUploadModelQManager :: processModelQ() : currentModel ").append(model);

    }

    /** A new upload session is queued like any other model. */
    public final void onSessionCreated(MediaItemGroup session) {
        // Going through enqueue means the session starts at once if it is the first waiting model.
        enqueue(session);
    }

    /** Items added to a started session: the ones still waiting are uploaded as well. */
    public final void onSessionItemsAdded(MediaItemGroup session) {
        if (uploader != null) {
            uploader.uploadAttachments(session);
        }
    }

    /** Items retired from a started session: their uploads are cancelled. */
    public final void onSessionItemsRemoved(MediaItemGroup session) {
        // Unlike cancelUpload, this runs even before any uploader exists.
        AttachmentUploader.removeAttachmentsFromModel(session);
    }

    /** Queues a post whose attachments are uploading: it goes out as uploadRequest decides. */
    public final void enqueue(MessageItem draft) {
        uploadRequest(draft);
    }

    /**
     * Sends the post once its attachments allow it: the scan below decides between sending at once
     * and checking the matching queued model.
     */
    public final void uploadRequest(MessageItem attachmentData) {

        MediaItemGroup currentModel = null;

        boolean feed = false;

        // Nothing happens before the first model has started, with null data, or with no
        // attachments.
        if (uploader != null && attachmentData != null) {

            if (attachmentData.attachments != null && attachmentData.attachments.size() > 0) {

                int sentImageAttachmentCount = 0;
                boolean lastWasFeed = false;

                // Type 1 and type 2 attachments are counted; any other type stops the scan
                int count = 0;
                // Traces: statuses [2, 2, 1] finish the scan with type 1 last, so the post is a
                // feed; [1, 2] finish with type 2 last and a count of 1; [2, 3] stop at index 1.
                for (; count < attachmentData.attachments.size(); count++) {

                    if (attachmentData.attachments.get(count).status == 1) {

                        lastWasFeed = true;

                    } else if (attachmentData.attachments.get(count).status == 2) {

                        sentImageAttachmentCount++;
                        lastWasFeed = false;

                    } else {
                        break;
                    }
                }

                // Only a completed scan whose last attachment is of type 1 counts as a feed
                if (count >= attachmentData.attachments.size()) {
                    feed = lastWasFeed;
                }

                if (feed) {
                    AttachmentUploader.sendFeedRequest(attachmentData);
                } else {

                    // The returned instance is not used; this only makes sure the singleton
                    // exists.
                    getInstance();
                    // A null name throws NullPointerException in findModelByTag when the queue
                    // holds any model.
                    currentModel = findModelByTag(attachmentData.name);

                    // Otherwise the post is sent only when its model is queued and expanded and
                    // every attachment has status 2: [2, 2] sends, [1, 2] does not.
                    if (currentModel != null && currentModel.expanded && sentImageAttachmentCount == attachmentData.attachments.size()) {

                        AttachmentUploader.sendFeedRequest(attachmentData);
                    }
                }
            }
        }
    }

    /**
     * Same decision as uploadRequest, but the request sent is a comment for the given conversation
     * id.
     */
    public final void uploadBatch(Message2 attachmentData, String convId) {

        MediaItemGroup currentModel = null;

        boolean feed = false;


        if (uploader != null && attachmentData != null) {

            if (attachmentData.attachments != null && attachmentData.attachments.size() > 0) {

                int sentImageAttachmentCount = 0;
                boolean lastWasFeed = false;

                // Type 1 and type 2 attachments are counted; any other type stops the scan
                int count = 0;
                for (; count < attachmentData.attachments.size(); count++) {

                    if (attachmentData.attachments.get(count).status == 1) {

                        lastWasFeed = true;

                    } else if (attachmentData.attachments.get(count).status == 2) {

                        sentImageAttachmentCount++;
                        lastWasFeed = false;

                    } else {
                        break;
                    }
                }

                // Only a completed scan whose last attachment is of type 1 counts as a feed
                if (count >= attachmentData.attachments.size()) {
                    feed = lastWasFeed;
                }

                if (feed) {

                    AttachmentUploader.sendCommentRequest(attachmentData, convId);
                } else {

                    getInstance();
                    currentModel = findModelByTag(attachmentData.name);

                    if (currentModel != null && currentModel.expanded && sentImageAttachmentCount == attachmentData.attachments.size()) {

                        AttachmentUploader.sendCommentRequest(attachmentData, convId);

                    }
                }
            }
        }
    }

    /**
     * Same decision as uploadRequest, made on attachmentData alone; strJson and messageItem are
     * only passed on to the request.
     */
    public final void uploadTaggedBatch(String strJson, Message2 attachmentData, MessageItem messageItem) {

        MediaItemGroup currentModel = null;

        boolean feed = false;


        if (uploader != null && attachmentData != null) {

            if (attachmentData.attachments != null && attachmentData.attachments.size() > 0) {

                int sentImageAttachmentCount = 0;
                boolean lastWasFeed = false;

                // Type 1 and type 2 attachments are counted; any other type stops the scan
                int count = 0;
                for (; count < attachmentData.attachments.size(); count++) {

                    if (attachmentData.attachments.get(count).status == 1) {

                        lastWasFeed = true;

                    } else if (attachmentData.attachments.get(count).status == 2) {

                        sentImageAttachmentCount++;
                        lastWasFeed = false;

                    } else {
                        break;
                    }
                }

                // Only a completed scan whose last attachment is of type 1 counts as a feed
                if (count >= attachmentData.attachments.size()) {
                    feed = lastWasFeed;
                }

                if (feed) {

                    AttachmentUploader.sendCommentWithCoworker(strJson, attachmentData, messageItem);
                } else {

                    getInstance();
                    currentModel = findModelByTag(attachmentData.name);

                    if (currentModel != null && currentModel.expanded && sentImageAttachmentCount == attachmentData.attachments.size()) {

                        AttachmentUploader.sendCommentWithCoworker(strJson, attachmentData, messageItem);


                    }
                }
            }
        }
    }

    /**
     * Same decision as uploadRequest for a task, whose model is looked up by the task's name.
     */
    public final void uploadPacket(Task task) {

        MediaItemGroup currentModel = null;

        boolean feed = false;

        if (uploader != null && task != null) {

            if (task.attachments != null && task.attachments.size() > 0) {

                int sentImageAttachmentCount = 0;
                boolean lastWasFeed = false;

                // Type 1 and type 2 attachments are counted; any other type stops the scan
                int count = 0;
                for (; count < task.attachments.size(); count++) {

                    if (task.attachments.get(count).status == 1) {

                        lastWasFeed = true;

                    } else if (task.attachments.get(count).status == 2) {

                        sentImageAttachmentCount++;
                        lastWasFeed = false;

                    } else {
                        break;
                    }
                }

                // Only a completed scan whose last attachment is of type 1 counts as a feed
                if (count >= task.attachments.size()) {
                    feed = lastWasFeed;
                }

                if (feed) {
                    AttachmentUploader.sendTaskRequest(task);
                } else {

                    getInstance();
                    currentModel = findModelByTag(task.name);

                    if (currentModel != null && currentModel.expanded && sentImageAttachmentCount == task.attachments.size()) {

                        AttachmentUploader.sendTaskRequest(task);
                    }
                }
            }
        }
    }

    /**
     * Returns the first queued model whose state is -1, or null for a missing or empty queue or
     * when none is waiting.
     */
    private static MediaItemGroup nextReadyModel() {

        MediaItemGroup model = null;
        if (queue != null && queue.size() > 0) {

            for (MediaItemGroup queued : queue.models) {
                new StringBuilder("queued data model: ").append(queued.toString())
                        .append(" , thread status: ").append(queued.state);

                // A thread status of -1 marks a model that is not yet being uploaded
                if (queued.state == -1) {
                    new StringBuilder("return model: ").append(queued.toString());
                    model = queued;
                    // Breaking keeps the earliest waiting model rather than the last.
                    break;
                }
            }
        }
        return model;
    }

    /**
     * Matches the tag against each model's type and returns the first hit; a null tag throws once
     * the queue holds a model.
     */
    public static MediaItemGroup findModelByTag(String tag) {

        if (queue != null) {

            ModelQueue2 modelQueue = queue;
            int size = modelQueue.models.size();
            for (int i = 0; i < size; i++) {
                if (tag.equals(modelQueue.models.get(i).type)) {
                    return modelQueue.models.get(i);
                }
            }
            return null;
        }
        return null;
    }

    /**
     * The queued session with the given key, or null.
     */
    public static MediaItemGroup findGroup(String key) {

        if (queue != null) {
            for (MediaItemGroup model : queue.models) {
                // A null key matches nothing, so the method returns null rather than throwing.
                if (key != null && key.equals(model.key)) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * The queued session with the given serialId, or null.
     */
    public final MediaItemGroup getSession(int serialId) {

        if (queue != null) {
            for (MediaItemGroup model : queue.models) {
                // The first model with this serialId wins; later duplicates in the queue are never
                // returned.
                if (model.serialId == serialId) {
                    return model;
                }
            }
        }
        return null;
    }

    /**
     * Reuses the current uploader and leaves the model's state unchanged.
     */
    public final void resumeUpload(MediaItemGroup currentModel) {

        if (uploader != null) {
            uploader.uploadAttachments(currentModel);
        }
    }

    public final void cancelUpload(MediaItemGroup model) {

        if (uploader != null) {

            AttachmentUploader.removeAttachmentsFromModel(model);

        }
    }

    public final void notifyEvent(FeedItem at) {

        if (uploader != null) {

            AttachmentUploader.removeAttachment(at);
        }
    }

    /**
     * Removes the first queued model with the same serialId; a null model is ignored.
     */
    public static void removeModel(MediaItemGroup model) {

        if (queue != null) {
            queue.remove(model);
        }
    }

    private static void clearQueue() {

        if (queue != null) {

            // Empties the queue but keeps the same ModelQueue2 object.
            queue.clear();
        }
    }

    /**
     * Same steps as processNextModel.
     */
    private void resumeNextModel() {

        MediaItemGroup model = nextReadyModel();

        if (null != model) {

            uploader = new AttachmentUploader();
            uploader.uploadAttachments(model);
            model.state = 0;
        }


        new StringBuilder("MAUploadModelQManager :: processModelQ() : currentModel ").append(model);
    }


}
