package com.easemob.e;

/**
 * Stand-in for the Easemob SDK's exception of an no-connection failure; a subclass of h, like a_2..g.
 */
public class NetworkException extends h {
	public NetworkException() {
	}

	public NetworkException(String detailMessage) {
		super(detailMessage);
	}
}
