package edu.mit.util;

/**
 * Levenshtein distance: the fewest character insertions, deletions and substitutions that turn one
 * string into the other.
 */
public class EditDistance {

	public static int ed(String a, String b) {
		// Keeps only two rows of the dynamic-programming table, so memory grows with b's length
		// alone.
		int[] prev = new int[b.length() + 1];
		int[] curr = new int[b.length() + 1];
		for (int j = 0; j <= b.length(); j++) {
			prev[j] = j;
		}
		for (int i = 1; i <= a.length(); i++) {
			curr[0] = i;
			for (int j = 1; j <= b.length(); j++) {
				int cost = a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1;
				curr[j] = Math.min(Math.min(curr[j - 1] + 1, prev[j] + 1), prev[j - 1] + cost);
			}
			// The rows are swapped rather than copied. After the loop prev holds the last row,
			// which is row 0 (0..b.length()) when a is empty. For example, "kitten" and "sitting"
			// give 3.
			int[] t = prev;
			prev = curr;
			curr = t;
		}
		return prev[b.length()];
	}
}
