/*
 * Applies the RC4 stream cipher with a fixed embedded key. createState runs the key schedule to
 * build a permuted 256-entry table, then transform walks that table to produce keystream bytes
 * that are XORed into the input. Because XOR is symmetric, calling encrypt on its own output
 * restores the original bytes.
 */
package com.alibaba.motu.tbrest.util;

public class Rc4Cipher {
	
	public static byte[] encrypt(byte[] input) {

		return encryptWithKey(input, "QrMgt8GGYI6T52ZY5AnhtxkLzb8egpFn3j5JELI8H6wtACbUnZ5cc3aYTsTRbmkAkRJeYbtx92LPBWm7nBO9UIl7y5i5MQNmUZNf5QENurR5tGyo7yJ2G0MBjWvy6iAtlAbacKP0SwOUeUWx5dsBdyhxa7Id1APtybSdDgicBDuNjI0mlZFUzZSS9dmN8lBD0WTVOMz0pRZbR3cysomRXOO1ghqjJdTcyDIxzpNAEszN8RMGjrzyU7Hjbmwi6YNK");
	}

	private static byte[] encryptWithKey(byte[] data, String key) {

		if (data == null || key == null)
			return null;

		// A fresh state is built on every call, so each message starts from the same keystream.
		Rc4State state = createState(key);
		if (state == null)
			return null;

		return transform(data, state);
	}

	private static class Rc4State {
		public int[] sbox;
		public int index;
		public int offset;

		Rc4State() {
			sbox = new int[256];
		}
	}

	private static Rc4State createState(String key) {

		if (key == null)
			return null;

		Rc4State state = new Rc4State();
		int StateLength = 256;
		for (int i = 0; i < StateLength; i++)
			state.sbox[i] = i;

		state.index = 0;
		state.offset = 0;

		try {
			int i_key = 0;
			int j = 0;
			for (int i = 0; i < StateLength; i++) {

				// With an empty key charAt throws, the catch below returns null, and encrypt then
				// returns null.
				j = (key.charAt(i_key) + state.sbox[i] + j) % StateLength;
				int tmp = state.sbox[i];
				state.sbox[i] = state.sbox[j];
				state.sbox[j] = tmp;
				i_key++;
				i_key %= key.length();
			}
		} catch (Exception e) {
			return null;
		}

		return state;
	}

	private static byte[] transform(byte[] data, Rc4State state) {

		if (data == null || state == null)
			return null;

		int index = state.index;
		int offset = state.offset;

		for (int i = 0; i < data.length; i++) {

			index++;
			index %= 256;
			offset = (state.sbox[index] + offset) % 256;

			int tmp = state.sbox[index];
			state.sbox[index] = state.sbox[offset];
			state.sbox[offset] = tmp;

			int oeds = (state.sbox[index] + state.sbox[offset]) % 256;
			// Changes the caller's array in place; the returned array is that same object.
			data[i] = (byte) (data[i] ^ state.sbox[oeds]);
		}

		state.index = index;
		state.offset = offset;

		return data;
	}
}
