/*
 * Contract for key-based encryption of a byte array and its inverse decryption.
 */
package com.easemob.chat;

public interface Cipher {

	public byte[] encrypt(byte[] value, String key);

	public byte[] decrypt(byte[] value, String key);
}
