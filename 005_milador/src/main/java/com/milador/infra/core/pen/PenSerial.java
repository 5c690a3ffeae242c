package com.milador.infra.core.pen;

/**
 * Representation of a Pen Serial Number.
 * Parses the 10 or 11 character serial number to check checksum.
 * Outputs the representation 3 characters manufacturer code + 6 characters
 * consecutive number + 2 characters checksum.
 * Throws a NumberFormatException if the serial number is illegal.
 * It's assumed that dashes and other non-alphanumerical characters exists for
 * readability and are therefor discarded.
 * The numerical representation is calculated as
 * value = (manufacturerCode << 32) + consecutiveNumber.
 */

public class PenSerial {

    private long serial;

    // length of serial strings 10 or 11 characters
    private static final int SERIAL_LENGTH_ONE = 10;
    private static final int SERIAL_LENGTH_TWO = 11;
    private static final int MAX_MANUFACTURER = 26999;

    //Maximum value for sequence number
    private static final int MAX_SEQUENCE_NUMBER = 728999999;

    /**
     * Provides encoding/decoding using a special variant
     * of base 30.
     * A string of digits for this Base is missing I, L, O, V,
     * 0 and 1 to avoid confusion.
     * The LSD is the last digit
     */
    private class Base30 {
        private static final int BASE = 30;
        private int size;
        private int number;

        /**
         * Digit value is the position in this table, so A is 0 and 9 is 29. Reordering the table
         * changes every encoded serial.
         */
        private static final String baseTbl =
                "ABCDEFGHJKMNPQRSTUWXYZ23456789";


        /**
         * creates a new object from a string
         *
         * @param s   the value as a string
         * @param sizeOfS - number of digits in the base 30 number
         */
        public Base30(final String s, final int sizeOfS) {
            int t = 0;
            int index;
            for (int i = 0; i < s.length(); i++) {
                index = baseTbl.indexOf(s.charAt(i));
                if (index < 0) {
                    // invalid character
                    throw new NumberFormatException(
                            "Invalid character: " + s.charAt(i));
                } else {
                    // Parsing does not check the string against sizeOfS; the callers pass
                    // fixed-width substrings. Six digits stay below 30^6, which is 729000000, so
                    // the int cannot overflow.
                    t = t * BASE + index;
                }
            }
            this.number = t;
            this.size = sizeOfS;
        }


        /**
         * Maps a decimal value to a BASE 30 string
         *
         * @param value : value in numerical format
         * @param sizeOfB30Str : size of the B30 representation
         */
        public Base30(final int value, final int sizeOfB30Str) {
            this.number = value;
            this.size = sizeOfB30Str;
        }


        /**
         * return the number represented by the B30 string
         * as an int
         *
         * @return an int value of the B30 string
         */
        public int asInt() {
            return this.number;
        }

        /**
         * returns the B30 string
         *
         * @return the B30 sting
         */
        public String toString() {
            StringBuffer s;
            int t = this.number; //temporary number

            s = new StringBuffer(this.size);
            for (int i = 0; i < this.size; i++) {
                // Produces exactly size digits, least significant first, then reverses them.
                // Higher digits beyond size are dropped silently, and zero digits are written as
                // A.
                s.append(baseTbl.charAt(t % BASE));
                t = t / BASE;
            }
            return s.reverse().toString();
        }
    }

    /**
     * Constructs a PenSerial object
     * from manufacturer and sequence numbers
     *
     * @param manufacturer the manifacturer number
     * @param serialNumber a consecutive number
     */
    public PenSerial(final int manufacturer, final int serialNumber) {
        this.setSerial(manufacturer, serialNumber);
    }


    /**
     * Constructs a PenSerial object
     * from a string
     *
     * @param serialString value as string
     */
    public PenSerial(final String serialString) {
        String t;

        // Dashes and any other non-alphanumeric characters are removed first, so "BNE-5YA-TPS-5"
        // becomes a 10-character string.
        t = PenSerial.trimSerialString(serialString);

        if (t.length() == SERIAL_LENGTH_ONE) {
            this.PenSerialOne(t);
        } else if (t.length() == SERIAL_LENGTH_TWO) {
            this.PenSerialTwo(t);
        } else {
            throw new NumberFormatException(
                    "wrong serial length: " + serialString);
        }
    }

