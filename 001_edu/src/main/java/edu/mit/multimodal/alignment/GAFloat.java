package edu.mit.multimodal.alignment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A genetic algorithm over vectors of positive real parameters. Each parameter is coded in
 * base_precision mantissa bits followed by exp_precision exponent bits, and decodes to
 * (mantissa + 1) / 2^base_precision * 2^(exponent - 2^(exp_precision - 1)), so values from about
 * 2^-8 to 2^8 can be reached. Subclasses give the fitness (higher is better) in evaluate.
 * Each generation keeps the best genome and breeds the rest by tournament selection, one-point
 * crossover and bit mutation.
 */
public abstract class GAFloat {

	/**
	 * Each parameter takes base_precision + exp_precision bits, 12 by default; seed files must use
	 * that width, which the file constructor checks.
	 */
	public static int base_precision = 8;
	public static int exp_precision = 4;
	public static double crossover_rate = 0.8;
	public static double mutation_rate = 0.01;
	public static int tournament_size = 3;

	public static class Individual {
		public boolean[] genome;
		public double fitness;

		public Individual(boolean[] genome) {
			this.genome = genome;
		}
	}

	public Individual[] population;
	public int best_index = 0;
	protected int pop_size;
	protected int num_bits;
	protected int num_params;
	protected Random random = new Random();
	/** Genomes read from a data file; they seed the first places of the population. */
	protected List<boolean[]> seeds = new ArrayList<boolean[]>();

	public GAFloat(int p_pop_size, int p_num_bits, int p_num_params) {
		pop_size = p_pop_size;
		num_bits = p_num_bits;
		num_params = p_num_params;
	}

	/**
	 * Reads seed genomes from a file, one per line written as 0s and 1s; the population size is the
	 * number of genomes read.
	 */
	public GAFloat(File ga_data, int p_num_params) {
		num_params = p_num_params;
		// Seed lines must match this width exactly.
		num_bits = (base_precision + exp_precision) * p_num_params;
		try {
			BufferedReader in = new BufferedReader(new FileReader(ga_data));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0) {
					continue;
				}
				// Lines are trimmed and blank ones skipped; a wrong length or any character
				// besides 0 and 1 stops the read with the reader closed first.
				if (line.length() != num_bits || !line.matches("[01]+")) {
					in.close();
					throw new IllegalArgumentException(ga_data + ": genome of " + line.length()
						+ " bits, expected " + num_bits + " 0s and 1s");
				}
				boolean[] genome = new boolean[num_bits];
				for (int i = 0; i < num_bits; i++) {
					genome[i] = line.charAt(i) == '1';
				}
				seeds.add(genome);
			}
			in.close();
		} catch (IOException e) {
			// A read failure is reported as IllegalArgumentException carrying the I/O message.
			throw new IllegalArgumentException("Cannot read " + ga_data + ": " + e.getMessage());
		}
		// An empty file gives a population size of 0.
		pop_size = seeds.size();
	}

	public abstract double evaluate(double[] params);

	/** Builds and scores the first generation: the seed genomes, then random ones. */
	public void initPop(int p_num_bits) {
		// This width replaces the one from the constructor for random genomes; seeds are copied at
		// their own length.
		num_bits = p_num_bits;
		population = new Individual[pop_size];
		for (int i = 0; i < pop_size; i++) {
			boolean[] genome;
			if (i < seeds.size()) {
				// Copied so the seed list stays unchanged by any later run.
				genome = seeds.get(i).clone();
			} else {
				genome = new boolean[num_bits];
				for (int b = 0; b < num_bits; b++) {
					genome[b] = random.nextBoolean();
				}
			}
			population[i] = new Individual(genome);
		}
		score();
	}

	public void newGeneration() {
		Individual[] next = new Individual[pop_size];
		// The best genome goes to slot 0 unmutated, so the best fitness never drops while evaluate
		// gives the same score for the same params. Needs pop_size of at least 1.
		next[0] = new Individual(population[best_index].genome.clone());
		for (int i = 1; i < pop_size; i++) {
			// Copied before crossover and mutation so the parent, still selectable from the old
			// population, is not changed.
			boolean[] child = select().genome.clone();
			if (random.nextDouble() < crossover_rate) {
				boolean[] other = select().genome;
				// cut is in [0, num_bits); bits from cut on come from other, so cut 0 takes all of
				// other.
				int cut = random.nextInt(num_bits);
				System.arraycopy(other, cut, child, cut, num_bits - cut);
			}
			for (int b = 0; b < num_bits; b++) {
				if (random.nextDouble() < mutation_rate) {
					child[b] = !child[b];
				}
			}
			next[i] = new Individual(child);
		}
		population = next;
		score();
	}

	protected Individual select() {
		// Drawn with replacement, so one individual can face itself; on a tie the first drawn
		// wins.
		Individual best = population[random.nextInt(pop_size)];
		for (int i = 1; i < tournament_size; i++) {
			Individual other = population[random.nextInt(pop_size)];
			if (other.fitness > best.fitness) {
				best = other;
			}
		}
		return best;
	}

	protected void score() {
		// The strict > keeps the earliest on ties; if all score negative infinity, slot 0 stays
		// best.
		best_index = 0;
		for (int i = 0; i < pop_size; i++) {
			population[i].fitness = evaluate(getParams(population[i].genome));
			// A genome that cannot be scored (NaN) counts as the worst.
			if (Double.isNaN(population[i].fitness)) {
				population[i].fitness = Double.NEGATIVE_INFINITY;
			}
			if (population[i].fitness > population[best_index].fitness) {
				best_index = i;
			}
		}
	}

	public double[] getParams(boolean[] genome) {
		double[] output = new double[num_params];
		int width = base_precision + exp_precision;
		for (int p = 0; p < num_params; p++) {
			int mantissa = 0, exponent = 0;
			for (int b = 0; b < base_precision; b++) {
				// Bits are read most significant first.
				mantissa = (mantissa << 1) | (genome[p * width + b] ? 1 : 0);
			}
			for (int b = 0; b < exp_precision; b++) {
				exponent = (exponent << 1) | (genome[p * width + base_precision + b] ? 1 : 0);
			}
			// The +1 keeps every value above zero. E.g. mantissa 127 and exponent 8 give 128/256 *
			// 2^0 = 0.5; all zero bits give 2^-16, all ones 2^7.
			output[p] = (mantissa + 1) / Math.pow(2, base_precision)
				* Math.pow(2, exponent - (1 << (exp_precision - 1)));
		}
		return output;
	}
}
