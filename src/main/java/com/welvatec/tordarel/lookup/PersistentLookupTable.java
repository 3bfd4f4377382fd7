package com.welvatec.tordarel.lookup;

import java.io.IOException;
import java.util.Iterator;

import jdbm.RecordManager;
import jdbm.RecordManagerFactory;
import jdbm.btree.BTree;

import org.aldetec.data.DataRecord;
import org.aldetec.data.RecordKey;
import org.aldetec.metadata.DataRecordMetadata;
import org.aldetec.util.bytes.CloverBuffer;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * A lookup table of records kept in a JDBM B-tree on disk, keyed by the key fields of each record.
 */
public class PersistentLookupTable {

	static final Log logger = LogFactory.getLog(PersistentLookupTable.class);

	private static final String TREE_NAME = "lookupTable";

	private final DataRecordMetadata metadata;
	private final RecordKey key;
	private final String fileName;
	private KeySerializer keySerializer;
	private RecordManager recordManager;
	private BTree tree;

	public PersistentLookupTable(DataRecordMetadata metadata, RecordKey key, String fileName) {
		this.metadata = metadata;
		this.key = key;
		this.fileName = fileName;
	}

	/**
	 * Opens the file, loading the tree stored in it or creating one the first time.
	 */
	public void init() throws IOException {
		keySerializer = new KeySerializer(key, metadata);
		recordManager = RecordManagerFactory.createRecordManager(fileName);
		// Gives 0 when no tree is bound to TREE_NAME yet, that is, on the first open of a file.
		long recid = recordManager.getNamedObject(TREE_NAME);
		if (recid != 0) {
			tree = BTree.load(recordManager, recid);
		} else {
			// The comparator and serializers are passed only when the tree is first made; later
			// opens load the tree by its recid.
			tree = BTree.createInstance(recordManager, new RecordKeyComparator(), keySerializer,
					new RecordSerializer(metadata));
			// The binding is written by the commit in close(); without that commit, the next
			// init() would make a new, empty tree.
			recordManager.setNamedObject(TREE_NAME, tree.getRecid());
		}
	}

	/**
	 * Inserts the record, or replaces the stored one with the same key. A copy is stored, so the
	 * caller may reuse the record.
	 */
	public void put(DataRecord record) throws IOException {
		// The replace flag is true, so a record with an equal key overwrites the stored one
		// instead of being refused.
		tree.insert(keyOf(record), record.duplicate(), true);
	}

	/**
	 * @return the stored record whose key fields equal the given record's, or null
	 */
	public DataRecord get(DataRecord record) throws IOException {
		return (DataRecord) tree.find(keyOf(record));
	}

	public Iterator<DataRecord> iterator() throws IOException {
		return new RecordIterator(tree);
	}

	public void close() throws IOException {
		// Commit first so that every put and removal since the last open reaches the file.
		recordManager.commit();
		recordManager.close();
	}

	/**
	 * Field i of the key record holds field keyFields[i] of the given record. With key {1, 0} on
	 * (name, number, note), the key is (number, name).
	 */
	private DataRecord keyOf(DataRecord record) {
		DataRecord keyRecord = keySerializer.getRecord();
		int[] keyFields = keySerializer.getKeyFields();
		for (int i = 0; i < keyFields.length; i++) {
			keyRecord.getField(i).setValue(record.getField(keyFields[i]).getValue());
		}
		return keyRecord;
	}

	/**
	 * @return the bytes written into the buffer since it was last cleared
	 */
	static byte[] toByteArray(CloverBuffer buffer) {
		// Precondition: the buffer was cleared before writing. Flip makes the written bytes
		// readable, so 9 bytes written give remaining() 9.
		buffer.flip();
		byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		return bytes;
	}
}
