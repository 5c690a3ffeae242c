package grid.setup;

import grid.manager.ManagerParameters;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.Writer;

/**
 * The rmid.policy file contains security-related information
 * regarding slave processes launched by the RMI Daemon. This class
 * writes down a new permission file that allows us to use
 * com.sun.rmi.rmid.ExecOptionPermission to set the java security
 * policy and the RMI codebase of the launched processes.
 */
public class SetupRMIDPolicy
{
	public static void main(String[] args) throws Exception
	{
		if (args.length != 2) {
			throw new IllegalArgumentException("SetupRMIDPolicy requires two args: binding, port");
		}
		String binding = args[0];
		int port = Integer.parseInt(args[1]);
		// Takes the same binding and port pair as SetupNode, to find that node's stored paths.
		ManagerParameters.initialize(binding, port);
		
		String classPathURL = ManagerParameters.getClassPathURL();
		String rmidPath = ManagerParameters.getRMIDPolicyPath();
		String gridPath = ManagerParameters.getGridPolicyPath();
		String javaPath = ManagerParameters.getJavaPath();
		// Backslashes are doubled because the policy file treats a backslash in a quoted string as
		// an escape. In regex terms "\\\\" matches one backslash and the replacement writes two,
		// so C:\Java becomes C:\\Java\\bin\\java.
		String javaExe = javaPath.replaceAll("\\\\", "\\\\\\\\") + "\\\\bin\\\\java";
		// Same doubling for the grid policy path. classPathURL needs none, since it already uses
		// forward slashes.
		gridPath = gridPath.replaceAll("\\\\","\\\\\\\\");

		// Now, recreate the rmid.policy file. It grants:
		// The executable path of the java launcher:
		//   com.sun.rmi.rmid.ExecPermission <path to java>
		// Setting the java security policy to grid.policy:
		//   com.sun.rmi.rmid.ExecOptionPermission "-Djava.security.policy=<path to grid.policy>"
		// Setting the codebase to the class path URL:
		//   com.sun.rmi.rmid.ExecOptionPermission "-Djava.rmi.server.codebase=<url path with no spaces to jar>"
		String perm = "permission";
		String execPerm = "com.sun.rmi.rmid.ExecPermission";
		String execOptPerm = "com.sun.rmi.rmid.ExecOptionPermission";
		String optParam = "-D";
		String javaPolicyParam = "java.security.policy";
		String rmiPolicyParam = "java.rmi.server.codebase";
		StringBuffer contents = new StringBuffer();

		// Start everything.
		contents.append("grant {\n");
		contents.append("\t" + perm + " " + execPerm + "\n");
		contents.append("\t\t" + "\"" + javaExe + "\";\n");
		contents.append("\n");
		contents.append("\t" + perm + " " + execOptPerm + "\n");
		// rmid only allows a child option that matches this string, so the path must equal the one
		// used at launch.
		contents.append("\t\t" + "\"" + optParam + javaPolicyParam + "=" + gridPath + "\";\n");
		contents.append("\n");
		contents.append("\t" + perm + " " + execOptPerm + "\n");
		contents.append("\t\t" + "\"" + optParam + rmiPolicyParam + "=" + classPathURL + "\";\n");
		contents.append("};");

		// Now that we have the contents of the security policy,
		// write it down. 
		// Overwrite the file if it exists.
		File rmidFile = new File(rmidPath);
		// Deleting and recreating makes the write a full overwrite. The exists check catches a
		// failed create.
		rmidFile.delete();
		rmidFile.createNewFile();
		if ( !rmidFile.exists() ) {
			throw new FileNotFoundException("File does not exist: " + rmidFile);
		}
		if ( !rmidFile.canWrite() ) {
			throw new IllegalArgumentException("File cannot be written: " + rmidFile);
		}
		Writer output = null;
		try {
			output = new BufferedWriter( new FileWriter(rmidFile) );
			output.write(contents.toString());
		}
		finally {
			// Closing in finally flushes the buffered contents even when write throws.
			if (output != null) output.close();
		}
		System.out.println("Creation successful: " + rmidFile);
	}
}
