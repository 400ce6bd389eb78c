package d.a.a.a.a.a.a.a.a;

/**
 * Stand-in for the obfuscated Jingle library's content packet extension; only its creator enum is
 * used.
 */
public class e_2 {
	public enum a_2 { initiator, responder }
}
