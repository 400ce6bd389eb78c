package com.easemob;

/**
 * Stand-in for the Easemob SDK's result callback (the outcome of a login).
 */
public interface ResultCallback {
	void onSuccess();

	void onError(int code, String message);
}
