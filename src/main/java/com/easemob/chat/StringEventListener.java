/*
 * Callback contract for open, close and error events keyed by target and action strings. Overloads
 * add data and extra strings, and error events always carry data.
 */
package com.easemob.chat;

public interface StringEventListener {

	public void onOpen(String target, String action);

	public void onOpen(String target, String action, String data);

	public void onOpen(String target, String action, String data, String extra);

	public void onClose(String target, String action);

	public void onClose(String target, String action, String data);

	public void onClose(String target, String action, String data, String extra);

	public void onError(String target, String action, String data);

	public void onError(String target, String action, String data, String extra);
}
