/*
 * Static helpers that read and write whole files or URLs as strings and let the user pick files in
 * Swing dialogs. Text is read line by line, and writes replace the whole target. Appending is done
 * by loading the old text and writing it back with the new text. I/O failures never reach the
 * caller: they show an ErrorMessage dialog, and the reads return whatever text they gathered. The
 * suffix helpers combine into capsSuffixCreateFile, which turns a chosen file into a capitalized,
 * suffixed file that exists on disk.
 */
package edu.jalvadex.hammond.io;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileHelper
{

	public static String load(String filename)
	{
		File file = new File(filename);
		return(load(file));
	}

	/** Read in a file. Return a String consisting of the file contents. */
	public static String load(File file)
	{
		// Each line gets "\n" back, so "a\r\nb" with no final newline loads as "a\nb\n". On
		// failure the text read so far, or "", is returned after the dialog.
		String text = "";
		try
		{
			FileReader reader = new FileReader(file);
			BufferedReader in = new BufferedReader(reader);
			String line;
			while ((line = in.readLine()) != null)
			{
				text = text + line + "\n";
			}
			in.close();
			return (text);
		}
		catch (IOException e)
		{
			ErrorMessage.funErrorMessage("Problem reading in file: " + file.getPath());
		}
		return (text);
	}

	public static String load(URL url)
	{
		String text = "";
		try
		{
			URLConnection c = url.openConnection();
			c.setDoInput(true); // default anyway
			// The reader uses the platform default charset.
			BufferedReader rd = new BufferedReader(new InputStreamReader(c.getInputStream()));
			String line;
			while ((line = rd.readLine()) != null)
			{
				text = text + line + "\n";
			}
			rd.close();
			return (text);
		}
		catch (IOException e)
		{
			ErrorMessage.funErrorMessage("Problem reading URL: " + url.toExternalForm());
		}
		return (text);
	}

	/**
	 * File.createTempFile picks a unique name in dir, or in the default temp dir when dir is null.
	 * A prefix shorter than three characters throws IllegalArgumentException, which is not caught
	 * here. The created File is not returned.
	 */
	public static void writeTempFile(String prefix, String suffix, File dir, String text)
	{
		try
		{
			File file = File.createTempFile(prefix, suffix, dir);
			FileHelper.write(file, text);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ErrorMessage.funErrorMessage("Problem creating temp file in dir: " + dir.getPath());
		}
	}

	public static void write(String filename, String text)
	{
		File file = new File(filename);
		write(file, text);
	}
	
	public static void append(String filename, String text)
	{
		File file = new File(filename);
		append(file, text);
	}

	public static void copy(String oldName, String newName)
	{
		// The copy goes through load, so a read failure writes "" or the partial text to newName.
		write(newName, load(oldName));
	}

	public static void copy(File oldFile, String newFile)
	{
		write(newFile, load(oldFile));
	}

	/** Write a file. */
	public static void write(File file, String text)
	{
		try
		{
			// FileWriter creates or truncates the file. PrintWriter keeps its own errors, so only
			// opening the file can reach the catch.
			FileWriter writer = new FileWriter(file);
			PrintWriter out = new PrintWriter(writer);
			out.print(text);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ErrorMessage.funErrorMessage("Problem writing to file: " + file.getName());
		}
	}

	public static void write(URL url, String text)
	{
		write(url, text, Charset.defaultCharset());
	}

	/**
	 * Posts the text in the given charset (ISO-8859-1 carries text made from bytes unchanged).
	 */
	public static void write(URL url, String text, Charset charset)
	{
		try
		{
			URLConnection con = url.openConnection();
			// throws IOException
			con.setDoOutput(true); // OutputStream can be opened
			// con.getOutputStream throws IOException when the connection does not allow output, so
			// setDoOutput must come first.
			OutputStreamWriter wr = new OutputStreamWriter(con.getOutputStream(), charset);
			wr.write(text);
			wr.flush();
			// For HTTP, asking for the input stream completes the request and reads the response
			// status. The body is never read.
			BufferedReader rd = new BufferedReader(new InputStreamReader(con.getInputStream()));
			wr.close();
			rd.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			int newline = text.indexOf('\n');
			// Only the first line of the text goes into the message, so "abc\ndef" reports "abc".
			String firstLine = newline >= 0 ? text.substring(0, newline) : text;
			ErrorMessage.funErrorMessage("Problem writing to file: " + url.getFile() + "\nCheck permissions on: " + firstLine);
		}
	}

	/** Append text to the end of a file. */
	public static void append(File file, String text)
	{
		try
		{
			// The whole file is reloaded and rewritten, so its line endings become "\n" and a
			// final newline is added. Appending "b" to a file holding "a" gives "a\nb".
			String earlier = "";
			if (file.exists())
			{
				earlier = FileHelper.load(file);
			}
			FileWriter writer = new FileWriter(file);
			PrintWriter out = new PrintWriter(writer);
			out.print(earlier + text);
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			ErrorMessage.funErrorMessage("Problem writing to file: " + file.getName());
		}
	}

	public static File chooseOpenFile(String startdir, String message,
										String buttonText)
	{
		System.out.println("in choose open file");
		File f = new File(startdir);
		JFileChooser chooser = new JFileChooser(f);
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

		chooser.setDialogTitle(message);

		chooser.setApproveButtonText(buttonText);

		// The file is returned only on approve. Cancel or close returns null.
		int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			f = chooser.getSelectedFile();
		}
		else
		{
			return (null);
		}
		return (f);
	}

	public static File chooseSaveFile(File file, FileFilter filter, String title, String approveText)
	{
		JFileChooser chooser = new JFileChooser(file);
		chooser.setApproveButtonText(approveText);
		chooser.setDialogTitle(title);
		chooser.addChoosableFileFilter(filter);

		int returnVal = chooser.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			file = chooser.getSelectedFile();
		}
		else
		{
			return (null);
		}
		return (file);
	}

	/**
	 * If the name already ends with suffix, the file is returned as is. With append false, a final
	 * extension of one to four word characters is replaced, so "a.txt" with ".exp" becomes
	 * "a.exp". Otherwise suffix is added, so with append true "a.txt" becomes "a.txt.exp". suffix
	 * is used as given, so it should include its dot.
	 */
	public static File specifySuffix(File file, String suffix, boolean append)
	{
		if (file.getName().endsWith(suffix))
		{
			return (file);
		}
		else if (!append)
		{
			String path = file.getPath();
			// The pattern is tried on the whole path, but \w cannot match a separator. A dot in a
			// directory name, as in "d.v2/f", therefore does not match.
			String regexp = ("^(.*)\\.\\w{1,4}$");
			if (path.matches(regexp))
			{
				return (new File(file.getPath().replaceFirst(regexp, "$1" + suffix)));
			}
		}
		return (new File(file.getPath() + suffix));
	}

	public static File createFileIfNeeded(File file)
	{
		try
		{
			// An existing file is returned unchanged. null is returned only when creation throws.
			if (!file.exists())
			{
				file.createNewFile();
			}
			return (file);
		}
		catch (IOException e)
		{
			ErrorMessage.funErrorMessage("Cannot Create New File.");
		}
		return (null);
	}

	public static File chooseOpenFile(File file, FileFilter filter, String title, String approveText)
	{
		JFileChooser chooser = new JFileChooser(file);
		chooser.addChoosableFileFilter(filter);
		chooser.setDialogTitle(title);
		chooser.setApproveButtonText(approveText);

		int returnVal = chooser.showOpenDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			file = chooser.getSelectedFile();
		}
		else
		{
			return (null);
		}
		return (file);
	}
	
	// capitalizes the first letter of the name, sets the suffix and creates the file, so: cg to Cg.exp
	public static File capsSuffixCreateFile(File file, String suffix)
	{
		// A null passed in, such as from a cancelled chooser, is passed back out.
		if (file == null)
			return(null);

		// capitalize the first letter and keep the rest of the name
		file = new File(file.getParent(), file.getName().substring(0, 1)
				.toUpperCase()
				+ file.getName().substring(1));


		// append is false, so "dir/cg.txt" becomes "dir/Cg.exp" rather than "dir/Cg.txt.exp".
		file = specifySuffix(file, suffix, false);
		file = createFileIfNeeded(file);
		return(file);
	}
}
