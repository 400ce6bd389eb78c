/*
 * Parcelable.Creator that rebuilds VoiceMessageBody objects through the body's Parcel constructor.
 */
package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

class VoiceMessageBodyCreator implements Parcelable.Creator {
	public VoiceMessageBody fromParcel(Parcel parcel) {
		return new VoiceMessageBody(parcel);
	}

	public VoiceMessageBody[] newVoiceMessageBodyArray(int i) {
		return new VoiceMessageBody[i];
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
		return newVoiceMessageBodyArray(size);
	}

}
