package com.ms.engage.communication;

import android.content.Context;
import android.graphics.Bitmap;

import com.ms.engage.widget.RoundedPhotoView;

import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.net.URL;

import unnamed.ChatNode;
import unnamed.FileDownloadTask;
import unnamed.HttpRequest;
import unnamed.ImageInfo2;
import unnamed.ImageLoadCallback;
import unnamed.ImageTarget;
import unnamed.ProfileFetchTask;
import unnamed.ProfileImageDownloader;
import unnamed.PushHandler;
import unnamed.RequestEnvelope;
import unnamed.TypedRequest;
import unnamed.UploadTask;

/**
 * One unit of work run by TaskManager's pool: either a photo load for a RoundedPhotoView, or a
 * queued transaction (a request, an upload or a download). The runnables report through
 * onProgress, which turns their codes into the states TaskResultHandler handles on the main thread:
 * 10 failed -> 0, 11 started -> 1, 12 done -> 2, 13 cancelled -> 3, 14 file opened -> 4; the photo
 * codes 5, 6 and 7 pass as they are.
 */
public final class ImageRequest2 implements ImageTarget {

	private static TaskManager taskQueue;

	/** The queued transaction this task runs, or null for a photo load. */
	public RequestEnvelope transaction;
	/** The image bytes, downloaded or taken from TaskManager's cache. */
	public byte[] data;
	/** The thread running this task's work, so it can be interrupted. */
	public Thread currentThread;
	/** The upload run for a type 32 transaction. */
	public UploadTask imageTask;
	/** The download run for a type 284 transaction. */
	public FileDownloadTask dataTask;

	private Runnable pendingRunnable;
	private Runnable loadRunnable;
	private RoundedPhotoView view;
	private URL url;
	private boolean cached;
	private ImageLoadCallback listener;
	private ImageInfo2 params;
	private Bitmap bitmap;

	public static void setTaskQueue(TaskManager manager) {
		taskQueue = manager;
	}

	/**
	 * Builds the work for a queued transaction: a push message (a ChatNode) is handed to
	 * PushHandler, an upload is run for type 32, a download for type 284, and any other request is
	 * sent through HttpTransactionManager.
	 */
	public final void createRunnable2(Object transactionRequest, SoftReference<Context> refContext) {
		RequestEnvelope envelope = (RequestEnvelope) transactionRequest;
		transaction = envelope;
		HttpRequest request = envelope.getHttpRequest();
		if (request == null) {
			pendingRunnable = new PushHandler((ChatNode) envelope.getMessage(), this);
		} else if (request.requestType == 32) {
			imageTask = new UploadTask(request, refContext, this, envelope.serial);
		} else if (request.requestType == 284) {
			dataTask = new FileDownloadTask((TypedRequest) request, refContext, this, envelope.serial, envelope.payload);
		} else {
			pendingRunnable = new ProfileFetchTask(request, refContext, this);
		}
	}

	/**
	 * Sets up a photo load for the view: the URL comes from the image info, and the load runnable
	 * downloads and decodes it.
	 */
	public final void initialize(TaskManager manager, RoundedPhotoView photoView, boolean cacheFlag,
			ImageLoadCallback imageListener, ImageInfo2 imageInfo) {
		taskQueue = manager;
		view = photoView;
		cached = cacheFlag;
		listener = imageListener;
		params = imageInfo;
		try {
			url = new URL(imageInfo.url);
		} catch (MalformedURLException e) {
			url = null;
		}
		loadRunnable = new ProfileImageDownloader(this);
	}

	/** Clears everything so the task can be handed out again. */
	final void release() {
		transaction = null;
		data = null;
		currentThread = null;
		imageTask = null;
		dataTask = null;
		pendingRunnable = null;
		loadRunnable = null;
		view = null;
		url = null;
		listener = null;
		params = null;
		bitmap = null;
	}

	public static void cancelDataTask(ImageRequest2 task) {
		if (task.dataTask != null) {
			task.dataTask.stopIfNotDone();
		}
	}

	public static void cancelImageTask(ImageRequest2 task) {
		if (task.imageTask != null) {
			task.imageTask.finishIfPending();
		}
	}

	public final Runnable getPendingRunnable() {
		return pendingRunnable;
	}

	public final Runnable getLoadRunnable() {
		return loadRunnable;
	}

	public final RoundedPhotoView getView() {
		return view;
	}

	public final Thread getThread() {
		return currentThread;
	}

	public final boolean isCached() {
		return cached;
	}

	public final ImageLoadCallback getListener() {
		return listener;
	}

	public final ImageInfo2 getParams() {
		return params;
	}

	public final Bitmap getBitmap() {
		return bitmap;
	}

	@Override
	public final URL getUrl() {
		return url;
	}

	@Override
	public final void setBitmap(Bitmap image) {
		bitmap = image;
	}

	@Override
	public final void setThread(Thread thread) {
		currentThread = thread;
	}

	@Override
	public final void setData(byte[] bytes) {
		data = bytes;
	}

	@Override
	public final byte[] getData() {
		return data;
	}

	@Override
	public final int getWidth() {
		return view != null ? view.getWidth() : 0;
	}

	@Override
	public final int getHeight() {
		return view != null ? view.getHeight() : 0;
	}

	@Override
	public final void onProgress(Object source, int progress) {
		int state;
		switch (progress) {
			case 10: state = 0; break;
			case 11: state = 1; break;
			case 12: state = 2; break;
			case 13: state = 3; break;
			case 14: state = 4; break;
			default: state = progress;
		}
		taskQueue.postMessage(this, state);
	}
}
