package com.easemob.e;

/**
 * Stand-in for the Easemob SDK's exception of a no-connection failure; a subclass of EaseMobException, like a_2..g.
 */
public class NetworkException extends EaseMobException {
	public NetworkException() {
	}

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
}
