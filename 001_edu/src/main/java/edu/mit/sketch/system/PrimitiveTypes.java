/*
 * Holds the shared BBItemType constants for sketch shapes and constraints as static fields. These
 * stay null until initialize() creates them, so it has to run before any of them is read.
 * initialize builds a small type hierarchy by passing parent types to BBItemType.newType. Most
 * primitive shapes get both GEOM_OBJ and PRIMITIVE as parents, a few shapes hang under other
 * shapes, and each constraint type has CONSTRAINT as its parent.
 */
package edu.mit.sketch.system;

public class PrimitiveTypes{

   static public BBItemType BBITEM;
   static public BBItemType SQUIGGLE;
   static public BBItemType GEOM_OBJ;
   static public BBItemType PRIMITIVE;
   static public BBItemType POLYLINE;
   /**
    * Two-element parent array shared by every shape created with it, holding GEOM_OBJ and
    * PRIMITIVE.
    */
   static private BBItemType prim_geom[];
      
   static public BBItemType LINE;
   static public BBItemType ELLIPSE;
   static public BBItemType CIRCLE;
   static public BBItemType POLYGON;
   static public BBItemType RECTANGLE;
   static public BBItemType POINT;
   static public BBItemType ARC;
   static public BBItemType SPIRAL;
   static public BBItemType SQUARE;
   static public BBItemType DASHED;
   static public BBItemType TRIANGLE;

   static public BBItemType CONSTRAINT;

   //  Value Constraints

    static public BBItemType EQUALS;
    static public BBItemType LESS_THAN;
    static public BBItemType GREATER_THAN;
    static public BBItemType LESS_THAN_EQUAL;
    static public BBItemType GREATER_THAN_EQUAL;
    static public BBItemType LENGTH_EQ;

    //  Geometric Constraints

    static public BBItemType INTERSECTS;
    static public BBItemType BISECTS;
    static public BBItemType PARALLEL;
    static public BBItemType ALIGNED;
    static public BBItemType PERPENDICULAR;
    static public BBItemType MEETS;
    static public BBItemType TOUCHES;
    static public BBItemType OVERLAPS;
    static public BBItemType CONNECTS;
    static public BBItemType COINCIDENT;
    static public BBItemType BELOW;
    static public BBItemType ABOVE;
    static public BBItemType SHORTER;
    static public BBItemType LONGER;
    static public BBItemType POSITIVE_SLOPE;
    static public BBItemType NEGATIVE_SLOPE;
    static public BBItemType VERTICAL;
    static public BBItemType HORIZONTAL;
    static public BBItemType SAME_X_POS;
    static public BBItemType SAME_Y_POS;
    static public BBItemType RIGHT;
    static public BBItemType LEFT;
    static public BBItemType NOT_PARALLEL;
    static public BBItemType CONCENTRIC;
    static public BBItemType SMALLER;
    static public BBItemType LARGER;
    static public BBItemType NEAR;
    static public BBItemType FAR;
   //  Spec. Geom. Constraints
   static public BBItemType COLINEAR;
   static public BBItemType NOT_COLINEAR;
   static public BBItemType OBTUSE;
   static public BBItemType ACUTE;
   static public BBItemType ACUTE_MEET;
   static public BBItemType TANGENT;
  
    //   Containment Constraints
    static public BBItemType CONTAINS;
    static public BBItemType CLOSED;

    static public BBItemType CENTER;
    static public BBItemType NEXT_TO;
   
