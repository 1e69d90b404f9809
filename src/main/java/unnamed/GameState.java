/*
 * Holds the state of a card table with ten piles and five shared reserve cards. Each PointerState
 * pile has a state code, a tag, two card slots and three long values: timestamp, time and
 * duration. A card is an int whose id % 13 picks a rank character and id / 13 a suit character,
 * and -2 marks an empty slot. save writes everything under "GAMESTATE", and load reads the same
 * layout back, rebuilding the cards through placeCard. Scoring methods move amounts between a
 * pile's timestamp, its time and baseScore. placeCard opens a text log entry that describeState
 * completes.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class GameState {
    /**
     * Always ten piles, indexed 0 to 9; the loops in this class use that count directly.
     */
    public PointerState[] stacks;
    public int cursor;
    public int pendingIndex;
    public boolean pendingMove;
    public int selected;
    public int moveIndex;
    public int hintIndex;
    public int dealerSeat;
    /**
     * Reserve slots are filled left to right by placeCard; -2 marks a free slot only after
     * clearReserves has run, since a new int array holds zeros.
     */
    public int[] reserveCards;
    public boolean[] reserveEnabled;
    /**
     * Index of the pile with the largest time; updateBestPile replaces it only on a strictly
     * larger value, so ties keep the earlier pile.
     */
    private int bestPile;
    public long scoreOffset;
    public long baseScore;
    public long initialMinBuyIn;
    public long score;
    public long multiplier;
    public long clockOffset;
    public int variant;
    public int targetOccupied;
    public long elapsedTime;
    public long deadline;
    public long bestTime;
    private boolean timed;
    public boolean paused;
    public boolean running;
    public boolean leaving;
    public boolean logChanged;
    public boolean logFinished;
    public boolean strictMode;
    public int viewMode;
    public int optionFlags;
    public String playerName;
    public long timeStamp;
    public long maxBet;
    public long minRaise;
    public String message;
    /**
     * Built in two stages: a header line from placeCard, then the body from describeState.
     */
    public StringBuffer logText;
    public boolean inputLocked;
    public boolean sitOutRequested;
    public boolean playing;
    public boolean animating;
    public int raiseMode;
    public boolean selectable;
    public boolean dragActive;

	public int lastMoveIndex;
    
    /**
     * tells the game if the reserve container isnt used
     */
    public boolean noReserve;

    /**
     * Set to -1 on construction and to 1 by markFinished; isFinished tests only for 1.
     */
    public int gameState;
    
    private final RecordStorage storage;
    
    public final void markFinished() {
        gameState = 1;
    }
    
    public final boolean isFinished() {
        return gameState == 1;
    }

    public GameState(RecordStorage callbacks) {
        leaving = false;
        selected = -1;
        moveIndex = -1;
        lastMoveIndex = -1;
        timeStamp = 0L;
        maxBet = 0L;
        minRaise = 0L;
        inputLocked = false;
        gameState = -1;
        noReserve = false;
        storage = callbacks;
        logText = new StringBuffer(200);
        stacks = new PointerState[10];
        for(int i = 0; i < stacks.length; i++){
            stacks[i] = new PointerState();
        }

        // The reserve holds zeros here, not -2, until clearReserves runs.
        reserveCards = new int[5];
        reserveEnabled = new boolean[5];
        dealerSeat = -1;
        bestPile = 0;
        pendingIndex = -1;
        scoreOffset = 0L;
        baseScore = 0L;
        multiplier = 1L;
        variant = -1;
        hintIndex = -1;
    }

	/**
	 * Creates a new running GameState
	 */
    public static GameState create(long score, int variant, int targetOccupied, long timestamp, boolean timed, RecordStorage callbacks) {
        GameState state = new GameState(callbacks);
        state.score = score;
        state.variant = variant;
        state.targetOccupied = targetOccupied;
        state.elapsedTime = timestamp;
        state.running = true;
        state.paused = false;
        state.timed = timed;
        // Creating a state also switches Board's static mode.
        Board.setMode(1);
        state.hintIndex = -1;
        return state;
    }

    /**
     * Reads fields in the order save writes them. The reserve-state byte and the empty string
     * after baseScore are read and discarded, because the reserve is rebuilt from the card pairs.
     */
    public final void load(DataInputStream stream, int mode) throws IOException {
        playerName = stream.readUTF();
        elapsedTime = stream.readLong();
        deadline = stream.readLong();
        bestTime = stream.readLong();
        multiplier = stream.readLong();
        dealerSeat = stream.readByte();
        stream.readByte();
        baseScore = stream.readLong();
        stream.readUTF();
        for(int i = 0; i < 10; i++) {
            stacks[i].state = stream.readByte();
            if(stacks[i].state != 0) {
                stacks[i].tag = stream.readUTF();
                stacks[i].timestamp = stream.readLong();
                stacks[i].time = stream.readLong();
            }
            
            // Active piles update bestPile; in mode 1 each active pile other than 0 overwrites
            // hintIndex, so the highest such index wins.
            if(stacks[i].isActive()){
                updateBestPile(i);
                if(mode == 1) {
                    if(i != 0){
                        hintIndex = i;
                    }
                }
            }
        }

        // Slots are wiped before the saved pairs are replayed, so cards from before the load do
        // not remain.
        clearPiles();
        clearReserves();
        byte totalCards = stream.readByte();
        
        // The count byte includes both values of each pair, so it is halved: 50 entries replay 25
        // cards. A pile id of -1 sends the card to the next free reserve slot, restoring the saved
        // reserve order.
        for(int i = 0; i < totalCards / 2; i++){
            int cardId = stream.readByte();
            int pileId = stream.readByte();
            placeCard(cardId, pileId);
        }
        // Starting at -1 makes the search begin at pile 0.
        cursor = -1;
        advanceToNextPile();
        // In mode 1 a running game selects the first inactive pile found; when the table is full
        // the cursor stays -1 and the old selection is released.
        if(mode == 1 && running) {
            if(cursor != -1) selected = cursor;
            else releaseSelected();
        }
    }

	/**
	 * Marks the pile as best pile if its score is higher than the current best pile's score
	 */
    public final void updateBestPile(int selectPile) {
        if(stacks[selectPile].time > stacks[bestPile].time) {
            bestPile = selectPile;
        }
    }

	/**
	 * Saves the GameState to storage
	 */
    public final void save() {
        // Layout: name, elapsedTime, deadline, bestTime, multiplier, dealerSeat byte,
        // reserve-state byte, baseScore and an empty string. Then comes a state byte per pile,
        // followed by tag, timestamp and time when that state is non-zero. Last come a count byte
        // and the card pairs.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream stream = new DataOutputStream(buffer);

        try {
            // Concatenating with an empty string writes a null name as the text null instead of
            // failing.
            stream.writeUTF("" + playerName);
            stream.writeLong(elapsedTime);
            stream.writeLong(deadline);
            stream.writeLong(bestTime);
            stream.writeLong(multiplier);
            stream.writeByte(dealerSeat);
            stream.writeByte(getReserveState());
            stream.writeLong(baseScore);
            stream.writeUTF("");
            Vector list = new Vector();

			// Save every pile's data and collect its used cards
            for(int i = 0; i < 10; i++) {

                stream.writeByte(stacks[i].state);
                if(stacks[i].state != 0) {
                    stream.writeUTF(stacks[i].tag.toString());
                    stream.writeLong(stacks[i].timestamp);
                    stream.writeLong(stacks[i].time);
                }
                
                // Only slots that hold a card and are flagged used are saved, as card id followed
                // by pile index.
                for(int k = 0; k < 2; k++) {
                    int cardById = stacks[i].slotIds[k];
                    if(cardById != -2 && stacks[i].slotUsed[k]){
                        list.addElement(new Integer(cardById));
                        list.addElement(new Integer(i));
                    }
                }
            }

			// Save card placements
            for(int i = 0; i < 5; i++) {
                // Reserve cards are saved with pile index -1, which placeCard reads back as the
                // reserve.
                int cardById = reserveCards[i];
                if(cardById != -2){
                    list.addElement(new Integer(cardById));
                    list.addElement(new Integer(-1));
                }
            }

            // At most 10 x 2 + 5 = 25 cards, so 50 entries, fit in the count byte; each entry is
            // written as a single byte.
            stream.writeByte(list.size());
            for(int i = 0; i < list.size(); i++){
				Integer v = (Integer) list.elementAt(i);
                stream.writeByte(v);
            }

            // Any IOException from the streams or the storage write is caught and ignored, so the
            // caller gets no error.
            storage.writeBytes("GAMESTATE", buffer.toByteArray());
        }
        catch(IOException _ex){
        }
    }

    /**
     * Moves cursor forward, wrapping from 9 to 0 and skipping active piles, so it lands on the
     * next inactive one. Example: cursor -1 with piles 0 and 1 active ends at 2. When isFull is
     * true the cursor stays put, pending work is cancelled and false is returned.
     */
    public final boolean advanceToNextPile() {
        if(!isFull()) {
            cursor++;
            if(cursor >= 10) cursor = 0;
            
            while(isPileReady(cursor)){
                cursor++;
                if(cursor >= 10) cursor = 0;
            }
			
			return true;
        }
        else {
            cancelPending();
        }
		
		return false;
    }

    public final int getCursor() {
        return cursor;
    }

    /**
     * Full means the number of active piles equals targetOccupied exactly.
     */
    public final boolean isFull() {

        int j = 0;
        for(int i = 0; i < 10; i++) if(isPileReady(i)) j++;
        if(j == targetOccupied) return true;
        return false;
    }

    /**
     * True only when a pile is selected and its state is 3 or 4.
     */
    public final boolean selectionIsSpecial() {
        if(selected != -1){
            PointerState pileState = stacks[selected];
            
            if(pileState.state == 4 || pileState.state == 3) return true;
            else return false;
        }
        else {
            return false;
        }
    }

    public final boolean isSelectedFinished() {
        return isPileFinished(selected);
    }

    public final boolean canContinue() {

		// Play may continue while the table is not full, deadline is at most score and the
		// selected pile is not in state 3 or 4.
		if(!isFull() && deadline <= score && !selectionIsSpecial()) {     
            return true;
        }
        else{
            return false;
        }
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setPaused(boolean val) {
        paused = val;
    }

    /**
     * Resets the selected pile and clears both selection and cursor; does nothing when nothing is
     * selected.
     */
    public final void releaseSelected() {
        if(selected == -1) return;

        stacks[selected].reset();
		selected = -1;
		cursor = -1;
    }

    public final void selectPile(int selectPile) {
        selected = selectPile;
    }

    public final int getSelected() {
        return selected;
    }

    /**
     * Rotates indices so the selected pile maps to 0. With selected 7, index 2 gives (10 + 2 - 7)
     * % 10 = 5 and index 7 gives 0; adding 10 keeps the result non-negative for indices below the
     * selection.
     */
    public final int relativeIndex(int index) {
        if(selected < 0) return index;
        else{
            byte count = 10;
            return (count + index - selected) % count;
        }
    }

    public final int getHintIndex() {
        return moveIndex;
    }

    public final int getMoveIndex() {
        return hintIndex;
    }
    
    public final void markHinted(int hintedPileIndex) {
        hintIndex = hintedPileIndex;
    }

    public final void resetPile(int resetPile){
        stacks[resetPile].markPending();
    }

    /**
     * True while fewer than two piles report completion.
     */
    public final boolean isNearlyEmpty() {
        int j = 0;
        for(int i = 0; i < 10; i++) {
            if(stacks[i].isCompleted()) j++;
        }
        
        if(j < 2) return true;
        return false;
    }

    public final void resetSelectedPile() {
        if(selected != -1) resetPile(selected);
    }

    /**
     * Unlike releaseSelected, this resets the pile but keeps it selected.
     */
    public final void commitSelection() {
        if(selected != -1) stacks[selected].reset();
    }

	/**
	 * Clears cards, pile results and scores.
	 */
    public final void restart() {

        // Pile states, tags and timestamp values are left as they are.
        clearPiles();
        clearReserves();

        for(int pileIndex = 0; pileIndex < 10; pileIndex++){
            stacks[pileIndex].lastIndex = -1;
        }

        baseScore = 0L;
		scoreOffset = 0L;
        bestPile = 0;

        moveIndex = -1;
		lastMoveIndex = -1;

        for(int pileIndex = 0; pileIndex < 10; pileIndex++) {

            stacks[pileIndex].time = 0L;
            stacks[pileIndex].duration = 0L;
        }
    }

    /**
     * Maps how full the reserve is to 0 through 4. It gives 0 when noReserve is set and 1 with no
     * cards. It gives 2 while slot 3 is empty, 3 when only slot 4 is empty and 4 when all five
     * hold cards. Three placed cards give 2, since slots fill from the left.
     */
    public final int getReserveState() {
        if(noReserve) return 0;
        if(reserveCards[0] == -2) return 1;
        if(reserveCards[3] == -2) return 2;
        if(reserveCards[4] == -2) return 3;
        return 4;
    }

    /**
     * Example: baseScore 500 and scoreOffset 100 give 400.
     */
    public final long getNetScore() {
        return baseScore - scoreOffset;
    }

    /**
     * Adds every pile's time to baseScore, then subtracts scoreOffset: base 200, pile times 50 and
     * 30 and an offset of 20 give 260.
     */
    public final long getTotalScore() {
        long score = 0L;
        score += baseScore;
        for(int pileIndex = 0; pileIndex < 10; pileIndex++){
            PointerState pileState = stacks[pileIndex];
            
            score += pileState.time;
        }
        
        return score - scoreOffset;
    }

    public final long getPileScore(int pileIndex) {
        return stacks[pileIndex].time;
    }

    public final long getBestPileScore() {
        return stacks[bestPile].time;
    }

    public final boolean isPileReady(int resetIndex) {
        return stacks[resetIndex].isActive();
    }

    public final boolean isPileFinished(int scoreIndex) {
        if(scoreIndex == -1) return false;
        else return stacks[scoreIndex].isCompleted();
    }

    public final String getPileName(int pileIndex) {
        return stacks[pileIndex].tag;
    }

    public final long getPileValue(int pileIndex) {
        if(pileIndex == -1) return 0L;
        else return stacks[pileIndex].timestamp;
    }

    public final long getSelectedValue() {
        return getPileValue(selected);
    }

    public final void adjustPileValue(int pileIndex, long newDuration) {
        // Only a change to the selected pile reaches score, as old value minus new: lowering it
        // from 100 to 60 adds 40 to score.
        if(pileIndex == selected) score += stacks[selected].timestamp - newDuration;
        stacks[pileIndex].timestamp = newDuration;
    }
    
    public final int getPileCard(int indexX, int indexY) {
        if(indexX >= 0) return stacks[indexX].slotIds[indexY];
        else return -2;
    }

    public final int getReserveCard(int index) {
        return reserveCards[index];
    }

    public final int getSelectedCard(int index) {
        if(selected != -1) return stacks[selected].slotIds[index];
        else return -2;
    }

    /**
     * Moves an amount from the pile's timestamp value into its time value
     * and updates the best pile.
     *
     * @param sourceIndex The index of the pile.
     * @param amount The amount to move.
     */
    public final void transferScore(int sourceIndex, long amount) {
        // Example: timestamp 100 and amount 30 leave 70 and add 30 to time, after which bestPile
        // may move to this pile.
        PointerState sourcePile = stacks[sourceIndex];
        sourcePile.timestamp -= amount;
        sourcePile.time += amount;
        updateBestPile(sourceIndex);
    }

    /**
     * Moves an amount from the pile's timestamp value into the base score.
     *
     * @param sourceIndex The index of the pile.
     * @param amount The amount to move.
     */
    public final void deductPile(int sourceIndex, long amount) {
        PointerState sourcePile = stacks[sourceIndex];
        sourcePile.timestamp -= amount;
        baseScore += amount;
    }

    /**
     * Sets the values of a specific pile in the game state.
     * If the pile is not the selected pile, it records two empty slots when finished
     * or sets the pile's state to 2 otherwise.
     * If the pile is marked as finished, it sets the pile's state to finished.
     * If the pile is not marked as finished, it marks the pile as pending.
     *
     * @param pileIndex The index of the pile to modify.
     * @param tag The tag associated with the pile.
     * @param timestamp The timestamp value for the pile.
     * @param time The time value for the pile.
     * @param isFinished A boolean indicating whether the pile should be marked as finished.
     */
    public final void setPile(int pileIndex, String tag, long timestamp, long time, boolean isFinished) {
        PointerState pileState = stacks[pileIndex];
      
        pileState.tag = tag;
        
        stacks[pileIndex].timestamp = timestamp;
        stacks[pileIndex].time = time;
        
        boolean isPileSelected = pileIndex == selected;
        if(!isPileSelected) {
            if(isFinished){
                stacks[pileIndex].recordSlot(-1);
                stacks[pileIndex].recordSlot(-1);
            } else {
                stacks[pileIndex].state = 2;
            }
        }
        
        if(isFinished){
            stacks[pileIndex].state = 4;
        } else {
            stacks[pileIndex].markPending();
        }
    }

    /**
     * Resets the state of a specified pile.
     * This method calls the reset method on the PointerState object at the given index.
     *
     * @param pileIndex The index of the pile to reset.
     */
    public final void clearPile(int pileIndex) {
        stacks[pileIndex].reset();
    }

    /**
     * Checks whether the selected pile's first slot holds a card that is marked as used.
     *
     * @return true if a pile is selected and its first slot holds a used card, false otherwise.
     */
    public final boolean hasSelectedFirstCard() {
        return selected >= 0 && stacks[selected].slotIds[0] != -2 && stacks[selected].slotUsed[0];
    }

    /**
     * Moves every pile's time into baseScore and zeroes it; getReserveState returns 0 to 4, so the
     * move happens in every case. bestPile returns to 0 since all times are now zero.
     */
    public final void collectPileScores() {
        if(getReserveState() >= 0){
            for(int i = 0; i < 10; i++) {
                baseScore += stacks[i].time;
                stacks[i].time = 0L;
            }
        }
		
		bestPile = 0;
    }

    public final void resetRound() {
        // baseScore is replaced by scoreOffset, not added to, and each pile's duration is added to
        // its timestamp; card slots are wiped only when fewer than two piles are complete.
        baseScore = scoreOffset;
        for(int i = 0; i < 10; i++) {
            stacks[i].timestamp += stacks[i].duration;
        }

        if(isNearlyEmpty()) {
            clearPiles();
            clearReserves();
        }
    }

    /**
     * Gets the bonus of a pile
     *
     * @param pileIndex The index of the pile, or -1
     * @return The duration of the specified pile, or 0 for -1
     */
    public final long getPileBonus(int pileIndex) {
        if(pileIndex == -1){
            return 0L;
        } else {
            return stacks[pileIndex].duration;
        }
    }

    /**
     * Gets the index of the last move
     *
     * @return The index of the last move
     */
    public final int getLastMove() {
        return lastMoveIndex;
    }

    /**
     * Places a card in the specified pile
     * This method places a card in the reserve or a pile based on the input indices
     *
     * @param cardId The card to place
     * @param pileId The pile to place the card in, or -1 for the reserve
     */
    public final void placeCard(int cardId, int pileId) {
        // If pileId is -1, place the card in the reserve
        if(pileId == -1){
            // Precondition: a free reserve slot exists; with all five filled the scan runs past
            // the array and throws ArrayIndexOutOfBoundsException.
            int i = 0; 

            // Find the first empty slot in the reserve
            for(i = 0; reserveCards[i] != -2; i++);

            // Place the card in the reserve and enable the card
            reserveCards[i] = cardId;
            reserveEnabled[i] = true;
        } else {
            // Place the card in the specified pile
            stacks[pileId].recordSlot(cardId);

            // When the selected pile gets its second card while the game is running, start a new log entry
            if(pileId == selected && stacks[selected].slotIds[1] == cardId && running) {
                // When the placed card now sits in the selected pile's second slot while running,
                // a new log entry starts: logChanged is set, logFinished cleared and the text
                // restarted. It holds the player name, a label picked by variant (0, 2 or any
                // other), a slash and a label picked by timed; describeState appends the rest.
                GameState _this = this;
                _this.logChanged = true;
				_this.logFinished = false;
				_this.logText.setLength(0);
				_this.logText.append(_this.playerName);
                _this.logText.append(' ');
                if(_this.variant == 0){
                    _this.logText.append(Strings.tableTexts[13]);
                } else if(_this.variant == 2) {
                    _this.logText.append(Strings.tableTexts[15]);
                } else {
                    _this.logText.append(Strings.tableTexts[14]);
                }
                
                _this.logText.append('/');
                if(_this.timed){
                    _this.logText.append(Strings.tableTexts[53]);
                } else {
					_this.logText.append(Strings.tableTexts[52]);
                }
                
                _this.logText.append('\n');
            }
        }
    }

    /**
     * Empties both slots of every pile and clears their used flags; the reserve is handled
     * separately by clearReserves.
     */
    public final void clearPiles() {
        for(int i = 0; i < 10; i++) {
            PointerState pileState = stacks[i];
            for(int k = 0; k < 2; k++) {
                pileState.slotIds[k] = -2;
                pileState.slotUsed[k] = false;
            }
        }
    }

    public final void clearReserves() {
        for(int i = 0; i < 5; i++) {
            reserveCards[i] = -2;
            // Every reserve slot is re-enabled as well as emptied.
            reserveEnabled[i] = true;
        }
    }

    public final void setCardFlag(int pileIndex, int slotIndex, boolean val) {
        stacks[pileIndex].slotUsed[slotIndex] = val;
    }

    public final boolean isCardFlagged(int pileIndex, int slotIndex){
        if(pileIndex >= 0 && stacks[pileIndex].slotUsed[slotIndex]) return true;
        else return false;
    }

    public final boolean isReserveEnabled(int index) {
        return reserveEnabled[index];
    }

    /**
     * Completes the log entry opened by placeCard only when logChanged is set, though logFinished
     * becomes true either way. It appends a summary line, the reserve cards and one line per pile
     * with a positive duration. When the selected pile got no line of its own, its cards are added
     * last.
     */
    public final void describeState() {

        if(logChanged){
            int[] countedHands = new int[10];
            int[] handValues = new int[10];
            int total = 0;
            boolean flag = false;

            for(int i = 0; i < 10; i++) {                
                PointerState pileState;
				// First pass: for each pile with a lastIndex and a positive duration, handValues
				// gets the evaluated hand of its two slot cards together with the five reserve
				// cards.
				if((pileState = stacks[i]).lastIndex == -1) continue;
                
                if(stacks[i].duration <= 0L ) continue;
                handValues[i] = DeviceProfile.evaluateHand(new int[]{
						stacks[i].slotIds[0], stacks[i].slotIds[1] }, reserveCards, 5);
                
                boolean flagN = false;
                // total grows for each pile whose lastIndex matches no countedHands entry; entries
                // not yet filled hold 0.
                for(int k = 0; k < 10; k++) {
                    flagN = flagN || countedHands[k] == (pileState.lastIndex);
                }
                
                if (!flagN) countedHands[total++] = handValues[i];
            }
            
            // More than one counted pile puts the count before text 63; otherwise text 62 is used
            // alone.
            if(total > 1){
                logText.append(total);
                logText.append(' ');
                logText.append(Strings.tableTexts[63]);
                logText.append(' ');
            } else {
                logText.append(Strings.tableTexts[62]);
                logText.append(' ');
            }
            
            // The net score is baseScore minus scoreOffset; the offset is added as a second amount
            // only when positive.
            logText.append(HandHistoryStore.appendMoney(getNetScore(), new StringBuffer(15)).toString());
            if(scoreOffset > 0L) {
                logText.append(',');
                logText.append(' ');
                logText.append(Strings.tableTexts[64]);
                logText.append(' ');
                logText.append(HandHistoryStore.appendMoney(scoreOffset, new StringBuffer(15)).toString());
            }
            
            logText.append('\n');
            logText.append(Strings.tableTexts[3]);
			logText.append(" [");
            
            // A negative third reserve slot means fewer than three reserve cards, and text 55
            // replaces the card list. Otherwise each card prints rank then suit: id 27 gives
            // rankChars[1] and suitChars[2]. A comma follows only when the next slot holds a card.
            if(reserveCards[2] < 0) {
                logText.append(Strings.tableTexts[55]);
            } else {
                for(int j = 0; j < 5; j++) {
                    if(reserveCards[j] >= 0) {
                        logText.append(GameScene.rankChars[reserveCards[j] % 13]);
                        logText.append(GameScene.suitChars[reserveCards[j] / 13]);
                        if(j < 4 && reserveCards[j + 1] >= 0) logText.append(',');
                    }
                }
            }
            
            logText.append("]");
            
            for(int j = 0; j < 10; j++){
                PointerState pileState;
				if((pileState = stacks[j]).duration <= 0L) continue;
                
                // True when any other pile has the same handValues entry; entries skipped in the
                // first pass stay 0, and a pile whose own lastIndex is -1 never sets it.
                boolean pileHasMoreStacks = false;
                for(int l2 = 0; l2 < 10; l2++){
                    if(j == l2 || pileState.lastIndex == -1) continue;
                    if(handValues[j] == handValues[l2]) pileHasMoreStacks = true;
                }
                
                StringBuffer pileHand = new StringBuffer(20);                
                pileHand.append('\n');
                
                StringBuffer pileScore = HandHistoryStore.appendMoney(pileState.duration, new StringBuffer(15));
                
                if(j == selected){
                    pileHand.append(Strings.sharedTexts[116]);
                } else {
                    pileHand.append(pileState.tag.toString());
                }
                
                // The pile's two cards are shown only when its second slot holds a card.
                if(pileState.slotIds[1] >= 0) {
                    pileHand.append(' ');
                    pileHand.append('[');
                    pileHand.append(GameScene.rankChars[pileState.slotIds[0] % 13]);
                    pileHand.append(GameScene.suitChars[pileState.slotIds[0] / 13]);
                    pileHand.append(',');
                    pileHand.append(GameScene.rankChars[pileState.slotIds[1] % 13]);
                    pileHand.append(GameScene.suitChars[pileState.slotIds[1] / 13]);
                    pileHand.append(']');
                }
                
                // The selected pile uses template 47 or 51 when it has a lastIndex, 47 when
                // another pile shares its hand value, and 48 otherwise. Other piles use 46 or 50
                // in the same way, else 49. Templates for a pile with a lastIndex also get its
                // command label.
                StringBuffer text;
                if(j == selected){
					flag = true;
                    if(pileState.lastIndex > -1){
                        String _args[] = new String[]{
							pileHand.toString(), pileScore.toString(),
		                    DeviceProfile.getCommandLabel(pileState.lastIndex, false)
                        };
                       
                        int localeKeyIndex = pileHasMoreStacks ? 47 : 51;
                        text = HandHistoryStore.format(Strings.tableTexts[localeKeyIndex], _args);
                    } else {
                        String _args[] = new String[]{
							pileHand.toString(), pileScore.toString()
                        };
                        text = HandHistoryStore.format(Strings.tableTexts[48], _args);
                    }
                } else {
                    if(pileState.lastIndex > -1) {
                        String _args[] = new String[]{
							pileHand.toString(), pileScore.toString(), DeviceProfile.getCommandLabel(pileState.lastIndex, false)
                        };
                        
                        int k2 = pileHasMoreStacks ? 46 : 50;
						text = HandHistoryStore.format(Strings.tableTexts[k2], _args);
						
                    } else {
                        String _args[] = new String[]{
							pileHand.toString(), pileScore.toString()
                        };
                        
						text = HandHistoryStore.format(Strings.tableTexts[49], _args);
                    }
                }
                
                logText.append(text.toString());
            }
            
            // flag stays false when the selected pile's duration is not positive or nothing is
            // selected; getSelectedCard returns -2 without a selection, so this block needs a
            // selected pile holding two cards.
            if(!flag && getSelectedCard(0) >= 0 && getSelectedCard(1) >= 0){
                logText.append('\n');
                logText.append(Strings.sharedTexts[116]);
                logText.append(' ');
                logText.append('[');
                logText.append(GameScene.rankChars[getSelectedCard(0) % 13]);
                logText.append(GameScene.suitChars[getSelectedCard(0) / 13]);
                logText.append(',');
                logText.append(GameScene.rankChars[getSelectedCard(1) % 13]);
                logText.append(GameScene.suitChars[getSelectedCard(1) / 13]);
                logText.append(']');
                logText.append(' ');
                logText.append(Strings.tableTexts[43]);
            }
        }
		
		logFinished = true;
    }

    /**
     * Switches to the next view mode
     * This method increments the viewMode and if the new viewMode is greater than or equal to the
     * viewMode count, it sets it to 2
     */
    public final void nextViewMode() {
        // Clamps instead of wrapping: with a count of 3, mode 2 steps to 3 and is set back to 2.
        viewMode++;

        if(viewMode >= getViewMode()){
            viewMode = 2;
        }
    }

    /**
     * Switches to the previous view mode
     * If the viewMode count is 3, the viewMode is kept at 0 or above;
     * if the count is 2, it is kept at 1 or above
     */
    public final void previousViewMode() {
        viewMode--;

        if(getViewMode() == 3) {
            if(viewMode < 0){
                viewMode = 0;
            }
        } else if(getViewMode() == 2 && viewMode < 1){
            viewMode = 1;
        }
    }


    /**
     * Gets the view mode count: 3 if the hidden, disabled, lock, paused
     * or 0x20 option flag is set, 2 otherwise.
     */
    public final int getViewMode(){
        // Example: optionFlags 0x18 has bits 8 and 0x10 set, so the count is 3; 0x40 alone gives
        // 2.
        if(hasHiddenFlag() || hasDisabledFlag() || hasLockFlag() || hasPausedFlag() || 
			((optionFlags & 0x20) == 32) ) return 3;
        else return 2;
    }

    /**
     * True when bit 8 or bit 0x10 of optionFlags is set.
     */
    public final boolean hasBlockingFlag(){
        if(hasHiddenFlag() || hasDisabledFlag()) return true;
        else return false;
    }

    public final boolean hasLockFlag() {
        if((optionFlags & 0x80) == 128) return true;
        else return false;
    }
    
    public final boolean hasHiddenFlag(){
        if((optionFlags & 8) == 8) return true;
        else return false;
    }

    public final boolean hasPausedFlag() {
        if((optionFlags & 0x200) == 512) return true;
        else return false;
    }

    public final boolean hasDisabledFlag(){
        if((optionFlags & 0x10) == 16) return true;
        else return false;
    }

    /**
     * Cancels any pending actions in the current game state.
     */
    public final void cancelPending() {
        // The pending pile is reset only when its state is 5; pendingIndex is cleared in either
        // case.
        pendingMove = false;
        if(pendingIndex != -1) {
            PointerState pileState;
            boolean triggerStart = (pileState = stacks[pendingIndex]).state == 5;
            
            if(triggerStart)  pileState.reset();
            pendingIndex = -1;
        }
    }
}
