package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.ms.engage.EngageApp;
import com.ms.engage.StringIds;
import com.ms.engage.communication.HttpFetcher;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * Loads one image from the disk cache or the network in the background and hands it to the
 * callback on the UI thread. The callback fires only if this task is still the loading task for
 * the view.
 */
final class ImageLoadTask extends AsyncTask
{
	/**
	 * Held weakly so a pending task doesn't keep a discarded view alive; get() may return null by
	 * delivery time.
	 */
	private final WeakReference<ImageView> imageViewRef;
	final ImageLoader owner;
	private ImageInfo2 request;
	String imageUrl;
	private ImageLoadCallback callback;

	
	/**
	 * Instantiates a new image load task.
	 * 
	 * @param loader the loader
	 * @param targetImageView the target image view
	 */
	public ImageLoadTask(ImageLoader loader, ImageView targetImageView) 
	{		
		owner = loader;
		imageViewRef = new WeakReference<ImageView>(targetImageView);
	}

	
	/**
	 * Extracts params and holds all of the low-level work of 
	 * managing the downloading of an image
	 */
	@Override
	protected final Object doInBackground(Object[] params) 
	{
		return loadDrawable(params);
	}

	/**
	 * Hands the loaded image to the callback
	 */
	@Override
	protected final void onPostExecute(Object value) 
	{
		deliverResult((Drawable) value);
	}

	/**
	 * Releases the queue and the current slot when the task is cancelled
	 */
	@Override
	protected final void onCancelled(Object value)
	{
		deliverResult(null);
	}
	
	/**
	 * Loads the drawable from the disk cache or downloads it
	 * @param params url, request, callback and fallback drawable
	 * @return the loaded drawable, the fallback drawable or null
	 */
	private Drawable loadDrawable(Object... params)
	{
		try
		{
			BitmapDrawable returnValue = null;

			//Incoming data
			imageUrl = (String)params[0];
			if (imageUrl != null) {
				request = (ImageInfo2) params[1];
				callback = (ImageLoadCallback) params[2];

				//Save hit on network
				String imagePath = ImageLoader.hashKey(imageUrl);

				File imageFile = new File(EngageApp.instance.get().getResources()
						.getString(StringIds.IMAGE_CACHE_DIR)+imagePath);
				// On a cache hit the path is also recorded in the database and in pathByUrl, so
				// the network is not used.
				if(imageFile.exists())
				{
					Drawable drawable = Drawable.createFromPath(EngageApp.instance.get().getResources()
							.getString(StringIds.IMAGE_CACHE_DIR)+imagePath);
					ImageLoader.saveToDb(EngageApp.instance.get().getResources()
							.getString(StringIds.IMAGE_CACHE_DIR)+imagePath,imageUrl);

					if(ImageLoader.pathByUrl!=null) {
						ImageLoader.pathByUrl.put(imageUrl,
								EngageApp.instance.get().getResources().getString(StringIds.IMAGE_CACHE_DIR) + imagePath);
					}
					return drawable;
				}
				else
				{
					if(isCancelled())
					{
						// params[3] is the fallback drawable for cancellation and errors. It may
						// be null.
						return (Drawable) (params[3] != null?params[3]:null);

					}

					HttpFetcher httpFetcher = new HttpFetcher();
					Hashtable<String, Object> table = HttpFetcher.fetchUrl(imageUrl);
					// An empty table, or one without "INPUTSTREAM", returns null, not the
					// fallback.
					if(table.size() >0) 
					{
						InputStream stream = null;
						if(table.containsKey("INPUTSTREAM")){
							stream = (InputStream)table.get("INPUTSTREAM");
						} else {
							return null;
						}
						if(stream != null)
						{
							if (isCancelled()) {
								stream.close();
								return (Drawable) (params[3] != null?params[3]:null);
							}

							
							// Return the drawable
							returnValue = decodeStream(stream, (BitmapDrawable)(params[3] != null?params[3]:null));
							return returnValue;
						}
					}
				}					
			}
			
		}
		catch(Throwable e)
		{
		
			// Any Throwable, including bad casts of params or running out of memory while
			// decoding, yields the fallback.
			return (Drawable) (params[3] != null?params[3]:null);
			
		}
		// Reached when the url is null, the fetch table is empty, or the stream is null.
		return null;
	}  
	
