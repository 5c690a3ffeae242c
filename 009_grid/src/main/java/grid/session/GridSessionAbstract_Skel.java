/*
 * Dispatches incoming RMI calls to a GridSessionAbstract object. Each call's operation number or
 * method hash is turned into an index, the arguments are read from the call's input stream, the
 * matching server method is invoked and its result is written back. The order of the operations
 * array must match the switch cases, since one index selects both. Every case releases the input
 * stream before the server method runs. Stream failures are wrapped as UnmarshalException on input
 * and MarshalException on output.
 */
package grid.session;

import grid.job.JobID;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

public final class GridSessionAbstract_Skel implements Skeleton {
    /**
     * The position of each entry is the opnum that dispatch's switch handles for it, from
     * getHostname at 0 to writeOut at 8.
     */
    private static final Operation[] operations = new Operation[] { new Operation("java.lang.String getHostname()"), new Operation("java.lang.String getName()"), new Operation("java.rmi.Remote instantiate(java.lang.Class)"), new Operation("java.rmi.Remote instantiate(java.lang.Class, java.io.Serializable[])"), new Operation("grid.session.NodeSession requestSession(grid.session.GridSession)"), new Operation("java.lang.Runnable retrieve(grid.job.JobID)"), new Operation("grid.job.JobID submit(java.lang.Runnable)"), new Operation("void writeErr(byte[])"), new Operation("void writeOut(byte[])") };
    /**
     * Calls that carry a non-negative opnum must present exactly this value, or dispatch refuses
     * them before touching the server.
     */
    private static final long interfaceHash = -9210307154057992064L;

    /**
     * Returns a copy, so callers cannot replace entries in the shared static array.
     */
    public Operation[] getOperations() {
        return (Operation[]) operations.clone();
    }

    /**
     * obj is cast to GridSessionAbstract without a check, so any other type fails with
     * ClassCastException before a case runs.
     */
    public void dispatch(final Remote obj, final RemoteCall call, int opnum, final long hash) throws Exception {
        // A negative opnum means the caller names the method by its per-method hash alone, and
        // each known hash is mapped to the index of its operations entry.
        if (opnum < 0) {
            if (hash == 1650924292415669172L) {
                opnum = 0;
            } else if (hash == 6317137956467216454L) {
                opnum = 1;
            } else if (hash == 7327380233181284532L) {
                opnum = 2;
            } else if (hash == -1257606514231952089L) {
                opnum = 3;
            } else if (hash == 5907787198452372302L) {
                opnum = 4;
            } else if (hash == 2869195470338435504L) {
                opnum = 5;
            } else if (hash == -3475738609795734344L) {
                opnum = 6;
            } else if (hash == -6177283023447394184L) {
                opnum = 7;
            } else if (hash == -1637725471768414499L) {
                opnum = 8;
            } else {
                // An unknown hash means the caller expects a method this dispatcher does not
                // offer.
                throw new UnmarshalException("invalid method hash");
            }
        } else {
            // With an explicit opnum the caller's interface must hash to the same value, or its
            // indexes might select a different method.
            if (hash != interfaceHash) {
                throw new SkeletonMismatchException("interface hash mismatch");
            }
        }

        grid.session.GridSessionAbstract server = (grid.session.GridSessionAbstract) obj;

        switch (opnum) {
        // With no arguments to read, the input stream is released before the server method runs.
        case 0:
            {
                // getHostname()
                call.releaseInputStream();

                java.lang.String result = server.getHostname();

                try {
                    // Passing true to getResultStream marks a normal return, and the returned
                    // String then follows as the result object.
                    ObjectOutput out = call.getResultStream(true);
					out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 1:
            {
                // getName()
                call.releaseInputStream();

                java.lang.String result = server.getName();

                try {
                    ObjectOutput out = call.getResultStream(true);
					out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 2:
            {
                // instantiate(java.lang.Class)
                java.lang.Class argZero;

                // The finally releases the input stream whether or not unmarshalling succeeds.
                try {
                    ObjectInput in = call.getInputStream();
                    // A class that cannot be resolved here surfaces as ClassNotFoundException and
                    // reaches the caller as UnmarshalException.
                    argZero = (Class) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                } finally {
                    call.releaseInputStream();
                }

                // Server exceptions, such as IllegalArgumentException for a class that does not
                // implement Remote, leave dispatch uncaught.
                java.rmi.Remote result = server.instantiate(argZero);

                try {
                    ObjectOutput out = call.getResultStream(true);
					out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 3:
            {
                // instantiate(java.lang.Class, java.io.Serializable[])
                java.lang.Class argZero;
                Serializable[] argOne;

                try {
                    ObjectInput in = call.getInputStream();
                    argZero = (Class) in.readObject();
                    // Arguments are read in declaration order. A null array is accepted, since the
                    // one-argument instantiate passes null itself.
                    argOne = (Serializable[]) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                } finally {
                    call.releaseInputStream();
                }

                java.rmi.Remote result = server.instantiate(argZero, argOne);

                try {
                    ObjectOutput out = call.getResultStream(true);
					out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 4:
            {
                // requestSession(grid.session.GridSession)
                grid.session.GridSession argZero;

                try {
                    ObjectInput in = call.getInputStream();
                    argZero = (GridSession) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                } finally {
                    call.releaseInputStream();
                }

                // requestSession numbers each new adapter from sessionCount under the server's
                // lock.
                grid.session.NodeSession result = server.requestSession(argZero);

                try {
                    ObjectOutput out = call.getResultStream(true);
					out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 5:
            {
                // retrieve(grid.job.JobID)
                grid.job.JobID argZero;

                try {
                    ObjectInput in = call.getInputStream();
                    argZero = (JobID) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                } finally {
                    call.releaseInputStream();
                }

                // A JobID with no recorded session yields null, which is written as the result.
                java.lang.Runnable result = server.retrieve(argZero);

                try {
                    ObjectOutput out = call.getResultStream(true);
					out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 6:
            {
                // submit(java.lang.Runnable)
                java.lang.Runnable argZero;

                try {
                    ObjectInput in = call.getInputStream();
                    argZero = (Runnable) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                } finally {
                    call.releaseInputStream();
                }

                // submit may throw NotSerializableException or IllegalArgumentException here, and
                // then no result stream is opened.
                grid.job.JobID result = server.submit(argZero);

                try {
                    ObjectOutput out = call.getResultStream(true);
					out.writeObject(result);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 7:
            {
                // writeErr(byte[])
                byte[] argZero;

                try {
                    ObjectInput in = call.getInputStream();
                    argZero = (byte[]) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                } finally {
                    call.releaseInputStream();
                }

                server.writeErr(argZero);

                try {
                    // Even a void method opens the result stream, so the caller receives the
                    // normal-return marker, but no object is written.
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        case 8:
            {
                // writeOut(byte[])
                byte[] argZero;

                try {
                    ObjectInput in = call.getInputStream();
                    argZero = (byte[]) in.readObject();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling arguments", e);
                } catch (ClassNotFoundException ex) {
                    throw new UnmarshalException("error unmarshalling arguments", ex);
                } finally {
                    call.releaseInputStream();
                }

                server.writeOut(argZero);

                try {
                    // As with writeErr, only the normal-return marker is sent back.
                    call.getResultStream(true);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling return", e);
                }
                break;
            }

        // Reached when an explicit opnum outside 0 to 8 arrives with the correct interface hash.
        default:
            throw new UnmarshalException("invalid method number");
        }
    }
}
