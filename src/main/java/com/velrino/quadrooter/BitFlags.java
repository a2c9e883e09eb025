/*
 * Holds four boolean flags and converts them to and from a four-character string of '0' and '1'
 * written bit0 first. The string constructor and toString use the same order, so a flag string
 * round-trips unchanged; isEmpty reports whether no flag is set.
 */
package com.velrino.quadrooter;

public class BitFlags {
    private boolean bit3;
    private boolean bit2;
    private boolean bit1;
    private boolean bit0;

    BitFlags() {
        bit3 = false;
        bit2 = false;
        bit1 = false;
        bit0 = false;
    }

    /**
     * Constructor.
     * @param bitString the bits as string from the lsb to the msb (example: 1011)
     */
    BitFlags(String bitString) {
        // Any string that is not exactly four characters long leaves every flag false; null is
        // tested first, so length() is never called on it.
        if (bitString == null || bitString.isEmpty() || bitString.length() != 4) {
            bit3 = false;
            bit2 = false;
            bit1 = false;
            bit0 = false;
        } else {
            // Index 0 maps to bit0, so "1011" gives bit0=1, bit1=0, bit2=1, bit3=1; any character
            // other than '1' counts as false.
            bit3 = bitString.charAt(3) == '1';
            bit2 = bitString.charAt(2) == '1';
            bit1 = bitString.charAt(1) == '1';
            bit0 = bitString.charAt(0) == '1';
        }
    }

    void setBit3(boolean bit) {
        bit3 = bit;
    }

    boolean getBit3() {
        return bit3;
    }

    void setBit2(boolean bit) {
        bit2 = bit;
    }

    boolean getBit2() {
        return bit2;
    }

    void setBit1(boolean bit) {
        bit1 = bit;
    }

    boolean getBit1() {
        return bit1;
    }

    void setBit0(boolean bit) {
        bit0 = bit;
    }

    boolean getBit0() {
        return bit0;
    }

    public boolean isEmpty() {
        return !bit3 && !bit2 && !bit1 && !bit0;
    }

    public String toString() {
        String b[] = {"0", "0", "0", "0"};
        b[0] = bit3 ? "1" : "0";
        b[1] = bit2 ? "1" : "0";
        b[2] = bit1 ? "1" : "0";
        b[3] = bit0 ? "1" : "0";
        String str = "";
        // b holds bit3 first, so walking it backwards emits bit0 first, matching the constructor's
        // input order: flags built from "1011" print as "1011".
        for (int index = b.length - 1; index >= 0; index--) {
            str += b[index];
        }
        return str;
    }
}
