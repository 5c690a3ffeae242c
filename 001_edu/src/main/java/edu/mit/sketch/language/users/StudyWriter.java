/*
 * Saves one study response per call as a text file of labelled lines, in a directory fixed at
 * construction. Each file name joins the type prefix with getCurrentTime's millisecond stamp, so
 * calls made at different milliseconds get separate files. If writing fails, the record is echoed
 * to standard output and a dialog asks for the administrator. The path is returned either way.
 */
package edu.mit.sketch.language.users;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;

import javax.swing.JOptionPane;

public class StudyWriter 
{
	private File m_dir;
	private String m_type;
	
	
	public File getDir()
	{
		return m_dir;
	}
	
	public StudyWriter(String startdir, String type)
	{
		m_dir = new File(startdir);
		// The directory is only checked and reported here, never created.
		if(m_dir.exists())
		{
			System.out.println("found parent");
		}
		else
		{
			System.out.println("couldn't find parent");
		}
		m_type = type;
	}
	
	public String write(String file, String data, long time, String userid, int shapenum, String recfile)
	{
		// File(parent, child) resolves the child under m_dir even with the leading slash.
		File wfile = new File(m_dir,"/"+m_type + getCurrentTime()+".txt");
		try
		{
			// A false result means the name already exists, e.g. two writes in one millisecond;
			// the FileWriter below then overwrites that file.
			boolean success = wfile.createNewFile();
			if(!success)
			{
				System.out.println("Can't make new file");
			}
			// Create file 
			FileWriter writer = new FileWriter(wfile);
			PrintWriter out = new PrintWriter(writer);
			
			out.println("User_ID: " + userid);
			out.println("Shape_num: " + shapenum);
			out.println("Voice_file: " + recfile);
			out.println("File_name: " + file);
			// The time is read again here, so it can differ by a few milliseconds from the stamp
			// in the file name.
			out.println("End_time: " + getCurrentTime());
			out.println("Total_time: " + time);
			out.println("Description: " + data);
		    out.flush();
		    out.close();
		} 
		catch (IOException e) 
		{
			System.out.println("Filename: " + wfile.getPath());
			System.out.println("User_ID: " + userid);
			System.out.println("Shape_num: " + shapenum);
			System.out.println("File_name: " + file);
			System.out.println("End_time: " + getCurrentTime());
			System.out.println("Total_time: " + time);
			System.out.println("Description: " + data);
			e.printStackTrace();
			JOptionPane.showMessageDialog(null, "Problems Writing to File.  Get Test Administrator.");
		}
		return wfile.getPath();
	}

	/**
	 * Reads one Calendar in local time and zero-pads each field, so stamps of the same width sort
	 * in time order; the year is not padded.
	 */
	public static String getCurrentTime()
	{
		Calendar now = Calendar.getInstance();
		int month = now.get(Calendar.MONTH);
		// Calendar months start at 0, so January becomes 1 and is then padded to "01".
		month = month+1;
		String smonth = String.valueOf(month);
		if(month<10)
		{
			smonth = "0"+smonth;
		}
		
		String sday = String.valueOf(now.get(Calendar.DAY_OF_MONTH));
		if(now.get(Calendar.DAY_OF_MONTH)<10)
		{
			sday = "0"+sday;
		}
		
		String shour = String.valueOf(now.get(Calendar.HOUR_OF_DAY));
		if(now.get(Calendar.HOUR_OF_DAY)<10)
		{
			shour = "0"+shour;
		}
		
		String sminute = String.valueOf(now.get(Calendar.MINUTE));
		if(now.get(Calendar.MINUTE)<10)
		{
			sminute = "0"+sminute;
		}
		
		String ssecond = String.valueOf(now.get(Calendar.SECOND));
		if(now.get(Calendar.SECOND)<10)
		{
			ssecond = "0"+ssecond;
		}
		
		// Milliseconds are padded to three digits: 5 becomes "005", 42 becomes "042", and 123 is
		// unchanged.
		String smilli = String.valueOf(now.get(Calendar.MILLISECOND));
		if(now.get(Calendar.MILLISECOND)<10)
		{
			smilli = "00"+smilli;
		}
		else if(now.get(Calendar.MILLISECOND)<100)
		{
			smilli = "0"+smilli;
		}
		
		String name = now.get(Calendar.YEAR)+"Y"+smonth+"M"+sday+"D"+
			shour+"H"+sminute+"M"+ssecond+"S"+smilli+"M";
		return(name);
	}
}
