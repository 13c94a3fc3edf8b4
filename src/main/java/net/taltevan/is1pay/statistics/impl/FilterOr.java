/*
 * Accepts an object as soon as any filter in the array does, stopping at the first match; an empty
 * array rejects everything.
 */
package net.taltevan.is1pay.statistics.impl;

import net.taltevan.is1pay.statistics.IFilter;

public class FilterOr<T> implements IFilter<T> {
	IFilter<T> filters[];

	public FilterOr(IFilter<T>[] filters) {
		this.filters = filters;
	}

	public boolean shouldInclude(T o) {
		for (IFilter<T> filter : filters) {
			if (filter.shouldInclude(o)) {
				return true;
			}
		}
		return false;
	}
}
