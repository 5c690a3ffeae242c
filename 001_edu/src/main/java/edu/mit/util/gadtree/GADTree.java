package edu.mit.util.gadtree;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class GADTree {

  public GADTree(GAWorld p_world, int p_population_size) {
    m_population_size = p_population_size;
    // Fitness is cached by Individual equality, so structurally equal individuals are evaluated
    // only once.
    m_fitness_hash = new HashMap<Individual, Float>(m_population_size);
    // A fixed seed makes runs repeatable; this one Random is passed to every individual the world
    // creates.
    random = new Random(123456789);
    m_world = p_world;
  }

  public void initPop() {
    Date initpop_start = new Date();
    m_population = new ArrayList<Individual>(m_population_size);
    m_fitnesses = new ArrayList<Float>(m_population_size);
    for (int i = 0; i < m_population_size; i++) {
      Individual newguy = m_world.makeIndividual(random);
      newguy.setID(getNewID());
      m_population.add(newguy);
    }
    Date initpop_stop = new Date();
    System.out.println("init pop time: " +
        (initpop_stop.getTime() - initpop_start.getTime()));
    evaluateAll();
    Date eval_stop = new Date();
    System.out.println("eval time: " +
        (eval_stop.getTime() - initpop_stop.getTime()));
  }

  //////////////////////////////////////

  public int getNewID() {
    return current_id++;
  }

  public List<Individual> getPopulation() { return m_population; }

  public float evaluate(Individual indiv) {
    return m_world.evaluate(indiv);
  }

  protected void evaluateAll() {
    // Starts below any real fitness so the first individual always becomes the best.
    m_best_fitness = - Float.MAX_VALUE;
    m_best_individual = null;
    m_total_fitness = 0;
    m_fitnesses.clear();
    for (Individual indiv : m_population) {
      // reuse cached fitness where available
      Float fitness = m_fitness_hash.get(indiv);
      if (fitness == null) {
        fitness = evaluate(indiv);
        m_fitness_hash.put(indiv, fitness);
      }
      // Added in the same order as m_population, so select can use one index for both lists.
      m_fitnesses.add(fitness);
      if (fitness > m_best_fitness) {
        m_best_fitness = fitness;
        m_best_individual = indiv;
      }
      m_total_fitness += fitness;
    }
  }

  //////////////////////////////////////////////////

  public void newGeneration() {
    List<Individual> new_pop = new ArrayList<Individual>(m_population.size());
    Date repop_start = new Date();
    // Add copies of members to the next population
    int num_copies = (int) ((1.0f - m_crossover_rate) * m_population_size);
    for (int i = 0; i < num_copies; i++) {
      // select returns the object in the old population, so a clone is added: mutation below then
      // never changes an old individual (a fitness cache key) nor one picked twice.
      new_pop.add((Individual) select().clone());
    }
    // Fill the rest of the population with crossover offspring
    int num_crossovers = m_population_size - num_copies;
    for (int i = 0; i < num_crossovers; i++) {
      Individual mommy = select();
      Individual daddy = select();
      if (mommy == null)
        System.err.println("no mommy");
      if (daddy == null)
        System.err.println("no daddy");
      try {
        Individual newguy = daddy.crossover(mommy);
        newguy.setID(getNewID());
        new_pop.add(newguy);
      }
      catch (ClassCastException e) {
        e.printStackTrace();
      }
    }
    for (Individual indiv : new_pop) {
      // Every member is a fresh clone or offspring, so mutating it leaves the cached keys alone.
      indiv.mutate(m_mutation_rate);
    }
    m_population = new_pop;
    Date repop_stop = new Date();
    evaluateAll();
    Date eval_stop = new Date();
    System.out.println("EVALUATION TIME: "+(eval_stop.getTime() - repop_stop.getTime()));
  }

  // Tournament selection: best of m_tourney_size random picks
  protected Individual select() {
    float best_fitness =  - Float.MAX_VALUE;
    Individual best_individual = null;
    for (int i = 0; i < m_tourney_size; i++) {
      // Randomly select an index
      int index = (int)(random.nextFloat() * m_population.size());
      Individual current = m_population.get(index);
      float fitness = m_fitnesses.get(index);
      if (fitness > best_fitness) {
        best_fitness = fitness;
        best_individual = current;
      }
    }
    return best_individual;
  }

  //////////////////////////////////////

  protected int current_id = 0;

  // Information about the best individual in the population
  public Individual m_best_individual;
  public float m_best_fitness;
  public float m_total_fitness;

  // Parallel to m_population
  protected List<Float> m_fitnesses;
  protected HashMap<Individual, Float> m_fitness_hash;
  protected List<Individual> m_population;
  protected int m_population_size;
  // Shared random source
  protected Random random;
  protected GAWorld m_world;

  // GA parameters
  public static float m_crossover_rate = 0.93f;
  public static float m_mutation_rate  = 0.005f;
  public static int   m_tourney_size = 4;
}
