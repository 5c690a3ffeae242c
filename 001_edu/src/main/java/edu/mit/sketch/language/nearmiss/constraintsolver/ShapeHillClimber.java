/*
 * Searches for endpoint coordinates of a set of lines that satisfy named geometric constraints,
 * using a discrete hill climb. climbShape turns each line's endpoints into four constraint
 * variables and merges the variables that horizontal, vertical and connected_ constraints force to
 * be equal. It then multiplies that variable list into branches, one for each possible meeting
 * corner and each choice of endpoint direction. Every branch is climbed with climb1, which adds
 * steps of -1, 0 or +1 to the free variables, scores each trial with objectiveFunction and repeats
 * the best step while the error keeps falling. The branch with the lowest final error wins, and
 * the search stops early once an error under 1 is recorded. The move table and line-index array
 * are static and shared by all instances.
 */
package edu.mit.sketch.language.nearmiss.constraintsolver;

import edu.mit.sketch.language.parser.ConstraintDef;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.mit.sketch.viewer.ShapeDisplay;
import edu.jalvadex.hammond.sketch.shapes.TLine;

import java.awt.Color;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Has no instance fields; the only state it keeps between calls is the static move table, its
 * loaded flag and the static line-index array.
 */
public class ShapeHillClimber {
    // Some final data members
    private static final int m_horizontal = 0;
    /**
     * These integer codes, one per constraint kind, go in column 0 of the rows built by
     * createConstraintIntList and are matched by the switch in objectiveFunction, so each must
     * stay distinct; the numbers written beside them are what the chained additions produce.
     */
    private static final int m_vertical = m_horizontal + 1; // 1
    private static final int m_posSlope = m_vertical + 1; // 2
    private static final int m_negSlope = m_posSlope + 1; // 3
    private static final int m_equalSize = m_negSlope + 1; // 4
    private static final int m_larger = m_equalSize + 1; // 5
    private static final int m_smaller = m_larger + 1; // 6
    private static final int m_sameX = m_smaller + 1; // 7
    private static final int m_sameY = m_sameX + 1; // 8
    private static final int m_leftOf = m_sameY + 1; // 9
    private static final int m_rightOf = m_leftOf + 1; // 10
    private static final int m_above = m_rightOf + 1; // 11
    private static final int m_below = m_above + 1; // 12
    private static final int m_overlapLeftOf = m_below + 1; // 13
    private static final int m_overlapRightOf = m_overlapLeftOf + 1; // 14
    private static final int m_overlapAbove = m_overlapRightOf + 1; // 15
    private static final int m_overlapBelow = m_overlapAbove + 1; // 16
    private static final int m_parallel = m_overlapBelow + 1; // 17
    private static final int m_perpendicular = m_parallel + 1; // 18
    private static final int m_acuteMeet = m_perpendicular + 1; // 19
    private static final int m_obtuseMeet = m_acuteMeet + 1; // 20
    private static final int m_slanted = m_obtuseMeet + 1; // 21
    private static final int m_near = m_slanted + 1; // 22
    private static final int m_far = m_near + 1; // 23
    private static final int m_intersects = m_far + 1; // 24
    private static final int m_bisects_cc = m_intersects + 1; // 25
    private static final int m_bisects_c1 = m_bisects_cc + 1; // 26
    private static final int m_bisects_c2 = m_bisects_c1 + 1; // 27
    private static final int m_bisects_1c = m_bisects_c2 + 1; // 28
    private static final int m_bisects_2c = m_bisects_1c + 1; // 29
    private static final int m_connected_11 = m_bisects_2c + 1; // 30
    private static final int m_connected_12 = m_connected_11 + 1; // 31
    private static final int m_connected_21 = m_connected_12 + 1; // 32
    private static final int m_connected_22 = m_connected_21 + 2; // 34
    private static final int m_bisects_Lc = m_connected_22 + 1; // 35
    private static final int m_bisects_cL = m_bisects_Lc + 1; // 36
    private static final int m_meets_L1 = m_bisects_cL + 1;// 37;
    private static final int m_meets_L2 = m_meets_L1 + 1;// 38;
    private static final int m_meets_1L = m_meets_L2 + 1; // 39
    private static final int m_meets_2L = m_meets_1L + 1; // 40
    private static final int m_equalAngle = m_meets_2L + 1; // 41

