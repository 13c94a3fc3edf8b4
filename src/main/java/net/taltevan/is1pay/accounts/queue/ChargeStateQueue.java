/*
 * Wraps a named sorted list from the pigeon engine as the charge-state queue. Each entry carries
 * an object id and a sort key, and every operation fetches the list again by queName.
 */
package net.taltevan.is1pay.accounts.queue;

import java.util.List;

import net.taltevan.isone.modules.queue.IQueueService;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;

/**
 * 修改支付状态为"支付成功"的消息队列
 */

public class ChargeStateQueue implements IQueueService {

	String queName;

	IPigeonEngine pigeon;

	public IPigeonEngine getPigeon() {
		return pigeon;
	}

	public void setPigeon(IPigeonEngine pigeon) {
		this.pigeon = pigeon;
	}

	public String getQueName() {
		return queName;
	}

	public void setQueName(String queName) {
		this.queName = queName;
	}

	/**
	 * 添加消息队列
	 * 
	 */
	public void addQueue(String objId) {
		try {
			// The current time in milliseconds becomes the sort key, so entries sort by when they
			// were added; any exception from the add is swallowed, and the caller learns nothing
			// of it.
			String pos = String.valueOf(System.currentTimeMillis());
			this.addQueue(objId, pos);
		} catch (Exception e) {
		}
	}

	public void addQueue(String objId, String pos) throws Exception {
		SortListObject sobj = new SortListObject();
		sobj.setObjid(objId);
		sobj.setKey(pos);
		this.getList().add(sobj);
	}

	/**
	 * 删除消息队列
	 * 
	 */
	public void deleteQueue(SortListObject obj) throws Exception {
		this.getList().delete(obj);
	}

	public ISortList getList() throws Exception {
		if (queName == null)
			return null;

		return pigeon.getListFactory().getList(queName, true);
	}

	public boolean isQueEmpty() throws Exception {
		ISortList slist = this.getList();
		return slist.getSize() == 0;
	}

	public List<SortListObject> peek(int n) throws Exception {
		ISortList list = this.getList();
		int size = (int) list.getSize();
		// Caps n at the current size; a negative n is left as it is, so -1 asks for every entry.
		if (n > size) {
			n = size;
		}
		return list.getRange(0, n);// (0, -1)表示列表中所有数据
	}
}
