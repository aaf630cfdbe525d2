/*
 * Chat text field that accepts images committed straight from the soft keyboard and saves each one
 * to the cache directory. onCreateInputConnection advertises four image MIME types and wraps the
 * input connection so that each commit reaches a lambda. The lambda requests read permission when
 * the keyboard grants it, opens the content URI, picks a cache file name from the content's single
 * MIME type, and passes the stream to saveStreamToFile. saveStreamToFile copies the bytes and
 * hands the file to the listener set through setRichContentInstertedListener. The copy and that
 * callback share one try block, so an exception from either is only logged.
 */
package com.ms.engage.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import unnamed.ContentCommitter;
import unnamed.ErrorLogger;
import unnamed.InputMimeFilter;

public class ChatCustomEditText extends AppCompatEditText{

	public static final String TAG = "ChatCustomEditText";
	
	/**
	 * Receives each cache file after saveStreamToFile has read its whole stream.
	 */
	private FileCallback richContentListener;
	
	public ChatCustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChatCustomEditText(Context context) {
		super(context);
	}
	
	public ChatCustomEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Replaces any earlier listener, so only one receives files.
	 */
	public void setRichContentInstertedListener(FileCallback callback){
		this.richContentListener = callback;
	}
	
	@Override
	public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
	    // The superclass connection still handles ordinary text; the wrapper only adds handling
	    // for committed content.
	    final InputConnection ic = super.onCreateInputConnection(editorInfo);
	    // Tells the keyboard which image types this field accepts. Each of these types has a
	    // matching file name case below.
	    InputMimeFilter.setContentMimeTypes(editorInfo, new String[]{"image/gif", "image/png", "image/jpg", "image/jpeg"});

	    // Runs once for each piece of content the keyboard commits. It returns false only when the
	    // permission request throws; every other path returns true, even when no file was written.
	    return ContentCommitter.createWrapper(ic, editorInfo, (inputContentInfo, flags) -> {

	        // ask for read access to the committed content when the keyboard grants it
	        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (flags & ContentCommitter.FLAG_GRANT_READ_URI_PERMISSION) != 0) {
	            try {
	                inputContentInfo.requestPermission();
	            } catch (Exception e) {
	                return false; // return false if failed
	            }
	        }

			InputStream inputStream = null;

			try {
	        	// Opening the URI can throw FileNotFoundException, which is caught below and
	        	// logged; the finally block closes whatever stream was opened.
	        	inputStream = getContext().getContentResolver().openInputStream(inputContentInfo.getContentUri());
				
	        	int mimeCount = inputContentInfo.getDescription().getMimeTypeCount();
	        	
	        	// Content is saved only when it declares exactly one MIME type and that type is
	        	// one of the types below. Otherwise nothing is written and the callback is not
	        	// called.
	        	if(mimeCount == 1){
		        	File compressedFile = null; 
		        	switch (inputContentInfo.getDescription().getMimeType(0)) {
						case "image/png":
							// The millisecond timestamp makes the name: a PNG committed at time
							// 1000 is saved as "1000_keyboard_image.png" in the cache directory.
							// Two commits of the same type in the same millisecond get the same
							// name.
							compressedFile = new File(getContext().getCacheDir()+"/"+System.currentTimeMillis()+"_keyboard_image.png");
							break;
						case "image/gif":
							compressedFile = new File(getContext().getCacheDir()+"/"+System.currentTimeMillis()+"_keyboard_gif.gif");
							break;
						case "image/jpeg":
						case "image/jpg":
							compressedFile = new File(getContext().getCacheDir()+"/"+System.currentTimeMillis()+"_keyboard_jpg.jpg");
							break;
					}
		        	
		        	// A type not matched by the switch leaves compressedFile null, so nothing is
		        	// written for it.
		        	if(compressedFile != null){
		        		if(!compressedFile.exists()){
		        			compressedFile.createNewFile();
		        		}else{
		        			// An existing file with the same name is replaced by a new empty one
		        			// before the copy.
		        			compressedFile.delete();
		        			compressedFile.createNewFile();
		        		}
		        		
		        		saveStreamToFile(inputStream, compressedFile);
		        		
		        	}
	        	}
	        } catch (FileNotFoundException e) {
	        	ErrorLogger.log(e);
			} catch (IOException e) {
				ErrorLogger.log(e);
			} finally {
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						ErrorLogger.log(e);
					}
				}
			}

	        return true;  // the content counts as handled
	    });
	}
	
	/**
	 * Copies inputStream into destinationFile in 1024-byte chunks, then notifies the listener.
	 * Both streams are closed here whether or not the copy succeeds.
	 */
	private void saveStreamToFile(InputStream inputStream, File destinationFile){
		
		
		OutputStream out = null;
		try {
			out = new FileOutputStream(destinationFile);
			byte[] buffer = new byte[1024];
			int len;
			// read returns -1 at end of stream, and the loop stops on any count that is not
			// positive.
			while((len = inputStream.read(buffer)) > 0){
				out.write(buffer, 0, len);
			}
			
			// Reached only after the loop has consumed the stream; an exception during the copy
			// skips the callback.
			richContentListener.onFileSelected(destinationFile);
			
		} catch (Exception e) {
			ErrorLogger.log(e);
		}finally{
			if(out != null){
				try {
					out.close();
				} catch (IOException e1) {
					ErrorLogger.log(e1);
				}
			}
			try {
				inputStream.close();
			} catch (IOException e1) {
				ErrorLogger.log(e1);
			}
		}
		
	}

}
