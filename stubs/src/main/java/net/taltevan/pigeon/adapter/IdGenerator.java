package net.taltevan.pigeon.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the pigeon id generator: a rising number per name, starting at 100 so that every id
 * has at least three digits.
 */
public class IdGenerator {

	final Map<String, AtomicLong> ids = new ConcurrentHashMap<String, AtomicLong>();

	public long getId(String name) {
		return ids.computeIfAbsent(name, n -> new AtomicLong(99)).incrementAndGet();
	}
}
