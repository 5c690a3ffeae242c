/*
 * Stand-in for rmid, the RMI activation daemon (removed in JDK 17). It serves the
 * ActivationSystem on its own registry ("java.rmi.activation.ActivationSystem" at -port), keeps
 * the registered groups and objects while it runs, and activates an object on its first call:
 * it starts the group's JVM (java [options] -D<group properties> java.rmi.activation.ActivationGroup),
 * asks the group to create the object and hands back the live reference. A group JVM that is
 * gone is started again. Everything listens on the loopback interface.
 *
 * Usage: ActivationDaemon [-port <port>] [-C<option for each group JVM>]...
 */
package java.rmi.activation;

import java.io.File;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.rmi.ConnectException;
import java.rmi.ConnectIOException;
import java.rmi.MarshalledObject;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Unlike rmid, which records registrations in a log directory and restores them when it restarts,
 * this daemon keeps groups and objects only in its two in-memory maps, so every registration is
 * lost when it stops.
 */
public class ActivationDaemon implements ActivationSystem, Activator, ActivationMonitor {
    static final String NAME = "java.rmi.activation.ActivationSystem";
    private static final long GROUP_START_TIMEOUT = 60000;

    private final List<String> childOptions;
    private final Map<ActivationGroupID, Group> groups = new HashMap<>();
    private final Map<ActivationID, Entry> objects = new HashMap<>();
    private final CountDownLatch stopped = new CountDownLatch(1);
    private Registry registry;
    private Remote self;

    private static final class Group {
        final ActivationGroupDesc desc;
        ActivationInstantiator instantiator;
        Process process;
        long incarnation;

        Group(ActivationGroupDesc desc) {
            this.desc = desc;
        }
    }

    private static final class Entry {
        final ActivationDesc desc;
        MarshalledObject<? extends Remote> stub;

        Entry(ActivationDesc desc) {
            this.desc = desc;
        }
    }

    public ActivationDaemon(List<String> childOptions) {
        this.childOptions = new ArrayList<>(childOptions);
    }

    /** Creates the daemon's registry on the port and binds the activation system in it. */
    public void start(int port) throws RemoteException {
        registry = LocateRegistry.createRegistry(port, null, LoopbackSocketFactory.INSTANCE);
        self = UnicastRemoteObject.exportObject(this, port, null, LoopbackSocketFactory.INSTANCE);
        registry.rebind(NAME, self);
    }

    public synchronized ActivationGroupID registerGroup(ActivationGroupDesc desc) {
        ActivationGroupID id = new ActivationGroupID((ActivationSystem) self);
        groups.put(id, new Group(desc));
        return id;
    }

    public synchronized ActivationGroupDesc getActivationGroupDesc(ActivationGroupID id) throws ActivationException {
        return group(id).desc;
    }

    public synchronized ActivationID registerObject(ActivationDesc desc) throws ActivationException {
        group(desc.getGroupID());
        ActivationID id = new ActivationID((Activator) self);
        objects.put(id, new Entry(desc));
        return id;
    }

    public synchronized void unregisterObject(ActivationID id) throws UnknownObjectException {
        if (objects.remove(id) == null) {
            throw new UnknownObjectException("unknown object: " + id);
        }
    }

    public synchronized ActivationDesc getActivationDesc(ActivationID id) throws UnknownObjectException {
        return entry(id).desc;
    }

    /**
     * Unlike rmid, which rejects an incarnation that does not match the one it expects and refuses
     * a second instantiator for a group that is already active, this stub takes any incarnation
     * and lets a later call replace the stored instantiator.
     */
    public ActivationMonitor activeGroup(ActivationGroupID id, ActivationInstantiator instantiator,
                                         long incarnation) throws ActivationException {
        Group group;
        synchronized (this) {
            group = group(id);
        }
        synchronized (group) {
            group.instantiator = instantiator;
            group.incarnation = incarnation;
            group.notifyAll();
        }
        return (ActivationMonitor) self;
    }

    public synchronized void inactiveObject(ActivationID id) throws UnknownObjectException {
        entry(id).stub = null;
    }

    public MarshalledObject<? extends Remote> activate(ActivationID id, boolean force)
        throws ActivationException, RemoteException {
        Entry entry;
        Group group;
        synchronized (this) {
            entry = entry(id);
            if (!force && entry.stub != null) {
                return entry.stub;
            }
            group = group(entry.desc.getGroupID());
        }
        synchronized (group) {
            for (int attempt = 0; attempt < 2; attempt++) {
                ActivationInstantiator instantiator = instantiator(group, entry.desc.getGroupID());
                try {
                    MarshalledObject<? extends Remote> stub = instantiator.newInstance(id, entry.desc);
                    synchronized (this) {
                        entry.stub = stub;
                    }
                    return stub;
                } catch (ConnectException | ConnectIOException | NoSuchObjectException e) {
                    // the group's JVM is gone: start it again
                    group.instantiator = null;
                }
            }
        }
        throw new ActivationException("unable to reach the group of " + entry.desc.getClassName());
    }

