/*
 * Lets a stub or servant whose reference is a multicast group make one-way calls. request() opens
 * a message stream and writes the target's repository id and the operation name as its header, the
 * stub marshals its arguments after them, and invoke() hands the finished stream to the ORB, which
 * sends it as one datagram. Because nothing comes back, invoke returns null and releaseReply does
 * nothing. The identity operations work on the local object alone, and dynamic invocation raises
 * NO_IMPLEMENT.
 */
package org.sytevan.deviceIO.corba.se.internal.corba;

import org.omg.CORBA.Context;
import org.omg.CORBA.ContextList;
import org.omg.CORBA.ExceptionList;
import org.omg.CORBA.NO_IMPLEMENT;
import org.omg.CORBA.NVList;
import org.omg.CORBA.NamedValue;
import org.omg.CORBA.Request;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;
import org.sytevan.deviceIO.corba.se.internal.core.IOR;
import org.sytevan.deviceIO.corba.se.internal.core.MessageOutputStream;

/**
 * Delegate of a stub whose reference is a multicast group: request() starts a datagram with the
 * repository id and operation, invoke() sends it. There is never a reply to read.
 */
public class ClientDelegate extends org.omg.CORBA_2_3.portable.Delegate {
    private final ORB orb;
    private final IOR ior;

    /**
     * @param orb the sending ORB
     * @param ior the target reference
     * @param version the protocol version the callers name (only one exists)
     * @param servant the local servant behind the reference, if any
     */
    public ClientDelegate(ORB orb, IOR ior, int version, Object servant) {
        this.orb = orb;
        this.ior = ior;
    }

    /**
     * responseExpected is not consulted, so the same header is written either way; ORB.dispatch
     * reads these two strings back in this order before it picks a servant.
     */
    public OutputStream request(org.omg.CORBA.Object self, String operation, boolean responseExpected) {
        MessageOutputStream out = new MessageOutputStream(orb);
        out.write_string(ior.getTypeId());
        out.write_string(operation);
        return out;
    }

    public InputStream invoke(org.omg.CORBA.Object self, OutputStream output) {
        // The cast requires a stream made by request(); ORB.send throws MARSHAL for a call too
        // large for one datagram and COMM_FAILURE on a socket error.
        orb.send(ior, (MessageOutputStream) output);
        return null;
    }

    public void releaseReply(org.omg.CORBA.Object self, InputStream input) {
    }

    public org.omg.CORBA.ORB orb(org.omg.CORBA.Object self) {
        return orb;
    }

    public boolean is_a(org.omg.CORBA.Object self, String repositoryId) {
        // Matches the reference's own type id first, then every id that the object's _ids reports;
        // for the notice skeleton that admits both its own id and the base id.
        if (ior.getTypeId().equals(repositoryId)) {
            return true;
        }
        for (String id : ((ObjectImpl) self)._ids()) {
            if (id.equals(repositoryId)) {
                return true;
            }
        }
        return false;
    }

    public org.omg.CORBA.Object duplicate(org.omg.CORBA.Object self) { return self; }
    public void release(org.omg.CORBA.Object self) { }
    public boolean non_existent(org.omg.CORBA.Object self) { return false; }
    public boolean is_equivalent(org.omg.CORBA.Object self, org.omg.CORBA.Object other) { return self == other; }
    /**
     * Masking with 0x7fffffff clears the sign bit so the result falls in 0..max; e.g. identity
     * hash -5 with max 9 gives 2147483643 % 10 = 3.
     */
    public int hash(org.omg.CORBA.Object self, int max) { return (System.identityHashCode(self) & 0x7fffffff) % (max + 1); }
    public boolean is_local(org.omg.CORBA.Object self) { return false; }
    public String toString(org.omg.CORBA.Object self) { return ior.toString(); }

    public org.omg.CORBA.Object get_interface_def(org.omg.CORBA.Object self) {
        throw new NO_IMPLEMENT("no interface repository");
    }

    public Request request(org.omg.CORBA.Object self, String operation) {
        throw new NO_IMPLEMENT("no dynamic invocation");
    }

    public Request create_request(org.omg.CORBA.Object self, Context ctx, String operation, NVList args,
            NamedValue result) {
        throw new NO_IMPLEMENT("no dynamic invocation");
    }

    public Request create_request(org.omg.CORBA.Object self, Context ctx, String operation, NVList args,
            NamedValue result, ExceptionList exceptions, ContextList contexts) {
        throw new NO_IMPLEMENT("no dynamic invocation");
    }
}
