/*
 * Renders the poker table in two passes: a cached off-screen buffer holding the table, the avatar,
 * hole cards, seat labels and board cards, redrawn only while the dirty flag is set; and a
 * per-frame pass that copies that buffer to the screen and adds the turn cursor, chips, badges,
 * bet figures and HUD on top. ActionAnimator frames and timed seat labels set dirty so that the
 * buffer keeps being rebuilt while they change. updateAnimation slides the cursor, fold/call/raise
 * start avatar animations, and setSeatPositions fills the shared seat-to-pot path tables. draw
 * relies on initBuffer having created the buffer and animator first.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardScreen extends GameRenderer {
   /**
    * Created in initBuffer; its update result feeds the dirty flag, and its body, face and hands
    * frames plus its current action drive the avatar and the fold card-drop.
    */
   private ActionAnimator animator;
   /**
    * Row into AvatarCoordinates and the avatar sprite lookup; setSelectedIndex wraps it modulo the
    * number of avatar rows.
    */
   private int selectedIndex = 0;
   /**
    * Seat start coordinates indexed by side (0 near, 1 far), used only by setSeatPositions.
    */
   private static final int[] seatXOffsets;
   private static final int[] seatYOffsets;
   /**
    * Label anchors indexed by label slot: 0 for the active seat, 1 for the raising seat.
    */
   private static int[] chipXOffsets;
   private static int[] chipYOffsets;
   /**
    * Maps a slotCards value of 0 to 5 onto marker sprite frames 23 to 28 for the raise-seat badge
    * icon.
    */
   private static int[] slotIndices = new int[]{23, 24, 25, 26, 27, 28};

   /**
    * The buffer is as wide as the table image and 220 minus Layout.bufferInset tall, 220 being the
    * screen height used by the clip in draw.
    */
   public final void initBuffer() {
      super.buffer = Image.createImage(GfxCache.tableImage.getWidth(), 220 - Layout.bufferInset);
      this.animator = new ActionAnimator();
   }

   public BoardScreen(GamePlayController controller, Graphics graphics, PokerGameCanvas canvas, PlatformDetector platform) {
      super(controller, graphics, canvas, platform);
   }

   public final void draw() {
      // OR-ing keeps an already pending redraw even when the animator reports no change this
      // frame.
      this.dirty |= this.animator.update();
      if(this.dirty) {
         // Cleared before redrawing so that the timed labels below can set it again and schedule
         // another rebuild on the next frame.
         this.dirty = false;
         BoardScreen screen = this;
         Graphics bufferGraphics = super.buffer.getGraphics();
         if(screen.overlay.isClipped()) {
            bufferGraphics.setClip(bufferGraphics.getClipX(), bufferGraphics.getClipY(), bufferGraphics.getClipWidth(), bufferGraphics.getClipHeight());
         }

         // Only mode 0 repaints the buffer; in other modes it keeps its previous contents.
         switch(screen.controller.getMode()) {
         case 0:
            bufferGraphics.setColor(ColorLoader.colors[9]);
            bufferGraphics.fillRect(0, 0, GfxCache.tableImage.getWidth(), 220 - Layout.footerHeight);
            bufferGraphics.drawImage(GfxCache.tableImage, 0, 0, 20);
            GfxCache.markerSprite.select(8);
            GfxCache.markerSprite.draw(UiCoords.tableMarkX, UiCoords.tableMarkY, bufferGraphics);
            // Stays 1 only if no occupied seat other than the active one is in the hand with a
            // first card at or above zero. It picks the layer order below: with no such seat the
            // avatar is painted over the cards, otherwise the cards go over the avatar.
            int noOtherCards = 1;

            for(int seat = 0; seat < 10; ++seat) {
               if(screen.stats.isOccupied(seat) && screen.stats.getActiveSeat() != seat && screen.stats.isInHand(seat) && screen.stats.getBetOf(seat, 0) >= 0) {
                  noOtherCards = 0;
               }
            }

            if(noOtherCards != 0) {
               screen.drawPlayerCards(bufferGraphics);
               screen.drawMarkers(bufferGraphics);
            } else {
               screen.drawMarkers(bufferGraphics);
               screen.drawPlayerCards(bufferGraphics);
            }

            Graphics labelGraphics = bufferGraphics;
            GameRenderer renderer = screen;
            int[] labelX = chipXOffsets;

            int[] labelY = chipYOffsets;

            // Labels are drawn only for the active seat and the raising seat; a seat that is both
            // takes slot 0.
            for(int seat = 0; seat < 10; ++seat) {
               if(renderer.stats.isOccupied(seat) && (seat == renderer.stats.getActiveSeat() || seat == renderer.stats.getRaiseSeat())) {
                  // label slot 0 belongs to the active seat, slot 1 to the raising seat
                  int labelIndex;
                  if(seat != renderer.stats.getActiveSeat()) {
                     labelIndex = 1;
                  } else {
                     labelIndex = 0;
                  }

                  // Plain font for seats out of the hand, small font for seats in it, bold for the
                  // last aggressor once the seat count is at least one.
                  MessageFormatter font = Icons.plainFont;
                  if(renderer.stats.isInHand(seat)) {
                     font = Icons.smallFont;
                     if(renderer.stats.getLastAggressor() == seat && renderer.stats.getSeatCount() >= 1) {
                        font = Icons.boldFont;
                     }
                  }

                  // Animating mode shows a single label line. For 6000 ms after timestamps[seat]
                  // the label alternates each whole second: at 2500 ms elapsed, 2500/1000 = 2 is
                  // even, so text 8 (active seat, player not observing) or text 9 is shown; at
                  // 1500 ms, 1 is odd, so the cardIds number is shown.
                  if(renderer.animating) {
                     if(renderer.timestamps[seat] + 6000L > System.currentTimeMillis()) {
                        // Keeps the buffer rebuilding every frame so that the alternation keeps
                        // advancing.
                        renderer.dirty = true;
                        if((System.currentTimeMillis() - renderer.timestamps[seat]) / 1000L % 2L == 0L) {
                           if(seat == renderer.stats.getActiveSeat() && !renderer.controller.isObserver()) {
                              Icons.boldFont.drawString(TextBank.text[8], false, labelX[labelIndex], labelY[labelIndex], 20, labelGraphics);
                           } else {
                              Icons.boldFont.drawString(TextBank.text[9], false, labelX[labelIndex], labelY[labelIndex], 20, labelGraphics);
                           }
                        } else {
                           Icons.boldFont.drawNumber(renderer.cardIds[seat], true, labelX[labelIndex], labelY[labelIndex], 20, labelGraphics);
                        }
                     } else if(renderer.showBets) {
                        if(renderer.stats.getCardsOf(seat) != null) {
                           font.drawString(renderer.stats.getCardsOf(seat), false, labelX[labelIndex], labelY[labelIndex], 20, labelGraphics);
                        }
                     } else {
                        long stack;
                        if(((stack = renderer.stats.getStack(seat)) == 0L && renderer.stats.isInHand(seat)) || renderer.stats.isAllIn(seat)) {
                           font.drawString(TextBank.text[2], false, labelX[labelIndex], labelY[labelIndex], 20, labelGraphics);
                        } else {
                           font.drawNumber(stack, true, labelX[labelIndex], labelY[labelIndex], 20, labelGraphics);
                        }
                     }
                  } else {
                     // Non-animating mode stacks two lines: the getCardsOf string at the anchor,
                     // then the timed text or the stack one font height below it.
                     if(renderer.stats.getCardsOf(seat) != null) {
                        font.drawString(renderer.stats.getCardsOf(seat), false, labelX[labelIndex], labelY[labelIndex], 20, labelGraphics);
                     }

                     if(renderer.timestamps[seat] + 6000L > System.currentTimeMillis()) {
                        renderer.dirty = true;
                        if((System.currentTimeMillis() - renderer.timestamps[seat]) / 1000L % 2L == 0L) {
                           if(seat == renderer.stats.getActiveSeat() && !renderer.controller.isObserver()) {
                              Icons.boldFont.drawString(TextBank.text[8], false, labelX[labelIndex], labelY[labelIndex] + Icons.boldFont.getHeight(), 20, labelGraphics);
                           } else {
                              Icons.boldFont.drawString(TextBank.text[9], false, labelX[labelIndex], labelY[labelIndex] + Icons.boldFont.getHeight(), 20, labelGraphics);
                           }
                        } else {
                           Icons.boldFont.drawNumber(renderer.cardIds[seat], true, labelX[labelIndex], labelY[labelIndex] + Icons.boldFont.getHeight(), 20, labelGraphics);
                        }
                     } else {
                        long stack;
                        if(((stack = renderer.stats.getStack(seat)) == 0L && renderer.stats.isInHand(seat)) || renderer.stats.isAllIn(seat)) {
                           font.drawString(TextBank.text[2], false, labelX[labelIndex], labelY[labelIndex] + font.getHeight(), 20, labelGraphics);
                        } else {
                           font.drawNumber(stack, true, labelX[labelIndex], labelY[labelIndex] + font.getHeight(), 20, labelGraphics);
                        }
                     }
                  }
               }
            }

            Graphics boardGraphics = bufferGraphics;
            GameRenderer boardRenderer = screen;
            // Up to five board cards; cardX advances only when a card is drawn, so skipped slots
            // leave no gap: slot values 10, -1, 20 put two cards at boardX and boardX plus one
            // spacing.
            int slot = 0;
            int cardX = UiCoords.boardX;
            int cardY = UiCoords.boardY;

            while(slot < 5) {
               int card;
               if((card = boardRenderer.stats.getPotShare(slot)) >= 0) {
                  GfxCache.drawCard(card, cardX, cardY, boardRenderer.stats.getPotRank(slot), boardRenderer.owner.getPreferences().getFlag(), boardGraphics);
                  cardX += UiCoords.boardCardSpacing;
               }

               ++slot;
            }

            break;
         default:
         }
      }

      // The view renders every frame, whether or not the buffer was rebuilt.
      this.controller.getView().render();
      // The caller's clip is saved here and restored at the end, so the full-screen clip set next
      // does not leak out of draw.
      int clipX = this.graphics.getClipX();
      int clipY = this.graphics.getClipY();
      int clipWidth = this.graphics.getClipWidth();
      int clipHeight = this.graphics.getClipHeight();
      this.graphics.setClip(0, 0, 176, 220);
      switch(this.controller.getMode()) {
      case 0:
         this.graphics.setColor(ColorLoader.colors[2]);
         this.graphics.fillRect(0, 0, 176, 220 - Layout.footerHeight);
         // Anchor 20 is TOP|LEFT in MIDP Graphics, so the buffer sits at the screen's top-left
         // corner.
         this.graphics.drawImage(super.buffer, 0, 0, 20);
         Graphics cursorGraphics = this.graphics;
         GameRenderer cursorRenderer = this;
         int cursorX = this.curX;
         int cursorY = cursorRenderer.curY;
         GfxCache.markerSprite.select(9);
         // The cursor stays hidden while curY is zero or negative.
         if(cursorY > 0) {
            GfxCache.markerSprite.draw(cursorX, cursorY, cursorGraphics);
         }

         // With no active seat the winnings of each seat are drawn at that seat's current point on
         // its path to the pot; otherwise the pot chips are drawn at the pot with a label.
         if(super.activeSeat == -1) {
            for(int seat = 0; seat < 10; ++seat) {
               if(this.stats.getWinnings(seat) > 0L) {
                  this.drawBet(this.stats.getWinnings(seat), GameRenderer.seatX[seat][positionIndex], GameRenderer.seatY[seat][positionIndex], false, this.graphics);
               }
            }
         } else if(this.stats.getPot() > 0L) {
            this.drawBet(this.stats.getPot(), UiCoords.potX, UiCoords.potY, true, this.graphics);
         }

         int currentSeat = this.stats.getActiveSeat();
         int raiseSeat = this.stats.getRaiseSeat();
         boolean bettingRound;

         // In rounds 1 and 2, bets are split into chips by denomination through drawPot; in other
         // rounds drawChips counts the bet in half-blind units.
         if(this.stats.round == 1 || this.stats.round == 2) {
            bettingRound = true;
         } else {
            bettingRound = false;
         }

         if(bettingRound) {
            if(currentSeat != -1) {
               this.drawPot(GameRenderer.seatX[currentSeat][positionIndex], GameRenderer.seatY[currentSeat][positionIndex], UiCoords.chipColumnSpacing, UiCoords.chipRowSpacing, this.stats.getCurrentBet(currentSeat), this.graphics);
            }

            if(raiseSeat != -1) {
               this.drawPot(GameRenderer.seatX[raiseSeat][positionIndex], GameRenderer.seatY[raiseSeat][positionIndex], UiCoords.chipColumnSpacing, UiCoords.chipRowSpacing, this.stats.getCurrentBet(raiseSeat), this.graphics);
            }
         } else {
            if(currentSeat != -1) {
               this.drawChips(GameRenderer.seatX[currentSeat][positionIndex], GameRenderer.seatY[currentSeat][positionIndex], UiCoords.chipColumnSpacing, UiCoords.chipRowSpacing, currentSeat, this.graphics);
            }

            if(raiseSeat != -1) {
               this.drawChips(GameRenderer.seatX[raiseSeat][positionIndex], GameRenderer.seatY[raiseSeat][positionIndex], UiCoords.chipColumnSpacing, UiCoords.chipRowSpacing, raiseSeat, this.graphics);
            }
         }

         Graphics badgeGraphics = this.graphics;
         GameRenderer badgeRenderer = this;

         // Of all seats holding a slot card, only the raising seat's badge is drawn, at a fixed
         // badge spot. The icon is centred on the badge plus an offset: a 20-pixel badge and an
         // 8-pixel icon give 10 - 4 = 6 before the offset.
         for(int seat = 0; seat < badgeRenderer.slotCards.length; ++seat) {
            if(badgeRenderer.slotCards[seat] != -1) {
               GfxCache.chipSprite.select(4);
               int badgeWidth = GfxCache.chipSprite.getWidth();
               if(seat == badgeRenderer.stats.getRaiseSeat()) {
                  int badgeX = UiCoords.badgeX;
                  int badgeY = UiCoords.badgeY;
                  GfxCache.chipSprite.draw(badgeX, badgeY, badgeGraphics);
                  GfxCache.markerSprite.select(slotIndices[badgeRenderer.slotCards[seat]]);
                  int iconOffset = (badgeWidth >> 1) - (GfxCache.markerSprite.getWidth() >> 1) + UiCoords.badgeIconOffsetX;
                  GfxCache.markerSprite.draw(badgeX + iconOffset, badgeY + UiCoords.badgeIconOffsetY, badgeGraphics);
               }
            }
         }

         this.drawLabel(this.graphics, UiCoords.labelOffset);
         // Bet figures appear only for a seat index of zero or more whose current bet is positive.
         if(this.stats.getActiveSeat() >= 0 && this.stats.getCurrentBet(this.stats.getActiveSeat()) > 0L) {
            Icons.boldFont.drawNumber(this.stats.getCurrentBet(this.stats.getActiveSeat()), true, UiCoords.activeBetX, UiCoords.activeBetY, 20, this.graphics);
         }

         if(this.stats.getRaiseSeat() >= 0 && this.stats.getCurrentBet(this.stats.getRaiseSeat()) > 0L) {
            Icons.boldFont.drawNumber(this.stats.getCurrentBet(this.stats.getRaiseSeat()), true, UiCoords.raiseBetX, UiCoords.raiseBetY, 20, this.graphics);
         }

         this.drawHud();
         break;
      // Modes 1 and 3 draw their own full screens; any other mode draws nothing before the clip is
      // restored.
      case 1:
         this.drawWaiting(this.graphics);
         break;
      case 3:
         this.drawResult(this.graphics);
      }

      this.graphics.setClip(clipX, clipY, clipWidth, clipHeight);
   }

   protected final void updateAnimation() {
      // Picks the cursor target from whether the turn seat is the dealer seat; no turn seat leaves
      // the cursor as it is.
      int turnSeat;
      if((turnSeat = this.stats.turnSeat) == -1) {
         return;
      }

      int targetX;
      int targetY;
      if(turnSeat == this.stats.dealerSeat) {
         targetX = UiCoords.dealerCursorX;
         targetY = UiCoords.dealerCursorY;
      } else {
         targetX = UiCoords.otherCursorX;
         targetY = UiCoords.otherCursorY;
      }

      // A negative coordinate means no position yet, so the cursor jumps straight to the target
      // instead of sliding.
      if(this.curX < 0 || this.curY < 0) {
         this.curX = targetX;
         this.curY = targetY;
         return;
      }

      // move the cursor towards its target by at most 6 pixels per step
      int deltaX = targetX - this.curX;
      // Each axis moves 6 pixels per call and snaps when closer than 6: from x 10 to 30 it goes
      // 16, 22, 28, then 30.
      int deltaY = targetY - this.curY;
      if(Math.abs(deltaX) < 6) {
         this.curX = targetX;
      } else if(deltaX < 0) {
         this.curX -= 6;
      } else {
         this.curX += 6;
      }

      if(Math.abs(deltaY) < 6) {
         this.curY = targetY;
      } else if(deltaY < 0) {
         this.curY -= 6;
      } else {
         this.curY += 6;
      }
   }

   /**
    * Fills seatX/seatY[seat][0..6] with seven points from the side's seat position towards the
    * pot. The step is kept in thousandths to keep its fraction: seat x 30 and potX 100 give stepX
    * 70*1000/7 = 10000, so step 3 is 30 + 30000/1000 = 60, and step 6 is 90, one step short of the
    * pot. side must be 0 or 1.
    */
   public static void setSeatPositions(int seat, byte side) {
      int stepX = (UiCoords.potX - seatXOffsets[side]) * 1000 / 7;
      int stepY = (UiCoords.potY - seatYOffsets[side]) * 1000 / 7;

      for(int step = 0; step < 7; ++step) {
         GameRenderer.seatX[seat][step] = seatXOffsets[side] + step * stepX / 1000;
         GameRenderer.seatY[seat][step] = seatYOffsets[side] + step * stepY / 1000;
      }

   }

   /**
    * Draws the chips for amount, and, only when showLabel is set and amount is positive, a text-62
    * caption with the amount one line below it under the pot.
    */
   private void drawBet(long amount, int x, int y, boolean showLabel, Graphics g) {
      this.drawPot(x, y, UiCoords.chipColumnSpacing, UiCoords.chipRowSpacing, amount, g);
      if(amount > 0L && showLabel) {
         int labelX = UiCoords.potX;
         int labelY = UiCoords.potLabelY;
         Icons.smallFont.drawString(TextBank.text[62], false, labelX, labelY, 20, g);
         // One pixel of spacing between the caption and the number.
         int amountY = labelY + (Icons.smallFont.getHeight() + 1);
         Icons.smallFont.drawNumber(amount, true, labelX, amountY, 20, g);
      }
   }

   /**
    * Draws a bet as a count of chips of one denomination. chipCount is the bet divided by half the
    * blind. In stacked mode the denomination is the highest threshold not above that unit; the
    * loop stops early by setting index to -1, and if no threshold fits the value stays at the
    * array length.
    */
   private void drawChips(int x, int y, int columnSpacing, int rowSpacing, int seat, Graphics g) {
      int seatCount = this.stats.getSeatCount();
      long unit = this.stats.blind / 2L;
      long chipCount = this.stats.getCurrentBet(seat) / unit;
      int denomination = GameRenderer.chipThresholds.length;
      boolean stacked;
      if(this.controller.gameType == 0) {
         stacked = true;
      } else {
         stacked = false;
      }

      if(stacked) {
         for(int index = GameRenderer.chipThresholds.length - 1; index >= 0; --index) {
            if(unit >= GameRenderer.chipThresholds[index]) {
               denomination = index;
               index = -1;
            }
         }
      }

      // Chips per stack are 2, or 4 when more than two seats are counted, and the total is capped
      // at four stacks: 8 or 16 chips.
      int perStack = 2;
      if(seatCount > 2) {
         perStack = 4;
      }

      if(chipCount > (long)(perStack << 2)) {
         chipCount = (long)(perStack << 2);
      }

      // The non-stacked mode shows at most one chip, placed with the shared stack offset.
      if(!stacked && chipCount > 1L) {
         chipCount = 1L;
         perStack = 1;
         columnSpacing = ChipMetrics.stackOffset;
         rowSpacing = ChipMetrics.stackOffset;
      }

      // Chip n goes into stack n/perStack and rises one pixel per position inside it; even and odd
      // stacks alternate columns, and every second stack moves down a row. With perStack 4, chip 9
      // is stack 2, row 1: column 0, one row down, 1 pixel up.
      for(int chip = 0; (long)chip < chipCount; ++chip) {
         int column = chip / perStack;
         int row = chip % perStack;
         GfxCache.chipSprite.frame = denomination + 5;
         GfxCache.chipSprite.draw(x + column % 2 * columnSpacing, y + column / 2 * rowSpacing - row, g);
      }

   }

   /**
    * Draws an amount as a greedy mix of denominations, largest first, at most 12 chips. Nothing is
    * drawn for a zero or negative amount.
    */
   private void drawPot(int x, int y, int columnSpacing, int rowSpacing, long amount, Graphics g) {
      if(amount <= 0L) {
         return;
      }

      int row = 0;
      int[] counts = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0};
      long remaining = amount;
      int denomination = GameRenderer.chipThresholds.length;
      int drawn = 0;
      boolean stacked;
      if(this.controller.gameType == 0) {
         stacked = true;
      } else {
         stacked = false;
      }

      // split the amount into chip counts, largest denomination first
      if(stacked) {
         for(int index = GameRenderer.chipThresholds.length - 1; index >= 0; --index) {
            counts[index] = (int)(remaining / GameRenderer.chipThresholds[index]);
            remaining %= (long)GameRenderer.chipThresholds[index];
         }
      }

      while(denomination >= 0) {
         for(int chip = 0; chip < counts[denomination]; ++chip) {
            if(stacked) {
               row = drawn % 3;
            }

            // Five chips per stack: drawn/5 picks the stack and drawn%5 the height, each level
            // raised by chipStackStep.
            int column = drawn / 5;
            if(stacked) {
               row = drawn % 5;
            }

            GfxCache.chipSprite.frame = denomination + 5;
            GfxCache.chipSprite.draw(x + column % 2 * columnSpacing, y + column / 2 * rowSpacing - row * UiCoords.chipStackStep, g);
            ++drawn;
            // At 12 chips the counters are forced to denomination 0 and past its count, so the
            // inner loop ends and the decrement that follows leaves the outer loop.
            if(drawn == 12) {
               denomination = 0;
               chip = counts[denomination];
            }
         }

         --denomination;
         // Without stacking, only the first pass of the outer loop runs.
         if(!stacked) {
            denomination = -1;
         }
      }
   }

   /**
    * Paints the focus seat's avatar in four layers, each later one over the earlier: base frame 0,
    * then the animator's body, face and hands frames, each at its own frame coordinates shifted by
    * avatarOffsetY.
    */
   private void drawMarkers(Graphics g) {
      for(int seat = 0; seat < 10; ++seat) {
         if(this.stats.isOccupied(seat) && seat == this.stats.focusSeat) {
            int frame = 0;
            GfxCache.getAvatarSprite(this.selectedIndex).frame = frame;
            GfxCache.getAvatarSprite(this.selectedIndex).draw(AvatarCoordinates.x[this.selectedIndex][0], AvatarCoordinates.y[this.selectedIndex][0] + UiCoords.avatarOffsetY, g);
            frame = this.animator.getBodyFrame();
            GfxCache.getAvatarSprite(this.selectedIndex).frame = frame;
            GfxCache.getAvatarSprite(this.selectedIndex).draw(AvatarCoordinates.x[this.selectedIndex][frame], AvatarCoordinates.y[this.selectedIndex][frame] + UiCoords.avatarOffsetY, g);
            frame = this.animator.getFaceFrame();
            GfxCache.getAvatarSprite(this.selectedIndex).frame = frame;
            GfxCache.getAvatarSprite(this.selectedIndex).draw(AvatarCoordinates.x[this.selectedIndex][frame], AvatarCoordinates.y[this.selectedIndex][frame] + UiCoords.avatarOffsetY, g);
            frame = this.animator.getHandsFrame();
            GfxCache.getAvatarSprite(this.selectedIndex).frame = frame;
            GfxCache.getAvatarSprite(this.selectedIndex).draw(AvatarCoordinates.x[this.selectedIndex][frame], AvatarCoordinates.y[this.selectedIndex][frame] + UiCoords.avatarOffsetY, g);
         }
      }

   }

   /**
    * For each occupied seat, a card value of -1 shows a card back for the focus seat; a value of
    * zero or more is dealt face cards for the dealer seat or face cards at the focus position;
    * other negative values show lowered card backs for the focus seat while the fold animation
    * (action 3) plays.
    */
   private void drawPlayerCards(Graphics g) {
      for(int seat = 0; seat < 10; ++seat) {
         if(this.stats.isOccupied(seat)) {
            for(int slot = 0; slot < 2; ++slot) {
               int card;
               if((card = this.stats.getBetOf(seat, slot)) == -1) {
                  if(seat == this.stats.focusSeat) {
                     GfxCache.markerSprite.frame = slot + 6;
                     GfxCache.markerSprite.draw(UiCoords.cardBackX + slot * UiCoords.cardBackSpacing, UiCoords.cardBackY, g);
                  }
               } else if(card >= 0) {
                  if(seat == this.stats.dealerSeat) {
                     int cardY = UiCoords.dealerCardY;
                     int viewType;
                     // View types 4 and 14 shift the dealer's cards up by the view offset, less
                     // Layout.bufferInset when stats is flagged.
                     if((viewType = this.controller.getView().type) == 4 || viewType == 14) {
                        if(this.stats.flagged) {
                           cardY -= this.controller.getView().getOffset() - Layout.bufferInset;
                        } else {
                           cardY -= this.controller.getView().getOffset();
                        }
                     }

                     GfxCache.drawDealtCard(card, cardY, slot == 0, this.stats.isHidden(seat, slot), this.owner.getPreferences().flags[1], g);
                  } else if(seat == this.stats.focusSeat) {
                     GfxCache.drawCard(card, UiCoords.focusCardX + slot * UiCoords.focusCardSpacing, UiCoords.focusCardY, this.stats.isHidden(seat, slot), this.owner.getPreferences().flags[1], g);
                  }
               } else if(this.animator.getAction() == 3 && seat == this.stats.focusSeat) {
                  GfxCache.markerSprite.frame = slot + 6;
                  GfxCache.markerSprite.draw(UiCoords.cardBackX + slot * UiCoords.cardBackSpacing, UiCoords.cardBackY + UiCoords.cardBackDropY, g);
               }
            }
         }
      }

   }

   protected final void resetState() {
      // Ten entries, one per seat; -1 marks a seat with no slot card.
      this.slotCards = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1};
      this.actionTimes = new long[]{0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L, 0L};
   }

   protected final void layout() {
      super.layout();
      super.panelHeight = 220 - Layout.footerHeight + Layout.panelExtra;
      // Number of whole list rows that fit the panel, by integer division: a 180-pixel panel with
      // a 14-pixel font gives 12.
      super.rowHeight = super.panelHeight / Icons.listFont.getHeight();
   }

   /**
    * Starts avatar action 3, the one that also lowers the focus seat's card backs; before
    * initBuffer there is no animator and the call does nothing.
    */
   public final void fold() {
      if(this.animator != null) {
         this.animator.play(3);
      }

   }

   /**
    * Starts avatar action 2; ignored before initBuffer.
    */
   public final void call() {
      if(this.animator != null) {
         this.animator.play(2);
      }

   }

   /**
    * Starts avatar action 1; ignored before initBuffer.
    */
   public final void raise() {
      if(this.animator != null) {
         this.animator.play(1);
      }

   }

   public final void setSelectedIndex(int index) {
      // Wraps the index into the avatar row range: with 4 rows, 6 becomes 2.
      this.selectedIndex = index % AvatarCoordinates.x.length;
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   static {
      // Both offset pairs come from UiCoords, so these tables follow whatever UiCoords holds when
      // the class is initialised.
      seatXOffsets = new int[]{UiCoords.nearSeatX, UiCoords.farSeatX};
      seatYOffsets = new int[]{UiCoords.nearSeatY, UiCoords.farSeatY};
      chipXOffsets = new int[]{UiCoords.activeLabelX, UiCoords.otherLabelX};
      chipYOffsets = new int[]{UiCoords.activeLabelY, UiCoords.otherLabelY};
   }
}
