/*
 * Draws a horizontal row of square step cells joined by lines, one per label. Cells up to and
 * including selected are lit. Steps before selected show the text stored by setValueAt, the
 * selected step shows its label, and later steps show no text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class SelectorRow extends Widget
{

    private String labels[];
    String values[];
    private TextRenderer textRenderer;
    private int cellSize;
    private int halfCell;
    private int textY;
    private int count;
    public int selected;

    public SelectorRow(String[] data, int x, int y,
                       int width, TextRenderer renderer, int pAllocNum, int attr)
    {
        labels = data;
        textRenderer = renderer;
        cellSize = pAllocNum;
        textY = attr;
        count = data.length;
        halfCell = cellSize / 2;
        selected = 0;
        final Bounds2 workerBounds;
        // Height covers the text offset plus one line of the renderer.
        workerBounds = new Bounds2(x, y, width, textY + textRenderer.lineHeight());
        setBounds(workerBounds);
        // Starts all null, so each step before selected needs setValueAt, or a null string reaches
        // drawText.
        values = new String[count];
    }

    public void setValueAt(int idx, int value)
    {
        values[idx] = Integer.toString(value);
    }

    public void paintWidget(Graphics g)
    {
        int w = bounds.size.width;
        int y = bounds.size.height;
        int cy = bounds.y;
        // Spreads the spare width over count - 1 gaps, so at least two labels are needed. Example:
        // width 200, four cells of 20 give gap 40 and spacing 60.
        int gap = (w - count * cellSize) / (count - 1);
        int spacing = cellSize + gap;
        int cx = bounds.x;
        g.setColor(ColorPalette.colors[2]);
        g.fillRect(bounds.x, bounds.y, w, y);

        for (int i = 0; i < count; i++)
        {
            boolean filled = i <= selected;
            if (filled)
                g.setColor(0xffffff);
            else
                g.setColor(ColorPalette.colors[12]);
            g.fillRect(cx, cy, cellSize, cellSize);
            if (filled)
            {
                g.setColor(ColorPalette.colors[11]);
                g.fillRect(cx + 1, cy + 1, cellSize - 2, cellSize - 2);
            }
            if (i < count - 1)
            {
                // A connector is lit only when the step on its right is done or selected.
                if (i < selected)
                    g.setColor(0xffffff);
                else
                    g.setColor(ColorPalette.colors[12]);
                g.drawLine(cx + cellSize, cy + halfCell, cx + spacing, cy + halfCell);
            }
            if (i <= selected)
            {
                // Completed steps show their value instead of the label
                String s = labels[i];
                if (i < selected)
                    s = values[i];
                // Anchor 17 is Graphics.HCENTER | Graphics.TOP, centring the text on the cell.
                textRenderer.drawText(s, false, cx + halfCell, cy + textY, 17, g);
            }
            cx += spacing;
        }
    }

    public void onKeyAction(int i)
    {
    }

    public void onPointerDown(int i)
    {
    }

    public void onPointerUp(int i)
    {
    }

}
