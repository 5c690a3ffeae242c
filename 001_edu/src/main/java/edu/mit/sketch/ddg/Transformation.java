/*
 * Builds one geometric change (rotation, per-axis scale, uniform scale or translation) that moves
 * one drawn object so that a labelled constraint edge to another object holds. The constructor
 * picks operand and goal from the edge's primitives by p_first. initializeGoalParameters then
 * chooses the type from the constraint name and stores a target value with a domain of acceptable
 * values. breaksConstraint tells, from type and name alone, whether another constraint is
 * disturbed; rectrict gathers each such constraint's acceptable regions from rectriction,
 * intersects them with the domain and moves the value to the closest point left. perform applies
 * the stored parameters, so any rectrict call must come first.
 */
package edu.mit.sketch.ddg;

import edu.mit.sketch.geom.Line;
import edu.mit.sketch.geom.Point;

import java.util.Vector;

/**
 * Holds shared state (edge, operand, direction flag, type) plus parameter fields grouped by type.
 * initializeGoalParameters assigns only the fields for the chosen m_type, so the rest stay null,
 * and perform and rectrict read only the matching group.
 */
public class Transformation {
  
  // members
  private ConstraintGraphEdgeLabelled m_constraintEdge;
  /**
   * The object perform moves. The constructor takes it from the start primitive when p_first is
   * true and from the end primitive otherwise; setOperand may swap it later without recomputing
   * any parameter.
   */
  private DrawnObject m_operand;
  /**
   * True when the operand came from the edge's start primitive. Asymmetric constraints such as
   * group-longer, above-centered and connects read it to decide whether the operand must grow or
   * shrink, or which way it moves.
   */
  private boolean m_first;

  /**
   * One of ROTATE, SCALE, SCALE_UNIFORM or TRANSLATE once initializeGoalParameters succeeds.
   * perform and breaksConstraint throw FailureException if they meet any other value.
   */
  private int m_type;
  /**
   * False only when the edge's start and end primitives are equal, so the constraint involves a
   * single object and there is no second object to carry the change to.
   */
  private boolean m_otherOK;
  private boolean m_extendOK;

  // transformation types
  public static final int ROTATE = 0;
  /**
   * Values of m_type. perform, breaksConstraint, rectriction and rectrict all switch on them, so a
   * new type needs a case in each.
   */
  public static final int SCALE = 1;
  public static final int SCALE_UNIFORM = 2;
  public static final int TRANSLATE = 3;
  /**
   * Marks a transformation whose type has not been chosen yet. Every named branch of
   * initializeGoalParameters replaces it, and an unknown name throws.
   */
  private static final int UNKNOWN = - 1;

  // transformation parameters
  // rotate
  private Scalar m_rotationAngle;
  /**
   * Rotation parameters. The angle Scalar carries the radians passed to rotate plus a domain
   * listing acceptable alternatives. The origin is the pivot: normally the operand's center, but a
   * single fixed endpoint for the angle constraints.
   */
  private Vector2D m_rotationOrigin;

  // translation
  private Vector2D m_translationVector;

  // scale
  private Vector2D m_scaleOrigin;
  /**
   * Scale parameters. The origin is the fixed point, and the vector's x and y are the factors
   * along each axis. Vector2D.Region arguments read as x-low, x-high, y-low, y-high, as the
   * single-point regions built from line endpoints show. The translation vector and the uniform
   * factor follow the same value-plus-domain pattern.
   */
  private Vector2D m_scaleVector;
  
  // uniform scale
  private Scalar m_scaleUniformFactor;
  
  // parameters for range of transformation
  private static final double EPSILON_POSITION = 40.0;
  /**
   * Angle margin cut from both ends of each window, so a window centered on a target spans the
   * target plus or minus (pi/4 minus this margin) and excludes its boundary directions.
   * EPSILON_POSITION above is the gap in drawing units added between centers for the positional
   * constraints; rectriction writes the same value as the literal 40.0.
   */
  private static final double EPSILON_ANGLE = 0.17453292519943295;
  private static final double EPSILON_SCALE = 0.2;
  private static final double ELONGATION_RATIO = 1.6;
  private static final double MIN_ELONGATION_RATIO = 1.25;
  /**
   * Target ratio for longer-style constraints: the starting factor aims at this multiple of the
   * other length, while 1.2 is the smallest ratio the domain accepts. THICKNESS_RATIO plays the
   * same role for thicknesses.
   */
  private static final double LENGTH_RATIO = 1.6;
  private static final double THICKNESS_RATIO = 1.6;

  /**
   *
   * create a transformation
   * 
   * @param p_primitiveToObject
   * @param p_constraintEdge
   * @param p_first
   */
  public Transformation (PrimitiveToObjectMapping p_primitiveToObject, ConstraintGraphEdgeLabelled p_constraintEdge, boolean p_first) {
    // The edge and the direction flag are stored before initializeGoalParameters runs, because it
    // reads the constraint name, the ConnectsConstraint and m_first from these fields.
    m_constraintEdge = p_constraintEdge;

    m_first = p_first;

    m_extendOK = false;
    // Stays UNKNOWN only until initializeGoalParameters picks a branch. An unsupported constraint
    // name makes that call throw, so the constructor never returns an object still marked UNKNOWN.
    m_type = UNKNOWN;

    // see if this transform affects both objects at the same time
    // if not, no need to extend it later
    m_otherOK = (! (p_constraintEdge.startPrimitive().equals( p_constraintEdge.endPrimitive())));

    // Operand and goal are opposite ends of the edge. With p_first true, the start primitive's
    // object is moved relative to the end primitive's object; with p_first false the roles swap.
    // Both are looked up through the mapping, so a primitive stands for its whole drawn object.
    m_operand = p_primitiveToObject.getObject(p_first ? p_constraintEdge.startPrimitive() : p_constraintEdge.endPrimitive());
    DrawnObject goal = p_primitiveToObject.getObject(p_first ? p_constraintEdge.endPrimitive() : p_constraintEdge.startPrimitive());

    // Runs last because it reads m_operand, m_first and m_constraintEdge. It fills the parameters
    // from the operand's and goal's current measurements, and any FailureException it raises
    // reaches the constructor's caller.
    initializeGoalParameters(goal);
  } // end Transformation constructor

  /**
   * Reports the flag fixed in the constructor; setOperand does not update it.
   */
  public boolean otherOK () {
    return m_otherOK;
  } // end Transformation.otherOK ()

  /**
   * 
   * set another DrawnObject as the operand of this transformation
   * 
   * @param p_operand
   */
  public void setOperand (DrawnObject p_operand) {
    // Only the target object changes. Angles, origins and vectors stay as computed from the old
    // operand, so a caller that swaps operands reuses those numbers unchanged.
    m_operand = p_operand;
  } // end Transformation.setOperand (DrawnObject p_operand)

  /**
   * 
   * return the constraint this tranformation applies to
   * 
   * @return the constraint edge
   */
  public ConstraintGraphEdgeLabelled constraintEdge () {
    // Returns the edge stored by the constructor, whose name decided m_type and every parameter.
    return m_constraintEdge;
  } // end Transformation.constraintEdge ()

  /**
   * 
   * perform the transformation
   * 
   * @throws FailureException
   */
  public void perform ()
    throws FailureException {
    // Applies whichever parameter group m_type selects to the operand. Values are used as they
    // stand, including any narrowing rectrict made, and nothing is reset afterwards, so a second
    // call passes the same values to the operand again.
    switch (m_type) {
      case ROTATE:
        // Point takes integer coordinates, so the cast truncates the pivot toward zero: a center
        // of (10.7, -3.9) becomes (10, -3). The angle is passed at full double precision.
        m_operand.rotate( new Point( (int) m_rotationOrigin.getX(), (int) m_rotationOrigin.getY()), m_rotationAngle.getValue());
        break;

      case SCALE:
        // Per-axis factors go to scale unchanged, x first and then y. For example, (1.28, 1.0)
        // stretches only horizontally about the truncated pivot.
        m_operand.scale( new Point( (int) m_scaleOrigin.getX(), (int) m_scaleOrigin.getY()), m_scaleVector.getX(), m_scaleVector.getY());
        break;

      case SCALE_UNIFORM:
        // The single uniform factor is passed for both axes, so proportions are kept; a factor of
        // 0.5 halves both width and height about the pivot.
        m_operand.scale( new Point( (int) m_scaleOrigin.getX(), (int) m_scaleOrigin.getY()), m_scaleUniformFactor.getValue(), m_scaleUniformFactor.getValue());
        break;

      case TRANSLATE:
        // The offset is passed as a Point, so its components are truncated toward zero: a vector
        // of (40.6, -12.9) moves the operand by (40, -12).
        m_operand.translate( new Point( (int) m_translationVector.getX(), (int) m_translationVector.getY()));
        break;

      default:
        // Reached only if m_type holds none of the four constants.
        throw new FailureException ("Unknown transformation type");
    } // end switch
  } // end Transformation.perform ()

