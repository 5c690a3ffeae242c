package edu.mit.tools.study.trimodal;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Encapsulates the functionality for reading the preset orders for the conditions.
 *
 */
public class Orderer {

  /**
   * Constructs an Orderer from a properly formatted file
   * @param f file with one order per line, numbers separated by underscores
   */
  public Orderer(File f) throws IllegalArgumentException {
    // Any failure while reading or parsing, including a missing file or a non-numeric token,
    // becomes one IllegalArgumentException naming the path.
    try {
      BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(f)));
      all_orders = new ArrayList<int[]>();
      while (in.ready()) {
        String line = in.readLine();
        // Each line becomes one order, for example "2_0_1" gives {2, 0, 1}; lines may differ in
        // length.
        String[] all_nums = line.split(split_string);
        int[] output = new int[all_nums.length];
        for (int i = 0; i < output.length; i++) {
          output[i] = (new Integer(all_nums[i])).intValue();
        }
        all_orders.add(output);
      }
    } catch (Exception e) {
      e.printStackTrace();
      throw new IllegalArgumentException(f.getPath() + " does not exist or is not properly formatted.");
    }
  }
  
  public int[] getOrder(int part_num) {
    // Participant numbers wrap around the list, so with 4 orders participant 6 gets order 2. An
    // empty file makes this divide by zero.
    return all_orders.get(part_num % all_orders.size());
  }
  
  public int getSize() {
    return all_orders.size();
  }

  // for testing
  public static void main(String[] argv) {
    Orderer orderer = new Orderer(new File(argv[0]));
    int iteration = (new Integer(argv[1])).intValue();
    int[] order = orderer.getOrder(iteration);
    for (int i = 0; i < order.length; i++) {
      System.out.println(order[i]);
    }
  }
  
  ArrayList<int[]> all_orders;
  
  private static final String split_string = "_";
}
