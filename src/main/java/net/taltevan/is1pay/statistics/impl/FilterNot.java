/*
 * Inverts the wrapped filter, so objects it rejects are accepted and objects it accepts are
 * rejected.
 */
package net.taltevan.is1pay.statistics.impl;

import net.taltevan.is1pay.statistics.IFilter;

public class FilterNot<T> implements IFilter<T> {

	IFilter<T> filter;

	public FilterNot(IFilter<T> filter) {
		this.filter = filter;
	}

	public boolean shouldInclude(T o) {
		return !(filter.shouldInclude(o));
	}
}
