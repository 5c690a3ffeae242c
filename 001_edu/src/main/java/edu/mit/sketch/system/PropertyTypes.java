/*
 * Defines the property kinds as BBItemType constants, each with PROPERTY as parent. Static
 * initializers run in textual order when the class loads, so PROPERTY must stay declared before
 * the types that use it.
 */
package edu.mit.sketch.system;

public class PropertyTypes{
   public static BBItemType PROPERTY = BBItemType.newType("Property");
   public static BBItemType LENGTH = BBItemType.newType("length", PROPERTY);
   public static BBItemType INTERSECT = BBItemType.newType("intersectProp", PROPERTY);
   public static BBItemType ORIENTATION = BBItemType.newType("orientation", PROPERTY);
   public static BBItemType DISTANCE = BBItemType.newType("distance",    PROPERTY); 
   public static BBItemType RADIUS = BBItemType.newType("radius",    PROPERTY); 
   public static BBItemType ANGLE_BETWEEN = BBItemType.newType("angle-between",    PROPERTY); 
   public static BBItemType SIZE = BBItemType.newType("size",    PROPERTY);

   public PropertyTypes(){}
}
