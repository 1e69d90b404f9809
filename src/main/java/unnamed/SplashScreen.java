package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The application splash and loading screen.
 *
 * <p>Used in two modes:
 * <ol>
 *   <li><b>Splash</b> – fills the screen with a solid colour and shows
 *       the logo and the splash image.</li>
 *   <li><b>Loading</b> – switched to via {@link #switchToLoading()};
 *       shows the loading image in a band across the screen centre.</li>
 * </ol>
 *
 * <p>In both modes a pulsing loading text is drawn, driven by the
 * screen's own animation thread.
 */
public final class SplashScreen extends FormScreen implements Runnable, CommandListener {
    // -----------------------------------------------------------------------
    // State
    // -----------------------------------------------------------------------
    /** True in splash mode, false in loading mode. */
    private boolean showSplash = true;

    /** Splash image, or the loading image in loading mode. */
    private Image foregroundImage = null;

    /** Game logo (splash mode). */
    private Image logoImage = null;

    /** Canvas size and vertical centre, captured when the screen is shown. */
    private int canvasWidth;
    private int canvasHeight;
    private int midY;

    /** Text drawing coordinates. */
    private int textX;
    private int textY;
    private int textAnchor;

    /** Loading message string. */
    private String loadingText;

    /** Vertical bounds for the loading band (fill colour band). */
    private int spinnerTop;
    private int spinnerBottom;

    /** Current text brightness for the pulsing effect. */
    private int textBrightness;

    /** Fade step for the loading text pulse. */
    private int fadeStep = 20;

    private volatile Thread thread;

    // When false, the text is drawn at full brightness.
    boolean animating = true;

    public SplashScreen() {
        super(null, null);

        try {
            // Each image is loaded on its own; a missing one stays null and is skipped when painting.
            foregroundImage = Image.createImage(LocaleStrings.getString("image.splash"));
        } catch (Exception ignored) {}
        try {
            logoImage       = Image.createImage(LocaleStrings.getString("/logo.png"));
        } catch (Exception ignored) {}

        super.autoScroll = true;
        textX = 12;
        textY = (logoImage != null ? logoImage.getHeight() : 0) + 15;
        textAnchor = Graphics.LEFT | Graphics.TOP;

        setCommandListener(this);
    }

    /** Paints the screen based on the current mode. */
    public final void paint(Graphics g) {
        if (showSplash) {
            // Splash mode: solid colour + logo + splash image
            g.setColor(LocaleStrings.getColor(19));
            g.fillRect(0, 0, canvasWidth, canvasHeight);

            if (logoImage != null) {
                g.drawImage(logoImage, 0, 10, Graphics.TOP | Graphics.LEFT);
            }
            if (foregroundImage != null) {
                g.drawImage(foregroundImage, canvasWidth, canvasHeight,
                        Graphics.BOTTOM | Graphics.RIGHT);
            }
        } else {
            // Loading mode: backdrop + band + loading image
            ScreenManager.drawBackdrop(g);

            g.setColor(LocaleStrings.getColor(18));
            g.fillRect(0, spinnerTop, canvasWidth, spinnerBottom - spinnerTop);

            if (foregroundImage != null) {
                g.drawImage(foregroundImage, canvasWidth, midY,
                        Graphics.VCENTER | Graphics.RIGHT);
            }

            g.setColor(LocaleStrings.getColor(4));
            g.drawLine(0, spinnerTop, canvasWidth, spinnerTop);
            g.drawLine(0, spinnerBottom, canvasWidth, spinnerBottom);
        }

        // Draw pulsing loading text (both modes)
        if (loadingText != null) {
            g.setFont(LocaleStrings.boldFont);
            // 240 is the top of the pulse range used by run().
            int b = animating ? textBrightness : 240;
            g.setColor(b, b, 0);
            g.drawString(loadingText, textX, textY, textAnchor);
        }
    }

    /** Called when the screen becomes visible – starts the animation thread if none runs. */
    public final synchronized void showNotify() {
        // Canvas size is captured only when the thread starts, so a later resize is not picked up
        // until the thread is restarted.
        if (thread == null) {
            loadingText  = LocaleStrings.getString("loading");
            canvasWidth  = getWidth();
            canvasHeight = getHeight();
            midY         = canvasHeight / 2;

            thread = new Thread(this);
            thread.start();
        }
    }

    /** Called when the screen is hidden – stops the animation thread. */
    public final synchronized void hideNotify() {
        // Clearing the field makes run() exit at its next loop check, since it compares against
        // the current thread.
        thread = null;
    }

    /**
     * Transitions from splash mode to loading mode.
     */
    public final void switchToLoading() {
        showSplash = false;

        try {
            foregroundImage = Image.createImage(LocaleStrings.getString("image.loading"));
        } catch (Exception ignored) {}

        logoImage       = null;
        super.autoScroll = false;
        textX           = getWidth() / 2;
        textY           = getHeight() / 2 - LocaleStrings.boldFont.getHeight() / 2;
        textY          += LocaleStrings.boldFont.getHeight() % 2 == 0 ? 1 : 0;
        // Uses midY from showNotify, so this must run after the screen has been shown. A failed
        // image load leaves the splash image in use for the band.
        spinnerTop      = midY - foregroundImage.getHeight() / 2;
        spinnerBottom   = midY + foregroundImage.getHeight() / 2;
        textAnchor      = Graphics.TOP | Graphics.HCENTER;
    }

    /** Animation loop — pulses the text brightness. */
    public final void run() {
        fadeStep       = 20;
        textBrightness = 240;

        // Each pass with animating set updates brightness twice, stepping by 20 within 0 to 240
        // and reversing at either bound.
        while (thread == Thread.currentThread()) {
            try {
                if (animating) {
                    textBrightness -= fadeStep;
                    if (textBrightness <= 0 || textBrightness >= 240) {
                        fadeStep = -fadeStep;
                    }
                    ((Canvas) ScreenManager.getInstance()).repaint();
                    Thread.sleep(10L);
                } else {
                    Thread.sleep(300L);
                }

                textBrightness -= fadeStep;
                if (textBrightness <= 0 || textBrightness >= 240) {
                    fadeStep = -fadeStep;
                }
                ((Canvas) ScreenManager.getInstance()).repaint();
                Thread.sleep(10L);
            } catch (InterruptedException ignore) {}
        }
    }

    public final void commandAction(Command command, Displayable disp) {}
}
