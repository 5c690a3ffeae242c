package grid;

import java.io.Serializable;

/** A job: sums 1..n and prints the sum. */
public class SumJob implements Runnable, Serializable {
	private final int n;
	/**
	 * Public so the caller can read it from the returned job, e.g. 55 for n = 10 and 500500 for n
	 * = 1000.
	 */
	public long sum;

	public SumJob(int n) {
		this.n = n;
	}

	public void run() {
		for (int i = 1; i <= n; i++) {
			sum += i;
		}
		System.out.println("sum 1.." + n + " = " + sum);
	}
}
