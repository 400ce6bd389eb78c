package com.easemob.chat;

import com.easemob.SendCallback;
import com.easemob.upload.UploadCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Easemob SDK's message sender with file upload: files go to an in-memory file
 * store (a uuid and a secret each); a video message uploads its video, then ThumbnailUploadCallback
 * uploads the thumbnail and sends it. A sent message is saved in the MessageStore.
 */
class MessageUploader {
	final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

	String getBaseUrl() {
		return "http://files.chat.invalid/" + ChatConfig.getInstance().appKey.replace('#', '/') + "/chatfiles/";
	}

	void sendVideoMessage(EMMessage message, SendCallback callback) {
		VideoMessageBody body = (VideoMessageBody) message.body;
		UploadCallback upload = new ThumbnailUploadCallback(this, getBaseUrl(), body.localThumb, message, body, callback);
		message.status = EMMessage.MessageStatus.INPROGRESS;
		try {
			Map<String, String> video = upload(new File(body.localUrl));
			upload.onProgress(100);
			upload.onSuccess("{\"entities\":[{\"uuid\":\"" + video.get("uuid") + "\",\"share-secret\":\""
					+ video.get("secret") + "\"}]}");
		} catch (IOException e) {
			upload.onError(e.toString());
		}
	}

	Map<String, String> upload(File file) throws IOException {
		String uuid = UUID.randomUUID().toString();
		files.put(uuid, Files.readAllBytes(file.toPath()));
		Map<String, String> result = new HashMap<String, String>();
		result.put("uuid", uuid);
		result.put("secret", UUID.randomUUID().toString());
		return result;
	}

	void send(EMMessage message) {
		message.status = EMMessage.MessageStatus.SUCCESS;
		MessageStore.getInstance().saveMessage(message);
	}

	static Map uploadThumbnail(MessageUploader sender, File file, EMMessage message) throws IOException {
		return sender.upload(file);
	}

	static void sendMessage(MessageUploader sender, EMMessage message) {
		sender.send(message);
	}

	static void onMessageFailed(MessageUploader sender, EMMessage message) {
		MessageStore.getInstance().saveMessage(message);
	}
}
