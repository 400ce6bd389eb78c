/*
 * Handles the callbacks of an upload whose response supplies the uuid for a video body's remote
 * URL. Progress is copied onto the message and forwarded. On success it parses that response, then
 * uploads the local thumbnail synchronously, fills the body's URLs and secrets, and sends the
 * message. Any failure marks the message FAIL and reports error code -2 after progress 100.
 */
package com.easemob.chat;

import android.text.TextUtils;

import com.easemob.SendCallback;
import com.easemob.upload.UploadCallback;
import com.easemob.util.EMLog;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

class ThumbnailUploadCallback implements UploadCallback {
	private final SendCallback callback;
	private final VideoMessageBody body;
	private final EMMessage message;
	private final String localFilePath;
	private final String remoteFilePath;
	/**
	 * Supplies the base URL and is passed to every static MessageUploader helper.
	 */
	final MessageUploader sender;

	ThumbnailUploadCallback(MessageUploader sender,
	                         String remoteFilePath, String localFilePath, EMMessage message,
	                         VideoMessageBody body, SendCallback callback) {
		this.sender = sender;
		this.remoteFilePath = remoteFilePath;
		this.localFilePath = localFilePath;
		this.message = message;
		this.body = body;
		this.callback = callback;
	}

	@Override
	public void onProgress(int progress) {
		// Stored on the message before the callback sees it; the callback's second argument is
		// always null here.
		message.progress = progress;
		if (callback != null)
			callback.onProgress(progress, null);
	}

	@Override
	public void onSuccess(String response) {
		String shareSecret;
		// Starts empty, so if parsing fails the remote URL becomes just the base URL with nothing
		// appended.
		String fileUuid = "";
		try {
			JSONObject json = new JSONObject(response);
			// Only the first entity is read; a missing array, entity or uuid throws into the catch
			// below.
			JSONObject entity = json.getJSONArray("entities")
					.getJSONObject(0);
			fileUuid = entity.getString("uuid");
			if (entity.has("share-secret"))
				shareSecret = entity.getString("share-secret");
			else
				shareSecret = "";
		} catch (Exception exception) {
			EMLog.e("sender", (new StringBuilder(
					"json parse exception remotefilePath:")).append(
					remoteFilePath).toString());
			// A parse failure does not stop the flow: the thumbnail upload and send still run.
			shareSecret = "";
		}

		try {
			EMLog.d("sender", "start to upload encrypted thumbnail");
			// Blocks until the thumbnail upload returns a map whose "uuid" and "secret" entries
			// are read below.
			Map map = MessageUploader.uploadThumbnail(sender, new File(
					localFilePath), message);
			String thumbnailUuid = (String) map.get("uuid");
			String thumbnailSecret = (String) map.get("secret");
			String thumbnailUrl = (new StringBuilder(String.valueOf(sender
					.getBaseUrl()))).append(thumbnailUuid).toString();
			EMLog.d("sender", (new StringBuilder("thumbail uploaded to:"))
					.append(thumbnailUrl).toString());
			String remoteUrl = (new StringBuilder(String.valueOf(sender.getBaseUrl())))
					.append(fileUuid).toString().replaceAll("#", "%23");
			String escapedThumbnailUrl = thumbnailUrl.replaceAll("#", "%23");
			String bodyRemoteUrl;
			String bodyThumbnailUrl;
			// Fall back to the video URL when there is no thumbnail URL
			if (!TextUtils.isEmpty(escapedThumbnailUrl)) {
				bodyRemoteUrl = remoteUrl;
				bodyThumbnailUrl = escapedThumbnailUrl;
			} else {
				bodyRemoteUrl = remoteUrl;
				bodyThumbnailUrl = remoteUrl;
			}
			// Set before sendMessage so the sent message carries these URLs and secrets.
			body.remoteUrl = bodyRemoteUrl;
			body.thumbnailRemoteUrl = bodyThumbnailUrl;
			body.shareSecret = shareSecret;
			// Holds the thumbnail's secret, while shareSecret comes from the first upload's
			// response.
			body.secret = thumbnailSecret;
			MessageUploader.sendMessage(sender, message);
			EMLog.d("sender", (new StringBuilder(
					"sent msg sucessfully:")).append(message.toString())
					.toString());
		} catch (Exception e) {
			e.printStackTrace();
			// As in onError below: the message is marked FAIL and the failure handler runs.
			message.status = com.easemob.chat.EMMessage.MessageStatus.FAIL;
			MessageUploader.onMessageFailed(sender, message);
			if (callback != null) {
				callback.onProgress(100, null);
				callback.onError(-2, e.getMessage());
			}
		}
	}

	@Override
	public void onError(String error) {
		EMLog.d("sender", (new StringBuilder("upload error:")).append(error)
				.toString());
		message.status = com.easemob.chat.EMMessage.MessageStatus.FAIL;
		MessageUploader.onMessageFailed(sender, message);
		if (callback != null) {
			callback.onProgress(100, null);
			callback.onError(-2, error);
		}
	}
}
