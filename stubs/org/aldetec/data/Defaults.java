// Stand-in for the host engine's defaults: the sizes of a record's serialization buffer.
package org.aldetec.data;

public class Defaults {

	public static class Record {
		public static final int RECORD_INITIAL_SIZE = 1024;
		public static final int RECORD_LIMIT_SIZE = 32 * 1024 * 1024;
	}
}
