/*
 * Turns a string into a list of integer output codes, one for each character of each run, choosing
 * for each letter one of four positional codes. encodeText splits the text into runs with
 * BidiRunSplitter, walks the runs from last to first, and emits each run's codes either in order
 * or reversed. getShapedCode picks the code for one index by checking the characters on either
 * side. ASCII passes through unchanged, and both ranges of non-ASCII digits are mapped to ASCII
 * digits. The form tables and the fallback getPunctuationCode can be overridden, while the joining
 * and ordering logic is final and stays the same in subclasses.
 */
package app.printer.arabic;

import java.util.ArrayList;

public class ArabicShaper {
    // false for letters that never connect to the letter that follows them
    public final boolean canJoin(char arabicChar) {
        // Any character not in this list, including digits, spaces and Latin letters, counts as
        // joining. getShapedCode applies this to the previous character and to the current one,
        // never to the next.
        return arabicChar != 1570 && arabicChar != 1575 && arabicChar != 1583 && arabicChar != 1584 && arabicChar != 1585 && arabicChar != 1586 && arabicChar != 1688 && arabicChar != 1608;
    }

    /**
     * Several pairs share one code, such as 1576 and 1662 (188) and 1580 and 1670 (191), so the
     * output cannot tell them apart in the final position.
     */
    public int getFinalForm(char arabicChar) {
        if (arabicChar == 1575) {
            return 187;
        }
        if (arabicChar == 1570) {
            return 187;
        }
        if (arabicChar == 1576) {
            return 188;
        }
        if (arabicChar == 1662) {
            return 188;
        }
        if (arabicChar == 1578) {
            return 189;
        }
        if (arabicChar == 1579) {
            return 190;
        }
        if (arabicChar == 1580) {
            return 191;
        }
        if (arabicChar == 1670) {
            return 191;
        }
        if (arabicChar == 1581) {
            return 192;
        }
        if (arabicChar == 1582) {
            return 193;
        }
        if (arabicChar == 1583) {
            return 180;
        }
        if (arabicChar == 1584) {
            return 181;
        }
        if (arabicChar == 1585) {
            return 182;
        }
        if (arabicChar == 1586) {
            return 183;
        }
        if (arabicChar == 1688) {
            return 183;
        }
        if (arabicChar == 1587) {
            return 194;
        }
        if (arabicChar == 1588) {
            return 195;
        }
        if (arabicChar == 1589) {
            return 196;
        }
        if (arabicChar == 1590) {
            return 197;
        }
        if (arabicChar == 1591) {
            return 198;
        }
        if (arabicChar == 1592) {
            return 199;
        }
        if (arabicChar == 1593) {
            return 201;
        }
        if (arabicChar == 1594) {
            return 202;
        }
        if (arabicChar == 1601) {
            return 166;
        }
        if (arabicChar == 1602) {
            return 167;
        }
        // 1705 and 1603 share 143 here and in getMedialForm, but give 224 when initial and 168
        // when isolated.
        if (arabicChar == 1705) {
            return 143;
        }
        if (arabicChar == 1603) {
            return 143;
        }
        if (arabicChar == 1711) {
            return 150;
        }
        if (arabicChar == 1604) {
            return 209;
        }
        if (arabicChar == 1605) {
            return 170;
        }
        if (arabicChar == 1606) {
            return 171;
        }
        if (arabicChar == 1608) {
            return 229;
        }
        if (arabicChar == 1607) {
            return 172;
        }
        if (arabicChar == 1740) {
            return 220;
        }
        if (arabicChar == 1610) {
            return 220;
        }
        // Unlisted characters, including 1548, are resolved by getPunctuationCode. The call is
        // virtual, so a subclass's fallback applies even to this base table.
        return getPunctuationCode(arabicChar);
    }

