// Stand-in for the host engine's record key: the indices of the key fields, in key order.
package org.aldetec.data;

public class RecordKey {

	private final int[] keyFields;

	public RecordKey(int[] keyFields) {
		this.keyFields = keyFields;
	}

	public int[] getKeyFields() {
		return keyFields;
	}
}
