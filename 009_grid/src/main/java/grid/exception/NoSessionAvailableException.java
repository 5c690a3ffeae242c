/*
 * Checked RemoteException subtype that adds nothing beyond an optional message.
 */
package grid.exception;

import java.rmi.RemoteException;

public class NoSessionAvailableException
       extends
            RemoteException
{
   public NoSessionAvailableException() { }

   public NoSessionAvailableException(String msg)
   {
      super(msg);
   }
}
