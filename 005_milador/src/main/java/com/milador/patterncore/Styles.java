package com.milador.patterncore;

import com.milador.util.Log;

import java.awt.Color;

/**
 * Utility calculations for the default settings for the DigitalPen.
 * 
 * These settings describe the color and stroke width.
 * 
 */
public class Styles {

    private Styles() { /* Prohibit instantiation */ }
    
    /**
     * Coordinates (x and y) need to be the absolute coordinates in the pattern space.
     *  
     * @param x The x coordinate for the position in the pattern space.
     * @param y The y coordinate for the position in the pattern space.
     * @return True if within any of the three active areas of a cell. 
     */
    public static boolean activeAreaContains(int x, int y) {
        // Cells are 254 wide and 127 high and start after a 32-unit margin. Coordinates below 32
        // give a negative remainder, so they never fall in an active area.
        int xMod = (x - 32) % 254;
        int yMod = (y - 32) % 127;
        if ((xMod >= 24 && xMod < 38) && (yMod >= 57 && yMod < 71)) {
            return true; // Contained in the first active area.
        } else if ((xMod >= 86 && xMod < 113) && (yMod >= 51 && yMod < 78)) {
            return true; // Contained in the second active area.
        } else if ((xMod >= 161 && xMod < 198) && (yMod >= 46 && yMod < 83)) {
            return true; // Contained in the third active area.
        }
        return false;
    }

    /**
     * Values wider than their field are truncated by the masks. Column 32 wraps to 0, and row and
     * page wrap at 64, so different positions can share an id.
     */
    public static int getSettingsId(int anBook, int aPageId, int x, int y) {
        int LINEAR_4BIT_MASK          = 0x0000000F;
        int LINEAR_5BIT_MASK          = 0x0000001F;
        int LINEAR_6BIT_MASK          = 0x0000003F;
        int Y_OFFSET                  = 5;
        int PAGE_OFFSET               = 11;
        int BOOK_OFFSET               = 17;
        
        int settingsId;
        
        // bits 0-4: cell column, 5-10: cell row, 11-16: page, 17-20: book
        settingsId = ((x - 32) / 254) & LINEAR_5BIT_MASK;
        settingsId |= (((y - 32) / 127) & LINEAR_6BIT_MASK) << Y_OFFSET;
        
        settingsId |= (aPageId & LINEAR_6BIT_MASK) << PAGE_OFFSET;
        settingsId |= (anBook & LINEAR_4BIT_MASK) << BOOK_OFFSET;
        
        return settingsId;
    }
    
    /**
     * Return a Color for the stroke position passed in.
     * 
     * @param anBook The Book
     * @param aPageId The page in this book
     * @param x absolute x coordinate.
     * @param y absolute y coordinate.
     * @return A Color calculated by the stroke position above.
     */
    public static Color getColor(int anBook, int aPageId, int x, int y) {
        int LINEAR_7BIT_MASK = 0x0000007F;
        int settingsId;
        
        settingsId = getSettingsId(anBook, aPageId, x, y);
        // The 21-bit id is split into three 7-bit channels: blue from bits 0-6, green from 7-13
        // and red from 14-20. Each channel is doubled, so every component is even and at most 254.
        int colorB = (settingsId & LINEAR_7BIT_MASK) << 1;
        int colorG = ((settingsId & LINEAR_7BIT_MASK << 7) >> 7) << 1;
        int colorR = ((settingsId & LINEAR_7BIT_MASK << 14) >> 14) << 1;
        return new Color(colorR, colorG, colorB);
    }
    
    public static float getWidth(int x, int y) {
        // Book and page are 0, so only the cell column and row count. The width is id/8 when the
        // id is between 1 and 255, for example id 16 gives 2.0. Otherwise the default width is
        // used.
        int settingsId = getSettingsId(0, 0, x, y);
        
        if (settingsId > 0 && settingsId < 256) {
            return (float) settingsId / 8;
        }
        return DEFAULT_LINEWIDTH;
    }
    
    static void main(String argv[]) {
        
        Color color = getColor(4, 8, 6981, 4800);
      
       Log.logInformation("color (R 66, G 18, B 118)= " + color.toString());
    }

    public static int STYLE_SEGMENT = 0;
    public static final int COLOR_SHELF = 1;
    public static final int VARIOUS_SHELF = 2;

    public static final float DEFAULT_LINEWIDTH = 1.0f;
    public static final Color DEFAULT_PENSTROKE_COLOR  = new Color(41, 0, 139); // Blue
}
