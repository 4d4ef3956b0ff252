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

/**
 * Downloads the file at url[0] into the app folder and shows it in imageView and, if given,
 * secondImageView. The result is the local path, or null when there is no URL, the download
 * fails, or the device is offline with no cached copy.
 */
public class DevotionalsDownloadTask extends AsyncTask<String, Integer, String>{
	
	private Context context;
	private ImageView imageView;
	private int contentLength;
	private ImageView secondImageView;

	public DevotionalsDownloadTask(Context context, ImageView imageView){
		this.context = context;
		this.imageView = imageView;
		// With this constructor only imageView is updated.
		this.secondImageView = null;
	}
	
	public DevotionalsDownloadTask(Context context, ImageView imageView, ImageView secondImageView){
		this.context = context;
		this.imageView = imageView;
		this.secondImageView = secondImageView;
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
		displayImage(result);
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		handleProgress(values);
	}
	
	/**
	 * External storage is used only when it is mounted read-write. Read-only and all other states
	 * fall back to /data/data/<package>.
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
		FileOutputStream filoutput = null;
		BufferedOutputStream bufferOutPut = null;
		if(url[0] == null || url[0].length() == 0){
			return null;
		}
		int startPos = url[0].lastIndexOf("/");
		
		String tempFileName = url[0].substring(startPos);
		
		downloadDir = new File(getDownloadDir());
		file = new File(downloadDir,tempFileName);
		
		if(isOnline()){
			URL toDownload;
			HttpURLConnection urlCon = null;
			BufferedInputStream bufferInPut = null;
			try {
				toDownload = new URL(url[0]);
				urlCon = (HttpURLConnection) toDownload.openConnection();
				urlCon.setRequestMethod("GET");
				urlCon.setDoInput(true);
				contentLength = urlCon.getContentLength();
				// An existing file whose length equals the server's length is complete and is not
				// downloaded again. Any other length restarts at 0. For example, with a 5000-byte
				// response a 5000-byte file gives offset 5000, and a 3000-byte file gives offset
				// 0.
				if(file.exists()){
					offset = (int) file.length();
				}
				
				if(contentLength != offset){
					offset = 0;
				}
				
				
				// An existing file is left untouched when the server reports no length (-1) or
				// zero.
				if(!file.exists() || (contentLength > 0 && offset != contentLength)){
					bufferInPut = new BufferedInputStream(urlCon.getInputStream());
					// Opens in append mode when offset is non-zero, otherwise truncates the file.
					filoutput = new FileOutputStream(file, offset != 0);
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
						// On cancel the bytes already read are still flushed and kept on disk.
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
			} finally {
				try {
					if(bufferOutPut != null){
						bufferOutPut.close();
					}else if(filoutput != null){
						filoutput.close();
					}
				} catch (Exception ignored) {
				}
				try {
					if(bufferInPut != null){
						bufferInPut.close();
					}
				} catch (Exception ignored) {
				}
				if(urlCon != null){
					urlCon.disconnect();
				}
			}
			// Exceptions are logged and give null; otherwise the path is returned.
			return file.getAbsolutePath();
		}else{
			// Offline, a previously saved file is reused.
			if(file.exists()){
				return file.getAbsolutePath();
			}else{
				return null;
			}
			
		}
	}
	
	protected void displayImage(String result){
		super.onPostExecute(result); 
		if(result == null){
			return;
		}
		// The path is decoded as a file, and both views share this one drawable.
		BitmapDrawable bd = new BitmapDrawable(result);
		
		try {
			this.imageView.setImageDrawable(bd);
			if(secondImageView != null)
				this.secondImageView.setImageDrawable(bd);
		} catch (Exception e) {
			
		} 
	}
	
	protected void handleProgress(Integer... values){
		super.onProgressUpdate(values); 
	}
	
	/**
	 * A connection that is still connecting also counts as online.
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
