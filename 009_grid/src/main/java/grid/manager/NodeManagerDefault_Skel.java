/*
 * Server-side dispatcher for NodeManagerDefault. It maps an incoming call to one of three
 * operations, unmarshals any argument, invokes the server object and writes the result. A negative
 * opnum means the caller named the method by a per-method hash, which is translated into an index.
 * Otherwise the caller's interface hash must equal the fixed value. I/O and class-loading failures
 * are rethrown as RMI marshal or unmarshal exceptions.
 */
package grid.manager;

import grid.session.GridSession;
import grid.session.NodeSession;

public final class NodeManagerDefault_Skel
   implements
      java.rmi.server.Skeleton
{
   /**
    * Order must match the cases in dispatch: 0 is getHostname, 1 is getName, 2 is requestSession.
    */
   private static final java.rmi.server.Operation[] operations =
   {
      new java.rmi.server.Operation("java.lang.String getHostname()"),
      new java.rmi.server.Operation("java.lang.String getName()"),
      new java.rmi.server.Operation("grid.session.NodeSession requestSession(grid.session.GridSession)")
   };

   private static final long interfaceHash = -1182861175757350355L;

   public void dispatch(java.rmi.Remote obj, java.rmi.server.RemoteCall call, int opnum, long hash)
   throws
      Exception
   {
      if (opnum < 0)
      {
         // An unknown hash is rejected rather than mapped to any operation.
         if (hash == 1650924292415669172L) opnum = 0;
         else if (hash == 6317137956467216454L) opnum = 1;
         else if (hash == 5907787198452372302L) opnum = 2;
         else throw new java.rmi.UnmarshalException("invalid method hash");
      }
      else
      {
         if (hash != interfaceHash) throw new java.rmi.server.SkeletonMismatchException("interface hash mismatch");
      }

      // Any other remote object type fails this cast with ClassCastException.
      NodeManagerDefault server = (NodeManagerDefault)obj;
      switch (opnum)
      {
         case 0:
            // There are no arguments to read, so the input is released before the method runs.
            call.releaseInputStream();
            String result = server.getHostname();
            try
            {
               java.io.ObjectOutput out = call.getResultStream(true);
               out.writeObject(result);
            }
            catch (java.io.IOException e)
            {
               throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;

         case 1:
            call.releaseInputStream();
            result = server.getName();
            try
            {
               java.io.ObjectOutput out = call.getResultStream(true);
               out.writeObject(result);
            }
            catch (java.io.IOException e)
            {
               throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;

         case 2:
            GridSession gridSession;
            try
            {
               java.io.ObjectInput in = call.getInputStream();
               gridSession = (GridSession)in.readObject();
            }
            catch (java.io.IOException e)
            {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
            catch (java.lang.ClassNotFoundException e)
            {
               throw new java.rmi.UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
               // Released in finally so the input is freed whether or not unmarshalling succeeded.
               call.releaseInputStream();
            }
            // Exceptions from requestSession propagate out of dispatch to the RMI runtime.
            NodeSession result2 = server.requestSession(gridSession);
            try
            {
               // true marks the result as a normal return rather than an exception.
               java.io.ObjectOutput out = call.getResultStream(true);
               out.writeObject(result2);
            }
            catch (java.io.IOException e)
            {
               throw new java.rmi.MarshalException("error marshalling return", e);
            }
            break;

         default:
            throw new java.rmi.UnmarshalException("invalid method number");
      }
   }

   public java.rmi.server.Operation[] getOperations()
   {
      // Returns a copy so callers cannot alter the shared array.
      return (java.rmi.server.Operation[])operations.clone();
   }
}
