/*
 * Orders two data records that share metadata by comparing their fields in index order, where the
 * first unequal field pair decides the result, so (3, "a") against (3, "b") is negative.
 */
package com.welvatec.tordarel.lookup;

import java.io.Serializable;
import java.util.Comparator;

import org.aldetec.data.DataRecord;

class RecordKeyComparator implements Serializable, Comparator<DataRecord> {

	private static final long serialVersionUID = 7585874446552877385L;

	@Override
	public int compare(DataRecord key1, DataRecord key2) {
		if (key1 == null)
			throw new IllegalArgumentException("Argument 'key1' is null");
		if (key2 == null)
			throw new IllegalArgumentException("Argument 'key2' is null");
		// Fields are matched by position, so the metadata must match for index i to mean the same
		// field in both records.
		if (!key1.getMetadata().equals(key2.getMetadata()))
			throw new IllegalArgumentException("The records used as keys have different metadata");
		// compare fields one by one
		return compareFields(key1, key2);
	}

	private int compareFields(DataRecord key1, DataRecord key2) {
		if (key1 == key2)
			return 0;
		// The field count is taken from key1 only, which is valid because the metadata check
		// guarantees key2 has the same count.
		for (int i = 0; i < key1.getNumFields(); i++) {
			int compareResult = key1.getField(i).compareTo(key2.getField(i));
			if (compareResult != 0)
				return compareResult;
		}
		return 0;
	}

}
