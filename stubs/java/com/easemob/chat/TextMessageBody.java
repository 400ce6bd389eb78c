package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's text message body.
 */
public class TextMessageBody extends MessageBody {
	final String message;

	TextMessageBody(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}
}
