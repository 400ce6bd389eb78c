package com.easemob.chat;

/**
 * Stand-in for the Easemob SDK's call direction (the name is the renamer's).
 */
enum CandidatePairs {
	INCOMING, OUTGOING
}
