/*
 * Stand-in for java.rmi.activation.ActivationGroupDesc (removed in JDK 17): how the activation
 * daemon starts the JVM of a group: system properties set in that JVM and, optionally, the java
 * command and options to start it with.
 */
package java.rmi.activation;

import java.io.Serializable;
import java.util.Properties;

/**
 * Unlike the JDK class, there is no field-wise equals or hashCode here.
 */
public final class ActivationGroupDesc implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Properties props;
    private final CommandEnvironment env;

    public ActivationGroupDesc(Properties overrides, CommandEnvironment cmd) {
        this.props = overrides;
        this.env = cmd;
    }

    public Properties getPropertyOverrides() {
        return props == null ? null : (Properties) props.clone();
    }

    public CommandEnvironment getCommandEnvironment() {
        return env;
    }

    /** The java executable and options for a group's JVM; null fields mean the daemon's own. */
    public static class CommandEnvironment implements Serializable {
        private static final long serialVersionUID = 1L;

        private final String command;
        private final String[] options;

        public CommandEnvironment(String cmdpath, String[] argv) {
            this.command = cmdpath;
            this.options = argv == null ? new String[0] : argv.clone();
        }

        public String getCommandPath() {
            return command;
        }

        public String[] getCommandOptions() {
            return options.clone();
        }
    }
}
