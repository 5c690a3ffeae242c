/*
 * Computes the between- and within-group sums of squares and degrees of freedom once, in the
 * constructor. getF and getP derive the test statistic and its tail probability from those fields,
 * and the print methods write an ANOVA table and per-group sizes and means to standard output. The
 * groups array is kept for printData.
 */
package edu.mit.util.stats;

import cern.jet.stat.Probability;

/**
 * One-way analysis of variance over groups of samples (one row of the array per group).
 */
public class Anova {

    private final double[][] m_groups;
    private double m_ssBetween;
    private double m_ssWithin;
    private int m_dfBetween;
    private int m_dfWithin;

    public Anova(double[][] groups) {
        m_groups = groups;
        int n = 0;
        double total = 0;
        for (int i = 0; i < groups.length; i++) {
            for (int j = 0; j < groups[i].length; j++) {
                total += groups[i][j];
            }
            n += groups[i].length;
        }
        // Example: groups {1,2,3} and {4,5,6} give n = 6 and a grand mean of 3.5.
        double grandMean = total / n;
        for (int i = 0; i < groups.length; i++) {
            double mean = mean(groups[i]);
            // Each group's squared deviation from the grand mean is weighted by its size:
            // 3·(2-3.5)² + 3·(5-3.5)² = 13.5 for the example, while the within sum is 2 + 2 = 4.
            m_ssBetween += groups[i].length * (mean - grandMean) * (mean - grandMean);
            for (int j = 0; j < groups[i].length; j++) {
                m_ssWithin += (groups[i][j] - mean) * (groups[i][j] - mean);
            }
        }
        // The example gives 1 and 4. A single group gives 0 between-group degrees of freedom, so
        // getF divides by zero; an empty group has mean 0/0 = NaN, which carries into both sums.
        m_dfBetween = groups.length - 1;
        m_dfWithin = n - groups.length;
    }

    private static double mean(double[] values) {
        double sum = 0;
        for (int i = 0; i < values.length; i++) {
            sum += values[i];
        }
        return sum / values.length;
    }

    /** @return the F statistic: mean square between groups over mean square within */
    public double getF() {
        // Example: (13.5 / 1) / (4 / 4) = 13.5.
        return (m_ssBetween / m_dfBetween) / (m_ssWithin / m_dfWithin);
    }

    /** @return the probability of an F at least this large when all group means are equal */
    public double getP() {
        double f = getF();
        // F is mapped into [0, 1) as dfB·F / (dfB·F + dfW), 13.5 / 17.5 ≈ 0.771 for the example,
        // and the beta tail takes half of each degrees of freedom as its parameters.
        return Probability.betaComplemented(m_dfBetween / 2.0, m_dfWithin / 2.0,
                                            m_dfBetween * f / (m_dfBetween * f + m_dfWithin));
    }

    public void printResults() {
        System.out.println("Source   SS          df   MS          F          p");
        System.out.println(String.format("Between  %-11.5g %-4d %-11.5g %-10.5g %.5g", m_ssBetween, m_dfBetween,
                                         m_ssBetween / m_dfBetween, getF(), getP()));
        // Total degrees of freedom come out as n - 1, the sum of the two parts.
        System.out.println(String.format("Within   %-11.5g %-4d %-11.5g", m_ssWithin, m_dfWithin,
                                         m_ssWithin / m_dfWithin));
        System.out.println(String.format("Total    %-11.5g %-4d", m_ssBetween + m_ssWithin, m_dfBetween + m_dfWithin));
    }

    public void printData() {
        System.out.println("Group  n     mean");
        for (int i = 0; i < m_groups.length; i++) {
            System.out.println(String.format("%-6d %-5d %.5g", i, m_groups[i].length, mean(m_groups[i])));
        }
    }
}
