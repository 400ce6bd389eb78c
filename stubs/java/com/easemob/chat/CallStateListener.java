package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's call state listener, with its call states and errors.
 */
interface CallStateListener {
	enum CallState { IDLE, CONNECTED, ACCEPTED, DISCONNNECTED }

	enum CallError { ERROR_NONE, ERROR_TRANSPORT, ERROR_NORESPONSE, ERROR_INAVAILABLE }

	void onCallStateChanged(CallState state, CallError error);
}
