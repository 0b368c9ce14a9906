/*
 * Maps the same characters as ArabicShaper to a second set of output codes by overriding its four
 * position tables and its fallback. The inherited final methods getShapedCode and encodeText still
 * decide which position a character takes and the order in which codes are emitted. Each table
 * tests the character against a fixed list and, when nothing matches, calls getPunctuationCode.
 * Because that call is virtual, characters outside the lists get this class's fallback codes. In
 * this set most letters share one code for isolated and final and another for initial and medial,
 * while 1575, 1570, 1593, 1594, 1607, 1740 and 1610 split differently.
 */
package app.printer.arabic;

public class AltArabicShaper extends ArabicShaper {
    /**
     * Chosen by getShapedCode when the previous character joins and the current one does not join
     * onward. The result equals getIsolatedForm for every listed letter except 1575 (145 here, 144
     * isolated), 1570 (145 vs 141), 1593 (226 vs 225), 1594 (230 vs 229), and 1740 and 1610 (252
     * vs 253).
     */
    @Override
    public int getFinalForm(char arabicChar) {
        // 1575 and 1570 share the final code 145 but differ when isolated or initial (144 vs 141),
        // so each needs its own test.
        if (arabicChar == 1575) {
            return 145;
        }
        if (arabicChar == 1570) {
            return 145;
        }
        if (arabicChar == 1576) {
            return 146;
        }
        if (arabicChar == 1662) {
            return 148;
        }
        if (arabicChar == 1578) {
            return 150;
        }
        if (arabicChar == 1579) {
            return 152;
        }
        if (arabicChar == 1580) {
            return 154;
        }
        if (arabicChar == 1670) {
            return 156;
        }
        if (arabicChar == 1581) {
            return 158;
        }
        if (arabicChar == 1582) {
            return 160;
        }
        if (arabicChar == 1583) {
            return 162;
        }
        if (arabicChar == 1584) {
            return 163;
        }
        if (arabicChar == 1585) {
            return 164;
        }
        if (arabicChar == 1586) {
            return 165;
        }
        if (arabicChar == 1688) {
            return 166;
        }
        if (arabicChar == 1587) {
            return 167;
        }
        if (arabicChar == 1588) {
            return 169;
        }
        if (arabicChar == 1589) {
            return 171;
        }
        if (arabicChar == 1590) {
            return 173;
        }
        if (arabicChar == 1591) {
            return 175;
        }
        if (arabicChar == 1592) {
            return 224;
        }
        if (arabicChar == 1593) {
            return 226;
        }
        if (arabicChar == 1594) {
            return 230;
        }
        if (arabicChar == 1601) {
            return 233;
        }
        if (arabicChar == 1602) {
            return 235;
        }
        // 1705 and 1603 have the same code in every table here, so the two produce identical
        // output in each position.
        if (arabicChar == 1705) {
            return 237;
        }
        if (arabicChar == 1603) {
            return 237;
        }
        if (arabicChar == 1711) {
            return 239;
        }
        if (arabicChar == 1604) {
            return 241;
        }
        if (arabicChar == 1605) {
            return 244;
        }
        if (arabicChar == 1606) {
            return 246;
        }
        if (arabicChar == 1608) {
            return 248;
        }
        if (arabicChar == 1607) {
            return 249;
        }
        if (arabicChar == 1740) {
            return 252;
        }
        if (arabicChar == 1610) {
            return 252;
        }
        // Anything not listed goes through the overridden getPunctuationCode below, so it becomes
        // 220, and 1548 becomes 138.
        return getPunctuationCode(arabicChar);
    }

