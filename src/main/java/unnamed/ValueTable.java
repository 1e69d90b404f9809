/*
 * Holds numbers as public static int fields: an unnamed run value1 to value296, then named
 * positions for slots, the clock and credit line, card faces and the heads-up table. None is
 * final, so each is an ordinary static variable that any code can reassign at run time, and every
 * later reader sees the change. No field is computed from another; where two fields hold the same
 * number, as the slot FRAME and NORMAL_SPRITE pairs do, each must be edited on its own to keep
 * them equal.
 */
package unnamed;

public final class ValueTable {
        /**
         * The unnamed values are not confined to one byte's range: some are negative, as -1 in
         * value4 and -4 in value112, and some exceed 255, as 263 in value131 and 280 in value165.
         */
        public static int value1 = 65;

        public static int value2 = 1;

        public static int value3 = 246;

        public static int value4 = -1;

        public static int value5 = 207;

        public static int value6 = 1;

        public static int value7 = 187;

        public static int value8 = 138;

        public static int value9 = 1;

        public static int value10 = 122;

        public static int value11 = 1;

        public static int value12 = 66;

        public static int value13 = 1;

        public static int value14 = 41;

        public static int value15 = 37;

        public static int value16 = 10;

        public static int value17 = 80;

        public static int value18 = 31;

        public static int value19 = 92;

        public static int value20 = -3;

        public static int value21 = 187;

        public static int value22 = 43;

        public static int value23 = 164;

        public static int value24 = 9;

        public static int value25 = 186;

        public static int value26 = 120;

        public static int value27 = 193;

        public static int value28 = 68;

        public static int value29 = 186;

        public static int value30 = 182;

        public static int value31 = 196;

        public static int value32 = 140;

        public static int value33 = 179;

        public static int value34 = 246;

        public static int value35 = 176;

        public static int value36 = 201;

        public static int value37 = 9;

        public static int value38 = 15;

        public static int value39 = 11;

        public static int value40 = 11;

        public static int value41 = 2;

        public static int value42 = 2;

        public static int value43 = 85;

        public static int value44 = 198;

        public static int value45 = 61;

        public static int value46 = 224;

        public static int value47 = 48;

        public static int value48 = 167;

        public static int value49 = 50;

        public static int value50 = 109;

        public static int value51 = 70;

        public static int value52 = 66;

        public static int value53 = 99;

        public static int value54 = 55;

        public static int value55 = 160;

        public static int value56 = 67;

        public static int value57 = 179;

        public static int value58 = 107;

        public static int value59 = 181;

        public static int value60 = 169;

        public static int value61 = 168;

        public static int value62 = 221;

        public static int value63 = 23;

        public static int value64 = 61;

        public static int value65 = 131;

        public static int value66 = 145;

        public static int value67 = 237;

        public static int value68 = 52;

        public static int value69 = 205;

        public static int value70 = 44;

        public static int value71 = 151;

        public static int value72 = 63;

        public static int value73 = 107;

        public static int value74 = 76;

        public static int value75 = 78;

        public static int value76 = 111;

        public static int value77 = 67;

        public static int value78 = 153;

        public static int value79 = 79;

        public static int value80 = 162;

        public static int value81 = 105;

        public static int value82 = 181;

        public static int value83 = 153;

        public static int value84 = 164;

        public static int value85 = 206;

        public static int value86 = 96;

        public static int value87 = 222;

        public static int value88 = 22;

        public static int value89 = 221;

        public static int value90 = 12;

        public static int value91 = 169;

        public static int value92 = 7;

        public static int value93 = 97;

        public static int value94 = 32;

        public static int value95 = 39;

        public static int value96 = 96;

        public static int value97 = 27;

        public static int value98 = 164;

        public static int value99 = 41;

        public static int value100 = 187;

        public static int value101 = 95;

        public static int value102 = 188;

        public static int value103 = 168;

        public static int value104 = 167;

        public static int value105 = 223;

        public static int value106 = 24;

        public static int value107 = 5;

        public static int value108 = 87;

        public static int value109 = 210;

        public static int value110 = 2;

        public static int value111 = 203;

        public static int value112 = -4;

        public static int value113 = 139;

        public static int value114 = -4;

        public static int value115 = 77;

        public static int value116 = 24;

        public static int value117 = 14;

        public static int value118 = 88;

        public static int value119 = -2;

        public static int value120 = 159;

        public static int value121 = 14;

        public static int value122 = 186;

        public static int value123 = 77;

