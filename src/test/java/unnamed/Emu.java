package unnamed;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.DeviceFactory;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

/**
 * Test harness: the MIDlet in-process under a headless MicroEmulator 2.0.4 (the wiring of
 * org.microemu.app.Headless), app properties from a Map or a JAD file, keys, soft buttons, pointer
 * and the screen image. MicroEmulator state is static: one start per JVM at a time.
 */
public final class Emu {
    public static final String JAD = "src/main/jad/hosted.jad";
    private final NoUiDisplayComponent displayComponent = new NoUiDisplayComponent();

    private Emu() { }

    /** The properties of a JAD file ("Name: value" lines), as a mutable map. */
    public static Map<String, String> jad(String path) throws IOException {
        Map<String, String> m = new HashMap<>();
        for (String line : Files.readAllLines(Path.of(path), StandardCharsets.UTF_8)) {
            int i = line.indexOf(": ");
            if (i > 0) m.put(line.substring(0, i), line.substring(i + 2));
        }
        return m;
    }

    /** Starts the MIDlet (startApp runs on this thread); extraArgs are MicroEmulator options. */
    public static Emu start(Class<? extends MIDlet> cls, Map<String, String> props, String... extraArgs) {
        Emu emu = new Emu();
        EmulatorContext context = new EmulatorContext() {
            private final InputMethod inputMethod = new J2SEInputMethod();
            private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
            private final FontManager fontManager = new J2SEFontManager();
            public DisplayComponent getDisplayComponent() { return emu.displayComponent; }
            public InputMethod getDeviceInputMethod() { return inputMethod; }
            public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
            public FontManager getDeviceFontManager() { return fontManager; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
            public boolean platformRequest(String url) { return false; }
        };
        Common common = new Common(context) {
            @Override public String getAppProperty(String key) {
                String v = props.get(key);
                return v != null ? v : super.getAppProperty(key);
            }
        };
        List<String> params = new ArrayList<>(List.of("--rms", "memory", "--appclassloader", "system"));
        params.addAll(List.of(extraArgs));
        if (!params.contains("--device")) params.addAll(List.of("--device", "org/microemu/device/default/device.xml"));
        params.add(cls.getName());
        common.initParams(params, new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
        common.initMIDlet(true);
        if (!cls.isInstance(MIDletBridge.getCurrentMIDlet())) throw new IllegalStateException("MIDlet did not start");
        return emu;
    }

    /** destroyApp(true): the Display's event thread and timers stop. */
    public void stop() throws Exception {
        MIDletAccess ma = MIDletBridge.getMIDletAccess();
        if (ma != null) ma.destroyApp(true);
    }

    public MIDlet midlet() { return MIDletBridge.getCurrentMIDlet(); }

    public DisplayAccess displayAccess() { return MIDletBridge.getMIDletAccess().getDisplayAccess(); }

    public Displayable current() { DisplayAccess da = displayAccess(); return da == null ? null : da.getCurrent(); }

    /** Waits until the current Displayable is of the given type (setCurrent is asynchronous). */
    public <T> T awaitCurrent(Class<T> type, long timeoutMs) throws InterruptedException {
        await(() -> type.isInstance(current()), timeoutMs, "current displayable is " + current() + ", wanted " + type.getName());
        return type.cast(current());
    }

    /** Waits until the condition holds (checked every 10 ms), then drains the event queue. */
    public void await(BooleanSupplier cond, long timeoutMs, String what) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out: " + what);
            Thread.sleep(10);
        }
        flush();
    }

    /** Runs r on MicroEmulator's event thread (the one that paints and delivers keys) and waits. */
    public void onEventThread(Runnable r) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        Display.getDisplay(midlet()).callSerially(() -> { try { r.run(); } finally { done.countDown(); } });
        if (!done.await(5, TimeUnit.SECONDS)) throw new AssertionError("event thread did not answer");
    }

    /** Two round trips through the event queue: repaints queued by handlers are done too. */
    public void flush() throws InterruptedException {
        onEventThread(() -> { });
        onEventThread(() -> { });
    }

    /** Raw key code to the current Displayable: -1 UP, -2 DOWN, -3 LEFT, -4 RIGHT, -5 FIRE, -6/-7 soft keys. */
    public void key(int keyCode) throws InterruptedException {
        displayAccess().keyPressed(keyCode);
        displayAccess().keyReleased(keyCode);
        flush();
    }

    /** A device button by its device.xml name ("SOFT1", "SOFT2", "SELECT", "UP", "5"...), as a click on the skin. */
    public void button(String name) throws InterruptedException {
        J2SEInputMethod im = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
        for (Object o : DeviceFactory.getDevice().getButtons()) {
            J2SEButton b = (J2SEButton) o;
            if (b.getName().equals(name)) {
                im.buttonPressed(b, (char) 0);
                im.buttonReleased(b, (char) 0);
                flush();
                return;
            }
        }
        throw new IllegalArgumentException("no button " + name);
    }

    /** Pointer press and release at Displayable coordinates. */
    public void tap(int x, int y) throws InterruptedException {
        displayAccess().pointerPressed(x, y);
        displayAccess().pointerReleased(x, y);
        flush();
    }

    /** Copy of the whole device screen (176x220 on the default device). */
    public BufferedImage screen() throws InterruptedException {
        flush();
        BufferedImage[] out = new BufferedImage[1];
        onEventThread(() -> {
            BufferedImage src = (BufferedImage) ((J2SEMutableImage) DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage()).getImage();
            out[0] = new BufferedImage(src.getWidth(), src.getHeight(), BufferedImage.TYPE_INT_RGB);
            out[0].getGraphics().drawImage(src, 0, 0, null);
        });
        return out[0];
    }
}
