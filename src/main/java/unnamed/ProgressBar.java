package unnamed;

public final class ProgressBar
{

    Bounds2 fillRect;
    Bounds2 trackRect;
    int progress;
    int phase;
    int steps;
    int count;

    public ProgressBar(int x, int y, int width, int height, int fillOffsetX, int fillOffsetY, int style, int steps, int options)
    {
        trackRect = new Bounds2(x, y, width, height);
        phase = 0;
        this.steps = steps;
        count = 0;
        fillRect = new Bounds2(x + fillOffsetX, y + fillOffsetY, width - fillOffsetX, 0);
        reset();
    }

    public void reset()
    {
        updateFill(trackRect.size.y);
        progress = 0;
        updateFillPosition();
    }

    /**
     * Clamps the argument to at least 1 so the division cannot divide by zero.
     */
    public void updateFill(int i)
    {
        final int j = Math.max(i, 1);
        final int k = trackRect.size.y * 100 / j;
        int fillHeight;
        // The fill is never under 2 pixels high, so it stays visible.
        if ((fillHeight = trackRect.size.y * k / 100) < 2)
            fillHeight = 2;
        fillRect.size.y = fillHeight;
    }

    final void updateFillPosition()
    {   final int i = trackRect.y + ((trackRect.size.y - fillRect.size.y) * progress) / 100;
        fillRect.y = i;
    }


}
