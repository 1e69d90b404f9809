/*
 * Identifies the handset vendor once, at construction, by reading the microedition.platform
 * property and then probing for vendor-specific classes, storing a numeric code in the public
 * platform field. The Motorola, Siemens, Samsung and BlackBerry probes run in a fixed order after
 * the property check, and each match overwrites the field. The is methods only compare that stored
 * code.
 */
package unnamed;

public final class PlatformDetector {
    /**
     * Stays -1 when no check matches; the accessors read 0 as Motorola, 1 Siemens, 2 Nokia, 3
     * Samsung and 4 BlackBerry.
     */
    public int platform = -1;

    public PlatformDetector() {
        detectPim();
        PlatformDetector self = this;
        String property = System.getProperty("microedition.platform");
        // Case-insensitive substring test, so a value such as "Nokia6300" sets code 2.
        if (property != null && property.toUpperCase().indexOf("NOKIA") >= 0) {
            self.platform = 2;
        }
        // Later checks win: a vendor class that is present overrides the earlier result
        self.detectMotorola();
        self.detectSiemens();
        self.detectSamsung();
        self.detectBlackBerry();
    }

    private void detectSamsung() {
        try {
            Class.forName("com.samsung.util.LCDLight");
            this.platform = 3;
        } catch (Exception unused) {
        }
    }

    private void detectSiemens() {
        try {
            Class.forName("com.siemens.mp.game.Light");
            this.platform = 1;
        } catch (ClassNotFoundException unused) {
        }
    }

    private void detectMotorola() {
        try {
            Class.forName("com.motorola.phonebook.PhoneBookRecord");
            this.platform = 0;
        } catch (ClassNotFoundException unused) {
        }
    }

    private void detectBlackBerry() {
        try {
            Class.forName("net.rim.device.api.system.Application");
            this.platform = 4;
        } catch (ClassNotFoundException unused) {
        }
    }

    private void detectPim() {
        try {
            Class.forName("javax.microedition.pim.PIM");
            Class.forName("javax.microedition.pim.Contact");
            Class.forName("javax.microedition.pim.ContactList");
        } catch (Throwable unused) {
        }
    }

    public final boolean isMotorola() {
        return this.platform == 0;
    }

    public final boolean isSamsung() {
        return this.platform == 3;
    }

    public final boolean isSiemens() {
        return this.platform == 1;
    }

    public final boolean isNokia() {
        return this.platform == 2;
    }

    public final boolean isBlackBerry() {
        return this.platform == 4;
    }
}
