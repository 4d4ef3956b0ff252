/*
 * Downloads the file at url[0] into a per-app folder on a background thread and hands the local
 * path to an AsyncTaskWatcher under this task's id. In the default mode it resumes a partly saved
 * file with an HTTP Range request; with overwrite set it downloads the whole file again from the
 * start. When the device is offline, an existing saved copy is reported, or null if there is none.
 * Progress reaches the watcher as bytes written so far together with totalSize, which downloadFile
 * sets before the first publishProgress.
 */
package com.melvavik.demo.utils.download;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;

import org.apache.io.IoUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends AsyncTask<String, Integer, String>{
	
	private Context context;
	private AsyncTaskWatcher<String> watcher;
	private int taskId;
	private int contentLength;
	/**
	 * Chooses the branch in downloadFile: false means resume, true means rewrite the file from the
	 * start.
	 */
	private boolean overwrite = false;
	/**
	 * Appended straight after the package name, so it needs its own leading "/": "/pdfs" gives
	 * ".../<package>/pdfs".
	 */
	private String subFolder = "";
	/**
	 * Expected final size of the file, sent to the watcher with each progress update.
	 */
	private int totalSize;

	public DownloadTask(Context context, AsyncTaskWatcher<String> mWatcher,int taskID){
		this.context = context;
		this.watcher = mWatcher;
		this.taskId = taskID;
	}
	
	public DownloadTask(Context context, AsyncTaskWatcher<String> mWatcher,int taskID, String subFolderID){
		this.context = context;
		this.watcher = mWatcher;
		this.taskId = taskID;
		this.subFolder = subFolderID;
	}
	public DownloadTask(Context context, AsyncTaskWatcher<String> mWatcher,int taskID, boolean needOverwrite){
		this.context = context;
		this.watcher = mWatcher;
		this.taskId = taskID;
		this.overwrite = needOverwrite;
	}
	
	@Override
	protected void onCancelled() {
		// AsyncTask calls this instead of onPostExecute after cancel, so the watcher still gets
		// one completion, with null.
		super.onCancelled();
		watcher.onTaskComplete(null, taskId);
	}

	@Override
	protected void onPreExecute() {
		
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		return downloadFile(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		notifyComplete(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		notifyProgress(values);
	}
	
	/**
	 * External storage is used only when it is mounted read-write. A read-only or any other state
	 * falls back to the internal /data/data path.
	 */
	private String getDownloadDir(){
		boolean isMounted = false;
		boolean isWritable = false;
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
		    // We can read and write the media
		    isMounted = isWritable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
		    // We can only read the media
			isMounted = true;
		    isWritable = false;
		} else {
		    // Something else is wrong. It may be one of many other states, but all we need to know is we can neither read nor write
			isMounted = isWritable = false;
		}
		
		File dir = null;
		
		if(isMounted && isWritable){
			File sd = Environment.getExternalStorageDirectory();
			
			dir = new File(sd,"/Android/data/" + context.getPackageName() + subFolder);
			if(!dir.exists()){
				dir.mkdirs();
			}
		}else{
			String packageName = context.getPackageName();
			dir = new File("/data/data/" + packageName + subFolder);
			if(!dir.exists()){
				dir.mkdirs();
			}
		}
		
		return dir.getAbsolutePath();
	}
	
	protected String downloadFile(String... url){
		File file = null;
		int offset = 0;
		// The literal string "false" is handled like an empty URL.
		if(url[0] == null || url[0].length() == 0 || url[0].equals("false")){
			return null;
		}
		
		String tempFileName = url[0].substring(url[0].lastIndexOf("/"));
		
		file = new File(getDownloadDir(),tempFileName);
		if(!overwrite){
			
			if(isOnline()){
				URL toDownload;
				HttpURLConnection urlCon = null;
				BufferedInputStream bufferInPut = null;
				BufferedOutputStream bufferOutPut = null;
				try {
					toDownload = new URL(url[0]);
					urlCon = (HttpURLConnection) toDownload.openConnection();
					urlCon.setRequestMethod("GET");
					urlCon.setDoInput(true);
					if(file.exists()){
						offset = (int)file.length();
					}
					// Resume from the bytes already on disk
					urlCon.setRequestProperty("Range", "bytes=" + offset + "-" );
					
					// This call opens the connection, so the Range header has to be set before it.
					// For a 206 reply it is the length of the remaining bytes only.
					contentLength = urlCon.getContentLength();
					// A server that ignores Range replies 200 with the whole file, so the saved
					// bytes are discarded and writing starts again at 0.
					if(offset > 0 && urlCon.getResponseCode() == HttpURLConnection.HTTP_OK){
						offset = 0;
					}
					// 416: the server has no bytes after those on disk, so the saved file is whole.
					if(offset > 0 && urlCon.getResponseCode() == 416){
						return file.getAbsolutePath();
					}
					// Example: 3000 bytes on disk and a 206 reply of 2000 bytes gives totalSize
					// 5000. When the server sends no length, contentLength is -1.
					totalSize = contentLength + offset;
					// An existing file gets no write when the reply has no length or a length of
					// 0.
					if(!file.exists() || contentLength > 0){
						bufferInPut = new BufferedInputStream(urlCon.getInputStream());
						// Offset 0 truncates the file. Any other offset appends the new bytes
						// after those already saved.
						FileOutputStream filoutput = offset == 0?(new FileOutputStream(file)):(new FileOutputStream(file, true)); 
						bufferOutPut = new BufferedOutputStream(filoutput, 8192);
						byte[] buff = new byte[8192];
						int byteread = 0;
						do {
							byteread = bufferInPut.read(buff, 0, 8192);
							if(byteread == -1){
								break;
							}
							offset = offset + byteread;
							bufferOutPut.write(buff, 0, byteread);
							// offset counts from the start of the file, so it is on the same scale
							// as totalSize.
							publishProgress(offset);
							// Cancelling leaves the bytes written so far on disk, and a later run
							// resumes from them.
							if(isCancelled()){
								break;
							}
							
						} while (true);
						// Sends the final count once more after the loop ends, including when the
						// loop ended by cancel.
						publishProgress(offset);
						bufferOutPut.flush();
						bufferOutPut.close();
						bufferInPut.close();
						urlCon.disconnect();
					}
					
					
					
				
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				} finally {
					IoUtils.closeQuietly(bufferOutPut);
					IoUtils.closeQuietly(bufferInPut);
					if(urlCon != null){
						urlCon.disconnect();
					}
				}
				// A failed download has returned null above, so a partial or missing file is not
				// reported as finished.
				return file.getAbsolutePath();
			}else{
				if(file.exists()){
					return file.getAbsolutePath();
				}else{
					return null;
				}
				
			}
		}else{
			
			if(isOnline()){
				URL toDownload;
				HttpURLConnection urlCon = null;
				try {
					toDownload = new URL(url[0]);
					urlCon = (HttpURLConnection) toDownload.openConnection();
					urlCon.setRequestMethod("GET");
					urlCon.setDoInput(true);
					// In this branch no Range is sent, so the file is always rewritten from 0.
					contentLength = urlCon.getContentLength();
					if(file.exists()){
						offset = (int) file.length();
					}
					
					offset = 0;
					// totalSize is the length of the response.
					totalSize = contentLength + offset;
					
					// offset is 0 here, so the append flag below is false and any existing content
					// is replaced.
					if(!file.exists() || contentLength > 0){
						BufferedInputStream bufferInPut = new BufferedInputStream(urlCon.getInputStream());
						FileOutputStream filoutput = new FileOutputStream(file, offset != 0);
						BufferedOutputStream bufferOutPut = new BufferedOutputStream(filoutput, 1024);
						byte[] buff = new byte[1024];
						int byteread = 0;
						do {
							byteread = bufferInPut.read(buff, 0, 1024);
							if(byteread == -1){
								break;
							}
							offset = offset + byteread;
							bufferOutPut.write(buff, 0, byteread);
							publishProgress(offset);
							if(isCancelled()){
								break;
							}
							
						} while (true);
						bufferOutPut.flush();
						bufferOutPut.close();
						bufferInPut.close();
						urlCon.disconnect();	
					}
					
					
					
				
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
				return file.getAbsolutePath();
			}else{
				if(file.exists()){
					return file.getAbsolutePath();
				}else{
					return null;
				}
				
			}
			
		}
	}
	
	protected void notifyComplete(String result){
		// Runs on the UI thread, after doInBackground returns.
		super.onPostExecute(result); 
		// result is null for a missing URL, a failed download, or when offline with no saved file.
		watcher.onTaskComplete(result, taskId);
	}
	
	protected void notifyProgress(Integer... values){
		super.onProgressUpdate(values); 
		// values[0] is the byte count passed to publishProgress.
		watcher.onProgressChanged(values[0], this.totalSize, taskId);
	}
	
	/**
	 * Returns false when there is no connectivity service or no active network. A network that is
	 * still connecting counts as online.
	 */
	public boolean isOnline() {
	    ConnectivityManager cm =
	        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    if(cm != null && cm.getActiveNetworkInfo() != null){
	    	NetworkInfo nwinfo = cm.getActiveNetworkInfo();
	    	return nwinfo.isConnectedOrConnecting();
	    } 
	    return false;
	}

	/**
	 * Later completion and progress callbacks go to the new watcher.
	 */
	public void setWatcher(AsyncTaskWatcher<String> watcher) {
		this.watcher = watcher;
	}

}
