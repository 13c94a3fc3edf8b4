/*
 * Computes a statistic per group name regardless of input order. Each add runs the stat function
 * over that single object, adds its result to a per-group running total, and resets the function.
 * Totals live in a TreeMap keyed by name, so getResult lists groups in ascending string order,
 * which is chronological for yyyy-MM-dd names.
 */
package net.taltevan.is1pay.statistics.impl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.taltevan.is1pay.statistics.IFilter;
import net.taltevan.is1pay.statistics.IGroupBy;
import net.taltevan.is1pay.statistics.IStatFunction;
import net.taltevan.is1pay.statistics.IStatSpec;
import net.taltevan.is1pay.statistics.Point;

public class StatSpecForGroupBy<T> implements IStatSpec<T> {
	String name;
	IStatFunction<T> statFunc;
	IFilter<T> filter;
	IGroupBy<T> groupBy;

	String curGroupBy = null;

	TreeMap<String, BigDecimal> tempResult = new TreeMap<String, BigDecimal>();
	List<Point> result;

	public IStatFunction<T> getStatFunc() {
		return statFunc;
	}

	public void setStatFunc(IStatFunction<T> statFunc) {
		this.statFunc = statFunc;
	}

	public IFilter<T> getFilter() {
		return filter;
	}

	public void setFilter(IFilter<T> filter) {
		this.filter = filter;
	}

	public IGroupBy<T> getGroupBy() {
		return groupBy;
	}

	public void setGroupBy(IGroupBy<T> groupBy) {
		this.groupBy = groupBy;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return this.name;
	}

	public void add(T o) throws Exception {
		String groupBy = getGroupBy().getGroupName(o);

		// Rejected objects still reach the total below, creating their group with the function's
		// result after a reset, such as 0 for a count.
		if (getFilter().shouldInclude(o)) {
			getStatFunc().add(o);
		}

		// accumulate this object's contribution into its group's running total
		BigDecimal oldV = tempResult.get(groupBy);
		if (oldV == null) {
			oldV = getStatFunc().getResult();
		}
		else {
			oldV = oldV.add(getStatFunc().getResult());
		}
		tempResult.put(groupBy, oldV);
		// Resetting after each object keeps every total a sum of single-object results; with a
		// count, groups A, B, A give A=2 and B=1.
		getStatFunc().reset();
	}

	public List<Point> getResult() {
		if (result == null) {
			result = new ArrayList<Point>();
		}
		for (Map.Entry<String, BigDecimal> entry : tempResult.entrySet()) {
			Point p = new Point();
			p.setDataLabel(entry.getKey());
			p.setData(entry.getValue());
			result.add(p);
		}
		return result;
	}
}
