/*
 * Counts the objects passed to add since the last reset and reports the count as a BigDecimal.
 */
package net.taltevan.is1pay.statistics.impl;

import java.math.BigDecimal;

import net.taltevan.is1pay.statistics.IStatFunction;

public class StatFunctionCount<T> implements IStatFunction<T> {

	long count = 0;

	public void add(T o) {
		count++;
	}

	public BigDecimal getResult() {
		return new BigDecimal(count);
	}

	public void reset() {
		count = 0;
	}

}
