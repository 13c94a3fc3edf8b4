package net.taltevan.pigeon.adapter;

import net.taltevan.pigeon.flexobject.IFlexObjectFactory;
import net.taltevan.pigeon.flexobject.MemoryFlexObjectFactory;
import net.taltevan.pigeon.list.ListFactory;

/**
 * Stand-in for the maker's pigeon store: one in-memory engine, shared by every service of a
 * context; nothing outlives the process.
 */
public class MemoryPigeonEngine implements IPigeonEngine {

	final IFlexObjectFactory flexObjectFactory = new MemoryFlexObjectFactory();
	final ListFactory listFactory = new ListFactory();
	final IdGenerator idGenerator = new IdGenerator();
	final Atom atom = new Atom();
	final Lock lock = new Lock();

	public IFlexObjectFactory getFlexObjectFactory() {
		return flexObjectFactory;
	}

	public ListFactory getListFactory() {
		return listFactory;
	}

	public IdGenerator getIdGenerator() {
		return idGenerator;
	}

	public Atom getAtom() {
		return atom;
	}

	public Lock getLock() {
		return lock;
	}
}