    /**
     * Builds a three-line sample shape and ten constraints, runs climbShape on them, prints each
     * resulting line and the final error, then shows the shape in a yes/no dialog. No constraint
     * in the list has a name ending in "eet", so the climb starts from one merged variable list,
     * which flipLines expands to 2^3 = 8 branches.
     */
    public static void main(final String[] args) {
        final ConstraintDef cd1 = new ConstraintDef("horizontal line18"); // line18 is
                                                                    // horizontal
        final ConstraintDef cd2 = new ConstraintDef("posSlope line185");
        final ConstraintDef cd3 = new ConstraintDef("horizontal line377");
        new ConstraintDef(
                "overlapRightOf line377 line185");
        final ConstraintDef cd5 = new ConstraintDef(
                "overlapAbove line185 line377");
        final ConstraintDef cd6 = new ConstraintDef("equalLength line377 line185");
        final ConstraintDef cd7 = new ConstraintDef("near line377 line18");
        final ConstraintDef cd8 = new ConstraintDef("parallel line377 line18");
        final ConstraintDef cd9 = new ConstraintDef("sameX line377 line18");
        final ConstraintDef cd10 = new ConstraintDef("above line377 line18");
        new ConstraintDef("smaller line377 line185");
        // Besides its distance term, connected_12 makes mergeVariables tie line377's first
        // endpoint to line185's second endpoint.
        final ConstraintDef cd12 = new ConstraintDef("connected_12 line377 line185");
        new ConstraintDef("acuteMeet line377 line185");
        new ConstraintDef("equalLength line18 line377");
        new ConstraintDef("equalLength line12 line5");
        new ConstraintDef("horizontal line5");
        // Only the constraints added to this list reach the climber, and every argument they name
        // must be a component of the shape, because createConstraintIntList looks arguments up by
        // component name.
        final List<ConstraintDef> constraintList = new ArrayList<ConstraintDef>();
        constraintList.add(cd1);
        constraintList.add(cd2);
        constraintList.add(cd3);
        constraintList.add(cd5);
        constraintList.add(cd6);
        constraintList.add(cd7);
        constraintList.add(cd8);
        constraintList.add(cd9);
        constraintList.add(cd10);
        constraintList.add(cd12);
        // create lines that the climber will adjust to satisfy the constraints

        final TLine d1 = new TLine(0, 2, 15, 35);
        final TLine d2 = new TLine(1, 6, 45, 5);
        final TLine d3 = new TLine(3, 66, 22, 24);
        final TLine d4 = new TLine(0, 25, 25, 25);
        final TLine d5 = new TLine(0, 14, 25, 25);
        final TLine d6 = new TLine(0, 225, 25, 25);
        final TLine d7 = new TLine(0, 255, 25, 25);
        final TLine d8 = new TLine(0, 0, 25, 25);
        final TLine d9 = new TLine(0, 25, 25, 25);
        final TLine d10 = new TLine(0, 0, 25, 25);
        final TLine d11 = new TLine(0, 25, 25, 25);
        final TLine d12 = new TLine(0, 14, 25, 25);
        final TLine d13 = new TLine(0, 225, 25, 25);
        final TLine d14 = new TLine(0, 255, 25, 25);

        // The names set here are the identifiers used in the constraint strings and in the
        // variable names built from them, such as line18.p1.x.
        d1.setName("line18");
        d2.setName("line185");
        d3.setName("line377");
        d4.setName("line4");
        d5.setName("line5");
        d6.setName("line6");
        d7.setName("line7");
        d8.setName("line8");
        d9.setName("line9");
        d10.setName("line10");
        d11.setName("line11");
        d12.setName("line12");
        d13.setName("line13");
        d14.setName("line14");

        // Components are read in the order they are added. Each must be a TLine, because later
        // steps cast them and index four variables per component.
        DrawnShape currentBestShape = new DrawnShape("gen", 0);
        currentBestShape.addComponent(d1);
        currentBestShape.addComponent(d2);
        currentBestShape.addComponent(d3);
        final ShapeHillClimber sc = new ShapeHillClimber();
        // climbShape sets the same value on its own clone, so this line does not change the
        // search.
        currentBestShape.setGenError(100000);
        currentBestShape = sc.climbShape(currentBestShape, constraintList);

        for (final DrawnShape comp : currentBestShape.getComponents()) {
            comp.print();
        }

        System.out.println("Error = " + currentBestShape.getGenError());

        final JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(200, 200));
        final ShapeDisplay display = new ShapeDisplay();
        panel.add(display);
        display.addShape(currentBestShape);
        // Display to a dialog
        display.setBackground(Color.white);
        // The dialog's answer is not read; the call only blocks until the user closes the dialog.
        JOptionPane.showConfirmDialog(null, panel,
                "Is this a valid example of the shape you just drew?",
                JOptionPane.YES_NO_OPTION);

    }

    // table of the 81 ways to move both endpoints of a line by -1, 0 or +1
    private static boolean m_loaded = false;
    /**
     * Row index = 27*(dx1+1) + 9*(dy1+1) + 3*(dx2+1) + (dy2+1), matching the loop order in init.
     * Row 40 is {0,0,0,0}, the move that leaves a line where it is.
     */
    private static int[][] m_linepossibilities = new int[81][4];
    /**
     * Fills the move table once; later calls return at once because m_loaded is already set. It
     * must run before anything reads m_linepossibilities, since until then every row is all zeros.
     * climbShape ensures this by calling it first.
     */
    private static void init() {
        if (m_loaded) return;
        int count = 0;
        for (int x1=-1; x1<=1; x1++) {
            for (int y1=-1; y1<=1; y1++) {
                for (int x2=-1; x2<=1; x2++) {
                    for (int y2=-1; y2<=1; y2++) {
                        final int[] linemovement = {x1, y1, x2, y2};
                        // count runs from 0 to 80 in the same order as the index formula above.
                        // For example, x1=-1, y1=0, x2=1, y2=-1 lands at 0+9+6+0 = 15.
                        m_linepossibilities[count] = linemovement;
                        count++;
                    }
                }
            }
            m_loaded = true;
        }
    }

    /**
     * Creates four variables per Line component, named <line>.p1.x, .p1.y, .p2.x and .p2.y, each
     * with the bounds 0 and 500 passed to ConstraintVariable and the current endpoint coordinate
     * as its value. Components that are not lines get no variables. Later code casts every
     * component to TLine and reads four variables per component, so the shape is expected to hold
     * only lines.
     */
    private VariableList createVariableList(final DrawnShape currentBestShape) {
        final VariableList vlist = new VariableList();
        for (final DrawnShape comp : currentBestShape.getComponents()) {
            if (comp.isOfType("Line")) {
                final TLine line = (TLine) comp;
                final ConstraintVariable x1 = new ConstraintVariable(line.getName()
                        + ".p1.x", 0, 500, line.getP1().getX());
                final ConstraintVariable y1 = new ConstraintVariable(line.getName()
                        + ".p1.y", 0, 500, line.getP1().getY());
                final ConstraintVariable x2 = new ConstraintVariable(line.getName()
                        + ".p2.x", 0, 500, line.getP2().getX());
                final ConstraintVariable y2 = new ConstraintVariable(line.getName()
                        + ".p2.y", 0, 500, line.getP2().getY());
                // This add order is the layout setTrialValVList depends on: the k-th component's
                // steps sit in columns 4k to 4k+3.
                vlist.add(x1);
                vlist.add(y1);
                vlist.add(x2);
                vlist.add(y2);
            }
        }
        return vlist;
    }

    /**
     * Ties together variables that a constraint forces to be equal, so the climber moves them as
     * one. For connected_AB the endpoint digits are read from the name: connected_12 on (a, b)
     * merges a.p1.x with b.p2.x and a.p1.y with b.p2.y. Other constraint kinds are left to the
     * error function. The list is changed in place and also returned.
     */
    private VariableList mergeVariables(final VariableList vlist,
            final List<ConstraintDef> constraintList) {
        for (final ConstraintDef constraint : constraintList) {
            final String name = constraint.getName();
            if (name.startsWith("connected_")) {
                // Characters 10 and 11 are the two digits after the ten-character prefix
                // "connected_"; a name shorter than twelve characters would make substring throw.
                final String ep1 = name.substring(10, 11);
                final String ep2 = name.substring(11, 12);
                vlist.merge(constraint.getArg(0) + ".p" + ep1 + ".x",
                        constraint.getArg(1) + ".p" + ep2 + ".x");
                vlist.merge(constraint.getArg(0) + ".p" + ep1 + ".y",
                        constraint.getArg(1) + ".p" + ep2 + ".y");
            }
            // With both y values shared, a horizontal line's angle is 0 or 180, so its penalty in
            // objectiveFunction stays 0 whatever the climber does.
            if (name.equals("horizontal")) {
                vlist.merge(constraint.getArg(0) + ".p1.y", constraint
                        .getArg(0)
                        + ".p2.y");
            }
            if (name.equals("vertical")) {
                vlist.merge(constraint.getArg(0) + ".p1.x", constraint
                        .getArg(0)
                        + ".p2.x");
            }
        }
        return vlist;
    }

    /**
     * For each constraint whose name ends in "eet", such as acuteMeet and obtuseMeet, the code
     * does not know which endpoints meet. So it clones every current branch four times, once for
     * each endpoint pairing. With k such constraints the result holds 4^k lists; with none it
     * holds just the input list itself, not a copy.
     */
    private List<VariableList> mergeUncertainVariables(VariableList vlist,
            final List<ConstraintDef> constraintList) {
        ArrayList<VariableList> branches = new ArrayList<VariableList>();
        branches.add(vlist);
        for (final ConstraintDef constraint : constraintList) {
            final String name = constraint.getName();
            if (name.endsWith("eet")) {
                final ArrayList<VariableList> newbranches = new ArrayList<VariableList>();
                // Each of the four pairings is applied to its own clone of the branch, so that the
                // new branches differ only in that pairing.
                for (final VariableList temp : branches) {
                    // clone the current variable list
                    VariableList branch11 = temp.clone();
                    // line1.p1 = line2.p1
                    branch11.merge(constraint.getArg(0) + ".p1.x", constraint
                            .getArg(1)
                            + ".p1.x");
                    branch11.merge(constraint.getArg(0) + ".p1.y", constraint
                            .getArg(1)
                            + ".p1.y");
                    newbranches.add(branch11);
                    // line1.p1 = line2.p2
                    VariableList branch12 = temp.clone();
                    branch12.merge(constraint.getArg(0) + ".p1.x", constraint
                            .getArg(1)
                            + ".p2.x");
                    branch12.merge(constraint.getArg(0) + ".p1.y", constraint
                            .getArg(1)
                            + ".p2.y");
                    newbranches.add(branch12);
                    // line1.p2 = line2.p1
                    VariableList branch21 = temp.clone();
                    branch21.merge(constraint.getArg(0) + ".p2.x", constraint
                            .getArg(1)
                            + ".p1.x");
                    branch21.merge(constraint.getArg(0) + ".p2.y", constraint
                            .getArg(1)
                            + ".p1.y");
                    newbranches.add(branch21);
                    // line1.p2 = line2.p2
                    VariableList branch22 = temp.clone();
                    branch22.merge(constraint.getArg(0) + ".p2.x", constraint
                            .getArg(1)
                            + ".p2.x");
                    branch22.merge(constraint.getArg(0) + ".p2.y", constraint
                            .getArg(1)
                            + ".p2.y");
                    newbranches.add(branch22);
                }
                branches = newbranches;
            }
        }
        return branches;
    }

    private List<VariableList> flipLines(List<VariableList> branches,
            List<ConstraintDef> constraintList, DrawnShape shape) {
        ArrayList<VariableList> newbranches = new ArrayList<VariableList>();
        // flipcount 0 flips nothing, so each input branch also survives in its unflipped form.
        for (int flipcount=0; flipcount<Math.pow(2, shape.numComponents()); flipcount++) {
            for (VariableList branch : branches) {
                VariableList newbranch = branch.clone();

                int tempnum = flipcount;
                for (int compcount=0; compcount<shape.numComponents(); compcount++) {
                    int remainder = tempnum % 2;
                    tempnum = tempnum / 2;

                    // flip the line
                    if (remainder == 1) {
                        final String name = shape.getComponent(compcount).getName();
                        final ConstraintVariable p1x = newbranch.getActual(name
                                + ".p1.x");
                        final ConstraintVariable p2x = newbranch.getActual(name
                                + ".p2.x");
                        final ConstraintVariable p1y = newbranch.getActual(name
                                + ".p1.y");
                        final ConstraintVariable p2y = newbranch.getActual(name
                                + ".p2.y");
                        // All four values are read into locals before any setVal, so the swap
                        // never reads a value it has just overwritten.
                        final double p1xval = p1x.getVal();
                        final double p2xval = p2x.getVal();
                        final double p1yval = p1y.getVal();
                        final double p2yval = p2y.getVal();
                        p1x.setVal(p2xval);
                        p2x.setVal(p1xval);
                        p1y.setVal(p2yval);
                        p2y.setVal(p1yval);
                    }

                }
                newbranches.add(newbranch);
            }
        }
        return newbranches;
    }

    /**
     * Turns each constraint into a row of five ints: the kind code, then the component indexes of
     * up to four arguments, with -1 where an argument is absent. Several names share a code:
     * equalSize, equalArea and equalLength all become m_equalSize; larger and longer become
     * m_larger; smaller and shorter become m_smaller. An unknown name keeps -1, is reported on
     * standard error and matches no case in objectiveFunction, so it adds no error.
     */
    private int[][] createConstraintIntList(DrawnShape currentBestShape,
            List<ConstraintDef> constraintList) {
        final int[][] constraintIntList = new int[constraintList.size()][5];
        for (int i = 0; i < constraintList.size(); i++) {
            final ConstraintDef constraint = constraintList.get(i);
            final String name = constraint.getName();
            constraintIntList[i][0] = -1;
            if (name.equals("horizontal")) {
                constraintIntList[i][0] = m_horizontal;
            }
            if (name.equals("vertical")) {
                constraintIntList[i][0] = m_vertical;
            }
            if (name.equals("posSlope")) {
                constraintIntList[i][0] = m_posSlope;
            }
            if (name.equals("negSlope")) {
                constraintIntList[i][0] = m_negSlope;
            }
            if (name.equals("equalSize")) {
                constraintIntList[i][0] = m_equalSize;
            }
            if (name.equals("equalArea")) {
                constraintIntList[i][0] = m_equalSize;
            }
            if (name.equals("equalLength")) {
                constraintIntList[i][0] = m_equalSize;
            }
            if (name.equals("larger")) {
                constraintIntList[i][0] = m_larger;
            }
            if (name.equals("longer")) {
                constraintIntList[i][0] = m_larger;
            }
            if (name.equals("smaller")) {
                constraintIntList[i][0] = m_smaller;
            }
            if (name.equals("shorter")) {
                constraintIntList[i][0] = m_smaller;
            }
            if (name.equals("sameX")) {
                constraintIntList[i][0] = m_sameX;
            }
            if (name.equals("sameY")) {
                constraintIntList[i][0] = m_sameY;
            }
            if (name.equals("leftOf")) {
                constraintIntList[i][0] = m_leftOf;
            }
            if (name.equals("rightOf")) {
                constraintIntList[i][0] = m_rightOf;
            }
            if (name.equals("above")) {
                constraintIntList[i][0] = m_above;
            }
            if (name.equals("below")) {
                constraintIntList[i][0] = m_below;
            }
            if (name.equals("overlapLeftOf")) {
                constraintIntList[i][0] = m_overlapLeftOf;
            }
            if (name.equals("overlapRightOf")) {
                constraintIntList[i][0] = m_overlapRightOf;
            }
            if (name.equals("overlapAbove")) {
                constraintIntList[i][0] = m_overlapAbove;
            }
            if (name.equals("overlapBelow")) {
                constraintIntList[i][0] = m_overlapBelow;
            }
            if (name.equals("parallel")) {
                constraintIntList[i][0] = m_parallel;
            }
            if (name.equals("perpendicular")) {
                constraintIntList[i][0] = m_perpendicular;
            }
            if (name.equals("acuteMeet")) {
                constraintIntList[i][0] = m_acuteMeet;
            }
            if (name.equals("obtuseMeet")) {
                constraintIntList[i][0] = m_obtuseMeet;
            }
            if (name.equals("slanted")) {
                constraintIntList[i][0] = m_slanted;
            }
            if (name.equals("near")) {
                constraintIntList[i][0] = m_near;
            }
            if (name.equals("far")) {
                constraintIntList[i][0] = m_far;
            }
            if (name.equals("intersects")) {
                constraintIntList[i][0] = m_intersects;
            }
            if (name.equals("bisects_cc")) {
                constraintIntList[i][0] = m_bisects_cc;
            }
            if (name.equals("bisects_c1")) {
                constraintIntList[i][0] = m_bisects_c1;
            }
            if (name.equals("bisects_c2")) {
                constraintIntList[i][0] = m_bisects_c2;
            }
            if (name.equals("bisects_1c")) {
                constraintIntList[i][0] = m_bisects_1c;
            }
            if (name.equals("bisects_2c")) {
                constraintIntList[i][0] = m_bisects_2c;
            }
            if (name.equals("connected_11")) {
                constraintIntList[i][0] = m_connected_11;
            }
            if (name.equals("connected_12")) {
                constraintIntList[i][0] = m_connected_12;
            }
            if (name.equals("connected_21")) {
                constraintIntList[i][0] = m_connected_21;
            }
            if (name.equals("connected_22")) {
                constraintIntList[i][0] = m_connected_22;
            }
            if (name.equals("bisects_Lc")) {
                constraintIntList[i][0] = m_bisects_Lc;
            }
            if (name.equals("bisects_cL")) {
                constraintIntList[i][0] = m_bisects_cL;
            }
            if (name.equals("meets_L1")) {
                constraintIntList[i][0] = m_meets_L1;
            }
            if (name.equals("meets_L2")) {
                constraintIntList[i][0] = m_meets_L2;
            }
            if (name.equals("meets_1L")) {
                constraintIntList[i][0] = m_meets_1L;
            }
            if (name.equals("meets_2L")) {
                constraintIntList[i][0] = m_meets_2L;
            }
            if (name.equals("equalAngle")) {
                constraintIntList[i][0] = m_equalAngle;
            }
            // Rows stay in constraintList order, which the debug printout in objectiveFunction
            // relies on to label each running total.
            if (constraintIntList[i][0] == -1) {
                System.err.println("Constraint not defined!: " + name);
            }
            if (constraint.sizeArgs() > 0) {
                // Each argument is resolved by name to a component and then to its position in the
                // component list, which is also its row in every trial array.
                final DrawnShape arg = currentBestShape.get(constraint.getArg(0));
                final int argint = currentBestShape.getComponents().indexOf(arg);
                constraintIntList[i][1] = argint;
            } else {
                constraintIntList[i][1] = -1;
            }
            if (constraint.sizeArgs() > 1) {
                final DrawnShape arg = currentBestShape.get(constraint.getArg(1));
                final int argint = currentBestShape.getComponents().indexOf(arg);
                constraintIntList[i][2] = argint;
            } else {
                constraintIntList[i][2] = -1;
            }

            if (constraint.sizeArgs() > 2) {
                final DrawnShape arg = currentBestShape.get(constraint.getArg(2));
                final int argint = currentBestShape.getComponents().indexOf(arg);
                constraintIntList[i][3] = argint;
            } else {
                constraintIntList[i][3] = -1;
            }

            if (constraint.sizeArgs() > 3) {
                final DrawnShape arg = currentBestShape.get(constraint.getArg(3));
                final int argint = currentBestShape.getComponents().indexOf(arg);
                constraintIntList[i][4] = argint;
            } else {
                constraintIntList[i][4] = -1;
            }
        }
        return constraintIntList;
    }

    /**
     * Lists every combination of one move-table row per component: row r holds the base-81 digits
     * of r, lowest digit first. With two components there are 81^2 = 6561 rows, and row 82 is {1,
     * 1} because 82 = 1 + 1*81. The size grows as 81^n, so three components already give 531441
     * rows.
     */
    private int[][] createAllPossibleShapes(DrawnShape currentBestShape) {
        System.out.println("start creating all possibilities");
        final int[][] shapepossibilities = new int[(int) Math.pow(81, currentBestShape
                .numComponents())][currentBestShape.numComponents()];
        System.out.println("start creating all possibilities");
        for (int arrayCount = 0; arrayCount < Math.pow(81, currentBestShape
                .numComponents()); arrayCount++) {
            int val = arrayCount;
            final int[] line = new int[currentBestShape.numComponents()];
            for (int i = 0; i < currentBestShape.numComponents(); i++) {
                line[i] = val % 81;
                val = val / 81;
            }
            shapepossibilities[arrayCount] = line;
        }
        System.out.println("finish creating all possibilities");
        return shapepossibilities;
    }

    /**
     * Enumerates all 3^f step patterns for the f variables without an alias, one row per pattern
     * and one column per variable in list order. A free column takes a base-3 digit of the row
     * number minus one. For example, with two free variables, row 5 gives 5 % 3 = 2, so +1 for the
     * first, and 1 % 3 = 1, so 0 for the second. climbShape calls this only when numFree is at
     * most 8, which gives at most 6561 rows.
     */
    private int[][] createVariableUpDowns(VariableList vlist) {
        final int numPossibilities = (int) Math.pow(3, vlist.numFree());
        System.out.println("number of possibilities being to try:"
                + numPossibilities);
        final int[][] updownpossibilities = new int[numPossibilities][vlist.size()];
        for (int trialcount = 0; trialcount < numPossibilities; trialcount++) {
            int tempnum = trialcount;
            int varnum = 0;
            for (final ConstraintVariable v : vlist) {
                if (!v.hasAlias()) {
                    final int remainder = tempnum % 3;
                    tempnum = tempnum / 3;
                    updownpossibilities[trialcount][varnum] = remainder - 1;
                } else {
                    // 20000 is only a placeholder; the second pass overwrites it with the step of
                    // the variable this one is merged into.
                    updownpossibilities[trialcount][varnum] = 20000;
                }
                varnum++;
            }
            // aliased variables move together with the variable they are merged into
            varnum = 0;
            for (final ConstraintVariable v : vlist) {
                if (v.hasAlias()) {
                    // The code relies on get, called with the variable's own name, returning the
                    // variable it is merged into; that variable's column supplies the step, so
                    // merged coordinates move together.
                    final ConstraintVariable alias = vlist.get(v.getName());
                    final int aliasval = vlist.indexOf(alias);
                    updownpossibilities[trialcount][varnum] = updownpossibilities[trialcount][aliasval];
                }
                varnum++;
            }
        }
        return updownpossibilities;
    }

    /**
     * Same layout as createVariableUpDowns, but with count rows of random steps instead of every
     * pattern, so rows may repeat and some patterns never appear. climb1 asks for 1000 rows when
     * no enumerated rows are passed in.
     */
    private int[][] createRandomUpDowns(VariableList vlist, int count) {
        final int numPossibilities = count;
        final int[][] updownpossibilities = new int[numPossibilities][vlist.size()];
        for (int trialcount = 0; trialcount < numPossibilities; trialcount++) {
            int tempnum = trialcount;
            int varnum = 0;
            for (final ConstraintVariable v : vlist) {
                if (!v.hasAlias()) {
                    // Each free variable gets a step of -1, 0 or +1. Aliased columns are then copied
                    // from their target as in createVariableUpDowns.
                    updownpossibilities[trialcount][varnum] = (int) (Math
                            .random() * 3) - 1;
                } else {
                    updownpossibilities[trialcount][varnum] = 20000;
                }
                varnum++;
            }
            varnum = 0;
            for (final ConstraintVariable v : vlist) {
                if (v.hasAlias()) {
                    final ConstraintVariable alias = vlist.get(v.getName());
                    final int aliasval = vlist.indexOf(alias);
                    updownpossibilities[trialcount][varnum] = updownpossibilities[trialcount][aliasval];
                }
                varnum++;
            }
        }
        return updownpossibilities;
    }

    // hill-climb each variable branch and keep the shape with the lowest error
    public DrawnShape climbShape(DrawnShape currentBestShape,
            final List<ConstraintDef> constraintList) {

        // Fills the move table before any lookup in it.
        init();
        final VariableList vlist = createVariableList(currentBestShape);

        // merging
        mergeVariables(vlist, constraintList);
        vlist.debug();

        // create a list of VariableList branches
        List<VariableList> vlistBranches = mergeUncertainVariables(vlist,constraintList);

        // also iterate through possible line endpoint flips
        vlistBranches = flipLines(vlistBranches,constraintList,currentBestShape);

        System.out.println("num of branches = "+vlistBranches.size());

        // currentBestShape is reassigned below each time a branch improves it; the clone gives
        // that walk its own starting object, and its error is reset to 100000.
        currentBestShape = currentBestShape.clone();
        currentBestShape.setGenError(100000);

        // iterate over all the shapes we want to try
        final int[][] constraintIntList = createConstraintIntList(currentBestShape,
                constraintList);

        // drop branches that collapse a line into a single point
        for (final VariableList branch: new ArrayList<VariableList>(vlistBranches)) {
            System.out.println("printing branch");
            branch.debug();

            for (final DrawnShape line : currentBestShape.getComponents()) {
                if (branch.get(line.getName()+".p1.x").equals(branch.get(line.getName()+".p2.x")) &&
                        branch.get(line.getName()+".p1.y").equals(branch.get(line.getName()+".p2.y"))) {
                    System.out.println("deleted branch above");
                    vlistBranches.remove(branch);
                }
            }
        }
        // At least one branch must survive the filter, otherwise get(0) throws
        // IndexOutOfBoundsException.
        VariableList bestBranch = vlistBranches.get(0);
        // A branch's final error must beat this starting bar of 100000 to be recorded.
        double bestbrancherror = 100000;
        DrawnShape superBestShape = currentBestShape;
        int branchnum = 0;
        for (final VariableList branch : vlistBranches) {

            // With at most 8 free variables every step pattern is tried, up to 3^8 = 6561 rows.
            // Above that, updownpossibilities stays null and climb1 draws 1000 new random rows on
            // each call.
            int[][] updownpossibilities = null;
            if (branch.numFree() <= 8) {
                updownpossibilities = createVariableUpDowns(branch);
            }

            // use climb1 to find the best shape a branch can find on its own
            double lasterror = 100000;
            // currentBestShape is not reset per branch, so each branch starts from the shape the
            // previous branch ended on. climb1 still takes its coordinates from the branch's own
            // variables, and uses the shape only for its component names and order.
            DrawnShape trialShape = currentBestShape;
            double newerror = 10000;
            // Loops while each climb1 call lowers the error and the error is still above 0.00001.
            // On the first pass newerror (10000) is below lasterror (100000), so climb1 runs at
            // least once. When climb1 finds no better step it returns the same shape, the error
            // does not drop, and the loop ends with currentBestShape holding the last shape that
            // improved.
            while (newerror < lasterror && newerror > .00001) {
                currentBestShape = trialShape;
                lasterror = newerror;
                // climb1 also writes the accepted coordinates into branch, so the next call
                // continues from them.
                trialShape = climb1(currentBestShape,constraintIntList,constraintList,branch,updownpossibilities);
                newerror = trialShape.getGenError();
            }

            // find the branch that had the best shape at the end
            if (lasterror < bestbrancherror) {
                bestBranch = branch;
                superBestShape = currentBestShape;
                bestbrancherror = currentBestShape.getGenError();
                // if the error is smaller than 1, it looks pretty good so we're done
                if (bestbrancherror < 1) {
                    break;
                }
            }
            System.out.println("branch : "+ (++branchnum) + " finished, error = " +lasterror);
        }
        System.out.println("done creating shape");
        // Returns the shape reached by the best branch; climb1 truncated its points to int when it
        // wrote them.
        return superBestShape;
    }

    /**
     * Copies each line's four coordinates out of the variable list into an n×4 array indexed like
     * the components. Coordinates come from vlist, not from the shape's points, so variables
     * merged together give their shared value. Every component is cast to TLine, so a component
     * that is not a line throws ClassCastException.
     */
    public double[][] setShapeValsToArrayWithShape(DrawnShape currentBestShape, VariableList vlist) {
        final double[][] shapeVals = new double[currentBestShape.numComponents()][4];
        for (int compnum = 0; compnum < currentBestShape.numComponents(); compnum++) {
            final TLine line1 = (TLine) currentBestShape.getComponent(compnum);
            shapeVals[compnum][0] = vlist.getVal(line1.getName() + ".p1.x");
            shapeVals[compnum][1] = vlist.getVal(line1.getName() + ".p1.y");
            shapeVals[compnum][2] = vlist.getVal(line1.getName() + ".p2.x");
            shapeVals[compnum][3] = vlist.getVal(line1.getName() + ".p2.y");
        }
        return shapeVals;
    }

    /**
     * Shared static scratch array of move-table indexes, one per component. findNearbyBetterShape
     * fills it, and the solution it builds reads it back through the same reference.
     */
    private static int[] m_lines = null;
    /**
     * Allocates the array on the first call only, sized for that first shape. Every call resets
     * the first n entries to 40, the no-move row of m_linepossibilities.
     */
    private static int[] initializeLines(DrawnShape currentBestShape) {
        if (m_lines == null) {
            m_lines = new int[currentBestShape.numComponents()];
        }
        for (int compnum = 0; compnum < currentBestShape.numComponents(); compnum++) {
            m_lines[compnum] = 40;
        }
        return m_lines;
    }

    private void createRandomShapePossibilities(double[][] shapeVals, DrawnShape currentBestShape, int[][] m_shapepossibilities, int[][] constraintIntList) {
    }

    /**
     * Looks for any shape with an error below olderror and returns the first one found, or the
     * given shape unchanged. First, for each line in turn, it swaps that line's endpoints in
     * shapeVals and scores the result. Then it tries random move-table rows for all lines at once.
     * An accepted solution is written into a clone, with its error stored. shapeVals is changed in
     * place: a failed flip is undone, but a successful flip stays applied when the method returns.
     */
    private DrawnShape findNearbyBetterShape(DrawnShape currentBestShape,
            double[][] shapeVals, int[][] constraintIntList, 
            List<ConstraintDef> constraintList, VariableList vlist, 
            double olderror) {
        final int[] lines = initializeLines(currentBestShape);
        // first try flipping each line's endpoints
        for (int comp=0; comp < currentBestShape.numComponents(); comp++) {
            // 40 is the no-move row, so this trial differs from shapeVals only by the flip.
            lines[comp] = 40;
            flipxy(shapeVals, comp);
            double[][] trialVals = setTrialValsShapes(lines, shapeVals);
            double error = objectiveFunction(trialVals, constraintIntList, constraintList, false, vlist);
            if (olderror > error) {
                // intsolution is the shared m_lines array itself, not a copy.
                int[] intsolution = lines;
                DrawnShape solution = currentBestShape.clone();
                for (int compnum=0; compnum < solution.numComponents(); compnum++) {
                    TLine line1 = (TLine)solution.getComponent(compnum);
                    int x1 = m_linepossibilities[intsolution[compnum]][0];
                    int y1 = m_linepossibilities[intsolution[compnum]][1];
                    int x2 = m_linepossibilities[intsolution[compnum]][2];
                    int y2 = m_linepossibilities[intsolution[compnum]][3];
                    line1.setPoints(shapeVals[compnum][0] + x1, shapeVals[compnum][1] + y1, shapeVals[compnum][2] +x2, shapeVals[compnum][3] + y2);
                }
                solution.setGenError(error);
                System.out.println("Printing the error values");
                // Scores the same trial again with debug on only to print each line and the
                // running error after each constraint; the result is ignored.
                objectiveFunction(trialVals, constraintIntList, constraintList, true, vlist);
                return solution;
            }
            // Swapping a second time restores the line, so the next component is tried against the
            // unflipped layout.
            flipxy(shapeVals, comp);
        }
        // then try random endpoint moves
        for (int count=0; count < Math.pow(currentBestShape.numComponents(),12) + 200; count++) {
            for (int compnum=0; compnum < currentBestShape.numComponents(); compnum++) {
                // Each component gets an independent row from 0 to 80; the cast truncates random()
                // × 81, so 81 itself is never produced.
                lines[compnum] = (int)(Math.random()*m_linepossibilities.length);
            }
            double[][] trialVals = setTrialValsShapes(lines, shapeVals);
            double error = objectiveFunction(trialVals, constraintIntList, constraintList, false, vlist);
            if (olderror > error) {
                int[] intsolution = lines;
                DrawnShape solution = currentBestShape.clone();
                for (int compnum=0; compnum < solution.numComponents(); compnum++) {
                    TLine line1 = (TLine)solution.getComponent(compnum);
                    int x1 = m_linepossibilities[intsolution[compnum]][0];
                    int y1 = m_linepossibilities[intsolution[compnum]][1];
                    int x2 = m_linepossibilities[intsolution[compnum]][2];
                    int y2 = m_linepossibilities[intsolution[compnum]][3];
                    // Unlike the flip case above, the move is added to the clone's current points
                    // rather than to shapeVals.
                    line1.setPoints(line1.getP1().getX() + x1, line1.getP1().getY() + y1, line1.getP2().getX() + x2, line1.getP2().getY()+y2);
                }
                solution.setGenError(error);
                System.out.println("Printing the error values");
                objectiveFunction(trialVals, constraintIntList, constraintList, true, vlist);
                return solution;
            }
        }
        return currentBestShape;
    }

    /**
     * Makes one hill-climbing step for a branch. It reads the current coordinates from vlist and
     * scores them. It then adds every row of vlistUpDowns to them, or 1000 random rows if
     * vlistUpDowns is null, scores each trial and keeps the lowest score that beats the current
     * one. That row is applied again and again, each time to the last result, as long as the error
     * keeps falling. The accepted coordinates are written into vlist and, truncated to int, into a
     * clone of currentBestShape, whose stored error is set to the last accepted score.
     */
    public DrawnShape climb1(DrawnShape currentBestShape,
    		int[][] constraintIntList,
    		List<ConstraintDef> constraintList,
    		VariableList vlist,
    		int[][] vlistUpDowns) {
        double[][] shapeVals = setShapeValsToArrayWithShape(currentBestShape,vlist);

        // Column 4 holds the line length, which objectiveFunction reads for the short-line penalty
        // and the size and distance checks.
        double[][] trialVals = new double[currentBestShape.numComponents()][5];
        for (int compnum = 0; compnum < currentBestShape.numComponents(); compnum++) {
            final double x1 = shapeVals[compnum][0];
            final double y1 = shapeVals[compnum][1];
            final double x2 = shapeVals[compnum][2];
            final double y2 = shapeVals[compnum][3];
            final double length = getLength(x1, y1, x2, y2);
            trialVals[compnum][0] = x1;
            trialVals[compnum][1] = y1;
            trialVals[compnum][2] = x2;
            trialVals[compnum][3] = y2;
            trialVals[compnum][4] = length;
        }
        // Every trial row must beat this score; it drops to each new best, so only strict
        // improvements are kept.
        double olderror = objectiveFunction(trialVals, constraintIntList, constraintList, false, vlist);
        if (vlistUpDowns == null) {
            // Random rows are drawn again on every call, so repeated calls on a large branch try
            // different moves.
            vlistUpDowns = createRandomUpDowns(vlist,1000);
        } else {
            System.out.println("not null: "+vlist.numFree());
        }

        DrawnShape solution = currentBestShape.clone();

        int chosentrial = -1;
        double[][] chosentrialvals = null;
        boolean foundsomething = false;
        double error;
        // Every row is scored from the same starting coordinates; because the test is strict, the
        // earlier of two rows with equal scores wins.
        for (int trial=0; trial < vlistUpDowns.length; trial++) {
            trialVals = setTrialValVList(currentBestShape, shapeVals, vlistUpDowns, trial);
            error = objectiveFunction(trialVals, constraintIntList, constraintList, false, vlist);
            if (olderror > error) {
                foundsomething = true;
                chosentrialvals = trialVals;
                chosentrial = trial;
                olderror = error;
            }
        }

        // adjust the solution appropriately
        trialVals = chosentrialvals;
        // No row beat the starting score, so both the shape and vlist are left unchanged.
        if (chosentrialvals == null) {
            return currentBestShape;
        }
        else {
            // Setting olderror one above error makes the loop below run at least once, so the
            // chosen row is applied.
            error = olderror;
            olderror = error+1;
        }
        // keep applying the chosen move while it still lowers the error
        while (olderror > error) {
            olderror = error;
            for (int compnum=0; compnum < solution.numComponents(); compnum++) {
                final TLine line1 = (TLine)solution.getComponent(compnum);
                final int x1 = (int) trialVals[compnum][0];
                final int y1 = (int) trialVals[compnum][1];
                final int x2 = (int) trialVals[compnum][2];
                final int y2 = (int) trialVals[compnum][3];
                // Writing the values back into vlist lets the next climb1 call, which reads its
                // coordinates from vlist, continue from here.
                vlist.get(line1.getName()+".p1.x").setVal(trialVals[compnum][0]);
                vlist.get(line1.getName()+".p1.y").setVal(trialVals[compnum][1]);
                vlist.get(line1.getName()+".p2.x").setVal(trialVals[compnum][2]);
                vlist.get(line1.getName()+".p2.y").setVal(trialVals[compnum][3]);
                // The shape gets int coordinates while vlist keeps the exact doubles. Steps are
                // whole numbers, so the two agree as long as the start values were whole.
                line1.setPoints(x1, y1, x2, y2);
                solution.setGenError(error);
            }

            chosentrialvals = trialVals;
            // The same step row is added to the values just accepted, so a good direction is
            // followed until it stops helping; the last trial, which did not improve, is not
            // applied.
            trialVals = setTrialValVList(currentBestShape, trialVals, vlistUpDowns, chosentrial);
            error = objectiveFunction(trialVals, constraintIntList, constraintList, false, vlist);
        }

        // foundsomething was set whenever a row was chosen, and the method returned earlier when
        // none was, so it is always true here.
        if (foundsomething) {
            return solution;
        }
        return currentBestShape;
    }

    /**
     * Adds step row trial to every coordinate: component k uses columns 4k to 4k+3, in the p1.x,
     * p1.y, p2.x, p2.y order of createVariableList. The variable list must therefore hold exactly
     * four variables per component, in component order. Returns a fresh n×5 array with the length
     * recomputed in column 4; shapeVals is not changed.
     */
    private double[][] setTrialValVList(DrawnShape currentBestShape, double[][] shapeVals, int[][] vlistUpDowns, int trial) {
        double[][] trialVals = new double[currentBestShape.numComponents()][5];
        int varcount = 0;
        for (int compnum=0; compnum < currentBestShape.numComponents(); compnum++) {
            final double x1 = shapeVals[compnum][0] + vlistUpDowns[trial][varcount++];
            final double y1 = shapeVals[compnum][1] + vlistUpDowns[trial][varcount++];
            final double x2 = shapeVals[compnum][2] + vlistUpDowns[trial][varcount++];
            final double y2 = shapeVals[compnum][3] + vlistUpDowns[trial][varcount++];
            final double length = getLength(x1, y1, x2, y2);
            trialVals[compnum][0] = x1;
            trialVals[compnum][1] = y1;
            trialVals[compnum][2] = x2;
            trialVals[compnum][3] = y2;
            trialVals[compnum][4] = length;
        }
        return trialVals;
    }

    /**
     * Works like setTrialValVList, except that each component's four shifts come from the
     * move-table row named by adjustmentIndex. For example, index 40 adds nothing, while index 80
     * adds +1 to all four coordinates. init must have filled the table first.
     */
    private static double[][] setTrialValsShapes(final int[] adjustmentIndex, final double[][] shapevals) {
        final double[][] testShape = new double[adjustmentIndex.length][5];
        for (int compnum=0; compnum < adjustmentIndex.length; compnum++) {
            final int shift_x1 = m_linepossibilities[adjustmentIndex[compnum]][0];
            final int shift_y1 = m_linepossibilities[adjustmentIndex[compnum]][1];
            final int shift_x2 = m_linepossibilities[adjustmentIndex[compnum]][2];
            final int shift_y2 = m_linepossibilities[adjustmentIndex[compnum]][3];
            final double x1 = shapevals[compnum][0] + shift_x1;
            final double y1 = shapevals[compnum][1] + shift_y1;
            final double x2 = shapevals[compnum][2] + shift_x2;
            final double y2 = shapevals[compnum][3] + shift_y2;
            final double length = getLength(x1, y1, x2, y2);
            testShape[compnum][0] = x1;
            testShape[compnum][1] = y1;
            testShape[compnum][2] = x2;
            testShape[compnum][3] = y2;
            testShape[compnum][4] = length;
        }
        return testShape;
    }

    /**
     * Scores a trial shape: lower is better, and 0 means every check is met. Each row of testShape
     * is x1, y1, x2, y2, length, and each constraint row picks up to four of those rows by index
     * and adds a penalty for its kind. Penalties are in coordinate units or degrees and are simply
     * summed, with a few weighted by 0.01 or 0.1 inside tolerance bands. With debug set it prints
     * each line, the error before the constraints, and the running total after each constraint.
     */
    private static double objectiveFunction(final double[][] testShape, final int[][] constraintIntList, 
            final List<ConstraintDef> constraintList, boolean debug, VariableList vlist) {
        double error = 0;
        // penalize lines shorter than 20
        for (int compnum=0; compnum < testShape.length; compnum++) {
            // Each line shorter than 20 adds 100 per unit of shortfall; a line of length 15 adds
            // 500, so shrinking a line below 20 costs far more than a few degrees of angle error.
            error += Math.max(0,(20-testShape[compnum][4])*100);
            if (debug) {
                System.out.println("line" + compnum + " "+testShape[compnum][0]+","
                        +testShape[compnum][1]+","+testShape[compnum][2]+","+testShape[compnum][3]);
            }
        }
        // These slots are declared once and overwritten only when an index is not -1. A constraint
        // with fewer arguments therefore leaves its unused slots holding an earlier constraint's
        // values, or -1.
        double l1_x1 = -1;
        double l1_y1 = -1;
        double l1_x2 = -1;
        double l1_y2 = -1;
        double l1_length = -1;
        double l2_x1 = -1;
        double l2_y1 = -1;
        double l2_x2 = -1;
        double l2_y2 = -1;
        double l2_length = -1;
        double l3_x1 = -1;
        double l3_y1 = -1;
        double l3_x2 = -1;
        double l3_y2 = -1;
        double l3_length = -1;
        double l4_x1 = -1;
        double l4_y1 = -1;
        double l4_x2 = -1;
        double l4_y2 = -1;
        double l4_length = -1;
        int constraintcount = 0;
        if (debug) {
            System.out.println("error on entry = " + error);
        }
        for (final int[] c : constraintIntList) {
            if (c[1] > -1) {
                l1_x1 = testShape[c[1]][0];
                l1_y1 = testShape[c[1]][1];
                l1_x2 = testShape[c[1]][2];
                l1_y2 = testShape[c[1]][3];
                l1_length = testShape[c[1]][4];
            }
            if (c[2] > -1) {
                l2_x1 = testShape[c[2]][0];
                l2_y1 = testShape[c[2]][1];
                l2_x2 = testShape[c[2]][2];
                l2_y2 = testShape[c[2]][3];
                l2_length = testShape[c[2]][4];
            }
            if (c[3] > -1) {
                l3_x1 = testShape[c[3]][0];
                l3_y1 = testShape[c[3]][1];
                l3_x2 = testShape[c[3]][2];
                l3_y2 = testShape[c[3]][3];
                l3_length = testShape[c[3]][4];
            }
            if (c[4] > -1) {
                l4_x1 = testShape[c[4]][0];
                l4_y1 = testShape[c[4]][1];
                l4_x2 = testShape[c[4]][2];
                l4_y2 = testShape[c[4]][3];
                l4_length = testShape[c[4]][4];
            }
            // Codes come from createConstraintIntList; -1, and any code without a case, fall to
            // default and add nothing.
            switch (c[0]) {
            case m_horizontal: {
                // Zero at 0 or 180 degrees; an angle of 170 adds min(170, 10) = 10.
                final double angle = getUndirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
                error += Math.min(angle,Math.abs(180-angle));
                break;
            }
            case m_vertical: {
                final double angle = getUndirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
                error += Math.abs(90-angle);
                break;
            }
            case m_posSlope: {
                final double angle = getUndirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
                if (debug) {
                    System.out.println("angle = " + angle);
                }
                // Angles treat y as growing downward, so a line rising to the right on screen
                // reads near 45. Between 42 and 48 nothing is added; between 25 and 65 the
                // deviation costs 0.01 per degree; elsewhere it costs the full deviation, so 30
                // adds 0.15 and 70 adds 25.
                if (angle > 42 && angle < 48) {
                    // close enough to 45 degrees, no error
                }
                else if (angle > 25 && angle < 65) {
                    error += Math.abs(angle-45) * 0.01;
                }
                else {
                    error += Math.abs(angle - 45);
                }
                break;
            }
            case m_negSlope: {
                final double angle = getUndirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
                // The same kind of penalty around 135, but with no zero band: 130 adds 0.05 and
                // 100 adds 35.
                if ((angle > 115 && angle < 155)) {
                    error += Math.abs(angle - 135) * 0.01;
                }
                else {
                    error += Math.abs(angle - 135);
                }
                break;
            }
            case m_equalSize: {
                error += Math.abs(l1_length - l2_length);
                break;
            }
            case m_larger: {
                // l1 must be at least twice as long as l2: lengths 50 and 30 add max(0, 60 - 50) =
                // 10.
                error += Math.max(0,2*l2_length - l1_length);
                break;
            }
            case m_smaller: {
                // The mirror case: l2 must be at least twice as long as l1.
                error += Math.max(0,2*l1_length - l2_length);
                break;
            }
            case m_sameX:
                // The difference of endpoint sums is twice the gap between the midpoints' x
                // values, so a gap of 3 adds 6.
                error += Math.abs(l1_x1 + l1_x2 - l2_x1 - l2_x2);
                break;
            case m_sameY:
                error += Math.abs(l1_y1 + l1_y2 - l2_y1 - l2_y2);
                break;
            case m_leftOf:
                double l1_maxX = Math.max(l1_x1,l1_x2);
                double l2_minX = Math.min(l2_x1,l2_x2);
                // l1's rightmost x plus a margin of 5 must not pass l2's leftmost x; any overrun
                // is added.
                if (l1_maxX + 5 > l2_minX) {
                    error += l1_maxX + 5 - l2_minX;
                }
                break;
            case m_rightOf:
                double l1_minX = Math.min(l1_x1,l1_x2);
                double l2_maxX = Math.max(l2_x1,l2_x2);
                // The mirror of leftOf: l2's rightmost x plus 5 must not pass l1's leftmost x.
                if (l2_maxX + 5 > l1_minX) {
                    error += ((l2_maxX + 5 - l1_minX));
                }
                break;
            case m_above:
                double l1_maxY = Math.max(l1_y1,l1_y2);
                double l2_minY = Math.min(l2_y1,l2_y2);
                if (debug) { 
                    System.out.println("l1_maxy = " + l1_maxY + ", l2_minY = " + l2_minY); 
                }
                // With y growing downward, l1's largest y plus 5 must stay below l2's smallest y,
                // so l1 sits higher on screen.
                if (!(l1_maxY + 5 < l2_minY)) {
                    error += (l1_maxY + 5 - l2_minY);
                }
                break;
            case m_below:
                double l1_minY = Math.min(l1_y1,l1_y2);
                double l2_maxY = Math.max(l2_y1,l2_y2);
                // The mirror of above: l2's largest y plus 5 must stay below l1's smallest y.
                if (l2_maxY + 5 > l1_minY) {
                    error += (l2_maxY + 5 - l1_minY);
                }
                break;
            case m_overlapLeftOf: {
                double l1_midX = (l1_x1 + l1_x2) / 2;
                double l2_midX = (l2_x1 + l2_x2) / 2;
                // Here l1_minX2 holds l1's largest x and l2_maxX2 holds l2's smallest x. If l1
                // ends before l2 begins, the gap is added, so the lines must overlap in x;
                // otherwise l1's midpoint must not lie to the right of l2's.
                double l1_minX2 = Math.max(l1_x1,l1_x2);
                double l2_maxX2 = Math.min(l2_x1,l2_x2);
                if (l1_minX2 < l2_maxX2) {
                    error += (l2_maxX2 - l1_minX2);
                }
                else if (l2_midX < l1_midX) {
                    error += (l1_midX - l2_midX);
                }
                break;
            }
            case m_overlapRightOf: {
                double l1_midX = (l1_x1 + l1_x2) / 2;
                double l2_midX = (l2_x1 + l2_x2) / 2;
                // If l2 ends before l1 begins, the gap is added; otherwise l1's midpoint must not
                // lie to the left of l2's.
                double l1_minX2 = Math.min(l1_x1,l1_x2);
                double l2_maxX2 = Math.max(l2_x1,l2_x2);
                if (l2_maxX2 < l1_minX2) {
                    error += (l1_minX2 - l2_maxX2);
                }
                else if (l1_midX < l2_midX) {
                    error += (l2_midX - l1_midX);
                }
                break;
            }
            case m_overlapAbove: {
                double l1_midY = (l1_y1 + l1_y2) / 2;
                double l2_midY = (l2_y1 + l2_y2) / 2;
                // The same test as overlapLeftOf applied to y: the lines must overlap vertically,
                // and l1's midpoint y must not exceed l2's, which keeps l1 the higher of the two
                // on screen.
                double l1_minY2 = Math.max(l1_y1,l1_y2);
                double l2_maxY2 = Math.min(l2_y1,l2_y2);
                if (l1_minY2 < l2_maxY2) {
                    error += (l2_maxY2 - l1_minY2);
                }
                else if (l2_midY < l1_midY) {
                    error += (l1_midY - l2_midY);
                }
                break;
            }
            case m_overlapBelow: {
                double l1_midY = (l1_y1 + l1_y2) / 2;
                double l2_midY = (l2_y1 + l2_y2) / 2;
                // The same test as overlapRightOf applied to y: the lines must overlap vertically,
                // and l1's midpoint y must not be smaller than l2's.
                double l1_minY2 = Math.min(l1_y1,l1_y2);
                double l2_maxY2 = Math.max(l2_y1,l2_y2);
                if (l2_maxY2 < l1_minY2) {
                    error += (l1_minY2 - l2_maxY2);
                }
                else if (l1_midY < l2_midY) {
                    error += (l2_midY - l1_midY);
                }
                break;
            }
            case m_parallel: {
                final double angle1 = getUndirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
                final double angle2 = getUndirectedAngle(l2_x1, l2_y1, l2_x2, l2_y2);
                double diff = angle1 - angle2;
                // The difference is folded into 0..180 before its distance to 0 or 180 is taken;
                // angles 10 and 170 give -160, which folds to 20, so 20 is added.
                while (diff < 0) { diff += 180; }
                while (diff >= 180) { diff -= 180; }
                error += Math.min(diff, Math.abs(180-diff));
                break;
            }
            case m_perpendicular: {
                final double angle1 = getUndirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
                final double angle2 = getUndirectedAngle(l2_x1, l2_y1, l2_x2, l2_y2);
                double diff = angle1 - angle2;
                while (diff < 0) { diff += 180; }
                while (diff >= 180) { diff -= 180; }
                // Folded the same way, then measured from 90; angles 10 and 100 give -90, which
                // folds to 90 and adds 0.
                error += Math.abs(90-diff);
                break;
            }
            case m_acuteMeet:
                // 45 is the target opening between the two lines, measured from the corner they
                // share, as angleMeet computes it.
                error += angleMeet(45,l1_x1,l1_y1,l1_x2,l1_y2,l2_x1,l2_y1,l2_x2,l2_y2, debug);
                if (debug) {
                    final double angle1 = getUndirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
                    final double angle2 = getUndirectedAngle(l2_x1, l2_y1, l2_x2, l2_y2);
                    System.out.println("angle1 = " + angle1 + ", angle2 = " + angle2);
                }
                break;
            case m_obtuseMeet:
                error += angleMeet(135,l1_x1,l1_y1,l1_x2,l1_y2,l2_x1,l2_y1,l2_x2,l2_y2, debug);
                break;
            case m_slanted: {
                final double angle1 = getUndirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
                final double angle2 = getUndirectedAngle(l2_x1, l2_y1, l2_x2, l2_y2);
                double diff = angle1 - angle2;
                // Folding into 0..90 makes a gap of 45 or 135 degrees cost 0; angles 0 and 135
                // give -135, which folds to 45.
                while (diff < 0) { diff += 90; }
                while (diff >= 90) { diff -= 90; }
                error += Math.abs(45-diff);
                break;
            }
            case m_near: {
                final double distance = getDistance(l1_x1,l1_y1,l1_x2,l1_y2,l2_x1,l2_y1,l2_x2,l2_y2);
                // The segments must be at least 10 apart but no farther apart than the shorter
                // length; below 10 the shortfall is added, above the limit the excess.
                final double mindistance = 10;
                final double maxdistance = Math.min(l1_length,l2_length);
                if (distance < mindistance) {
                    error += (mindistance - distance);
                }
                else if (distance > maxdistance) {
                    error += (distance - maxdistance);
                }
                break;
            }
            case m_far: {
                final double distance = getDistance(l1_x1,l1_y1,l1_x2,l1_y2,l2_x1,l2_y1,l2_x2,l2_y2);
                // The segments must be at least 40 apart, or the shorter length apart if that is
                // larger.
                final double mindistance = Math.max(40,Math.min(l1_length, l2_length));
                if (distance < mindistance) {
                    error += (mindistance - distance);
                }
                break;
            }
            case m_intersects: {
                final double distance = getDistance(l1_x1,l1_y1,l1_x2,l1_y2,l2_x1,l2_y1,l2_x2,l2_y2);
                // The segment distance is doubled, and a 0.01 pull between the midpoints still
                // applies once the segments touch, so among touching placements the one with
                // closer midpoints scores lower.
                error += distance * 2;
                final double l1_midX = (l1_x1 + l1_x2) / 2.0;
                final double l2_midX = (l2_x1 + l2_x2) / 2.0;
                final double l1_midY = (l1_y1 + l1_y2) / 2.0;
                final double l2_midY = (l2_y1 + l2_y2) / 2.0;
                error += getLength(l1_midX,l1_midY,l2_midX,l2_midY) * .01;
                break;
            }
            case m_bisects_Lc: {
                double l2_midX = (l2_x1 + l2_x2) / 2;
                double l2_midY = (l2_y1 + l2_y2) / 2;
                // Adds the distance from l2's midpoint to segment l1; bisects_cL below is the same
                // with the two lines swapped.
                error += getDistance(l1_x1,l1_y1,l1_x2,l1_y2, l2_midX, l2_midY);
                break;
            }
            case m_bisects_cL: {
                double l1_midX = (l1_x1 + l1_x2) / 2;
                double l1_midY = (l1_y1 + l1_y2) / 2;
                error += getDistance(l2_x1,l2_y1,l2_x2,l2_y2, l1_midX, l1_midY);
                break;
            }
            case m_bisects_cc: {
                double l1_midX = (l1_x1 + l1_x2) / 2;
                double l2_midX = (l2_x1 + l2_x2) / 2;
                double l1_midY = (l1_y1 + l1_y2) / 2;
                double l2_midY = (l2_y1 + l2_y2) / 2;
                // This case and the next four add a point-to-point distance: cc between the two
                // midpoints, c1 and c2 from l1's midpoint to l2's first or second endpoint, 1c and
                // 2c from l1's first or second endpoint to l2's midpoint.
                error +=  getLength(l1_midX,l1_midY,l2_midX,l2_midY);
                break;
            }
            case m_bisects_c1: {
                double l1_midX = (l1_x1 + l1_x2) / 2;
                double l1_midY = (l1_y1 + l1_y2) / 2;
                error += getLength(l1_midX,l1_midY,l2_x1,l2_y1);
                break;
            }
            case m_bisects_c2: {
                double l1_midX = (l1_x1 + l1_x2) / 2;
                double l1_midY = (l1_y1 + l1_y2) / 2;
                error += getLength(l1_midX,l1_midY,l2_x2,l2_y2);
                break;
            }
            case m_bisects_1c: {
                double l2_midX = (l2_x1 + l2_x2) / 2;
                double l2_midY = (l2_y1 + l2_y2) / 2;
                error += getLength(l1_x1,l1_y1,l2_midX,l2_midY);
                break;
            }
            case m_bisects_2c: {
                double l2_midX = (l2_x1 + l2_x2) / 2;
                double l2_midY = (l2_y1 + l2_y2) / 2;
                error += getLength(l1_x2,l1_y2,l2_midX,l2_midY);
                break;
            }
            case m_connected_11:
                // Adds the distance between the named endpoints. mergeVariables also merges these,
                // so when they share variables this term is 0.
                error += getLength(l1_x1,l1_y1,l2_x1,l2_y1);
                break;
            case m_connected_12:
                error += getLength(l1_x1,l1_y1,l2_x2,l2_y2);
                break;
            case m_connected_21:
                error += getLength(l1_x2,l1_y2,l2_x1,l2_y1);
                break;
            case m_connected_22:
                error += getLength(l1_x2,l1_y2,l2_x2,l2_y2);
                break;
            case m_meets_L1: {
                // Adds the distance from l2's first endpoint to any point on segment l1; the 1L
                // and 2L forms swap the roles and measure l1's endpoint against segment l2.
                error += getDistance(l1_x1,l1_y1,l1_x2,l1_y2,l2_x1,l2_y1);
                break;
            }
            case m_meets_L2: {
                error += getDistance(l1_x1,l1_y1,l1_x2,l1_y2,l2_x2,l2_y2);
                break;
            }
            case m_meets_1L: {
                error += getDistance(l2_x1,l2_y1,l2_x2,l2_y2,l1_x1,l1_y1);
                break;
            }
            case m_meets_2L: {
                error += getDistance(l2_x1,l2_y1,l2_x2,l2_y2,l1_x2,l1_y2);
                break;
            }
            case m_equalAngle: {
                final double angle1 = getUndirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
                final double angle2 = getUndirectedAngle(l2_x1, l2_y1, l2_x2, l2_y2);
                final double angle3 = getUndirectedAngle(l3_x1, l3_y1, l3_x2, l3_y2);
                final double angle4 = getUndirectedAngle(l4_x1, l4_y1, l4_x2, l4_y2);
                final double diff1 = angle1 - angle2;
                final double diff2 = angle3 - angle4;
                double diff = diff1 - diff2;
                while (diff < 0) { diff += 180; }
                while (diff >= 180) { diff -= 180; }
                error += Math.min(diff,Math.abs(180-diff));
                break;
            }
            default:
                break;
            }
            if (debug) { 
                // The counter advances only in debug mode, where it is used only to label the
                // printout.
                System.out.println("constraint = " + constraintList.get(constraintcount) + ", error = " + error); 
                constraintcount++;
            }
        }
        return error;
    }

    /**
     * Error for two lines meeting at the given angle: uses the closest pair of
     * endpoints, adds their distance and the deviation of the directed angle
     * between the lines (deviations under 20 degrees are weighted by 0.1).
     */
    public static double angleMeet(double angle, double l1_x1, double l1_y1,
            double l1_x2, double l1_y2, double l2_x1, double l2_y1,
            double l2_x2, double l2_y2, boolean debug) {
        // All four endpoint pairings are measured, and the closest pair is taken as the corner
        // where the lines meet.
        final double distance11 = getLength(l1_x1,l1_y1,l2_x1,l2_y1);
        final double distance12 = getLength(l1_x1,l1_y1,l2_x2,l2_y2);
        final double distance21 = getLength(l1_x2,l1_y2,l2_x1,l2_y1);
        final double distance22 = getLength(l1_x2,l1_y2,l2_x2,l2_y2);
        // case 1: l1 p1 to l2 p1 is small
        double shortdistance;
        double angle1;
        double angle2;
        // The comparisons are strict, so ties fall through to later cases; if all four distances
        // are equal, case 4 is used.
        if ((distance11 < distance12 && 
                distance11 < distance21 &&
                distance11 < distance22)) {
            if (debug) {
                System.out.println("11");
            }
            shortdistance = distance11;
            // Both lines are directed away from the corner endpoint, so the difference of their
            // directed angles is the opening at the corner.
            angle1 = getDirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
            angle2 = getDirectedAngle(l2_x1, l2_y1, l2_x2, l2_y2);
        }
        // case 2: l1 p1 to l2 p2 is small
        else if ((distance12 < distance21 && distance12 < distance22)) {
            if (debug) {
                System.out.println("12");
            }
            shortdistance = distance12;
            angle1 = getDirectedAngle(l1_x1, l1_y1, l1_x2, l1_y2);
            angle2 = getDirectedAngle(l2_x2, l2_y2, l2_x1, l2_y1);
        }
        // case 3: l1 p2 to l2 p1 is small
        else if (distance21 < distance22) {
            if (debug) {
                System.out.println("21");
            }
            shortdistance = distance21;
            angle1 = getDirectedAngle(l1_x2, l1_y2, l1_x1, l1_y1);
            angle2 = getDirectedAngle(l2_x1, l2_y1, l2_x2, l2_y2);
        }
        // case 4: l1 p2 to l2 p2 is small
        else {
            if (debug) {
                System.out.println("22");
            }
            shortdistance = distance22;
            angle1 = getDirectedAngle(l1_x2, l1_y2, l1_x1, l1_y1);
            angle2 = getDirectedAngle(l2_x2, l2_y2, l2_x1, l2_y1);
        }
        
        // diff is folded into 0..360 and keeps its direction: an opening that reads 45 on one side
        // reads 315 on the other, which adds 270 against a target of 45.
        double diff = angle2 - angle1;
        if (debug) {
            System.out.println("diff = " + diff + " = " + angle2 + " - " + angle1);
        }
        while (diff < 0) { 
            diff += 360; 
        }
        while (diff >= 360) { 
            diff -= 360; 
        }
        if (debug) {
            System.out.println("diff = " + diff);
        }
        double error = 0;
        // Within 20 degrees of the target the deviation costs one tenth: a 50 degree opening
        // against 45 adds 0.5, while a 100 degree opening adds 55.
        if (Math.abs(diff - angle) < 20) {
            error += (Math.abs(diff - angle) * 0.1);
        }
        else {
            error += Math.abs(diff - angle);
        }
        
        // The gap at the corner is added in full, so the lines are also pulled to touch.
        error += shortdistance;
        return error;
    }
    

    /**
     * Measures the angle of the line in degrees, ignoring its direction.
     * @return Angle between 0 and 180.
     */
    public static double getUndirectedAngle(double x1, double y1, double x2, double y2) {
        // y1 - y2 flips the y axis so angles read counter-clockwise on a y-down screen: (0,0) to
        // (10,-10) gives 45, and (0,0) to (10,10) gives -45, which folds to 135.
        double angle = Math.atan2(y1-y2,x2-x1) * 180 / Math.PI;
        // Folding by 180 makes a line and its reverse give the same angle.
        while (angle < 0) { angle += 180; }
        while (angle >= 180) { angle -= 180; }
        return angle;
    }
    
    /**
     * Measures the directed angle of the line (i.e. angle from point 1 to point 2).
     * @return Angle between 0 and 360
     */
    public static double getDirectedAngle(double x1, double y1, double x2, double y2) {
        // The same measure folded by 360, so reversing the points changes the result by 180: (0,0)
        // to (10,-10) gives 45, and (10,-10) to (0,0) gives 225.
        double angle = Math.atan2(y1-y2,x2-x1) * 180 / Math.PI;
        while (angle < 0) { angle += 360; }
        while (angle >= 360) { angle -= 360; }
        return angle;
    }

    public static double getLength(double x1, double y1, double x2, double y2) {
        return Math.sqrt(Math.pow(x2-x1,2) + Math.pow(y2-y1,2));
    }

    /**
     * The distance from the point (px, py) to the segment.
     */
    public static double getDistance(double x1, double y1, double x2,
            double y2, double px, double py) {
        // The point goes first in TLine.distance's argument order, then the segment.
        return TLine.distance(px,py,x1,y1,x2,y2);
    }

    public static double getDistance(double l1_x1, double l1_y1, double l1_x2,
            double l1_y2, double l2_x1, double l2_y1, double l2_x2, double l2_y2) {
        // Segment-to-segment distance as reported by TLine.distance; the near, far and intersects
        // checks use it.
        return TLine.distance(l1_x1, l1_y1, l1_x2, l1_y2,
                l2_x1, l2_y1, l2_x2, l2_y2);
    }

    public double[] getPerpendicularLine(double newx, double newy, double newlength,
            double oldx1, double oldy1, double oldx2, double oldy2) {
        // Unlike getUndirectedAngle, this uses the raw dy and dx, so the quarter turn is taken in
        // the coordinate system as stored. For example, old line (0,0)-(10,0), start (5,5) and
        // length 3 give about {5, 5, 5, 8}.
        double newangle = Math.atan2(oldy2-oldy1,oldx2-oldx1) + Math.PI / 2;
        double[] perpline = new double[] {newx,newy,newx+Math.cos(newangle)*newlength,newy+Math.sin(newangle)*newlength};
        return perpline;
    }

    /**
     * Swaps a row's two endpoints in place, and applying it twice restores the row; only columns 0
     * to 3 are touched, so any length in column 4 is unchanged.
     */
    public void flipxy(double[][] shapeVals, int compnum) {
        // flip the line so that it goes the other way
        final double tempx = shapeVals[compnum][0];
        final double tempy = shapeVals[compnum][1];
        shapeVals[compnum][0] = shapeVals[compnum][2];
        shapeVals[compnum][1] = shapeVals[compnum][3];
        shapeVals[compnum][2] = tempx;
        shapeVals[compnum][3] = tempy;
    }
    
}
