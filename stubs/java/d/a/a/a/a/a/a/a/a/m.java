package d.a.a.a.a.a.a.a.a;

/**
 * Stand-in for the obfuscated Jingle library's packet factory: builds a session-terminate packet.
 */
public class m {
	public static k a(String from, String sid, String to, s reason, String reasonText) {
		k packet = new k(j.SESSION_TERMINATE, sid, from, to);
		packet.reason = reason;
		packet.reasonText = reasonText;
		return packet;
	}
}
