/*
 * Computes Cohen's kappa and related statistics from a square agreement matrix, with helpers that
 * drop categories from such a matrix and print it. computeKappa sums the rows, columns and
 * diagonal, then derives kappa, a standard error under chance agreement, an asymptotic standard
 * error, a 99% interval, a z score and its normal probability, all returned in a single
 * seven-element array.
 */
package edu.mit.util.stats;

import java.text.DecimalFormat;
import java.util.Arrays;

import weka.core.Statistics;

/** A class that can take in a matrix of frequency agreement and compute Cohen's Kappa and its
 * standard error for a confusion matrix
 */

public class Kappa
{

    public static double[] computeKappa(double[][] matrix)
    {
        // Passing -1 as n makes the two-argument version treat the cells as counts and total them
        // itself.
        return computeKappa(matrix, -1);
    }

    /**
     * Any n other than -1 means the cells are proportions: every divisor becomes 1 and n serves
     * only as the sample size in the variance terms.
     */
    public static double[] computeKappa(double[][] matrix, double n)
    {
        // total the rows and columns
        double[] row_sums = new double[matrix.length];
        double[] col_sums = new double[matrix[0].length]; 
        double observed_agreement = 0;
        double expected_agreement = 0;
        double total_observations = 0;
        
        Arrays.fill(row_sums, 0);
        Arrays.fill(col_sums, 0);
        
        // determine if we're using percentages or frequencies (assume frequencies if n = -1)
        boolean percentages = true;
        total_observations = n;
        if(n == -1) {
            percentages = false;
            total_observations = 0;
        }
        
        for(int i = 0; i < matrix.length; i++) {
            for(int j = 0; j < matrix[i].length; j++) {
                row_sums[i] += matrix[i][j]; 
                col_sums[j] += matrix[i][j]; 
                
                // add to the observed agreement
                if(i == j)
                    observed_agreement += matrix[i][j];
                    
                // Only counts are summed into the total; with proportions the caller's n is kept.
                if(!percentages)
                    total_observations += matrix[i][j];
            }
        }
        
        // finish obtaining expected agreement
        for(int i = 0; i < row_sums.length; i++)
            expected_agreement += (row_sums[i] * col_sums[i]) / (percentages ? 1 : total_observations);
        
        // Slots are 0 kappa, 1 standard error, 2 asymptotic standard error, 3 and 4 interval
        // bounds, 5 z score, 6 normal probability. For counts [[20,5],[10,15]]: observed 35, total
        // 50, row sums 25 and 25, column sums 30 and 20, expected (750+500)/50 = 25, kappa
        // (35-25)/(50-25) = 0.4.
        double[] output = new double[7];
        
        // compute the kappa
        output[0] = (observed_agreement - expected_agreement) / ((percentages ? 1 : total_observations)
                                                                 - expected_agreement);

        // compute the standard error
        double p_chance = expected_agreement / (percentages ? 1 : total_observations);
        double error_term = 0;
        for(int i = 0; i < row_sums.length; i++)
            error_term += ((row_sums[i] / (percentages ? 1 : total_observations))
                           * (col_sums[i] / (percentages ? 1 : total_observations)) 
                           * (row_sums[i] + col_sums[i]) / (percentages ? 1 : total_observations)) ;
        
        // p_chance is expected agreement as a proportion; a zero total or a p_chance of 1 makes
        // this division give infinity or NaN.
        double variance = (p_chance + Math.pow(p_chance, 2) - error_term) / (Math.pow(1 - p_chance, 2) * total_observations);
        
        output[1] = Math.sqrt(variance);

        // compute the asymptotic standard error
        double a = 0;
        for(int i = 0; i < row_sums.length; i++) {
            // For each diagonal cell, taken as a proportion, this adds its share times the squared
            // term built from its row and column margins and 1 - kappa.
            a += (matrix[i][i] /  ((percentages ? 1 : total_observations)))
                          * Math.pow((1 - (row_sums[i] + col_sums[i]) /
                                      (percentages ? 1 : total_observations) * (1 - output[0])), 2);
        }
        
        double b = 0;
        for(int i = 0; i < row_sums.length; i++) {
            for(int j = 0; j < col_sums.length; j++) {
                if(i != j)
                    b += (matrix[i][j] / (percentages ? 1 : total_observations))
                          * Math.pow((row_sums[i] + col_sums[j]) / (percentages ? 1 : total_observations), 2);
            }
        }
        // b weights each off-diagonal proportion by the squared sum of its row and column margins,
        // then scales the total by (1 - kappa) squared.
        b *= Math.pow(1 - output[0], 2);
       
        double c = Math.pow(output[0] - p_chance * (1 - output[0]), 2);
        double asymptotic_variance = (a + b - c) / (total_observations * Math.pow(1 - (expected_agreement /
                                                                            (percentages ? 1 : total_observations)), 2));
        
        output[2] = Math.sqrt(asymptotic_variance);
        
        // confidence intervals
        output[3] = output[0] - (2.576 * output[2]);
        // Bounds are kappa plus or minus 2.576 asymptotic standard errors, the two-sided 99%
        // normal value.
        output[4] = output[0] + (2.576 * output[2]);
        
        // significance
        output[5] = output[0] / output[1];
        // The z score divides kappa by the chance standard error from output[1], not the
        // asymptotic one.
        output[6] = Statistics.normalProbability(output[5]);
        
        return output;
    }
    
    /**
     * A function to return a smaller submatrix from a larger matrix, provided the values to remove
     */
    public static double[][] subMatrix(double[][] matrix, int[] ignore)
    {
        // Expects a square matrix and distinct in-range indices; a repeated or out-of-range entry
        // lowers dimension without dropping a row, so filling runs past the output and throws.
        // Ignoring {1} in a 3x3 keeps rows and columns 0 and 2 as a 2x2.
        int dimension = matrix.length - ignore.length;
        double[][] output = new double[dimension][dimension];
        
        int output_row_num = 0;
        int output_col_num = 0;
        for(int cur_row = 0; cur_row < matrix.length; cur_row++) {
            // examine if we should use this row
            boolean use_this_row = true;
            for(int i = 0; i < ignore.length; i++)
                if(ignore[i] == cur_row)
                    use_this_row = false;
            
            if(use_this_row) {
                // fill in the output
                output_col_num = 0;
                
                // Columns are counted by matrix.length, so the input must be square.
                for(int cur_col = 0; cur_col < matrix.length; cur_col++) {
                    // examine if we should use this column
                    boolean use_this_col = true;
                    for(int i = 0; i < ignore.length; i++)
                        if(ignore[i] == cur_col)
                            use_this_col = false;
                    
                    if(use_this_col) {
                        output[output_row_num][output_col_num] = matrix[cur_row][cur_col];
                        output_col_num++;
                    }
                }
                output_row_num++;
            }
        }
        
        return output;
    }

    public static void printMatrix(double[][] matrix)
    {
        // The "###" pattern shows no decimals, so each cell prints rounded to a whole number.
        DecimalFormat df = new DecimalFormat("###");
        for(int i = 0; i < matrix.length; i++) {
            for(int j = 0; j < matrix[i].length; j++) {
                System.out.print(df.format(matrix[i][j]) + " ");
            }
            System.out.println();
        }
    }
}
