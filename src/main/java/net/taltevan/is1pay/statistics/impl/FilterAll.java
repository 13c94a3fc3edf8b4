/*
 * Filter that accepts every object, for specs that need no filtering.
 */
package net.taltevan.is1pay.statistics.impl;

import net.taltevan.is1pay.statistics.IFilter;

public class FilterAll<T> implements IFilter<T> {
	public boolean shouldInclude(T o) {
		return true;
	}
}
