/*
 * Draws one card slot panel and answers a few questions about a GameState. A slot has one of two
 * layouts, chosen by view.compact: a narrow one whose rows are stacked, and a wide one split into
 * three columns. drawSlot paints the parts in a fixed order: the background and highlight, a first
 * content row picked from a set of flags, an optional second item, a slot-number icon, and then
 * the outlines again. The constructor sets the slot height, but slotX and slotY must be set from
 * outside before the first draw. onTap and onDrop both end by resetting stackIndex and setting the
 * HUD state to 0.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class CardSlot
{
  /**
   * Reset to 0 by onTap (except when the player-limit dialog is shown) and by onDrop.
   */
  public int stackIndex = 0;
  public int slotHeight;
  /**
   * Top-left drawing origin read by drawSlot; the constructor leaves it at 0, so it must be
   * assigned before drawing.
   */
  public int slotX;
  public int slotY;

  public GameScreen2 game;

  private SlotView view;

  public boolean vertical;

  public int baseX;
  public int baseY;

  public Rendering pile;

  private Options settings;

  public CardSlot(GameScreen2 game, boolean vertical, int baseX, int baseY, Rendering pile, Options settings)
  {
    this.game = game;
    this.vertical = vertical;
    this.baseX = baseX;
    this.baseY = baseY;
    this.pile = pile;
    this.settings = settings;
    
    // The flag passed here and the flag that sets slotHeight below are the same, but drawSlot
    // picks its layout from view.compact.
    this.view = new SlotView(vertical);
    // With the default rowHeight of 13, a vertical slot is 39 pixels tall (three rows) and a
    // horizontal one is 26 (two rows).
    if (this.vertical) 
        this.slotHeight = LayoutMetrics.rowHeight * 3;
    else
        this.slotHeight = LayoutMetrics.rowHeight << 1;
  }

  /**
   * Only the first true flag in each group is drawn: isTarget, isSource, textures or numbers for
   * the first row, then score, time or name for the second item. mode 0 shows burstDuration + k as
   * the amount; any other mode takes the amount from Board.
   */
  public final void drawSlot(Graphics g, int c, int cardCount, long burstDuration, long k, int mode, boolean isTarget,
    boolean isSource, boolean textures, boolean numbers, boolean score, boolean time, boolean name)
  {
    int offset = 0;
    int row;
    // c decides which row is highlighted. With c == 3 the row is cardCount; otherwise it is
    // cardCount - 1, and offset 1 restores the column in the wide layout. So with cardCount 1 the
    // wide layout always highlights column 1 (x + 57), while the compact layout highlights row 1
    // when c == 3 and row 0 when it is not.
    if (c == 3) {
      row = cardCount;
    } else {
      row = cardCount - 1;
      offset = 1;
    }

    // These locals only alias the fields and g; the background pass reads them instead of the
    // fields.
    SlotView view = this.view;
    int x = slotX;
    int y = slotY;
    int height = this.slotHeight;
    int rowOffset = offset;
    int selRow = row;
    int horizontalScrollStartTime = y;
    int t = x;
    Graphics w = g;
    Graphics g2 = w;
    SlotView s1 = view;
    // Compact layout: fill the whole slot with colour 16, paint the 55-pixel label column with
    // colour 15, paint the selected row with colour 17, then outline the slot and its second row
    // with colour 14.
    if (s1.compact) {
      g2.setColor(ColorPalette.colors[16]);
      g2.fillRect(t, horizontalScrollStartTime, LayoutMetrics.verticalWidth, height);
      g2.setColor(ColorPalette.colors[15]);
      g2.fillRect(t, horizontalScrollStartTime, LayoutMetrics.labelWidth, height);
      g2.setColor(ColorPalette.colors[17]);
      g2.fillRect(t, horizontalScrollStartTime + (LayoutMetrics.rowHeight * selRow),
              LayoutMetrics.verticalWidth, LayoutMetrics.rowHeight);
      g2.setColor(ColorPalette.colors[14]);
      g2.drawRect(t, horizontalScrollStartTime, LayoutMetrics.verticalWidth, height);
      g2.drawRect(t, horizontalScrollStartTime + LayoutMetrics.rowHeight,
              LayoutMetrics.verticalWidth, LayoutMetrics.rowHeight);
    } else {
      g2.setColor(ColorPalette.colors[16]);
      g2.fillRect(t, horizontalScrollStartTime, LayoutMetrics.horizontalWidth, height);
      g2.setColor(ColorPalette.colors[17]);
      // Wide layout: each column is 171 / 3 = 57 pixels wide, so the highlight starts at x, x + 57
      // or x + 114, and it covers only the top row.
      g2.fillRect(
              t + (LayoutMetrics.horizontalWidth / 3) * (selRow + rowOffset),
              horizontalScrollStartTime,
              LayoutMetrics.horizontalWidth / 3, LayoutMetrics.rowHeight);
      g2.setColor(ColorPalette.colors[14]);
      g2.drawRect(t, horizontalScrollStartTime, LayoutMetrics.horizontalWidth, height);
      g2.drawRect(t, horizontalScrollStartTime + LayoutMetrics.rowHeight,
              LayoutMetrics.horizontalWidth, LayoutMetrics.rowHeight);
    }

    if (isTarget) {
      view.drawTitle(g, slotX, slotY);
      if (mode == 0) {
        view.drawAmount(g, slotX, slotY, burstDuration + k);
      } else {
        // When the mode is not 0 and the slot holds no cards, Board paints instead of an amount
        // being drawn.
        if (cardCount == 0) {
          Board.paint(g);
        } else {
          view.drawAmount(g, slotX, slotY, Board.peekAmount());            
        }
      }
      
    } else if (isSource) {
      view.drawTitle(g, slotX, slotY);
      view.drawIcon(g, slotX, slotY);
    } else if (textures) {
      view.drawSubtitle(g, slotX, slotY);
      if (mode == 0) {
        view.drawAmount(g, slotX, slotY, burstDuration + k);        
      } else {
        if (cardCount == 0) {
          Board.paint(g);
        } else {
          view.drawAmount(g, slotX, slotY, Board.peekAmount());            
        }
      }
    } else if (numbers) {
      view.drawSubtitle(g, slotX, slotY);
      view.drawIcon(g, slotX, slotY);
    }

    if (score) {
      // score
      SlotView view2 = this.view;
      int x2 = slotX;
      int y2 = slotY;
      // The second item goes into compact row c - 2, so with c == 3 it lands in row 1.
      int stackCount = c - 2;
      int horizontalScrollStartTime2 = y2;
      int t2 = x2;

      SlotView s2 = view2;
      Graphics g1 = g;

      if (s2.compact) {
          AppGraphics.inGameGfx.currentFrame = 14;
          // The icon is centred in its row: ((rowHeight - frameHeight) >> 1) is added, e.g. 3
          // pixels for a 7-pixel frame in a 13-pixel row.
          AppGraphics.inGameGfx.draw(
                  t2 + LayoutMetrics.iconLeft,
                  horizontalScrollStartTime2
                          + ((LayoutMetrics.rowHeight - AppGraphics.inGameGfx.getFrameHeight()) >> 1)
                          + (LayoutMetrics.rowHeight * stackCount)
                          + LayoutMetrics.iconTop, g1);
      } else {
          AppGraphics.inGameGfx.currentFrame = 14;
          // 171 - (57 << 1) = 57 puts frame 14 in the middle column, centred within that column's
          // 57 pixels.
          AppGraphics.inGameGfx.draw(
                  t2
                          + (LayoutMetrics.horizontalWidth - (LayoutMetrics.horizontalWidth / 3 << 1))
                          + ((LayoutMetrics.horizontalWidth / 3 - AppGraphics.inGameGfx.getFrameWidth()) >> 1),
                  horizontalScrollStartTime2 + LayoutMetrics.iconTop + 1, g1);
      }
    } else if (time) {
      // time
      view.drawRow(g, slotX, slotY, c - 2);

      SlotView view2 = this.view;
      int x2 = slotX;
      int y2 = slotY;
      int stackCount = c - 2;
      int rankIndex = y2;
      int t2 = x2;

      SlotView s2 = view2;
      Graphics g1 = g;
      // The stake's value is set before its text is read, so the time text always shows the
      // burstDuration passed to this call.
      s2.stake.setValue(burstDuration);

      if (s2.compact) {
          // Compact text starts after the label column plus the gap (55 + 5 = 60 pixels from x).
          // The anchor values 20 and 17 equal the MIDP Graphics constants TOP|LEFT and
          // TOP|HCENTER.
          Resources.buttonFont.drawText(
                  s2.stake.getText(),
                  true,
                  t2 + LayoutMetrics.labelWidth
                          + LayoutMetrics.textGap,
                  rankIndex + LayoutMetrics.textTop
                          + LayoutMetrics.rowHeight * stackCount, 20, g1);
      } else {
          // In the wide layout the text is centred at x + 85 (171 / 2), one row below the top.
          Resources.buttonFont.drawText(
                  s2.stake.getText(), true,
                  t2 + LayoutMetrics.horizontalWidth / 2,
                  rankIndex + LayoutMetrics.textTop
                          + LayoutMetrics.rowHeight, 17, g1);
      }
    } else if (name) {
      // name
      view.drawRow(g, slotX, slotY, c - 2);

      SlotView view2 = this.view;
      int x2 = slotX;
      int y2 = slotY;
      int stackCount = c - 2;
      int horizontalScrollStartTime2 = y2;
      int t2 = x2;

      SlotView s2 = view2;
      Graphics g1 = g;

      if (s2.compact) {
          Resources.buttonFont.drawText(
                  Strings.tableTexts[2],
                  false,
                  t2 + LayoutMetrics.labelWidth
                          + LayoutMetrics.textGap, horizontalScrollStartTime2
                          + LayoutMetrics.iconTop + (LayoutMetrics.rowHeight * stackCount), 20, g1);
      } else {
          Resources.buttonFont.drawText(
                  Strings.tableTexts[2], true,
                  t2 + LayoutMetrics.horizontalWidth / 2, horizontalScrollStartTime2
                          + LayoutMetrics.textTop + LayoutMetrics.rowHeight, 17, g1);
      }
    }

    // slotNumber
    SlotView view2 = this.view;
    int x2 = slotX;
    int y2 = slotY;
    // The slot-number icon uses row c - 1, one row below the second item in the compact layout.
    int stackCount = c - 1;
    int horizontalScrollStartTime2 = y2;
    int t2 = x2;

    SlotView s2 = view2;
    Graphics g1 = g;

    if (s2.compact) {
        AppGraphics.inGameGfx.currentFrame = 18;
        AppGraphics.inGameGfx.draw(
                t2 + LayoutMetrics.iconLeft,
                horizontalScrollStartTime2
                        + ((LayoutMetrics.rowHeight - AppGraphics.inGameGfx.getFrameHeight()) >> 1)
                        + (LayoutMetrics.rowHeight * stackCount)
                        + LayoutMetrics.iconTop, g1);
    } else {
        // In the wide layout, 171 - 57 = 114 places frame 18 in the rightmost column, centred
        // there.
        AppGraphics.inGameGfx.currentFrame = 18;
        AppGraphics.inGameGfx.draw(
                t2 + (LayoutMetrics.horizontalWidth - LayoutMetrics.horizontalWidth / 3)
                        + ((LayoutMetrics.horizontalWidth / 3 - AppGraphics.inGameGfx
                                .getFrameWidth()) >> 1), horizontalScrollStartTime2
                        + LayoutMetrics.iconTop + 1, g1);
    }

    // Because the outlines are drawn last, they stay on top of any icon or text that the passes
    // above painted over the borders.
    SlotView view0 = this.view;
    int x0 = slotX;
    int y0 = slotY;
    int height0 = slotHeight;
    int ry = y0;
    int rx = x0;

    SlotView s0 = view0;
    Graphics g0 = g;

    if (s0.compact) {
        g0.setColor(ColorPalette.colors[14]);
        g0.drawRect(rx, ry, LayoutMetrics.verticalWidth, height0);
        g0.drawRect(rx, ry + LayoutMetrics.rowHeight, LayoutMetrics.verticalWidth,
                LayoutMetrics.rowHeight);
    } else {        
        g0.setColor(ColorPalette.colors[14]);
        g0.drawRect(rx, ry, LayoutMetrics.horizontalWidth, height0);
        g0.drawRect(rx, ry + LayoutMetrics.rowHeight, LayoutMetrics.horizontalWidth,
                LayoutMetrics.rowHeight);
    }
  }

  /**
   * Same test as isDraggable, with the extra condition that Board.getMode() is 0.
   */
  public static boolean isMovable(GameState wt)
  {
    return ((wt.variant != 0) &&
            (wt.viewMode == 0) &&
            (wt.hasBlockingFlag()) &&
            (Board.getMode() == 0));
  }

  public static boolean isDraggable(GameState wt)
  {
    return ((wt.variant != 0) &&
            (wt.viewMode == 0) &&
            (wt.hasBlockingFlag()));
  }

  /**
   * Stores the same three-part condition that isDraggable returns.
   */
  public static void updateSelection(GameState wt)
  {
    wt.selectable =
                (wt.viewMode == 0) &&
                (wt.variant != 0) &&
                (wt.hasBlockingFlag());
  }

  public final void onTap(boolean selected)
  {
    // Online, the slot resets at once and no player checks are made.
    if (this.game.isOnline()) {
      this.stackIndex = 0;
      this.game.getHud().setState(0);
      return;
    } else {

      // with the option off, at most one other player is allowed
      GameScene scene = (GameScene)this.game;
      // When the limit applies, only the dialog is shown, and stackIndex and the HUD are left as
      // they were.
      if (!settings.flags[4] && (scene.countActivePlayers() >= 2)) {
        game.showConfirmDialog(Strings.tableTexts[10], 304);
        return;
      }

      scene.showNextPrompt();
      this.stackIndex = 0;
      this.game.getHud().setState(0);
    }
  }

  public final void onDrop(GameState wt)
  {
    // Ends the drag and resets the slot the same way onTap does.
    wt.dragActive = false;
    this.stackIndex = 0;
    this.game.getHud().setState(0);
  }
}
