package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Ten seat slots, indexed 0 to 9. Index -1 means no slot, and -2 marks an empty card place.
 */
public final class PlayerStats
{
  public ProgressState[] slots = new ProgressState[10];
  
  public boolean pending;
  public int pendingSlot = -1;
  
  public String playerName;
  
  public long startingChips;
  
  public long score;
  
  public long points;
  
  public int cursor;
  
  public long maxScore;
  
  public int activeSlot = -1;
  public int lastSlot = -1;
  public int variant = -1;
  
  /**
   * Five shared hand places, filled in order by applyDeal. A value of -2 marks an empty place.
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
  
  public final void setConfirmed(boolean paramBoolean) {
    this.confirmed = paramBoolean;
  }
  
  public final boolean getConfirmed() {
    return this.confirmed;
  }
  
  /**
   * Every slot gets an object here, so slot indexes 0 to 9 are never null.
   */
  public PlayerStats()
  {
    for (int i = 0; i < this.slots.length; i++) {
      this.slots[i] = new ProgressState();
    }
  }
  
  public static PlayerStats create(long paramLong1, int paramInt1, int paramInt2, long paramLong2, boolean paramBoolean)
  {
    PlayerStats localPlayerStats = new PlayerStats();
    localPlayerStats.fresh = true;
    
    localPlayerStats.maxScore = paramLong1;
    localPlayerStats.gameType = paramInt1;
    localPlayerStats.requiredCount = paramInt2;
    
    localPlayerStats.startingChips = paramLong2;
    localPlayerStats.active = true;
    localPlayerStats.finished = false;
    localPlayerStats.extended = paramBoolean;
    Board.start(1);
    localPlayerStats.selected = -1;
    return localPlayerStats;
  }
  
  /**
   * Reads fields in the exact order save() writes them, so both methods must change together. A
   * mode of 1 also sets selected and activeSlot.
   */
  public final void load(DataInputStream paramDataInputStream, int paramInt)
    throws IOException
  {
    this.playerName = paramDataInputStream.readUTF();
    
    this.startingChips = paramDataInputStream.readLong();
    
    this.score = paramDataInputStream.readLong();
    this.points = paramDataInputStream.readLong();
    this.multiplier = paramDataInputStream.readLong();
    this.variant = paramDataInputStream.readByte();
    // This is the hand kind byte written by save(). It is read and dropped because getHandKind()
    // derives it from the hand.
    paramDataInputStream.readByte();
    this.carry = paramDataInputStream.readLong();
    
    // Skips the empty string save() writes here, keeping the stream aligned.
    paramDataInputStream.readUTF();
    for (int i = 0; i < 10; i++)
    {
      ProgressState localProgressState = this.slots[i];
      
      // A slot with state 0 has no name, bet or offset stored after its state byte.
      int j = paramDataInputStream.readByte();
      localProgressState.state = j;
      if (j != 0)
      {
        localProgressState.buffer = new StringBuffer(paramDataInputStream.readUTF());
        
        localProgressState.timestamp = paramDataInputStream.readLong();
        localProgressState.offset = paramDataInputStream.readLong();
      }
      
      if (this.slots[i].hasSlotCards())
      {
        updateBestSlot(i);
        
        if ((paramInt == 1) && (i != 0)) {
          this.selected = i;
        }
      }
    }
    
    clearSlotCards();
    clearHand();
    
    // cards are stored as (card, slot) pairs; slot -1 means the shared hand
    byte b = paramDataInputStream.readByte();
    // The count is in bytes, two per card. For example, 3 cards give a count of 6 and three pairs
    // are read.
    for (int i = 0; i < b / 2; i++) {
      applyDeal(paramDataInputStream.readByte(), paramDataInputStream.readByte());
    }
    // Starting at -1 makes advance() begin its search at slot 0.
    this.cursor = -1;
    advance();
    
    // A mode of 1 makes the slot that advance() found the active one. If no slot was found, the
    // active slot is reset.
    if ((paramInt == 1) && (this.active))
    {
      if (this.cursor != -1) {
        this.activeSlot = this.cursor;
      } else {
        resetActive();
      }
    }
  }
  
