package net.taltevan.isone.modules.queue;

import net.taltevan.pigeon.list.ISortList;

/**
 * Stand-in for the maker's queue module: a queue of object ids kept in a pigeon sorted list.
 */
public interface IQueueService {

	void addQueue(String objId);

	ISortList getList() throws Exception;
}
