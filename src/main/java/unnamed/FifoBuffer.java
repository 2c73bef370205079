/*
 * A fixed-size ring queue: push writes at head plus count, wrapping round, and next takes the item
 * at head and clears its slot.
 */
package unnamed;

public final class FifoBuffer {

	public int count;
	private Object[] items;
	private int head;

	public FifoBuffer(int capacity) {
		items = new Object[capacity];
	}

	public FifoBuffer(Object[] items) {
		this(items.length);
		for (int i = 0; i < items.length; i++) {
			push(items[i]);
		}
	}

	public void push(Object item) {
		// With capacity 3, head 2 and count 1, this push lands at index 0.
		items[(head + count) % items.length] = item;
		count++;
	}

	public Object next() {
		if (count == 0) {
			return null;
		}
		Object item = items[head];
		items[head] = null;
		head = (head + 1) % items.length;
		count--;
		return item;
	}

	public void clear() {
		while (next() != null) {
		}
	}
}
