package net.taltevan.pigeon.list;

/**
 * Stand-in for an entry of a pigeon sorted list: ordered by key, then by objid, a missing objid
 * first.
 */
public class SortListObject implements Comparable<SortListObject> {

	String key;
	String objid;

	public SortListObject() {
	}

	public SortListObject(String key) {
		this.key = key;
	}

	public SortListObject(String key, String objid) {
		this.key = key;
		this.objid = objid;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getObjid() {
		return objid;
	}

	public void setObjid(String objid) {
		this.objid = objid;
	}

	public int compareTo(SortListObject o) {
		int c = key.compareTo(o.key);
		if (c != 0 || objid == o.objid) {
			return c;
		}
		if (objid == null || o.objid == null) {
			return objid == null ? -1 : 1;
		}
		return objid.compareTo(o.objid);
	}
}
