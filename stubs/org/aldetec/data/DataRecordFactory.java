// Stand-in for the host engine's record factory.
package org.aldetec.data;

import org.aldetec.metadata.DataRecordMetadata;

public class DataRecordFactory {

	/** The record has no fields until init() is called. */
	public static DataRecord newRecord(DataRecordMetadata metadata) {
		return new DataRecord(metadata);
	}
}
