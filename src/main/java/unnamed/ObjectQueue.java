/*
 * A circular first-in, first-out queue of Packets in a fixed array of 100 slots. The head and tail
 * indexes wrap around with %, and enqueue and dequeue are synchronized, so threads can add and
 * remove packets through the same object.
 */
package unnamed;

public final class ObjectQueue
{
  private Packet[] items = new Packet[100]; // the capacity of our queue
  private int size;
  private int head;
  private int tail;
  
  public ObjectQueue()
  {
    clear();
  }

  public final void clear()
  {
    size = 0;
    head = 0;
    tail = 0;
  }

  // -- Packets --

  public final synchronized void enqueue(final Packet o)
  {
    items[tail] = o;
    // The tail wraps from 99 back to 0.
    tail = (tail + 1) % items.length;
    ++size;
  }

  public final synchronized Packet dequeue()
  {
    if (size == 0) {
      // An empty queue returns null instead of throwing.
      return null;
    }

    final Packet packet;
    packet = items[head];
    // Clearing the slot drops the queue's reference to the packet it has handed out.
    items[head] = null;
    head = (head + 1) % items.length;
    --size;
    return packet;
  }
}
