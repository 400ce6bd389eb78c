/*
 * Checks that video, voice and location message bodies survive being written to and read back from
 * an Android Parcel, and that the voice CREATOR builds arrays of the requested size.
 */
package com.easemob.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Application;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, application = Application.class)
public class MessageBodyCreatorTest {
	@Test
	public void bodiesComeBackFromAParcel() {
		VideoMessageBody video = new VideoMessageBody("/v.mp4", "/v.jpg", 5);
		video.remoteUrl = "https://host/v";
		VideoMessageBody videoCopy = roundTrip(video);
		// assertNotSame shows the copy is a new object built while reading, not the instance that
		// was written.
		assertNotSame(video, videoCopy);
		assertEquals("https://host/v", videoCopy.remoteUrl);
		assertEquals(3, roundTrip(new VoiceMessageBody("/a.amr", 3)).length);
		assertEquals(116.4, roundTrip(new LocationMessageBody("Beijing", 39.9, 116.4)).longitude, 0);
		assertEquals(2, VoiceMessageBody.CREATOR.newArray(2).length);
	}

	private static <T extends Parcelable> T roundTrip(T body) {
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(body, 0);
		// The position is rewound to 0 before reading, otherwise readParcelable would start at the
		// end of the written data.
		parcel.setDataPosition(0);
		// The body's own class loader is passed so the Parcelable's class can be resolved while
		// reading.
		T copy = parcel.readParcelable(body.getClass().getClassLoader());
		parcel.recycle();
		return copy;
	}
}
