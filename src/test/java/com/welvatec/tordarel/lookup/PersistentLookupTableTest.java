/*
 * Tests PersistentLookupTable against a file in a JUnit temporary folder, using records with the
 * fields name (string), number (integer) and note (string). The tests cover keyed put and get with
 * a reused record, persistence across close and reopen, iteration order under a compound key,
 * removal through the iterator, and the argument checks of the serializers and comparator. open()
 * keeps the last opened table in a field so that tearDown closes it; tests that reopen close the
 * first table themselves. Records are compared as "name/number/note" text.
 */
package com.welvatec.tordarel.lookup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.aldetec.data.DataRecord;
import org.aldetec.data.DataRecordFactory;
import org.aldetec.data.RecordKey;
import org.aldetec.metadata.DataFieldMetadata;
import org.aldetec.metadata.DataRecordMetadata;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PersistentLookupTableTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Field indices 0, 1 and 2 used throughout the tests are the name, number and note fields
	 * added in the constructor.
	 */
	private final DataRecordMetadata metadata = new DataRecordMetadata("entry");
	private PersistentLookupTable table;

	public PersistentLookupTableTest() {
		metadata.addField(new DataFieldMetadata("name", DataFieldMetadata.STRING));
		metadata.addField(new DataFieldMetadata("number", DataFieldMetadata.INTEGER));
		metadata.addField(new DataFieldMetadata("note", DataFieldMetadata.STRING));
	}

	/**
	 * Every call uses the same file path, so a second open reads what an earlier table committed;
	 * it also replaces the field that tearDown closes.
	 */
	private PersistentLookupTable open(int... keyFields) throws IOException {
		table = new PersistentLookupTable(metadata, new RecordKey(keyFields), folder.getRoot() + "/table");
		table.init();
		return table;
	}

	@After
	public void tearDown() throws IOException {
		// The field is null when a test only checks serializers and never opens a table.
		if (table != null) {
			table.close();
		}
	}

	private DataRecord record(String name, Integer number, String note) {
		DataRecord record = DataRecordFactory.newRecord(metadata);
		record.init();
		set(record, name, number, note);
		return record;
	}

	/**
	 * Values go into fields from index 0 in order; fields past the given values keep their old
	 * values.
	 */
	private static void set(DataRecord record, Object... values) {
		for (int i = 0; i < values.length; i++) {
			record.getField(i).setValue(values[i]);
		}
	}

	/**
	 * A null value prints as "null", so a record holding apple, 3 and null gives "apple/3/null".
	 */
	private static String text(DataRecord record) {
		return record.getField(0).getValue() + "/" + record.getField(1).getValue() + "/" + record.getField(2).getValue();
	}

	/**
	 * The texts are listed in the table's iteration order.
	 */
	private List<String> contents() throws IOException {
		List<String> texts = new ArrayList<String>();
		for (Iterator<DataRecord> it = table.iterator(); it.hasNext();) {
			texts.add(text(it.next()));
		}
		return texts;
	}

	@Test
	public void putsAndGetsByKey() throws IOException {
		open(0);
		// one record object reused for every put, as a host does
		DataRecord record = record("apple", 1, "red");
		table.put(record);
		set(record, "pear", 2, "green");
		table.put(record);
		set(record, "apple", 3, null);
		table.put(record);
		set(record, "plum", 4, "blue");

		// The third put has the same key, apple, so it replaced the first entry. A lookup record
		// needs only the key field set.
		assertEquals("apple/3/null", text(table.get(record("apple", null, null))));
		assertEquals("pear/2/green", text(table.get(record("pear", null, null))));
		// The record now holds plum, which was set after the last put and never stored, so nothing
		// is found. Pear still reads 2/green, which shows that stored copies are not tied to the
		// reused record.
		assertNull(table.get(record));
	}

	@Test
	public void recordsSurviveReopening() throws IOException {
		open(0).put(record("apple", 1, "red"));
		table.put(record("pear", 2, null));
		// Closing commits the data, so the table opened next on the same path finds both records.
		table.close();

		open(0);
		assertEquals("pear/2/null", text(table.get(record("pear", null, null))));
		// The key is the name, so apple comes before pear.
		assertEquals("[apple/1/red, pear/2/null]", contents().toString());
	}

	@Test
	public void iteratesInKeyOrder() throws IOException {
		// The key is the number first and the name second. The expected order shows a null number
		// sorting first, then 9 before 10, and among the 10s "a" before "b".
		open(1, 0);
		table.put(record("b", 10, null));
		table.put(record("a", 10, null));
		table.put(record("c", 9, null));
		// The number is part of the key, so this adds a new entry beside ("a", 10) instead of
		// replacing it.
		table.put(record("a", null, null));
		assertEquals("[a/null/null, c/9/null, a/10/null, b/10/null]", contents().toString());
	}

	@Test
	public void iteratorRemovesLastReturnedRecord() throws IOException {
		// enough records to span several B-tree pages, so removals merge pages
		open(1);
		// The multiples of 3 from 0 to 99 are the records kept, 34 in all, in key order.
		List<String> expected = new ArrayList<String>();
		for (int i = 0; i < 100; i++) {
			table.put(record("n", i, null));
			if (i % 3 == 0) {
				expected.add("n/" + i + "/null");
			}
		}
		int seen = 0;
		// seen counts every record returned; reaching 100 shows that removals while iterating skip
		// and repeat nothing.
		for (Iterator<DataRecord> it = table.iterator(); it.hasNext(); seen++) {
			if ((Integer) it.next().getField(1).getValue() % 3 != 0) {
				it.remove();
			}
		}
		assertEquals(100, seen);
		// 50 % 3 is 2, so record 50 was removed.
		assertNull(table.get(record("n", 50, null)));
		assertEquals(expected, contents());
		table.close();

		// The removals are still there after commit and reopen.
		open(1);
		assertEquals(expected, contents());
	}

	@Test
	public void keySerializerWritesOnlyKeyFieldsOfFullRecord() throws IOException {
		KeySerializer keySerializer = new KeySerializer(new RecordKey(new int[] { 1, 0 }), metadata);
		// The full three-field record goes in, and only the key fields come out, in key order:
		// number first, then name.
		DataRecord key = (DataRecord) keySerializer.deserialize(keySerializer.serialize(record("apple", 7, "red")));
		assertEquals(2, key.getNumFields());
		assertEquals(7, key.getField(0).getValue());
		assertEquals("apple", key.getField(1).getValue());
	}

	@Test
	public void refusesWrongArguments() throws IOException {
		KeySerializer keySerializer = new KeySerializer(new RecordKey(new int[] { 0 }), metadata);
		DataRecord key = keySerializer.getRecord();
		// A plain string is refused because only records can be serialized.
		assertThrows(IllegalArgumentException.class, () -> keySerializer.serialize("apple"));
		assertThrows(IllegalArgumentException.class, () -> new RecordSerializer(metadata).serialize("apple"));
		// Comparing with null is refused, and so is comparing a key record with a full record of
		// another layout.
		assertThrows(IllegalArgumentException.class, () -> new RecordKeyComparator().compare(key, null));
		assertThrows(IllegalArgumentException.class, () -> new RecordKeyComparator().compare(key, record("apple", 1, null)));
		// remove() before any next() breaks the Iterator contract; open(0) also sets the field, so
		// tearDown closes this table.
		assertThrows(IllegalStateException.class, () -> open(0).iterator().remove());
	}
}