    /**
     * The string must be non-null and the index within it, otherwise charAt throws. The checks run
     * in order, so every ASCII character, digit or not, is returned as its own value and never
     * reaches the joining logic or the form tables.
     */
    public final int getShapedCode(String string, int index) {
        boolean prevIsJoin;
        boolean nextIsJoin;
        char currentChar = string.charAt(index);
        if (currentChar >= '0' && currentChar <= '9') {
            return getAsciiCode(currentChar);
        }
        // Example: 1635 gives 1635 - 1584 = 51, the ASCII code of '3'.
        if (currentChar >= 1632 && currentChar <= 1641) {
            return arabicIndicToAscii(currentChar);
        }
        if (currentChar >= 1776 && currentChar <= 1785) {
            return extendedArabicIndicToAscii(currentChar);
        }
        if (currentChar >= 0 && currentChar <= 127) {
            return currentChar;
        }
        // The previous character counts as joining only if it exists, is not reported by
        // BidiRunSplitter.isBoundary, and is accepted by canJoin.
        if (index == 0 || BidiRunSplitter.isBoundary(string.charAt(index - 1)) || !canJoin(string.charAt(index - 1))) {
            prevIsJoin = false;
        } else {
            prevIsJoin = true;
        }
        // Joining forward depends on canJoin of the current character and on the next character
        // not being a boundary. Whether the next character can itself take a join is not checked.
        // As a result, letters that canJoin rejects come out only isolated or final.
        if (index == string.length() - 1 || BidiRunSplitter.isBoundary(string.charAt(index + 1)) || !canJoin(currentChar)) {
            nextIsJoin = false;
        } else {
            nextIsJoin = true;
        }
        if (!prevIsJoin && !nextIsJoin) {
            return getIsolatedForm(currentChar);
        }
        // Reached with at least one flag set. If the previous character joins, the form is medial
        // or final; otherwise only nextIsJoin is set and control falls to the initial form.
        // Example: in a run of three letters accepted by canJoin and not boundaries, index 0 is
        // initial, index 1 medial, and index 2, being last, final.
        if (prevIsJoin || !nextIsJoin) {
            if (prevIsJoin && nextIsJoin) {
                return getMedialForm(currentChar);
            }
            return getFinalForm(currentChar);
        }
        return getInitialForm(currentChar);
    }

    /**
     * Only meaningful for 1632 to 1641, which map to 48 to 57; getShapedCode checks that range
     * before calling.
     */
    public final int arabicIndicToAscii(char arabicIndicNumber) {
        return arabicIndicNumber - 1584;
    }

    /**
     * 1776 to 1785 minus 1728 gives 48 to 57, so 1779 becomes 51, the code of '3'.
     */
    public final int extendedArabicIndicToAscii(char extendedArabicIndicNumber) {
        return extendedArabicIndicNumber - 1728;
    }

    /**
     * Returns the character's own value; getShapedCode uses it for ASCII digits, which are emitted
     * unchanged.
     */
    public final int getAsciiCode(char arabicChar) {
        return arabicChar;
    }

