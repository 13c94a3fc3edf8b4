package net.taltevan.pigeon.flexobject;

/**
 * Stand-in for the pigeon object store: content by key, as UTF-8 text or bytes.
 */
public interface IFlexObjectFactory {

	/**
	 * @return the content saved under key, or null where nothing was written
	 */
	String getContent(String key) throws Exception;

	void saveContent(String key, String content) throws Exception;

	void saveBytes(String key, byte[] content) throws Exception;

	void addContent(String key, byte[] content) throws Exception;
}
