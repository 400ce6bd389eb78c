package com.easemob.upload;

/**
 * Stand-in for the Easemob SDK's file-upload callback.
 */
public interface UploadCallback {
	void onProgress(int progress);

	void onSuccess(String response);

	void onError(String error);
}
