/*
 * Holds one JVM-wide set of grid settings in static fields. initialize loads them once from a
 * Preferences node named after the registry port and binding, using a GridConstants default for
 * any missing key. Every getter throws until initialize has run, so initialize must come first,
 * and a second call throws. Only the session count is written back, through writeSessionCount,
 * which updates the preferences node but not the cached field.
 */
package grid.manager;

import grid.exception.ParametersAlreadyInitializedException;
import grid.exception.ParametersNotInitializedException;
import grid.setup.GridConstants;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.prefs.Preferences;

public final class ManagerParameters
{
   /**
    * Set only at the end of initialize, so the getters keep throwing if anything before that point
    * throws.
    */
   private static boolean initialized = false;
   /**
    * Built as port, colon, binding: port 1099 and binding "manager" give "1099:manager", so each
    * binding and port pair keeps its own settings.
    */
   private static String preferenceKey;
   /**
    * Node for this JVM's key, read by initialize and written by writeSessionCount, so initialize
    * must have run before any write.
    */
   private static Preferences nodePrefs;

   // unchanged parameters
   private static String classPath;
   private static String rmidPolicyPath;
   private static String gridPolicyPath;
   private static String javaPath;
   private static String classPathURL;
   private static String managerClass;
   private static String managerBinding;
   private static String hostname;
   private static String nodeSessionClass;
   /**
    * Port at which NodeManagerDefault and RegisterManager look up the activation daemon's
    * ActivationSystem.
    */
   private static int daemonPort;
   /**
    * Port of the RMI registry that holds the manager stub; it is also passed to each node session.
    */
   private static int registryPort;

   // changeable parameters (saved back to preferences)
   private static int sessionCount;

   /**
    * Each value falls back to its GridConstants default when the key is absent. For getInt, the
    * default is also used when the stored text is not an integer.
    */
   public static void initialize(String binding, int port)
   throws
      ParametersAlreadyInitializedException
   {
      if (initialized)
         throw new ParametersAlreadyInitializedException("Cannot call initialize() twice in the same JVM.");

      preferenceKey = new StringBuffer().append(port).append(":").append(binding).toString();
      nodePrefs = GridConstants.getPreferenceRoot().node(preferenceKey);

      classPath = nodePrefs.get(GridConstants.getKeyClassPath(), GridConstants.getDefaultClassPath());
      rmidPolicyPath = nodePrefs.get(GridConstants.getKeyRMIDPolicyPath(), GridConstants.getDefaultRMIDPolicyPath());
      gridPolicyPath = nodePrefs.get(GridConstants.getKeyGridPolicyPath(), GridConstants.getDefaultGridPolicyPath());
      javaPath = nodePrefs.get(GridConstants.getKeyJavaPath(), GridConstants.getDefaultJavaPath());
      classPathURL = nodePrefs.get(GridConstants.getKeyClassPathURL(), GridConstants.getDefaultClassPathURL());
      managerClass = nodePrefs.get(GridConstants.getKeyManagerClass(), GridConstants.getDefaultManagerClass());
      managerBinding = nodePrefs.get(GridConstants.getKeyManagerBinding(), GridConstants.getDefaultManagerBinding());
      nodeSessionClass = nodePrefs.get(GridConstants.getKeyNodeSessionClass(), GridConstants.getDefaultNodeSessionClass());
      daemonPort = nodePrefs.getInt(GridConstants.getKeyDaemonPort(), GridConstants.getDefaultDaemonPort());
      registryPort = nodePrefs.getInt(GridConstants.getKeyRegistryPort(), GridConstants.getDefaultRegistryPort());
      sessionCount = nodePrefs.getInt(GridConstants.getKeySessionCount(), GridConstants.getDefaultSessionCount());

      try
      {
         // If the local host cannot be resolved, the message is printed and hostname keeps its
         // previous value.
         hostname = InetAddress.getLocalHost().getCanonicalHostName();
      }
      catch (UnknownHostException e)
      {
         System.out.println(new StringBuffer().append("Unable to get hostname: ").append(e.getMessage()).toString());
      }
      // Fallback so getHostname returns "localhost" rather than null when getLocalHost threw.
      if (hostname == null)
         hostname = "localhost";

      initialized = true;
   }

   public static String getClassPath()
   {
      if (!initialized)
         throwException();
      return classPath;
   }

   public static String getJavaPath()
   {
      if (!initialized)
         throwException();
      return javaPath;
   }

   public static String getRMIDPolicyPath()
   {
      if (!initialized)
         throwException();
      return rmidPolicyPath;
   }

   public static String getGridPolicyPath()
   {
      if (!initialized)
         throwException();
      return gridPolicyPath;
   }

   public static String getClassPathURL()
   {
      if (!initialized)
         throwException();
      return classPathURL;
   }

   public static String getManagerClass()
   {
      if (!initialized)
         throwException();
      return managerClass;
   }

   public static String getManagerBinding()
   {
      if (!initialized)
         throwException();
      return managerBinding;
   }

   public static String getHostname()
   {
      if (!initialized)
         throwException();
      return hostname;
   }

   public static String getNodeSessionClass()
   {
      if (!initialized)
         throwException();
      return nodeSessionClass;
   }

   public static int getDaemonPort()
   {
      if (!initialized)
         throwException();
      return daemonPort;
   }

   public static int getRegistryPort()
   {
      if (!initialized)
         throwException();
      return registryPort;
   }

   /**
    * Returns the value read at initialize; later writeSessionCount calls do not change it.
    */
   public static int getSessionCount()
   {
      if (!initialized)
         throwException();
      return sessionCount;
   }

   /**
    * Persists s so that a later initialize in a fresh JVM reads it back as the session count. The
    * cached field is left unchanged.
    */
   public static void writeSessionCount(int s)
   {
      nodePrefs.putInt(GridConstants.getKeySessionCount(), s);
   }

   /**
    * Always throws. Each getter calls it as a one-line guard.
    */
   public static void throwException()
   {
      throw new ParametersNotInitializedException("Need to initialize ManagerParameters " +
            "class.");
   }
}
