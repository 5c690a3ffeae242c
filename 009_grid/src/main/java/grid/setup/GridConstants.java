/*
 * Holds the preference key names and built-in default values for a grid node as private static
 * constants, each exposed through a static getter, with no setters. The preference root is the
 * system preferences node for this class's package, fetched once when the class loads and shared
 * by every caller. SetupNode writes its values into a child of that root named
 * "registryPort:managerBinding" using the key getters below, and defaultPreferenceKey builds that
 * same name from the default port and binding.
 */
package grid.setup;

import java.util.prefs.Preferences;

/**
 * A class to hold programmatic constants that are used
 * at run-time but which can also be preset: preference keys
 * and the programmatic defaults for their values.
 */
public class GridConstants
{
	private static final int defaultClassServerPort = 33000;
	/**
	 * Every node created through getPreferenceRoot().node(key) sits under this one package node of
	 * the system tree, so all callers read and write the same stored settings.
	 */
	private static final Preferences preferenceRoot = Preferences.systemNodeForPackage(GridConstants.class);
	/**
	 * Key names are the literal strings stored in the preferences; renaming one leaves values
	 * written under the old name unreachable through the new getter.
	 */
	private static final String keyClassPath = "class_path";
	private static final String keyRMIDPolicyPath = "rmid_policy_path";
	private static final String keyGridPolicyPath = "grid_policy_path";
	private static final String keyClassPathURL = "class_path_url";
	private static final String keyJavaPath = "java_path";
	private static final String keyManagerClass = "manager_class";
	private static final String keyManagerBinding = "manager_binding";
	private static final String keyNodeSessionClass = "nodesession_class";
	private static final String keyDaemonPort = "daemon_port";
	private static final String keyRegistryPort = "registry_port";
	private static final String keySessionCount = "session_count";
	private static final String nodeSessionNamePrefix = "NodeSession";
	private static final String defaultManagerBinding = "NodeManager";
	private static final int    defaultRegistryPort = 32001;
	/**
	 * Built in the same "port:binding" format that SetupNode uses for its node name, so with the
	 * defaults here it is "32001:NodeManager".
	 */
	private static final String defaultPreferenceKey = defaultRegistryPort+":"+defaultManagerBinding;
	private static final String defaultClassPath = "C:\\Program Files\\Genesis Grid\\grid.jar";
	private static final String defaultRMIDPolicyPath = "C:\\Program Files\\Genesis Grid\\rmid.policy";
	private static final String defaultGridPolicyPath = "C:\\Program Files\\Genesis Grid\\grid.policy";
	/**
	 * File URL form of defaultClassPath, following SetupNode's conversion: "C:\Program
	 * Files\...\grid.jar" has its spaces replaced by "%20" and its backslashes by slashes, then
	 * gets the "file:" prefix.
	 */
	private static final String defaultClassPathURL = "file:C:/Program%20Files/Genesis%20Grid/grid.jar";
	private static final String defaultJavaPath = "C:\\Program Files\\Java\\j2sdk1.4.2_06";
	/**
	 * Fully qualified class names kept as strings.
	 */
	private static final String defaultManagerClass = "grid.manager.NodeManagerDefault";
	private static final String defaultNodeSessionClass = "grid.session.NodeSessionAdapterRemote";
	private static final int	defaultDaemonPort = 32000;
	/**
	 * Zero, the same value SetupNode always writes for the session count.
	 */
	private static final int	defaultSessionCount = 0;

	/**
	 * Default getters return the constants unchanged; values are fixed at class initialization.
	 */
	public static int getDefaultClassServerPort() { return defaultClassServerPort; }
	public static String getNodeSessionNamePrefix() { return nodeSessionNamePrefix; }
	public static String getDefaultManagerBinding() { return defaultManagerBinding; }
	public static int    getDefaultRegistryPort() { return defaultRegistryPort; }
	public static String getDefaultPreferenceKey() { return defaultPreferenceKey; }
	public static Preferences getPreferenceRoot() { return preferenceRoot; }
	public static String getDefaultClassPath() { return defaultClassPath; }
	public static String getDefaultJavaPath() { return defaultJavaPath; }
	public static String getDefaultRMIDPolicyPath() { return defaultRMIDPolicyPath; }
	public static String getDefaultGridPolicyPath() { return defaultGridPolicyPath; }
	public static String getDefaultClassPathURL() { return defaultClassPathURL; }
	public static String getDefaultManagerClass() { return defaultManagerClass; }
	public static String getDefaultNodeSessionClass() { return defaultNodeSessionClass; }
	public static int	 getDefaultDaemonPort() { return defaultDaemonPort; }
	public static int	 getDefaultSessionCount() { return defaultSessionCount; }

	/**
	 * Key getters supply the names under which SetupNode stores each setting.
	 */
	public static String getKeyClassPath() { return keyClassPath; }
	public static String getKeyJavaPath() { return keyJavaPath; }
	public static String getKeyRMIDPolicyPath() { return keyRMIDPolicyPath; }
	public static String getKeyGridPolicyPath() { return keyGridPolicyPath; }
	public static String getKeyClassPathURL() { return keyClassPathURL; }
	public static String getKeyManagerClass() { return keyManagerClass; }
	public static String getKeyManagerBinding() { return keyManagerBinding; }
	public static String getKeyNodeSessionClass() { return keyNodeSessionClass; }
	public static String getKeyDaemonPort() { return keyDaemonPort; }
	public static String getKeyRegistryPort() { return keyRegistryPort; }
	public static String getKeySessionCount() { return keySessionCount; }
}
