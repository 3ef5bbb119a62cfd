/*
 * Returns a fresh random version-4 UUID in its 36-character text form.
 */
package bof.util;

import java.util.UUID;

public class UUIDGenerator {
	public static String generate() {
		return UUID.randomUUID().toString();
	}
}
