/*
 * Plain holder for an upload token and a long size, with getters and setters.
 */
package com.easemob.chat;

class UploadInfo {
	String token;
	long size;

	public String getToken() {
		return token;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getSize() {
		return size;
	}

}
