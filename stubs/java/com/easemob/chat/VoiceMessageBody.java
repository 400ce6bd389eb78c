package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Easemob SDK's voice message body: local file, remote URL, secret, length in
 * seconds; parcelable.
 */
public class VoiceMessageBody extends MessageBody implements Parcelable {
	public static final Parcelable.Creator CREATOR = new VoiceMessageBodyCreator();
	String localUrl;
	String remoteUrl;
	String secret;
	int length;

	VoiceMessageBody(String localUrl, int length) {
		this.localUrl = localUrl;
		this.length = length;
	}

	VoiceMessageBody(Parcel in) {
		localUrl = in.readString();
		remoteUrl = in.readString();
		secret = in.readString();
		length = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(localUrl);
		out.writeString(remoteUrl);
		out.writeString(secret);
		out.writeInt(length);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "voice " + localUrl + " (" + length + " s)";
	}
}
