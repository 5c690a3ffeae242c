package org.sytevan.deviceIO.nittaSensor;

/**
 * Sensor point maps of the left and right pressure sheets: map[row][col] is the number of the sensor
 * point at that place. The sheets' wiring is not in the project, so both are a plain 16 x 16 grid
 * numbered row by row; the right sheet is the mirror image of the left.
 */
public class NittaSensorMap {
    private static final int SIZE = 16;

    public static final int[][] LEFT_MAP = new int[SIZE][SIZE];
    public static final int[][] RIGHT_MAP = new int[SIZE][SIZE];

    static {
        for (int i = 0; i < SIZE; i++) {
            for (int j = 0; j < SIZE; j++) {
                // Row 1, column 2 is point 18 on the left sheet; on the right sheet it is 16 + (15
                // - 2) = 29.
                LEFT_MAP[i][j] = i * SIZE + j;
                RIGHT_MAP[i][j] = i * SIZE + (SIZE - 1 - j);
            }
        }
    }
}
