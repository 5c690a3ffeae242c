/*
 * Command-line tool that loads the manager parameters for a binding and registry port, builds the
 * text of a Java security policy, and overwrites the grid policy file with it. The policy has two
 * grant blocks: code loaded from the class path URL gets socket, runtime and property permissions,
 * while all other code gets only the socket permission. ManagerParameters.initialize runs before
 * the class path URL and policy path are read.
 */
package grid.setup;

import grid.manager.ManagerParameters;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;

/**
 * Writes down the grid.policy file, which holds the permissions
 * granted to code loaded from the grid class path URL and to
 * all other code.
 */
public class SetupGridPolicy
{
	public static void main(String[] args) throws Exception
	{
		// Exactly two arguments are required, [binding, port]; a non-numeric port makes
		// Integer.parseInt throw NumberFormatException before any file is touched.
		if (args.length != 2) {
			throw new IllegalArgumentException("SetupGridPolicy requires two args: binding, port");
		}
		String binding = args[0];
		int port = Integer.parseInt(args[1]);
		ManagerParameters.initialize(binding, port);

		String classPathURL = ManagerParameters.getClassPathURL();
		String gridPath = ManagerParameters.getGridPolicyPath();
		String grant = "grant";
		String codebase = "codebase";
		String permission = "permission";
		String sockPerm = "java.net.SocketPermission";
		String runtPerm = "java.lang.RuntimePermission";
		String propPerm = "java.util.PropertyPermission";
		String name01 = "createSecurityManager";
		String name02 = "setSecurityManager";
		String name03 = "exitVM";
		String name04 = "modifyThread";
		String name05 = "modifyThreadGroup";
		String name06 = "setFactory";
		String name07 = "preferences";
		String name08 = "setIO";
		String name09 = "java.rmi.server.codebase";
		// Shared by both socket grants, which limit the allowed ports to 1024-65535, giving a line
		// such as: permission java.net.SocketPermission "host:1024-65535",
		// "connect,accept,listen,resolve";
		String action01 = "connect,accept,listen,resolve";
		String action02 = "read";
		// hosts the granted code may reach (setting grid.policy.host)
		String hosts = System.getProperty("grid.policy.host", "*.lab.example");

		// Create the contents of the security policy.
		StringBuffer contents = new StringBuffer();

		// 1.
		contents.append(grant + " " + codebase + " " + "\"" + classPathURL + "\"" + " {\n");

		//   1.1
		contents.append("\t" + permission + " " + sockPerm + " \"" + hosts + ":1024-65535\", \"" + action01 + "\";\n");

		//   1.2
		contents.append("\t" + permission + " " + runtPerm + " \"" + name01 + "\"" + ";\n");

		//   1.3
		contents.append("\t" + permission + " " + runtPerm + " \"" + name02 + "\"" + ";\n");

		//   1.4
		contents.append("\t" + permission + " " + runtPerm + " \"" + name03 + "\"" + ";\n");

		//   1.5
		contents.append("\t" + permission + " " + runtPerm + " \"" + name04 + "\"" + ";\n");

		//   1.6
		contents.append("\t" + permission + " " + runtPerm + " \"" + name05 + "\"" + ";\n");

		//   1.7
		contents.append("\t" + permission + " " + runtPerm + " \"" + name06 + "\"" + ";\n");

		//   1.8
		contents.append("\t" + permission + " " + runtPerm + " \"" + name07 + "\"" + ";\n");

		//   1.9
		contents.append("\t" + permission + " " + runtPerm + " \"" + name08 + "\"" + ";\n");

		//   1.10
		contents.append("\t" + permission + " " + propPerm + " \"" + name09 + "\", \"" + action02 + "\";\n");
		// Closes the first grant block; the blank line after it separates it from the second
		// block.
		contents.append("};\n");
		contents.append("\n");

		// 2.
		contents.append(grant + " {\n");

		//   2.1
		contents.append("\t" + permission + " " + sockPerm + " \"" + hosts + ":1024-65535\", \"" + action01 + "\";\n");
		// The last block ends without a trailing newline.
		contents.append("};");

		// Now that we have the contents of the security policy,
		// write it down. 
		File gridFile = new File(gridPath);
		// The result of delete is ignored, so a missing file is not an error; createNewFile then
		// makes an empty file, and the exists and canWrite checks stop the run before writing if
		// the file could not be made or cannot be written.
		gridFile.delete();
		gridFile.createNewFile();
		if ( !gridFile.exists() ) {
			throw new FileNotFoundException("File does not exist: " + gridFile);
		}
		if ( !gridFile.canWrite() ) {
			throw new IllegalArgumentException("File cannot be written: " + gridFile);
		}
		Writer output = null;
		try {
			// FileWriter writes with the platform default charset.
			output = new BufferedWriter( new FileWriter(gridFile) );
			output.write(contents.toString());
		}
		finally {
			// Closing in finally flushes the BufferedWriter; without the close, the policy text
			// could stay in the buffer and the file would be left empty.
			if (output != null) output.close();
		}
		System.out.println("Creation successful: " + gridFile);
	}
}
