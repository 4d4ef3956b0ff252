/*
 * Represents one ministry entry that can hold child entries of the same type, forming a tree. It
 * can be passed between Android components as a Parcel. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order,
 * so the two must change together.
 */
package com.melvavik.demo.models.ministries;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class MinistryItem implements Parcelable{

	/**
	 * An item whose id was never set, by setId or by unparceling, reports -1.
	 */
	private int id = -1;
	private String type;
	private String title;
	private String image;
	private String thumbnail;
	private String getInvolved;
	private String moreInfo;
	/**
	 * Starts empty rather than null for items built with the no-argument constructor. After
	 * unparceling it holds whatever string was written, which is null if body had been set to
	 * null.
	 */
	private String body = "";
	private ArrayList<MinistryItem> items;

	public MinistryItem() {
	}

	protected MinistryItem(Parcel in) {
		this.id = in.readInt();
		this.type = in.readString();
		this.title = in.readString();
		this.image = in.readString();
		this.thumbnail = in.readString();
		this.getInvolved = in.readString();
		this.moreInfo = in.readString();
		this.body = in.readString();
		// readTypedList fills this fresh list, building each child through CREATOR, so the whole
		// tree is rebuilt recursively. Items made with the no-argument constructor instead keep a
		// null list until setItems is called.
		this.items = new ArrayList<MinistryItem>();
		in.readTypedList(this.items, MinistryItem.CREATOR);
	}

	@Override
	public int describeContents() {
		// Returns 0 because no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.id);
		dest.writeString(this.type);
		dest.writeString(this.title);
		dest.writeString(this.image);
		dest.writeString(this.thumbnail);
		dest.writeString(this.getInvolved);
		dest.writeString(this.moreInfo);
		dest.writeString(this.body);
		// Writes each child through its own writeToParcel, so nested items are laid into this
		// Parcel depth first.
		dest.writeTypedList(this.items);
	}

	public String getBody() {
		return body;
	}

	public String getGetInvolved() {
		return getInvolved;
	}

	public int getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public ArrayList<MinistryItem> getItems() {
		return items;
	}

	public String getMoreInfo() {
		return moreInfo;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setGetInvolved(String getInvolved) {
		this.getInvolved = getInvolved;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setItems(ArrayList<MinistryItem> items) {
		this.items = items;
	}

	public void setMoreInfo(String moreInfo) {
		this.moreInfo = moreInfo;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(String type) {
		this.type = type;
	}

	public static final Creator<MinistryItem> CREATOR = new Creator<MinistryItem>() {
		@Override
		public MinistryItem createFromParcel(Parcel source) {
			return new MinistryItem(source);
		}

		@Override
		public MinistryItem[] newArray(int size) {
			return new MinistryItem[size];
		}
	};
}
