/*
 * Accepts objects whose named bean property, read as text, starts with the configured prefix; a
 * property that cannot be read counts as a rejection.
 */
package net.taltevan.is1pay.statistics.impl;

import java.lang.reflect.InvocationTargetException;

import net.taltevan.is1pay.statistics.IFilter;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.lang.StringUtils;

public class FilterPrefix<T> implements IFilter<T> {
	String fieldName;
	String prefix;

	public FilterPrefix(String fieldName, String prefix) {
		this.fieldName = fieldName;
		this.prefix = prefix;
	}


	public boolean shouldInclude(T o) {

		try {
			String value = BeanUtils.getProperty(o, this.fieldName);
			// StringUtils.startsWith is null-safe: a null value fails unless the prefix is also
			// null.
			if (!StringUtils.startsWith(value, this.prefix)) {
				return false;
			}
			return true;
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
