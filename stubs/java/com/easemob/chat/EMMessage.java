package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's chat message: type, direction, parties, time, body, progress and
 * status.
 */
class EMMessage {
	enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE }

	enum MessageStatus { CREATE, INPROGRESS, SUCCESS, FAIL }

	final Type type;
	final boolean received;
	String from;
	String to;
	long msgTime;
	MessageBody body;
	int progress;
	MessageStatus status = MessageStatus.CREATE;

	private EMMessage(Type type, boolean received) {
		this.type = type;
		this.received = received;
	}

	static EMMessage createSendMessage(Type type) {
		return new EMMessage(type, false);
	}

	static EMMessage createReceiveMessage(Type type) {
		return new EMMessage(type, true);
	}

	void addBody(MessageBody body) {
		this.body = body;
	}

	void setReceipt(String to) {
		this.to = to;
	}

	void setFrom(String from) {
		this.from = from;
	}

	void setMsgTime(long msgTime) {
		this.msgTime = msgTime;
	}

	@Override
	public String toString() {
		return type + (received ? " from " + from : " to " + to) + " at " + msgTime + " [" + status + "]: " + body;
	}
}
