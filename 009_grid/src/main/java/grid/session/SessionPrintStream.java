package grid.session;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * This is a custom PrintStream. This version of
 * PrintStream will precede every printed string
 * by a prefix. This prefix is editable to allow users
 * to prepend a specific prefix to each output line.
 */
public class SessionPrintStream extends PrintStream {
	/**
	 * volatile so a prefix set on one thread is seen by threads already printing through this
	 * stream.
	 */
	protected volatile String prefix = "";

	public SessionPrintStream(OutputStream out) {
		super(out);
	}
	public SessionPrintStream(OutputStream out, boolean autoFlush) {
		super(out, autoFlush);
	}
	protected void setPrefix(String newPrefix) {
		this.prefix = newPrefix;
	}
	/**
	 * Routed through println(String), so an empty line still gets the prefix.
	 */
	public void println() {
		println("");
	}
	/**
	 * Printing "" first emits the prefix only, then the value follows unprefixed. The same holds
	 * for each primitive overload below.
	 */
	public void print(char x) {
		print("");
		super.print(x);
	}
	public void print(double x) {
		print("");
		super.print(x);
	}
	public void print(float x) {
		print("");
		super.print(x);
	}
	public void print(int x) {
		print("");
		super.print(x);
	}
	public void print(long x) {
		print("");
		super.print(x);
	}
	public void print(boolean x) {
		print("");
		super.print(x);
	}
	public void print(char[] x) {
		print("");
		super.print(x);
	}
	/**
	 * Null prints as "null" with the prefix, as String.valueOf gives.
	 */
	public void print(Object x) {
		print(String.valueOf(x));
	}
	/**
	 * The prefix goes on every print call, not once per line. So print("a"); print("b") with
	 * prefix "> " gives "> a> b".
	 */
	public void print(String x) {
		super.print(prefix + x);
	}
}
