/*
 * Keeps the state of a ten-seat card round plus a five-card shared hand. Each seat's name,
 * per-seat amounts (timestamp as the bet, offset, counter), cards and status sit in a
 * ProgressState, while pooled totals (carry, reserve, maxScore) and the cursor sit here. save
 * writes these fields to the "GAMESTATE" record, and load reads them back in the same order, with
 * every card flattened into a (card, seat) byte pair. advance walks the cursor round the seats,
 * and the payout and collection methods move amounts between seat fields and carry. Once the
 * active seat's second card arrives, applyDeal starts a log that buildReport later completes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class PlayerStats
{
  /**
   * Ten seats, all filled by the constructor, so no entry is null; per-seat methods take indexes
   * 0-9, and several treat -1 as no seat.
   */
  public ProgressState[] slots = new ProgressState[10];
  
  public boolean pending;
  public int pendingSlot = -1;
  
  public String playerName;
  
  public long startingChips;
  
  public long score;
  
  public long points;
  
  public int cursor;
  
  public long maxScore;
  
  /**
   * Seat of the local player, or -1 when none; seatOffset, setSlotBet, setSlotResult and
   * buildReport handle this seat differently from the others.
   */
  public int activeSlot = -1;
  public int lastSlot = -1;
  public int variant = -1;
  
  /**
   * Shared cards, with -2 marking an empty place. applyDeal fills places left to right, which
   * getHandKind depends on. A card code splits as rank = card % 13 and suit = card / 13, so card
   * 27 gives rank index 1 and suit index 2.
   */
  public int[] hand = new int[5];
  public boolean[] dealt = new boolean[5];
  
  public int bestSlot = 0;
  public long carry = 0L;
  public long reserve = 0L;
  
  public long multiplier = 1L;
  
  public int gameType = -1;
  public int requiredCount;
  public int selected = -1;
  
  public long snapshot;
  
  public boolean active;
  private boolean extended;
  public boolean finished;
  public boolean reported;
  public boolean rendered;
  public StringBuffer log = new StringBuffer(200);
  public boolean confirmed = false;
  
  public boolean paused;
  public int level;
  /**
   * Bit mask read by getMaxLevel and the isPair/isSuited/isSoft/isCharged tests; any of 0x8, 0x10,
   * 0x20, 0x80 or 0x200 raises the level ceiling to 3.
   */
  public int flags = 0;
  public long spent = 0L;
  public long earned = 0L;
  public long unusedTotal = 0L;
  public int phase = -1;
  public int pivot = -1;
  public boolean locked = false;
  
  public String label;
  
  public boolean fresh;
  
  public boolean ready = false;
  
  public final void begin()
  {
    this.phase = 1;
  }
  
  public final boolean isBegun()
  {
    if (this.phase == 1) {
      return true;
    }
    return false;
  }
  
  public final void setConfirmed(boolean value) {
    this.confirmed = value;
  }
  
  public final boolean getConfirmed() {
    return this.confirmed;
  }
  
  public PlayerStats()
  {
    for (int i = 0; i < this.slots.length; i++) {
      this.slots[i] = new ProgressState();
    }
  }
  
  /**
   * Builds a session already marked active and fresh, with no selected seat; the arguments go
   * unchanged into maxScore, gameType, requiredCount, startingChips and extended.
   */
  public static PlayerStats create(long limit, int type, int count, long chips, boolean extendedMode)
  {
    PlayerStats stats = new PlayerStats();
    stats.fresh = true;
    
    stats.maxScore = limit;
    stats.gameType = type;
    stats.requiredCount = count;
    
    stats.startingChips = chips;
    stats.active = true;
    stats.finished = false;
    stats.extended = extendedMode;
    Board.start(1);
    stats.selected = -1;
    return stats;
  }
  
  /**
   * Reads the layout written by save in the same order. Mode 1 also restores the selected seat and
   * the active seat. Two values that save writes, the hand-kind byte and an empty string, are read
   * and dropped.
   */
  public final void load(DataInputStream in, int mode)
    throws IOException
  {
    this.playerName = in.readUTF();
    
    this.startingChips = in.readLong();
    
    this.score = in.readLong();
    this.points = in.readLong();
    this.multiplier = in.readLong();
    this.variant = in.readByte();
    in.readByte();
    this.carry = in.readLong();
    
    in.readUTF();
    for (int i = 0; i < 10; i++)
    {
      ProgressState slot = this.slots[i];
      
      int state = in.readByte();
      slot.state = state;
      if (state != 0)
      {
        slot.buffer = new StringBuffer(in.readUTF());
        
        slot.timestamp = in.readLong();
        slot.offset = in.readLong();
      }
      
      // Card pairs are only read after this loop, so this tests whatever cards the seat held
      // before load was called.
      if (this.slots[i].hasSlotCards())
      {
        updateBestSlot(i);
        
        // Seat 0 is never taken as the selection here, and the last qualifying seat wins.
        if ((mode == 1) && (i != 0)) {
          this.selected = i;
        }
      }
    }
    
    // Both card areas are emptied first because applyDeal puts hand cards into the first free
    // place, so leftover cards would shift them.
    clearSlotCards();
    clearHand();
    
    // cards are stored as (card, slot) pairs; slot -1 means the shared hand
    byte count = in.readByte();
    // The count byte holds values, not pairs: two hand cards and one seat card give 6, read as 3
    // calls.
    for (int i = 0; i < count / 2; i++) {
      applyDeal(in.readByte(), in.readByte());
    }
    // Starting from -1 makes advance land on the lowest seat without cards, for example seat 0
    // when it has none. If the table is full, advance leaves the cursor at -1 and clears any
    // pending seat.
    this.cursor = -1;
    advance();
    
    if ((mode == 1) && (this.active))
    {
      if (this.cursor != -1) {
        this.activeSlot = this.cursor;
      } else {
        resetActive();
      }
    }
  }
  
  /**
   * The comparison is strict, so on equal offsets the earlier best seat is kept.
   */
  public void updateBestSlot(int slot)
  {
    ProgressState candidate = this.slots[slot];
    ProgressState best = this.slots[this.bestSlot];
    
    if (candidate.offset > best.offset) {
      this.bestSlot = slot;
    }
  }
  
  /**
   * Any IOException is swallowed, so on a failed write nothing is stored and the caller is not
   * told.
   */
  public final void save()
  {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    DataOutputStream out = new DataOutputStream(bytes);
    try
    {
      // The concatenation writes the text "null" when no name is set, since writeUTF cannot take
      // null.
      out.writeUTF("" + this.playerName);
      
      out.writeLong(this.startingChips);
      
      out.writeLong(this.score);
      out.writeLong(this.points);
      out.writeLong(this.multiplier);
      out.writeByte(this.variant);
      out.writeByte(getHandKind());
      out.writeLong(this.carry);
      out.writeUTF("");
      // collects (card, slot) pairs; slot -1 marks cards of the shared hand
      Vector cards = new Vector();
      for (int i = 0; i < 10; i++)
      {
        ProgressState slot = this.slots[i];
        
        out.writeByte(slot.state);
        if (slot.state != 0)
        {
          out.writeUTF(slot.buffer.toString());
          out.writeLong(slot.timestamp);
          out.writeLong(slot.offset);
        }
        for (int j = 0; j < 2; j++) {
          // Only cards that are present and flagged in slotSet are kept; load restores them
          // through applyDeal.
          if ((this.slots[i].slots[j] != -2) && (this.slots[i].slotSet[j]))
          {
            cards.addElement(new Integer(this.slots[i].slots[j]));
            cards.addElement(new Integer(i));
          }
        }
      }
      for (int i = 0; i < 5; i++) {
        if (this.hand[i] != -2)
        {
          cards.addElement(new Integer(this.hand[i]));
          cards.addElement(new Integer(-1));
        }
      }
      // At most 50 values are collected (ten seats with two cards each plus five hand cards, two
      // values per card), so the count fits one byte. A seat value of -1 goes out as 0xFF and
      // comes back as -1 through readByte.
      out.writeByte(cards.size());
      for (int i = 0; i < cards.size(); i++) {
        out.writeByte(((Integer)cards.elementAt(i)).intValue());
      }
      SaveStore.saveRecord("GAMESTATE", bytes.toByteArray());
    }
    catch (IOException e) {}
  }
  
  /**
   * Moves the cursor to the next seat, wrapping from 9 to 0 and skipping seats whose isSlotDone is
   * true. Once isFull holds, it returns false without moving, after clearing any pending seat.
   */
  public final boolean advance()
  {
    if (!isFull())
    {
      this.cursor += 1;
      if (this.cursor >= 10) {
        this.cursor = 0;
      }
      while (isSlotDone(this.cursor))
      {
        this.cursor += 1;
        if (this.cursor >= 10) {
          this.cursor = 0;
        }
      }
      return true;
    }
    finishPending();
    return false;
  }
  
  public final int getCursor()
  {
    return this.cursor;
  }
  
  /**
   * Counts the seats holding cards and compares the count with requiredCount exactly, so a count
   * above requiredCount also gives false.
   */
  public final boolean isFull()
  {
    int doneCount = 0;
    for (int j = 0; j < 10; j++) {
      if (isSlotDone(j)) {
        doneCount++;
      }
    }
    if (doneCount == this.requiredCount) {
      return true;
    }
    return false;
  }
  
  public final boolean isSpecialActive()
  {
    if (this.activeSlot != -1) {
      if ((this.slots[this.activeSlot].state == 4) || (this.slots[this.activeSlot].state == 3)) {
        return true;
      }
    }
    return false;
  }
  
  public final boolean isActiveBegun()
  {
    return isSlotBegun(this.activeSlot);
  }
  
  /**
   * Blocked when the table is full, when score exceeds maxScore, or when the active seat is in
   * state 3 or 4.
   */
  public final boolean canProceed()
  {
    if ((isFull()) || (this.score > this.maxScore) || (isSpecialActive())) {
      return false;
    }
    return true;
  }
  
  public final boolean getFinished()
  {
    return this.finished;
  }
  
  public final void setFinished(boolean value)
  {
    this.finished = value;
  }
  
  public final void setReserve(long amount)
  {
    this.reserve = amount;
  }
  
  /**
   * Does nothing without an active seat; otherwise it resets that seat and clears both activeSlot
   * and cursor.
   */
  public final void resetActive()
  {
    if (this.activeSlot == -1) {
      return;
    }
    this.slots[this.activeSlot].reset();
    this.activeSlot = -1;
    this.cursor = -1;
  }
  
  public final void setActiveSlot(int slot)
  {
    this.activeSlot = slot;
  }
  
  public final int getActiveSlot()
  {
    return this.activeSlot;
  }
  
  /**
   * Renumbers seats so the active one becomes 0: with activeSlot 3, seat 1 gives (1 + 10 - 3) % 10
   * = 8. Without an active seat, the index is returned unchanged.
   */
  public final int seatOffset(int seat)
  {
    if (this.activeSlot < 0) {
      return seat;
    }
    return (seat + 10 - this.activeSlot) % 10;
  }
  
  public final int getLastSlot()
  {
    return this.lastSlot;
  }
  
  public final int getSelected()
  {
    return this.selected;
  }
  
  public final void setSelected(int slot)
  {
    this.selected = slot;
  }
  
  public final void settleSlot(int slot)
  {
    this.slots[slot].finish();
  }
  
  /**
   * True while fewer than two seats report isFinished; rollback uses this to decide whether to
   * clear cards.
   */
  public final boolean isAlmostDone()
  {
    int finishedCount = 0;
    for (int j = 0; j < 10; j++) {
      if (this.slots[j].isFinished()) {
        finishedCount++;
      }
    }
    if (finishedCount < 2) {
      return true;
    }
    return false;
  }
  
  public final void settleActive()
  {
    if (this.activeSlot != -1) {
      settleSlot(this.activeSlot);
    }
  }
  
  public final void closeActive()
  {
    if (this.activeSlot != -1) {
      this.slots[this.activeSlot].reset();
    }
  }
  
  /**
   * Clears cards, selections, carry, reserve, best and last seat, pivot, and each seat's offset,
   * flag and counter. Seat names, bets (timestamp) and states are left untouched.
   */
  public final void reset()
  {
    clearSlotCards();
    clearHand();
    
    for (int i = 0; i < 10; i++) {
      this.slots[i].selection = -1;
    }
    this.carry = 0L;
    this.reserve = 0L;
    this.bestSlot = 0;
    this.lastSlot = -1;
    this.pivot = -1;
    for (int i = 0; i < 10; i++)
    {
      this.slots[i].offset = 0L;
      this.slots[i].flagged = false;
      this.slots[i].counter = 0L;
    }
  }
  
  /**
   * Classifies the shared hand by which places are filled: 0 when locked, 1 with no cards, 2 with
   * fewer than four, 3 with four, 4 with five. For example, three cards leave hand[3] at -2,
   * giving 2.
   */
  public final int getHandKind()
  {
    if (this.locked) {
      return 0;
    }
    if (this.hand[0] == -2) {
      return 1;
    }
    if (this.hand[3] == -2) {
      return 2;
    }
    if (this.hand[4] == -2) {
      return 3;
    }
    return 4;
  }
  
  public final long getNetProfit()
  {
    return this.carry - this.reserve;
  }
  
  /**
   * Adds carry and every seat's offset, then subtracts reserve: carry 100, offsets 20 and 30, and
   * reserve 10 give 140.
   */
  public final long getTotalScore()
  {
    long total = this.carry;
    
    for (int i = 0; i < 10; i++) {
      total += this.slots[i].offset;
    }
    return total - this.reserve;
  }
  
  public final long getSlotScore(int slot)
  {
    return this.slots[slot].offset;
  }
  
  public final long getBestScore()
  {
    return this.slots[this.bestSlot].offset;
  }
  
  public final int getVariant()
  {
    return this.variant;
  }
  
  public final void setVariant(int value)
  {
    this.variant = value;
  }
  
  public final boolean isSlotDone(int slot)
  {
    return this.slots[slot].hasSlotCards();
  }
  
  public final boolean isSlotBegun(int slot)
  {
    if (slot == -1) {
      return false;
    }
    return this.slots[slot].isFinished();
  }
  
  public final StringBuffer getSlotName(int slot)
  {
    return this.slots[slot].buffer;
  }
  
  public final long getSlotBet(int slot)
  {
    if (slot == -1) {
      return 0L;
    }
    return this.slots[slot].timestamp;
  }
  
  /**
   * For the active seat, maxScore moves by the old bet minus the new bet, so their sum stays
   * constant: raising the bet from 50 to 80 lowers maxScore by 30.
   */
  public final void setSlotBet(int slot, long bet)
  {
    if (slot == this.activeSlot) {
      this.maxScore += this.slots[this.activeSlot].timestamp - bet;
    }
    this.slots[slot].timestamp = bet;
  }
  
  public final int getSlotCard(int slot, int index)
  {
    if (slot >= 0) {
      return this.slots[slot].slots[index];
    }
    return -2;
  }
  
  public final int getHandCard(int place)
  {
    return this.hand[place];
  }
  
  public final int getActiveCard(int index)
  {
    if (this.activeSlot != -1) {
      return this.slots[this.activeSlot].slots[index];
    }
    return -2;
  }
  
  /**
   * Moves the amount from the seat's bet into its offset, then rechecks the best seat.
   */
  public final void payOutSlot(int slot, long amount)
  {
    this.slots[slot].timestamp -= amount;
    this.slots[slot].offset += amount;
    updateBestSlot(slot);
  }
  
  /**
   * Moves the amount from the seat's bet straight into carry, leaving the offset and the best seat
   * as they are.
   */
  public final void takeFromSlot(int slot, long amount)
  {
    this.slots[slot].timestamp -= amount;
    this.carry += amount;
  }
  
  /**
   * Stores name, bet and offset, then sets the status. Special seats end in state 4, and other
   * seats go through finish(). Seats other than the active one are first cleared with
   * setSelection(-1) if special, or set to state 2 if not.
   */
  public final void setSlotResult(int slot, StringBuffer name, long bet, long offset, boolean special)
  {
    this.slots[slot].buffer = name;
    this.slots[slot].timestamp = bet;
    this.slots[slot].offset = offset;
    if (slot != this.activeSlot) {
      if (special)
      {
        this.slots[slot].setSelection(-1);
        this.slots[slot].setSelection(-1);
      }
      else
      {
        this.slots[slot].state = 2;
      }
    }
    if (special) {
      this.slots[slot].state = 4;
    } else {
      this.slots[slot].finish();
    }
  }
  
  public final boolean isSlotMarked(int slot)
  {
    return this.slots[slot].flagged;
  }
  
  public final void clearSlot(int slot)
  {
    this.slots[slot].reset();
  }
  
  public final boolean activeHasCard()
  {
    if ((this.activeSlot >= 0) && (this.slots[this.activeSlot].slots[0] != -2) && (this.slots[this.activeSlot].slotSet[0])) {
      return true;
    }
    return false;
  }
  
  /**
   * getHandKind never returns a negative value, so every call moves all offsets into carry and
   * zeroes them; bestSlot resets to 0 either way.
   */
  public final void collectBets()
  {
    if (getHandKind() >= 0) {
      for (int i = 0; i < 10; i++)
      {
        this.carry += this.slots[i].offset;
        this.slots[i].offset = 0L;
      }
    }
    this.bestSlot = 0;
  }
  
  /**
   * carry is set back to reserve, and each seat's counter is added back to its bet. Cards are
   * cleared only when fewer than two seats are finished.
   */
  public final void rollback()
  {
    this.carry = this.reserve;
    for (int i = 0; i < 10; i++) {
      this.slots[i].timestamp += this.slots[i].counter;
    }
    if (isAlmostDone())
    {
      clearSlotCards();
      clearHand();
    }
  }
  
  public final long getSlotCarry(int slot)
  {
    if (slot == -1) {
      return 0L;
    }
    return this.slots[slot].counter;
  }
  
  public final void setPivot(int value)
  {
    this.pivot = value;
  }
  
  public final int getPivot()
  {
    return this.pivot;
  }
  
  /**
   * Seat -1 puts the card in the shared hand, and any other seat receives it through setSelection.
   * When the card matches the active seat's second card and the session is active, the log
   * restarts with the player name and the game-type and mode texts. reported is then set so
   * buildReport appends to it.
   */
  public final void applyDeal(int card, int slot)
  {
    if (slot == -1)
    {
      // put the card into the first free place of the shared hand
      int place = 0;
      // A free place must exist; with all five places used, the scan runs past index 4 and throws
      // ArrayIndexOutOfBoundsException.
      while (this.hand[place] != -2) {
        place++;
      }
      this.hand[place] = card;
      this.dealt[place] = true;
    }
    else
    {
      this.slots[slot].setSelection(card);
      if ((slot == this.activeSlot) && (this.slots[this.activeSlot].slots[1] == card) && (this.active))
      {
        this.reported = true;
        this.rendered = false;
        this.log.setLength(0);
        this.log.append(this.playerName);
        this.log.append(' ');
        if (this.gameType == 0) {
          this.log.append(ImageBank.texts[13]);
        } else if (this.gameType == 2) {
          this.log.append(ImageBank.texts[15]);
        } else {
          this.log.append(ImageBank.texts[14]);
        }
        this.log.append('/');
        if (this.extended) {
          this.log.append(ImageBank.texts[53]);
        } else {
          this.log.append(ImageBank.texts[52]);
        }
        this.log.append('\n');
      }
    }
  }
  
  public final void clearSlotCards()
  {
    for (int i = 0; i < 10; i++)
    {
      ProgressState slot = this.slots[i];
      for (int j = 0; j < 2; j++)
      {
        slot.slots[j] = -2;
        slot.slotSet[j] = false;
      }
    }
  }
  
  public final void clearHand()
  {
    for (int i = 0; i < 5; i++)
    {
      this.hand[i] = -2;
      this.dealt[i] = true;
    }
  }
  
  public final void setSlotCardFlag(int slot, int index, boolean value)
  {
    this.slots[slot].slotSet[index] = value;
  }
  
  public final boolean isSlotCardFlag(int slot, int index)
  {
    if ((slot >= 0) && (this.slots[slot].slotSet[index])) {
      return true;
    }
    return false;
  }
  
  public final boolean isDealt(int place)
  {
    return this.dealt[place];
  }
  
  /**
   * Adds to the log only when applyDeal set reported, but always sets rendered. It appends the
   * distinct-result count or a single-result text, the net profit, any reserve and the shared
   * cards. It then adds one line per seat with a positive counter, plus the active seat's cards
   * when it got no line of its own.
   */
  public final void buildReport()
  {
    if (this.reported)
    {
      int[] seen = new int[10];
      int[] handValues = new int[10];
      int seenCount = 0;
      int activeListed = 0;
      // evaluate every slot that still has a stake
      for (int k = 0; k < 10; k++) {
        // Only seats with a selection and a positive counter are evaluated; the other entries of
        // handValues stay 0.
        if ((this.slots[k].selection != -1) && (this.slots[k].counter > 0L))
        {
          int[] slotCards = { this.slots[k].slots[0], this.slots[k].slots[1] };
          
          handValues[k] = CardEvaluator.evaluateHand(slotCards, this.hand, 5);
          
          boolean found = false;
          for (int seenIndex = 0; seenIndex < 10; seenIndex++) {
            // found becomes true once any seen entry equals the seat's selection, and then stays
            // true.
            found = (found == false) && (seen[seenIndex] != this.slots[k].selection) ? false : true;
          }
          if (!found) {
            seen[(seenCount++)] = handValues[k];
          }
        }
      }
      if (seenCount > 1)
      {
        this.log.append(seenCount);
        this.log.append(' ');
        this.log.append(ImageBank.texts[63]);
        this.log.append(' ');
      }
      else
      {
        this.log.append(ImageBank.texts[62]);
        this.log.append(' ');
      }
      this.log.append(GameOverlay.formatAmount(getNetProfit(), new StringBuffer(15)).toString());
      
      if (this.reserve > 0L)
      {
        this.log.append(',');
        this.log.append(' ');
        this.log.append(ImageBank.texts[64]);
        this.log.append(' ');
        this.log.append(GameOverlay.formatAmount(this.reserve, new StringBuffer(15)).toString());
      }
      this.log.append('\n');
      this.log.append(ImageBank.texts[3]);
      this.log.append(" [");
      // With fewer than three shared cards, a placeholder text is shown instead of the cards.
      if (this.hand[2] < 0)
      {
        this.log.append(ImageBank.texts[55]);
      }
      else
      {
        for (int k = 0; k < 5; k++) {
          if (this.hand[k] >= 0)
          {
            this.log.append(HumanPlayer.ranks[(this.hand[k] % 13)]);
            this.log.append(HumanPlayer.suits[(this.hand[k] / 13)]);
            if ((k < 4) && (this.hand[(k + 1)] >= 0)) {
              this.log.append(',');
            }
          }
        }
      }
      this.log.append("]");
      for (int k = 0; k < 10; k++)
      {
        ProgressState slot = this.slots[k];
        if (slot.counter > 0L)
        {
          // set when another slot reached the same hand value
          int tied = 0;
          // tied is set when another seat has the same hand value, which picks template 46 or 47
          // instead of 50 or 51.
          for (int other = 0; other < 10; other++) {
            if ((k != other) && (slot.selection != -1) && (handValues[k] == handValues[other])) {
              tied = 1;
            }
          }
          StringBuffer seatText = new StringBuffer(20);
          seatText.append('\n');
          StringBuffer amountText = GameOverlay.formatAmount(slot.counter, new StringBuffer(15));
          if (k == this.activeSlot) {
            seatText.append(ImageBank.labels[116]);
          } else {
            seatText.append(slot.buffer.toString());
          }
          if (slot.slots[1] >= 0)
          {
            seatText.append(' ');
            seatText.append('[');
            seatText.append(HumanPlayer.ranks[(slot.slots[0] % 13)]);
            seatText.append(HumanPlayer.suits[(slot.slots[0] / 13)]);
            seatText.append(',');
            seatText.append(HumanPlayer.ranks[(slot.slots[1] % 13)]);
            seatText.append(HumanPlayer.suits[(slot.slots[1] / 13)]);
            seatText.append(']');
          }
          StringBuffer entry;
          if (k == this.activeSlot)
          {
            activeListed = 1;
            if (slot.selection > -1) {
              entry = MessageFormatter.format(ImageBank.texts[(tied != 0 ? 47 : 51)], new StringBuffer[] { seatText, amountText, CardEvaluator.cardLabel(slot.selection, false) });
            } else {
              entry = MessageFormatter.format(ImageBank.texts[48], new StringBuffer[] { seatText, amountText });
            }
          }
          else if (slot.selection > -1)
          {
            entry = MessageFormatter.format(ImageBank.texts[(tied != 0 ? 46 : 50)], new StringBuffer[] { seatText, amountText, CardEvaluator.cardLabel(slot.selection, false) });
          }
          else
          {
            entry = MessageFormatter.format(ImageBank.texts[49], new StringBuffer[] { seatText, amountText });
          }
          this.log.append(entry.toString());
        }
      }
      // the active slot had no stake listed: still show its cards
      if ((activeListed == 0) && (getActiveCard(0) >= 0) && (getActiveCard(1) >= 0))
      {
        this.log.append('\n');
        this.log.append(ImageBank.labels[116]);
        this.log.append(' ');
        this.log.append('[');
        this.log.append(HumanPlayer.ranks[(getActiveCard(0) % 13)]);
        this.log.append(HumanPlayer.suits[(getActiveCard(0) / 13)]);
        this.log.append(',');
        this.log.append(HumanPlayer.ranks[(getActiveCard(1) % 13)]);
        this.log.append(HumanPlayer.suits[(getActiveCard(1) / 13)]);
        this.log.append(']');
        this.log.append(' ');
        this.log.append(ImageBank.texts[43]);
      }
    }
    this.rendered = true;
  }
  
  public final void setPaused(boolean value)
  {
    this.paused = value;
  }
  
  /**
   * Steps the level up and wraps back to 2 on reaching getMaxLevel. With a ceiling of 3, level 2
   * becomes 3 and then 2 again; with a ceiling of 2, level 1 goes to 2 and is set back to 2.
   */
  public final void raiseLevel()
  {
    this.level += 1;
    if (this.level >= getMaxLevel()) {
      this.level = 2;
    }
  }
  
  /**
   * Steps the level down, with a floor of 0 when the ceiling is 3 and 1 when it is 2.
   */
  public final void lowerLevel()
  {
    this.level -= 1;
    if (getMaxLevel() == 3)
    {
      if (this.level < 0) {
        this.level = 0;
      }
    }
    else if (getMaxLevel() == 2) {
      if (this.level < 1) {
        this.level = 1;
      }
    }
  }
  
  public final int getMaxLevel()
  {
    if ((isPair()) || (isSuited()) || (isSoft()) || (isCharged()) || ((this.flags & 0x20) == 32)) {
      return 3;
    }
    return 2;
  }
  
  public final boolean isSoft()
  {
    if ((this.flags & 0x80) == 128) {
      return true;
    }
    return false;
  }
  
  public final boolean isPair()
  {
    if ((this.flags & 0x8) == 8) {
      return true;
    }
    return false;
  }
  
  public final boolean isCharged()
  {
    if ((this.flags & 0x200) == 512) {
      return true;
    }
    return false;
  }
  
  public final boolean isSuited()
  {
    if ((this.flags & 0x10) == 16) {
      return true;
    }
    return false;
  }
  
  public final boolean isPending()
  {
    return this.pending;
  }
  
  /**
   * Clears the pending flag and the pending seat; that seat is reset only if it is still in state
   * 5.
   */
  public final void finishPending()
  {
    this.pending = false;
    if (this.pendingSlot != -1)
    {
      ProgressState slot = this.slots[this.pendingSlot];
      if (slot.state == 5) {
        slot.reset();
      }
      this.pendingSlot = -1;
    }
  }
}
