package org.a.b;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the obfuscated ICE library's media stream: name, selected pairs (also its check
 * list) and its one component.
 */
public class s {
	private final String name;
	final List<k> pairs = new ArrayList<k>();
	final c component = new c();

	s(String name) {
		this.name = name;
	}

	public String a() {
		return name;
	}

	public Iterable<k> b() {
		return pairs;
	}

	public Object i() {
		return pairs;
	}

	public c a(int componentId) {
		return component;
	}
}
