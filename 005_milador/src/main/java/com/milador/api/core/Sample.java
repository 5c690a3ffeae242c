/*
 * Turns a sample coordinate stored as a whole part and a count of eighths into a float; main
 * prints the eight fractions for 100.
 */
package com.milador.api.core;

public class Sample {
    
    private Sample() {
    }
        
    // Combines an integer part with a fraction given in eighths.
    static float convertToFloat(int  intPart, byte fracPart ){
        float retVal;
        // For 100 and 3 this gives 100 + 3 * 0.125 = 100.375.
        retVal = (float)(intPart + fracPart * 0.125);
        return retVal;
    }
    
    public static void main(String [] args) {
        int x = 100;
        for(int j = 0 ; j < 8 ; j++) {
            short sPart = (short)j;
            System.out.println("j == " + j + " sample == " + convertToFloat(x, (byte)sPart));
        }
    }
    
}
