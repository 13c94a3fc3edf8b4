/*
 * Computes one statistic per run of consecutive objects that share a group name, using the stat
 * function as the running accumulator. Each add closes the previous group into a labelled Point
 * when the name changes, then passes the object to the function if the filter accepts it.
 * getResult closes the last open group. Input must be ordered by group, since a name that
 * reappears later yields a second point.
 */
package net.taltevan.is1pay.statistics.impl;

import java.util.ArrayList;
import java.util.List;

import net.taltevan.is1pay.statistics.IFilter;
import net.taltevan.is1pay.statistics.IGroupBy;
import net.taltevan.is1pay.statistics.IStatFunction;
import net.taltevan.is1pay.statistics.IStatSpec;
import net.taltevan.is1pay.statistics.Point;

import org.apache.commons.lang.StringUtils;

public class DefaultStatSpec<T> implements IStatSpec<T> {
	String name;
	IStatFunction<T> statFunc;
	IFilter<T> filter;
	IGroupBy<T> groupBy;

	String curGroupBy = null;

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

		// group changed: emit the finished group's value and start over
		if (!StringUtils.equals(groupBy, curGroupBy) && (curGroupBy != null)) {
			if (result == null) {
				result = new ArrayList<Point>();
			}

			Point p = new Point();
			p.setDataLabel(curGroupBy);
			p.setData(getStatFunc().getResult());
			result.add(p);

			getStatFunc().reset();
		}
		curGroupBy = groupBy;


		if (getFilter().shouldInclude(o)) {
			getStatFunc().add(o);
		}
	}

	public List<Point> getResult() {
		if (result == null) {
			result = new ArrayList<Point>();
		}

		Point p = new Point();
		p.setDataLabel(curGroupBy);
		p.setData(getStatFunc().getResult());
		result.add(p);
		getStatFunc().reset();

		return result;
	}
}
