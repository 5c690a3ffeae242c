/*
 * Static registry that maps each SecureProtocolVersion to a protocol driver for six roles: lookup,
 * application and inter-PLS, each as server and as client. Drivers enter through the synchronized
 * install methods, which store each driver under its own getVersion and can also make it the
 * role's default. Server drivers are installed when the class initializes; client drivers are
 * installed lazily by the first find call for their role. Each find method returns the driver
 * registered for the exact version, falls back to the role's default with a warning, and otherwise
 * logs an error and throws UnsupportedSecureProtocolException.
 */
package com.milador.infra.core.security;

import com.milador.util.Log;

import java.util.HashMap;

public class SecureProtocolDriverFinder
{
    /**
     * Raw maps from version to driver. Lookups rely on SecureProtocolVersion equality and hashing,
     * and every get is cast to the role's driver type, so each map may hold only drivers of its
     * own role, which the typed install methods ensure.
     */
    private static HashMap lookupServerProtocolDrivers = new HashMap();
    private static HashMap lookupClientProtocolDrivers = new HashMap();

    private static HashMap applicationServerProtocolDrivers = new HashMap();
    private static HashMap applicationClientProtocolDrivers = new HashMap();

    private static HashMap interPlsServerProtocolDrivers = new HashMap();
    private static HashMap interPlsClientProtocolDrivers = new HashMap();

    /**
     * Each flag is set once the lazy client install for its role has run, so later find calls skip
     * that install. The flags are never reset. Server roles have no such flags because their
     * drivers are installed during class initialization.
     */
    private static boolean lookupClientProtocolsLoaded = false;
    private static boolean applicationClientProtocolsLoaded = false;
    private static boolean interPlsClientProtocolsLoaded = false;

    /**
     * Fallback drivers used when no driver is registered for the requested version. Each stays
     * null until an install call passes setDefault true; while it is null, a miss in the matching
     * find method ends in an exception.
     */
    private static LookupServerProtocolDriver defaultLookupServerProtocolDriver = null;
    private static LookupClientProtocolDriver defaultLookupClientProtocolDriver = null;
    private static InterPlsServerProtocolDriver defaultInterPlsServerProtocolDriver = null;
    private static InterPlsClientProtocolDriver defaultInterPlsClientProtocolDriver = null;
    private static ApplicationServerProtocolDriver defaultApplicationServerProtocolDriver = null;
    private static ApplicationClientProtocolDriver defaultApplicationClientProtocolDriver = null;

    /**
     * Installs the server protocol drivers by default.
     */
    static
    {
        // Version 1.0 application and lookup server installs are called with true and the version
        // 2.0 ones with false; inter-PLS is installed only from version 2.0. Because this runs at
        // class initialization, it completes before any static method of this class executes.
        com.milador.infra.core.security.security_1_0.SecureProtocol.installApplicationServer(true);
        com.milador.infra.core.security.security_1_0.SecureProtocol.installLookupServer(true);
        com.milador.infra.core.security.security_2_0.SecureProtocol.installApplicationServer(false);
        com.milador.infra.core.security.security_2_0.SecureProtocol.installLookupServer(false);
        com.milador.infra.core.security.security_2_0.SecureProtocol.installInterPlsServer(true);
    }

    /**
     * Repeats the lookup server installs done by the static initializer, with the same flags and
     * order.
     */
    public static void loadLookupServerProtocol()
    {
        com.milador.infra.core.security.security_1_0.SecureProtocol.installLookupServer(true);
        com.milador.infra.core.security.security_2_0.SecureProtocol.installLookupServer(false);
    }

    /**
     * Repeats the application server installs from the static initializer, with the same flags and
     * order.
     */
    public static void loadApplicationServerProtocol()
    {
        com.milador.infra.core.security.security_1_0.SecureProtocol.installApplicationServer(true);
        com.milador.infra.core.security.security_2_0.SecureProtocol.installApplicationServer(false);
    }

    /**
     * Repeats the version 2.0 inter-PLS server install from the static initializer.
     */
    public static void loadInterPlsServerProtocol()
    {
        com.milador.infra.core.security.security_2_0.SecureProtocol.installInterPlsServer(true);
    }

