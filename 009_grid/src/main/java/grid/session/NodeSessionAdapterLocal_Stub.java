/*
 * Client-side proxy for a NodeSession object exported elsewhere through Java RMI. Each interface
 * method becomes a remote call over the inherited RemoteRef, and its reply becomes a local value
 * again. A static initializer chooses one of two calling styles once per class load. One is a
 * single reflective RemoteRef.invoke that takes a Method and a per-method hash. The other is the
 * older sequence of newCall, stream marshalling, invoke and done, which names the method by its
 * index in the operations table plus the interface hash. Every method shares one exception policy.
 */
package grid.session;

import grid.job.JobID;
import grid.manager.NodeManager;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

/**
 * Instances hold no fields of their own; per-call state lives in the local RemoteCall or the
 * argument array, and the static fields are assigned during class initialization.
 */
public final class NodeSessionAdapterLocal_Stub extends RemoteStub implements NodeSession {
    /**
     * Operation table for the older calling style: the index passed to newCall is the position in
     * this array, so exit is 0, getSessionID is 5 and submit is 12. Reordering or inserting an
     * entry without changing every index below would route calls to a different method on the
     * receiving side.
     */
    private static final Operation[] operations = { new Operation("void exit()"), new Operation("grid.session.GridSession getGridSession()"), new Operation("java.lang.String getName()"), new Operation("java.lang.String getNick()"), new Operation("grid.manager.NodeManager getNodeManager()"), new Operation("int getSessionID()"), new Operation("java.rmi.Remote instantiate(java.lang.Class, java.io.Serializable[])"), new Operation("boolean isExiting()"), new Operation("boolean ping()"), new Operation("java.lang.Runnable retrieve(grid.job.JobID)"), new Operation("void setIdentifyOnPrint(boolean)"), new Operation("void setNick(java.lang.String)"), new Operation("grid.job.JobID submit(java.lang.Runnable)") };
    /**
     * Sent with every old-style newCall so both ends can check they agree on the NodeSession
     * interface; the reflective path does not use it.
     */
    private static final long interfaceHash = -7976308400795962332L;
    /**
     * Fixes the serialized form of the stub, so a stub written by one build can be read by another
     * with the same value.
     */
    private static final long serialVersionUID = 2L;
    /**
     * Set true by the static initializer only if RemoteRef offers the four-argument reflective
     * invoke and every NodeSession Method lookup succeeds; otherwise it is false and all calls use
     * the operations table.
     */
    private static boolean useNewInvoke;
    /**
     * Method handles resolved once from NodeSession in the static initializer and passed to the
     * reflective invoke; the numeric suffix matches the method's index in the operations table.
     */
    private static Method $method_exit_0;
    private static Method $method_getGridSession_1;
    private static Method $method_getName_2;
    private static Method $method_getNick_3;
    private static Method $method_getNodeManager_4;
    private static Method $method_getSessionID_5;
    private static Method $method_instantiate_6;
    private static Method $method_isExiting_7;
    private static Method $method_ping_8;
    private static Method $method_retrieve_9;
    private static Method $method_setIdentifyOnPrint_10;
    private static Method $method_setNick_11;
    private static Method $method_submit_12;
    /**
     * Lazily filled Class caches used by the static initializer; each is loaded through class$ on
     * first use and then reused, so NodeSession is looked up by name once despite thirteen
     * references.
     */
    static Class class$java$rmi$server$RemoteRef;
    static Class class$java$rmi$Remote;
    static Class class$java$lang$reflect$Method;
    static Class array$Ljava$lang$Object;
    static Class class$grid$session$NodeSession;
    static Class class$java$lang$Class;
    static Class array$Ljava$io$Serializable;
    static Class class$grid$job$JobID;
    static Class class$java$lang$String;
    static Class class$java$lang$Runnable;

    /**
     * A stub built this way has no RemoteRef of its own; the constructor below supplies the ref
     * every proxy method calls through.
     */
    public NodeSessionAdapterLocal_Stub() {
    }

    /**
     * Every proxy method sends its call through the ref stored here.
     */
    public NodeSessionAdapterLocal_Stub(RemoteRef ref) {
        super(ref);
    }

