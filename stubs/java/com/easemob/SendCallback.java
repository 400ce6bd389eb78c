package com.easemob;

/**
 * Stand-in for the Easemob SDK's send callback: progress and error of a message being sent.
 */
public interface SendCallback {
	void onProgress(int progress, String status);

	void onError(int code, String message);
}
