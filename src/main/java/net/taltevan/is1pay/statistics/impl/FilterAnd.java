/*
 * Accepts an object only if every wrapped filter does, stopping at the first rejection; an empty
 * list accepts everything.
 */
package net.taltevan.is1pay.statistics.impl;

import net.taltevan.is1pay.statistics.IFilter;

public class FilterAnd<T> implements IFilter<T> {
	IFilter<T>[] filters;

	public FilterAnd(IFilter<T>... filters) {
		this.filters = filters;
	}

	public boolean shouldInclude(T o) {
		for (IFilter<T> filter : filters) {
			if (!filter.shouldInclude(o)) {
				return false;
			}
		}
		return true;
	}
}