        public static int value124 = 184;

        public static int value125 = 139;

        public static int value126 = 170;

        public static int value127 = 203;

        public static int value128 = 15;

        public static int value129 = 6;

        public static int value130 = 2;

        public static int value131 = 263;

        public static int value132 = 26;

        public static int value133 = 185;

        public static int value134 = 22;

        public static int value135 = 260;

        public static int value136 = 26;

        public static int value137 = 166;

        public static int value138 = 2;

        public static int value139 = 61;

        public static int value140 = 207;

        public static int value141 = 186;

        public static int value142 = 269;

        public static int value143 = 152;

        public static int value144 = 178;

        public static int value145 = 197;

        public static int value146 = 4;

        public static int value147 = 8;

        public static int value148 = 145;

        public static int value149 = 35;

        public static int value150 = 86;

        public static int value151 = 144;

        public static int value152 = 95;

        public static int value153 = 12;

        public static int value154 = 174;

        public static int value155 = 167;

        public static int value156 = 144;

        public static int value157 = 23;

        public static int value158 = 181;

        public static int value159 = 125;

        public static int value160 = 1;

        public static int value161 = 80;

        public static int value162 = 99;

        public static int value163 = 273;

        public static int value164 = 4;

        public static int value165 = 280;

        public static int value166 = 222;

        public static int value167 = 2;

        public static int value168 = 213;

        public static int value169 = 2;

        public static int value170 = 15;

        public static int value171 = 42;

        public static int value172 = 64;

        public static int value173 = 89;

        public static int value174 = 211;

        public static int value175 = 63;

        public static int value176 = 73;

        public static int value177 = 203;

        public static int value178 = 65;

        public static int value179 = 59;

        public static int value180 = 138;

        public static int value181 = 72;

        public static int value182 = 59;

        public static int value183 = 66;

        public static int value184 = 66;

        public static int value185 = 85;

        public static int value186 = 67;

        public static int value187 = 79;

        public static int value188 = 85;

        public static int value189 = 73;

        public static int value190 = 76;

        public static int value191 = 164;

        public static int value192 = 5;

        public static int value193 = 61;

        public static int value194 = 59;

        public static int value195 = 181;

        public static int value196 = 78;

        public static int value197 = 62;

        public static int value198 = 59;

        public static int value199 = 181;

        public static int value200 = 139;

        public static int value201 = 76;

        public static int value202 = 77;

        public static int value203 = 163;

        public static int value204 = 201;

        public static int value205 = 1;

        public static int value206 = 25;

        public static int value207 = 22;

        public static int value208 = 72;

        public static int value209 = 166;

        public static int value210 = 87;

        public static int value211 = 168;

        public static int value212 = 68;

        public static int value213 = 124;

        public static int value214 = 84;

        public static int value215 = 101;

        public static int value216 = 110;

        public static int value217 = 93;

        public static int value218 = 139;

        public static int value219 = 103;

        public static int value220 = 155;

        public static int value221 = 124;

        public static int value222 = 155;

        public static int value223 = 153;

        public static int value224 = 140;

        public static int value225 = 174;

        public static int value226 = 112;

        public static int value227 = 185;

        public static int value228 = 84;

        public static int value229 = 176;

        public static int value230 = 68;

        public static int value231 = 152;

        public static int value232 = 30;

        public static int value233 = 116;

        public static int value234 = 65;

        public static int value235 = 68;

        public static int value236 = 121;

        public static int value237 = 49;

        public static int value238 = 177;

        public static int value239 = 68;

        public static int value240 = 211;

        public static int value241 = 116;

        public static int value242 = 211;

        public static int value243 = 176;

        public static int value244 = 177;

        public static int value245 = 224;

        public static int value246 = 121;

        public static int value247 = 243;

        public static int value248 = 65;

        public static int value249 = 224;

        public static int value250 = 30;

        public static int value251 = 176;

        /**
         * value252 to value271 hold the same numbers in the same order as value232 to value251;
         * the fields are independent, so editing one run leaves the other unchanged.
         */
        public static int value252 = 30;

        public static int value253 = 116;

        public static int value254 = 65;

        public static int value255 = 68;

        public static int value256 = 121;

        public static int value257 = 49;

        public static int value258 = 177;

        public static int value259 = 68;

        public static int value260 = 211;

        public static int value261 = 116;

        public static int value262 = 211;

        public static int value263 = 176;

        public static int value264 = 177;

        public static int value265 = 224;

        public static int value266 = 121;

