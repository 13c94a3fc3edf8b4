package net.taltevan.is1pay.statistics.impl;

/**
 * Sums the absolute values of a numeric property, so credits and debits both add up.
 */
public class StatFunctionABSSum<T> extends StatFunctionSum<T> {

	public StatFunctionABSSum(String fieldName) {
		super(fieldName);
	}

	@Override
	public void add(T o) {
		// For -2.25 and 12.5 this gives 14.75, where StatFunctionSum gives 10.25.
		sum = sum.add(getValue(o).abs());
	}
}
