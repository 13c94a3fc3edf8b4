/*
 * Counts the distinct string values of one bean property among the objects added since the last
 * reset, using the keys of a map as a set.
 */
package net.taltevan.is1pay.statistics.impl;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import net.taltevan.is1pay.statistics.IStatFunction;

import org.apache.commons.beanutils.BeanUtils;

public class StatFunctionCountDistinct<T> implements IStatFunction<T> {
	String fieldName;
	Map distinctMap;

	public StatFunctionCountDistinct(String fieldName) {
		this.fieldName = fieldName;
		distinctMap = new HashMap();
	}

	public void add(T o) {
		try {
			// A repeated value overwrites the same key, so "x", "x", "y" count as 2, and a null
			// value also counts as one key. On a reflection failure the stack trace is printed and
			// the object is skipped.
			distinctMap.put(BeanUtils.getProperty(o, this.fieldName), "1");
		}
		catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	public BigDecimal getResult() {
		return new BigDecimal(distinctMap.size());
	}

	public void reset() {
		distinctMap.clear();
	}
}
