/*
 * Checked RemoteException subtype that adds nothing beyond an optional message.
 */
package grid.exception;

import java.rmi.RemoteException;

public class NoSuchSessionException
       extends
            RemoteException
{
   public NoSuchSessionException() { }

   public NoSuchSessionException(String msg)
   {
      super(msg);
   }
}