    /**
     * A new BidiRunSplitter is created on each call. Runs are read from last to first, and a run
     * for which getDirection(run, 0) returns 2 is emitted reversed, so each run's direction is
     * judged from its first index only. Example: runs R0 and R1 give R1's codes followed by R0's.
     * No runs gives an empty list.
     */
    public ArrayList<Integer> encodeText(String string) {
        BidiRunSplitter bidiRunSplitter = new BidiRunSplitter();
        ArrayList<String> splitString = bidiRunSplitter.splitRuns(string);
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = splitString.size() - 1; i >= 0; i--) {
            String currentString = splitString.get(i);
            if (bidiRunSplitter.getDirection(currentString, 0) == 2) {
                result.addAll(shapeReverse(currentString));
            } else {
                result.addAll(shapeForward(currentString));
            }
        }
        return result;
    }

    /**
     * Each code is computed against the whole run string, so neighbours, and therefore positional
     * forms, are the same as in shapeReverse; only the output order differs. An empty run gives an
     * empty list.
     */
    public final ArrayList<Integer> shapeForward(String str) {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < str.length(); i++) {
            result.add(getShapedCode(str, i));
        }
        return result;
    }

    /**
     * Emits codes from the last index to the first. A letter at index 0 still gets its initial
     * form when it joins forward, even though its code comes out last.
     */
    public final ArrayList<Integer> shapeReverse(String str) {
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = str.length() - 1; i >= 0; i--) {
            result.add(getShapedCode(str, i));
        }
        return result;
    }

    /**
     * 1575 and 1570 share 128 here and when isolated, but give 187 when final or medial. 1583 to
     * 1586, 1688 and 1608 keep the same code (180 to 183, 183 and 229) in every table.
     */
    public int getInitialForm(char arabicChar) {
        if (arabicChar == 1575) {
            return 128;
        }
        if (arabicChar == 1570) {
            return 128;
        }
        if (arabicChar == 1576) {
            return 174;
        }
        if (arabicChar == 1662) {
            return 217;
        }
        if (arabicChar == 1578) {
            return 175;
        }
        if (arabicChar == 1579) {
            return 176;
        }
        if (arabicChar == 1580) {
            return 177;
        }
        if (arabicChar == 1670) {
            return 177;
        }
        if (arabicChar == 1581) {
            return 178;
        }
        if (arabicChar == 1582) {
            return 179;
        }
        if (arabicChar == 1583) {
            return 180;
        }
        if (arabicChar == 1584) {
            return 181;
        }
        if (arabicChar == 1585) {
            return 182;
        }
        if (arabicChar == 1586) {
            return 183;
        }
        if (arabicChar == 1688) {
            return 183;
        }
        if (arabicChar == 1587) {
            return 133;
        }
        if (arabicChar == 1588) {
            return 134;
        }
        if (arabicChar == 1589) {
            return 135;
        }
        if (arabicChar == 1590) {
            return 136;
        }
        if (arabicChar == 1591) {
            return 137;
        }
        if (arabicChar == 1592) {
            return 138;
        }
        if (arabicChar == 1593) {
            return 211;
        }
        if (arabicChar == 1594) {
            return 221;
        }
        if (arabicChar == 1601) {
            return 222;
        }
        if (arabicChar == 1602) {
            return 223;
        }
        if (arabicChar == 1705) {
            return 224;
        }
        if (arabicChar == 1603) {
            return 224;
        }
        if (arabicChar == 1711) {
            return 215;
        }
        if (arabicChar == 1604) {
            return 225;
        }
        if (arabicChar == 1605) {
            return 226;
        }
        if (arabicChar == 1606) {
            return 227;
        }
        if (arabicChar == 1608) {
            return 229;
        }
        if (arabicChar == 1607) {
            return 228;
        }
        if (arabicChar == 1740) {
            return 230;
        }
        if (arabicChar == 1610) {
            return 230;
        }
        return getPunctuationCode(arabicChar);
    }

    /**
     * 1740 and 1610 share 173 here, against 230 initial, 149 medial and 220 final.
     */
    public int getIsolatedForm(char arabicChar) {
        if (arabicChar == 1575) {
            return 128;
        }
        if (arabicChar == 1570) {
            return 128;
        }
        if (arabicChar == 1576) {
            return 188;
        }
        if (arabicChar == 1662) {
            return 188;
        }
        if (arabicChar == 1578) {
            return 189;
        }
        if (arabicChar == 1579) {
            return 190;
        }
        if (arabicChar == 1580) {
            return 191;
        }
        if (arabicChar == 1670) {
            return 191;
        }
        if (arabicChar == 1581) {
            return 192;
        }
        if (arabicChar == 1582) {
            return 193;
        }
        if (arabicChar == 1583) {
            return 180;
        }
        if (arabicChar == 1584) {
            return 181;
        }
        if (arabicChar == 1585) {
            return 182;
        }
        if (arabicChar == 1586) {
            return 183;
        }
        if (arabicChar == 1688) {
            return 183;
        }
        if (arabicChar == 1587) {
            return 194;
        }
        if (arabicChar == 1588) {
            return 195;
        }
        if (arabicChar == 1589) {
            return 196;
        }
        if (arabicChar == 1590) {
            return 197;
        }
        if (arabicChar == 1591) {
            return 198;
        }
        if (arabicChar == 1592) {
            return 199;
        }
        if (arabicChar == 1593) {
            return 164;
        }
        if (arabicChar == 1594) {
            return 165;
        }
        if (arabicChar == 1601) {
            return 166;
        }
        if (arabicChar == 1602) {
            return 167;
        }
        if (arabicChar == 1705) {
            return 168;
        }
        if (arabicChar == 1603) {
            return 168;
        }
        if (arabicChar == 1711) {
            return 215;
        }
        if (arabicChar == 1604) {
            return 169;
        }
        if (arabicChar == 1605) {
            return 170;
        }
        if (arabicChar == 1606) {
            return 171;
        }
        if (arabicChar == 1608) {
            return 229;
        }
        if (arabicChar == 1607) {
            return 213;
        }
        if (arabicChar == 1740) {
            return 173;
        }
        if (arabicChar == 1610) {
            return 173;
        }
        return getPunctuationCode(arabicChar);
    }

    /**
     * Medial codes match the initial table for 1580, 1670, 1581, 1582 and 1587 to 1592 but differ
     * for others; for example, 1576 is 233 here and 174 when initial.
     */
    public int getMedialForm(char arabicChar) {
        if (arabicChar == 1575) {
            return 187;
        }
        if (arabicChar == 1570) {
            return 187;
        }
        if (arabicChar == 1576) {
            return 233;
        }
        if (arabicChar == 1662) {
            return 151;
        }
        if (arabicChar == 1578) {
            return 234;
        }
        if (arabicChar == 1579) {
            return 247;
        }
        if (arabicChar == 1580) {
            return 177;
        }
        if (arabicChar == 1670) {
            return 177;
        }
        if (arabicChar == 1581) {
            return 178;
        }
        if (arabicChar == 1582) {
            return 179;
        }
        if (arabicChar == 1583) {
            return 180;
        }
        if (arabicChar == 1584) {
            return 181;
        }
        if (arabicChar == 1585) {
            return 182;
        }
        if (arabicChar == 1586) {
            return 183;
        }
        if (arabicChar == 1688) {
            return 183;
        }
        if (arabicChar == 1587) {
            return 133;
        }
        if (arabicChar == 1588) {
            return 134;
        }
        if (arabicChar == 1589) {
            return 135;
        }
        if (arabicChar == 1590) {
            return 136;
        }
        if (arabicChar == 1591) {
            return 137;
        }
        if (arabicChar == 1592) {
            return 138;
        }
        if (arabicChar == 1593) {
            return 139;
        }
        if (arabicChar == 1594) {
            return 140;
        }
        if (arabicChar == 1601) {
            return 141;
        }
        if (arabicChar == 1602) {
            return 142;
        }
        if (arabicChar == 1705) {
            return 143;
        }
        if (arabicChar == 1603) {
            return 143;
        }
        if (arabicChar == 1711) {
            return 150;
        }
        if (arabicChar == 1604) {
            return 144;
        }
        if (arabicChar == 1605) {
            return 145;
        }
        if (arabicChar == 1606) {
            return 146;
        }
        if (arabicChar == 1608) {
            return 229;
        }
        if (arabicChar == 1607) {
            return 147;
        }
        if (arabicChar == 1740) {
            return 149;
        }
        if (arabicChar == 1610) {
            return 149;
        }
        return getPunctuationCode(arabicChar);
    }

    /**
     * Fallback for every table: 1548 gets 248, and any other unlisted character gets 95, so
     * unsupported text collapses to one code instead of raising an error.
     */
    public int getPunctuationCode(char arabicChar) {
        if (arabicChar == 1548) {
            return 248;
        }
        return 95;
    }
}
