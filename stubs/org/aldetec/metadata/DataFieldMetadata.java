// Stand-in for the host engine's field metadata: a name and a type, string or integer.
package org.aldetec.metadata;

import java.util.Objects;

public class DataFieldMetadata {

	public static final String STRING = "string";
	public static final String INTEGER = "integer";

	private final String name;
	private final String type;

	public DataFieldMetadata(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public DataFieldMetadata duplicate() {
		return new DataFieldMetadata(name, type);
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DataFieldMetadata && name.equals(((DataFieldMetadata) obj).name)
				&& type.equals(((DataFieldMetadata) obj).type);
	}

	@Override
	public int hashCode() {
		return Objects.hash(name, type);
	}
}