    /**
     * Chosen when the character does not join backward but joins forward. Initial and medial codes
     * agree for every listed letter except 1575 (144 vs 145), 1570 (141 vs 145), 1593 (228 vs
     * 227), 1594 (232 vs 231) and 1607 (251 vs 250).
     */
    @Override
    public int getInitialForm(char arabicChar) {
        if (arabicChar == 1575) {
            return 144;
        }
        if (arabicChar == 1570) {
            return 141;
        }
        if (arabicChar == 1576) {
            return 147;
        }
        if (arabicChar == 1662) {
            return 149;
        }
        if (arabicChar == 1578) {
            return 151;
        }
        if (arabicChar == 1579) {
            return 153;
        }
        if (arabicChar == 1580) {
            return 155;
        }
        if (arabicChar == 1670) {
            return 157;
        }
        if (arabicChar == 1581) {
            return 159;
        }
        if (arabicChar == 1582) {
            return 161;
        }
        if (arabicChar == 1583) {
            return 162;
        }
        if (arabicChar == 1584) {
            return 163;
        }
        if (arabicChar == 1585) {
            return 164;
        }
        if (arabicChar == 1586) {
            return 165;
        }
        if (arabicChar == 1688) {
            return 166;
        }
        if (arabicChar == 1587) {
            return 168;
        }
        if (arabicChar == 1588) {
            return 170;
        }
        if (arabicChar == 1589) {
            return 172;
        }
        if (arabicChar == 1590) {
            return 174;
        }
        // 1591 and 1592 keep one code in all four positions (175 and 224). The letters 1583, 1584,
        // 1585, 1586, 1688 and 1608, which canJoin rejects, do the same.
        if (arabicChar == 1591) {
            return 175;
        }
        if (arabicChar == 1592) {
            return 224;
        }
        if (arabicChar == 1593) {
            // 1593 and 1594 are the only letters with four different codes, one per position: 225
            // to 228 and 229 to 232 in the order isolated, final, medial, initial.
            return 228;
        }
        if (arabicChar == 1594) {
            return 232;
        }
        if (arabicChar == 1601) {
            return 234;
        }
        if (arabicChar == 1602) {
            return 236;
        }
        if (arabicChar == 1705) {
            return 238;
        }
        if (arabicChar == 1603) {
            return 238;
        }
        if (arabicChar == 1711) {
            return 240;
        }
        if (arabicChar == 1604) {
            return 243;
        }
        if (arabicChar == 1605) {
            return 245;
        }
        if (arabicChar == 1606) {
            return 247;
        }
        if (arabicChar == 1608) {
            return 248;
        }
        if (arabicChar == 1607) {
            return 251;
        }
        // 1740 and 1610 take 254 both here and in getMedialForm, but 253 when isolated and 252
        // when final.
        if (arabicChar == 1740) {
            return 254;
        }
        if (arabicChar == 1610) {
            return 254;
        }
        return getPunctuationCode(arabicChar);
    }

    /**
     * Chosen when neither neighbour joins, which includes the only character of a one-character
     * run.
     */
    @Override
    public int getIsolatedForm(char arabicChar) {
        if (arabicChar == 1575) {
            return 144;
        }
        if (arabicChar == 1570) {
            return 141;
        }
        if (arabicChar == 1576) {
            return 146;
        }
        if (arabicChar == 1662) {
            return 148;
        }
        if (arabicChar == 1578) {
            return 150;
        }
        if (arabicChar == 1579) {
            return 152;
        }
        if (arabicChar == 1580) {
            return 154;
        }
        if (arabicChar == 1670) {
            return 156;
        }
        if (arabicChar == 1581) {
            return 158;
        }
        if (arabicChar == 1582) {
            return 160;
        }
        if (arabicChar == 1583) {
            return 162;
        }
        if (arabicChar == 1584) {
            return 163;
        }
        if (arabicChar == 1585) {
            return 164;
        }
        if (arabicChar == 1586) {
            return 165;
        }
        if (arabicChar == 1688) {
            return 166;
        }
        if (arabicChar == 1587) {
            return 167;
        }
        if (arabicChar == 1588) {
            return 169;
        }
        if (arabicChar == 1589) {
            return 171;
        }
        if (arabicChar == 1590) {
            return 173;
        }
        if (arabicChar == 1591) {
            return 175;
        }
        if (arabicChar == 1592) {
            return 224;
        }
        if (arabicChar == 1593) {
            return 225;
        }
        if (arabicChar == 1594) {
            return 229;
        }
        if (arabicChar == 1601) {
            return 233;
        }
        if (arabicChar == 1602) {
            return 235;
        }
        if (arabicChar == 1705) {
            return 237;
        }
        if (arabicChar == 1603) {
            return 237;
        }
        if (arabicChar == 1711) {
            return 239;
        }
        if (arabicChar == 1604) {
            return 241;
        }
        if (arabicChar == 1605) {
            return 244;
        }
        if (arabicChar == 1606) {
            return 246;
        }
        if (arabicChar == 1608) {
            return 248;
        }
        if (arabicChar == 1607) {
            return 249;
        }
        if (arabicChar == 1740) {
            return 253;
        }
        if (arabicChar == 1610) {
            return 253;
        }
        return getPunctuationCode(arabicChar);
    }

