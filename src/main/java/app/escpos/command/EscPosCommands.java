package app.escpos.command;

/**
 * ESC/POS command bytes for a receipt printer. Each call returns a new array.
 */
public class EscPosCommands {

    private static final byte ESC = 0x1B;
    private static final byte GS = 0x1D;

    /** ESC @: clears the print buffer and goes back to the power-on settings. */
    public static byte[] reset() {
        return new byte[]{ESC, '@'};
    }

    /**
     * ESC E n (bold), ESC - n (underline) and GS ! n (character size, width and height each 1 to
     * 8 times). isArabic sends nothing: Arabic letters come from the code page charset selects.
     */
    public static byte[] textStyle(boolean isArabic, boolean bold, boolean underline, int width, int height) {
        int size = ((clampSize(width) - 1) << 4) | (clampSize(height) - 1);
        return new byte[]{
                ESC, 'E', (byte) (bold ? 1 : 0),
                ESC, '-', (byte) (underline ? 1 : 0),
                GS, '!', (byte) size
        };
    }

    /** ESC a n: 0 left, 1 centre, 2 right. */
    public static byte[] alignment(int alignment) {
        return new byte[]{ESC, 'a', (byte) alignment};
    }

    /**
     * Character set commands. parts says which are sent: 1 the international set (ESC R
     * international), 2 the code page (ESC t codePage); 3 sends both.
     */
    public static byte[] charset(int parts, int codePage, int international) {
        byte[] intl = {ESC, 'R', (byte) international};
        byte[] page = {ESC, 't', (byte) codePage};
        if (parts == 1) {
            return intl;
        }
        if (parts == 2) {
            return page;
        }
        if (parts == 3) {
            return new byte[]{intl[0], intl[1], intl[2], page[0], page[1], page[2]};
        }
        return new byte[0];
    }

    /** LF: prints the buffer and feeds one line. */
    public static byte[] newLine() {
        return new byte[]{0x0A};
    }

    private static int clampSize(int size) {
        return Math.max(1, Math.min(8, size));
    }
}
