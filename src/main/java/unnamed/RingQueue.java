/*
 * A fixed 100-slot circular FIFO of events. push writes at tail and pop takes from head, both
 * synchronized with wraparound by modulo, and pop returns null when the queue is empty.
 */
package unnamed;

public final class RingQueue
{
	private Event[] items;
	private int count;
	private int head;
	private int tail;
	
	public RingQueue() {
		this.items = new Event[100];
		this.reset();
	}
	
	public final void reset() {
		this.head = 0;
		this.count = 0;
		this.tail = 0;
	}
	
	public final synchronized void push(final Event event) {
		this.items[this.tail] = event;
		this.tail = (this.tail + 1) % this.items.length;
		++this.count;
	}
	
	public final synchronized Event pop() {
		if(this.count == 0) {
			return null;
		}
		final Event event = this.items[this.head];
		// The slot is cleared so the queue no longer holds a reference to the popped event.
		this.items[this.head] = null;
		this.head = (this.head + 1) % this.items.length;
		--this.count;
		return event;
	}
}
