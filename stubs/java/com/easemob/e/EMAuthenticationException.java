package com.easemob.e;

/**
 * Stand-in for the Easemob SDK's exception of an authentication failure (a wrong user name or password); a subclass of
 * EaseMobException, like a_2..g.
 */
public class EMAuthenticationException extends EaseMobException {
	public EMAuthenticationException() {
	}

	public EMAuthenticationException(String detailMessage) {
		super(detailMessage);
	}
}
