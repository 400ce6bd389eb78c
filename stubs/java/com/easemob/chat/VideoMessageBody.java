package com.easemob.chat;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the Easemob SDK's video message body: local video and thumbnail, their remote URLs
 * and secrets, length in seconds; parcelable.
 */
public class VideoMessageBody extends MessageBody implements Parcelable {
	public static final Parcelable.Creator CREATOR = new VideoMessageBodyCreator();
	String localUrl;
	String localThumb;
	String remoteUrl;
	String thumbnailRemoteUrl;
	String shareSecret;
	String secret;
	int length;

	VideoMessageBody(String localUrl, String localThumb, int length) {
		this.localUrl = localUrl;
		this.localThumb = localThumb;
		this.length = length;
	}

	VideoMessageBody(Parcel in) {
		localUrl = in.readString();
		localThumb = in.readString();
		remoteUrl = in.readString();
		thumbnailRemoteUrl = in.readString();
		shareSecret = in.readString();
		secret = in.readString();
		length = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(localUrl);
		out.writeString(localThumb);
		out.writeString(remoteUrl);
		out.writeString(thumbnailRemoteUrl);
		out.writeString(shareSecret);
		out.writeString(secret);
		out.writeInt(length);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "video " + localUrl + " (" + length + " s) at " + remoteUrl + ", thumbnail at " + thumbnailRemoteUrl;
	}
}
