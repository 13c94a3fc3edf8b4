package net.taltevan.pigeon.list;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pigeon list factory: one live list per name.
 */
public class ListFactory {

	final Map<String, ISortList> lists = new ConcurrentHashMap<String, ISortList>();

	/**
	 * @return the list of that name, made empty where there is none and create is true, else null
	 */
	public ISortList getList(String name, boolean create) {
		return create ? lists.computeIfAbsent(name, n -> new MemorySortList()) : lists.get(name);
	}

	/**
	 * Puts an empty list in the place of the one of that name.
	 */
	public ISortList createList(String name) {
		ISortList list = new MemorySortList();
		lists.put(name, list);
		return list;
	}
}
