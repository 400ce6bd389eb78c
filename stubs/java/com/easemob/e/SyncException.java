package com.easemob.e;

/**
 * Stand-in for the Easemob SDK's exception of an authentication failure (a wrong user name or password); a subclass of h, like a_2..g.
 */
public class SyncException extends h {
	public SyncException() {
	}

	public SyncException(String detailMessage) {
		super(detailMessage);
	}
}
