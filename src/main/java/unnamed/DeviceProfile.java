package unnamed;

/**
 * Device capability profiling and poker hand evaluation.
 *
 * <p>On instantiation the constructor detects the hosting platform
 * (Motorola, Nokia, Samsung, BlackBerry, Sony Ericsson) and reads the
 * vertical navigation and clipped-image flags from the settings.
 *
 * <p>Poker hand evaluation uses a bit-encoded strength packed into a
 * single {@code int}: bits 20 and up hold the hand category (0 = high
 * card … 8 = straight flush, 9 = ace-high straight flush) and the lower
 * 20 bits hold tie-breaking ranks (4 bits per rank, highest first).
 */
public final class DeviceProfile {

    // Platform constants
    public static final int PLATFORM_UNKNOWN    = -1;
    /**
     * Motorola is 0, so a zero-initialised instance created with the no-argument constructor
     * reports isMotorola() as true.
     */
    public static final int PLATFORM_MOTOROLA   = 0;
    public static final int PLATFORM_NOKIA      = 1;
    public static final int PLATFORM_SAMSUNG    = 2;
    public static final int PLATFORM_BLACKBERRY = 3;
    public static final int PLATFORM_SONYERICSSON = 4;

    // -----------------------------------------------------------------------
    // Instance fields
    // -----------------------------------------------------------------------

    /** Detected hosting platform, or {@link #PLATFORM_UNKNOWN}. */
    public int platform;

    /** Source of the configuration values read by the constructor. */
    private PropertySource settings;

    /** False if the "verticalNavigation" setting is "false". */
    public boolean verticalNavigation;

    /** False if the "useClippedImages" setting is "false". */
    public boolean useClippedImages;

    // -----------------------------------------------------------------------
    // Constructors
    // -----------------------------------------------------------------------

    /**
     * Profiles the device by probing for platform-specific classes and
     * reading configuration values.
     *
     * @param settings the source of the configuration values
     */
    public DeviceProfile(PropertySource settings) {
        // These defaults hold whenever a probe or setting read below throws, since every such
        // failure is swallowed.
        platform = PLATFORM_UNKNOWN;
        verticalNavigation = true;
        useClippedImages   = true;

        this.settings = settings;

        // Probe for PIM (the result is not used)
        try {
            Class.forName("javax.microedition.pim.PIM");
            Class.forName("javax.microedition.pim.Contact");
            Class.forName("javax.microedition.pim.ContactList");
        } catch (Throwable ignored) {}

        // Probe for Nokia DeviceControl (the result is not used)
        try {
            Class.forName("com.nokia.mid.ui.DeviceControl");
        } catch (Throwable ignored) {}

        // Read the "series60" setting (the result is not used)
        try {
            // A missing setting throws here, which the catch absorbs; the comparison result is
            // discarded.
            settings.translate("series60").compareTo("true");
        } catch (Throwable ignored) {}

        // Read the "verticalNavigation" and "useClippedImages" settings
        verticalNavigation = true;
        try {
            String vn = settings.translate("verticalNavigation");
            // Only the exact text "false" clears the flag; any other value, or a failed read,
            // leaves it true.
            if (vn.compareTo("false") == 0) {
                verticalNavigation = false;
            }
        } catch (Throwable ignored) {}

        useClippedImages = true;
        try {
            String uci = settings.translate("useClippedImages");
            if (uci.compareTo("false") == 0) {
                useClippedImages = false;
            }
        } catch (Throwable ignored) {}

        // Detect Nokia via System.getProperty
        String platformProp;
        // Detection order matters: each later probe overwrites the earlier result, so Sony
        // Ericsson wins over BlackBerry, Samsung, Motorola and Nokia when several match.
        if ((platformProp = System.getProperty("microedition.platform")) != null) {
            if (platformProp.toUpperCase().indexOf("NOKIA") >= 0) {
                platform = PLATFORM_NOKIA;
            }
        }

        // Detect Motorola
        try {
            Class.forName("com.motorola.phonebook.PhoneBookRecord");
            // Only ClassNotFoundException is caught here, so any other error from loading the
            // class propagates out of the constructor.
            platform = PLATFORM_MOTOROLA;
        } catch (ClassNotFoundException ignored) {}

        // Detect Samsung
        try {
            Class.forName("com.samsung.util.LCDLight");
            platform = PLATFORM_SAMSUNG;
        } catch (Exception ignored) {}

        // Detect BlackBerry
        try {
            Class.forName("net.rim.device.api.system.Application");
            platform = PLATFORM_BLACKBERRY;
        } catch (ClassNotFoundException ignored) {}

        // Detect Sony Ericsson
        String v;
        if ((v = System.getProperty("microedition.platform")) != null
                && v.toUpperCase().indexOf("SONYERICSSON") >= 0) {
            platform = PLATFORM_SONYERICSSON;
        }
    }

