package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's call direction.
 */
enum CallDirection {
	INCOMING, OUTGOING
}
