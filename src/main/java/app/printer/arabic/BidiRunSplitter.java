package app.printer.arabic;

import java.util.ArrayList;

/**
 * Cuts a line into runs of one writing direction for ArabicShaper.encodeText. Digits count as
 * left to right, so a number inside Arabic text keeps its digit order. Spaces and punctuation
 * join the run before them; any at the start of the line join the first run.
 */
public class BidiRunSplitter {

    public static final int LEFT_TO_RIGHT = 0;
    public static final int NEUTRAL = 1;
    public static final int RIGHT_TO_LEFT = 2;

    public ArrayList<String> splitRuns(String text) {
        ArrayList<String> runs = new ArrayList<>();
        int runStart = 0;
        int runDirection = NEUTRAL;
        for (int i = 0; i < text.length(); i++) {
            int direction = directionOf(text.charAt(i));
            if (direction == NEUTRAL) {
                continue;
            }
            if (runDirection != NEUTRAL && direction != runDirection) {
                runs.add(text.substring(runStart, i));
                runStart = i;
            }
            runDirection = direction;
        }
        if (runStart < text.length() || runs.isEmpty()) {
            runs.add(text.substring(runStart));
        }
        return runs;
    }

    /**
     * The direction of the first char at or after start that has one: 2 right to left, 0 left to
     * right, 1 when only spaces and punctuation follow.
     */
    public int getDirection(String text, int start) {
        for (int i = start; i < text.length(); i++) {
            int direction = directionOf(text.charAt(i));
            if (direction != NEUTRAL) {
                return direction;
            }
        }
        return NEUTRAL;
    }

    /**
     * Chars that end a word, so an Arabic letter next to one takes no joining form on that side:
     * everything but letters and the marks written over or under them.
     */
    public static boolean isBoundary(char c) {
        return !Character.isLetter(c) && Character.getType(c) != Character.NON_SPACING_MARK;
    }

    private static int directionOf(char c) {
        switch (Character.getDirectionality(c)) {
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
            case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                return RIGHT_TO_LEFT;
            case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
            case Character.DIRECTIONALITY_EUROPEAN_NUMBER:
            case Character.DIRECTIONALITY_ARABIC_NUMBER:
                return LEFT_TO_RIGHT;
            default:
                return NEUTRAL;
        }
    }
}
