/*
 * Fills a statistics widget with one of two summaries, chosen by submitted. It sets the button
 * text, appends seven label-and-value lines taken from HighScores, resizes the footer bar and adds
 * it to the menu list. chain and identity return the next ChainBase step: they switch between the
 * submitted and unsubmitted summaries, or move on to HelpTextTask or DealAction.
 */
package unnamed;

public final class SummaryScreen extends ChainBase {
    private final HighScores self;
    private final boolean submitted;
    private final StatisticsScreen widget;
    private final StringBuffer stringBuffer;
    private final HandHistoryStore menuCallback;

       public SummaryScreen(StatisticsScreen widget, HighScores self, boolean submitted, HandHistoryStore menuCallback) {
            this.widget = widget;
            this.self = self;
            this.submitted = submitted;
            this.menuCallback = menuCallback;

        // One buffer is reused for every stat line; appendStat empties it before building each
        // line.
        stringBuffer = new StringBuffer(100);
    }

    public final void reset() {
        String text;

        if (submitted) {
            text = Strings.sharedTexts[96];
        } else {
            text = Strings.sharedTexts[95];
        }
		
		widget.onlinePlayButton.setText(text);

        // Each line is the label, a space and the count, for example a label followed by " 12".
        appendStat(Strings.sharedTexts[145], self.getPlayed(submitted));
        appendStat(Strings.sharedTexts[146], self.getCompleted(submitted));
        appendStat(Strings.sharedTexts[142], self.getFirstPlaceCount(submitted));
        appendStat(Strings.sharedTexts[140], self.getSecondPlaceCount(submitted));
        appendStat(Strings.sharedTexts[144], self.getThirdPlaceCount(submitted));
        appendStat(Strings.sharedTexts[143], self.getFourthPlaceCount(submitted));
        appendStat(Strings.sharedTexts[141], self.getOtherPlaceCount(submitted));

        widget.footerBar.resize();
        widget.menuList.addItem(widget.footerBar);
    }

    private void appendStat(String stat, int value) {
        stringBuffer.setLength(0);
        stringBuffer.append(stat);
        stringBuffer.append(' ');
        stringBuffer.append(value);
        widget.footerBar.appendText(stringBuffer.toString());
    }

    /**
     * From the submitted summary, chain goes to the unsubmitted one. From the unsubmitted one it
     * goes to HelpTextTask.
     */
    public final ChainBase chain() {
        if (submitted) {
            return new SummaryScreen(widget, self, false, menuCallback);
        } else {
            return new HelpTextTask(widget, self, menuCallback);
        }
    }

    /**
     * identity goes from the unsubmitted summary to the submitted one, and from the submitted one
     * to DealAction.
     */
    public final ChainBase identity() {
        if (submitted) {
            return new DealAction(widget, self, true, menuCallback);
        } else {
            return new SummaryScreen(widget, self, true, menuCallback);
        }
    }
}
