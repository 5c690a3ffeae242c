/*
 * Unchecked exception that ManagerParameters throws when initialize is called a second time in one
 * JVM.
 */
package grid.exception;

public class ParametersAlreadyInitializedException
       extends
            RuntimeException
{
   public ParametersAlreadyInitializedException() { }

   public ParametersAlreadyInitializedException(String msg)
   {
      super(msg);
   }
}
