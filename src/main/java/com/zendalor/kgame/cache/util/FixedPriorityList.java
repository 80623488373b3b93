/*
 * Keeps at most capacity elements in a copy-on-write list. With a comparator they run from highest
 * to lowest comparator value; without one they stay in insertion order. addOrUpdate is the only
 * method that adds elements: it reinserts an element already present at its new rank and, when
 * full, drops the lowest element or rejects the newcomer. When built as concurrent, every method
 * except capacity and iterator holds a read or write lock; otherwise no lock exists and none is
 * taken.
 */
package com.zendalor.kgame.cache.util;

import java.util.Comparator;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * 固定容量的优先级队列
 * 
 *
 * @param <E>
 */
public class FixedPriorityList<E> {

	private final boolean concurrent;
	private final ReadWriteLock lock;

	private final Comparator<? super E> comparator;
	/**
	 * True exactly when a comparator was supplied; without one, addOrUpdate only appends.
	 */
	private final boolean usePriority;
	private int capacity;
	CopyOnWriteArrayList<E> list;

	public FixedPriorityList(boolean concurrent, int capacity,
			Comparator<? super E> comparator) {
		if (capacity < 1)
			throw new IllegalArgumentException();

		this.concurrent = concurrent;
		this.lock = concurrent ? new ReentrantReadWriteLock() : null;
		this.capacity = capacity;
		list = new CopyOnWriteArrayList<E>();
		this.comparator = comparator;
		usePriority = comparator != null;
	}

	/**
	 * 添加或更新元素，按优先级排列
	 * 
	 * @param e
	 * @return
	 */
	public final boolean addOrUpdate(E e) {
		if (e == null)
			return false;

		if (concurrent)
			lock.writeLock().lock();

		try {
			if (list.isEmpty()) {
				return list.add(e);
			} else {
				// 可能已存在
				if (list.contains(e)) {
					list.remove(e);
				}

				if (usePriority) {
					// On a full list, a newcomer that does not outrank the lowest element is
					// rejected, so ties keep the existing occupant.
					if (list.size() == capacity) {
						E last = list.get(capacity - 1);

						// 说明排最后的优先级不低于要加的
						if (last != null && priority(e, last) <= 0) {
							return false;
						}
					}

					// Inserts before the first element it strictly outranks, so equal elements
					// stay in arrival order. Example with natural ints, capacity 3, list [9,5,2],
					// adding 7: 7 passes 9 and goes in before 5, giving [9,7,5,2], and the
					// overflow check then drops 2.
					for (int i = 0; i < list.size(); i++) {
						E ei = list.get(i);

						if (priority(e, ei) > 0) {
							list.add(i, e);

							// 可能超了
							if (list.size() > capacity) {
								list.remove(list.size() - 1);
							}
							return true;
						}
					}

				}

				// Reached when no element ranks lower, or when there is no comparator; the element
				// is appended only while space remains.
				if (list.size() >= capacity)
					return false;

				list.add(e);
			}
		} finally {
			if (concurrent)
				lock.writeLock().unlock();
		}
		return true;
	}

	/**
	 * 
	 * @param e1
	 * @param e2
	 * @return 0 表示相等，负数表示e1 < e2, 正数则相反
	 */
	private int priority(E e1, E e2) {
		if (comparator != null) {
			return comparator.compare(e1, e2);
		}

		return 0;
	}

	/**
	 * 取最高优先级的
	 * 
	 * @return
	 */
	public final E getFirst() {
		if (concurrent)
			lock.readLock().lock();
		try {
			return list.size() > 0 ? list.get(0) : null;
		} finally {
			if (concurrent)
				lock.readLock().unlock();
		}
	}

	/**
	 * 最低优先级的拿出来
	 * 
	 * @return
	 */
	public final E getLast() {
		if (concurrent)
			lock.readLock().lock();
		try {
			return list.size() > 0 ? list.get(list.size() - 1) : null;
		} finally {
			if (concurrent)
				lock.readLock().unlock();
		}
	}

	public final E getElement(int index) {
		if (concurrent)
			lock.readLock().lock();
		try {
			return list.size() > 0 && index >= 0 && index < list.size() ? list
					.get(index) : null;
		} finally {
			if (concurrent)
				lock.readLock().unlock();
		}
	}

	/**
	 * 移除
	 * 
	 * @param e
	 */
	public final boolean remove(E e) {
		if (e == null)
			return false;

		if (concurrent)
			lock.writeLock().lock();

		try {
			return list.remove(e);
		} finally {
			if (concurrent)
				lock.writeLock().unlock();
		}
	}

	/**
	 * Returns the stored element equal to e, which may be a different instance, or null if none is
	 * present.
	 */
	public final E contains(E e) {
		if (concurrent)
			lock.readLock().lock();

		try {
			int idx = -1;
			if ((idx = list.indexOf(e)) == -1)
				return null;

			return list.get(idx);
		} finally {
			if (concurrent)
				lock.readLock().unlock();
		}
	}

	public final int indexOf(E e) {
		if (concurrent)
			lock.readLock().lock();

		try {
			return list.indexOf(e);
		} finally {
			if (concurrent)
				lock.readLock().unlock();
		}
	}

	public final Object[] toArray() {
		if (concurrent)
			lock.readLock().lock();

		try {
			return list.toArray();
		} finally {
			if (concurrent)
				lock.readLock().unlock();
		}
	}

	@SuppressWarnings("unchecked")
	public final Iterator iterator() {
		return list.iterator();
	}

	public final int size() {
		if (concurrent)
			lock.readLock().lock();

		try {
			return list.size();
		} finally {
			if (concurrent)
				lock.readLock().unlock();
		}
	}

	public final int capacity() {
		return capacity;
	}

	/**
	 * 剩余空间
	 * @return
	 */
	public final int remainingCapacity() {
		if (concurrent)
			lock.readLock().lock();

		try {
			return capacity - list.size();
		} finally {
			if (concurrent)
				lock.readLock().unlock();
		}
	}

	public final void clear() {
		if (concurrent)
			lock.writeLock().lock();

		try {
			list.clear();
		} finally {
			if (concurrent)
				lock.writeLock().unlock();
		}
	}
}