        public static int value267 = 243;

        public static int value268 = 65;

        public static int value269 = 224;

        public static int value270 = 30;

        public static int value271 = 176;

        public static int value272 = 58;

        public static int value273 = 84;

        public static int value274 = 24;

        public static int value275 = 120;

        public static int value276 = 93;

        public static int value277 = 216;

        public static int value278 = 1;

        public static int value279 = 245;

        public static int value280 = 1;

        public static int value281 = 187;

        public static int value282 = 1;

        public static int value283 = 122;

        public static int value284 = 1;

        public static int value285 = 41;

        public static int value286 = 79;

        public static int value287 = 31;

        public static int value288 = 186;

        public static int value289 = 43;

        public static int value290 = 185;

        public static int value291 = 120;

        public static int value292 = 185;

        public static int value293 = 182;

        public static int value294 = 177;

        public static int value295 = 246;

        public static int value296 = 6;
    

        // Named positions for the 176x220 screen.
        // The ten tokens of GameScreen: centre (TITLE, BODY), name label (NORMAL_SPRITE,
        // HOVER_SPRITE) and value label (FRAME, SELECTED_FRAME), two columns of five.
        public static int SLOT0_TITLE = 44;
        /**
         * Within a slot, HOVER_SPRITE is BODY - 10 and SELECTED_FRAME is BODY + 10, so for slot 0
         * they are 32 and 52 around BODY 42.
         */
        public static int SLOT0_BODY = 42;
        public static int SLOT0_NORMAL_SPRITE = 24;
        public static int SLOT0_HOVER_SPRITE = 32;
        /**
         * Equals NORMAL_SPRITE, and both are TITLE - 20: 44 - 20 = 24 here, 132 - 20 = 112 for odd
         * slots.
         */
        public static int SLOT0_FRAME = 24;
        public static int SLOT0_SELECTED_FRAME = 52;
        /**
         * Odd slots form the right column at x 132, 88 pixels (half of 176) right of the even
         * slots at 44.
         */
        public static int SLOT1_TITLE = 132;
        public static int SLOT1_BODY = 42;
        public static int SLOT1_NORMAL_SPRITE = 112;
        public static int SLOT1_HOVER_SPRITE = 32;
        public static int SLOT1_FRAME = 112;
        public static int SLOT1_SELECTED_FRAME = 52;
        public static int SLOT2_TITLE = 44;
        /**
         * Each pair of slots is 24 pixels below the previous one, so slot n's BODY is 42 + 24 × (n
         * / 2): slot 2 gives 66 and slot 8 gives 138.
         */
        public static int SLOT2_BODY = 66;
        public static int SLOT2_NORMAL_SPRITE = 24;
        public static int SLOT2_HOVER_SPRITE = 56;
        public static int SLOT2_FRAME = 24;
        public static int SLOT2_SELECTED_FRAME = 76;
        public static int SLOT3_TITLE = 132;
        public static int SLOT3_BODY = 66;
        public static int SLOT3_NORMAL_SPRITE = 112;
        public static int SLOT3_HOVER_SPRITE = 56;
        public static int SLOT3_FRAME = 112;
        public static int SLOT3_SELECTED_FRAME = 76;
        public static int SLOT4_TITLE = 44;
        public static int SLOT4_BODY = 90;
        public static int SLOT4_NORMAL_SPRITE = 24;
        public static int SLOT4_HOVER_SPRITE = 80;
        public static int SLOT4_FRAME = 24;
        public static int SLOT4_SELECTED_FRAME = 100;
        public static int SLOT5_TITLE = 132;
        public static int SLOT5_BODY = 90;
        public static int SLOT5_NORMAL_SPRITE = 112;
        public static int SLOT5_HOVER_SPRITE = 80;
        public static int SLOT5_FRAME = 112;
        public static int SLOT5_SELECTED_FRAME = 100;
        public static int SLOT6_TITLE = 44;
        public static int SLOT6_BODY = 114;
        public static int SLOT6_NORMAL_SPRITE = 24;
        public static int SLOT6_HOVER_SPRITE = 104;
        public static int SLOT6_FRAME = 24;
        public static int SLOT6_SELECTED_FRAME = 124;
        public static int SLOT7_TITLE = 132;
        public static int SLOT7_BODY = 114;
        public static int SLOT7_NORMAL_SPRITE = 112;
        public static int SLOT7_HOVER_SPRITE = 104;
        public static int SLOT7_FRAME = 112;
        public static int SLOT7_SELECTED_FRAME = 124;
        public static int SLOT8_TITLE = 44;
        public static int SLOT8_BODY = 138;
        public static int SLOT8_NORMAL_SPRITE = 24;
        public static int SLOT8_HOVER_SPRITE = 128;
        public static int SLOT8_FRAME = 24;
        /**
         * The bottom row's SELECTED_FRAME, 148, is the largest y in the slot grid.
         */
        public static int SLOT8_SELECTED_FRAME = 148;
        public static int SLOT9_TITLE = 132;
        public static int SLOT9_BODY = 138;
        public static int SLOT9_NORMAL_SPRITE = 112;
        public static int SLOT9_HOVER_SPRITE = 128;
        public static int SLOT9_FRAME = 112;
        public static int SLOT9_SELECTED_FRAME = 148;
        public static int CAPTION_HEIGHT = 30;
        public static int ICON_X = 4;
        public static int ICON_Y = 4;

