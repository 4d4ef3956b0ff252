/*
 * Holds one album's fields and its TrackRecord list, and writes them to a Parcel in the fixed
 * order id, title, author, image_link, date, end_date, tracks. The Parcel constructor reads them
 * back in that same order. It takes the first five values through the public constructor, then
 * end_date and the tracks. Any added field must be written and read at the same position.
 */
package com.melvavik.demo.player.records;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An album (series) with its tracks; the tracks travel with it in the parcel.
 */
public class AlbumRecord implements Parcelable {

	public int id;
	public String title;
	public String author;
	public String image_link;
	public String date;
	public String end_date;
	/**
	 * Starts empty and is filled by addTrack or from the parcel.
	 */
	public ArrayList<TrackRecord> tracks = new ArrayList<TrackRecord>();

	public AlbumRecord(int id, String title, String author, String image_link, String date) {
		this.id = id;
		this.title = title;
		this.author = author;
		this.image_link = image_link;
		this.date = date;
	}

	protected AlbumRecord(Parcel in) {
		// Java evaluates arguments left to right, so these reads follow the write order.
		this(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString());
		end_date = in.readString();
		// Appends into the list that the field initializer already created.
		in.readTypedList(tracks, TrackRecord.CREATOR);
	}

	public void addTrack(TrackRecord track) {
		tracks.add(track);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(title);
		dest.writeString(author);
		dest.writeString(image_link);
		dest.writeString(date);
		dest.writeString(end_date);
		dest.writeTypedList(tracks);
	}

	public static final Parcelable.Creator<AlbumRecord> CREATOR = new Parcelable.Creator<AlbumRecord>() {
		@Override
		public AlbumRecord createFromParcel(Parcel in) {
			return new AlbumRecord(in);
		}

		@Override
		public AlbumRecord[] newArray(int size) {
			return new AlbumRecord[size];
		}
	};
}
