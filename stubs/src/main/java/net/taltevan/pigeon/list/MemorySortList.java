package net.taltevan.pigeon.list;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a pigeon sorted list, held in memory in key order.
 */
public class MemorySortList implements ISortList {

	final List<SortListObject> entries = new ArrayList<SortListObject>();

	public synchronized void add(SortListObject obj) {
		int pos = Collections.binarySearch(entries, obj);
		if (pos < 0) {
			entries.add(-pos - 1, obj);
		}
	}

	public synchronized void delete(SortListObject obj) {
		int pos = Collections.binarySearch(entries, obj);
		if (pos >= 0) {
			entries.remove(pos);
		}
	}

	public synchronized long getSize() {
		return entries.size();
	}

	public synchronized List<SortListObject> getRange(int from, int count) {
		int end = count < 0 ? entries.size() : Math.min(entries.size(), from + count);
		if (from >= end) {
			return new ArrayList<SortListObject>();
		}
		return new ArrayList<SortListObject>(entries.subList(from, end));
	}

	public synchronized long getLessOrEqualPos(SortListObject obj) {
		int pos = Collections.binarySearch(entries, obj);
		return pos < 0 ? -pos - 1 : pos + 1;
	}
}
