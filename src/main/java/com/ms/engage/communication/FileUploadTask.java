package com.ms.engage.communication;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

import com.ms.engage.utils.Utility;
import com.ms.engage.widget.NumberProgressBar;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;

import unnamed.ErrorLogger;
import unnamed.UpdateCallback;

/**
 * Uploads one file, as FileUploadTask2 does for several: multipart form data with the file in the
 * field "userfile", sent with the session cookie, its progress shown on the given progress bar.
 * Starts at once; the callback set with setCallback gets onChange(result, tag) with the server's
 * answer under "extra_info" and the HTTP status under "response".
 */
public final class FileUploadTask extends AsyncTask<String, Integer, Hashtable<String, String>> {
	private static final String CRLF = "\r\n";
	private static final String TWO_HYPHENS = "--";

	private final String filePath;
	private final String boundary;
	private final String fileName;
	private final String tag;
	private final NumberProgressBar progressBar;
	private UpdateCallback callback;

	public FileUploadTask(String url, String filePath, String boundary, String fileName, String tag, Context context, View progressView) {
		this.filePath = filePath;
		this.boundary = boundary;
		this.fileName = fileName;
		this.tag = tag;
		this.progressBar = (NumberProgressBar) progressView;
		execute(url);
	}

	public final void setCallback(UpdateCallback callback) {
		this.callback = callback;
	}

	@Override
	protected final Hashtable<String, String> doInBackground(String... urls) {
		Hashtable<String, String> result = new Hashtable<>();
		result.put("file_path", filePath);
		HttpURLConnection connection = null;
		DataOutputStream out = null;
		FileInputStream in = null;
		try {
			File file = new File(filePath);
			long fileLength = file.length();
			String head = TWO_HYPHENS + boundary + CRLF
					+ "Content-Disposition: form-data; name=\"userfile\"; filename=\"" + fileName.replaceAll(" ", "_") + "\"" + CRLF
					+ "Content-Type: application/octet-stream" + CRLF + CRLF;
			String tail = CRLF + TWO_HYPHENS + boundary + TWO_HYPHENS + CRLF;
			connection = (HttpURLConnection) new URL(urls[0].replaceAll(" ", "+")).openConnection();
			connection.setFixedLengthStreamingMode(head.length() + fileLength + tail.length());
			connection.setRequestProperty("Cookie", Utility.getSessionCookie());
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			out = new DataOutputStream(connection.getOutputStream());
			out.writeBytes(head);
			in = new FileInputStream(file);
			byte[] buffer = new byte[1024];
			long total = 0;
			int read;
			while ((read = in.read(buffer)) > 0) {
				if (isCancelled()) {
					in.close();
					result.put("response", "cancelled");
					return result;
				}
				out.write(buffer, 0, read);
				total += read;
				publishProgress((int) (total * 100 / Math.max(fileLength, 1)));
			}
			in.close();
			out.writeBytes(tail);
			out.flush();
			int status = connection.getResponseCode();
			result.put("response", String.valueOf(status));
			if (status == 200) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				StringBuilder answer = new StringBuilder();
				String line;
				while ((line = reader.readLine()) != null) {
					answer.append(line);
				}
				reader.close();
				result.put("extra_info", answer.toString());
			}
		} catch (IOException e) {
			ErrorLogger.log(e);
			result.put("response", "1000");
		} finally {
			closeQuietly(in);
			closeQuietly(out);
			if (connection != null) {
				connection.disconnect();
			}
		}
		return result;
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	protected final void onProgressUpdate(Integer... values) {
		if (progressBar != null) {
			progressBar.setProgress(values[0]);
		}
	}

	@Override
	protected final void onPostExecute(Hashtable<String, String> result) {
		if (callback != null) {
			callback.onChange(result, tag);
		}
	}
}
