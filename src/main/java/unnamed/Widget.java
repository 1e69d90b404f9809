/*
 * Base class for UI elements. It holds bounds, visible and enabled flags, a FocusListener, parent
 * and next links for a linked list, an integer tag and an optional drag state. The
 * pointerPressedAt, pointerDraggedAt and pointerReleasedAt entry points first update the drag
 * state, if one was enabled, and then call the overridable onPress, onDrag and onRelease hooks.
 * Subclasses supply painting and key and pointer handling.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class Widget {
   public Bounds2 bounds;
   private Widget parent;
   private Widget next;
   private boolean visibleFlag = true;
   private boolean enabledFlag = true;
   private Layer2 dragState;
   private int tag;
   /**
    * One shared EmptyListener is the default, so every widget starts with a non-null listener.
    */
   private static FocusListener defaultListener = new EmptyListener();
   private FocusListener listener = defaultListener;
    
   public Widget() {
       this(new Bounds2());
   }

   protected Widget(Bounds2 bounds) {
       this.bounds = bounds;
   }

   public void onShow() {
   }

   public void onHide() {
   }
   
   public final Bounds2 getBounds() {
       return bounds;
   }
   
   public int getHeightValue() {
       return bounds.size.height;
   }

   public final boolean isVisibleFlag() {
       return visibleFlag;
   }

   public final boolean isEnabledFlag() {
       return enabledFlag;
   }

   /**
    * Sets the listener of this widget.
    */
   public final void setListener(FocusListener callback) {
       listener = callback;
   }

   public final FocusListener getListener() {
       return listener;
   }

   /**
    * Drag tracking happens only after one of these two methods has run; before that, the pointer
    * methods just call the hooks.
    */
   public final void enableDrag(DragListener callback) {
       // allocates the drag state
       dragState = new Layer2(callback);
   }

   public final void enableDragWithTolerance(DragListener callback) {
       // allocates the drag state
       dragState = new Layer2(callback, 0);
   }

   public void setVisibleFlag(boolean isVisible) {
       enabledFlag = isVisible;
   }

   public void setBounds(Bounds2 newBounds) {
       bounds = newBounds;
   }
   
   /**
    * Changes the bounds object in place, so anything else holding the same Bounds2 sees the move.
    */
   public void moveBy(int dx, int dy) {
       bounds.x += dx;
       bounds.y += dy;
   }
   
   public abstract void paintWidget(Graphics graphics);
   public abstract void onKeyAction(int key);
   public abstract void onPointerDown(int key);
   public abstract void onPointerUp(int key);

   //------------------------------------------------------------------------------------------------------------------
   //-- Dragging Support
   
   // widgets with a drag state report drags to its callback;
   // forwarding pressed/drag events is enough
    public final void pointerPressedAt(int lastPtrX, int lastPtrY) {
        // A press records the start both as column/row and as the last reported point x/y. dirty
        // means the drag threshold has not been passed yet, and shown means a drag is in progress.
        if(dragState != null) {
            dragState.column = lastPtrX;
            dragState.row = lastPtrY;
            dragState.x = lastPtrX;
            dragState.y = lastPtrY;

            dragState.dirty = true;
            dragState.shown = true;
            dragState.source.setSize(lastPtrX, lastPtrY);
        }
        onPress(lastPtrX, lastPtrY);
   }
    
   public final void pointerDraggedAt(int newCol, int newRow) {
        // check drag states
        Layer2 ws;
        if(dragState != null && (ws = dragState).shown) {
            // dX and dY are the last point minus the new one, so they are positive when the
            // pointer moves left or up.
            int dX = ws.x - newCol;
            int dY = ws.y - newRow;

            boolean dragTriggered;

            if(ws.dirty) {
                // test for whether to trigger drag
                int dragX;
                int dragY;

                dragX = newCol - ws.column;
                dragY = newRow - ws.row;

                // The drag starts only when the squared distance from the press exceeds cellSize.
                // With a start at (10,10) and cellSize 25, (13,14) gives 25 and does not trigger,
                // while (14,14) gives 32 and does.
                if(((dragTriggered = dragX * dragX + dragY * dragY > ws.cellSize) == true)) {
                    ws.source.setBounds(ws.column, ws.row, dX, dY);
                    ws.x = newCol;
                    ws.y = newRow;
                    ws.dirty = false;
                }
            }
            else {
                // After the start, moves of at most one pixel on both axes are not reported and
                // the last point is kept, so small moves add up until one passes the limit.
                if(Math.abs(dX) > 1 || Math.abs(dY) > 1) {
                    ws.source.setBounds(ws.column, ws.row, dX, dY);
                    ws.x = newCol;
                    ws.y = newRow;
                }
            }
        }
		// The hook runs whether or not drag state exists or a drag is active.
		onDrag(newCol, newRow);
    }
    
   public final void pointerReleasedAt(int newCol, int newRow) {
        // check drag states
        Layer2 ws;
        if(dragState != null && (ws = dragState).shown) {
            // trigger release callback
            if(ws.dirty) {
                ws.source.setOffset(newCol, newRow);
            }

            ws.source.setPosition2(newCol, newRow);
         }
        onRelease(newCol, newRow);
    }
   
    public final void cancelDrag() {
        if(dragState != null) {
            // Clearing shown makes later drag and release events skip the drag state until the
            // next press.
            dragState.shown = false;
        }
        onBlur();
    }
	
	/**
	 * Empty hooks for subclasses; the pointer methods above call them after updating the drag
	 * state.
	 */
	public void onPress(int lastPtrX, int lastPtrY) {}
    public void onDrag(int newCol, int newRow){}
    public void onRelease(int newCol, int newRow){}
	public void onFocus(){}
    public void onBlur(){}
    
    //------------------------------------------------------------------------------------------------------------------
    //-- Linked List
    
    public final Widget getParent() {
        return parent;
    }

    public final void setParent(Widget parent) {
        this.parent = parent;
    }

    public final Widget getNext() {
        return next;
    }

    public final void setNext(Widget next) {
        this.next = next;
    }
    
    //------------------------------------------------------------------------------------------------------------------
    //-- Tag Support
    
    public final int getTag() {
        return tag;
    }

    public final void setTag(int tag) {
        this.tag = tag;
    }
   
}