    /**
     * The exact-version lookup runs first. A miss is logged as a warning and the role default is
     * tried, and only when both are missing is an error logged and the exception thrown. A null
     * version goes to HashMap.get, which finds nothing unless some driver reported a null version.
     */
    public static LookupServerProtocolDriver findLookupServerProtocolDriver(
            SecureProtocolVersion driverVersion) throws UnsupportedSecureProtocolException
    {
        LookupServerProtocolDriver result = (LookupServerProtocolDriver) lookupServerProtocolDrivers
                .get(driverVersion);

        if (result == null)
        {
            Log
                    .logWarning("Secure Protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' found");
            // The default may itself be null; the next check handles that.
            result = defaultLookupServerProtocolDriver;
        }

        if (result == null)
        {
            Log
                    .logError("Secure protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' and no default driver installed");
            throw new UnsupportedSecureProtocolException(driverVersion);
        }

        return result;
    }

    /**
     * Same exact-then-default resolution as the lookup server finder, over the application server
     * map.
     */
    public static ApplicationServerProtocolDriver findApplicationServerProtocolDriver(
            SecureProtocolVersion driverVersion) throws UnsupportedSecureProtocolException
    {
        ApplicationServerProtocolDriver result = (ApplicationServerProtocolDriver) applicationServerProtocolDrivers
                .get(driverVersion);

        if (result == null)
        {
            Log
                    .logWarning("Secure Protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' found");
            result = defaultApplicationServerProtocolDriver;
        }

        if (result == null)
        {
            Log
                    .logError("Secure protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' and no default driver installed");
            throw new UnsupportedSecureProtocolException(driverVersion);
        }

        return result;
    }

    /**
     * Same exact-then-default resolution, over the inter-PLS server map.
     */
    public static InterPlsServerProtocolDriver findInterPlsServerProtocolDriver(
            SecureProtocolVersion driverVersion) throws UnsupportedSecureProtocolException
    {
        InterPlsServerProtocolDriver result = (InterPlsServerProtocolDriver) interPlsServerProtocolDrivers
                .get(driverVersion);

        if (result == null)
        {
            Log
                    .logWarning("Secure Protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' found");
            result = defaultInterPlsServerProtocolDriver;
        }

        if (result == null)
        {
            Log
                    .logError("Secure protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' and no default driver installed");
            throw new UnsupportedSecureProtocolException(driverVersion);
        }

        return result;
    }

    public static LookupClientProtocolDriver findLookupClientProtocolDriver(
            SecureProtocolVersion driverVersion) throws UnsupportedSecureProtocolException
    {
        // The first call installs client drivers for version 1.0 and then 2.0. Each flag is
        // evaluated when its own call starts and is true only while no lookup client default is
        // set. For example, after an explicit installLookupClientProtocolDriver(d, true), both
        // calls receive false.
        if (lookupClientProtocolsLoaded == false)
        {
            com.milador.infra.core.security.security_1_0.SecureProtocol
                    .installLookupClient(defaultLookupClientProtocolDriver == null);
            com.milador.infra.core.security.security_2_0.SecureProtocol
                    .installLookupClient(defaultLookupClientProtocolDriver == null);

            // Set only after both installs return, so if either throws, the next find call retries
            // the installs.
            lookupClientProtocolsLoaded = true;
        }

        LookupClientProtocolDriver result = (LookupClientProtocolDriver) lookupClientProtocolDrivers
                .get(driverVersion);

        if (result == null)
        {
            Log
                    .logWarning("Secure protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' found");
            // A miss falls back to the default, which may be null.
            result = defaultLookupClientProtocolDriver;
        }

        if (result == null)
        {
            Log
                    .logError("Secure protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' and no default driver installed");
            throw new UnsupportedSecureProtocolException(driverVersion);
        }

        return result;
    }

    public static ApplicationClientProtocolDriver findApplicationClientProtocolDriver(
            SecureProtocolVersion driverVersion) throws UnsupportedSecureProtocolException
    {
        // Same lazy, one-time install as for lookup clients, checked against the application
        // client default.
        if (applicationClientProtocolsLoaded == false)
        {
            com.milador.infra.core.security.security_1_0.SecureProtocol
                    .installApplicationClient(defaultApplicationClientProtocolDriver == null);
            com.milador.infra.core.security.security_2_0.SecureProtocol
                    .installApplicationClient(defaultApplicationClientProtocolDriver == null);

            // Set only after both installs return; an exception from either leaves it false.
            applicationClientProtocolsLoaded = true;
        }

        ApplicationClientProtocolDriver result = (ApplicationClientProtocolDriver) applicationClientProtocolDrivers
                .get(driverVersion);

        if (result == null)
        {
            Log
                    .logWarning("Secure protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' found");
            result = defaultApplicationClientProtocolDriver;
        }

        if (result == null)
        {
            Log
                    .logError("Secure protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' and no default driver installed");
            throw new UnsupportedSecureProtocolException(driverVersion);
        }

        return result;
    }

