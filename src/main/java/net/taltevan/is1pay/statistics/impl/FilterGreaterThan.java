/*
 * Accepts objects whose named bean property, read as text and parsed to BigDecimal, is greater
 * than the meter threshold, or equal to it when includeEqual is set.
 */
package net.taltevan.is1pay.statistics.impl;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

import net.taltevan.is1pay.statistics.IFilter;

import org.apache.commons.beanutils.BeanUtils;

public class FilterGreaterThan<T> implements IFilter<T> {
	String fieldName;
	boolean includeEqual;

	BigDecimal meter;

	public FilterGreaterThan(String fieldName, boolean includeEqual, BigDecimal meter) {
		this.fieldName = fieldName;
		this.includeEqual = includeEqual;
		this.meter = meter;
	}


	public boolean shouldInclude(T o) {

		try {
			BigDecimal v = new BigDecimal(BeanUtils.getProperty(o, this.fieldName));

			// compareTo ignores scale, so with meter 100 the value "100.00" gives 0 and passes
			// only when includeEqual is true. Only the reflection failures below become false;
			// parse errors propagate to the caller.
			int r = v.compareTo(meter);
			if (r > 0) {
				return true;
			}
			else if (this.includeEqual && r == 0) {
				return true;
			}
			else {
				return false;
			}
		}
		catch (IllegalAccessException e) {
			return false;
		}
		catch (InvocationTargetException e) {
			return false;
		}
		catch (NoSuchMethodException e) {
			return false;
		}
	}
}
