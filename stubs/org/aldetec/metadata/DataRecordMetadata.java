// Stand-in for the host engine's record metadata: a name and its fields; equal by both.
package org.aldetec.metadata;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class DataRecordMetadata {

	private final String name;
	private final List<DataFieldMetadata> fields = new ArrayList<DataFieldMetadata>();

	public DataRecordMetadata(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void addField(DataFieldMetadata field) {
		fields.add(field);
	}

	public DataFieldMetadata getField(int index) {
		return fields.get(index);
	}

	public int getNumFields() {
		return fields.size();
	}

	public void delAllFields() {
		fields.clear();
	}

	public DataRecordMetadata duplicate() {
		DataRecordMetadata copy = new DataRecordMetadata(name);
		for (DataFieldMetadata field : fields) {
			copy.addField(field.duplicate());
		}
		return copy;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DataRecordMetadata && name.equals(((DataRecordMetadata) obj).name)
				&& fields.equals(((DataRecordMetadata) obj).fields);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, fields);
	}
}
