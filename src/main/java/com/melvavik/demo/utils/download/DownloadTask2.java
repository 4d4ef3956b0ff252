/*
 * Downloads an image file into the app folder, resuming a partial file with an HTTP Range request,
 * and then on the UI thread turns the saved path into a BitmapDrawable. The drawable goes to the
 * optional watcher and is set on the ImageView as its image or its background. Most constructors
 * store the task as the view's tag. When a newer task for the same view replaces that tag, this
 * task no longer updates the view. A download exception is only logged, and the path is still
 * returned.
 */
package com.melvavik.demo.utils.download;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.widget.ImageView;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask2 extends AsyncTask<String, Integer, String>{
	
	private Context context;
	private ImageView imageView;
	private int contentLength;
	/**
	 * When true, the drawable is set as the view's background instead of its image.
	 */
	private boolean useBackground;
	private AsyncTaskWatcher<BitmapDrawable> watcher;
	/**
	 * An empty value means the local name is taken from the last segment of the URL.
	 */
	private String fileName = "";

	public DownloadTask2(Context context, ImageView imageView){
		this.context = context;
		this.imageView = imageView;
		// Marks this task as the view's current owner. showImage checks the mark before it draws.
		this.imageView.setTag(this);
	}
	
	public DownloadTask2(Context context, ImageView imageView, boolean useBackground){
		this.context = context;
		this.imageView = imageView;
		this.useBackground = useBackground;
		this.imageView.setTag(this);
	}
	
	public DownloadTask2(Context context, ImageView imageView, AsyncTaskWatcher<BitmapDrawable> mWatcher){
		this.context = context;
		this.imageView = imageView;
		// This constructor leaves the view's tag as it is, so the view is updated only if its tag
		// already equals this task. The watcher gets the drawable either way.
		this.watcher = mWatcher;
	}
	
	public DownloadTask2(Context context, ImageView imageView, String fileName){
		this.context = context;
		this.imageView = imageView;
		this.imageView.setTag(this);
		this.fileName = fileName;
	}
	
	@Override
	protected void onCancelled() {
		super.onCancelled();
		
	}

	@Override
	protected void onPreExecute() {
		
		
	}

	@Override
	protected String doInBackground(String... params) {
		
		return downLoadFile(params);
	}
	
	@Override
	protected void onPostExecute(String result) {
		showImage(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		handleProgress(values);
	}
	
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
			
			dir = new File(sd,"/Android/data/" + context.getPackageName());
			if(!dir.exists()){
				dir.mkdirs();
			}
		}else{
			String packageName = context.getPackageName();
			dir = new File("/data/data/" + packageName);
			if(!dir.exists()){
				dir.mkdirs();
			}
		}
		
		return dir.getAbsolutePath();
	}
	
	protected String downLoadFile(String... url){
		File downloadDir = null;
		File file = null;
		int offset = 0;
		int startPos = url[0].lastIndexOf("/");
		
		String tempFileName = url[0].substring(startPos);
		
		downloadDir = new File(getDownloadDir());
		// A custom fileName replaces the URL's last segment, which keeps its leading "/", for
		// example "/pic.png".
		if(this.fileName.length() == 0){
			file = new File(downloadDir,tempFileName);
		}else
			file = new File(downloadDir,this.fileName);
		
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
				
				// This call opens the connection, so the Range header set above is already sent
				// with the request.
				contentLength = urlCon.getContentLength();
				// A 200 reply to a Range request carries the whole file, so writing restarts at 0
				// rather than appending.
				if(offset > 0 && urlCon.getResponseCode() == HttpURLConnection.HTTP_OK){
					offset = 0;
				}
				
				// When the file exists and the reply has no length or a length of 0, nothing is
				// written and the existing path is returned.
				if(!file.exists() || contentLength > 0){
					bufferInPut = new BufferedInputStream(urlCon.getInputStream());
					// Offset 0 truncates the file. Any other offset appends the new bytes after
					// those already saved.
					FileOutputStream filoutput = offset == 0?(new FileOutputStream(file)):(new FileOutputStream(file, true)); 
					bufferOutPut = new BufferedOutputStream(filoutput, 1024);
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
						// Cancelling leaves the partly written file on disk, and a later run
						// resumes from it.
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
				// The exception is logged and execution falls through to return the path, whatever
				// bytes the file then holds.
				e.printStackTrace();
			} finally {
				try { if(bufferOutPut != null) bufferOutPut.close(); } catch (Exception e2) { }
				try { if(bufferInPut != null) bufferInPut.close(); } catch (Exception e2) { }
				if(urlCon != null) urlCon.disconnect();
			}
			return file.getAbsolutePath();
		}else{
			if(file.exists()){
				return file.getAbsolutePath();
			}else{
				// null is passed to showImage, which handles it inside its try block.
				return null;
			}
			
		}
	}
	
	protected void showImage(String result){
		super.onPostExecute(result); 
		
		try {
			// Decodes the file at the saved path into a drawable on the UI thread.
			BitmapDrawable bd = new BitmapDrawable(result);
			if(this.watcher != null){
				// The id is always 0 for this task.
				this.watcher.onTaskComplete(bd,0);
			}
			// Only update the view if it has not been claimed by a newer task
			if(this.imageView.getTag().equals(this)){
				if(!useBackground){
					this.imageView.setImageDrawable(bd);
				}else{
					// setBackgroundDrawable is used when the view was built with useBackground set
					// to true.
					this.imageView.setBackgroundDrawable(bd);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}
	
	protected void handleProgress(Integer... values){
		super.onProgressUpdate(values); 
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

}