    /**
     * exit has no arguments or result, so the old style only opens the call, invokes it and
     * releases it, and the new style passes a null argument array.
     */
    @Override
    public void exit() throws RemoteException {
        try {
            if (useNewInvoke) {
                // The long is a per-method hash that identifies exit in the reflective style,
                // taking the place of the operation index and interface hash.
                ref.invoke(this, $method_exit_0, null, -6307240473358936408L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
                ref.invoke(call);
                // done releases the call once invoke has returned; with no reply to read there is
                // nothing between the two.
                ref.done(call);
            }
        } catch (RuntimeException e) {
            // Catch order matters: RemoteException is a checked Exception, so it must be caught
            // and rethrown before the catch-all or it would be wrapped.
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            // Any other checked exception, which invoke may throw but exit does not declare, is
            // wrapped in UnexpectedException, itself a RemoteException, so the throws clause
            // holds.
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Reference results come back either as the object returned by the reflective invoke, cast
     * directly, or as one object read from the call's input stream.
     */
    @Override
    public GridSession getGridSession() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getGridSession_1, null, 6244389179385517705L);
                return ((GridSession) ($result));
            } else {
                RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
                ref.invoke(call);
                GridSession $result;
                try {
                    // The reply stream is read only after invoke(call) has sent the call and
                    // received the reply.
                    ObjectInput in = call.getInputStream();
                    $result = ((GridSession) in.readObject());
                } catch (IOException e) {
                    // Stream and class-loading failures while reading the reply both become
                    // UnmarshalException, a RemoteException subclass, so the outer catch passes
                    // them through unchanged.
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    // done sits in finally so the call is released even when reading the reply
                    // throws, and before the result is returned.
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same reply path as getGridSession with index 2; a String reply is read as an object, not
     * with a primitive read.
     */
    @Override
    public String getName() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getName_2, null, 6317137956467216454L);
                return ((String) ($result));
            } else {
                RemoteCall call = ref.newCall(this, operations, 2, interfaceHash);
                ref.invoke(call);
                String $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = ((String) in.readObject());
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Index 3 in the operations table; the reply is read and released exactly as in getName.
     */
    @Override
    public String getNick() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getNick_3, null, -354173791027340834L);
                return ((String) ($result));
            } else {
                RemoteCall call = ref.newCall(this, operations, 3, interfaceHash);
                ref.invoke(call);
                String $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = ((String) in.readObject());
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Index 4; the reply is cast to NodeManager, so a reply of another type surfaces as
     * ClassCastException, a runtime exception rethrown as is.
     */
    @Override
    public NodeManager getNodeManager() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getNodeManager_4, null, 6894318311766017366L);
                return ((NodeManager) ($result));
            } else {
                RemoteCall call = ref.newCall(this, operations, 4, interfaceHash);
                ref.invoke(call);
                NodeManager $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = ((NodeManager) in.readObject());
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * A primitive result makes the two styles differ: the reflective invoke returns a boxed
     * Integer that is unboxed, while the old style reads a raw int and has no
     * ClassNotFoundException case.
     */
    @Override
    public int getSessionID() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_getSessionID_5, null, -2266248140138358649L);
                return ((Integer) ($result)).intValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 5, interfaceHash);
                ref.invoke(call);
                int $result;
                try {
                    ObjectInput in = call.getInputStream();
                    // readInt takes four bytes from the reply in big-endian order; a session ID of
                    // 7 arrives as 00 00 00 07.
                    $result = in.readInt();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * With arguments, the new style packs them into an Object array in parameter order, and the
     * old style writes them to the call's output stream before invoke.
     */
    @Override
    public Remote instantiate(java.lang.Class remoteClass, java.io.Serializable[] arguments) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_instantiate_6, new Object[] { remoteClass, arguments }, -1257606514231952089L);
                return ((Remote) ($result));
            } else {
                RemoteCall call = ref.newCall(this, operations, 6, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    // Written class first, then the array; the receiving side must read them back
                    // in the same order.
                    out.writeObject(remoteClass);
                    out.writeObject(arguments);
                } catch (IOException e) {
                    // A failure while writing arguments becomes MarshalException, thrown before
                    // invoke is reached.
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                Remote $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = ((Remote) in.readObject());
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Boolean reply: a boxed Boolean in the reflective style, readBoolean on the reply stream in
     * the old style.
     */
    @Override
    public boolean isExiting() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_isExiting_7, null, -2081312459955464947L);
                return ((Boolean) ($result)).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 7, interfaceHash);
                ref.invoke(call);
                boolean $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Same shape as isExiting with index 8; a transport failure reaches the caller as an
     * exception, not as a returned false.
     */
    @Override
    public boolean ping() throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_ping_8, null, 587447140426392889L);
                return ((Boolean) ($result)).booleanValue();
            } else {
                RemoteCall call = ref.newCall(this, operations, 8, interfaceHash);
                ref.invoke(call);
                boolean $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = in.readBoolean();
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends one JobID and reads back a Runnable; both must be serializable or remote for
     * marshalling to succeed.
     */
    @Override
    public Runnable retrieve(grid.job.JobID jobID) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_retrieve_9, new Object[] { jobID }, 2869195470338435504L);
                return ((Runnable) ($result));
            } else {
                RemoteCall call = ref.newCall(this, operations, 9, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(jobID);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                Runnable $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = ((Runnable) in.readObject());
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * The primitive argument is boxed for the reflective invoke but written with writeBoolean in
     * the old style, matching the boolean parameter used in the Method lookup.
     */
    @Override
    public void setIdentifyOnPrint(boolean identifyOnPrint) throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setIdentifyOnPrint_10, new Object[] { new Boolean(identifyOnPrint) }, 6451341656228125701L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 10, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeBoolean(identifyOnPrint);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * One String argument, written as an object, so a null nick is sent as null.
     */
    @Override
    public void setNick(String nick) throws RemoteException {
        try {
            if (useNewInvoke) {
                ref.invoke(this, $method_setNick_11, new Object[] { nick }, -8461676648589292510L);
            } else {
                RemoteCall call = ref.newCall(this, operations, 11, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(nick);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                ref.done(call);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Sends the Runnable job, index 12, and returns the JobID read from the reply.
     */
    @Override
    public grid.job.JobID submit(Runnable job) throws RemoteException {
        try {
            if (useNewInvoke) {
                Object $result = ref.invoke(this, $method_submit_12, new Object[] { job }, -3475738609795734344L);
                return ((grid.job.JobID) ($result));
            } else {
                RemoteCall call = ref.newCall(this, operations, 12, interfaceHash);
                try {
                    ObjectOutput out = call.getOutputStream();
                    out.writeObject(job);
                } catch (IOException e) {
                    throw new MarshalException("error marshalling arguments", e);
                }
                ref.invoke(call);
                grid.job.JobID $result;
                try {
                    ObjectInput in = call.getInputStream();
                    $result = ((grid.job.JobID) in.readObject());
                } catch (IOException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } catch (ClassNotFoundException e) {
                    throw new UnmarshalException("error unmarshalling return", e);
                } finally {
                    ref.done(call);
                }
                return $result;
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new UnexpectedException("undeclared checked exception", e);
        }
    }

    /**
     * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError, so a
     * missing class stops class initialization with an Error instead of a checked exception the
     * static initializer cannot declare.
     */
    static Class class$(String s) {
        try {
            return Class.forName(s);
        } catch (ClassNotFoundException ex) {
            throw new NoClassDefFoundError(ex.getMessage());
        }
    }

    static {
        // The probe and the lookups share one try; the probe's getMethod result is discarded,
        // since only whether it throws matters.
        try {
            {
                Class cls;
                cls = class$java$rmi$server$RemoteRef;
                if (cls == null) {
                    cls = class$java$rmi$server$RemoteRef = class$("java.rmi.server.RemoteRef");
                }
                // Checks for RemoteRef.invoke(Remote, Method, Object[], long). If it is absent,
                // NoSuchMethodException jumps straight to the catch, leaving useNewInvoke false
                // and every Method field null, which the old style never reads.
                cls.getMethod("invoke", new Class[] { class$java$rmi$Remote == null ? class$java$rmi$Remote = class$("java.rmi.Remote") : class$java$rmi$Remote, class$java$lang$reflect$Method == null ? class$java$lang$reflect$Method = class$("java.lang.reflect.Method") : class$java$lang$reflect$Method, array$Ljava$lang$Object == null ? array$Ljava$lang$Object = class$("[Ljava.lang.Object;") : array$Ljava$lang$Object, Long.TYPE });
                // Reached only when the probe succeeds.
                useNewInvoke = true;
            }
            // Parameterless methods are found by name alone; those with arguments list exact
            // parameter classes, and any mismatch throws NoSuchMethodException.
            $method_exit_0 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("exit");
            $method_getGridSession_1 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("getGridSession");
            $method_getName_2 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("getName");
            $method_getNick_3 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("getNick");
            $method_getNodeManager_4 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("getNodeManager");
            $method_getSessionID_5 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("getSessionID");
            $method_instantiate_6 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("instantiate", new Class[] { class$java$lang$Class == null ? class$java$lang$Class = class$("java.lang.Class") : class$java$lang$Class, array$Ljava$io$Serializable == null ? array$Ljava$io$Serializable = class$("[Ljava.io.Serializable;") : array$Ljava$io$Serializable });
            $method_isExiting_7 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("isExiting");
            $method_ping_8 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("ping");
            $method_retrieve_9 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("retrieve", new Class[] { class$grid$job$JobID == null ? class$grid$job$JobID = class$("grid.job.JobID") : class$grid$job$JobID });
            // Boolean.TYPE is the primitive boolean class, matching setIdentifyOnPrint(boolean);
            // looking up the wrapper class would not find the method.
            $method_setIdentifyOnPrint_10 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("setIdentifyOnPrint", new Class[] { Boolean.TYPE });
            $method_setNick_11 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("setNick", new Class[] { class$java$lang$String == null ? class$java$lang$String = class$("java.lang.String") : class$java$lang$String });
            $method_submit_12 = (class$grid$session$NodeSession == null ? class$grid$session$NodeSession = class$("grid.session.NodeSession") : class$grid$session$NodeSession).getMethod("submit", new Class[] { class$java$lang$Runnable == null ? class$java$lang$Runnable = class$("java.lang.Runnable") : class$java$lang$Runnable });
        } catch (NoSuchMethodException e) {
            // Also reached when the probe succeeded but a later NodeSession lookup failed, so
            // useNewInvoke is reset and no call relies on a partly filled set of Method fields.
            useNewInvoke = false;
        }
    }
}
