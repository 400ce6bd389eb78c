/*
 * Abstract base that makes the three- and four-argument callbacks no-ops. Subclasses must still
 * implement the two-argument onOpen and onClose.
 */
package com.easemob.chat;

public abstract class StringEventAdapter implements StringEventListener {

	@Override
	public void onOpen(String target, String action, String data) {
	}

	@Override
	public void onOpen(String target, String action, String data, String extra) {

	}

	@Override
	public void onClose(String target, String action, String data) {
	}

	@Override
	public void onClose(String target, String action, String data, String extra) {

	}

	@Override
	public void onError(String target, String action, String data) {
	}

	@Override
	public void onError(String target, String action, String data, String extra) {

	}

}
