// Stand-in for the host engine's field: a string or integer value, null allowed.
package org.aldetec.data;

import java.nio.charset.StandardCharsets;

import org.aldetec.metadata.DataFieldMetadata;
import org.aldetec.util.bytes.CloverBuffer;

public class DataField implements Comparable<DataField> {

	private final DataFieldMetadata metadata;
	private Object value;

	DataField(DataFieldMetadata metadata) {
		this.metadata = metadata;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	/** Null sorts first; other values compare by value. */
	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compareTo(DataField other) {
		if (value == null || other.value == null) {
			return (value == null ? 0 : 1) - (other.value == null ? 0 : 1);
		}
		return ((Comparable) value).compareTo(other.value);
	}

	void serialize(CloverBuffer buffer) {
		buffer.put((byte) (value == null ? 0 : 1));
		if (value == null) {
			return;
		}
		if (DataFieldMetadata.INTEGER.equals(metadata.getType())) {
			buffer.putInt((Integer) value);
		} else {
			byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
			buffer.putInt(bytes.length);
			buffer.put(bytes);
		}
	}

	void deserialize(CloverBuffer buffer) {
		if (buffer.get() == 0) {
			value = null;
		} else if (DataFieldMetadata.INTEGER.equals(metadata.getType())) {
			value = buffer.getInt();
		} else {
			byte[] bytes = new byte[buffer.getInt()];
			buffer.get(bytes);
			value = new String(bytes, StandardCharsets.UTF_8);
		}
	}
}