  /**
   * Construct the parameters of the transformation from the constraint graph
   * 
   * @param p_goal the object the operand is related to by the constraint
   * @throws FailureException
   */
  private void initializeGoalParameters (DrawnObject p_goal)
    throws FailureException {
    // get the name of the constraint
    String constraintName = m_constraintEdge.constraintName();

    DrawnObject operand = m_operand;
    DrawnObject goal = p_goal;

    // get the size and position
    Point operandCenter = operand.center();
    // All measurements are read once, before branching. Width versus height picks which axis
    // carries the length, and the length/thickness or operand/goal ratios set every scale factor
    // below.
    Point goalCenter = goal.center();
    double operandLength = operand.length();
    double goalLength = goal.length();
    double operandThickness = operand.thickness();
    double goalThickness = goal.thickness();
    double operandWidth = operand.width();
    double goalWidth = goal.width();
    double operandHeight = operand.height();
    double goalHeight = goal.height();
    double operandDirection = operand.angle();
    double goalDirection = goal.angle();

    // initialize the constraint-specific parameters based on the constraint
    // and the primitives
    if (constraintName.equals( "elongated")) {
      // Elongated: the domain accepts stretches that make the long side at least 1.2 times the
      // thickness. With length 100 and thickness 80, x is 1.25, ymin is 0.96 and the starting
      // factor ymax is 1.28, stretching the long side to 128, which is 1.6 times the thickness.
      m_type = SCALE;
      m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      // A positive length over zero thickness gives infinity rather than an exception. That makes
      // ymin and ymax 0, and then the check below resets ymax to 1.0.
      double x = operandLength / operandThickness;
      double ymin = 1.2 / x;
      double ymax = LENGTH_RATIO / x;
      // A shape already at or beyond the target ratio starts at factor 1.0, so it is left as drawn
      // unless rectrict moves it.
      if (x >= LENGTH_RATIO)
        ymax = 1.0;

      // The wider side of the bounding box is taken as the long axis and receives the stretch. The
      // other axis may shrink to 0.2 but not grow past its current size.
      if (operandWidth >= operandHeight) {
        Vector2D.Region r = new Vector2D.Region( ymin, Double.POSITIVE_INFINITY, 0.2, 1.0);
        m_scaleVector = new Vector2D( ymax, 1.0, r);
      } // end if
      else {
        Vector2D.Region r = new Vector2D.Region( 0.2, 1.0, ymin, Double.POSITIVE_INFINITY);
        m_scaleVector = new Vector2D( 1.0, ymax, r);
      } // end else
    } // end if
    else if (constraintName.equals( "non-elongated")) {
      // Non-elongated: the long side is shrunk toward the thickness. With length 150 and thickness
      // 50, x is 3, so ymax is 1/3 (the long side becomes 50). The domain allows that factor
      // between about 0.278 and 0.4, while the other axis stays fixed at 1.0.
      m_type = SCALE;
      m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      double x = operandLength / operandThickness;
      double ymin = 1.2 / x;
      double ymax = (1.0 / (x));
      double xmin = (1.0 / (x * 1.2));

      if (operandWidth >= operandHeight) {
        Vector2D.Region r = new Vector2D.Region( xmin, ymin, 1.0, 1.0);
        m_scaleVector = new Vector2D( ymax, 1.0, r);
      } // end if
      else {
        Vector2D.Region r = new Vector2D.Region( 1.0, 1.0, xmin, ymin);
        m_scaleVector = new Vector2D( 1.0, ymax, r);
      } // end else
    } // end else if
    else if (constraintName.equals( "group-longer")) {
      if (m_first) {
        // Operand must end up longer than the goal. With operand length 50 and goal length 100, x
        // is 0.5, ymin is 2.4 and ymax is 3.2. The start stretches the operand to 160, 1.6 times
        // the goal, and any stretch of 2.4 or more is accepted; the cross axis may range from 0.2
        // to ymax.
        m_type = SCALE;
        m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
        double x = operandLength / goalLength;
        double ymin = 1.2 / x;
        double ymax = LENGTH_RATIO / x;
        if (x >= LENGTH_RATIO)
          ymax = 1.0;

        if (operandWidth >= operandHeight) {
          Vector2D.Region r = new Vector2D.Region( ymin, Double.POSITIVE_INFINITY, 0.2, ymax);
          m_scaleVector = new Vector2D( ymax, 1.0, r);
        } // end if
        else {
          Vector2D.Region r = new Vector2D.Region( 0.2, ymax, ymin, Double.POSITIVE_INFINITY);
          m_scaleVector = new Vector2D( 1.0, ymax, r);
        } // end else
      } // end if
      else {
        // Operand must end up shorter than the goal. ymax shrinks the length to the goal's length
        // over 1.6, and xmax caps it at the goal's length over 1.2. xmin is the factor that would
        // bring the length down to 1.2 times the thickness.
        m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
        double x = operandLength / goalLength;
        double ymax = 1.0 / (x * LENGTH_RATIO);
        double xmin = (operandThickness * 1.2) / operandLength;
        double xmax = 1.0 / (x * 1.2);

        // An operand already no longer than 0.625 of the goal starts at factor 1.0. For lengths 60
        // and 100, x is 0.6, so no shrink is proposed.
        if (x <= 0.625) {
          ymax = 1.0;
        } // end if

        // If shrinking only the length would reach xmin, the length would drop to 1.2 times the
        // thickness or less, so both axes shrink together instead. Lengths 200 and 100 with
        // thickness 20 give ymax 0.3125 above xmin 0.12, keeping SCALE with a long-axis domain of
        // 0.12 to about 0.4167. Thickness 60 gives xmin 0.36 and switches to SCALE_UNIFORM.
        if (ymax <= xmin) {
          m_type = SCALE_UNIFORM;
          m_scaleUniformFactor = new Scalar( ymax, new Scalar.Region( 0.0, xmax));
        } // end if
        else {
          m_type = SCALE;

          if (operandWidth >= operandHeight) {
            Vector2D.Region r = new Vector2D.Region( xmin, xmax, 0.2, 1.0);
            m_scaleVector = new Vector2D( ymax, 1.0, r);
          } // end if
          else {
            Vector2D.Region r = new Vector2D.Region( 0.2, 1.0, xmin, xmax);
            m_scaleVector = new Vector2D( 1.0, ymax, r);
          } // end else
        } // end else
      } // end else
    } // end else if
    else if (constraintName.equals( "group-thicker")) {
      if (m_first) {
        // Operand must end up thicker than the goal. x is the thickness ratio; ymax aims at 1.6
        // times the goal's thickness and ymin at 1.2 times. xmax is the largest thickness factor
        // that keeps the length at least 1.2 times the thickness.
        m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
        double x = operandThickness / goalThickness;
        double ymax = THICKNESS_RATIO / x;
        double ymin = 1.2 / x;
        double xmax = operandLength / (operandThickness * 1.2);

        if (x >= THICKNESS_RATIO)
          ymax = 1.0;

        // When the needed factor reaches xmax, thickening alone would overtake that limit, so the
        // whole shape grows uniformly. Thickness 10, goal thickness 20 and length 30 give ymax 3.2
        // against xmax 2.5, so a uniform factor of 3.2 is used with a domain from 2.4 upward.
        if (ymax >= xmax) {
          m_type = SCALE_UNIFORM;
          m_scaleUniformFactor = new Scalar( ymax, new Scalar.Region( ymin, Double.POSITIVE_INFINITY));
        } // end if
        else {
          m_type = SCALE;

          // The orientation test is reversed relative to the length constraints: with width at
          // most height, the first component is scaled, between ymin and xmax, while the other
          // axis may shrink to 0.2.
          if (operandWidth <= operandHeight) {
            Vector2D.Region r = new Vector2D.Region( ymin, xmax, 0.2, 1.0);
            m_scaleVector = new Vector2D( ymax, 1.0, r);
          } // end if
          else {
            Vector2D.Region r = new Vector2D.Region( 0.2, 1.0, ymin, xmax);
            m_scaleVector = new Vector2D( 1.0, ymax, r);
          } // end else
        } // end else
      } // end if
      else {
        // Operand must end up thinner. Thickness 40 against 20 gives x of 2, ymax of 0.3125 and
        // xmax of about 0.4167. An operand already at 0.625 of the goal's thickness or less starts
        // at factor 1.0. The domain caps one axis at xmax and holds the other at ymax or above.
        m_type = SCALE;
        m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
        double x = operandThickness / goalThickness;
        double xmax = 1.0 / (x * 1.2);
        double ymax = 1.0 / (x * THICKNESS_RATIO);

        if (x <= 0.625) {
          ymax = 1.0;
        } // end if

        if (operandWidth >= operandHeight) {
          Vector2D.Region r = new Vector2D.Region( Double.NEGATIVE_INFINITY, xmax, ymax, Double.POSITIVE_INFINITY);
          m_scaleVector = new Vector2D( ymax, 1.0, r);
        } // end if
        else {
          Vector2D.Region r = new Vector2D.Region( ymax, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, xmax);
          m_scaleVector = new Vector2D( 1.0, ymax, r);
        } // end else
      } // end else
    } // end else if
    else if (constraintName.equals( "group-same-length")) {
      // The length is scaled to match the goal's: yscale is 1/x, and factors between 1/(1.2x) and
      // 1.2/x are accepted. Lengths 200 and 100 with thickness 50 give yscale 0.5 and xmin 0.3, so
      // a one-axis SCALE is used with a long-axis domain from max(0.3, 0.4167) to 0.6.
      m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      double x = operandLength / goalLength;
      double ymin = 1.2 / x;
      double xmax = 1.0 / (x * 1.2);
      double xmin = (1.2 * operandThickness) / operandLength;
      double yscale = 1.0 / x;

      // If the matching factor falls to xmin or below, shrinking one axis would take the length
      // under 1.2 times the thickness, so a uniform factor is used instead. In the example above,
      // thickness 150 gives xmin 0.9 and selects SCALE_UNIFORM with the domain 0.4167 to 0.6.
      if (yscale <= xmin) {
        m_type = SCALE_UNIFORM;
        m_scaleUniformFactor = new Scalar( yscale, new Scalar.Region( xmax, ymin));
      } // end if
      else {
        m_type = SCALE;

        if (operandWidth >= operandHeight) {
          Vector2D.Region r = new Vector2D.Region( Math.max( xmin, xmax), ymin, 0.2, 1.0);
          m_scaleVector = new Vector2D( yscale, 1.0, r);
        } // end if
        else {
          Vector2D.Region r = new Vector2D.Region( 0.2, 1.0, Math.max( xmin, xmax), ymin);
          m_scaleVector = new Vector2D( 1.0, yscale, r);
        } // end else
      } // end else
    } // end else if
    else if (constraintName.equals( "group-same-thickness")) {
      // The thickness is scaled to match the goal's. Thickness 10, goal thickness 20 and length 30
      // give yscale 2 and xmin 2.5. Since 2 is below 2.5, one axis is scaled, with a domain from
      // about 1.667 to min(2.5, 2.4) = 2.4, and the other axis is fixed at 1.0.
      m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      double x = operandThickness / goalThickness;
      double yscale = 1.0 / x;
      double xmax = 1.0 / (x * 1.2);
      double ymin = 1.2 / x;
      double xmin = operandLength / (1.2 * operandThickness);

      // When the matching factor reaches xmin, thickening alone would push the thickness past the
      // length divided by 1.2, so the shape scales uniformly within 1/(1.2x) to 1.2/x.
      if (yscale >= xmin) {
        m_type = SCALE_UNIFORM;
        m_scaleUniformFactor = new Scalar( yscale, new Scalar.Region( xmax, ymin));
      } // end if
      else {
        m_type = SCALE;

        if (operandWidth <= operandHeight) {
          Vector2D.Region r = new Vector2D.Region( xmax, Math.min( xmin, ymin), 1.0, 1.0);
          m_scaleVector = new Vector2D( yscale, 1.0, r);
        } // end if
        else {
          Vector2D.Region r = new Vector2D.Region( 1.0, 1.0, xmax, Math.min( xmin, ymin));
          m_scaleVector = new Vector2D( 1.0, yscale, r);
        } // end else
      } // end else
    } // end else if
    else if (constraintName.equals( "group-larger") || constraintName.equals( "longer")) {
      if (m_first) {
        // Uniform growth until the operand is 1.6 times the goal's length. Lengths 50 and 100 give
        // x of 0.5, a starting factor of 3.2 and a domain from 2.4 upward. At x of 1.6 or more the
        // factor starts at 1.0.
        m_type = SCALE_UNIFORM;
        m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
        double x = operandLength / goalLength;
        double yscale = LENGTH_RATIO / x;
        double xmin = 1.2 / x;

        if (x >= LENGTH_RATIO)
          yscale = 1.0;

        m_scaleUniformFactor = new Scalar( yscale, new Scalar.Region( xmin, Double.POSITIVE_INFINITY));
      } // end if
      else {
        // Uniform shrink to the goal's length divided by 1.6, accepting any factor from 0 to
        // 1/(1.2x). Lengths 200 and 100 give 0.3125 within 0 to about 0.4167. At x of 0.625 or
        // less the start is 1.0.
        m_type = SCALE_UNIFORM;
        m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
        double x = operandLength / goalLength;
        double yscale = 1.0 / (x * LENGTH_RATIO);
        double ymax = 1.0 / (x * 1.2);

        if (x <= 0.625)
          yscale = 1.0;

        m_scaleUniformFactor = new Scalar( yscale, new Scalar.Region( 0.0, ymax));
      } // end else
    } // end else if
    else if (constraintName.equals( "group-same-size") || constraintName.equals( "same-length")) {
      // Uniform scale to the goal's length, allowing up to 20 percent either way on the ratio.
      // Lengths 150 and 100 give x of 1.5, a start of about 0.667 and a domain of about 0.556 to
      // 0.8.
      m_type = SCALE_UNIFORM;
      m_scaleOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      double x = operandLength / goalLength;
      double yscale = 1.0 / x;
      double ymax = 1.2 / x;
      double ymin = 1.0 / (x * 1.2);

      m_scaleUniformFactor = new Scalar( yscale, new Scalar.Region( ymin, ymax));
    } // end else if
    else if (constraintName.equals( "group-horizontal") || constraintName.equals( "horizontal")) {
      // Two exact targets: y1 turns the direction to 0, and y2 turns it to pi or -pi, whichever
      // lies on the same side. Direction 0.3 gives y1 -0.3 and y2 about 2.8416; direction -0.3
      // gives 0.3 and about -2.8416. The domain holds just those two points, and y1 is the start.
      m_type = ROTATE;
      m_rotationOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      double y1 = - operandDirection;
      double y2 = operandDirection >= 0.0 ? Math.PI - operandDirection : (- Math.PI) - operandDirection;

      Vector r = new Vector();
      r.addElement( new Scalar.Region( y1, y1));
      r.addElement( new Scalar.Region( y2, y2));

      m_rotationAngle = new Scalar( y1, r);
    } // end else if
    else if (constraintName.equals( "group-vertical") || constraintName.equals( "vertical")) {
      m_type = ROTATE;
      m_rotationOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      // y1 turns the direction to pi/2 for non-negative directions and to -pi/2 otherwise; y2
      // turns it the other way. y2 plus and minus 2pi are also listed. Direction 0.5 gives y1
      // about 1.0708 and y2 about -2.0708, with 4.2124 and -8.3540 as the shifted copies.
      double y1 = operandDirection >= 0.0 ? (Math.PI / 2.0) - operandDirection : (- Math.PI / 2.0) - operandDirection;
      double y2 = operandDirection >= 0.0 ? (- Math.PI / 2.0) - operandDirection : (Math.PI / 2.0) - operandDirection;

      Vector r = new Vector();
      r.addElement( new Scalar.Region( y1, y1));
      r.addElement( new Scalar.Region( y2, y2));
      r.addElement( new Scalar.Region( y2 + (2.0 * Math.PI), y2 + (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y2 - (2.0 * Math.PI), y2 - (2.0 * Math.PI)));

      m_rotationAngle = new Scalar( y1, r);
    } // end else if
    else if (constraintName.equals( "group-pos-slope") || constraintName.equals( "pos-slope")) {
      m_type = ROTATE;
      m_rotationOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      // The target direction is pi/4 when the current direction lies in [-pi/4, 3pi/4], and -3pi/4
      // otherwise; y2 uses the opposite target. Each becomes a window of half-width pi/4 minus
      // EPSILON_ANGLE, repeated at plus and minus 2pi. Direction 0 gives y1 about 0.7854, with a
      // window from EPSILON_ANGLE to pi/2 minus EPSILON_ANGLE.
      double y1 = operandDirection >= (- 0.25 * Math.PI) && operandDirection <= (0.75 * Math.PI) ? (0.25 * Math.PI) - operandDirection : (- 0.75 * Math.PI) - operandDirection;
      double y1min = y1 - (0.25 * Math.PI) + EPSILON_ANGLE;
      double y1max = y1 + (0.25 * Math.PI) - EPSILON_ANGLE;
      double y2 = operandDirection >= (- 0.25 * Math.PI) && operandDirection <= (0.75 * Math.PI) ? (- 0.75 * Math.PI) - operandDirection : (0.25 * Math.PI) - operandDirection;
      double y2min = y2 - (0.25 * Math.PI) + EPSILON_ANGLE;
      double y2max = y2 + (0.25 * Math.PI) - EPSILON_ANGLE;

      Vector r = new Vector();
      r.addElement( new Scalar.Region( y1min, y1max));
      r.addElement( new Scalar.Region( y1min + (2.0 * Math.PI), y1max + (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y1min - (2.0 * Math.PI), y1max - (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y2min, y2max));
      r.addElement( new Scalar.Region( y2min + (2.0 * Math.PI), y2max + (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y2min - (2.0 * Math.PI), y2max - (2.0 * Math.PI)));

      m_rotationAngle = new Scalar( y1, r);
    } // end else if
    else if (constraintName.equals( "group-neg-slope") || constraintName.equals( "neg-slope")) {
      m_type = ROTATE;
      m_rotationOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      // Mirror of the positive slope case: the target is -pi/4 when the direction lies strictly
      // between -3pi/4 and pi/4, and 3pi/4 otherwise. Direction 0 gives y1 about -0.7854, with a
      // window from -pi/2 plus EPSILON_ANGLE to minus EPSILON_ANGLE; direction 1.0 gives y1 about
      // 1.3562.
      double y1 = ! (operandDirection >= (0.25 * Math.PI)) && ! (operandDirection <= (- 0.75 * Math.PI)) ? (- 0.25 * Math.PI) - operandDirection : (0.75 * Math.PI) - operandDirection;
      double y1min = y1 - (0.25 * Math.PI) + EPSILON_ANGLE;
      double y1max = y1 + (0.25 * Math.PI) - EPSILON_ANGLE;
      double y2 = ! (operandDirection >= (0.25 * Math.PI)) && ! (operandDirection <= (- 0.75 * Math.PI)) ? (0.75 * Math.PI) - operandDirection : (- 0.25 * Math.PI) - operandDirection;
      double y2min = y2 - (0.25 * Math.PI) + EPSILON_ANGLE;
      double y2max = y2 + (0.25 * Math.PI) - EPSILON_ANGLE;

      Vector r = new Vector();
      r.addElement( new Scalar.Region( y1min, y1max));
      r.addElement( new Scalar.Region( y1min + (2.0 * Math.PI), y1max + (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y1min - (2.0 * Math.PI), y1max - (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y2min, y2max));
      r.addElement( new Scalar.Region( y2min + (2.0 * Math.PI), y2max + (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y2min - (2.0 * Math.PI), y2max - (2.0 * Math.PI)));

      m_rotationAngle = new Scalar( y1, r);
    } // end else if
    else if (constraintName.equals( "group-parallel") || constraintName.equals( "parallel")) {
      m_type = ROTATE;
      m_rotationOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      // x is the turn that copies the goal's direction, and x minus pi gives the same line
      // pointing the other way. y1 takes x when its magnitude is at most pi/2 or at least 3pi/2,
      // and x minus pi otherwise. Goal 1.0 and operand 0.2 give y1 0.8 and y2 about -2.3416; a
      // difference of 2.0 gives y1 about -1.1416 and y2 2.0. Each candidate is exact and repeated
      // at plus and minus 2pi.
      double x = goalDirection - operandDirection;
      double y1 = (Math.abs( x) >= (3.0 * Math.PI / 2.0)) || (Math.abs( x) <= (Math.PI / 2.0)) ? x : x - Math.PI;
      double y2 = (Math.abs( x) >= (3.0 * Math.PI / 2.0)) || (Math.abs( x) <= (Math.PI / 2.0)) ? x - Math.PI : x;

      Vector r = new Vector();
      r.addElement( new Scalar.Region( y1, y1));
      r.addElement( new Scalar.Region( y1 + (2.0 * Math.PI), y1 + (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y1 - (2.0 * Math.PI), y1 - (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y2, y2));
      r.addElement( new Scalar.Region( y2 + (2.0 * Math.PI), y2 + (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y2 - (2.0 * Math.PI), y2 - (2.0 * Math.PI)));

      m_rotationAngle = new Scalar( y1, r);
      m_type = ROTATE;
    } // end else if

    else if (constraintName.equals( "group-perpendicular") || constraintName.equals( "perpendicular")) {
      m_type = ROTATE;
      m_rotationOrigin = new Vector2D( operandCenter.x, operandCenter.y);
      // Same scheme with the target turned a further pi/2, and the first range widened to
      // magnitudes between 3pi/2 and 5pi/2. Goal 0 and operand 0.3 give x about 1.2708, so y1 is
      // 1.2708 and y2 is about -1.8708.
      double x = goalDirection + (Math.PI / 2.0) - operandDirection;
      double y1 = ((Math.abs( x) >= (3.0 * Math.PI / 2.0)) && (Math.abs( x) <= (5.0 * Math.PI / 2.0))) || (Math.abs( x) <= (Math.PI / 2.0)) ? x : x - Math.PI;
      double y2 = ((Math.abs( x) >= (3.0 * Math.PI / 2.0)) && (Math.abs( x) <= (5.0 * Math.PI / 2.0))) || (Math.abs( x) <= (Math.PI / 2.0)) ? x - Math.PI : x;

      Vector r = new Vector();
      r.addElement( new Scalar.Region( y1, y1));
      r.addElement( new Scalar.Region( y1 + (2.0 * Math.PI), y1 + (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y1 - (2.0 * Math.PI), y1 - (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y2, y2));
      r.addElement( new Scalar.Region( y2 + (2.0 * Math.PI), y2 + (2.0 * Math.PI)));
      r.addElement( new Scalar.Region( y2 - (2.0 * Math.PI), y2 - (2.0 * Math.PI)));

      m_rotationAngle = new Scalar( y1, r);
      m_type = ROTATE;
    } // end else if
    else if (constraintName.equals( "obtuse-angle")) {
      m_type = ROTATE;
      // get the geometric primitives for both objects
      Line operandLine = (Line) operand.geometricParts().firstElement();
      Line goalLine = (Line) goal.geometricParts().firstElement();
      ConnectsConstraint connectsConstraint = (ConnectsConstraint) m_constraintEdge.constraint();

      // rotate about the connecting endpoint; the goal angles depend on
      // which endpoints are connected
      double y1;
      double y2;
      // For P1P1 the pivot is the operand's first endpoint, and the candidates turn the operand to
      // 3pi/4 either side of the goal's direction. With both directions 0, that gives y1 about
      // -2.3562 and y2 about 2.3562.
      if (connectsConstraint.P1P1( m_constraintEdge)) {
        m_rotationOrigin = new Vector2D( operandLine.x1, operandLine.y1, new Vector2D.Region( operandLine.x1, operandLine.x1, operandLine.y1, operandLine.y1));
        y1 = goalDirection - (0.75 * Math.PI) - operandDirection;
        y2 = goalDirection + (0.75 * Math.PI) - operandDirection;
      } // end if
      else if (connectsConstraint.P1P2( m_constraintEdge)) {
        // Mixed pairings use pi/4 offsets instead of 3pi/4: pairing one line's start with the
        // other's end reverses the direction one line points from the joint, which shifts the
        // target by pi.
        m_rotationOrigin = new Vector2D( operandLine.x1, operandLine.y1, new Vector2D.Region( operandLine.x1, operandLine.x1, operandLine.y1, operandLine.y1));
        y1 = goalDirection - (0.25 * Math.PI) - operandDirection;
        y2 = goalDirection + (0.25 * Math.PI) - operandDirection;
      } // end else if
      else if (connectsConstraint.P2P1( m_constraintEdge)) {
        m_rotationOrigin = new Vector2D( goalLine.x1, goalLine.y1, new Vector2D.Region( goalLine.x1, goalLine.x1, goalLine.y1, goalLine.y1));
        y1 = goalDirection - (0.25 * Math.PI) - operandDirection;
        y2 = goalDirection + (0.25 * Math.PI) - operandDirection;
      } // end else if
      else if (connectsConstraint.P2P2( m_constraintEdge)) {
        m_rotationOrigin = new Vector2D( operandLine.x2, operandLine.y2, new Vector2D.Region( operandLine.x2, operandLine.x2, operandLine.y2, operandLine.y2));
        y1 = goalDirection - (0.75 * Math.PI) - operandDirection;
        y2 = goalDirection + (0.75 * Math.PI) - operandDirection;
      } // end else if
      else {
        // No endpoint pairing was recognized, so no pivot exists and construction fails.
        throw new FailureException ("Lines that need to be at an obtuse-angle don't connect");
      } // end else

      Vector r = new Vector();
      // Each candidate widens to a window of pi/4 minus EPSILON_ANGLE on both sides, listed again
      // at plus and minus 2pi. A y1 of -2.3562 gives a window of about -3.1416 to -1.5708, each
      // end pulled in by the margin.
      r.addElement( new Scalar.Region( y1 - (0.25 * Math.PI) + EPSILON_ANGLE, y1 + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y1 + (2.0 * Math.PI) - (0.25 * Math.PI) + EPSILON_ANGLE, y1 + (2.0 * Math.PI) + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y1 - (2.0 * Math.PI) - (0.25 * Math.PI) + EPSILON_ANGLE, y1 - (2.0 * Math.PI) + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y2 - (0.25 * Math.PI) + EPSILON_ANGLE, y2 + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y2 + (2.0 * Math.PI) - (0.25 * Math.PI) + EPSILON_ANGLE, y2 + (2.0 * Math.PI) + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y2 - (2.0 * Math.PI) - (0.25 * Math.PI) + EPSILON_ANGLE, y2 - (2.0 * Math.PI) + (0.25 * Math.PI) - EPSILON_ANGLE));

      m_rotationAngle = new Scalar( y1, r);
    } // end else if
    else if (constraintName.equals( "acute-angle")) {
      m_type = ROTATE;
      // get the geometric primitives for both objects
      Line operandLine = (Line) operand.geometricParts().firstElement();
      Line goalLine = (Line) goal.geometricParts().firstElement();
      ConnectsConstraint connectsConstraint = (ConnectsConstraint) m_constraintEdge.constraint();

      // rotate about the connecting endpoint; the goal angles depend on
      // which endpoints are connected
      double y1;
      double y2;
      if (connectsConstraint.P1P1( m_constraintEdge)) {
        m_rotationOrigin = new Vector2D( operandLine.x1, operandLine.y1, new Vector2D.Region( operandLine.x1, operandLine.x1, operandLine.y1, operandLine.y1));
        y1 = goalDirection - (0.25 * Math.PI) - operandDirection;
        y2 = goalDirection + (0.25 * Math.PI) - operandDirection;
      } // end if
      else if (connectsConstraint.P1P2( m_constraintEdge)) {
        m_rotationOrigin = new Vector2D( operandLine.x1, operandLine.y1, new Vector2D.Region( operandLine.x1, operandLine.x1, operandLine.y1, operandLine.y1));
        y1 = goalDirection - (0.75 * Math.PI) - operandDirection;
        y2 = goalDirection + (0.75 * Math.PI) - operandDirection;
      } // end else if
      else if (connectsConstraint.P2P1( m_constraintEdge)) {
        m_rotationOrigin = new Vector2D( goalLine.x1, goalLine.y1, new Vector2D.Region( goalLine.x1, goalLine.x1, goalLine.y1, goalLine.y1));
        y1 = goalDirection - (0.75 * Math.PI) - operandDirection;
        y2 = goalDirection + (0.75 * Math.PI) - operandDirection;
      } // end else if
      else if (connectsConstraint.P2P2( m_constraintEdge)) {
        m_rotationOrigin = new Vector2D( operandLine.x2, operandLine.y2, new Vector2D.Region( operandLine.x2, operandLine.x2, operandLine.y2, operandLine.y2));
        y1 = goalDirection - (0.25 * Math.PI) - operandDirection;
        y2 = goalDirection + (0.25 * Math.PI) - operandDirection;
      } // end else if
      else {
        throw new FailureException ("Lines that need to be at an acute-angle don't connect");
      } // end else

      Vector r = new Vector();
      r.addElement( new Scalar.Region( y1 - (0.25 * Math.PI) + EPSILON_ANGLE, y1 + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y1 + (2.0 * Math.PI) - (0.25 * Math.PI) + EPSILON_ANGLE, y1 + (2.0 * Math.PI) + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y1 - (2.0 * Math.PI) - (0.25 * Math.PI) + EPSILON_ANGLE, y1 - (2.0 * Math.PI) + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y2 - (0.25 * Math.PI) + EPSILON_ANGLE, y2 + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y2 + (2.0 * Math.PI) - (0.25 * Math.PI) + EPSILON_ANGLE, y2 + (2.0 * Math.PI) + (0.25 * Math.PI) - EPSILON_ANGLE));
      r.addElement( new Scalar.Region( y2 - (2.0 * Math.PI) - (0.25 * Math.PI) + EPSILON_ANGLE, y2 - (2.0 * Math.PI) + (0.25 * Math.PI) - EPSILON_ANGLE));

      m_rotationAngle = new Scalar( y1, r);
    } // end else if
    else if (constraintName.equals( "connects")) {
      m_type = TRANSLATE;
      // get the geometric primitives for both objects
      Line operandLine = (Line) operand.geometricParts().firstElement();
      Line goalLine = (Line) goal.geometricParts().firstElement();
      ConnectsConstraint connectsConstraint = (ConnectsConstraint) m_constraintEdge.constraint();

      // based on which endpoints of the line are connected to each other,
      // we choose the endpoint of the destination line to the endpoint of
      // the source line
      double operandX;
      double operandY;
      double goalX;
      double goalY;
      // Each pairing names which endpoint of each line is joined. With m_first, the vector is the
      // goal point minus the operand point: operand point (10,20) and goal point (50,80) give
      // (40,60). Otherwise the difference is reversed to (-40,-60). The domain is that single
      // point, so rectrict cannot move it.
      if (connectsConstraint.P1P1( m_constraintEdge)) {
        operandX = operandLine.x1;
        operandY = operandLine.y1;
        goalX = goalLine.x1;
        goalY = goalLine.y1;
      } // end if
      else if (connectsConstraint.P1P2( m_constraintEdge)) {
        operandX = operandLine.x1;
        operandY = operandLine.y1;
        goalX = goalLine.x2;
        goalY = goalLine.y2;
      } // end else if
      else if (connectsConstraint.P2P1( m_constraintEdge)) {
        operandX = operandLine.x2;
        operandY = operandLine.y2;
        goalX = goalLine.x1;
        goalY = goalLine.y1;
      } // end else if
      else if (connectsConstraint.P2P2( m_constraintEdge)) {
        operandX = operandLine.x2;
        operandY = operandLine.y2;
        goalX = goalLine.x2;
        goalY = goalLine.y2;
      } // end else if
      else {
        // Without a recognized pairing there is no target point, so construction fails.
        throw new FailureException ("No more detailed info about connection of primitives");
      } // end else

      // create the translation vector and its domain
      m_translationVector = m_first ? new Vector2D( goalX - operandX, goalY - operandY, new Vector2D.Region( goalX - operandX, goalX - operandX, goalY - operandY, goalY - operandY)) : new Vector2D( operandX - goalX, operandY - goalY, new Vector2D.Region( operandX - goalX, operandX - goalX, operandY - goalY, operandY - goalY));
    } // end else if
    else if (constraintName.equals( "group-inside-centered")) {
      m_type = TRANSLATE;
      // Moves the operand's center onto the goal's center, and the domain is that single offset.
      // Centers (30,40) and (100,100) give (70,60).
      m_translationVector = new Vector2D( goalCenter.x - operandCenter.x, goalCenter.y - operandCenter.y, new Vector2D.Region( goalCenter.x - operandCenter.x, goalCenter.x - operandCenter.x, goalCenter.y - operandCenter.y, goalCenter.y - operandCenter.y));
    } // end else if
    else if (constraintName.equals( "group-above-centered") || constraintName.equals( "above-centered")) {
      m_type = TRANSLATE;
      // With m_first the operand moves to a smaller y than the goal: x aligns the centers, and y
      // places the operand's center max(length) plus EPSILON_POSITION away. Centers (0,0) and
      // (100,200) with lengths 50 and 80 give (100, 80); the domain fixes x and allows any y up to
      // 160. Without m_first, y moves the other way and the domain mirrors.
      if (m_first) {
        m_translationVector = new Vector2D( goalCenter.x - operandCenter.x, goalCenter.y - Math.max( operandLength, goalLength) - EPSILON_POSITION - operandCenter.y, new Vector2D.Region( goalCenter.x - operandCenter.x, goalCenter.x - operandCenter.x, Double.NEGATIVE_INFINITY, goalCenter.y - EPSILON_POSITION - operandCenter.y));
      } // end if
      else {
        m_translationVector = new Vector2D( goalCenter.x - operandCenter.x, goalCenter.y + Math.max( operandLength, goalLength) + EPSILON_POSITION - operandCenter.y, new Vector2D.Region( goalCenter.x - operandCenter.x, goalCenter.x - operandCenter.x, goalCenter.y + EPSILON_POSITION - operandCenter.y, Double.POSITIVE_INFINITY));
      } // end else
    } // end else if
    else if (constraintName.equals( "group-right-centered") || constraintName.equals( "right-centered")) {
      m_type = TRANSLATE;
      // With m_first the operand moves to larger x: the offset is goal.x minus operand.x plus
      // max(length) plus EPSILON_POSITION, with y aligned. Centers (0,0) and (100,50) with lengths
      // 30 and 60 give (200, 50), and any x offset from 140 up is allowed. Without m_first the
      // signs flip.
      if (m_first) {
        m_translationVector = new Vector2D( goalCenter.x - operandCenter.x + Math.max( operandLength, goalLength) + EPSILON_POSITION, goalCenter.y - operandCenter.y, new Vector2D.Region( goalCenter.x + EPSILON_POSITION - operandCenter.x, Double.POSITIVE_INFINITY, goalCenter.y - operandCenter.y, goalCenter.y - operandCenter.y));
      } // end if
      else {
        m_translationVector = new Vector2D( goalCenter.x - operandCenter.x - Math.max( operandLength, goalLength) - EPSILON_POSITION, goalCenter.y - operandCenter.y, new Vector2D.Region( Double.NEGATIVE_INFINITY, goalCenter.x - EPSILON_POSITION - operandCenter.x, goalCenter.y - operandCenter.y, goalCenter.y - operandCenter.y));
      } // end else
    } // end else if
    else if (constraintName.equals( "group-upper-right") || constraintName.equals( "upper-right")) {
      m_type = TRANSLATE;
      // Combines the two previous cases. With m_first the operand moves to larger x and smaller y,
      // each by max(length) plus EPSILON_POSITION from the goal's center, with one-sided domains
      // on both axes; without m_first both directions reverse.
      if (m_first) {
        m_translationVector = new Vector2D( goalCenter.x - operandCenter.x + Math.max( operandLength, goalLength) + EPSILON_POSITION, goalCenter.y - Math.max( operandLength, goalLength) - EPSILON_POSITION - operandCenter.y, new Vector2D.Region( goalCenter.x + EPSILON_POSITION - operandCenter.x, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, goalCenter.y - EPSILON_POSITION - operandCenter.y));
      } // end if
      else {
        m_translationVector = new Vector2D( goalCenter.x - operandCenter.x - Math.max( operandLength, goalLength) - EPSILON_POSITION, goalCenter.y + Math.max( operandLength, goalLength) + EPSILON_POSITION - operandCenter.y, new Vector2D.Region( Double.NEGATIVE_INFINITY, goalCenter.x - EPSILON_POSITION - operandCenter.x, goalCenter.y + EPSILON_POSITION - operandCenter.y, Double.POSITIVE_INFINITY));
      } // end else
    } // end else if
    else if (constraintName.equals( "group-upper-left") || constraintName.equals( "upper-left")) {
      m_type = TRANSLATE;
      // With m_first both coordinates move smaller: centers (0,0) and (100,100) with a largest
      // length of 50 give (10, 10), allowed up to 60 on each axis. Without m_first both
      // coordinates move larger.
      if (m_first) {
        m_translationVector = new Vector2D( goalCenter.x - operandCenter.x - Math.max( operandLength, goalLength) - EPSILON_POSITION, goalCenter.y - Math.max( operandLength, goalLength) - EPSILON_POSITION - operandCenter.y, new Vector2D.Region( Double.NEGATIVE_INFINITY, goalCenter.x - EPSILON_POSITION - operandCenter.x, Double.NEGATIVE_INFINITY, goalCenter.y - EPSILON_POSITION - operandCenter.y));
      } // end if
      else {
        m_translationVector = new Vector2D( goalCenter.x - operandCenter.x + Math.max( operandLength, goalLength) + EPSILON_POSITION, goalCenter.y + Math.max( operandLength, goalLength) + EPSILON_POSITION - operandCenter.y, new Vector2D.Region( goalCenter.x + EPSILON_POSITION - operandCenter.x, Double.POSITIVE_INFINITY, goalCenter.y + EPSILON_POSITION - operandCenter.y, Double.POSITIVE_INFINITY));
      } // end else
    } // end else if
    else {
      // Any other name has no initial parameters, so the constructor fails with FailureException.
      throw new FailureException ("Unknown how to initialiize transformation for " + constraintName);
    } // end else
  } // end Transformation.initializeGoalParameters ()

  /**
   * 
   * return true if after this transformation, this constraint will be broken
   * 
   * @param p_constraintEdge
   * @param p_outside
   * @return true if the constraint will be broken
   * @throws FailureException
   */
  public boolean breaksConstraint (ConstraintGraphEdgeLabelled p_constraintEdge, boolean p_outside) throws FailureException {
    // The answer depends only on m_type, the constraint name and p_outside, never on geometry.
    // p_outside picks between two name lists per type: a ROTATE with horizontal returns true when
    // p_outside is false and false when it is true, while a SCALE with longer returns true either
    // way.
    String constraintName = p_constraintEdge.constraintName();

    switch (m_type) {
      case ROTATE:
        if ( ! p_outside && (constraintName.equals( "group-horizontal") || constraintName.equals( "group-vertical") || constraintName.equals( "group-pos-slope") || constraintName.equals( "group-neg-slope") || constraintName.equals( "horizontal") || constraintName.equals( "vertical") || constraintName.equals( "pos-slope") || constraintName.equals( "neg-slope")
                                                     || constraintName.equals( "above-centered") || constraintName.equals( "right-centered") || constraintName.equals( "upper-right") || constraintName.equals( "upper-left"))
            || p_outside && (constraintName.equals( "group-parallel") || constraintName.equals( "group-perpendicular") || constraintName.equals( "parallel") || constraintName.equals( "perpendicular") || constraintName.equals( "obtuse-angle") || constraintName.equals( "acute-angle") || constraintName.equals( "connects") || constraintName.equals( "group-inside-centered")
                                                       || constraintName.equals( "group-above-centered") || constraintName.equals( "group-right-centered") || constraintName.equals( "group-upper-right") || constraintName.equals( "group-upper-left") || constraintName.equals( "above-centered") || constraintName.equals( "right-centered") || constraintName.equals( "upper-right") || constraintName.equals( "upper-left")))
          return true;
        break;

      case SCALE:
        // For SCALE, names such as elongated and group-horizontal count only when p_outside is
        // false, while group-longer and the centered-position names count only when it is true.
        if ( ! p_outside && (constraintName.equals( "elongated") || constraintName.equals( "non-elongated") || constraintName.equals( "same-length") || constraintName.equals( "longer") || constraintName.equals( "group-horizontal") || constraintName.equals( "group-vertical") || constraintName.equals( "perpendicular") || constraintName.equals( "obtuse-angle") || constraintName.equals( "acute-angle"))
            || p_outside && (constraintName.equals( "group-same-length") || constraintName.equals( "group-longer") || constraintName.equals( "group-thicker") || constraintName.equals( "group-same-thickness") || constraintName.equals( "group-larger") || constraintName.equals( "group-same-size") || constraintName.equals( "same-length") || constraintName.equals( "longer") || constraintName.equals( "group-parallel") || constraintName.equals( "group-perpendicular") || constraintName.equals( "obtuse-angle") || constraintName.equals( "acute-angle") || constraintName.equals( "connects") || constraintName.equals( "perpendicular") || constraintName.equals( "group-inside-centered") ||

            constraintName.equals( "group-above-centered") || constraintName.equals( "group-right-centered") || constraintName.equals( "group-upper-right") || constraintName.equals( "group-upper-left") || constraintName.equals( "above-centered") || constraintName.equals( "right-centered") || constraintName.equals( "upper-right") || constraintName.equals( "upper-left")))
          return true;
        break;

      case SCALE_UNIFORM:
        // A uniform scale has only an outside list, so it returns false whenever p_outside is
        // false.
        if (p_outside && (constraintName.equals( "group-longer") || constraintName.equals( "group-thicker") || constraintName.equals( "group-same-length") || constraintName.equals( "group-same-thickness") || constraintName.equals( "group-larger") || constraintName.equals( "group-same-size") || constraintName.equals( "same-length") || constraintName.equals( "longer") || constraintName.equals( "connects") || constraintName.equals( "group-inside-centered")
                        || constraintName.equals( "group-above-centered") || constraintName.equals( "group-right-centered") || constraintName.equals( "group-upper-right") || constraintName.equals( "group-upper-left") || constraintName.equals( "above-centered") || constraintName.equals( "right-centered") || constraintName.equals( "upper-right") || constraintName.equals( "upper-left")))
          return true;
        break;

      case TRANSLATE:
        // A translation likewise returns false whenever p_outside is false; when it is true, only
        // angle, connection and position names count.
        if ((p_outside) && (constraintName.equals( "obtuse-angle") || constraintName.equals( "acute-angle") || constraintName.equals( "connects") || constraintName.equals( "group-inside-centered") || constraintName.equals( "group-above-centered") || constraintName.equals( "group-right-centered") || constraintName.equals( "group-upper-right") || constraintName.equals( "group-upper-left") || constraintName.equals( "above-centered")
                         || constraintName.equals( "right-centered") || constraintName.equals( "upper-right") || constraintName.equals( "upper-left")))
          return true;
        break;

      default:
        // UNKNOWN or any other value is rejected rather than reported as unbroken.
        throw new FailureException ("Unknown transformation type");
    } // end switch

    // Reached after any case whose lists did not match the name.
    return false;
  } // end Transformation.breaksConstraint ()

  /**
   * @param p_constraintEdge
   * @param p_first
   * @param p_transformedObject
   * @param p_otherObject
   * @param p_outside
   * @param p_translationVectors
   * @param p_rotationOrigins
   * @param p_rotationAngles
   * @param p_scaleOrigins
   * @param p_scaleVectors
   * @param p_scaleUniformFactors
   * @return true if the transformation may be extended to the other object
   * @throws FailureException
   */
  private boolean rectriction (ConstraintGraphEdgeLabelled p_constraintEdge, boolean p_first, DrawnObject p_transformedObject, DrawnObject p_otherObject, boolean p_outside, Vector p_translationVectors, Vector p_rotationOrigins, Vector p_rotationAngles, Vector p_scaleOrigins, Vector p_scaleVectors, Vector p_scaleUniformFactors)
    throws FailureException {
    // For one broken edge, builds the regions a parameter may occupy so that edge survives,
    // appending them to the caller's lists; rectrict then intersects these with its running
    // domain. The measurements come from p_transformedObject, which need not be m_operand. A true
    // result says the change may be carried over to the other object instead.
    String constraintName = p_constraintEdge.constraintName();
    boolean extendOK = false;

    // get the size and position
    DrawnObject operand = p_transformedObject;
    DrawnObject goal = p_otherObject;
    Point operandCenter = operand.center();
    Point goalCenter = goal.center();
    double operandLength = operand.length();
    double goalLength = goal.length();
    double operandThickness = operand.thickness();
    double goalThickness = goal.thickness();
    double operandWidth = operand.width();
    double goalWidth = goal.width();
    double operandHeight = operand.height();
    double goalHeight = goal.height();
    double operandDirection = operand.angle();
    double goalDirection = goal.angle();

    // Every list first receives the identity: a zero translation, a default origin region, a zero
    // turn with its plus and minus 2pi copies, unit scale factors and a uniform factor of 1.
    // Leaving the operand unchanged is therefore always among the regions, and the branches below
    // only add alternatives or narrow origins.
    p_translationVectors.addElement( new Vector2D.Region( 0.0, 0.0, 0.0, 0.0));

    p_rotationOrigins.addElement( new Vector2D.Region());
    p_rotationAngles.addElement( new Scalar.Region( 0.0, 0.0));
    p_rotationAngles.addElement( new Scalar.Region( 2.0 * Math.PI, 2.0 * Math.PI));
    p_rotationAngles.addElement( new Scalar.Region( (-2.0) * Math.PI, (-2.0) * Math.PI));

    p_scaleOrigins.addElement( new Vector2D.Region());

    p_scaleVectors.addElement( new Vector2D.Region( 1.0, 1.0, 1.0, 1.0));

    p_scaleUniformFactors.addElement( new Scalar.Region( 1.0, 1.0));

    // An unsupported name in any case throws FailureException, which rectrict does not catch, so
    // it reaches rectrict's caller.
    switch (m_type) {
      case ROTATE:
        if (p_outside) {
          // Turning the operand by pi or -pi leaves its line on the same orientation, so parallel
          // and perpendicular relations survive and both exact turns are added.
          if (constraintName.equals( "group-parallel") || constraintName.equals( "group-perpendicular") || constraintName.equals( "parallel") || constraintName.equals( "perpendicular")) {
            extendOK = true;

            Scalar.Region rotationAngle1 = new Scalar.Region( Math.PI, Math.PI);
            Scalar.Region rotationAngle2 = new Scalar.Region( - Math.PI, - Math.PI);
            p_rotationAngles.addElement( rotationAngle1);
            p_rotationAngles.addElement( rotationAngle2);
          } // end if
          else if (constraintName.equals( "obtuse-angle")) {
            extendOK = true;

            Line operandLine = (Line) operand.geometricParts().firstElement();
            Line goalLine = (Line) goal.geometricParts().firstElement();

            double y1, y2;
            // Joined endpoints are found here by exact coordinate equality rather than through
            // ConnectsConstraint. The angle offsets follow the same pairing pattern as in
            // initializeGoalParameters.
            if ((operandLine.x1 == goalLine.x1) && (operandLine.y1 == goalLine.y1)) {
              y1 = goalDirection - 0.75 * Math.PI - operandDirection;
              y2 = goalDirection + 0.75 * Math.PI - operandDirection;
            } // end if
            else if ((operandLine.x1 == goalLine.x2) && (operandLine.y1 == goalLine.y2)) {
              y1 = goalDirection - 0.25 * Math.PI - operandDirection;
              y2 = goalDirection + 0.25 * Math.PI - operandDirection;
            } // end else if
            else if ((operandLine.x2 == goalLine.x1) && (operandLine.y2 == goalLine.y1)) {
              y1 = goalDirection - 0.25 * Math.PI - operandDirection;
              y2 = goalDirection + 0.25 * Math.PI - operandDirection;
            } // end else if
            else if ((operandLine.x2 == goalLine.x2) && (operandLine.y2 == goalLine.y2)) {
              y1 = goalDirection - 0.75 * Math.PI - operandDirection;
              y2 = goalDirection + 0.75 * Math.PI - operandDirection;
            } // end else if
            else {
              // With no coinciding endpoints, the break leaves the switch with extendOK already
              // true and only the identity regions added.
              break;
            } // end else

            // Each target becomes a window of pi/4 minus EPSILON_ANGLE on either side, without the
            // plus and minus 2pi copies used in initializeGoalParameters.
            Scalar.Region rotationAngle1 = new Scalar.Region( y1 - (0.25 * Math.PI) + EPSILON_ANGLE, y1 + (0.25 * Math.PI) - EPSILON_ANGLE);
            Scalar.Region rotationAngle2 = new Scalar.Region( y2 - (0.25 * Math.PI) + EPSILON_ANGLE, y2 + (0.25 * Math.PI) - EPSILON_ANGLE);
            p_rotationAngles.addElement( rotationAngle1);
            p_rotationAngles.addElement( rotationAngle2);
          } // end else if
          else if (constraintName.equals( "acute-angle")) {
            // Same as the obtuse case with the offset pairs swapped: matching first endpoints use
            // pi/4 here and 3pi/4 there.
            extendOK = true;
            Line operandLine = (Line) operand.geometricParts().firstElement();
            Line goalLine = (Line) goal.geometricParts().firstElement();

            double y1, y2;

            if ((operandLine.x1 == goalLine.x1) && (operandLine.y1 == goalLine.y1)) {
              y1 = goalDirection - 0.25 * Math.PI - operandDirection;
              y2 = goalDirection + 0.25 * Math.PI - operandDirection;
            } // end if
            else if ((operandLine.x1 == goalLine.x2) && (operandLine.y1 == goalLine.y2)) {
              y1 = goalDirection - 0.75 * Math.PI - operandDirection;
              y2 = goalDirection + 0.75 * Math.PI - operandDirection;
            } // end else if
            else if ((operandLine.x2 == goalLine.x1) && (operandLine.y2 == goalLine.y1)) {
              y1 = goalDirection - 0.75 * Math.PI - operandDirection;
              y2 = goalDirection + 0.75 * Math.PI - operandDirection;
            } // end else if
            else if ((operandLine.x2 == goalLine.x2) && (operandLine.y2 == goalLine.y2)) {
              y1 = goalDirection - 0.25 * Math.PI - operandDirection;
              y2 = goalDirection + 0.25 * Math.PI - operandDirection;
            } // end else if
            else {
              break;
            } // end else

            Scalar.Region rotationAngle1 = new Scalar.Region( y1 - (0.25 * Math.PI) + EPSILON_ANGLE, y1 + (0.25 * Math.PI) - EPSILON_ANGLE);
            Scalar.Region rotationAngle2 = new Scalar.Region( y2 - (0.25 * Math.PI) + EPSILON_ANGLE, y2 + (0.25 * Math.PI) - EPSILON_ANGLE);
            p_rotationAngles.addElement( rotationAngle1);
            p_rotationAngles.addElement( rotationAngle2);
          } // end else if
          else if (constraintName.equals( "connects")) {
            // A rotation about the joined point leaves that point where it is, so the connection
            // survives if the pivot is narrowed to it.
            extendOK = true;
            // get the geometric primitives for both objects
            Line operandLine = (Line) operand.geometricPartAt( 0);
            Line goalLine = (Line) goal.geometricPartAt( 0);

            // If the operand's first endpoint equals either goal endpoint, the pivot is that
            // point; otherwise the operand's second endpoint is taken.
            if (((operandLine.x1 == goalLine.x1) && (operandLine.y1 == goalLine.y1)) || ((operandLine.x1 == goalLine.x2) && (operandLine.y1 == goalLine.y2))) {
              Vector2D.Region rotationOrigin = new Vector2D.Region( operandLine.x1, operandLine.x1, operandLine.y1, operandLine.y1);
              Vector origins = new Vector();
              origins.addElement( rotationOrigin);
              // The narrowed origins replace the contents of the caller's list so that rectrict
              // sees them; the centered scale narrowings below still only rebind the local reference.
              narrowOrigins( p_rotationOrigins, origins);
            } // end if
            else {
              Vector2D.Region rotationOrigin = new Vector2D.Region( operandLine.x2, operandLine.x2, operandLine.y2, operandLine.y2);
              Vector origins = new Vector();
              origins.addElement( rotationOrigin);
              narrowOrigins( p_rotationOrigins, origins);
            } // end else
          } // end else if
          else if (constraintName.equals( "connectsP1P1") || constraintName.equals( "connectsP1P2")) {
            // get the geometric primitives for both objects
            Line operandLine = (Line) operand.geometricPartAt( 0);
            Line goalLine = (Line) goal.geometricPartAt( 0);

            Vector2D.Region rotationOrigin = new Vector2D.Region( operandLine.x1, operandLine.x1, operandLine.y1, operandLine.y1);
            Vector origins = new Vector();
            origins.addElement( rotationOrigin);
            narrowOrigins( p_rotationOrigins, origins);
          } // end else if
          else if (constraintName.equals( "connectsP2P1") || constraintName.equals( "connectsP2P2")) {
            // get the geometric primitives for both objects
            Line operandLine = (Line) operand.geometricPartAt( 0);
            Line goalLine = (Line) goal.geometricPartAt( 0);

            Vector2D.Region rotationOrigin = new Vector2D.Region( operandLine.x2, operandLine.x2, operandLine.y2, operandLine.y2);
            Vector origins = new Vector();
            origins.addElement( rotationOrigin);
            narrowOrigins( p_rotationOrigins, origins);
          } // end else if
          else if (constraintName.equals( "group-inside-centered") || constraintName.equals( "group-above-centered") || constraintName.equals( "group-right-centered") || constraintName.equals( "group-upper-right") || constraintName.equals( "group-upper-left") || constraintName.equals( "above-centered") || constraintName.equals( "right-centered")
                   || constraintName.equals( "upper-right") || constraintName.equals( "upper-left")) {
            // Turning about the operand's own center keeps that center fixed, so relations
            // measured between centers still hold.
            extendOK = true;

            Vector2D.Region rotationOrigin = new Vector2D.Region( operandCenter.x, operandCenter.x, operandCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( rotationOrigin);
            narrowOrigins( p_rotationOrigins, origins);
          } // end else if
          else {
            throw new FailureException ("Unsupported constraint " + constraintName + " broken outside");
          } // end else
        } // end if
        else {
          if (constraintName.equals( "group-horizontal") || constraintName.equals( "group-vertical") || constraintName.equals( "horizontal") || constraintName.equals( "vertical")) {
            // An extra half turn keeps a horizontal or vertical line on the same axis, so pi and
            // -pi are accepted besides the identity.
            Scalar.Region rotationAngle1 = new Scalar.Region( Math.PI, Math.PI);
            Scalar.Region rotationAngle2 = new Scalar.Region( - Math.PI, - Math.PI);
            p_rotationAngles.addElement( rotationAngle1);
            p_rotationAngles.addElement( rotationAngle2);
          } // end if
          else if (constraintName.equals( "group-pos-slope") || constraintName.equals( "pos-slope")) {
            Scalar.Region rotationAngle;
            // The accepted window depends on the sign of the current direction. Direction 0.8
            // gives roughly 0.7708 to 2.3416, and direction -0.5 gives roughly -1.0708 to 0.5,
            // each end pulled in by EPSILON_ANGLE.
            if (operandDirection > 0.0) {
              double y1 = (Math.PI / 2.0) - operandDirection + EPSILON_ANGLE;
              double y2 = Math.PI - operandDirection - EPSILON_ANGLE;
              rotationAngle = new Scalar.Region( y1, y2);
            } // end if
            else {
              double y1 = (- Math.PI / 2.0) - operandDirection + EPSILON_ANGLE;
              double y2 = (- operandDirection) - EPSILON_ANGLE;
              rotationAngle = new Scalar.Region( y1, y2);
            } // end else

            p_rotationAngles.addElement( rotationAngle);
          } // end else if
          else if (constraintName.equals( "group-neg-slope") || constraintName.equals( "neg-slope")) {
            Scalar.Region rotationAngle;
            // Direction 0.5 gives roughly -0.5 to 1.0708, and direction -0.5 gives roughly -2.6416
            // to -1.0708, each end pulled in by EPSILON_ANGLE.
            if (operandDirection > 0.0) {
              double y1 = (- operandDirection) + EPSILON_ANGLE;
              double y2 = (Math.PI / 2.0) - operandDirection - EPSILON_ANGLE;
              rotationAngle = new Scalar.Region( y1, y2);
            } // end if
            else {
              double y1 = (- Math.PI) - operandDirection + EPSILON_ANGLE;
              double y2 = (- Math.PI / 2.0) - operandDirection - EPSILON_ANGLE;
              rotationAngle = new Scalar.Region( y1, y2);
            } // end else

            p_rotationAngles.addElement( rotationAngle);
          } // end else if
          else if (constraintName.equals( "above-centered") || constraintName.equals( "right-centered")) {
            // no restriction on the rotation
          } // end else if
          else if (constraintName.equals( "upper-right")) {
            // The window comes from the angle a of the segment joining the two centers, drawn from
            // goal to operand when p_first is true and from operand to goal otherwise. Any turn in
            // [-pi/2 - a, -a], trimmed by EPSILON_ANGLE at both ends, is accepted.
            Line line = p_first ? new Line( goalCenter.x, goalCenter.y, operandCenter.x, operandCenter.y) : new Line( operandCenter.x, operandCenter.y, goalCenter.x, goalCenter.y);
            double y1 = line.getAngle();

            Scalar.Region rotationAngle = new Scalar.Region( (- Math.PI / 2.0) - y1 + EPSILON_ANGLE, (- y1) - EPSILON_ANGLE);
            p_rotationAngles.addElement( rotationAngle);
          } // end else if
          else if (constraintName.equals( "upper-left")) {
            // Same idea with the segment drawn the other way round and the window [-a, pi/2 - a],
            // trimmed by EPSILON_ANGLE at both ends.
            Line line = p_first ? new Line( operandCenter.x, operandCenter.y, goalCenter.x, goalCenter.y) : new Line( goalCenter.x, goalCenter.y, operandCenter.x, operandCenter.y);
            double y1 = line.getAngle();

            Scalar.Region rotationAngle = new Scalar.Region( (- y1) + EPSILON_ANGLE, (Math.PI / 2.0) - y1 - EPSILON_ANGLE);
            p_rotationAngles.addElement( rotationAngle);
          } // end else if
          else {
            throw new FailureException ("Unsupported constraint " + constraintName + " broken inside");
          } // end else
        } // end else
        break;

      case SCALE:
        if (p_outside) {
          if (constraintName.equals( "group-same-length")) {
            // extendOK needs the two directions to differ by exactly 0, pi or 2pi. The comparison
            // is exact on doubles, so nearly parallel lines do not qualify.
            if (Math.abs( operandDirection - goalDirection) ==0.0 || Math.abs(operandDirection - goalDirection) ==Math.PI || Math.abs(operandDirection - goalDirection) ==(2.0*Math.PI)) {
              extendOK = true;
            } // end if

            // The first test holds only for directions of exactly 0, pi or -pi, and the second
            // only for plus or minus pi/2. A line of direction 0 with length 100 and thickness 10
            // keeps x at 1 and may scale y from 0 to about 8.33, which keeps the length and keeps
            // it at least 1.2 times the thickness.
            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0)) {
              Vector2D.Region scaleVector = new Vector2D.Region( 1.0, 1.0, 0.0, operandLength / (operandThickness * 1.2));
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else if (Math.abs( operandDirection) == (Math.PI / 2.0)) {
              Vector2D.Region scaleVector = new Vector2D.Region( 0.0, operandLength / (operandThickness * 1.2), 1.0, 1.0);
              p_scaleVectors.addElement( scaleVector);
            } // end else if
          } // end if
          else if (constraintName.equals( "group-longer")) {
            if (Math.abs( operandDirection - goalDirection) ==0.0 || Math.abs(operandDirection - goalDirection) ==Math.PI || Math.abs(operandDirection - goalDirection) ==(2.0*Math.PI)) {
              extendOK = true;
            } // end if

            // Length 100 and thickness 10 give ymax about 8.33 and xmin 12. With p_first the
            // operand may grow along x with y up to 8.33, or keep x at most 1 while y reaches at
            // least 12. Otherwise x may shrink to 1/ymax, i.e. 0.12, with y up to 8.33.
            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0)) {
              double ymax = operandLength / (operandThickness * 1.2);
              double xmin = (1.2 * operandLength) / operandThickness;
              Vector2D.Region scaleVector1 = p_first ? new Vector2D.Region( 1.0, Double.POSITIVE_INFINITY, 0.0, ymax) : new Vector2D.Region( 1.0 / ymax, 1.0, 0.0, ymax);
              Vector2D.Region scaleVector2 = new Vector2D.Region( 0.0, 1.0, xmin, Double.POSITIVE_INFINITY);
              if (p_first) {
                p_scaleVectors.addElement( scaleVector2);
              } // end if
              p_scaleVectors.addElement( scaleVector1);
            } // end if
            else if (Math.abs( operandDirection) == (Math.PI / 2.0)) {
              double ymax = operandLength / (operandThickness * 1.2);
              double xmin = (1.2 * operandLength) / operandThickness;
              Vector2D.Region scaleVector1 = p_first ? new Vector2D.Region( 0.0, ymax, 1.0, Double.POSITIVE_INFINITY) : new Vector2D.Region( 0.0, ymax, 1.0 / ymax, 1.0);
              Vector2D.Region scaleVector2 = new Vector2D.Region( xmin, Double.POSITIVE_INFINITY, 0.0, 1.0);
              if (p_first) {
                p_scaleVectors.addElement( scaleVector2);
              } // end if
              p_scaleVectors.addElement( scaleVector1);
            } // end else if
            else {
              // For a slanted line no axis-aligned region fits, so only a uniform factor is
              // proposed. The goal-relative range is intersected with Vector2D.selfIntersection of
              // the current scale domain, and if neither step returns null the result becomes a
              // single square region.
              double x = operandLength / goalLength;
              double ymin = 1.2 / x;
              double xmax = 1.0 / (x * 1.2);

              Scalar.Region p_scaleUniformFactor = p_first ? new Scalar.Region( ymin, Double.POSITIVE_INFINITY) : new Scalar.Region( 0.0, xmax);
              Vector uniformScaleRegion = new Vector();
              uniformScaleRegion.addElement( p_scaleUniformFactor);

              Vector p_domain = Vector2D.selfIntersection( m_scaleVector.getDomain());
              if (p_domain != null) {
                p_domain = Scalar.intersection( uniformScaleRegion, p_domain);
              } // end if

              if (p_domain != null) {
                // The current x factor is kept when Scalar.contains finds it in the domain;
                // otherwise Scalar.closest supplies the value. All four bounds of the region are
                // then set to it, forcing equal factors on both axes.
                Scalar p_closestScalarToGoal = Scalar.contains( m_scaleVector.getX(), p_domain) ? new Scalar( m_scaleVector.getX()) : Scalar.closest( m_scaleVector.getX(), p_domain);

                Vector2D.Region scaleVector = new Vector2D.Region( p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue());
                p_scaleVectors.addElement( scaleVector);
              } // end if
            } // end else

          } // end else if
          else if (constraintName.equals( "group-thicker")) {
            // Same structure as group-longer but on thickness. An operand of direction 0 with
            // thickness 10 and length 100 has xmin 0.12; with p_first, y may grow from 1 upward
            // while x stays at least 0.12, and otherwise y may only range from 0 to 1.
            if (Math.abs( operandDirection - goalDirection) ==0.0 || Math.abs(operandDirection - goalDirection) ==Math.PI || Math.abs(operandDirection - goalDirection) ==(2.0*Math.PI)) {
              extendOK = true;
            } // end if

            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0)) {
              double xmin = (operandThickness * 1.2) / operandLength;
              Vector2D.Region scaleVector = p_first ? new Vector2D.Region( xmin, Double.POSITIVE_INFINITY, 1.0, Double.POSITIVE_INFINITY) : new Vector2D.Region( xmin, Double.POSITIVE_INFINITY, 0.0, 1.0);
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else if (Math.abs( operandDirection) == (Math.PI / 2.0)) {
              double xmin = (operandThickness * 1.2) / operandLength;
              Vector2D.Region scaleVector = p_first ? new Vector2D.Region( 1.0, Double.POSITIVE_INFINITY, xmin, Double.POSITIVE_INFINITY) : new Vector2D.Region( 0.0, 1.0, xmin, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end else if
            else {
              // Slanted operands again fall back to a single uniform factor, here taken from the
              // thickness ratio. Thickness 10 against 20 gives x of 0.5, so with p_first factors
              // from 2.4 up are accepted, and otherwise from 0 to about 1.667.
              double x = operandThickness / goalThickness;
              double ymin = 1.2 / x;
              double xmax = 1.0 / (x * 1.2);

              Scalar.Region p_scaleUniformFactor = p_first ? new Scalar.Region( ymin, Double.POSITIVE_INFINITY) : new Scalar.Region( 0.0, xmax);
              Vector uniformScaleRegion = new Vector();
              uniformScaleRegion.addElement( p_scaleUniformFactor);

              Vector p_domain = Vector2D.selfIntersection( m_scaleVector.getDomain());
              if (p_domain != null) {
                p_domain = Scalar.intersection( uniformScaleRegion, p_domain);
              } // end if

              if (p_domain != null) {
                Scalar p_closestScalarToGoal = Scalar.contains( m_scaleVector.getX(), p_domain) ? new Scalar( m_scaleVector.getX()) : Scalar.closest( m_scaleVector.getX(), p_domain);

                Vector2D.Region scaleVector = new Vector2D.Region( p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue());
                p_scaleVectors.addElement( scaleVector);
              } // end if
            } // end else

          } // end else if
          else if (constraintName.equals( "group-same-thickness")) {
            // An operand of direction 0 keeps y at 1 and may scale x from xmin upward (0.12 for
            // length 100 and thickness 10); vertical operands swap the axes. Slanted operands get
            // only the identity regions.
            if (Math.abs( operandDirection - goalDirection) ==0.0 || Math.abs(operandDirection - goalDirection) ==Math.PI || Math.abs(operandDirection - goalDirection) ==(2.0*Math.PI)) {
              extendOK = true;
            } // end if

            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0)) {
              double xmin = (operandThickness * 1.2) / operandLength;
              Vector2D.Region scaleVector = new Vector2D.Region( xmin, Double.POSITIVE_INFINITY, 1.0, 1.0);
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else if (Math.abs( operandDirection) == (Math.PI / 2.0)) {
              double xmin = (operandThickness * 1.2) / operandLength;
              Vector2D.Region scaleVector = new Vector2D.Region( 1.0, 1.0, xmin, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end else if
          } // end else if
          else if (constraintName.equals( "group-larger")) {
            if (Math.abs( operandDirection - goalDirection) ==0.0 || Math.abs(operandDirection - goalDirection) ==Math.PI || Math.abs(operandDirection - goalDirection) ==(2.0*Math.PI)) {
              extendOK = true;
            } // end if

            // With p_first, an operand of direction 0 may grow along x from 1.2/x upward with y
            // from 0 up. Otherwise x may fall to at most 1/(1.2x), and y is capped at the goal's
            // length over 1.2 times the operand's thickness. Lengths 200 and 100 with thickness 20
            // give an x cap of about 0.4167 and a y cap of about 4.1667.
            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0)) {
              double x = operandLength / goalLength;
              double ymin = 1.2 / x;
              double xmax = 1.0 / (x * 1.2);

              Vector2D.Region scaleVector = p_first ? new Vector2D.Region( ymin, Double.POSITIVE_INFINITY, 0.0, Double.POSITIVE_INFINITY) : new Vector2D.Region( 0.0, xmax, 0.0, goalLength / (operandThickness * 1.2));
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else if (Math.abs( operandDirection) == (Math.PI / 2.0)) {
              double x = operandLength / goalLength;
              double ymin = 1.2 / x;
              double xmax = 1.0 / (x * 1.2);

              Vector2D.Region scaleVector = p_first ? new Vector2D.Region( 0.0, Double.POSITIVE_INFINITY, ymin, Double.POSITIVE_INFINITY) : new Vector2D.Region( 0.0, goalLength / (operandThickness * 1.2), 0.0, xmax);
              p_scaleVectors.addElement( scaleVector);
            } // end else if

            else {
              // Slanted operands use the same uniform fallback as group-longer, built from the
              // length ratio.
              double x = operandLength / goalLength;
              double ymin = 1.2 / x;
              double xmax = 1.0 / (x * 1.2);

              Scalar.Region p_scaleUniformFactor = p_first ? new Scalar.Region( ymin, Double.POSITIVE_INFINITY) : new Scalar.Region( 0.0, xmax);
              Vector uniformScaleRegion = new Vector();
              uniformScaleRegion.addElement( p_scaleUniformFactor);

              Vector p_domain = Vector2D.selfIntersection( m_scaleVector.getDomain());
              if (p_domain != null) {
                p_domain = Scalar.intersection( uniformScaleRegion, p_domain);
              } // end if

              if (p_domain != null) {
                Scalar p_closestScalarToGoal = Scalar.contains( m_scaleVector.getX(), p_domain) ? new Scalar( m_scaleVector.getX()) : Scalar.closest( m_scaleVector.getX(), p_domain);

                Vector2D.Region scaleVector = new Vector2D.Region( p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue());
                p_scaleVectors.addElement( scaleVector);
              } // end if
            } // end else

          } // end else if
          else if (constraintName.equals( "group-same-size")) {
            if (Math.abs( operandDirection - goalDirection) ==0.0 || Math.abs(operandDirection - goalDirection) ==Math.PI || Math.abs(operandDirection - goalDirection) ==(2.0*Math.PI)) {
              extendOK = true;
            } // end if

            // With length 100 and thickness 10, ymax is 10. An operand of direction 0 may keep x
            // at 1 with y from 0 to 10, or scale x between 0 and 1 with y at exactly 10.
            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0)) {
              double ymax = operandLength / operandThickness;
              Vector2D.Region scaleVector1 = new Vector2D.Region( 1.0, 1.0, 0.0, ymax);
              Vector2D.Region scaleVector2 = new Vector2D.Region( 0.0, 1.0, ymax, ymax);
              p_scaleVectors.addElement( scaleVector1);
              p_scaleVectors.addElement( scaleVector2);
            } // end if
            else if (Math.abs( operandDirection) == (Math.PI / 2.0)) {
              double ymax = operandLength / operandThickness;
              Vector2D.Region scaleVector1 = new Vector2D.Region( 0.0, ymax, 1.0, 1.0);
              Vector2D.Region scaleVector2 = new Vector2D.Region( ymax, ymax, 0.0, 1.0);
              p_scaleVectors.addElement( scaleVector1);
              p_scaleVectors.addElement( scaleVector2);
            } // end else if
          } // end else if
          else if (constraintName.equals( "same-length")) {
            if (Math.abs( operandDirection - goalDirection) ==0.0 || Math.abs(operandDirection - goalDirection) ==Math.PI || Math.abs(operandDirection - goalDirection) ==(2.0*Math.PI)) {
              extendOK = true;
            } // end if

            // Holding the length axis at factor 1 keeps the length unchanged, so the cross axis is
            // left free from 0 upward.
            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0)) {
              Vector2D.Region scaleVector = new Vector2D.Region( 1.0, 1.0, 0.0, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else if (Math.abs( operandDirection) == (Math.PI / 2.0)) {
              Vector2D.Region scaleVector = new Vector2D.Region( 0.0, Double.POSITIVE_INFINITY, 1.0, 1.0);
              p_scaleVectors.addElement( scaleVector);
            } // end else if
          } // end else if
          else if (constraintName.equals( "longer")) {
            if (Math.abs( operandDirection - goalDirection) ==0.0 || Math.abs(operandDirection - goalDirection) ==Math.PI || Math.abs(operandDirection - goalDirection) ==(2.0*Math.PI)) {
              extendOK = true;
            } // end if

            // Like group-larger but with the cross axis unbounded. Lengths 50 and 100 give x of
            // 0.5, so with p_first the length factor must be at least 2.4.
            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0)) {
              double x = operandLength / goalLength;
              double ymin = 1.2 / x;
              double xmax = 1.0 / (x * 1.2);

              Vector2D.Region scaleVector = p_first ? new Vector2D.Region( ymin, Double.POSITIVE_INFINITY, 0.0, Double.POSITIVE_INFINITY) : new Vector2D.Region( 0.0, xmax, 0.0, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else if (Math.abs( operandDirection) == (Math.PI / 2.0)) {
              double x = operandLength / goalLength;
              double ymin = 1.2 / x;
              double xmax = 1.0 / (x * 1.2);

              Vector2D.Region scaleVector = p_first ? new Vector2D.Region( 0.0, Double.POSITIVE_INFINITY, ymin, Double.POSITIVE_INFINITY) : new Vector2D.Region( 0.0, Double.POSITIVE_INFINITY, 0.0, xmax);
              p_scaleVectors.addElement( scaleVector);
            } // end else if

            else {
              // Slanted lines again receive a single square region at the uniform value chosen
              // from the current x component.
              double x = operandLength / goalLength;
              double ymin = 1.2 / x;
              double xmax = 1.0 / (x * 1.2);

              Scalar.Region p_scaleUniformFactor = p_first ? new Scalar.Region( ymin, Double.POSITIVE_INFINITY) : new Scalar.Region( 0.0, xmax);
              Vector uniformScaleRegion = new Vector();
              uniformScaleRegion.addElement( p_scaleUniformFactor);

              Vector p_domain = Vector2D.selfIntersection( m_scaleVector.getDomain());
              if (p_domain != null) {
                p_domain = Scalar.intersection( uniformScaleRegion, p_domain);
              } // end if

              if (p_domain != null) {
                Scalar p_closestScalarToGoal = Scalar.contains( m_scaleVector.getX(), p_domain) ? new Scalar( m_scaleVector.getX()) : Scalar.closest( m_scaleVector.getX(), p_domain);

                Vector2D.Region scaleVector = new Vector2D.Region( p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue());
                p_scaleVectors.addElement( scaleVector);
              } // end if
            } // end else

          } // end else if

          else if (constraintName.equals( "group-parallel")) {
            // extendOK is set whatever the directions. Operand length 100 and thickness 10 against
            // a goal of 60 and 10 give ymax min(8.33, 5) = 5 and xmin max(0.12, 0.2) = 0.2, so the
            // region bounds use the stricter of the two objects.
            extendOK = true;

            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0)) {
              double ymax = Math.min( operandLength / (operandThickness * 1.2), goalLength / (goalThickness * 1.2));
              double xmin = Math.max( (operandThickness * 1.2) / operandLength, (goalThickness * 1.2) / goalLength);

              Vector2D.Region scaleVector1 = new Vector2D.Region( 1.0, Double.POSITIVE_INFINITY, 0.0, ymax);
              Vector2D.Region scaleVector2 = new Vector2D.Region( xmin, Double.POSITIVE_INFINITY, 0.0, 1.0);
              p_scaleVectors.addElement( scaleVector1);
              p_scaleVectors.addElement( scaleVector2);
            } // end if
            else if (Math.abs( operandDirection) == (Math.PI / 2.0)) {
              double ymax = Math.min( operandLength / (operandThickness * 1.2), goalLength / (goalThickness * 1.2));
              double xmin = Math.max( (operandThickness * 1.2) / operandLength, (goalThickness * 1.2) / goalLength);

              Vector2D.Region scaleVector1 = new Vector2D.Region( 0.0, ymax, 1.0, Double.POSITIVE_INFINITY);
              Vector2D.Region scaleVector2 = new Vector2D.Region( 0.0, 1.0, xmin, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector1);
              p_scaleVectors.addElement( scaleVector2);
            } // end else if
          } // end else if
          else if (constraintName.equals( "group-perpendicular")) {
            // A horizontal or vertical line keeps its direction under per-axis scaling, so such
            // operands set extendOK and accept any factors from 0 upward on both axes; slanted
            // operands get only the identity.
            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0) || Math.abs( operandDirection) == (Math.PI / 2.0)) {
              extendOK = true;
            } // end if

            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0) || Math.abs( operandDirection) == (Math.PI / 2.0)) {
              Vector2D.Region scaleVector = new Vector2D.Region( 0.0, Double.POSITIVE_INFINITY, 0.0, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end if
          } // end else if
          else if (constraintName.equals( "obtuse-angle")) {
            // Any factor from 0.5 to 2 on each axis is accepted, and extendOK stays false.
            Vector2D.Region scaleVector = new Vector2D.Region( 0.5, 2.0, 0.5, 2.0);
            p_scaleVectors.addElement( scaleVector);
          } // end else if
          else if (constraintName.equals( "acute-angle")) {
            Vector2D.Region scaleVector = new Vector2D.Region( 0.5, 2.0, 0.5, 2.0);
            p_scaleVectors.addElement( scaleVector);
          } // end else if

          else if (constraintName.equals( "connects")) {
            // get the geometric primitives for both objects
            Line operandLine = (Line) operand.geometricPartAt( 0);
            Line goalLine = (Line) goal.geometricPartAt( 0);

            // Scaling about the joined endpoint leaves that point in place. The origin is
            // therefore narrowed to the operand's first endpoint for the P1 pairings and to its
            // second endpoint otherwise, with the pairing taken from ConnectsConstraint rather
            // than from coordinates.
            ConnectsConstraint connectsConstraint = (ConnectsConstraint) p_constraintEdge.constraint();

            if (connectsConstraint.P1P1( p_constraintEdge) || connectsConstraint.P1P2( p_constraintEdge)) {
              Vector2D.Region scaleOrigin = new Vector2D.Region( operandLine.x1, operandLine.x1, operandLine.y1, operandLine.y1);
              Vector origins = new Vector();
              origins.addElement( scaleOrigin);
              narrowOrigins( p_scaleOrigins, origins);
            } // end if
            else {
              Vector2D.Region scaleOrigin = new Vector2D.Region( operandLine.x2, operandLine.x2, operandLine.y2, operandLine.y2);
              Vector origins = new Vector();
              origins.addElement( scaleOrigin);
              narrowOrigins( p_scaleOrigins, origins);
            } // end else
          } // end else if
          else if (constraintName.equals( "group-inside-centered")) {
            extendOK = true;

            // The candidate origin is the operand's center, about which scaling leaves the center
            // in place.
            Vector2D.Region scaleOrigin = new Vector2D.Region( operandCenter.x, operandCenter.x, operandCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if
          else if (constraintName.equals( "group-above-centered") || constraintName.equals( "above-centered")) {
            extendOK = true;
            // Origin candidates run along the segment between the two centers' y values at the
            // operand's x; p_first sets which y is the low bound.
            Vector2D.Region scaleOrigin = p_first ? new Vector2D.Region( operandCenter.x, operandCenter.x, operandCenter.y, goalCenter.y) : new Vector2D.Region( operandCenter.x, operandCenter.x, goalCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if
          else if (constraintName.equals( "group-right-centered") || constraintName.equals( "right-centered")) {
            extendOK = true;

            // Origin candidates run along the segment between the two centers' x values at the
            // operand's y; p_first sets which x is the low bound.
            Vector2D.Region scaleOrigin = p_first ? new Vector2D.Region( goalCenter.x, operandCenter.x, operandCenter.y, operandCenter.y) : new Vector2D.Region( operandCenter.x, goalCenter.x, operandCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if
          else if (constraintName.equals( "group-upper-right") || constraintName.equals( "upper-right")) {
            extendOK = true;

            // Origin candidates fill the box spanned by the two centers; p_first sets the order of
            // the bounds on each axis.
            Vector2D.Region scaleOrigin = p_first ? new Vector2D.Region( goalCenter.x, operandCenter.x, operandCenter.y, goalCenter.y) : new Vector2D.Region( operandCenter.x, goalCenter.x, goalCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if
          else if (constraintName.equals( "group-upper-left") || constraintName.equals( "upper-left")) {
            extendOK = true;

            Vector2D.Region scaleOrigin = p_first ? new Vector2D.Region( operandCenter.x, goalCenter.x, operandCenter.y, goalCenter.y) : new Vector2D.Region( goalCenter.x, operandCenter.x, goalCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if

          else {
            throw new FailureException ("Unsupported constraint " + constraintName + " broken outside");
          } // end else
        } // end if
        else {
          if (constraintName.equals( "elongated")) {
            if (operandWidth >= operandHeight) {
              // Width 120 and height 50 allow y from 0 to 2 with x at least 1, so the width stays
              // at least 1.2 times the new height; taller shapes swap the axes.
              Vector2D.Region scaleVector = new Vector2D.Region( 1.0, Double.POSITIVE_INFINITY, 0.0, operandWidth / (operandHeight * 1.2));
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else {
              Vector2D.Region scaleVector = new Vector2D.Region( 0.0, operandWidth / (operandHeight * 1.2), 1.0, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end else
          } // end if
          else if (constraintName.equals( "non-elongated")) {
            // A uniform factor keeps the aspect ratio, so only a square region is offered: the
            // current x factor if the self-intersected domain holds it, or otherwise its closest
            // value.
            Vector p_domain = Vector2D.selfIntersection( m_scaleVector.getDomain());

            if (p_domain != null) {
              Scalar p_closestScalarToGoal = Scalar.contains( m_scaleVector.getX(), p_domain) ? new Scalar( m_scaleVector.getX()) : Scalar.closest( m_scaleVector.getX(), p_domain);

              Vector2D.Region scaleVector = new Vector2D.Region( p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue());
              p_scaleVectors.addElement( scaleVector);
            } // end if
          } // end else if
          else if (constraintName.equals( "same-length")) {
            // Exactly parallel lines accept any factors; otherwise only a square region at the
            // chosen uniform value is offered.
            if (Math.abs( operandDirection - goalDirection) ==0.0 || Math.abs(operandDirection - goalDirection) ==Math.PI || Math.abs(operandDirection - goalDirection) ==(2.0*Math.PI)) {
              Vector2D.Region scaleVector = new Vector2D.Region( 0.0, Double.POSITIVE_INFINITY, 0.0, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else {
              Vector p_domain = Vector2D.selfIntersection( m_scaleVector.getDomain());

              if (p_domain != null) {
                Scalar p_closestScalarToGoal = Scalar.contains( m_scaleVector.getX(), p_domain) ? new Scalar( m_scaleVector.getX()) : Scalar.closest( m_scaleVector.getX(), p_domain);

                Vector2D.Region scaleVector = new Vector2D.Region( p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue());
                p_scaleVectors.addElement( scaleVector);
              } // end if
            } // end else
          } // end else if
          else if (constraintName.equals( "longer")) {
            // Four cases by the orientation of the two bounding boxes. When both are at least as
            // tall as wide, x may range from 1 to 3 and y from 0.3 up; when both are at least as
            // wide as tall, the axes swap. Mixed orientations let one axis grow and the other
            // shrink, with p_first deciding which.
            if (operandWidth <= operandHeight && goalWidth <= goalHeight) {
              Vector2D.Region scaleVector = new Vector2D.Region( 1.0, 3.0, 0.3, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else if (operandWidth >= operandHeight && goalWidth >= goalHeight) {
              Vector2D.Region scaleVector = new Vector2D.Region( 0.3, Double.POSITIVE_INFINITY, 1.0, 3.0);
              p_scaleVectors.addElement( scaleVector);
            } // end else if
            else if (operandWidth >= operandHeight && goalWidth <= goalHeight) {
              Vector2D.Region scaleVector = p_first ? new Vector2D.Region( 1.0, Double.POSITIVE_INFINITY, 0.0, 1.0) : new Vector2D.Region( 0.0, 1.0, 1.0, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end else if
            else {
              Vector2D.Region scaleVector = p_first ? new Vector2D.Region( 0.0, 1.0, 1.0, Double.POSITIVE_INFINITY) : new Vector2D.Region( 1.0, Double.POSITIVE_INFINITY, 0.0, 1.0);
              p_scaleVectors.addElement( scaleVector);
            } // end else
          } // end else if

          else if (constraintName.equals( "group-horizontal")) {
            // Width 120 and height 50 give ymax 2, so y may rise to 2 while x does not shrink,
            // keeping the width at least 1.2 times the height.
            double ymax = operandWidth / (operandHeight * 1.2);
            Vector2D.Region scaleVector = new Vector2D.Region( 1.0, Double.POSITIVE_INFINITY, 0.0, ymax);
            p_scaleVectors.addElement( scaleVector);
          } // end else if
          else if (constraintName.equals( "group-vertical")) {
            // Mirror of the horizontal case: x may shrink or grow up to height over 1.2 times
            // width, while y does not shrink.
            double ymax = operandHeight / (operandWidth * 1.2);
            Vector2D.Region scaleVector = new Vector2D.Region( 0.0, ymax, 1.0, Double.POSITIVE_INFINITY);
            p_scaleVectors.addElement( scaleVector);
          } // end else if
          else if (constraintName.equals( "perpendicular")) {
            // A horizontal or vertical line accepts any factors; slanted ones get only a square
            // region at the chosen uniform value.
            if (Math.abs( Math.abs( operandDirection) - (Math.PI / 2.0)) == (Math.PI / 2.0) || Math.abs( operandDirection) == (Math.PI / 2.0)) {
              Vector2D.Region scaleVector = new Vector2D.Region( 0.0, Double.POSITIVE_INFINITY, 0.0, Double.POSITIVE_INFINITY);
              p_scaleVectors.addElement( scaleVector);
            } // end if
            else {
              Vector p_domain = Vector2D.selfIntersection( m_scaleVector.getDomain());

              if (p_domain != null) {
                Scalar p_closestScalarToGoal = Scalar.contains( m_scaleVector.getX(), p_domain) ? new Scalar( m_scaleVector.getX()) : Scalar.closest( m_scaleVector.getX(), p_domain);

                Vector2D.Region scaleVector = new Vector2D.Region( p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue(), p_closestScalarToGoal.getValue());
                p_scaleVectors.addElement( scaleVector);
              } // end if
            } // end else
          } // end else if
          else if (constraintName.equals( "obtuse-angle")) {
            Vector2D.Region scaleVector = new Vector2D.Region( 0.5, 2.0, 0.5, 2.0);
            p_scaleVectors.addElement( scaleVector);
          } // end else if
          else if (constraintName.equals( "acute-angle")) {
            Vector2D.Region scaleVector = new Vector2D.Region( 0.5, 2.0, 0.5, 2.0);
            p_scaleVectors.addElement( scaleVector);
          } // end else if
          else {
            throw new FailureException ("Unsupported constraint " + constraintName + " broken inside");
          } // end else
        } // end else
        break;

      case SCALE_UNIFORM:
        if (p_outside) {
          // Only the uniform factor is narrowed. Lengths 50 and 100 give x of 0.5, so with p_first
          // factors from 2.4 up are accepted, and otherwise from 0 to about 1.667.
          if (constraintName.equals( "group-longer")) {
            extendOK = true;
            double x = operandLength / goalLength;
            double ymin = 1.2 / x;
            double xmax = 1.0 / (x * 1.2);

            Scalar.Region p_scaleUniformFactor = p_first ? new Scalar.Region( ymin, Double.POSITIVE_INFINITY) : new Scalar.Region( 0.0, xmax);
            p_scaleUniformFactors.addElement( p_scaleUniformFactor);
          } // end if
          else if (constraintName.equals( "group-thicker")) {
            extendOK = true;
            double x = operandThickness / goalThickness;
            double ymin = 1.2 / x;
            double xmax = 1.0 / (x * 1.2);

            Scalar.Region p_scaleUniformFactor = p_first ? new Scalar.Region( ymin, Double.POSITIVE_INFINITY) : new Scalar.Region( 0.0, xmax);
            p_scaleUniformFactors.addElement( p_scaleUniformFactor);
          } // end else if
          else if (constraintName.equals( "group-same-length")) {
            // These names only set extendOK and add nothing beyond the identity factor of 1.
            extendOK = true;
          } // end else if
          else if (constraintName.equals( "group-same-thickness")) {
            extendOK = true;
          } // end else if
          else if (constraintName.equals( "group-larger")) {
            extendOK = true;
            double x = operandLength / goalLength;
            double ymin = 1.2 / x;
            double xmax = 1.0 / (x * 1.2);

            Scalar.Region p_scaleUniformFactor = p_first ? new Scalar.Region( ymin, Double.POSITIVE_INFINITY) : new Scalar.Region( 0.0, xmax);
            p_scaleUniformFactors.addElement( p_scaleUniformFactor);

          } // end else if
          else if (constraintName.equals( "group-same-size")) {
            extendOK = true;
          } // end else if
          else if (constraintName.equals( "same-length")) {
            extendOK = true;
          } // end else if
          else if (constraintName.equals( "longer")) {
            extendOK = true;
            double x = operandLength / goalLength;
            double ymin = 1.2 / x;
            double xmax = 1.0 / (x * 1.2);

            Scalar.Region p_scaleUniformFactor = p_first ? new Scalar.Region( ymin, Double.POSITIVE_INFINITY) : new Scalar.Region( 0.0, xmax);
            p_scaleUniformFactors.addElement( p_scaleUniformFactor);
          } // end else if

          else if (constraintName.equals( "connects")) {
            // Scaling about the joined endpoint keeps the joint; here, unlike the per-axis case,
            // extendOK is set.
            extendOK = true;
            // get the geometric primitives for both objects
            Line operandLine = (Line) operand.geometricPartAt( 0);
            Line goalLine = (Line) goal.geometricPartAt( 0);

            ConnectsConstraint connectsConstraint = (ConnectsConstraint) p_constraintEdge.constraint();

            if (connectsConstraint.P1P1( p_constraintEdge) || connectsConstraint.P1P2( p_constraintEdge)) {
              Vector2D.Region scaleOrigin = new Vector2D.Region( operandLine.x1, operandLine.x1, operandLine.y1, operandLine.y1);
              Vector origins = new Vector();
              origins.addElement( scaleOrigin);
              narrowOrigins( p_scaleOrigins, origins);
            } // end if
            else {
              Vector2D.Region scaleOrigin = new Vector2D.Region( operandLine.x2, operandLine.x2, operandLine.y2, operandLine.y2);
              Vector origins = new Vector();
              origins.addElement( scaleOrigin);
              narrowOrigins( p_scaleOrigins, origins);
            } // end else
          } // end else if
          else if (constraintName.equals( "group-inside-centered")) {
            extendOK = true;

            Vector2D.Region scaleOrigin = new Vector2D.Region( operandCenter.x, operandCenter.x, operandCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if
          else if (constraintName.equals( "group-above-centered") || constraintName.equals( "above-centered")) {
            extendOK = true;
            // Same origin segment as the per-axis case: the operand's x, with the two centers' y
            // values ordered by p_first.
            Vector2D.Region scaleOrigin = p_first ? new Vector2D.Region( operandCenter.x, operandCenter.x, operandCenter.y, goalCenter.y) : new Vector2D.Region( operandCenter.x, operandCenter.x, goalCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if
          else if (constraintName.equals( "group-right-centered") || constraintName.equals( "right-centered")) {
            extendOK = true;

            Vector2D.Region scaleOrigin = p_first ? new Vector2D.Region( goalCenter.x, operandCenter.x, operandCenter.y, operandCenter.y) : new Vector2D.Region( operandCenter.x, goalCenter.x, operandCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if
          else if (constraintName.equals( "group-upper-right") || constraintName.equals( "upper-right")) {
            extendOK = true;

            Vector2D.Region scaleOrigin = p_first ? new Vector2D.Region( goalCenter.x, operandCenter.x, operandCenter.y, goalCenter.y) : new Vector2D.Region( operandCenter.x, goalCenter.x, goalCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if
          else if (constraintName.equals( "group-upper-left") || constraintName.equals( "upper-left")) {
            extendOK = true;

            Vector2D.Region scaleOrigin = p_first ? new Vector2D.Region( operandCenter.x, goalCenter.x, operandCenter.y, goalCenter.y) : new Vector2D.Region( goalCenter.x, operandCenter.x, goalCenter.y, operandCenter.y);

            Vector origins = new Vector();
            origins.addElement( scaleOrigin);
            p_scaleOrigins = Vector2D.intersection( p_scaleOrigins, origins);
          } // end else if
          else {
            throw new FailureException ("Unsupported constraint " + constraintName + " broken outside");
          } // end else
        } // end if
        else {
          // A uniform scale has no inside case, so a call with p_outside false always throws.
          throw new FailureException ("Unsupported constraint " + constraintName + " broken inside");
        } // end else
        break;

      case TRANSLATE:
        if (p_outside) {
          if (constraintName.equals( "obtuse-angle") || constraintName.equals( "acute-angle") || constraintName.equals( "connects") || constraintName.equals( "connectsP1P1") || constraintName.equals( "connectsP1P2") || constraintName.equals( "connectsP2P1") || constraintName.equals( "connectsP2P2") || constraintName.equals( "group-inside-centered")) {
            // These names set extendOK and add nothing beyond the zero translation.
            extendOK = true;
          } // end if
          else if (constraintName.equals( "group-above-centered") || constraintName.equals( "above-centered")) {
            extendOK = true;
            // With p_first the x offset must be 0 and y at most goal.y minus operand.y minus 40;
            // centers (0,0) and (0,200) allow y up to 160. Otherwise y must be at least that
            // difference plus 40.
            Vector2D.Region translationVector = p_first ? new Vector2D.Region( 0.0, 0.0, Double.NEGATIVE_INFINITY, goalCenter.y - operandCenter.y - 40.0) : new Vector2D.Region( 0.0, 0.0, goalCenter.y - operandCenter.y + 40.0, Double.POSITIVE_INFINITY);
            p_translationVectors.addElement( translationVector);
          } // end else if
          else if (constraintName.equals( "group-right-centered") || constraintName.equals( "right-centered")) {
            extendOK = true;

            // The y offset must be 0, and x must be at least goal.x minus operand.x plus 40 with
            // p_first, or at most that difference minus 40 otherwise.
            Vector2D.Region translationVector = p_first ? new Vector2D.Region( goalCenter.x - operandCenter.x + 40.0, Double.POSITIVE_INFINITY, 0.0, 0.0) : new Vector2D.Region( Double.NEGATIVE_INFINITY, goalCenter.x - operandCenter.x - 40.0, 0.0, 0.0);
            p_translationVectors.addElement( translationVector);
          } // end else if
          else if (constraintName.equals( "group-upper-right") || constraintName.equals( "upper-right")) {
            extendOK = true;

            // Combines both one-sided bounds: with p_first, x from the difference plus 40 upward
            // and y up to the difference minus 40; otherwise the reverse.
            Vector2D.Region translationVector = p_first ? new Vector2D.Region( goalCenter.x - operandCenter.x + 40.0, Double.POSITIVE_INFINITY, Double.NEGATIVE_INFINITY, goalCenter.y - operandCenter.y - 40.0) : new Vector2D.Region( Double.NEGATIVE_INFINITY, goalCenter.x - operandCenter.x - 40.0, goalCenter.y - operandCenter.y + 40.0, Double.POSITIVE_INFINITY);
            p_translationVectors.addElement( translationVector);
          } // end else if
          else if (constraintName.equals( "group-upper-left") || constraintName.equals( "upper-left")) {
            extendOK = true;
            // With p_first both offsets are capped at their center differences minus 40; otherwise
            // both must be at least the differences plus 40.
            Vector2D.Region translationVector = p_first ? new Vector2D.Region( Double.NEGATIVE_INFINITY, goalCenter.x - operandCenter.x - 40.0, Double.NEGATIVE_INFINITY, goalCenter.y - operandCenter.y - 40.0) : new Vector2D.Region( goalCenter.x - operandCenter.x + 40.0, Double.POSITIVE_INFINITY, goalCenter.y - operandCenter.y + 40.0, Double.POSITIVE_INFINITY);
            p_translationVectors.addElement( translationVector);
          } // end else if
          else {
            throw new FailureException ("Unsupported constraint " + constraintName + " broken outside");
          } // end else
        } // end if
        else {
          // Translations have no inside case; the message names both primitives of the edge.
          throw new FailureException ("Unsupported constraint " + constraintName + " " + p_constraintEdge.startPrimitive() + " " + p_constraintEdge.endPrimitive() + " broken inside");
        } // end else
        break;
      default:
        // Any other type adds only the identity regions and returns false.
        break;
    } // end switch

    return extendOK;
  } // end Transformation.rectriction ()

  /**
   * replace the contents of p_origins with their intersection with p_region
   */
  private static void narrowOrigins (Vector p_origins, Vector p_region) {
    // The intersection is copied into a new Vector before the caller's list is cleared, so the
    // result survives even if Vector2D.intersection returned p_origins itself. The caller's list
    // object then holds the narrowed regions in place.
    Vector narrowed = new Vector( Vector2D.intersection( p_origins, p_region));
    p_origins.clear();
    p_origins.addAll( narrowed);
  } // end Transformation.narrowOrigins ()

  /**
   * 
   * restrict the parameters of this transformation so that the given broken
   * constraints hold where possible
   * 
   * @param p_broken
   * @param p_outsideTrue
   * @param p_firstTrue
   * @param p_primitiveToObject
   * @param p_extended
   * @param p_individuallyWorked
   * @return false if no parameters satisfy the restriction
   */
  public boolean rectrict (ConstraintGraphEdgeList p_broken, Vector p_outsideTrue, Vector p_firstTrue, PrimitiveToObjectMapping p_primitiveToObject, PrimitiveList p_extended, ConstraintGraphEdgeList p_individuallyWorked) {
    // Each running intersection starts as a copy of the current parameter's domain, and only the
    // lists for m_type are filled. p_outsideTrue and p_firstTrue must hold a Boolean at each index
    // of p_broken, or the casts and lookups fail.
    Vector translationVectorsIntersection = new Vector();
    if (m_type == TRANSLATE) {
      translationVectorsIntersection.addAll( m_translationVector.getDomain());
    } // end if

    Vector rotationOriginsIntersection = new Vector();
    if (m_type == ROTATE) {
      rotationOriginsIntersection.addAll( m_rotationOrigin.getDomain());
    } // end if

    Vector rotationAnglesIntersection = new Vector();
    if (m_type == ROTATE) {
      rotationAnglesIntersection.addAll( m_rotationAngle.getDomain());
    } // end if

    Vector scaleOriginsIntersection = new Vector();
    if (m_type == SCALE || m_type == SCALE_UNIFORM) {
      scaleOriginsIntersection.addAll( m_scaleOrigin.getDomain());
    } // end if

    Vector scaleVectorsIntersection = new Vector();
    if (m_type == SCALE) {
      scaleVectorsIntersection.addAll( m_scaleVector.getDomain());
    } // end if

    Vector scaleUniformFactorsIntersection = new Vector();
    if (m_type == SCALE_UNIFORM) {
      scaleUniformFactorsIntersection.addAll( m_scaleUniformFactor.getDomain());
    } // end if

    ConstraintGraphEdgeList notBroken = new ConstraintGraphEdgeList();

    // go through each broken constraint and determine whether it will be
    // broken by the transformation
    for (int i = 0; i < p_broken.size(); i++) {
      // get the constraint and other broken information
      ConstraintGraphEdgeLabelled edge = (ConstraintGraphEdgeLabelled) p_broken.elementAt( i);
      Primitive p1 = edge.startPrimitive();
      Primitive p2 = edge.endPrimitive();
      // The flags for edge i sit at index i of the two parallel vectors.
      boolean first = ((Boolean) p_firstTrue.elementAt( i)).booleanValue();
      boolean outside = ((Boolean) p_outsideTrue.elementAt( i)).booleanValue();

      // get the two objects the constraint refers to
      DrawnObject operand = first ? p_primitiveToObject.getObject( p1) : p_primitiveToObject.getObject( p2);
      // Operand and goal are resolved for each edge from that edge's own flag, so rectriction
      // measures that edge's objects rather than m_operand.
      DrawnObject goal = first ? p_primitiveToObject.getObject( p2) : p_primitiveToObject.getObject( p1);

      // initialize the parameters of the intersection
      // the parameters are different for each transformation type
      Vector translationVectors = new Vector();

      Vector rotationOrigins = new Vector();
      Vector rotationAngles = new Vector();

      Vector scaleOrigins = new Vector();
      Vector scaleVectors = new Vector();

      Vector scaleUniformFactors = new Vector();

      // Fresh lists for each edge keep one edge's regions from mixing into another's before the
      // intersection.
      boolean extendOK = rectriction (edge, first, operand, goal, outside, translationVectors, rotationOrigins, rotationAngles, scaleOrigins, scaleVectors, scaleUniformFactors);

      // If the change may be carried over and the goal's primitive is already in p_extended, the
      // edge is set aside and does not narrow the domain.
      if (extendOK && p_extended.contains( first ? edge.endPrimitive() : edge.startPrimitive())) {
        notBroken.addElement( edge);
      } // end if
      else {
        // based on the transformation type, calculate the intersection
        switch (m_type) {
          case ROTATE:
            // The running domain is narrowed here, but the individual test below uses only this
            // edge's own lists. An edge can therefore count as individually satisfied even when
            // the combined domain later ends up empty.
            rotationOriginsIntersection = Vector2D.intersection( rotationOriginsIntersection, rotationOrigins);
            rotationAnglesIntersection = Scalar.intersection( rotationAnglesIntersection, rotationAngles);

            if (m_rotationOrigin.containedIn( rotationOrigins) && m_rotationAngle.containedIn( rotationAngles)) {
              p_individuallyWorked.addElement( edge);
            } // end if
            break;

          case SCALE:
            scaleOriginsIntersection = Vector2D.intersection( scaleOriginsIntersection, scaleOrigins);
            scaleVectorsIntersection = Vector2D.intersection( scaleVectorsIntersection, scaleVectors);

            if (m_scaleOrigin.containedIn( scaleOrigins) && m_scaleVector.containedIn( scaleVectors)) {
              p_individuallyWorked.addElement( edge);
            } // end if
            break;

          case SCALE_UNIFORM:
            scaleOriginsIntersection = Vector2D.intersection( scaleOriginsIntersection, scaleOrigins);
            scaleUniformFactorsIntersection = Scalar.intersection( scaleUniformFactorsIntersection, scaleUniformFactors);

            if (m_scaleOrigin.containedIn( scaleOrigins) && m_scaleUniformFactor.containedIn( scaleUniformFactors)) {
              p_individuallyWorked.addElement( edge);
            } // end if
            break;

          case TRANSLATE:
            translationVectorsIntersection = Vector2D.intersection( translationVectorsIntersection, translationVectors);
            if (m_translationVector.containedIn( translationVectors)) {
              p_individuallyWorked.addElement( edge);
            } // end if
            break;
          default:
            break;
        } // end switch
      } // end else
    } // end for

    p_broken = p_broken.minus( notBroken);

    // Scalar and Vector2D throw InvalidParameterException when no value
    // satisfies the restriction; report it through the return value instead
    try {
      // based on the transformation type, move the parameters into the
      // intersected domains
      switch (m_type) {
        case ROTATE:
          // Scalar.closest or Vector2D.closest picks the target value from the present value and
          // the intersected domain, and setVector or setScalar receives that value together with
          // the domain.
          m_rotationOrigin.setVector( Vector2D.closest( m_rotationOrigin.getX(), m_rotationOrigin.getY(), rotationOriginsIntersection), rotationOriginsIntersection);
          m_rotationAngle.setScalar( Scalar.closest( m_rotationAngle.getValue(), rotationAnglesIntersection), rotationAnglesIntersection);
          break;

        case SCALE:
          m_scaleOrigin.setVector( Vector2D.closest( m_scaleOrigin.getX(), m_scaleOrigin.getY(), scaleOriginsIntersection), scaleOriginsIntersection);
          m_scaleVector.setVector( Vector2D.closest( m_scaleVector.getX(), m_scaleVector.getY(), scaleVectorsIntersection), scaleVectorsIntersection);
          break;

        case SCALE_UNIFORM:
          m_scaleOrigin.setVector( Vector2D.closest( m_scaleOrigin.getX(), m_scaleOrigin.getY(), scaleOriginsIntersection), scaleOriginsIntersection);
          m_scaleUniformFactor.setScalar( Scalar.closest( m_scaleUniformFactor.getValue(), scaleUniformFactorsIntersection), scaleUniformFactorsIntersection);
          break;

        case TRANSLATE:
          m_translationVector.setVector( Vector2D.closest( m_translationVector.getX(), m_translationVector.getY(), translationVectorsIntersection), translationVectorsIntersection);
          break;
        default:
          break;
      } // end switch
      // True means every parameter got a value inside its intersected domain.
      return true;
    } // end try
    catch (InvalidParameterException e) {
      // A failure leaves earlier steps of this call in place: in ROTATE, if the angle step throws,
      // setVector has already been called on the origin.
      return false;
    } // end catch
  } // end Transformation.rectrict ()
} // end Transformation
