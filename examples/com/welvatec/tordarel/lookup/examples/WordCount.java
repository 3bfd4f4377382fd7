/*
 * Counts words in a lookup table stored on disk, then suggests stored words for a misspelled one.
 * The table at args[0] is keyed on the word field, and each word from args[2] onward has its count
 * raised by one. Because the table is committed on close and loaded again by init, counts add up
 * across runs. Every stored word is printed with its count and loaded into an in-memory spelling
 * dictionary, which then ranks suggestions for args[1].
 */
package com.welvatec.tordarel.lookup.examples;

import java.util.Iterator;

import org.aldetec.data.DataRecord;
import org.aldetec.data.DataRecordFactory;
import org.aldetec.data.RecordKey;
import org.aldetec.metadata.DataFieldMetadata;
import org.aldetec.metadata.DataRecordMetadata;

import com.welvatec.tordarel.lookup.PersistentLookupTable;
import com.welvatec.tordarel.lookup.aspell.AspellDictionary;
import com.welvatec.tordarel.lookup.aspell.Suggestion;

/**
 * Counts words in a lookup table kept on disk, then suggests stored words for a misspelled one.
 * Usage: WordCount TABLE_FILE WORD_TO_CHECK WORD...
 */
public class WordCount {

	public static void main(String[] args) throws Exception {
		DataRecordMetadata metadata = new DataRecordMetadata("wordCount");
		metadata.addField(new DataFieldMetadata("word", DataFieldMetadata.STRING));
		metadata.addField(new DataFieldMetadata("count", DataFieldMetadata.INTEGER));
		// Only field 0, the word, is the key, so get and put match on the word alone and the count
		// is plain data.
		PersistentLookupTable table = new PersistentLookupTable(metadata, new RecordKey(new int[] { 0 }), args[0]);
		table.init();

		// One record is reused for every word; put stores a copy, so later changes to it leave
		// stored entries unchanged.
		DataRecord record = DataRecordFactory.newRecord(metadata);
		record.init();
		for (int i = 2; i < args.length; i++) {
			record.getField(0).setValue(args[i]);
			DataRecord stored = table.get(record);
			// A word not stored yet starts at 1; otherwise the stored count goes up by one, so "x
			// x" stores 1 and then 2.
			record.getField(1).setValue(stored == null ? 1 : (Integer) stored.getField(1).getValue() + 1);
			table.put(record);
		}

		AspellDictionary dictionary = new AspellDictionary();
		// The iterator goes in key order, so the words print sorted, including those stored by
		// earlier runs.
		for (Iterator<DataRecord> it = table.iterator(); it.hasNext();) {
			DataRecord stored = it.next();
			System.out.println(stored.getField(0).getValue() + " " + stored.getField(1).getValue());
			dictionary.addWord((String) stored.getField(0).getValue());
		}
		// Closing commits the counts to the file; the dictionary is already filled, so it still
		// works after this.
		table.close();

		System.out.println("Suggestions for " + args[1] + ":");
		// Suggestions come closest first, with their edit distances.
		for (Suggestion suggestion : dictionary.getSuggestions(args[1])) {
			System.out.println(suggestion + " " + suggestion.getDistance());
		}
	}
}
