/*
 * Turns data records into byte arrays for jdbm and back, reusing one buffer for writing and one
 * scratch record for reading across calls. The record metadata is kept as XML bytes in the one
 * field that Java serialization writes. readObject rebuilds the metadata from those bytes and then
 * recreates the record and the buffer, so a deserialized serializer works like a new one.
 */
package com.welvatec.tordarel.lookup;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;

import jdbm.helper.Serializer;

import org.aldetec.data.DataRecord;
import org.aldetec.data.DataRecordFactory;
import org.aldetec.data.Defaults;
import org.aldetec.metadata.DataRecordMetadata;
import org.aldetec.metadata.DataRecordMetadataXMLReaderWriter;
import org.aldetec.util.bytes.CloverBuffer;

class RecordSerializer implements Serializer {
	
	private static final long serialVersionUID = 2859694840862065886L;

	/**
	 * These three are not written by Java serialization and are rebuilt by readObject.
	 */
	private transient DataRecordMetadata metadata;
	private transient DataRecord record;
	private transient CloverBuffer buffer;
	private byte[] byteMetadata;
	
	public RecordSerializer(DataRecordMetadata recordMetadata) {
		metadata = recordMetadata;
		// Saving the data record metadata so that the serializer can be re-created by deserialization.
		ByteArrayOutputStream ba = new ByteArrayOutputStream();
		DataRecordMetadataXMLReaderWriter.write(metadata, ba);
		byteMetadata = ba.toByteArray();
		// initialize transient members
		initTransients();
	}
	
	/**
	 * The scratch record is built from metadata, so this must run only after metadata is assigned,
	 * as both the constructor and readObject do.
	 */
	private void initTransients() {
		// initialize data record
		record = DataRecordFactory.newRecord(metadata);
		record.init();
		// initialize buffer for serialized data
		buffer = CloverBuffer.allocateDirect(Defaults.Record.RECORD_INITIAL_SIZE, Defaults.Record.RECORD_LIMIT_SIZE);
	}

	public byte[] serialize(Object obj) throws IOException {
		return serializeRecord(obj);
	}

	public byte[] serializeRecord(Object obj) throws IOException {
		if (!(obj instanceof DataRecord)) {
			throw new IllegalArgumentException("DataRecord type expected");
		}
		final DataRecord dataRecord = (DataRecord) obj;

        // The buffer is shared by every call, so it is cleared first; otherwise this record's
        // bytes would follow those of the previous one.
        buffer.clear();
		dataRecord.serialize(buffer);
		return PersistentLookupTable.toByteArray(buffer);
	}

	public Object deserialize(byte[] serialized) throws IOException {
		return deserializeRecord(serialized);
	}

	public Object deserializeRecord(byte[] serialized) throws IOException {
		// The scratch record still holds the previous call's values, so it is reset before new
		// bytes are read into it.
		record.reset();
		record.deserialize(CloverBuffer.wrap(serialized));
		// The same scratch record is refilled by each call, so a duplicate is returned rather than
		// the record itself.
		return record.duplicate();
	}

	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		// deserialize the instance
		in.defaultReadObject();
		// initialize the metadata by stored xml with metadata definition
		ByteArrayInputStream bis = new ByteArrayInputStream(byteMetadata);
		// The metadata is restored before initTransients because the scratch record depends on it.
		metadata = new DataRecordMetadataXMLReaderWriter().read(bis);
		// re-create transient members
		initTransients();
	}

	public DataRecordMetadata getMetadata() {
		return metadata;
	}

}
