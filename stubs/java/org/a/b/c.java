package org.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated ICE library's stream component: its remote candidates.
 */
public class c {
	final List<z> remote = new ArrayList<z>();

	public Iterable<z> e() {
		return remote;
	}
}
