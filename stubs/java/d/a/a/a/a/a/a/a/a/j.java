package d.a.a.a.a.a.a.a.a;

/**
 * Stand-in for the obfuscated Jingle library's action enum, with the two Easemob additions
 * CALL_ACCEPT and CALLER_RELAY.
 */
public enum j {
	CONTENT_ACCEPT, CONTENT_ADD, CONTENT_MODIFY, CONTENT_REJECT, CONTENT_REMOVE, DESCRIPTION_INFO,
	SECURITY_INFO, SESSION_ACCEPT, SESSION_INFO, SESSION_INITIATE, SESSION_TERMINATE, CALL_ACCEPT,
	CALLER_RELAY
}
