/*
 * Stand-in for java.rmi.activation.ActivationGroup (removed in JDK 17): the activation group of
 * this JVM. It creates activatable objects (class loaded from the descriptor's location, then
 * the (ActivationID, MarshalledObject) constructor) and tells the daemon when one goes inactive.
 * Its main is the entry point of a group JVM started by the daemon, as rmid's
 * ActivationGroupInit: it reads the group id, descriptor and incarnation from standard input.
 */
package java.rmi.activation;

import java.io.ObjectInputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.rmi.MarshalledObject;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.RemoteObject;
import java.rmi.server.UnicastRemoteObject;
import java.security.CodeSource;
import java.security.PermissionCollection;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public class ActivationGroup extends UnicastRemoteObject implements ActivationInstantiator {
    private static final long serialVersionUID = 1L;

    private static ActivationGroup current;
    private static final Map<String, ClassLoader> loaders = new HashMap<>();

    private final ActivationGroupID groupID;
    private transient ActivationMonitor monitor;
    private final transient Map<ActivationID, Remote> active = new HashMap<>();

    protected ActivationGroup(ActivationGroupID groupID) throws RemoteException {
        // Exports on the loopback interface only, where the JDK constructor uses the default
        // socket factories.
        super(0, null, LoopbackSocketFactory.INSTANCE);
        this.groupID = groupID;
    }

    /** Makes this JVM the group's JVM and tells the group's activation system so. */
    public static synchronized ActivationGroup createGroup(ActivationGroupID id, ActivationGroupDesc desc,
                                                           long incarnation) throws ActivationException {
        // desc is ignored here, where the JDK method builds the group from the class desc names.
        if (current != null) {
            throw new ActivationException("this JVM already holds an activation group");
        }
        try {
            ActivationGroup group = new ActivationGroup(id);
            group.monitor = id.getSystem().activeGroup(id, group, incarnation);
            current = group;
            return group;
        } catch (RemoteException e) {
            throw new ActivationException("unable to create the activation group", e);
        }
    }

    public static synchronized ActivationGroupID currentGroupID() {
        return current == null ? null : current.groupID;
    }

    static synchronized ActivationGroup currentGroup() throws ActivationException {
        if (current == null) {
            throw new ActivationException("no activation group in this JVM");
        }
        return current;
    }

    public static ActivationSystem getSystem() throws ActivationException {
        // Throws when this JVM holds no group, where the JDK method looks the system up on the
        // default port.
        return currentGroup().groupID.getSystem();
    }

    static void activeObject(ActivationID id, Remote obj) {
        ActivationGroup group;
        synchronized (ActivationGroup.class) {
            group = current;
        }
        if (group != null && id != null) {
            synchronized (group.active) {
                group.active.put(id, obj);
            }
        }
    }

    public MarshalledObject<? extends Remote> newInstance(ActivationID id, ActivationDesc desc)
        throws ActivationException, RemoteException {
        Thread thread = Thread.currentThread();
        ClassLoader saved = thread.getContextClassLoader();
        try {
            synchronized (active) {
                Remote obj = active.get(id);
                if (obj != null) {
                    return new MarshalledObject<>(RemoteObject.toStub(obj));
                }
            }
            Class<?> cl = loadClass(desc.getLocation(), desc.getClassName());
            // the object's incoming calls resolve classes through the loader it came from
            thread.setContextClassLoader(cl.getClassLoader());
            Constructor<?> constructor = cl.getDeclaredConstructor(ActivationID.class, MarshalledObject.class);
            constructor.setAccessible(true);
            Remote obj = (Remote) constructor.newInstance(id, desc.getData());
            synchronized (active) {
                active.put(id, obj);
            }
            return new MarshalledObject<>(RemoteObject.toStub(obj));
        } catch (InvocationTargetException e) {
            throw new ActivationException("exception in object constructor", e.getTargetException());
        } catch (RemoteException e) {
            throw e;
        } catch (Exception e) {
            throw new ActivationException("unable to activate " + desc.getClassName(), e);
        } finally {
            thread.setContextClassLoader(saved);
        }
    }

    /** Unexports the object unless calls are pending; then the daemon marks it inactive. */
    public boolean inactiveObject(ActivationID id) throws ActivationException, RemoteException {
        Remote obj;
        synchronized (active) {
            obj = active.get(id);
        }
        if (obj == null) {
            throw new UnknownObjectException("object not active in this group");
        }
        try {
            if (!UnicastRemoteObject.unexportObject(obj, false)) {
                return false;
            }
        } catch (NoSuchObjectException e) {
            // already unexported
        }
        synchronized (active) {
            active.remove(id);
        }
        monitor.inactiveObject(id);
        return true;
    }

    /** Loads a class from a codebase (space-separated URLs), one loader per codebase. */
    static Class<?> loadClass(String location, String className)
        throws ClassNotFoundException, MalformedURLException {
        ClassLoader parent = ClassLoader.getSystemClassLoader();
        if (location == null || location.trim().isEmpty()) {
            return Class.forName(className, false, parent);
        }
        ClassLoader loader;
        synchronized (loaders) {
            loader = loaders.get(location);
            if (loader == null) {
                StringTokenizer tokens = new StringTokenizer(location);
                URL[] urls = new URL[tokens.countTokens()];
                for (int i = 0; i < urls.length; i++) {
                    urls[i] = new URL(tokens.nextToken());
                }
                loader = new URLClassLoader(urls, parent) {
                    // the activated code may use this package, public before JDK 17
                    protected PermissionCollection getPermissions(CodeSource codesource) {
                        PermissionCollection permissions = super.getPermissions(codesource);
                        permissions.add(new RuntimePermission("accessClassInPackage.java.rmi.activation"));
                        return permissions;
                    }
                };
                loaders.put(location, loader);
            }
        }
        return Class.forName(className, false, loader);
    }

    /** Entry point of a group JVM: the daemon writes the group id, descriptor and incarnation. */
    public static void main(String[] args) throws Exception {
        RMISocketFactory.setSocketFactory(LoopbackSocketFactory.INSTANCE);
        ObjectInputStream in = new ObjectInputStream(System.in);
        Object[] init = (Object[]) ((MarshalledObject<?>) in.readObject()).get();
        createGroup((ActivationGroupID) init[0], (ActivationGroupDesc) init[1], (Long) init[2]);
        // the exported group keeps this JVM running until the daemon stops it
    }
}
