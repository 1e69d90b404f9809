/*
 * Builds one page of a chained menu from a HighScores record. reset sets the play button text,
 * appends a title and four labelled values taken from the first four bytes of getBestBytes to the
 * footer bar, then adds that bar to the menu list. chain and identity return new page objects that
 * share the same table, source and history.
 */
package unnamed;

public final class LoadStep extends ChainBase {
    private final HighScores source;

    private final StatisticsScreen table;

    /**
     * Reused by showSetting for every line and cleared before each use.
     */
    private final StringBuffer textBuffer;

    private final boolean isSaving;

    private final HandHistoryStore history;

    public LoadStep(final StatisticsScreen table, final HighScores source, final boolean isSaving, final HandHistoryStore history) {
        this.table = table;
        this.source = source;
        this.isSaving = isSaving;
        this.history = history;
        this.textBuffer = new StringBuffer(50);
    }

    public final void reset() {
        this.table.onlinePlayButton.setText(this.isSaving ? Strings.sharedTexts[79] : Strings.sharedTexts[91]);
        this.table.footerBar.appendText(Strings.sharedTexts[5]);
        final byte[] bestBytes;
        // Fewer than four bytes cannot fill the four settings below, so the page aborts with an
        // exception.
        if ((bestBytes = this.source.getBestBytes(this.isSaving)).length < 4) {
            throw new RuntimeException("Illegal saved data");
        }
        final String[] texts;
        this.showSetting((texts = Strings.sharedTexts)[29], bestBytes[0]);
        this.showSetting(texts[35], bestBytes[1]);
        this.showSetting(texts[33], bestBytes[2]);
        this.showSetting(texts[31], bestBytes[3]);
        this.table.footerBar.resize();
        this.table.menuList.addItem(this.table.footerBar);
    }

    private void showSetting(final String label, final int value) {
        this.textBuffer.setLength(0);
        this.textBuffer.append(label);
        this.textBuffer.append(": ");
        // Zero is shown as "-". Because each value comes from a signed byte, a shown number lies
        // between -128 and 127.
        if (value != 0) {
            this.textBuffer.append(value);
        } else {
            this.textBuffer.append('-');
        }
        this.table.footerBar.appendText(this.textBuffer.toString());
    }

    /**
     * chain goes from the false variant to the true one and from the true one to a DealAction.
     * identity goes from the true variant to the false one and from the false one to a DealAction.
     */
    public final ChainBase chain() {
        if (this.isSaving) {
            return new DealAction(this.table, this.source, false, this.history);
        }
        return new LoadStep(this.table, this.source, true, this.history);
    }

    public final ChainBase identity() {
        if (this.isSaving) {
            return new LoadStep(this.table, this.source, false, this.history);
        }
        return new DealAction(this.table, this.source, false, this.history);
    }
}
