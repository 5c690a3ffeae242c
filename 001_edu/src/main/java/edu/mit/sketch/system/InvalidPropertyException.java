package edu.mit.sketch.system;

/** An exception thrown when a property is invalid for an item type.
 */
public class InvalidPropertyException
    extends Exception
{
    public InvalidPropertyException(BBItemType type, BBSketchItem item)
    {
        // Message names the rejected property type and the item's type.
        super("Invalid property: " + type + " for item type " + item.getType());
    }
}