	/**
	 * Runs on the UI thread. A cancelled task delivers nothing. The queue and the owner's current
	 * slot are released on every outcome, including cancellation, failure and a collected view.
	 */
	private void deliverResult(Drawable value) {
		Drawable result = value;

		if (isCancelled()) {
			result = null;
		}

		if (imageViewRef != null && result != null) {
			ImageView imageView = imageViewRef.get();

			// A view reused for another image now has a different loading task, so this stale
			// result is dropped.
			if (this == ImageLoader.getLoadingTask(imageView)) {
				if (imageView != null && callback != null) {
					callback.onImageLoaded(request, result);
				}
			}
		}

		if (ImageLoader.viewByUrl != null && imageUrl != null) {
			ImageLoader.viewByUrl.remove(imageUrl);
		}

		synchronized (owner.lock) {
			ImageLoader.queue.remove();
			owner.current = null;
		}
	}
	
	
	/**
	 * Decodes a bitmap from a given input stream
	 * @param stream the stream to read
	 * @param options the drawable returned when the task is cancelled
	 * @return the decoded drawable, or null on a read error
	 */
	private BitmapDrawable decodeStream(InputStream stream,BitmapDrawable options) {

		BufferedInputStream in = new BufferedInputStream(stream);

		ByteArrayOutputStream dataStream = new ByteArrayOutputStream(10240);
		
		int inByte;
		byte[] data = new byte[4096];
		
		try {
			while ( ( inByte = in.read(data) ) != -1) {
				dataStream.write(data, 0, inByte);
			}
			
			dataStream.flush();
			// Cancellation is checked only after the whole stream has been read, before decoding.
			if (isCancelled()) 
				return options;
			
			data = dataStream.toByteArray();
			
			Resources res = EngageApp.instance.get().getResources();

			// The first pass reads only the bounds, so the sample size is known before any pixels
			// are allocated.
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;

			//Return an estimate for the image size without full decompressing the entire file
			BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			opt.inSampleSize = computeSampleSize(opt);
			opt.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
			BitmapDrawable drawable = new BitmapDrawable(res, bitmap);
			
			// The disk write runs on its own thread, so the result is returned without waiting for
			// compression and file I/O.
			CacheWriterThread cacheWriterThread = new CacheWriterThread(this, imageUrl,drawable, EngageApp.instance.get().getApplicationContext());
			cacheWriterThread.start();

			return drawable;
		} 
		catch (IOException e) 
		{
			
			ErrorLogger.log(e);
		}
		finally
		{
			try
			{
				dataStream.close();
			}
			catch(IOException lException)
			{
				ErrorLogger.log(lException);
			}
			
			try
			{
				in.close();
			}
			catch(IOException lException)
			{
				ErrorLogger.log(lException);
			}
			
		}
		
		// Reached only after an IOException while reading.
		return null;
	}
	
	/**
	 * The same two-pass decode as decodeStream, but it starts no cache write.
	 */
	private static BitmapDrawable decodeBytes(Resources res, byte[] data)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;

		//Decode the bounds first so that a sample size can be computed
		BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		opt.inSampleSize = computeSampleSize(opt);
		opt.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, opt);
		return new BitmapDrawable(res, bitmap);
	}

	/**
	 * Computes the sample size to be used for bitmaps saved to the internal cache
	 * @param options the options holding the decoded bounds
	 * @return the sample size
	 */
	private static int computeSampleSize(BitmapFactory.Options options)
	{
		int i = options.outHeight;
		int j = options.outWidth;
		int k = 1;
		// Returns 1 when both sides are at most 150, or when the bounds could not be read
		// (BitmapFactory reports -1).
		if (i > 150 || j > 150)
		{
			int l = i / 2;
			int i1 = j / 2;
			// Example: 1000x800 gives halves 500 and 400; k=2 gives 250 and 200, and k=4 gives
			// 125, so it returns 4 and the image decodes at 250x200. The result is always a power
			// of two. The loop stops once either half drops to 150 or below.
			for (; ; k *= 2)
			{
				if (l / k <= 150)
					break;
				if (i1 / k <= 150)
					break;
			}
		}
		return k;
	}
}
