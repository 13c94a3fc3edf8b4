package net.taltevan.is1pay.statistics.impl;

import java.math.BigDecimal;

import net.taltevan.is1pay.statistics.IStatFunction;

import org.apache.commons.beanutils.BeanUtils;

/**
 * Sums a numeric property read by name, as FilterGreaterThan reads it; the result is 0 after reset.
 */
public class StatFunctionSum<T> implements IStatFunction<T> {
	String fieldName;

	BigDecimal sum = BigDecimal.ZERO;

	public StatFunctionSum(String fieldName) {
		this.fieldName = fieldName;
	}

	BigDecimal getValue(T o) {
		try {
			// getProperty returns text; null, missing or non-numeric values all end in the
			// IllegalArgumentException below.
			return new BigDecimal(BeanUtils.getProperty(o, this.fieldName));
		}
		catch (Exception e) {
			throw new IllegalArgumentException("not a number:" + fieldName, e);
		}
	}

	public void add(T o) {
		// BigDecimal is immutable, so sum is reassigned; scale follows the widest term, e.g. 1 +
		// 2.50 = 3.50.
		sum = sum.add(getValue(o));
	}

	public BigDecimal getResult() {
		return sum;
	}

	public void reset() {
		sum = BigDecimal.ZERO;
	}
}
