package edu.mit.sketch.util;

/**
 * Printing of arrays for the segmentation tools.
 */
public class Util
{
    /**
     * Prints "name[i] = value" for each element.
     */
    public static void printArray(int[] array, String name)
    {
        for (int i = 0; i < array.length; i++)
            System.out.println(name + "[" + i + "] = " + array[i]);
    }

    /**
     * "name = [a, b, c]".
     */
    public static String printArrayConciselyToString(int[] array, String name)
    {
        // {1, 2, 3} named "a" gives "a = [1, 2, 3]", and an empty array gives "a = []".
        StringBuilder s = new StringBuilder(name).append(" = [");
        for (int i = 0; i < array.length; i++) {
            if (i > 0)
                s.append(", ");
            s.append(array[i]);
        }
        return s.append(']').toString();
    }

    /**
     * Prints "name[i][j][k] = value" for each element.
     */
    public static void printArray3D(double[][][] array, String name)
    {
        // Inner arrays may differ in length, so each one's own length is used.
        for (int i = 0; i < array.length; i++)
            for (int j = 0; j < array[i].length; j++)
                for (int k = 0; k < array[i][j].length; k++)
                    System.out.println(name + "[" + i + "][" + j + "][" + k + "] = " + array[i][j][k]);
    }
}
