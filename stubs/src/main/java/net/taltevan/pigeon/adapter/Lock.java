package net.taltevan.pigeon.adapter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the pigeon named locks, re-entrant for the thread that holds them.
 */
public class Lock {

	final Map<String, ReentrantLock> locks = new ConcurrentHashMap<String, ReentrantLock>();

	public void Lock(String name) {
		locks.computeIfAbsent(name, n -> new ReentrantLock()).lock();
	}

	public void Unlock(String name) {
		ReentrantLock lock = locks.get(name);
		if (lock != null && lock.isHeldByCurrentThread()) {
			lock.unlock();
		}
	}
}
