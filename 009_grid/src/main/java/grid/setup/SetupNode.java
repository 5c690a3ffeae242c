/*
 * Stores a node's configuration in a preferences node under the GridConstants root, named from the
 * registry port and manager binding. main checks the argument count, loadParameters copies the
 * nine arguments into static fields and derives the class path URL, and loadRegistrySettings then
 * writes those fields out, so it must run after loadParameters. The node is cleared first, leaving
 * exactly the eleven keys written here, each echoed to standard output.
 */
package grid.setup;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * Sets up a node so that it can take sessions.<p>
 *
 * Takes nine arguments (manager binding, registry port, daemon port,
 * class path, rmid policy path, grid policy path, java path,
 * manager class and node session class) and stores them, together
 * with the derived class path URL and a zero session count, under
 * the preference key "registryPort:managerBinding".
 */
public class SetupNode
{
	/**
	 * Static fields carry the parsed values from loadParameters to loadRegistrySettings.
	 */
	private static String classPath;
	private static String javaPath;
	private static String rmidPolicyPath;
	private static String gridPolicyPath;
	private static String classPathURL;
	private static String managerBinding;
	private static String managerClass;
	private static String nodeSessionClass;
	private static String nodeSessionNamePrefix;
	private static int    daemonPort;
	private static int	  registryPort;
	private static int	  sessionCount;
	
	public static void main(String[] args) throws BackingStoreException
	{
		// A wrong count throws before anything is parsed or stored.
		if (args.length != 9) {
			throw new IllegalArgumentException("There must be nine arguments.");
		}
		loadParameters(args);
		loadRegistrySettings();
	}
	/**
	 * Argument order: binding, registry port, daemon port, class path, rmid policy path, grid
	 * policy path, java path, manager class, node session class; a bad port throws
	 * NumberFormatException before any preference is written.
	 */
	private static void loadParameters(String[] params) {
		managerBinding = params[0];
		registryPort = Integer.parseInt(params[1]);
		daemonPort = Integer.parseInt(params[2]);
		classPath = params[3];
		rmidPolicyPath = params[4];
		gridPolicyPath = params[5];
		javaPath = params[6];
		managerClass = params[7];
		nodeSessionClass = params[8];
		// Only spaces are escaped and backslashes turned into slashes, so "C:\Program
		// Files\X\grid.jar" becomes "file:C:/Program%20Files/X/grid.jar"; other characters pass
		// through unchanged.
		classPathURL = "file:" + classPath.replaceAll(" ", "%20").replace('\\', '/');
		sessionCount = 0;
	}
	private static void loadRegistrySettings() throws BackingStoreException
	{
		// With port 32001 and binding "NodeManager" the name is "32001:NodeManager"; node()
		// creates the node if it is absent, and a "/" in the binding would be read as a path
		// separator.
		String preferenceKey = registryPort + ":" + managerBinding;
		Preferences p = GridConstants.getPreferenceRoot().node(preferenceKey);

		// Put in all known keys.
		System.out.println("Creating preference key: " + preferenceKey);
		// Clearing removes keys left from an earlier setup of the same node; BackingStoreException
		// propagates out of main.
		p.clear();
		p.put(GridConstants.getKeyClassPath(), classPath);
		System.out.println(GridConstants.getKeyClassPath() + ": " + classPath);
		p.put(GridConstants.getKeyJavaPath(), javaPath);
		System.out.println(GridConstants.getKeyJavaPath() + ": " + javaPath);
		p.put(GridConstants.getKeyRMIDPolicyPath(), rmidPolicyPath);
		System.out.println(GridConstants.getKeyRMIDPolicyPath() + ": " + rmidPolicyPath);
		p.put(GridConstants.getKeyGridPolicyPath(), gridPolicyPath);
		System.out.println(GridConstants.getKeyGridPolicyPath() + ": " + gridPolicyPath);
		p.put(GridConstants.getKeyClassPathURL(), classPathURL);
		System.out.println(GridConstants.getKeyClassPathURL() + ": " + classPathURL);
		p.put(GridConstants.getKeyManagerClass(), managerClass);
		System.out.println(GridConstants.getKeyManagerClass() + ": " + managerClass);
		p.put(GridConstants.getKeyManagerBinding(), managerBinding);
		System.out.println(GridConstants.getKeyManagerBinding() + ": " + managerBinding);
		p.put(GridConstants.getKeyNodeSessionClass(), nodeSessionClass);
		System.out.println(GridConstants.getKeyNodeSessionClass() + ": " + nodeSessionClass);
		// Ports and the session count are stored with putInt, so they are meant to be read back as
		// integers.
		p.putInt(GridConstants.getKeyDaemonPort(), daemonPort);
		System.out.println(GridConstants.getKeyDaemonPort() + ": " + daemonPort);
		p.putInt(GridConstants.getKeyRegistryPort(), registryPort);
		System.out.println(GridConstants.getKeyRegistryPort() + ": " + registryPort);
		// The session count is written as 0 on every run, resetting any earlier value.
		p.putInt(GridConstants.getKeySessionCount(), sessionCount);
		System.out.println(GridConstants.getKeySessionCount() + ": " + sessionCount);
	}
}
