package net.taltevan.is1pay.statistics.impl;

import net.taltevan.is1pay.statistics.IGroupBy;

/**
 * Puts every object into the one group whose name the constructor takes.
 */
public class GroupByAll<T> implements IGroupBy<T> {

	String groupName;

	public GroupByAll(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Ignores o, so even null lands in the group.
	 */
	public String getGroupName(T o) {
		return groupName;
	}
}
