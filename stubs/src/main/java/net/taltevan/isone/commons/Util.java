package net.taltevan.isone.commons;

import net.taltevan.pigeon.util.CommonTools;

/**
 * Stand-in for the maker's common helpers: JSON bytes to a bean.
 */
public class Util {

	public static <T> T bytesToBean(byte[] bytes, Class<T> clazz) {
		return CommonTools.bytesToBean(bytes, clazz);
	}
}
