package edu.mit.sketch.system;

/** An exception thrown when the add[External]Component interface
 * fails because the component is invalid.
 */
public class InvalidComponentException
    extends Exception
{
    public InvalidComponentException(String name, BBSketchItem item)
    {
        // Message names the subcomponent and the type of the item that rejected it.
        super("Invalid subcomponent " + name + " for item type " + item.getType());
    }
    
    public InvalidComponentException(String name, BBSketchItem item,
                                     BBSketchItem otherItem)
    {
        // External components involve two items, so both types are named.
        super("Invalid external component " + name + " for item types " +
              item.getType() + " and " + otherItem.getType());
    }
}
