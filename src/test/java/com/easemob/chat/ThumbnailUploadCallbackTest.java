/*
 * Tests sending a video message through MessageUploader in three cases: success, a missing video
 * file and a missing thumbnail file. The callback records each progress value and each error code
 * as strings in reports, so the order of calls becomes one comparable list. The final status of
 * the message and its presence in MessageStore are checked after each send.
 */
package com.easemob.chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.easemob.SendCallback;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = Config.NONE, application = Application.class)
public class ThumbnailUploadCallbackTest {
	private final List<String> reports = new ArrayList<String>();
	private final SendCallback callback = new SendCallback() {
		public void onProgress(int progress, String status) {
			reports.add("" + progress);
		}

		public void onError(int code, String message) {
			reports.add("error " + code);
		}
	};

	@Test
	public void uploadsTheThumbnailThenSends() throws Exception {
		ChatConfig.getInstance().appKey = "drarinia#peng";
		File dir = RuntimeEnvironment.getApplication().getCacheDir();
		File video = new File(dir, "v.mp4");
		File thumbnail = new File(dir, "v.jpg");
		// The video's bytes don't matter; the thumbnail gets three known bytes so its upload can
		// be traced to the stored data.
		Files.write(video.toPath(), new byte[64]);
		Files.write(thumbnail.toPath(), new byte[] { 1, 2, 3 });
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
		VideoMessageBody body = new VideoMessageBody(video.getPath(), thumbnail.getPath(), 5);
		message.addBody(body);
		MessageUploader uploader = new MessageUploader();
		uploader.sendVideoMessage(message, callback);

		assertEquals("[100]", reports.toString());
		assertEquals(EMMessage.MessageStatus.SUCCESS, message.status);
		assertTrue(MessageStore.getInstance().messages.contains(message));
		String base = "http://files.chat.invalid/drarinia/peng/chatfiles/";
		assertTrue(body.remoteUrl.startsWith(base));
		// uploader.files maps the part of a URL after the base to the stored bytes, so the
		// thumbnail's URL must lead back to exactly the bytes written.
		assertArrayEquals(new byte[] { 1, 2, 3 }, uploader.files.get(body.thumbnailRemoteUrl.substring(base.length())));
		// Both secrets are only checked for being set.
		assertNotNull(body.secret);
		assertNotNull(body.shareSecret);
	}

	@Test
	public void aFailedUploadMarksTheMessage() {
		ChatConfig.getInstance().appKey = "drarinia#peng";
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
		message.addBody(new VideoMessageBody("/no/such/video.mp4", "/no/such/thumb.jpg", 5));
		new MessageUploader().sendVideoMessage(message, callback);
		// A missing video gives one 100 before the error, while a missing thumbnail gives two, so
		// the number of 100s shows which upload failed.
		assertEquals("[100, error -2]", reports.toString());
		assertEquals(EMMessage.MessageStatus.FAIL, message.status);
	}

	@Test
	public void aFailedThumbnailUploadMarksTheMessage() throws Exception {
		ChatConfig.getInstance().appKey = "drarinia#peng";
		File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "v.mp4");
		Files.write(video.toPath(), new byte[64]);
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
		message.addBody(new VideoMessageBody(video.getPath(), "/no/such/thumb.jpg", 5));
		new MessageUploader().sendVideoMessage(message, callback);
		assertEquals("[100, 100, error -2]", reports.toString());
		assertEquals(EMMessage.MessageStatus.FAIL, message.status);
		// The message is kept in the store even when the send fails.
		assertTrue(MessageStore.getInstance().messages.contains(message));
	}
}
