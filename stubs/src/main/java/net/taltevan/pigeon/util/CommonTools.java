package net.taltevan.pigeon.util;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;

import net.taltevan.pigeon.flexobject.IFlexObjectFactory;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;

/**
 * Stand-in for the pigeon helpers: beans stored as JSON (their fields as the keys, through Gson)
 * and read back by id or over a range of a sorted list.
 */
public class CommonTools {

	static final Gson gson = new Gson();

	public static byte[] beanToJson(Object bean) {
		return gson.toJson(bean).getBytes(StandardCharsets.UTF_8);
	}

	public static <T> T bytesToBean(byte[] bytes, Class<T> clazz) {
		return gson.fromJson(new String(bytes, StandardCharsets.UTF_8), clazz);
	}

	/**
	 * @return the bean stored under id, or null where nothing is stored
	 */
	public static <T> T getObject(String id, Class<T> clazz, IFlexObjectFactory factory) throws Exception {
		String json = factory.getContent(id);
		return json == null ? null : gson.fromJson(json, clazz);
	}

	/**
	 * @return the beans of the ids in order, null for an id with nothing stored
	 */
	public static <T> List<T> getObjects(List<String> ids, Class<T> clazz, IFlexObjectFactory factory) throws Exception {
		List<T> result = new ArrayList<T>();
		for (String id : ids) {
			result.add(getObject(id, clazz, factory));
		}
		return result;
	}

	public static <T> List<T> getObjects(ISortList list, int from, int count, Class<T> clazz,
			IFlexObjectFactory factory) throws Exception {
		return getObjects(list, from, count, clazz, factory, false);
	}

	/**
	 * @param skipMissing true leaves out the entries whose object is not stored
	 */
	public static <T> List<T> getObjects(ISortList list, int from, int count, Class<T> clazz,
			IFlexObjectFactory factory, boolean skipMissing) throws Exception {
		List<T> result = new ArrayList<T>();
		for (SortListObject entry : list.getRange(from, count)) {
			T bean = getObject(entry.getObjid(), clazz, factory);
			if (bean != null || !skipMissing) {
				result.add(bean);
			}
		}
		return result;
	}

	/**
	 * @return a digit string of the width that sorts a greater value first
	 */
	public static String getRevertComparableString(long value, int width) {
		long max = (long) Math.pow(10, width) - 1;
		return String.format("%0" + width + "d", max - value);
	}
}
