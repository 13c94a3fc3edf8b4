package net.taltevan.pigeon.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the pigeon atoms: named long counters, 0 for a name never set.
 */
public class Atom {

	final Map<String, AtomicLong> values = new ConcurrentHashMap<String, AtomicLong>();

	AtomicLong value(String name) {
		return values.computeIfAbsent(name, n -> new AtomicLong());
	}

	public void createAndSet(String name, long value) {
		value(name).set(value);
	}

	public long get(String name) {
		return value(name).get();
	}

	/**
	 * Adds incValue when the value is at least testValue and returns true; else changes nothing
	 * and returns false.
	 */
	public boolean greaterAndInc(String name, long testValue, long incValue) {
		AtomicLong v = value(name);
		while (true) {
			long old = v.get();
			if (old < testValue) {
				return false;
			}
			if (v.compareAndSet(old, old + incValue)) {
				return true;
			}
		}
	}
}
