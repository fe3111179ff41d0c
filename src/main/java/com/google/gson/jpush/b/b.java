/*
 * Handles one step of a reader of type a by turning its cached peek code into a follow-up code in
 * place, with readers of type h passed to their own o() call instead. The field i is the only
 * state shared with the reader. This method sets i and returns nothing, and any code it does not
 * accept ends in an exception.
 */
package com.google.gson.jpush.b;

import com.google.gson.jpush.internal.a.h;
import com.google.gson.jpush.internal.u_2;

final class b extends u_2 {
	private static final String[] z;

	@Override
	public final void a(final a reader) {
		if (reader instanceof h) {
			((h) reader).o();
			return;
		}
		// When i holds 0, access$5000 supplies the code instead, so the checks below compare a
		// computed value.
		int peeked = reader.i;
		if (peeked == 0) {
			peeked = a.access$5000(reader);
		}
		// Each accepted code overwrites i with its paired code and returns at once; for example 13
		// becomes 9, 12 becomes 8 and 14 becomes 10.
		if (peeked == 13) {
			reader.i = 9;
			return;
		}
		if (peeked == 12) {
			reader.i = 8;
			return;
		}
		if (peeked == 14) {
			reader.i = 10;
			return;
		}
		// Any other code ends here in an IllegalStateException whose message joins the z entries
		// with reader.f(), access$5100, u() and q().
		final StringBuilder sb = new StringBuilder(
				z[2]);

		throw new IllegalStateException(sb.append(reader.f()).append(z[0])
				.append(a.access$5100(reader))
				.append(z[1])
				.append(reader.u())
				.append(z[3])
				.append(reader.q()).toString());
	}

	static {
		// Each entry is XOR-masked with a repeating five-value pattern
		String[] encoded = { "", "", "", "" };
		// Each character is XORed with a mask chosen by its position modulo 5, so position 7 uses
		// the case 2 mask; the result is interned.
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int position = 0;
			do {
				int mask;
				switch (position % 5) {
					case 0:
						mask = 27;
						break;
					case 1:
						mask = 32;
						break;
					case 2:
						mask = 76;
						break;
					case 3:
						mask = 35;
						break;
					default:
						mask = 44;
						break;
				}
				chars[position] = (char) (mask ^ chars[position]);
				position++;
			} while (position < chars.length);
			decoded[index] = new String(chars).intern();
		}
		z = decoded;
	}
}
