// Stand-in for the host engine's record: only the members this library and its example call.
package org.aldetec.data;

import org.aldetec.metadata.DataRecordMetadata;
import org.aldetec.util.bytes.CloverBuffer;

public class DataRecord {

	private final DataRecordMetadata metadata;
	private DataField[] fields;

	DataRecord(DataRecordMetadata metadata) {
		this.metadata = metadata;
	}

	public void init() {
		fields = new DataField[metadata.getNumFields()];
		for (int i = 0; i < fields.length; i++) {
			fields[i] = new DataField(metadata.getField(i));
		}
	}

	public void reset() {
		for (DataField field : fields) {
			field.setValue(null);
		}
	}

	public DataRecord duplicate() {
		DataRecord copy = new DataRecord(metadata);
		copy.init();
		for (int i = 0; i < fields.length; i++) {
			copy.fields[i].setValue(fields[i].getValue());
		}
		return copy;
	}

	public void serialize(CloverBuffer buffer) {
		for (DataField field : fields) {
			field.serialize(buffer);
		}
	}

	public void deserialize(CloverBuffer buffer) {
		for (DataField field : fields) {
			field.deserialize(buffer);
		}
	}

	public DataRecordMetadata getMetadata() {
		return metadata;
	}

	public int getNumFields() {
		return fields.length;
	}

	public DataField getField(int index) {
		return fields[index];
	}
}
