/*
 * Runs network and image-loading work on one shared ten-thread pool and routes each task's state
 * changes to a main-thread handler. Callers get a task from acquireTask (for queued transactions)
 * or enqueuePhotoTask (for photo views). Both reuse objects from the recycled queue and normally
 * hand out a task only while more than two core threads are idle. Task states reach postMessage,
 * which may cache image bytes or start a load before forwarding the state to TaskResultHandler.
 * That handler calls notifyDownloadResult or notifyUploadResult and finally recycle. Most static
 * members go through sInstance, so getInstance must have been called first.
 */
package com.ms.engage.communication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.utils.MediaFileUtils;
import com.ms.engage.utils.Utility;
import com.ms.engage.widget.RoundedPhotoView;

import android.support.v4.util.LruCache;

import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Queue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import unnamed.ChatDataManager;
import unnamed.ChatMessage;
import unnamed.ChatNode;
import unnamed.DocumentItem;
import unnamed.FeedItem;
import unnamed.ImageInfo2;
import unnamed.ImageLoadCallback;
import unnamed.ListRequest;
import unnamed.RequestEnvelope;
import unnamed.TransactionQManager;
import unnamed.TypedRequest;

public final class TaskManager
{
	private static final int CACHE_SIZE_BYTES = 4194304;
	private static final int KEEP_ALIVE_SECONDS = 1;
	private static final int CORE_POOL_SIZE = 10;
	private static final int MAX_POOL_SIZE = 10;
	private static final TimeUnit KEEP_ALIVE_UNIT = TimeUnit.SECONDS;
	private static int CPU_COUNT = Runtime.getRuntime().availableProcessors();
	/**
	 * Unbounded queue, so the executor never grows past its ten core threads and extra work waits
	 * here.
	 */
	private final BlockingQueue<Runnable> taskQueue;
	private final ThreadPoolExecutor threadPool;
	/**
	 * Downloaded image bytes keyed by URL; filled by postMessage in state 7 and read by
	 * enqueuePhotoTask.
	 */
	private final LruCache<URL, byte[]> imageCache;
	/**
	 * Released tasks waiting for reuse; acquireTask and enqueuePhotoTask poll it before allocating
	 * a new ImageRequest2.
	 */
	private final Queue<ImageRequest2> recycledTasks;
	private Handler resultHandler;
	private final int maxConcurrentTasks;
	/**
	 * Count of type-32 requests handed out by acquireTask and not yet passed to
	 * notifyDownloadResult. acquireTask refuses a sixth, the result path decrements it but never
	 * below zero, and cancelAll resets it.
	 */
	int activeCount = 0;
	/**
	 * Shared instance, created by getInstance and cleared by releaseInstance.
	 */
	protected static TaskManager sInstance;
	
