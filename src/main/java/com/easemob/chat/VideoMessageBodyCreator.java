/*
 * Parcelable.Creator that rebuilds VideoMessageBody objects through the body's Parcel constructor.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

class VideoMessageBodyCreator implements Parcelable.Creator {
	public VideoMessageBody fromParcel(Parcel parcel) {
		return new VideoMessageBody(parcel);
	}

	public VideoMessageBody[] newVideoMessageBodyArray(int i) {
		return new VideoMessageBody[i];
	}

	/**
	 * The interface methods return Object, so they forward to the typed helpers above.
	 */
	@Override
	public Object createFromParcel(Parcel parcel) {
		return fromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newVideoMessageBodyArray(size);
	}

}
