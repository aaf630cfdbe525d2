/*
 * Applies task state messages on the looper given at construction, which TaskManager sets to the
 * main looper. A task with a transaction but no photo view updates the envelope status and goes
 * through the download, upload or callback path before it is recycled. A task with a view instead
 * hands its decoded image to its listener. Message codes come from TaskManager.postMessage: 0
 * failed, 1 processing, 2 completed, 3 canceled, 4 file opened, and 5 to 7 decoding started,
 * failed and completed.
 */
package com.ms.engage.communication;

import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.ms.engage.EngageApp;
import com.ms.engage.widget.RoundedPhotoView;

import java.net.URL;

import unnamed.AppLogger;
import unnamed.DebugFlags;
import unnamed.HttpRequest;
import unnamed.ImageLoadCallback;
import unnamed.ListRequest;
import unnamed.Node;
import unnamed.RequestEnvelope;
import unnamed.TransactionQManager;
import unnamed.TypedRequest;

/**
 * Handles the state messages that tasks post, on the main thread.
 */
final class TaskResultHandler extends Handler
{

	/**
	 * Owner of the pool and recycled queue; used to reach notifyDownloadResult and recycle.
	 */
	final TaskManager taskManager;

	TaskResultHandler(TaskManager taskManager, Looper Looper) {
		// Calls the constructor for the superclass and define the Looper for the handler.
		super(Looper);
		this.taskManager = taskManager;
	}

