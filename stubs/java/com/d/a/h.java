package com.d.a;

/**
 * Stand-in for the obfuscated Jingle call layer's call (a session with one peer).
 */
public interface h {
}