  /**
   * The comparison is strict, so on a tie the earlier best slot is kept.
   */
  public void updateBestSlot(int paramInt)
  {
    ProgressState localProgressState1 = this.slots[paramInt];
    ProgressState localProgressState2 = this.slots[this.bestSlot];
    
    if (localProgressState1.offset > localProgressState2.offset) {
      this.bestSlot = paramInt;
    }
  }
  
  /**
   * The field order must match load(). The record is written only if every write succeeds, because
   * an IOException is swallowed.
   */
  public final void save()
  {
    ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
    DataOutputStream localDataOutputStream = new DataOutputStream(localByteArrayOutputStream);
    try
    {
      // Concatenation turns a null name into the text "null", so writeUTF always gets a string.
      localDataOutputStream.writeUTF("" + this.playerName);
      
      localDataOutputStream.writeLong(this.startingChips);
      
      localDataOutputStream.writeLong(this.score);
      localDataOutputStream.writeLong(this.points);
      localDataOutputStream.writeLong(this.multiplier);
      localDataOutputStream.writeByte(this.variant);
      localDataOutputStream.writeByte(getHandKind());
      localDataOutputStream.writeLong(this.carry);
      localDataOutputStream.writeUTF("");
      // collects (card, slot) pairs; slot -1 marks cards of the shared hand
      Vector localVector = new Vector();
      for (int i = 0; i < 10; i++)
      {
        ProgressState localProgressState = this.slots[i];
        
        localDataOutputStream.writeByte(localProgressState.state);
        if (localProgressState.state != 0)
        {
          localDataOutputStream.writeUTF(localProgressState.buffer.toString());
          localDataOutputStream.writeLong(localProgressState.timestamp);
          localDataOutputStream.writeLong(localProgressState.offset);
        }
        for (int j = 0; j < 2; j++) {
          // A slot card is stored only when a card is present and its flag is set.
          if ((this.slots[i].slots[j] != -2) && (this.slots[i].slotSet[j]))
          {
            localVector.addElement(new Integer(this.slots[i].slots[j]));
            localVector.addElement(new Integer(i));
          }
        }
      }
      for (int i = 0; i < 5; i++) {
        if (this.hand[i] != -2)
        {
          localVector.addElement(new Integer(this.hand[i]));
          localVector.addElement(new Integer(-1));
        }
      }
      // This counts elements, not pairs. At most 10*2*2 + 5*2 = 50, which fits in a signed byte.
      localDataOutputStream.writeByte(localVector.size());
      for (int i = 0; i < localVector.size(); i++) {
        // -1 and -2 survive writeByte and come back unchanged from readByte.
        localDataOutputStream.writeByte(((Integer)localVector.elementAt(i)).intValue());
      }
      SaveStore.saveRecord("GAMESTATE", localByteArrayOutputStream.toByteArray());
    }
    catch (IOException localIOException) {}
  }
  
  /**
   * Moves the cursor, wrapping at 10, to the next slot that is not done. The skip loop ends only
   * when some slot is not done. Once the required count of slots is done, it clears any pending
   * slot and returns false.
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
  
  public final boolean isFull()
  {
    int i = 0;
    for (int j = 0; j < 10; j++) {
      if (isSlotDone(j)) {
        i++;
      }
    }
    // Requires an exact match with requiredCount, not "at least".
    if (i == this.requiredCount) {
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
  
  public final void setFinished(boolean paramBoolean)
  {
    this.finished = paramBoolean;
  }
  
  public final void setReserve(long paramLong)
  {
    this.reserve = paramLong;
  }
  
  public final void resetActive()
  {
    if (this.activeSlot == -1) {
      return;
    }
    this.slots[this.activeSlot].reset();
    this.activeSlot = -1;
    this.cursor = -1;
  }
  
  public final void setActiveSlot(int paramInt)
  {
    this.activeSlot = paramInt;
  }
  
  public final int getActiveSlot()
  {
    return this.activeSlot;
  }
  
  /**
   * Rotates seats so the active slot becomes 0. For example, with active slot 7, seat 2 gives (2 +
   * 10 - 7) % 10 = 5.
   */
  public final int seatOffset(int paramInt)
  {
    if (this.activeSlot < 0) {
      return paramInt;
    }
    return (paramInt + 10 - this.activeSlot) % 10;
  }
  