	protected TaskManager()
	{
		maxConcurrentTasks = 5;
		taskQueue = new LinkedBlockingQueue<Runnable>();
		recycledTasks = new LinkedBlockingQueue<ImageRequest2>();
		threadPool = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_SECONDS, KEEP_ALIVE_UNIT,
				taskQueue);
		// The cache is bounded by the total byte length of stored images, since its sizeOf returns
		// each array's length.
		imageCache = new ByteArrayCache(this);
		// Results are handled on the main looper, so listener callbacks and Toasts in the handler
		// run on the UI thread.
		resultHandler = new TaskResultHandler(this, Looper.getMainLooper());
	}
	
	/**
	 * Saves the drawable under the view's URL in the photo cache folder and returns the key
	 * MediaFileUtils gives back. It also records that key in RoundedPhotoView.photoKeyCache when
	 * that map exists. With no URL, nothing is saved and null is returned.
	 */
	static String buildRoundedPhotoTag(RoundedPhotoView roundPhoneView,BitmapDrawable drawable)
	{
		URL url = roundPhoneView.getImageUrl();
		String tag = url == null ? null : MediaFileUtils.saveBitmapToCache(EngageApp.instanceRef.get().getApplicationContext().getResources().getString(StringIds.photo_cache_folder), url.toString(),drawable);
		if(RoundedPhotoView.photoKeyCache != null && url != null)
		RoundedPhotoView.photoKeyCache.put(url.toString(),tag);
		return tag;
	}
	
	/**
	 * Delivers a finished type-32 (ListRequest) result to its listener; action is the handler's
	 * message code (0, 2 or 3). The response headers map is read as one entry: its first key
	 * becomes the transaction id and its first value the payload, cast according to the request's
	 * tag type.
	 */
	void notifyDownloadResult(ListRequest request, ImageRequest2 threadTask,
			int action)
	{
		// Frees one of the five download slots counted in acquireTask; the clamp keeps the count
		// from going negative.
		activeCount--;
		if (this.activeCount<0){
			this.activeCount = 0;
		}	
		if (request != null && request.listener != null){
			HashMap<String, Object> transactions = request.response.headers;
			String trxnId = "";
			Iterator iterator = transactions.keySet().iterator();
			if (iterator.hasNext()) {
				trxnId = (String) iterator.next();
			}
			if (request.tag!=null && request.tag instanceof ChatMessage){
				ChatMessage chatmessage = null;
				iterator = transactions.values().iterator();
				if (iterator.hasNext()) {
					chatmessage = (ChatMessage) iterator.next();
				}
				request.listener.onChange(chatmessage, String.valueOf(action));
			}else if (request.tag!=null && request.tag instanceof FeedItem){
				FeedItem feedItem = null;
				iterator = transactions.values().iterator();
				if (iterator.hasNext()) {
					feedItem = (FeedItem) iterator.next();
				}	
				TransactionQManager.getInstance().removeTransaction(threadTask.transaction);	
				request.listener.onChange(feedItem, trxnId);
				return;
			}else{
				Hashtable hashTable = null;
				iterator = transactions.values().iterator();
				if (iterator.hasNext()) {
					hashTable = (Hashtable) iterator.next();
				}		
				// Action 2 (completed) sets up a popup, 3 (canceled) resets modes and 0 (failed)
				// clears the status text, all before the listener gets the table.
				if(action==2)
				{
					request.listener.setupPopup();
				}
				else if(action==3)
				{
					request.listener.resetModes();
				}
				else if(action==0)
				{
					request.listener.onStatus("");
				}
				request.listener.onChange(hashTable, trxnId);
				if(ChatDataManager.cocHandler!=null)
					ChatDataManager.cocHandler.handleChange(hashTable, trxnId);
			}			
			TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
		}
	}
	
	/**
	 * Delivers a type-284 (TypedRequest) result. A null tag, or one that is neither an Object[]
	 * nor a DocumentItem, returns without touching the transaction queue.
	 */
	static void notifyUploadResult(final TypedRequest request, ImageRequest2 threadTask)
	{
		if (request != null && request.handler != null){
			HashMap<String, Object> transactions = request.response.headers;
			String trxnId = null;
			Iterator iterator = transactions.keySet().iterator();
			if (iterator.hasNext()) {
				trxnId = (String) iterator.next();
			}	
			if (request.tag != null && request.tag instanceof Object[]){
				request.handler.onError(request.tag, trxnId);
			}
			else if (request.tag != null && request.tag instanceof DocumentItem){
				DocumentItem item = null;
				iterator = transactions.values().iterator();
				if (iterator.hasNext()) {
					item = (DocumentItem) iterator.next();
				}
				request.handler.onError(item, trxnId);
				// The first header key doubles as an action code. For example, key "2" gives
				// action 2, while an empty or null key leaves -1, which matches no branch below; a
				// non-numeric key makes parseInt throw.
				int action = -1;
				if (trxnId!=null && !trxnId.isEmpty())
					action = Integer.parseInt(trxnId);

				// Flag slots: 0 is upload and 3 is download. When the array has at least six
				// entries, slot 5 is passed to showFileToast as its erroJson flag.
				boolean isUpload = request.booleans[0];
				boolean download = request.booleans[3];
				boolean view = false;
				if (request.booleans.length>=6)
					view = request.booleans[5];
				
				// Action 2: for a download rather than an upload, a success toast naming the file
				// is shown.
				if (action==2 ){
					request.handler.onStart2();
					if (!isUpload){					
						showFileToast(true, download, item, view);							
					}
				}else if (action==3 || action==1 || action==1003 || action>1003){
					request.handler.onPlaybackAction(trxnId);
					if (trxnId.equals("1406"))
					{
						if(trxnId.equalsIgnoreCase("1406")
							 && EngageApp.instanceRef!=null && EngageApp.instanceRef.get()!=null)
						{
							Context context = EngageApp.instanceRef.get().getApplicationContext();
							if (Utility.isNetworkConnected2(context)){
								Toast.makeText(context, context.getString(StringIds.file_access_denied)+" "+(isUpload?"view":"download")+" "+ ( item != null ? item.name : "."), Toast.LENGTH_SHORT).show();
							}
						}
					}
					else
					{
						showFileToast(false, false, item, false);
					}				
				}
				else if (action==4){
					request.handler.onFinish();
				}
				else if (action==5){
					request.handler.onFinish();
				}		
			}
			else
			{
				return;
			}
			TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
		}
	}
	
	/**
	 * view picks success versus failure. The success text depends on download, and erroJson
	 * suppresses it. The failure toast appears only while the network is connected, and nothing is
	 * shown once the app reference is gone.
	 */
	private static void showFileToast(boolean view, boolean download, DocumentItem docItem, boolean erroJson){
		if(EngageApp.instanceRef!=null && EngageApp.instanceRef.get()!=null)
		{
			Context context = EngageApp.instanceRef.get().getApplicationContext();
			if (view){
				if(erroJson)
					return;
				if(download){
					Toast.makeText(context, (docItem != null ? docItem.name : "File")+" "+context.getString(StringIds.file_downloaded), Toast.LENGTH_SHORT).show();
				}
				else{
					Toast.makeText(context, (docItem != null ? docItem.name : "File")+" "+context.getString(StringIds.file_uploaded), Toast.LENGTH_SHORT).show();
				}
			}	
			else if(Utility.isNetworkConnected2(context)){
				Toast.makeText(context, context.getString(StringIds.file_transfer_failed)+(docItem != null ? ": "+docItem.name : "."), Toast.LENGTH_SHORT).show();
			}
		}		
	}
	
	/**
	 * Creates the shared instance on first call. After releaseInstance, the next call builds a
	 * fresh pool, cache and recycled queue.
	 */
	public static TaskManager getInstance()
	{
		if (sInstance == null) {
	    	sInstance = new TaskManager();
		}
		return sInstance;
	}
	
	public static void releaseInstance()
	{
		sInstance = null;
	}
	
	/**
	 * Forwards every state to the main-thread handler, with the state as message.what and the task
	 * as obj; only states 7 and 2 do extra work first.
	 */
	@SuppressLint("HandlerLeak")
	public final void postMessage(ImageRequest2 requestTask, int state) {
		switch (state)
		{
			case 0:
			{
				resultHandler.obtainMessage(state, requestTask).sendToTarget();
				break;
			}
			case 1:
			{
				resultHandler.obtainMessage(state, requestTask).sendToTarget();
				break;
			}
			case 7:
			{
				// State 7: the task's bytes go into the cache before the message is sent, so later
				// enqueuePhotoTask calls for the same URL find them.
				if (requestTask.isCached())
				{
					if (requestTask.getUrl() != null && requestTask.data != null)
					{
						synchronized (imageCache)
						{
							imageCache.put(requestTask.getUrl(), requestTask.data);
						}
					}
				}
				resultHandler.obtainMessage(state, requestTask).sendToTarget();
				break;
			}
			case 2:
			{
				// State 2: the load runnable is also submitted to the pool when the task has both
				// a runnable and a view. enqueuePhotoTask posts this state on a cache hit.
				if (requestTask.getLoadRunnable() != null && requestTask.getView() != null)
				{
					threadPool.execute(requestTask.getLoadRunnable());
				}
				resultHandler.obtainMessage(state, requestTask).sendToTarget();
				break;
			}
			case 5:
			{
				resultHandler.obtainMessage(state, requestTask).sendToTarget();
				break;
			}
			case 6:
			{
				resultHandler.obtainMessage(state, requestTask).sendToTarget();
				break;
			}
			case 3:
			{
				resultHandler.obtainMessage(state, requestTask).sendToTarget();
				break;
			}
			case 4:
			{
				resultHandler.obtainMessage(state, requestTask).sendToTarget();
				break;
			}
			default :
			{
				
				resultHandler.obtainMessage(state, requestTask).sendToTarget();
				break;
			}
		}
	}
	
	/**
	 * Stops a task only if it is still bound to the given URL; a task reused for another URL is
	 * left alone. The running thread is interrupted, and a runnable still waiting in the pool
	 * queue is removed.
	 */
	public static void cancelTaskForUrl(ImageRequest2 requestTask, URL url) {
		if( requestTask == null || !(requestTask.getUrl().equals(url)) )
			return;
		
		synchronized (sInstance)
		{
			final Thread thread = requestTask.getThread();
			if (thread != null)
			{
				thread.interrupt();
			}
		}
		sInstance.threadPool.remove(requestTask.getLoadRunnable());
	}
	
	/**
	 * Returns a task for a queued RequestEnvelope, or null when the pool is too busy. At seven or
	 * fewer active threads (10-7=3>2), any request gets a task, except a type-32 request when five
	 * are already counted. At eight active, only ChatNode messages get one. At nine or ten,
	 * ChatNode messages without an HTTP request still do, type 32 and 284 get null, and other HTTP
	 * requests cancel a running transfer, then get null.
	 */
	public final ImageRequest2 acquireTask(Object transaction_request, SoftReference<Context> refContext){
		new StringBuilder("sInstance.mUploadThreadPool.getCorePoolSize(): ").append(sInstance.threadPool.getCorePoolSize());
		new StringBuilder("sInstance.mUploadThreadPool.getActiveCount(): ").append(sInstance.threadPool.getActiveCount());
					
		if (sInstance.threadPool.getCorePoolSize() - sInstance.threadPool.getActiveCount()>2)
		{			
			if (((RequestEnvelope) transaction_request).getHttpRequest() != null && ((RequestEnvelope) transaction_request).getHttpRequest().requestType == 32)
			{	
				if(this.activeCount>=5)
					return null;							
				this.activeCount++;
			}
			ImageRequest2 imageTask = sInstance.recycledTasks.poll();
			if(imageTask == null){
				imageTask = new ImageRequest2();
			}
			
			// Status 0 marks the envelope as picked up before its runnable is built.
			imageTask.transaction = (RequestEnvelope) transaction_request;
			ImageRequest2.setTaskQueue(sInstance);
			new StringBuilder("set model ").append(transaction_request).append(" status picked_up");
			((RequestEnvelope) transaction_request).status = 0;
			imageTask.createRunnable2(transaction_request, refContext);
			return imageTask;
		}
		else
		{
			
			// Nine or ten active threads: type 32 and 284 are refused outright, and other HTTP
			// requests trigger the cancellation below.
			if (sInstance.threadPool.getCorePoolSize() - sInstance.threadPool.getActiveCount() < 2 
					 && ((RequestEnvelope) transaction_request).getHttpRequest()!=null)
			{
				if (((RequestEnvelope) transaction_request).getHttpRequest().requestType==32 || 
						((RequestEnvelope) transaction_request).getHttpRequest().requestType==284)
				{
					return null;
				}
				// A current download is cancelled if its tag is a DocumentItem (through its owner)
				// or an Object[] whose first item is a ChatMessage (through its sender). Otherwise
				// the current upload is tried, and this request still gets null either way.
				TransactionQManager.getInstance();
				RequestEnvelope att_tobe_stoped_download = TransactionQManager.getCurrentDownload();
				new StringBuilder("sInstance.mUploadThreadPool. - get download att to interrupt - ").append(att_tobe_stoped_download);
				// Only an upload is interrupted when no download is running
				if (att_tobe_stoped_download == null)
				{
					TransactionQManager.getInstance();
					RequestEnvelope att_tobe_stoped_upload = TransactionQManager.getCurrentUpload();
					new StringBuilder("sInstance.mUploadThreadPool. - get upload att to interrupt - ").append(att_tobe_stoped_upload);
					if (att_tobe_stoped_upload != null
					 &&  att_tobe_stoped_upload.getHttpRequest().tag instanceof FeedItem)
					{
						att_tobe_stoped_upload.cancelled = true;	
						TaskManager.executeRunnableTask((ImageRequest2) ((FeedItem) att_tobe_stoped_upload.getHttpRequest().tag).attachment.imageRequest);
					}
					else if (att_tobe_stoped_upload != null
					 &&  att_tobe_stoped_upload.getHttpRequest().tag instanceof Object[])
					{
						att_tobe_stoped_upload.cancelled = true;	
						TaskManager.executeRunnableTask(((ChatMessage)((Object[]) att_tobe_stoped_upload.getHttpRequest().tag)[0]).sender);							
					}
				}
				else if (att_tobe_stoped_download.getHttpRequest().tag instanceof DocumentItem)
				{
					att_tobe_stoped_download.cancelled = true;
					TaskManager.executeAsyncTask(((DocumentItem) att_tobe_stoped_download.getHttpRequest().tag).owner);
				}			
				else if (att_tobe_stoped_download.getHttpRequest().tag instanceof Object[])
				{
					att_tobe_stoped_download.cancelled = true;
					TaskManager.executeAsyncTask(((ChatMessage)((Object[]) att_tobe_stoped_download.getHttpRequest().tag)[0]).sender);
				}
			}
			else if ( ((RequestEnvelope) transaction_request).getMessage()!=null 
					&& ((RequestEnvelope) transaction_request).getMessage() instanceof ChatNode)
			{
				// ChatNode messages are served when exactly two core threads are idle, or when
				// there is no HTTP request, and they don't count toward activeCount.
				ImageRequest2 imageTask = sInstance.recycledTasks.poll();
				if(imageTask == null){
					imageTask = new ImageRequest2();
				}
				imageTask.transaction = (RequestEnvelope) transaction_request;
				ImageRequest2.setTaskQueue(sInstance);
				imageTask.createRunnable2(transaction_request, refContext);
				new StringBuilder("ChatRenderer set model ").append(transaction_request).append(" status picked_up");
				((RequestEnvelope) transaction_request).status = 0;
				return imageTask;
			}
		}
		return null;
	}
	
	private static ImageRequest2 createTask(){
		return new ImageRequest2();
	}
	
	/**
	 * Returns null without loading unless more than two core threads are idle. Otherwise the task
	 * is bound to the view and its URL looked up in the cache: a miss runs the load runnable on
	 * the pool, and a hit keeps the cached bytes and posts state 2.
	 */
	public static ImageRequest2 enqueuePhotoTask(RoundedPhotoView imageView, boolean cacheFlag, ImageLoadCallback imageListener,
			final ImageInfo2 currentImageInfo)
	{
		ImageRequest2 requestTask = null;
		
		if (sInstance.threadPool.getCorePoolSize() - sInstance.threadPool.getActiveCount()>2){
			requestTask = sInstance.recycledTasks.poll();
			if(requestTask == null){
				requestTask = new ImageRequest2();
			}
			
			requestTask.initialize(sInstance, imageView, cacheFlag, imageListener, currentImageInfo);
			
			requestTask.data = sInstance.imageCache.get(requestTask.getUrl());
			if (requestTask.data == null)
			{
				sInstance.threadPool.execute(requestTask.getLoadRunnable());
			}
			else
			{
				sInstance.postMessage(requestTask, 2);
			}
		}
		
		return requestTask;
	}
	
	/**
	 * shutdownNow interrupts running workers and drops queued runnables. sInstance stays set, so
	 * later submissions to this pool are rejected until releaseInstance and getInstance build a
	 * new one.
	 */
	public static void shutdown() {
		sInstance.threadPool.shutdownNow();
	}
	
	/**
	 * Submits the task's pending runnable to the shared pool, where it counts toward the
	 * idle-thread checks in acquireTask and enqueuePhotoTask.
	 */
	public static void executeCurrentThread2(
			ImageRequest2 threadTask) {
		new StringBuilder("executeCurrentThread() mUploadThreadPool: ").append(sInstance.threadPool);
		new StringBuilder("executeCurrentThread() threadTask.getCurrentRunnable(): ").append(threadTask.getPendingRunnable());
		sInstance.threadPool.execute(threadTask.getPendingRunnable());
	}
	
	/**
	 * Starts the task's imageTask on the shared pool and does nothing when it has none;
	 * executeDownloadAsyncTask2 does the same for dataTask.
	 */
	public static void executeCurrentAsyncTask2(
			ImageRequest2 threadTask) {		
		if (threadTask.imageTask!=null){
			new StringBuilder("executeCurrentAsyncTask() mUploadThreadPool: ").append(sInstance.threadPool);
			new StringBuilder("executeCurrentAsyncTask() threadTask.getCurrentUploadAsync(): ").append(threadTask.imageTask);
			threadTask.imageTask.startOnExecutor(sInstance.threadPool);
		}
	}
	
	public static void executeDownloadAsyncTask2(
			ImageRequest2 threadTask) {
		if (threadTask.dataTask!=null){	
			new StringBuilder("executeDownloadAsyncTask() mUploadThreadPool: ").append(sInstance.threadPool);
			new StringBuilder("executeDownloadAsyncTask() threadTask.getCurrentDownloadAsync(): ").append(threadTask.dataTask);
			threadTask.dataTask.startDownload(sInstance.threadPool);
		}
	}
	
	/**
	 * Recycles tasks by calling their internal release() method and then putting them back into
	 * the recycled task queue.
	 * @param downloadTask The task to recycle
	 */
	final void recycle(ImageRequest2 downloadTask) {
		// Release comes before offer so the task is released before any other caller can poll it
		// from the queue.
		downloadTask.release();
		recycledTasks.offer(downloadTask);
	}
	
	private static Queue<ImageRequest2> getRecycledTasks() {
		return sInstance.recycledTasks;
	}
	
	public final void cancelAll() {
    	/*
    	 * Creates an array of tasks that's the same size as the recycled task queue
    	 */
        ImageRequest2[] taskArray = new ImageRequest2[TaskManager.sInstance.recycledTasks.size()];

        // Populates the array with the task objects in the queue
        TaskManager.sInstance.recycledTasks.toArray(taskArray);

        // Stores the array length in order to iterate over the array
        int taskArraylen = taskArray.length;

        // Only tasks in the recycled queue are interrupted, using the array snapshot taken before
        // the lock.
        synchronized (TaskManager.sInstance) {

        	// Iterates over the array of tasks
            for (int taskArrayIndex = 0; taskArrayIndex < taskArraylen; taskArrayIndex++) {

                ImageRequest2 task = taskArray[taskArrayIndex];

                if (null != task) {
                    // Gets the task's current thread
                    Thread thread = task.currentThread;

                    // if the Thread exists, post an interrupt to it
                    if (null != thread) {
                        thread.interrupt();
                    }
                }
            }
        }
        // Resets the count so acquireTask's limit of five type-32 requests starts over.
        activeCount = 0;
    }
	
	/**
	 * Calls ImageRequest2.cancelDataTask and ignores null; acquireTask uses it on the current
	 * download.
	 */
	public static void executeAsyncTask(ImageRequest2 data_task) {
		if (data_task != null) {
			ImageRequest2.cancelDataTask(data_task);
		}
	}
	
	/**
	 * Calls ImageRequest2.cancelImageTask and ignores null; acquireTask uses it on the current
	 * upload.
	 */
	public static void executeRunnableTask(ImageRequest2 image_task) {
		if (image_task != null) {
			ImageRequest2.cancelImageTask(image_task);
		}
	}
	
	/**
	 * Passes v to the inner upload task (setAnchorView) or download task (setRootView), doing
	 * nothing when the task or its inner task is null.
	 */
	public static void attachUploadView(ImageRequest2 image_task, View v) {
		if (image_task != null && image_task.imageTask!=null) {
			image_task.imageTask.setAnchorView(v);
		}
	}
	public static void attachDownloadView(ImageRequest2 data_task, View v) {
		if (data_task != null  && data_task.dataTask!=null) {
			data_task.dataTask.setRootView(v);
		}
	}
}
