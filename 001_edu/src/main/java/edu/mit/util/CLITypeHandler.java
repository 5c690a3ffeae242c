/*
 * Turns a command-line string into a value of a given class by calling that class's one-String
 * constructor through reflection. Shared static instances cover the common types. Subclasses
 * override parse to add their own rules.
 */
package edu.mit.util;

import java.io.File;
import java.lang.reflect.Constructor;

public class CLITypeHandler <T> {
	public static CLITypeHandler <String> STRING = new CLITypeHandler<String>(String.class);
	public static CLITypeHandler <Boolean> BOOLEAN = new CLIBooleanHandler();
	public static CLITypeHandler <Integer> INTEGER = new CLITypeHandler<Integer>(Integer.class);
	public static CLITypeHandler <Double> DOUBLE = new CLITypeHandler<Double>(Double.class);
	public static CLITypeHandler <File> FILE = new CLIFileHandler(false, false);
	public static CLITypeHandler <File> FILE_EXISTS = new CLIFileHandler(true,false);
	public static CLITypeHandler <File> FILE_NEW = new CLIFileHandler(false,true);
	/**
	 * FLAG uses the plain Boolean(String) constructor. Any text other than "true", in any case,
	 * therefore gives false instead of failing as BOOLEAN would.
	 */
	public static CLITypeHandler <Boolean> FLAG = new CLITypeHandler<Boolean>(Boolean.class);
	private Class <T> m_type;
	
	
	public CLITypeHandler(Class <T> type) {
		m_type = type;
	}
	
	public T parse(String arg) throws CommandLineException {
		try {
			Constructor <T> constructor = m_type.getConstructor(String.class);
			return constructor.newInstance(arg);
		} catch (Exception e) {
			throw new CommandLineException("Error parsing: "+arg, e);
		}
	}
}
