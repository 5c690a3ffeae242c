/*
 * Unchecked exception that ManagerParameters getters throw when they are called before initialize
 * has run.
 */
package grid.exception;

public class ParametersNotInitializedException
       extends
            RuntimeException
{
   public ParametersNotInitializedException() { }

   public ParametersNotInitializedException(String msg)
   {
      super(msg);
   }
}