    public static InterPlsClientProtocolDriver findInterPlsClientProtocolDriver(
            SecureProtocolVersion driverVersion) throws UnsupportedSecureProtocolException
    {
        if (interPlsClientProtocolsLoaded == false)
        {
            // Only version 2.0 provides inter-PLS client drivers, so a single install runs here.
            com.milador.infra.core.security.security_2_0.SecureProtocol
                    .installInterPlsClient(defaultInterPlsClientProtocolDriver == null);

            interPlsClientProtocolsLoaded = true;
        }

        InterPlsClientProtocolDriver result = (InterPlsClientProtocolDriver) interPlsClientProtocolDrivers
                .get(driverVersion);

        if (result == null)
        {
            Log
                    .logWarning("Secure protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' found");
            result = defaultInterPlsClientProtocolDriver;
        }

        if (result == null)
        {
            Log
                    .logError("Secure protocol: No explicit driver for secure protocol version '"
                            + driverVersion + "' and no default driver installed");
            throw new UnsupportedSecureProtocolException(driverVersion);
        }

        return result;
    }

    /**
     * Stores the driver under its own getVersion, replacing any driver already stored for that
     * version; with setDefault true it also becomes the fallback, replacing any earlier default.
     * Replacing a version's entry does not clear a default that still points at the old driver. A
     * null driver fails with NullPointerException at getVersion before anything is stored. The
     * method synchronizes on the class, so concurrent installs do not interleave their map and
     * default updates.
     */
    public static synchronized void installLookupServerProtocolDriver(
            LookupServerProtocolDriver factory, boolean setDefault)
    {
        lookupServerProtocolDrivers.put(factory.getVersion(), factory);
        if (setDefault)
        {
            defaultLookupServerProtocolDriver = factory;
        }
        Log
                .logInformation("Installed lookup server protocol driver for secure protocol version "
                        + factory.getVersion());
    }

    /**
     * Same registration rule as the lookup server install, for inter-PLS server drivers.
     */
    public static synchronized void installInterPlsServerProtocolDriver(
            InterPlsServerProtocolDriver factory, boolean setDefault)
    {
        interPlsServerProtocolDrivers.put(factory.getVersion(), factory);
        if (setDefault)
        {
            defaultInterPlsServerProtocolDriver = factory;
        }
        Log
                .logInformation("Installed inter-PLS server protocol driver for secure protocol version "
                        + factory.getVersion());
    }

    /**
     * Same registration rule, for application server drivers.
     */
    public static synchronized void installApplicationServerProtocolDriver(
            ApplicationServerProtocolDriver factory, boolean setDefault)
    {
        applicationServerProtocolDrivers.put(factory.getVersion(), factory);
        if (setDefault)
        {
            defaultApplicationServerProtocolDriver = factory;
        }
        Log
                .logInformation("Installed application server protocol driver for secure protocol version "
                        + factory.getVersion());
    }

    /**
     * Same registration rule, for lookup client drivers. A default set here before the first
     * lookup client find makes that find pass false to both lazy installs.
     */
    public static synchronized void installLookupClientProtocolDriver(
            LookupClientProtocolDriver factory, boolean setDefault)
    {
        lookupClientProtocolDrivers.put(factory.getVersion(), factory);
        if (setDefault)
        {
            defaultLookupClientProtocolDriver = factory;
        }
        Log
                .logInformation("Installed lookup client protocol driver for secure protocol version "
                        + factory.getVersion());
    }

    /**
     * Same registration rule, for application client drivers. A default set here before the first
     * find changes the flags given to the lazy installs.
     */
    public static synchronized void installApplicationClientProtocolDriver(
            ApplicationClientProtocolDriver factory, boolean setDefault)
    {
        applicationClientProtocolDrivers.put(factory.getVersion(), factory);
        if (setDefault)
        {
            defaultApplicationClientProtocolDriver = factory;
        }
        Log
                .logInformation("Installed application client protocol driver for secure protocol version "
                        + factory.getVersion());
    }

    /**
     * Same registration rule, for inter-PLS client drivers.
     */
    public static synchronized void installInterPlsClientProtocolDriver(
            InterPlsClientProtocolDriver factory, boolean setDefault)
    {
        interPlsClientProtocolDrivers.put(factory.getVersion(), factory);
        if (setDefault)
        {
            defaultInterPlsClientProtocolDriver = factory;
        }
        Log
                .logInformation("Installed inter-PLS client protocol driver for secure protocol version "
                        + factory.getVersion());
    }
}
