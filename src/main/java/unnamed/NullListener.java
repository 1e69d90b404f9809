/*
 * Implements GameCallbacks with a setFocus that ignores its widget.
 */
package unnamed;

final class NullListener
  implements GameCallbacks
{
  public final void setFocus(Widget paramWidget) {}
}
