/*
 * Computes geometry only: a fill rectangle inside a track rectangle, with updateFill setting the
 * fill height and updateFillPosition moving it down in proportion to progress, read as a
 * percentage from 0 to 100.
 */
package unnamed;

public final class ProgressBar
{

    Bounds2 fillRect;
    Bounds2 trackRect;
    int progress;
    int phase;
    int backgroundColor;
    int thumbColor;
    int borderColor;
    int count;

    public ProgressBar(int x, int y, int width, int height, int fillOffsetX, int fillOffsetY, int backgroundColor, int thumbColor, int borderColor)
    {
        trackRect = new Bounds2(x, y, width, height);
        phase = 0;
        this.backgroundColor = backgroundColor;
        this.thumbColor = thumbColor;
        this.borderColor = borderColor;
        count = 0;
        fillRect = new Bounds2(x + fillOffsetX, y + fillOffsetY, width - fillOffsetX, 0);
        reset();
    }

    public void reset()
    {
        // Passing the track height yields a fill as tall as the track.
        updateFill(trackRect.size.height);
        progress = 0;
        updateFillPosition();
    }

    /**
     * k = height * 100 / max(i, 1), then fill = height * k / 100, at least 2. Example: height 100
     * and i = 200 give k = 50 and a fill of 50; integer division truncates both steps.
     */
    public void updateFill(int i)
    {
        final int j = Math.max(i, 1);
        final int k = trackRect.size.height * 100 / j;
        int fillHeight;
        if ((fillHeight = trackRect.size.height * k / 100) < 2)
            fillHeight = 2;
        fillRect.size.height = fillHeight;
    }

    final void updateFillPosition()
    {   final int i = trackRect.y + ((trackRect.size.height - fillRect.size.height) * progress) / 100;
        fillRect.y = i;
    }


}