    /**
     * Leaves platform at 0 and both flags false, unlike the profiling constructor, and never sets
     * settings.
     */
    public DeviceProfile() {}

    // -----------------------------------------------------------------------
    // Capability queries
    // -----------------------------------------------------------------------

    /** Returns {@code true} if the current platform is Motorola. */
    public final boolean isMotorola() {
        return platform == PLATFORM_MOTOROLA;
    }

    /** Returns {@code true} if the current platform is Samsung. */
    public final boolean isSamsung() {
        return platform == PLATFORM_SAMSUNG;
    }

    /** Returns {@code true} if the current platform is Nokia. */
    public final boolean isNokia() {
        return platform == PLATFORM_NOKIA;
    }

    /** Returns {@code true} if the current platform is BlackBerry. */
    public final boolean isBlackBerry() {
        return platform == PLATFORM_BLACKBERRY;
    }

    // -----------------------------------------------------------------------
    // Command label lookup
    // -----------------------------------------------------------------------

    /**
     * Returns one of two label texts for the given index, chosen by
     * {@code short_}.
     *
     * @param command the label index, 0 to 9
     * @param short_  selects which of the two texts is returned
     * @return the label text, or {@code null} for any other index
     */
    public static String getCommandLabel(int command, boolean short_) {
        switch (command) {
            case 0:
                // Indices 0 to 9 map to two separate, non-sequential slots of
                // Strings.tableTexts; both slots must be moved together if that table changes.
                return short_ ? Strings.tableTexts[19] : Strings.tableTexts[29];

            case 1:
                return short_ ? Strings.tableTexts[20] : Strings.tableTexts[32];

            case 2:
                return short_ ? Strings.tableTexts[25] : Strings.tableTexts[37];

            case 3:
                return short_ ? Strings.tableTexts[24] : Strings.tableTexts[36];

            case 4:
                return short_ ? Strings.tableTexts[22] : Strings.tableTexts[34];

            case 5:
                return short_ ? Strings.tableTexts[16] : Strings.tableTexts[26];

            case 6:
                return short_ ? Strings.tableTexts[18] : Strings.tableTexts[28];

            case 7:
                return short_ ? Strings.tableTexts[17] : Strings.tableTexts[27];

            case 8:
                return short_ ? Strings.tableTexts[23] : Strings.tableTexts[35];

            case 9:
                return short_ ? Strings.tableTexts[21] : Strings.tableTexts[33];

            default:
                return null;
        }
    }

    // -----------------------------------------------------------------------
    // Hand strength evaluation
    // -----------------------------------------------------------------------

    // Hand category values (bits 20 and up)
    private static final int SHIFT_PAIR           = 0x100000;
    private static final int SHIFT_THREE_OF_KIND  = 0x300000;
    private static final int SHIFT_STRAIGHT       = 0x400000;
    private static final int SHIFT_FLUSH          = 0x500000;
    private static final int SHIFT_FOUR_OF_KIND   = 0x700000;
    private static final int SHIFT_STRAIGHT_FLUSH = 0x800000;

