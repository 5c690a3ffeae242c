/*
 * Part of the java.rmi.activation stand-in: the remote reference inside an activatable stub.
 * The first call (and a call after the object's JVM went away) asks the activator for a live
 * reference, then the call goes through that reference.
 */
package java.rmi.activation;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteObjectInvocationHandler;
import java.rmi.server.RemoteRef;
import java.util.LinkedHashSet;
import java.util.Set;

final class ActivatableRef implements RemoteRef {
    private static final long serialVersionUID = 1L;

    private ActivationID id;
    private transient volatile Remote live;

    public ActivatableRef() {
    }

    ActivatableRef(ActivationID id) {
        this.id = id;
    }

    /** A dynamic proxy for the remote interfaces of the class the descriptor names. */
    static Remote getStub(ActivationDesc desc, ActivationID id) throws ActivationException {
        Class<?> cl;
        try {
            cl = ActivationGroup.loadClass(desc.getLocation(), desc.getClassName());
        } catch (Exception e) {
            throw new ActivationException("unable to load class " + desc.getClassName(), e);
        }
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> c = cl; c != null; c = c.getSuperclass()) {
            for (Class<?> i : c.getInterfaces()) {
                if (Remote.class.isAssignableFrom(i)) {
                    interfaces.add(i);
                }
            }
        }
        return (Remote) Proxy.newProxyInstance(cl.getClassLoader(), interfaces.toArray(new Class<?>[0]),
            new RemoteObjectInvocationHandler(new ActivatableRef(id)));
    }

    public Object invoke(Remote obj, Method method, Object[] params, long opnum) throws Exception {
        boolean force = false;
        while (true) {
            Remote stub = live;
            if (stub == null) {
                stub = id.activate(force);
                live = stub;
            }
            try {
                return refOf(stub).invoke(stub, method, params, opnum);
            } catch (ConnectException | ConnectIOException | NoSuchObjectException e) {
                // the call never reached the object: its JVM is gone, activate it anew once
                live = null;
                if (force) {
                    throw e;
                }
                force = true;
            }
        }
    }

    private static RemoteRef refOf(Remote stub) throws RemoteException {
        Object handler = Proxy.isProxyClass(stub.getClass()) ? Proxy.getInvocationHandler(stub) : stub;
        if (handler instanceof RemoteObject) {
            return ((RemoteObject) handler).getRef();
        }
        throw new RemoteException("not a remote stub: " + stub.getClass().getName());
    }

    /**
     * Calls made in the RemoteCall form of pre-1.2 stubs are refused here, unlike the JDK's own
     * activatable reference (sun.rmi.server.ActivatableRef), which serves them; in this stub every
     * call must come through the proxy's invoke with a Method.
     */
    public RemoteCall newCall(RemoteObject obj, Operation[] op, int opnum, long hash) throws RemoteException {
        throw new UnsupportedOperationException("activatable stubs use invoke(Remote, Method, Object[], long)");
    }

    public void invoke(RemoteCall call) throws Exception {
        throw new UnsupportedOperationException("activatable stubs use invoke(Remote, Method, Object[], long)");
    }

    public void done(RemoteCall call) throws RemoteException {
        throw new UnsupportedOperationException("activatable stubs use invoke(Remote, Method, Object[], long)");
    }

    /** null: the reference is written as a whole object (see RemoteObject.writeObject). */
    public String getRefClass(ObjectOutput out) {
        // The JDK's activatable reference returns "ActivatableRef" here instead, so its stubs are
        // written under that short class name rather than as a whole serialized object.
        return null;
    }

    public int remoteHashCode() {
        return id.hashCode();
    }

    public boolean remoteEquals(RemoteRef obj) {
        return obj instanceof ActivatableRef && id.equals(((ActivatableRef) obj).id);
    }

    public String remoteToString() {
        return "ActivatableRef [" + id + "]";
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeObject(id);
    }

    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        id = (ActivationID) in.readObject();
    }
}
