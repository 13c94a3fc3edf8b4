package net.taltevan.pigeon.flexobject;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the pigeon object store, held in memory.
 */
public class MemoryFlexObjectFactory implements IFlexObjectFactory {

	final Map<String, byte[]> contents = new ConcurrentHashMap<String, byte[]>();

	public String getContent(String key) {
		byte[] bytes = contents.get(key);
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	public void saveContent(String key, String content) {
		saveBytes(key, content.getBytes(StandardCharsets.UTF_8));
	}

	public void saveBytes(String key, byte[] content) {
		contents.put(key, content);
	}

	public void addContent(String key, byte[] content) {
		saveBytes(key, content);
	}
}