    /**
     * Evaluates the best 5-card poker hand from the given cards.
     *
     * <p>Card values are encoded as {@code suit * 13 + rank} with
     * suit in [0,3] and rank in [0,12].
     *
     * @param hole     two hole-card values
     * @param board    five board-card values
     * @param openings number of board cards dealt; later board slots are ignored
     * @return a packed {@code int} hand strength value; higher is better
     */
    public static int evaluateHand(int[] hole, int[] board, int openings) {
        int[] cards = new int[7];
        int[] rankCount = new int[13];
        int[] groupCount = new int[5];
        int[] suitCount = new int[5];
        int[] runLength = new int[13];
        int strength;

        // Copy board; undealt slots get placeholder values above 51
        for (int k = 0; k < 5; ++k) {
            cards[k] = board[k];
        }
        for (int k = openings; k < 5; ++k) {
            // Values 54 to 58 divide by 13 to suit 4, so undealt slots never count toward a real
            // suit and fail the cards[k] < 52 test below.
            cards[k] = k + 54;
        }

        // Place hole cards
        cards[5] = hole[0];
        cards[6] = hole[1];

        // Reset counters
        for (int k = 0; k < 13; ++k) {
            rankCount[k] = 0;
        }
        for (int k = 0; k < 5; ++k) {
            groupCount[k] = 0;
        }
        for (int k = 0; k < 4; ++k) {
            suitCount[k] = 0;
        }

        // Count cards per suit (placeholders land in slot 4)
        for (int k = 0; k < 7; ++k) {
            suitCount[cards[k] / 13]++;
        }

        // Five cards of one suit imply a flush; at most one suit can reach five among seven cards.
        if (suitCount[0] > 4 || suitCount[1] > 4 || suitCount[2] > 4 || suitCount[3] > 4) {
            // ----- Flush path -----
            int maxCount = 0;
            int flushSuit = 0;
            for (int s = 0; s < 4; ++s) {
                if (suitCount[s] > maxCount) {
                    maxCount  = suitCount[s];
                    flushSuit = s;
                }
            }
            for (int k = 0; k < 7; ++k) {
                if (cards[k] / 13 == flushSuit) {
                    // Duplicate ranks in the flush suit are impossible in a real deck, so this
                    // sets a presence flag rather than a count.
                    rankCount[cards[k] % 13] = 1;
                }
            }

            // Check for a straight within the flush suit (ace-low aware)
            int run = 0;
            int longestRun = 0;
            for (int r = 0; r < 13; ++r) {
                // The (r + 12) % 13 wrap treats rank 12 as adjacent below rank 0, so runLength[3]
                // reaches 4 for the wheel A-2-3-4-5.
                if (rankCount[r] > 0 && rankCount[(r + 12) % 13] > 0) {
                    run++;
                } else {
                    run = 0;
                }
                runLength[r] = run;
                if (run > longestRun) {
                    longestRun = run;
                }
            }

            // A run of 4 links means five consecutive ranks.
            if (longestRun > 3) {
                // Straight flush: find highest run
                int top;
                // Scanning down from 12 finds the highest straight's top rank, e.g. 9-to-K gives
                // top 11, strength 0x8B0000.
                for (top = 12; top >= 0 && runLength[top] < 4; --top) {}
                if (top == 12) {
                    strength = 0x900000; // ace-high straight flush
                } else {
                    strength = SHIFT_STRAIGHT_FLUSH + (top << 16);
                }
            } else {
                // Regular flush: rank nibbles from high to low
                strength = SHIFT_FLUSH;
                int shift = 16;
                // Only the five highest flush-suit ranks are packed, into shifts 16, 12, 8, 4 and
                // 0.
                for (int r = 12; r >= 0 && shift >= 0; --r) {
                    if (rankCount[r] > 0) {
                        strength += r << shift;
                        shift -= 4;
                    }
                }
            }
        } else {
            // ----- Non-flush path -----
            // Count cards per rank
            for (int k = 0; k < 7; ++k) {
                // Placeholder values 54 and above are skipped so they add no phantom ranks.
                if (cards[k] < 52) {
                    rankCount[cards[k] % 13]++;
                }
            }
            for (int r = 0; r < 13; ++r) {
                // groupCount[n] is how many ranks occur exactly n times; index 0 counts absent
                // ranks.
                groupCount[rankCount[r]]++;
            }

            if (groupCount[4] > 0) {
                // ----- Four of a kind -----
                int quad;
                for (quad = 0; quad < 13 && rankCount[quad] < 4; ++quad) {}
                // 0x11110 times the rank repeats it in four nibbles, e.g. quad rank 5 gives
                // 0x755550 before the kicker.
                int base = SHIFT_FOUR_OF_KIND + quad * 0x11110;
                // Clearing the quad rank lets the kicker scan find the best other card.
                rankCount[quad] = 0;
                int kicker;
                for (kicker = 12; kicker >= 0 && rankCount[kicker] == 0; --kicker) {}
                strength = base + kicker;

            } else {
                // ----- Straight check (ace-low aware) -----
                int run = 0;
                int longestRun = 0;
                for (int r = 0; r < 13; ++r) {
                    if (rankCount[r] > 0 && rankCount[(r + 12) % 13] > 0) {
                        run++;
                    } else {
                        run = 0;
                    }
                    runLength[r] = run;
                    if (run > longestRun) {
                        longestRun = run;
                    }
                }

                // A straight outranks trips here, and full house is only detected on the trips
                // branch, so a hand holding both a straight and a full house scores as the
                // straight.
                if (longestRun > 3) {
                    // Regular straight
                    int top;
                    for (top = 12; top >= 0 && runLength[top] < 4; --top) {}
                    strength = SHIFT_STRAIGHT + (top << 16);

                } else if (groupCount[3] > 0) {
                    // ----- Three of a kind or Full House -----
                    int trips;
                    for (trips = 12; trips >= 0 && rankCount[trips] < 3; --trips) {}
                    // Rank 10 trips gives 0x3AAA00; the remaining shift of 4 leaves room for two
                    // kickers.
                    strength = SHIFT_THREE_OF_KIND + trips * 0x11100;
                    int shift = 4; // remaining kicker shift offset
                    rankCount[trips] = 0;

                    // Check for a pair (full house if found)
                    for (int r = 12; r >= 0 && shift >= 0; --r) {
                        if (rankCount[r] > 1) {
                            // Adding a second SHIFT_THREE_OF_KIND lifts the category to 6, and r *
                            // 17 writes the pair rank into both low nibbles. A full house
                            // 10-10-10-4-4 gives 0x6AAA44. Subtracting 8 from the shift ends both
                            // loops.
                            strength += SHIFT_THREE_OF_KIND + r * 17;
                            shift -= 8;
                            rankCount[r] = 0;
                        }
                    }

                    // Add remaining kickers
                    for (int r = 12; r >= 0 && shift >= 0; --r) {
                        if (rankCount[r] > 0) {
                            strength += r << shift;
                            shift -= 4;
                        }
                    }

                } else if (groupCount[2] > 0) {
                    // ----- One or two pairs -----
                    int shift = 16;
                    strength = 0;
                    // The shift > 0 test allows at most two pairs; each pair adds SHIFT_PAIR, so
                    // two pairs gives category 2.
                    for (int r = 12; r >= 0 && shift > 0; --r) {
                        if (rankCount[r] == 2) {
                            // The pair rank is written into two adjacent nibbles, e.g. a pair of
                            // rank 7 at shift 16 adds 0x177000.
                            strength += SHIFT_PAIR + (r << shift);
                            shift -= 4;
                            strength += r << shift;
                            shift -= 4;
                            rankCount[r] = 0;
                        }
                    }
                    // Add remaining kickers
                    for (int r = 12; r >= 0 && shift >= 0; --r) {
                        if (rankCount[r] > 0) {
                            strength += r << shift;
                            shift -= 4;
                        }
                    }

                } else {
                    // ----- High card -----
                    strength = 0;
                    int shift = 16;
                    for (int r = 12; r >= 0 && shift >= 0; --r) {
                        if (rankCount[r] > 0) {
                            strength += r << shift;
                            shift -= 4;
                        }
                    }
                }
            }
        }

        return strength;
    }

