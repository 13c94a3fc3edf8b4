/*
 * Refund queue built like ChargeStateQueue: a sorted list from the pigeon engine, looked up by
 * queName on every call and holding object ids ordered by a string key.
 */
package net.taltevan.is1pay.accounts.queue;

import java.util.List;

import net.taltevan.isone.modules.queue.IQueueService;
import net.taltevan.pigeon.adapter.IPigeonEngine;
import net.taltevan.pigeon.list.ISortList;
import net.taltevan.pigeon.list.SortListObject;

public class ReturnMoneyQueue implements IQueueService{
	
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
			// The current time in milliseconds serves as the key, which gives arrival order;
			// exceptions from the add are caught and discarded.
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

		// The list is fetched from the engine's factory on each call and not kept, so changing
		// queName redirects later calls.
		return pigeon.getListFactory().getList(queName, true);
	}

	public boolean isQueEmpty() throws Exception {
		ISortList slist = this.getList();
		return slist.getSize() == 0;
	}

	public List<SortListObject> peek(int n) throws Exception {
		ISortList list = this.getList();
		int size = (int) list.getSize();
		// Caps n at the list size; a negative n passes through, and -1 returns all entries.
		if (n > size) {
			n = size;
		}
		return list.getRange(0, n);// (0, -1)表示列表中所有数据
	}
}
