/*
 * Holds one track's metadata and carries it between Android components as a Parcelable. The public
 * constructor swaps any null link for an empty string through link(). The Parcel constructor
 * passes the parcel's values back through that same constructor, in the order writeToParcel wrote
 * them, and then reads track_num last because it is not a constructor argument. CREATOR is what
 * Android calls to rebuild instances from a Parcel.
 */
package com.melvavik.demo.player.records;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One playable track (sermon, teaching, devotional or music). Links are never null ("" instead),
 * since the player compares them with equals.
 */
public class TrackRecord implements Parcelable {

	/**
	 * Names for the type field; neither setType nor the constructor checks that a value is one of
	 * these.
	 */
	public static final String MUSIC = "Music";
	public static final String SERMONS = "Sermons";
	public static final String TEACHINGS = "Teachings";
	public static final String DEVOTIONALS = "Devotionals";

	public int id;
	public String title;
	public String author;
	public String description;
	public String album_title;
	public String image_link;
	public String audio_link;
	public int audioId;
	public String preview_audio_link;
	public String video_link;
	public int videoId;
	public String preview_video_link;
	public String date;
	public int duration;
	public int preview_duration;
	public String type;
	/**
	 * The public constructor leaves this at 0; it is set directly or restored from a Parcel.
	 */
	public int track_num;

	public TrackRecord(int id, String title, String author, String description, String album_title,
			String image_link, String audio_link, int audioId, String preview_audio_link, String video_link,
			int videoId, String preview_video_link, String date, int duration, int preview_duration, String type) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.description = description;
		this.album_title = album_title;
		this.image_link = link(image_link);
		this.audio_link = link(audio_link);
		this.audioId = audioId;
		this.preview_audio_link = link(preview_audio_link);
		this.video_link = link(video_link);
		this.videoId = videoId;
		this.preview_video_link = link(preview_video_link);
		this.date = date;
		this.duration = duration;
		this.preview_duration = preview_duration;
		this.type = type;
	}

	protected TrackRecord(Parcel in) {
		// Reads must follow writeToParcel's order exactly, so a change on one side must be made on
		// the other, or every later field is read from the wrong position.
		this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
				in.readString(), in.readInt(), in.readString(), in.readString(), in.readInt(), in.readString(),
				in.readString(), in.readInt(), in.readInt(), in.readString());
		track_num = in.readInt();
	}

	private static String link(String s) {
		// Example: null becomes "", while any non-null string, including "", is returned
		// unchanged.
		return s == null ? "" : s;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as the constructor's arguments, then track_num.
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(description);
		dest.writeString(album_title);
		dest.writeString(image_link);
		dest.writeString(audio_link);
		dest.writeInt(audioId);
		dest.writeString(preview_audio_link);
		dest.writeString(video_link);
		dest.writeInt(videoId);
		dest.writeString(preview_video_link);
		dest.writeString(date);
		dest.writeInt(duration);
		dest.writeInt(preview_duration);
		dest.writeString(type);
		// Written after type to match the extra readInt that follows the delegating constructor
		// call.
		dest.writeInt(track_num);
	}

	public static final Parcelable.Creator<TrackRecord> CREATOR = new Parcelable.Creator<TrackRecord>() {
		@Override
		public TrackRecord createFromParcel(Parcel in) {
			return new TrackRecord(in);
		}

		@Override
		public TrackRecord[] newArray(int size) {
			return new TrackRecord[size];
		}
	};
}
