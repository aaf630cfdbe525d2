package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.ms.engage.StringIds;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes a decoded bitmap to the image cache dir as a PNG named by hashKey(url), then records the
 * path in pathByUrl and the database.
 */
final class CacheWriterThread extends Thread
{
	byte[] data;
	BitmapDrawable drawable;
	Context context;
	String url;
	final ImageLoadTask task;
	
	/**
	 * Instantiates a new cache writer thread.
	 * 
	 * @param task the task
	 * @param url the url
	 * @param drawable the drawable
	 * @param context the context
	 */
	public CacheWriterThread(ImageLoadTask task, String url, BitmapDrawable drawable, Context context) 
	{		
		this.task = task;
		this.url = url;	
		this.context = context;	
		this.drawable = drawable;
		this.data = null;
	}
	
	@Override
	protected final void finalize()
	{
		this.context = null;
		
	}

	@Override
	public final void run()
	{
		saveBitmap(url);
	}

	/**
	 * Writes the bitmap to disk and records its path
	 * @param url the url
	 */
	private void saveBitmap(String url) 
	{
		//Necessary params
		String name = writeBitmapFile(url);
		if (name == null)
		{
			return;
		}

		//Push the name in memory/on disk		
		if (ImageLoader.pathByUrl != null && url != null)
		{
			ImageLoader.pathByUrl.put(url,name);
		}
		ImageLoader.saveToDb(name, url);
	}

	/**
	 * Writes a bitmap file
	 * 
	 * @param url the url
	 * @return The path of the file
	 */
	private String writeBitmapFile(String url) 
	{
		String fullPath = context.getResources()
				.getString(StringIds.IMAGE_CACHE_DIR)+task.owner.hashKey(url);
		
		String fullPath1 = context.getResources().getString(StringIds.IMAGE_CACHE_DIR);
		File pathTemp = new File(fullPath1);
		// The directory must exist before createNewFile and FileOutputStream can create the file.
		if(!pathTemp.exists())
		{
			pathTemp.mkdirs();
		}
		
		File imageFile = new File(fullPath);
		// An existing file is kept as it is. Its path is returned without rewriting it.
		if(imageFile.exists()) {
			return fullPath;
		}

		// Get the whole bitmap
		Bitmap bm = drawable.getBitmap();
		 ByteArrayOutputStream stream = new ByteArrayOutputStream();
		 // PNG is lossless, so Android ignores the quality value 50.
		 bm.compress(Bitmap.CompressFormat.PNG, 50, stream);
		 byte[] data = stream.toByteArray();
		
		ImageLoader.lastCleanup++;
		
		File file = new File(fullPath);
		FileOutputStream writer = null;


		try 
		{
			file.createNewFile();
			writer = new FileOutputStream(file);
			writer.write(data);
			writer.flush();
		} 
		catch (IOException e) 
		{
			ErrorLogger.log(e);
			file.delete();
			return null;
		} 
		finally 
		{
			if (writer != null) 
			{
				try 
				{
					writer.close();
				} 
				catch (IOException e) 
				{
					
				}
			}
		}
		
		// The path is returned only when the write succeeded; on failure null is returned and nothing is recorded.
		return fullPath;
	}
}