    // -----------------------------------------------------------------------
    // 5-card selection from best hand
    // -----------------------------------------------------------------------

    /**
     * Selects the 5 cards that form the best hand from the seven available
     * (two hole cards + five board cards), given a hand strength value
     * previously returned by {@link #evaluateHand}.
     *
     * @param hole     two hole-card values
     * @param board    five board-card values
     * @param strength hand strength as returned by {@link #evaluateHand}
     * @return a 5-element byte array of card values forming the best hand
     */
    public static byte[] pickHandCards(int[] hole, int[] board, int strength) {
        byte[] result = new byte[5];
        int[] cards   = new int[7];
        int[] suitCnt = new int[4];

        // Copy board and hole cards
        for (int i = 0; i < 5; ++i) cards[i] = board[i];
        cards[5] = hole[0];
        cards[6] = hole[1];

        // Sort descending by rank
        for (int i = 0; i < 6; ++i) {
            for (int j = i + 1; j < 7; ++j) {
                // Sorting is by rank only; suits stay in an arbitrary order within equal ranks.
                if (cards[i] % 13 < cards[j] % 13) {
                    int tmp = cards[i];
                    cards[i] = cards[j];
                    cards[j] = tmp;
                }
            }
        }

        // Find most common suit (for flush detection)
        for (int i = 0; i < 7; ++i) suitCnt[cards[i] / 13]++;

        int flushSuit  = 0;
        int maxSuitCnt = 0;
        for (int i = 0; i < 4; ++i) {
            if (suitCnt[i] > maxSuitCnt) {
                maxSuitCnt = suitCnt[i];
                flushSuit  = i;
            }
        }

        // Highest rank nibble and hand category from the strength value
        int rankHigh = (strength >> 16) & 0xF;
        // Category 9 means the top nibble no longer holds a rank, so the flush branch handles it.
        int type     = strength >> 20;

        switch (type) {
            // Each matched card advances rankHigh to the next nibble of strength. The outer loop
            // repeats until five cards are filled, so the nibbles must name ranks that exist among
            // the seven cards.
            default:
                // High card / pairs / three of a kind / full house / four of a kind:
                // take cards in the rank order stored in the strength nibbles
                int shift = 12; // next rank nibble (16-4)
                int filled = 0;
                while (filled < 5) {
                    for (int i = 0; i < 7; ++i) {
                        if (cards[i] % 13 == rankHigh && filled < 5) {
                            result[filled++] = (byte) cards[i];
                            rankHigh = (strength >> shift) & 0xF;
                            shift -= 4;
                        }
                    }
                }
                break;

            case 4: // Straight
                int straightFilled = 0;
                while (straightFilled < 5) {
                    for (int i = 0; i < 7; ++i) {
                        if (cards[i] % 13 == rankHigh && straightFilled < 5) {
                            result[straightFilled++] = (byte) cards[i];
                            // Stepping down with (rankHigh + 12) % 13 wraps from rank 0 to rank
                            // 12, following the same ace-low link as evaluateHand.
                            rankHigh = (rankHigh + 12) % 13;
                        }
                    }
                }
                break;

            case 5: // Flush
            case 9: // Ace-high straight flush
                int flushFilled = 0;
                for (int i = 0; i < 7; ++i) {
                    // Cards are in descending rank order, so the first five suited cards are the
                    // highest. For category 9 these are the ace-high straight.
                    if (cards[i] / 13 == flushSuit && flushFilled < 5) {
                        result[flushFilled++] = (byte) cards[i];
                    }
                }
                break;

            case 8: // Straight flush
                int sfFilled = 0;
                while (sfFilled < 5) {
                    for (int i = 0; i < 7; ++i) {
                        if (cards[i] / 13 == flushSuit && cards[i] % 13 == rankHigh && sfFilled < 5) {
                            result[sfFilled++] = (byte) cards[i];
                            rankHigh = (rankHigh + 12) % 13;
                        }
                    }
                }
                break;
        }

        return result;
    }
}
