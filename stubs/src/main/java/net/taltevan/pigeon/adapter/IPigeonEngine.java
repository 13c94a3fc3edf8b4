package net.taltevan.pigeon.adapter;

import net.taltevan.pigeon.flexobject.IFlexObjectFactory;
import net.taltevan.pigeon.list.ListFactory;

/**
 * Stand-in for the maker's pigeon store: the parts of the engine that the services call.
 */
public interface IPigeonEngine {

	IFlexObjectFactory getFlexObjectFactory();

	ListFactory getListFactory();

	IdGenerator getIdGenerator();

	Atom getAtom();

	Lock getLock();
}
