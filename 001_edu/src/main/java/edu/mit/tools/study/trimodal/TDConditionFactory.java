package edu.mit.tools.study.trimodal;

import edu.mit.tools.study.Condition;
import edu.mit.util.ResourceFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

/**
 * This factory encapsulates the logic for generating conditions and
 * their orders for a trimodal study.
 *
 */
public class TDConditionFactory {
  
  /**
   * Returns an arraylist of all the conditions for the trimodal study that are
   * appropriate for the condition order.
   * @param props - properties containing information about where the orders files are.
   * @param studyNumber - participant number
   * @return ordered conditions.
   */
  public static ArrayList<Condition> getConditionList(Properties props, int studyNumber) {
    String condition_orders = props.getProperty("condition_orders");
    // Both orders files are looked up by property name, and each one is selected with the same
    // studyNumber, wrapped modulo its line count.
    Orderer condition_orderer = new Orderer(new File(ResourceFinder.getResourceURL(condition_orders).getPath()));
    int[] condition_order = condition_orderer.getOrder(studyNumber);

    String diagram_orders = props.getProperty("diagram_orders");
    Orderer diagram_orderer = new Orderer(new File(ResourceFinder.getResourceURL(diagram_orders).getPath()));
    int[] diagram_order = diagram_orderer.getOrder(studyNumber);
    
    // Each diagram order line must hold at least four indices, each from 0 to 3, into this array.
    String[] diagrams =  { "pinball","latchbox","pez","piston" };

    // make the array
    Condition[] conditions = new Condition[6];
    try {
      // An ordered list of the conditions
      conditions[0] = new TDCondition("NoDiagram_Cartoon", TDCondition.NO_DIAGRAM, "cartoon.html", props, 120, 180);
      // speakers with an even participant number get no diagram
      if ((studyNumber % 2) == 0) {
        String name = "NoDiagram_Object";
        conditions[1] = new TDCondition(name, TDCondition.NO_DIAGRAM, "object.html?nodiagram", props, 120, 180);
      } else { // odds get drawing
        String name = "Drawing_Object";
        conditions[1] = new TDCondition(name, TDCondition.DRAWING, "object.html?draw", props, 120, 180);
      }
      String type = diagrams[diagram_order[0]];
      String name = "Diagram_" + type;
      // The first two diagram picks become diagram conditions, the third a drawing condition and
      // the fourth a no-diagram condition.
      conditions[2] = new TDCondition(name, TDCondition.DIAGRAM, TDCondition.makeURL(TDCondition.DIAGRAM, type), props, 120, 180);
      type = diagrams[diagram_order[1]];
      name = "Diagram_" + type;
      conditions[3] = new TDCondition(name, TDCondition.DIAGRAM, TDCondition.makeURL(TDCondition.DIAGRAM, type), props, 120, 180);
      type = diagrams[diagram_order[2]];
      name = "Drawing_" + type;
      conditions[4] = new TDCondition(name, TDCondition.DRAWING, TDCondition.makeURL(TDCondition.DRAWING, type), props, 120, 180);
      type = diagrams[diagram_order[3]];
      name = "NoDiagram_" + type;
      conditions[5] = new TDCondition(name, TDCondition.NO_DIAGRAM, TDCondition.makeURL(TDCondition.NO_DIAGRAM, type), props, 120, 180);
    } catch (Exception e) {
      // If construction fails, the remaining slots stay null, and those nulls are added to the
      // list below.
      e.printStackTrace();
    }
    // now put them in the right order
    ArrayList<Condition> conditionsList = new ArrayList<Condition>();
    for (int i = 0; i < conditions.length; i++) {
      // Each condition order line needs at least six indices, each from 0 to 5. A repeated index
      // repeats a condition and leaves another one out.
      conditionsList.add(conditions[condition_order[i]]);
    }
    return conditionsList;
  }

}