	/**
	 * Define the Message handler for this Handler.
	 */
	@Override
	public final void handleMessage(Message message) {
		// Gets the ImageRequest2 instance that submitted this message,
		// and stores it in the ImageRequest2 variable threadTask.
		final ImageRequest2 threadTask = (ImageRequest2) message.obj;
		
		// The request may be null for envelopes that carry only a message node; such transactions
		// are just removed.
		if (threadTask.getView() == null && threadTask.transaction!=null){			
			HttpRequest obj = ((RequestEnvelope) threadTask.transaction).getHttpRequest();
			final Node message_node = ((RequestEnvelope) threadTask.transaction).getMessage();
			switch (message.what) {
			// Failure sets status 3. Types 32 and 284 leave transaction removal to TaskManager's
			// notify methods, while any other request has its callback run and is removed here.
			case 0:
				new StringBuilder("------------ Failed!!! ----------").append(threadTask.transaction);
				new StringBuilder("set threadModel ").append(threadTask.transaction).append(" status failure");
				((RequestEnvelope) threadTask.transaction).status = 3;
					
				if (obj != null){							
					if (obj.requestType == 32){
						this.taskManager.notifyDownloadResult(((ListRequest) obj),threadTask,message.what);
					}
					else if (obj.requestType == 284){
						TaskManager.notifyUploadResult(((TypedRequest) obj),threadTask);
					}else{
				if(obj.callback!=null){
					obj.callback.onRequestFinished(obj);
				}
				TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
					} 
				}else if (message_node != null ) {
					TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
				}
				this.taskManager.recycle(threadTask);
				break;
			// Processing only sets status 1; the task isn't recycled.
			case 1:
				new StringBuilder("set threadModel ").append(threadTask.transaction).append(" status processing");
				((RequestEnvelope) threadTask.transaction).status = 1;
				break;
			// Success sets status 2 and dispatches like failure, logging type-251 requests and
			// logging the request when the app logger is enabled.
			case 2:
				new StringBuilder("------------ Completed!!! ----------").append(threadTask.transaction);
				new StringBuilder("set threadModel ").append(threadTask.transaction).append(" status success");
				((RequestEnvelope) threadTask.transaction).status = 2;
				if (obj != null){							
					if (obj.requestType == 32){
						this.taskManager.notifyDownloadResult(((ListRequest) obj),threadTask,message.what);
					}
					else if ( obj.requestType == 284){
						TaskManager.notifyUploadResult(((TypedRequest) obj),threadTask);
					}else{
						if(obj.callback!=null){
							if(obj.requestType == 251){
								Log.e("log", obj.toString());
							}
							if(DebugFlags.isLoggingEnabled() && AppLogger.getInstance()!=null)
								AppLogger.log(obj.toString());
							obj.callback.onRequestFinished(obj);
						}
						TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
					} 
				}else if (message_node != null) {
					TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
				}
				this.taskManager.recycle(threadTask);
				break;
			// Cancel sets status 4 and dispatches like failure.
			case 3:
				new StringBuilder("------------ Canceled!!! ----------").append(threadTask.transaction);
				new StringBuilder("set threadModel ").append(threadTask.transaction).append(" status cancel");
				((RequestEnvelope) threadTask.transaction).status = 4;
				if (obj != null){							
					if (obj.requestType == 32){
						this.taskManager.notifyDownloadResult(((ListRequest) obj),threadTask,message.what);
					}
					else if ( obj.requestType == 284){
						TaskManager.notifyUploadResult(((TypedRequest) obj),threadTask);
					}else{
				if(obj.callback!=null){
					obj.callback.onRequestFinished(obj);
				}
				TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
					} 
				}else if (message_node != null) {
					TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
				}
				this.taskManager.recycle(threadTask);
				break;
			// File opened keeps the status, notifies only type-284 requests and recycles the task
			// only when it has a request.
			case 4:
				new StringBuilder("------------ File Opened!!! ----------").append(threadTask.transaction);
				new StringBuilder("set threadModel ").append(threadTask.transaction).append(" status file open");
				if (obj != null){	
					if (obj.requestType == 284){
					TaskManager.notifyUploadResult(((TypedRequest) obj),threadTask);
					}
					this.taskManager.recycle(threadTask);
				}
				break;
			// The decoding states do nothing for transactions.
			case 5:
				new StringBuilder("------------ Decoding Started!!! ----------").append(threadTask.transaction);
				break;
			case 6:
				new StringBuilder("------------ Decoding Failed!!! ----------").append(threadTask.transaction);
				break;
			case 7:
				new StringBuilder("------------ Decoding Completed!!! ----------").append(threadTask.transaction);
				break;
			default:
	
				// Otherwise, calls the super method
				super.handleMessage(message);
			}
		}else{
		
			// Gets the photo view from the ImageRequest2 instance
			final RoundedPhotoView roundPhoneView = threadTask.getView();
			
			// The message applies only if the view still holds the same URL object, since ==
			// compares references; otherwise it is ignored.
			if (null != roundPhoneView) {
	
				// Gets the URL of the image currently referenced by the view
				final URL cachedWebLocation = roundPhoneView.getImageUrl();
	
				// If that URL is the same as the one in this ImageRequest2 instance
				if (threadTask.getUrl() == cachedWebLocation) {
					final ImageLoadCallback listener;
					switch (message.what) {
						// The image data is ready
						case 7:
						{
							// Wraps the bitmap, saves it to get its cache key, then calls the
							// listener's onImageLoaded with the drawable and onImageError with the
							// key, in that order, before removing the transaction and recycling.
							Resources r = EngageApp.instanceRef.get().getResources();
							// Sets the view's bitmap
							final BitmapDrawable drawable = new BitmapDrawable(r, threadTask.getBitmap());
							String profile_key = TaskManager.buildRoundedPhotoTag(roundPhoneView,drawable);
							listener = threadTask.getListener();
				            if (listener != null) {
				                listener.onImageLoaded(threadTask.getParams(), drawable);
				                listener.onImageError(threadTask.getParams(), profile_key);
				            }
							
							// Removes the finished transaction
							TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
		                    
							// Recycles the task object
							this.taskManager.recycle(threadTask);
							break;
						}
		
						// Failure removes the transaction and recycles without calling the
						// listener.
						case 0:
						{
							TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
							this.taskManager.recycle(threadTask);
							break;
						}
						// Processing, completed and decoding-started need no action for views.
						case 1:
						case 2:
							break;
		
						case 5:
							break;
		
						// Decoding failure ends the task the same way as failure.
						case 6:
						{
							TransactionQManager.getInstance().removeTransaction(threadTask.transaction);
							this.taskManager.recycle(threadTask);
							break;
						}
						default:
		
							// Otherwise, calls the super method
							super.handleMessage(message);
					}
				}
			}
		}
	}
}
