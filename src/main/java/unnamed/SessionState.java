/*
 * Holds one player's session as public fields: server and login details, the two balances, online,
 * lobby and reconnect flags, and the chosen table's kind, stakes and ids. A few methods derive
 * values from these fields: the balance for the current money mode, whether the table kind is
 * practice (0) or heads-up (1), and whether the player counts as busy. The online and money-mode
 * setters also update related fields alongside the one they set.
 */
package unnamed;

public final class SessionState
{
  public String serverAddress;
  public String username;
  public String password;
  public long playMoney;
  public long realMoney;
  public boolean onlineGame;
  public boolean loggedIn;
  public boolean loggedInToServer;
  public boolean connectedToLobby;
  public boolean reconnecting;
  public boolean reconnectToLobby;
  public boolean quickSeat;
  public boolean resumeOfflineGame;
  /**
   * 0 means practice and 1 means heads-up, per isPractice and isHeadsUp. It starts at 0.
   */
  public int tableKind = 0;
  public String joinTableName;
  public boolean realMoneyMode;
  public int limitType;
  public int seats;
  public boolean resumeFlag;
  public long sessionId;
  public long tableId = 0L;
  public long smallBlind;
  public long bigBlind;
  public boolean blocked = false;
  public boolean waiting = false;
  public boolean seated;
  public boolean connectionLost;
  public boolean chatEnabled;
  public boolean leaving;
  public boolean leftTable;
  public boolean sessionReady;
  public boolean waitingPong;
  public String updateUrl;
  
  /**
   * Choosing a money mode also marks the game online and clears reconnecting. Because it goes
   * online, joinTableName is left unchanged.
   */
  public final void setRealMoneyMode(boolean useRealMoney)
  {
    setOnline(true);
    this.realMoneyMode = useRealMoney;
    this.reconnecting = false;
  }
  
  public final boolean isPractice()
  {
    return this.tableKind == 0;
  }
  
  public final boolean isHeadsUp()
  {
    return this.tableKind == 1;
  }
  
  /**
   * Example: with realMoneyMode true, playMoney 500 and realMoney 20, the result is 20.
   */
  public final long getActiveBalance()
  {
    if (this.realMoneyMode) {
      return this.realMoney;
    }
    return this.playMoney;
  }
  
  public final boolean isSeatedOrQueued()
  {
    return (this.quickSeat) || (this.waiting);
  }
  
  public final boolean isBusy()
  {
    // A heads-up table, quick seat or waiting counts as busy unless blocked is set. For example,
    // tableKind 1 with blocked true gives false.
    return ((isHeadsUp()) || (this.quickSeat) || (this.waiting)) && (!this.blocked);
  }
  
  /**
   * Clears only the three login and connection flags. Reconnect, seat and balance fields keep
   * their values.
   */
  public final void resetFlags()
  {
    this.connectedToLobby = false;
    this.loggedInToServer = false;
    this.loggedIn = false;
  }
  
  public final void setOnline(boolean online)
  {
    this.onlineGame = online;
    // Going offline resets joinTableName to the same text the constructor sets. Going online
    // leaves the name as it is.
    if (!online) {
      this.joinTableName = "Offline";
    }
  }
  
  public final String toString()
  {
    StringBuffer text = new StringBuffer();
    text.append("SessionState - ");
    text.append("PM: " + this.playMoney + " ");
    text.append("RM: " + this.realMoney + " ");
    text.append("m_isOnlineGame: " + this.onlineGame + " ");
    // This entry is written as constant false text and is not read from loggedIn.
    text.append("m_hasLoggedInSuccessfully: false ");
    text.append("m_isLoggedInToGameServer: " + this.loggedInToServer + " ");
    text.append("m_isConnectedToLobby: " + this.connectedToLobby + " ");
    text.append("m_isReconnecting: " + this.reconnecting + " ");
    text.append("m_reconnectToLobby: " + this.reconnectToLobby + " ");
    text.append("m_quickSeat: " + this.quickSeat + " ");
    text.append("m_resumeOfflineGame: " + this.resumeOfflineGame + " ");
    text.append("m_username: " + this.username + " ");
    text.append("m_password: " + this.password + " ");
    text.append("isHeadsUp: " + isHeadsUp() + " ");
    text.append("m_joinTableName: " + this.joinTableName + " ");
    text.append("m_tableType: " + this.tableKind + " ");
    return text.toString();
  }
  
  public final int getTableType()
  {
    return this.tableKind;
  }
  
  public SessionState()
  {
    this.joinTableName = "Offline";
  }
}
