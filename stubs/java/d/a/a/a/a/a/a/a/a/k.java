package d.a.a.a.a.a.a.a.a;

import java.util.Random;

/**
 * Stand-in for the obfuscated Jingle library's Jingle IQ: action, session id, the two parties and
 * the reason of a terminate.
 */
public class k extends org.b.a.d.d {
	private static final Random random = new Random();

	public final j action;
	public final String sid;
	public final String from;
	public final String to;
	public s reason;
	public String reasonText;

	public k(j action, String sid, String from, String to) {
		this.action = action;
		this.sid = sid;
		this.from = from;
		this.to = to;
	}

	public j f() {
		return action;
	}

	public String b() {
		return sid;
	}

	/** A new session id. */
	public static String c() {
		return Long.toString(random.nextLong() & Long.MAX_VALUE, 36);
	}

	@Override
	public String toString() {
		return action + " " + sid + " " + from + " -> " + to + (reason == null ? "" : " (" + reason + ")");
	}
}
