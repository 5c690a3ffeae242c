/*
 * Plain local interface declaring accessors for a binding name and a port.
 */
package grid.manager;

public interface NodeManagerLocal
{
   public String getBinding();
   public int getPort();
}
