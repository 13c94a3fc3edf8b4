package net.taltevan.pigeon.list;

import java.util.List;

/**
 * Stand-in for a pigeon sorted list of SortListObject; equal key and objid are one entry.
 */
public interface ISortList {

	void add(SortListObject obj) throws Exception;

	void delete(SortListObject obj) throws Exception;

	long getSize() throws Exception;

	/**
	 * @param count how many entries from position from; -1 means to the end
	 */
	List<SortListObject> getRange(int from, int count) throws Exception;

	/**
	 * @return the number of entries not greater than obj
	 */
	long getLessOrEqualPos(SortListObject obj) throws Exception;
}