  public final int getLastSlot()
  {
    return this.lastSlot;
  }
  
  public final int getSelected()
  {
    return this.selected;
  }
  
  public final void setSelected(int paramInt)
  {
    this.selected = paramInt;
  }
  
  public final void settleSlot(int paramInt)
  {
    this.slots[paramInt].finish();
  }
  
  /**
   * True while fewer than two slots report finished.
   */
  public final boolean isAlmostDone()
  {
    int i = 0;
    for (int j = 0; j < 10; j++) {
      if (this.slots[j].isFinished()) {
        i++;
      }
    }
    if (i < 2) {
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
   * Because places fill in order, the first empty place gives the stage. Empty hand gives 1, three
   * cards give 2, four give 3, all five give 4. Locked gives 0.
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
   * Equals carry plus every slot offset, minus reserve. For example, carry 100, offsets 20 and 30,
   * and reserve 10 give 140.
   */
  public final long getTotalScore()
  {
    long l = this.carry;
    
    for (int i = 0; i < 10; i++) {
      l += this.slots[i].offset;
    }
    return l - this.reserve;
  }
  
  public final long getSlotScore(int paramInt)
  {
    return this.slots[paramInt].offset;
  }
  
  public final long getBestScore()
  {
    return this.slots[this.bestSlot].offset;
  }
  
  public final int getVariant()
  {
    return this.variant;
  }
  
  public final void setVariant(int paramInt)
  {
    this.variant = paramInt;
  }
  
  public final boolean isSlotDone(int paramInt)
  {
    return this.slots[paramInt].hasSlotCards();
  }
  
  public final boolean isSlotBegun(int paramInt)
  {
    if (paramInt == -1) {
      return false;
    }
    return this.slots[paramInt].isFinished();
  }
  
  public final StringBuffer getSlotName(int paramInt)
  {
    return this.slots[paramInt].buffer;
  }
  
  public final long getSlotBet(int paramInt)
  {
    if (paramInt == -1) {
      return 0L;
    }
    return this.slots[paramInt].timestamp;
  }
  
  /**
   * For the active slot, the bet change is mirrored in maxScore. Raising the bet from 50 to 80
   * lowers maxScore by 30.
   */
  public final void setSlotBet(int paramInt, long paramLong)
  {
    if (paramInt == this.activeSlot) {
      this.maxScore += this.slots[this.activeSlot].timestamp - paramLong;
    }
    this.slots[paramInt].timestamp = paramLong;
  }
  
  public final int getSlotCard(int paramInt1, int paramInt2)
  {
    if (paramInt1 >= 0) {
      return this.slots[paramInt1].slots[paramInt2];
    }
    return -2;
  }
  
  public final int getHandCard(int paramInt)
  {
    return this.hand[paramInt];
  }
  
  public final int getActiveCard(int paramInt)
  {
    if (this.activeSlot != -1) {
      return this.slots[this.activeSlot].slots[paramInt];
    }
    return -2;
  }
  
  /**
   * Moves the amount from the slot bet to its offset, so their sum is unchanged. Then it rechecks
   * the best slot.
   */
  public final void payOutSlot(int paramInt, long paramLong)
  {
    this.slots[paramInt].timestamp -= paramLong;
    this.slots[paramInt].offset += paramLong;
    updateBestSlot(paramInt);
  }
  
  /**
   * Moves the amount from the slot bet into carry.
   */
  public final void takeFromSlot(int paramInt, long paramLong)
  {
    this.slots[paramInt].timestamp -= paramLong;
    this.carry += paramLong;
  }
  
  public final void setSlotResult(int paramInt, StringBuffer paramStringBuffer, long paramLong1, long paramLong2, boolean paramBoolean)
  {
    this.slots[paramInt].buffer = paramStringBuffer;
    this.slots[paramInt].timestamp = paramLong1;
    this.slots[paramInt].offset = paramLong2;
    if (paramInt != this.activeSlot) {
      if (paramBoolean)
      {
        this.slots[paramInt].setSelection(-1);
        this.slots[paramInt].setSelection(-1);
      }
      else
      {
        this.slots[paramInt].state = 2;
      }
    }
    if (paramBoolean) {
      this.slots[paramInt].state = 4;
    } else {
      this.slots[paramInt].finish();
    }
  }
  
  public final boolean isSlotMarked(int paramInt)
  {
    return this.slots[paramInt].flagged;
  }
  
  public final void clearSlot(int paramInt)
  {
    this.slots[paramInt].reset();
  }
  
  public final boolean activeHasCard()
  {
    if ((this.activeSlot >= 0) && (this.slots[this.activeSlot].slots[0] != -2) && (this.slots[this.activeSlot].slotSet[0])) {
      return true;
    }
    return false;
  }
  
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
   * Carry goes back to reserve, and each slot gets its counter added back to its bet. Cards are
   * cleared only while fewer than two slots are finished.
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
  
  public final long getSlotCarry(int paramInt)
  {
    if (paramInt == -1) {
      return 0L;
    }
    return this.slots[paramInt].counter;
  }
  
  public final void setPivot(int paramInt)
  {
    this.pivot = paramInt;
  }
  
  public final int getPivot()
  {
    return this.pivot;
  }
  
  /**
   * A slot of -1 means a shared hand card. Any other value is the slot index receiving the card.
   */
  public final void applyDeal(int paramInt1, int paramInt2)
  {
    if (paramInt2 == -1)
    {
      // put the card into the first free place of the shared hand
      int j = 0;
      // The caller must not deal a sixth hand card. With all five places filled, this scan runs
      // past the array.
      while (this.hand[j] != -2) {
        j++;
      }
      this.hand[j] = paramInt1;
      this.dealt[j] = true;
    }
    else
    {
      this.slots[paramInt2].setSelection(paramInt1);
      // The report header is started only when the active slot receives its second card while the
      // player is active.
      if ((paramInt2 == this.activeSlot) && (this.slots[this.activeSlot].slots[1] == paramInt1) && (this.active))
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
      ProgressState localProgressState = this.slots[i];
      for (int j = 0; j < 2; j++)
      {
        localProgressState.slots[j] = -2;
        localProgressState.slotSet[j] = false;
      }
    }
  }
  
  /**
   * Empty places are marked as dealt.
   */
  public final void clearHand()
  {
    for (int i = 0; i < 5; i++)
    {
      this.hand[i] = -2;
      this.dealt[i] = true;
    }
  }
  
  public final void setSlotCardFlag(int paramInt1, int paramInt2, boolean paramBoolean)
  {
    this.slots[paramInt1].slotSet[paramInt2] = paramBoolean;
  }
  
  public final boolean isSlotCardFlag(int paramInt1, int paramInt2)
  {
    if ((paramInt1 >= 0) && (this.slots[paramInt1].slotSet[paramInt2])) {
      return true;
    }
    return false;
  }
  
  public final boolean isDealt(int paramInt)
  {
    return this.dealt[paramInt];
  }
  
  /**
   * Does nothing but set rendered unless applyDeal started a report.
   */
  public final void buildReport()
  {
    if (this.reported)
    {
      int[] arrayOfInt1 = new int[10];
      int[] arrayOfInt2 = new int[10];
      int i = 0;
      int j = 0;
      // evaluate every slot that still has a stake
      for (int k = 0; k < 10; k++) {
        if ((this.slots[k].selection != -1) && (this.slots[k].counter > 0L))
        {
          int[] arrayOfInt3 = { this.slots[k].slots[0], this.slots[k].slots[1] };
          
          arrayOfInt2[k] = CardEvaluator.evaluateHand(arrayOfInt3, this.hand, 5);
          
          boolean bool = false;
          for (int n = 0; n < 10; n++) {
            bool = (bool == false) && (arrayOfInt1[n] != this.slots[k].selection) ? false : true;
          }
          if (!bool) {
            arrayOfInt1[(i++)] = arrayOfInt2[k];
          }
        }
      }
      if (i > 1)
      {
        this.log.append(i);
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
      // Fewer than three hand cards show a single text instead of the card list.
      if (this.hand[2] < 0)
      {
        this.log.append(ImageBank.texts[55]);
      }
      else
      {
        for (int k = 0; k < 5; k++) {
          if (this.hand[k] >= 0)
          {
            // The rank is card % 13 and the suit is card / 13. For example, card 27 gives rank
            // index 1 and suit index 2.
            this.log.append(HumanPlayer.ranks[(this.hand[k] % 13)]);
            this.log.append(HumanPlayer.suits[(this.hand[k] / 13)]);
            // A comma goes in only when the next place also holds a card.
            if ((k < 4) && (this.hand[(k + 1)] >= 0)) {
              this.log.append(',');
            }
          }
        }
      }
      this.log.append("]");
      for (int k = 0; k < 10; k++)
      {
        ProgressState localProgressState = this.slots[k];
        // Only slots with a positive counter are listed.
        if (localProgressState.counter > 0L)
        {
          // set when another slot reached the same hand value
          int m = 0;
          for (int i1 = 0; i1 < 10; i1++) {
            if ((k != i1) && (localProgressState.selection != -1) && (arrayOfInt2[k] == arrayOfInt2[i1])) {
              m = 1;
            }
          }
          StringBuffer localStringBuffer1 = new StringBuffer(20);
          localStringBuffer1.append('\n');
          StringBuffer localStringBuffer2 = GameOverlay.formatAmount(localProgressState.counter, new StringBuffer(15));
          if (k == this.activeSlot) {
            localStringBuffer1.append(ImageBank.labels[116]);
          } else {
            localStringBuffer1.append(localProgressState.buffer.toString());
          }
          if (localProgressState.slots[1] >= 0)
          {
            localStringBuffer1.append(' ');
            localStringBuffer1.append('[');
            localStringBuffer1.append(HumanPlayer.ranks[(localProgressState.slots[0] % 13)]);
            localStringBuffer1.append(HumanPlayer.suits[(localProgressState.slots[0] / 13)]);
            localStringBuffer1.append(',');
            localStringBuffer1.append(HumanPlayer.ranks[(localProgressState.slots[1] % 13)]);
            localStringBuffer1.append(HumanPlayer.suits[(localProgressState.slots[1] / 13)]);
            localStringBuffer1.append(']');
          }
          StringBuffer localStringBuffer3;
          if (k == this.activeSlot)
          {
            // Records that the active slot was listed, so the fallback below is skipped.
            j = 1;
            if (localProgressState.selection > -1) {
              localStringBuffer3 = MessageFormatter.format(ImageBank.texts[(m != 0 ? 47 : 51)], new StringBuffer[] { localStringBuffer1, localStringBuffer2, CardEvaluator.cardLabel(localProgressState.selection, false) });
            } else {
              localStringBuffer3 = MessageFormatter.format(ImageBank.texts[48], new StringBuffer[] { localStringBuffer1, localStringBuffer2 });
            }
          }
          else if (localProgressState.selection > -1)
          {
            localStringBuffer3 = MessageFormatter.format(ImageBank.texts[(m != 0 ? 46 : 50)], new StringBuffer[] { localStringBuffer1, localStringBuffer2, CardEvaluator.cardLabel(localProgressState.selection, false) });
          }
          else
          {
            localStringBuffer3 = MessageFormatter.format(ImageBank.texts[49], new StringBuffer[] { localStringBuffer1, localStringBuffer2 });
          }
          this.log.append(localStringBuffer3.toString());
        }
      }
      // the active slot had no stake listed: still show its cards
      if ((j == 0) && (getActiveCard(0) >= 0) && (getActiveCard(1) >= 0))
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
  
  public final void setPaused(boolean paramBoolean)
  {
    this.paused = paramBoolean;
  }
  
  /**
   * Reaching getMaxLevel() sets the level to 2 rather than wrapping to 0.
   */
  public final void raiseLevel()
  {
    this.level += 1;
    if (this.level >= getMaxLevel()) {
      this.level = 2;
    }
  }
  
  /**
   * The floor is 0 when three levels are allowed and 1 when only two are.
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
  
  /**
   * Any of flag bits 0x8, 0x10, 0x20, 0x80 or 0x200 allows three levels. Otherwise two are
   * allowed.
   */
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
   * The pending slot is reset only if it is still in state 5. The index is cleared either way.
   */
  public final void finishPending()
  {
    this.pending = false;
    if (this.pendingSlot != -1)
    {
      ProgressState localProgressState = this.slots[this.pendingSlot];
      if (localProgressState.state == 5) {
        localProgressState.reset();
      }
      this.pendingSlot = -1;
    }
  }
}
