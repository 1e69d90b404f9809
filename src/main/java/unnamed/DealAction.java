/*
 * Step in a screen chain that fills game.menuList with card piles and names the next steps. reset
 * sets the button label from faceUp, then asks deck for up to five entry arrays. Each array whose
 * first value is positive becomes a five-item Pile, with every card number split into a suit and a
 * value. chain and identity return the step that follows, chosen by faceUp.
 */
package unnamed;

public final class DealAction 
  extends ChainBase
{
  private final HighScores deck;
  private final boolean faceUp;
  private final StatisticsScreen game;
  private final HandHistoryStore rules;

  public DealAction(final StatisticsScreen game, final HighScores deck, final boolean faceUp, final HandHistoryStore rules)
  {
    this.game = game;
    this.deck = deck;
    this.faceUp = faceUp;
    this.rules = rules;
  }

  public final void reset()
  {
    // update the label on the menu button
    game.onlinePlayButton.setText(faceUp ? Strings.sharedTexts[4]  : Strings.sharedTexts[3]);

    // construct a pile and add it to the board
    final int dealerY = Config.inset;
    // All piles get the same position, taken from Config.
    final int dealerX = Config.gutter;
    final int handCount = 5;
  
    for (int i = 0; i < handCount; ++i) {
      
      final int[] cards = deck.getEntries(faceUp, i);
      
      // An entry array whose first value is 0 or less is skipped entirely; an empty array throws
      // ArrayIndexOutOfBoundsException.
      if (cards[0] > 0) { // if the pile is not empty
    
        final Pile pile = new Pile(5, dealerX, dealerY);

        // set each card's suit and value
        for (int j = 0; j < cards.length; ++j) {      
    
          final int card = cards[j];

          // Card numbers beyond the pile's item count are ignored.
          if (j >= 0 && j < pile.items.length) {
            // Card 27 gives suit 27 / 13 = 2 and value 27 % 13 + 2 = 3. Card 52 fails with suit 4,
            // and card -1 fails with value 1, because Java's remainder keeps the sign.
            final int suit = card / 13;
            if (suit < 0 || suit > 3) {
              throw new IllegalArgumentException(new StringBuffer().append("Bad suit ").append(suit).toString());
            }
            pile.items[j].frame = suit;

            final int value = card % 13 + 2;
            if (value < 2 || value > 14) {
              throw new IllegalArgumentException(new StringBuffer().append("Bad value ").append(value).toString());
            }
            pile.items[j].frameOffset = value;
          }
        }
        
        game.menuList.addItem(pile);
      }
    }
  }

  public final ChainBase chain()
  {
    // When faceUp is false, both chain and identity lead to LoadStep; only the boolean passed to
    // it differs.
    return (faceUp ? new SummaryScreen(game, deck, true, rules) : (ChainBase) new LoadStep(game, deck, false, rules));
  }

  public final ChainBase identity()
  {
    return (faceUp ? new HelpTextTask(game, deck, rules) : (ChainBase) new LoadStep(game, deck, true, rules));
  }
}
