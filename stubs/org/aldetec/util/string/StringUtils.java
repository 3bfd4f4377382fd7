// Stand-in for the host engine's string helpers: the phonetic code comes from commons-codec.
package org.aldetec.util.string;

import org.apache.commons.codec.language.DoubleMetaphone;

public class StringUtils {

	private static final DoubleMetaphone DOUBLE_METAPHONE = new DoubleMetaphone();

	public static String doubleMetaphone(String text) {
		return DOUBLE_METAPHONE.doubleMetaphone(text);
	}
}