    /** The group's instantiator, starting the group's JVM when it has none. Holds the group's lock. */
    private ActivationInstantiator instantiator(Group group, ActivationGroupID id) throws ActivationException {
        if (group.instantiator != null) {
            return group.instantiator;
        }
        Process process = startGroup(group, id);
        long end = System.currentTimeMillis() + GROUP_START_TIMEOUT;
        try {
            while (group.instantiator == null) {
                long left = end - System.currentTimeMillis();
                if (!process.isAlive() || left <= 0) {
                    process.destroy();
                    throw new ActivationException("the group JVM did not start");
                }
                group.wait(Math.min(left, 200));
            }
        } catch (InterruptedException e) {
            throw new ActivationException("interrupted while starting a group JVM", e);
        }
        return group.instantiator;
    }

    private Process startGroup(Group group, ActivationGroupID id) throws ActivationException {
        List<String> command = new ArrayList<>();
        ActivationGroupDesc.CommandEnvironment env = group.desc.getCommandEnvironment();
        String java = env != null && env.getCommandPath() != null ? env.getCommandPath()
            : System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        command.add(java);
        if (env != null) {
            command.addAll(List.of(env.getCommandOptions()));
        }
        command.addAll(childOptions);
        String patch = patchLocation();
        if (patch != null) {
            command.add("--patch-module");
            command.add("java.rmi=" + patch);
        }
        command.add("--add-exports");
        command.add("java.rmi/java.rmi.activation=ALL-UNNAMED");
        Properties props = group.desc.getPropertyOverrides();
        if (props != null) {
            for (String key : props.stringPropertyNames()) {
                command.add("-D" + key + "=" + props.getProperty(key));
            }
        }
        command.add(ActivationGroup.class.getName());
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            builder.redirectOutput(ProcessBuilder.Redirect.INHERIT);
            builder.redirectError(ProcessBuilder.Redirect.INHERIT);
            Process process = builder.start();
            group.process = process;
            long incarnation = group.incarnation + 1;
            try (ObjectOutputStream out = new ObjectOutputStream(process.getOutputStream())) {
                out.writeObject(new MarshalledObject<>(new Object[] {id, group.desc, incarnation}));
            }
            process.onExit().thenRun(() -> groupExited(group, process));
            return process;
        } catch (IOException e) {
            throw new ActivationException("unable to start a group JVM", e);
        }
    }

    /** A group JVM ended: its objects are inactive until their next call. */
    private void groupExited(Group group, Process process) {
        synchronized (group) {
            if (group.process != process) {
                return;
            }
            group.process = null;
            group.instantiator = null;
        }
        synchronized (this) {
            for (Entry entry : objects.values()) {
                if (groups.get(entry.desc.getGroupID()) == group) {
                    entry.stub = null;
                }
            }
        }
    }

    /** Where this stand-in's classes are patched in from, to patch the group JVMs the same way. */
    private static String patchLocation() {
        URL url = ActivationDaemon.class.getResource("ActivationDaemon.class");
        if (url == null || !"file".equals(url.getProtocol())) {
            return null;
        }
        String path = new File(url.getPath()).getPath();
        String suffix = File.separator + String.join(File.separator, "java", "rmi", "activation", "ActivationDaemon.class");
        return path.endsWith(suffix) ? path.substring(0, path.length() - suffix.length()) : null;
    }

    /** Stops every group JVM, then the daemon itself. */
    public void shutdown() {
        Thread stopper = new Thread(() -> {
            List<Process> processes = new ArrayList<>();
            synchronized (this) {
                for (Group group : groups.values()) {
                    if (group.process != null) {
                        processes.add(group.process);
                    }
                }
            }
            for (Process process : processes) {
                process.destroy();
            }
            try {
                UnicastRemoteObject.unexportObject(this, true);
                UnicastRemoteObject.unexportObject(registry, true);
            } catch (NoSuchObjectException e) {
                // already stopped
            }
            stopped.countDown();
        }, "ActivationDaemon shutdown");
        stopper.start();
    }

    public boolean awaitShutdown(long timeout, TimeUnit unit) throws InterruptedException {
        return stopped.await(timeout, unit);
    }

    /**
     * An unregistered group gives a plain ActivationException in this stub, while the public API
     * throws UnknownGroupException (a subclass of ActivationException) from registerObject,
     * activeGroup and getActivationGroupDesc.
     */
    private Group group(ActivationGroupID id) throws ActivationException {
        Group group = groups.get(id);
        if (group == null) {
            throw new ActivationException("unknown group: " + id);
        }
        return group;
    }

    private Entry entry(ActivationID id) throws UnknownObjectException {
        Entry entry = objects.get(id);
        if (entry == null) {
            throw new UnknownObjectException("unknown object: " + id);
        }
        return entry;
    }

    public static void main(String[] args) throws Exception {
        int port = SYSTEM_PORT;
        List<String> options = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-port") && i + 1 < args.length) {
                port = Integer.parseInt(args[++i]);
            } else if (args[i].startsWith("-C") && args[i].length() > 2) {
                options.add(args[i].substring(2));
            } else {
                System.err.println("Usage: ActivationDaemon [-port <port>] [-C<option for each group JVM>]...");
                System.exit(1);
            }
        }
        RMISocketFactory.setSocketFactory(LoopbackSocketFactory.INSTANCE);
        ActivationDaemon daemon = new ActivationDaemon(options);
        daemon.start(port);
        System.out.println("Activation daemon ready on port " + port);
        daemon.stopped.await();
        System.out.println("Activation daemon stopped");
        System.exit(0);
    }
}