   /**
    * Parents have to exist before their children, which fixes the order of the assignments below.
    * GEOM_OBJ and PRIMITIVE come before prim_geom is filled, ELLIPSE before CIRCLE, POLYGON before
    * RECTANGLE and TRIANGLE, and CONSTRAINT before every constraint type; otherwise a null parent
    * would be passed.
    */
   public static void initialize(){
      // Created with no parent type.
      BBITEM=BBItemType.newType("BBItem");
      GEOM_OBJ = BBItemType.newType("GeometricObject");
      PRIMITIVE = BBItemType.newType("Primitive");
      
      // Filled only after GEOM_OBJ and PRIMITIVE are created, so both slots hold real types rather
      // than null.
      prim_geom =  new BBItemType[2];
      prim_geom[0] = GEOM_OBJ;
      prim_geom[1] = PRIMITIVE;
      
      SQUIGGLE =  BBItemType.newType("Squiggle", prim_geom);
      POLYLINE =  BBItemType.newType("Polyline",  prim_geom);
      // Registered with no parent, so it sits outside the GEOM_OBJ and PRIMITIVE branch that the
      // neighbouring shapes use.
      DASHED =  BBItemType.newType("dashedLine");
      LINE = BBItemType.newType("Line",  prim_geom);
      SQUARE = BBItemType.newType("Square",  prim_geom);
      ELLIPSE =  BBItemType.newType("Ellipse", prim_geom);
      // Given ELLIPSE as its single parent instead of the prim_geom pair.
      CIRCLE =  BBItemType.newType("Circle", ELLIPSE);
      // POLYGON has GEOM_OBJ as its only parent, not PRIMITIVE; RECTANGLE and TRIANGLE in turn
      // take POLYGON as theirs.
      POLYGON = BBItemType.newType("Polygon",  GEOM_OBJ);
      RECTANGLE = BBItemType.newType("Rectangle",   POLYGON);
      POINT = BBItemType.newType("Point",   prim_geom);
      ARC = BBItemType.newType("Arc",   prim_geom);
      SPIRAL = BBItemType.newType("Spiral",   prim_geom);
      TRIANGLE  = BBItemType.newType("triangle", POLYGON);

      // Created first among the constraints because each later constraint type passes it as its
      // parent.
      CONSTRAINT =  BBItemType.newType("Constratint");  
      CLOSED =  BBItemType.newType("closed",  CONSTRAINT);
      CONTAINS =  BBItemType.newType("contains",  CONSTRAINT);
      RIGHT = BBItemType.newType("right",  CONSTRAINT);
      LEFT = BBItemType.newType("left",  CONSTRAINT);
      SMALLER = BBItemType.newType("smaller",  CONSTRAINT);
      LARGER  = BBItemType.newType("larger",   CONSTRAINT);
      NEAR = BBItemType.newType("near",   CONSTRAINT);
      FAR = BBItemType.newType("far",   CONSTRAINT);
      TANGENT = BBItemType.newType("tangent",   CONSTRAINT);
      COLINEAR =  BBItemType.newType("colinear", CONSTRAINT);
      NOT_COLINEAR =  BBItemType.newType("notColinear", CONSTRAINT);
      ACUTE =  BBItemType.newType("acute", CONSTRAINT);
      ACUTE_MEET =  BBItemType.newType("acuteMeet", CONSTRAINT);
      OBTUSE =  BBItemType.newType("obtuse", CONSTRAINT);
   
      // The assignment order here does not follow the grouping of the field declarations. What the
      // code needs is only that CONSTRAINT already exists.
      EQUALS =        BBItemType.newType("equals", CONSTRAINT);
      LESS_THAN =       BBItemType.newType("lessThan", CONSTRAINT);
      GREATER_THAN =    BBItemType.newType("greaterThan", CONSTRAINT);
      LESS_THAN_EQUAL =       BBItemType.newType("lessThanEqual", CONSTRAINT);
      GREATER_THAN_EQUAL =    BBItemType.newType("greaterThanEqual", CONSTRAINT);
      LENGTH_EQ = BBItemType.newType("equalLength",  CONSTRAINT);
      INTERSECTS =  BBItemType.newType("intersects", CONSTRAINT);
      BISECTS =  BBItemType.newType("bisects", CONSTRAINT);
      PARALLEL = BBItemType.newType("parallel", CONSTRAINT);
      ALIGNED  = BBItemType.newType("aligned", CONSTRAINT);
      PERPENDICULAR = BBItemType.newType("perpendicular", CONSTRAINT);
      MEETS = BBItemType.newType("meets", CONSTRAINT);
      TOUCHES = BBItemType.newType("touches", CONSTRAINT);
      OVERLAPS = BBItemType.newType("overlaps", CONSTRAINT);
      CONNECTS = BBItemType.newType("connects", CONSTRAINT);
      COINCIDENT  = BBItemType.newType("coincident", CONSTRAINT);
      BELOW = BBItemType.newType("below", CONSTRAINT);
      ABOVE = BBItemType.newType("above", CONSTRAINT);
      SHORTER = BBItemType.newType("shorter", CONSTRAINT);
      LONGER = BBItemType.newType("longer", CONSTRAINT);
      POSITIVE_SLOPE = BBItemType.newType("positiveSlope", CONSTRAINT);
      NEGATIVE_SLOPE = BBItemType.newType("negativeSlope", CONSTRAINT);
      VERTICAL = BBItemType.newType("vertical", CONSTRAINT);
      HORIZONTAL = BBItemType.newType("horizontal", CONSTRAINT);
      SAME_X_POS = BBItemType.newType("samex", CONSTRAINT);
      SAME_Y_POS = BBItemType.newType("samey", CONSTRAINT);
      NOT_PARALLEL = BBItemType.newType("notParallel", CONSTRAINT);
      CONCENTRIC = BBItemType.newType("concentric", CONSTRAINT);
      CENTER = BBItemType.newType("center", CONSTRAINT);
      NEXT_TO = BBItemType.newType("nextTo", CONSTRAINT);
   }
}