        // BaseScreen: the clock and the credit line.
        public static int timeX = 4;
        /**
         * Same 4 as timeX, but a separate field, so changing one leaves the other as it was.
         */
        public static int timeAltX = 4;
        public static int creditX = 4;
        public static int creditY = 4;

        // Pile: offsets of the rank and suit marks on a card face (cards.png frames).
        public static int cardFrameWidth = 2;
        public static int cardFrameHeight = 2;
        public static int cardRefX = 2;
        /**
         * Of the four card values only this one differs from 2, putting that reference point 12
         * pixels down the face.
         */
        public static int cardRefY = 12;

        // The heads-up table (TableScreen2), in the 164 pixels above the bottom bar: the player at
        // the bottom, the opponent at the top.
        public static int firstSeatX = 88;
        /**
         * Both seats share x 88, half of the 176-pixel width; the player's seat at y 110 is 60
         * pixels below the opponent's at 50.
         */
        public static int firstSeatY = 110;
        public static int secondSeatX = 88;
        public static int secondSeatY = 50;
        public static int firstLabelX = 4;
        /**
         * Leaves 14 pixels between the player's label and the 164-pixel limit, while the
         * opponent's label sits 2 pixels from the top.
         */
        public static int firstLabelY = 150;
        public static int secondLabelX = 4;
        public static int secondLabelY = 2;
        public static int overlayX = 0;
        public static int overlayY = 0;
        public static int stackRowX = 8;
        public static int stackRowY = 72;
        /**
         * Stack rows start at y 72 and step 12, giving 72, 84, 96 for the first three rows.
         */
        public static int stackRowStep = 12;
        /**
         * The pot sits at the horizontal centre, 88, on the same y as the first stack row.
         */
        public static int potX = 88;
        public static int potY = 72;
        /**
         * 16 pixels below the pot's y of 72.
         */
        public static int potLabelY = 88;
        public static int chipSpacingX = 6;
        public static int chipSpacingY = 4;
        public static int chipStepY = 2;
        public static int rankBadgeX = 88;
        /**
         * 12 pixels above the player's seat y of 110, on the same x of 88.
         */
        public static int rankBadgeY = 98;
        public static int rankIconOffsetX = 0;
        public static int rankIconOffsetY = 2;
        public static int labelPosition = 0;
        public static int firstBetX = 100;
        /**
         * The player's bet is 6 pixels above that seat's y of 110 and 12 pixels right of its x of
         * 88, while the opponent's bet shares that seat's y of 50.
         */
        public static int firstBetY = 104;
        public static int secondBetX = 100;
        public static int secondBetY = 50;
        /**
         * The two target points hold the same numbers as the two seats, (88, 110) and (88, 50).
         */
        public static int currentTargetX = 88;
        public static int currentTargetY = 110;
        public static int otherTargetX = 88;
        public static int otherTargetY = 50;
        public static int portraitOffsetY = 0;
        /**
         * With spacing 20, card backs start at x 64 and the next falls at 84.
         */
        public static int cardBackX = 64;
        public static int cardBackY = 20;
        public static int cardBackSpacing = 20;
        /**
         * Negative, so adding it to a y coordinate moves the card up 4 pixels.
         */
        public static int cardBackLift = -4;
        /**
         * 8 pixels below the player's seat y of 110.
         */
        public static int playerCardY = 118;
        /**
         * Same x, y and spacing as the card backs above (64, 20, 20), held in separate fields.
         */
        public static int opponentCardX = 64;
        public static int opponentCardY = 20;
        public static int opponentCardSpacing = 20;
    }
