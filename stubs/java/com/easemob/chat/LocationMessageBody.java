package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Easemob SDK's location message body: address, latitude, longitude; parcelable.
 */
public class LocationMessageBody extends MessageBody implements Parcelable {
	public static final Parcelable.Creator<LocationMessageBody> CREATOR = new LocationMessageBodyCreator();
	String address;
	double latitude;
	double longitude;

	LocationMessageBody(String address, double latitude, double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	LocationMessageBody(Parcel in) {
		address = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(address);
		out.writeDouble(latitude);
		out.writeDouble(longitude);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "location " + address + " (" + latitude + ", " + longitude + ")";
	}
}
