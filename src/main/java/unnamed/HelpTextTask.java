/*
 * When reset runs, it relabels the online play button, splits each stored hand-history block into
 * lines and appends them to the footer bar. The bar is then resized and added to the menu list.
 * chain and identity each return a new step built from the same three collaborators.
 */
package unnamed;

import java.util.Vector;

public final class HelpTextTask extends ChainBase
  {
    public HelpTextTask(StatisticsScreen game, HighScores view, HandHistoryStore textSource) {
        this.game = game;
        this.view = view;
        this.textSource = textSource;
    }

    public final void reset()
    {
        String helpScreenState = Strings.sharedTexts[30];
        game.onlinePlayButton.setText(helpScreenState);
        String helpText[] = textSource.readHandHistory();
        Vector contentLines = new Vector();
        for (int i = 0; i < helpText.length; i++)
        {
            String block = helpText[i];
            Object obj = null;
            String strArray[] = HandHistoryStore.split(block, '\n');
            for (int j = 0; j < strArray.length; j++)
              contentLines.addElement(strArray[j]);

            // A blank line after each block keeps consecutive hands visually separate.
            contentLines.addElement("");
        }

        TextList helpContent = new TextList(contentLines);
        game.footerBar.appendLines(helpContent);
        game.footerBar.resize();
        game.menuList.addItem(game.footerBar);
    }

    public final ChainBase chain() {
        return new DealAction(game, view, true, textSource);
    }

    public final ChainBase identity() {
        return new SummaryScreen(game, view, false, textSource);
    }

    private final StatisticsScreen game;
    private final HighScores view;
    private final HandHistoryStore textSource;
  }
