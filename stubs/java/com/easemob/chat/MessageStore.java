package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Easemob SDK's message database: it keeps, in memory, the messages it is given
 * and the user and upload info it is open for.
 */
class MessageStore {
	private static final MessageStore instance = new MessageStore();
	final List<EMMessage> messages = new CopyOnWriteArrayList<EMMessage>();
	String user;
	UploadInfo uploadInfo;

	static MessageStore getInstance() {
		return instance;
	}

	void open(String user, UploadInfo uploadInfo) {
		this.user = user;
		this.uploadInfo = uploadInfo;
	}

	void close() {
		user = null;
		uploadInfo = null;
	}

	void saveMessage(EMMessage message) {
		messages.add(message);
	}
}
