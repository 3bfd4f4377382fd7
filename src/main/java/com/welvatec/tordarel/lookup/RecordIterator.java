package com.welvatec.tordarel.lookup;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import jdbm.btree.BTree;
import jdbm.helper.Tuple;
import jdbm.helper.TupleBrowser;

import org.aldetec.data.DataRecord;

class RecordIterator implements Iterator<DataRecord> {

	private BTree tree;
	private TupleBrowser browser;
	private DataRecord nextRecord;
	private DataRecord lastRecord;
	private Object nextKey;
	private Object lastKey;

	public RecordIterator(BTree tree) throws IOException {
		this.tree = tree;
		this.browser = tree.browse();
		nextRecord = null;
		lastRecord = null;
	}

	@Override
	public boolean hasNext() {
		// have we already got a value?
		if (nextRecord != null) {
			return true;
		}
		Tuple tuple = new Tuple();
		try {
			// try to fetch next value
			if (!browser.getNext(tuple)) {
				return false;
			}
			nextRecord = (DataRecord) tuple.getValue();
			nextKey = tuple.getKey();
		} catch (IOException ex) {
			PersistentLookupTable.logger.error("hasNext() failed", ex);
			// An I/O failure ends the iteration as if the tree were exhausted.
			return false;
		}
		return true;
	}

	@Override
	public DataRecord next() {
		// did we already read ahead? If not use hasNext() method to get it.
		if (nextRecord == null && !hasNext()) {
			throw new NoSuchElementException();
		}
		lastRecord = nextRecord;
		lastKey = nextKey;
		nextRecord = null;
		return lastRecord;
	}

	@Override
	public void remove() {
		if (lastRecord == null) {
			throw new IllegalStateException();
		}
		try {
			tree.remove(lastKey); // remove the last read record by its key
			// Removing may reshape the tree's pages, so browsing starts again after the removed key.
			browser = tree.browse(lastKey);
			nextRecord = null;
		} catch (IOException ex) {
			PersistentLookupTable.logger.error("remove() failed", ex);
			// the failure is propagated, so the caller does not take the record as removed
			throw new UncheckedIOException("remove() failed", ex);
		}
		// Clearing lastRecord makes a second remove() without a next() throw
		// IllegalStateException.
		lastRecord = null;
	}

}
