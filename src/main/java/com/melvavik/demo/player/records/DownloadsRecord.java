package com.melvavik.demo.player.records;

import com.melvavik.demo.utils.download.DownloadTask;

/**
 * State of one row of the downloads list: percent done, whether it is downloading, byte counts and
 * the running task.
 */
public class DownloadsRecord {

	public int id;
	public int progress;
	public boolean state;
	public int fullSize;
	public int downloadedSize;
	public long startTime;
	public long currTime;
	public DownloadTask downloader;

	public DownloadsRecord(int id, int progress, boolean state, int fullSize, int downloadedSize) {
		this.id = id;
		this.progress = progress;
		this.state = state;
		this.fullSize = fullSize;
		this.downloadedSize = downloadedSize;
	}

	public void resetStartTime() {
		startTime = currTime = System.currentTimeMillis();
	}
}
