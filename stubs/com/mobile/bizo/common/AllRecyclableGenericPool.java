// Stand-in for the maker's common library: an object pool that can take back every item it gave out.
package com.mobile.bizo.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps free items for reuse and remembers the ones handed out, so recycleAllItems can return
 * all of them at once.
 */
public abstract class AllRecyclableGenericPool {
	private final List<Object> freeItems;
	private final List<Object> usedItems = new ArrayList<Object>();

	protected AllRecyclableGenericPool(int initialSize) {
		freeItems = new ArrayList<Object>(initialSize);
	}

	protected abstract Object onAllocatePoolItem();

	public synchronized void batchAllocatePoolItems(int count) {
		for (int i = 0; i < count; i++) {
			freeItems.add(onAllocatePoolItem());
		}
	}

	/**
	 * A free item if there is one, otherwise a newly allocated one.
	 */
	public synchronized Object obtainPoolItem() {
		Object item = freeItems.isEmpty() ? onAllocatePoolItem() : freeItems.remove(freeItems.size() - 1);
		usedItems.add(item);
		return item;
	}

	public synchronized void recyclePoolItem(Object item) {
		if (usedItems.remove(item)) {
			freeItems.add(item);
		}
	}

	public synchronized void recycleAllItems() {
		freeItems.addAll(usedItems);
		usedItems.clear();
	}
}