    /**
     * PenSerialOne  is mapped on input string
     *
     * @param serialString value as a string
     */
    private void PenSerialOne(final String serialString) {
        String t = serialString;

        if (t.length() != SERIAL_LENGTH_ONE) {
            throw new NumberFormatException(
                    "wrong serial length: " + serialString);
        } else {
            Base30 m = new Base30(t.substring(0, 3), 3);
            Base30 s = new Base30(t.substring(3, 9), 6);
            Base30 c = new Base30(t.substring(9, 10), 1);

            this.setSerial(m.asInt(), s.asInt());

            // The single-character checksum is the full value mod 29, so its digit is never the
            // last table entry.
            if (this.getChecksumOne() != c.asInt()) {
                throw new NumberFormatException(
                        "wrong checksum: " + c
                        + " should be: " + new Base30(this.getChecksumOne(), 1));
            }
        }
    }

    /**
     * PenSerialTwo is mapped on input string
     *
     * @param serialString value as a string
     */
    private void PenSerialTwo(final String serialString) {
        String t = serialString;

        if (t.length() != SERIAL_LENGTH_TWO) {
            throw new NumberFormatException(
                    "wrong serial length: " + serialString);
        } else {
            Base30 m = new Base30(t.substring(0, 3), 3);
            Base30 s = new Base30(t.substring(3, 9), 6);
            Base30 c = new Base30(t.substring(9, 11), 2);

            this.setSerial(m.asInt(), s.asInt());

            // The two-character checksum is the full value mod 877, which fits in two base-30
            // digits since 877 is less than 900.
            if (this.getChecksumTwo() != c.asInt()) {
                throw new NumberFormatException(
                        "wrong checksum: " + c
                        + " should be: " + new Base30(this.getChecksumTwo(), 2));
            }
        }
    }


    /**
     * Constructs a PenSerial object
     * from a numeric value
     *
     * @param penId the numeric pen identification value
     */
    public PenSerial(final long penId) {
        this.serial = penId;
        // Re-runs the range checks on the split fields, so an out-of-range id throws
        // NumberFormatException instead of being stored.
        this.setSerial(this.getManufacturer(), this.getSequenceNumber());
    }


    /**
     * setSerial {ManufacturerCode, SequenceNumber}
     *
     * @param manufacturer the pen's manufacturer
     * @param serialNumber the pen's consecutive number
     * @exception NumberFormatException value out of range
     */
    private void setSerial(final int manufacturer, final int serialNumber) {
        if (manufacturer < 1 || manufacturer > MAX_MANUFACTURER) {
            throw new NumberFormatException(
                    "manufacturer out of range: " + manufacturer + " max: " + MAX_MANUFACTURER);
        } else if (serialNumber < 1 || serialNumber > MAX_SEQUENCE_NUMBER) {
            throw new NumberFormatException(
                    "sequenceNumber out of range:" + serialNumber + " max: " + MAX_SEQUENCE_NUMBER);
        } else {
            // Manufacturer occupies the high 32 bits and the sequence number the low 32. For
            // example, (1, 1) gives 4294967297.
            this.serial =
                    ((long) manufacturer << 32) + (long) serialNumber;
        }
    }


    /**
     * removes non-alphanumerical characters from
     * serialString
     *
     * @param serialString input pen serial
     * @return trimmed pen serial string
     */
    private static String trimSerialString(String serialString) {
        StringBuffer t = new StringBuffer();
        String s = serialString;
        int length = s.length();

        for (int i = 0; i < length; i++) {
            if (Character.isLetterOrDigit(serialString.charAt(i))) {
                t.append(serialString.charAt(i));
            }
        }
        return new String(t);
    }

    /**
     * gets the numeric serial value
     *
     * @return the serial numeric value
     */
    public long getValue() {
        return this.serial;
    }

    /**
     * gets the manufacturer identifier
     *
     * @return the manufacturer identifier as and int
     */
    public int getManufacturer() {
        int x = (int) (this.serial >>> 32);
        return x;
    }

    /**
     * gets the lowest value in the range that belongs to that manufacturer
     *
     * @return the lowest value of the range as a long
     */
    public long getMinValue() {
        // The manufacturer's range starts at sequence 1, because setSerial rejects 0.
        return (this.serial & 0xFFFFFFFF00000000L) + 1L;
    }

