/*
 * Derives a day-level group name from a date property, held either as a Date or as a Long of epoch
 * milliseconds, and formats it as yyyy-MM-dd in the JVM's default time zone.
 */
package net.taltevan.is1pay.statistics.impl;

import java.text.SimpleDateFormat;
import java.util.Date;

import net.taltevan.is1pay.statistics.IGroupBy;

import org.apache.commons.beanutils.PropertyUtils;

public class GroupByDate<T> implements IGroupBy<T> {

	String fieldName;
	SimpleDateFormat dateFormat;

	public GroupByDate(String fieldName) {
		this.fieldName = fieldName;
		dateFormat = new SimpleDateFormat();
		dateFormat.applyPattern("yyyy-MM-dd");
	}

	public String getGroupName(T o) throws Exception {
		Object d = PropertyUtils.getProperty(o, fieldName);
		if (d instanceof Long) {
			return dateFormat.format(new Date((Long) d));
		}
		else if (d instanceof Date) {
			return dateFormat.format((Date) d);
		}
		else {
			// Any other type, including a null property, throws and so fails the calling spec's
			// add.
			throw new Exception("not supported fieldType:" + fieldName);
		}
	}
}
