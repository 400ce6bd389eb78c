package d.a.a.a.a.a.a.a.a;

/**
 * Stand-in for the obfuscated Jingle library's reason enum (why a session ends).
 */
public enum s {
	SUCCESS, DECLINE, BUSY, TIMEOUT, CONNECTIVITY_ERROR, FAILED_TRANSPORT
}