    /**
     * Chosen only when the previous character joins and the current one can join onward to a
     * non-boundary neighbour. Through getShapedCode, letters that canJoin rejects never reach this
     * table.
     */
    @Override
    public int getMedialForm(char arabicChar) {
        if (arabicChar == 1575) {
            return 145;
        }
        if (arabicChar == 1570) {
            return 145;
        }
        if (arabicChar == 1576) {
            return 147;
        }
        if (arabicChar == 1662) {
            return 149;
        }
        if (arabicChar == 1578) {
            return 151;
        }
        if (arabicChar == 1579) {
            return 153;
        }
        if (arabicChar == 1580) {
            return 155;
        }
        if (arabicChar == 1670) {
            return 157;
        }
        if (arabicChar == 1581) {
            return 159;
        }
        if (arabicChar == 1582) {
            return 161;
        }
        if (arabicChar == 1583) {
            return 162;
        }
        if (arabicChar == 1584) {
            return 163;
        }
        if (arabicChar == 1585) {
            return 164;
        }
        if (arabicChar == 1586) {
            return 165;
        }
        if (arabicChar == 1688) {
            return 166;
        }
        if (arabicChar == 1587) {
            return 168;
        }
        if (arabicChar == 1588) {
            return 170;
        }
        if (arabicChar == 1589) {
            return 172;
        }
        if (arabicChar == 1590) {
            return 174;
        }
        if (arabicChar == 1591) {
            return 175;
        }
        if (arabicChar == 1592) {
            return 224;
        }
        if (arabicChar == 1593) {
            return 227;
        }
        if (arabicChar == 1594) {
            return 231;
        }
        if (arabicChar == 1601) {
            return 234;
        }
        if (arabicChar == 1602) {
            return 236;
        }
        if (arabicChar == 1705) {
            return 238;
        }
        if (arabicChar == 1603) {
            return 238;
        }
        if (arabicChar == 1711) {
            return 240;
        }
        if (arabicChar == 1604) {
            return 243;
        }
        if (arabicChar == 1605) {
            return 245;
        }
        if (arabicChar == 1606) {
            return 247;
        }
        if (arabicChar == 1608) {
            return 248;
        }
        // 1607 has three codes: 249 when isolated or final, 250 medial and 251 initial.
        if (arabicChar == 1607) {
            return 250;
        }
        if (arabicChar == 1740) {
            return 254;
        }
        if (arabicChar == 1610) {
            return 254;
        }
        return getPunctuationCode(arabicChar);
    }

    /**
     * Replaces the base fallback that every table ends with. Only 1548 gets its own code, 138, and
     * any other unlisted character becomes 220. ASCII characters never get here, because
     * getShapedCode returns them before consulting a table.
     */
    @Override
    public int getPunctuationCode(char arabicChar) {
        if (arabicChar == 1548) {
            return 138;
        }
        return 220;
    }
}
