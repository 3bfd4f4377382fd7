/*
 * Turns key records into byte arrays and back for a jdbm store. The constructor builds metadata
 * holding only the key fields, in key order, and keeps it as XML bytes. One scratch record and one
 * buffer are reused by every call. After Java deserialization, readObject rebuilds them from those
 * bytes before serialize or deserialize can run.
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
import org.aldetec.data.RecordKey;
import org.aldetec.metadata.DataRecordMetadata;
import org.aldetec.metadata.DataRecordMetadataXMLReaderWriter;
import org.aldetec.util.bytes.CloverBuffer;

class KeySerializer implements Serializer{

	private static final long serialVersionUID = 7479490458828917015L;
	
	private transient CloverBuffer buffer;
    private transient DataRecord record;
    private byte[] byteMetadata;
    private int[] keyFields;
    
    public KeySerializer(RecordKey key, DataRecordMetadata metadata){
		
    	// The copy is emptied and refilled, so key fields {3,1} become fields 0 and 1, taken from
    	// source fields 3 and 1.
    	DataRecordMetadata keyMetadata = metadata.duplicate();
    	keyMetadata.delAllFields();
    	for(int i : key.getKeyFields()){
    		keyMetadata.addField(metadata.getField(i).duplicate());
    	}
    	
    	ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Only these bytes and keyFields are serialized, because the record and the buffer are
		// transient.
		DataRecordMetadataXMLReaderWriter.write(keyMetadata, out);
		byteMetadata = out.toByteArray();
		
		record = DataRecordFactory.newRecord(keyMetadata);
		this.keyFields = key.getKeyFields();
	    
	    initBuffers();
	}
    
    private void initBuffers(){
        
        record.init();
        buffer = CloverBuffer.allocateDirect(Defaults.Record.RECORD_INITIAL_SIZE, Defaults.Record.RECORD_LIMIT_SIZE);
    }
	
	@Override
	public byte[] serialize(Object obj) throws IOException {
		return serializeRecord(obj);
	}

	@Override
	public Object deserialize(byte[] serialized) throws IOException {
		return deserializeRecord(serialized);
	}
	
	public byte[] serializeRecord(Object obj) throws IOException{
		// Anything that is not a DataRecord is rejected before the cast.
		if(!(obj instanceof DataRecord)) throw new IllegalArgumentException("HashKey type expected");
		DataRecord record = (DataRecord)obj;
		// A full record is cut down to its key fields, in key order, so only those are written.
		if(!record.getMetadata().equals(this.record.getMetadata())){
			// For keyFields {3,1}, scratch field 0 takes the value of source field 3.
			for(int i = 0; i < keyFields.length; i++){
				this.record.getField(i).setValue(record.getField(keyFields[i]).getValue());
			}
			record = this.record;
		}
		
	    // The shared buffer is cleared first, so bytes from the last call are not included.
	    buffer.clear();
	    record.serialize(buffer);
	    return PersistentLookupTable.toByteArray(buffer);
	}
	
	public Object deserializeRecord(byte[] serialized) throws IOException{
		// The record is reset before it is read, so no values are left over from an earlier key.
		record.reset();
		record.deserialize(CloverBuffer.wrap(serialized));
		// A copy is returned because the next call overwrites the scratch record.
		return record.duplicate();
	}
	
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // This restores byteMetadata and keyFields, which the rebuild below depends on.
        in.defaultReadObject();
        
        ByteArrayInputStream byteIn = new ByteArrayInputStream(byteMetadata);
        
        // rebuild the transient record from the stored key metadata
        record = DataRecordFactory.newRecord(new DataRecordMetadataXMLReaderWriter().read(byteIn));
            
        initBuffers();
    }

	public int[] getKeyFields() {
		return keyFields;
	}

	public DataRecord getRecord() {
		// Returns a copy, so callers cannot change the shared scratch record.
		return record.duplicate();
	}
}