    /**
     * gets the highest value in the range that belongs to that manufacturer
     *
     * @return the highest value of the range as a long
     */
    public long getMaxValue() {
        return (this.serial & 0xFFFFFFFF00000000L) + (long) MAX_SEQUENCE_NUMBER;
    }

    /**
     * gets the consecutive number without the checksum
     *
     * @return consecutive number as an int
     */
    public int getSequenceNumber() {
        return (int) (this.serial & 0xFFFFFFFFL);
    }

    /**
     * getChecksum
     *
     * @return the checksum
     */
    public int getChecksum() {
        // This is computed on the combined 64-bit value, not the sequence number alone.
        return (int) (this.serial % 877);
    }

    /**
     * ChecksumOne
     *
     * @return the first checksum
     */
    private int getChecksumOne() {
        return (int) (this.serial % 29);
    }

    /**
     * ChecksumTwo
     *
     * @return the second checksum
     */
    private int getChecksumTwo() {
        return this.getChecksum();
    }


    /**
     * produces a String of length len,
     * filled with the base-36 version of n.
     * So, formatPart(10, 6) will produce "00000a".
     *
     * @param n value of the int
     * @param len lenght of the string
     * @return value of the String
     */
    private static String formatPart(final int n, final int len) {
        String zeroes = "000000";
        String s = Integer.toString(n, 36);
        System.out.println("n=" + n + " s=" + s);
        // len must be at least the length of the base-36 string and at most 6, or substring
        // throws.
        s = zeroes.substring(0, len - s.length()) + s;
        return s;
    }


    /**
     * toString
     * produces manufacturer + consecutive number + checksum
     *
     * @return the string, representation of the Object
     */
    public String toString() {
        // Always writes the 11-character form with the two-digit checksum, grouped as 3-3-3-2. It
        // never writes the 10-character form.
        String m = new Base30(this.getManufacturer(), 3).toString();
        String s = new Base30(this.getSequenceNumber(), 6).toString();
        String c = new Base30(this.getChecksumTwo(), 2).toString();

        String t = m + "-" + s.substring(0, 3) + "-"
                + s.substring(3, 6) + "-" + c;

        return t.toUpperCase();
    }


    /**
     * toHexString
     * produces the numeric serial value in hexadecimal
     *
     * @return the string, hex representation of the Object
     */
    public String toHexString() {
        return Long.toHexString(this.serial).toUpperCase();
    }


    /**
     * For testing
     *
     * @param s
     */
    static void printSerial(final PenSerial s) {
        System.out.println(
                s
                + " (m=" + s.getManufacturer()
                + " s=" + s.getSequenceNumber()
                + " h=" + s.toHexString()
                + " v=" + s.getValue()
                + " c=" + s.getChecksumTwo()
                + ")");
    }

    /**
     * Tests the class
     *
     * @param args n/a
     */
    public static void main(final String[] args) {

        printSerial(new PenSerial(1, 1));
        printSerial(new PenSerial(1, 2));
        printSerial(new PenSerial(1, 3));
        printSerial(new PenSerial(1, 4));
        printSerial(new PenSerial(1, 5));
        printSerial(new PenSerial(2, 1));
        printSerial(new PenSerial(2, 2));
        printSerial(new PenSerial(10, 10));
        printSerial(new PenSerial(100, 100));
        printSerial(new PenSerial(1000, 1000));
        printSerial(new PenSerial(10000, 10000));
        printSerial(new PenSerial(10000, 10001));
        printSerial(new PenSerial(10000, 10002));
        printSerial(new PenSerial(10000, 20000));
        printSerial(new PenSerial(26999, 728999999));
        printSerial(new PenSerial(1234, 623714775));
        printSerial(new PenSerial(1, 1));
        printSerial(new PenSerial("BNE-5YA-TPS-5"));
        printSerial(new PenSerial("BNE-5AY-TPS-5"));
        printSerial(new PenSerial("BNE-5AY-TSP-5"));
        printSerial(new PenSerial("BNE-A5Y-TSP-5"));
        printSerial(new PenSerial("BNE-A5P-TSY-5"));
        // The strings after the first one have swapped characters, so these calls are expected to
        // throw on the checksum; the first exception ends main.
        printSerial(new PenSerial("BNE-5YA-TPS-P"));
    }
}
