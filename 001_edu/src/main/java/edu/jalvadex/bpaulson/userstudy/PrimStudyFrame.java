/*
 * Collects drawings for checking primitive recognition, reusing the study flow of `UserStudyFrame`
 * and its shared fields (`filename`, `dir`, `images`, `currShape`, counters). `save` stores the
 * strokes as XML, either locally or through the CGI script, and appends records to the collect log
 * files. It then calls `checkPrim`, which recognizes the first stroke, asks the user whether the
 * result is what they meant, and appends the answer to primcollect.txt. Last, `save` clears the
 * canvas, advances the counters, and shows another image or exits.
 */
package edu.jalvadex.bpaulson.userstudy;

import edu.jalvadex.bpaulson.newrecognizer.BStroke;
import edu.jalvadex.bpaulson.newrecognizer.ComplexFit;
import edu.jalvadex.bpaulson.newrecognizer.Fit;
import edu.jalvadex.hammond.io.FileHelper;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import javax.swing.JOptionPane;

/**
 * A frame to be used for collecting responses to verify primitive shape
 * recognition.
 * 
 */
public class PrimStudyFrame extends UserStudyFrame
{

	private static final long serialVersionUID = 3415542766613683144L;

	protected String primFilename = "";

	public PrimStudyFrame(String loc, String unix, String cgi)
	{
		super (loc, unix, cgi, true);

		// This is set after `super` so it uses the `dir` value in place once the superclass
		// constructor has run.
		primFilename = dir + "/primcollect.txt";
	}

	@Override
	protected void save()
	{
		// With nothing drawn, it returns before any write and before any counter changes, so the
		// same image stays up.
		if (drawPanel.getStrokes().size () <= 0)
			return;

		if (appletMode)
		{
			try
			{
				URL url = new URL ("http", SRL_URL, CGI_SCRIPT);
				String path = filename;
				// The server-side path of `filename`, followed by a newline, is sent with the
				// drawing; the server uses it as the target file.
				path = convertURLToPath (filename) + "\n";

				drawPanel.writeXML (url, path);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace ();
			}
		}
		else
		{
			drawPanel.writeXML (filename);
		}

		if (images != null)
		{
			if (!appletMode)
			{
				File tmp = new File (images[currShape][currImage].getDescription ());
				// The shown image's name needs a period, since `substring(0, -1)` would throw
				// otherwise. Only the part before the first period is kept, so "circle.1.jpg"
				// becomes "circle.txt" below.
				int period = tmp.getName ().indexOf ('.');

				File fn = new File (filename);

				File f = new File (
						dir + "/" + shapeDirs[currShape] + "/collect/");
				if (!f.exists ())
					f.mkdir ();

				String collFile = dir + "/" + shapeDirs[currShape]
						+ "/collect/" + tmp.getName ().substring (0, period)
						+ ".txt";

				try
				{
					// Both log writes append. The shared collect file gets what was shown and
					// drawn, and the per-image file gets the user and the drawing. A failure shows
					// a dialog but does not stop the rest of `save`.
					FileWriter fw = new FileWriter (collectFilename, true);
					BufferedWriter bw = new BufferedWriter (fw);
					bw.write ("Shown: " + tmp.getName ());
					bw.newLine ();
					bw.write ("Drew: " + fn.getName ());
					bw.newLine ();
					bw.newLine ();
					bw.close ();
				}
				catch (IOException e)
				{
					JOptionPane.showMessageDialog (this,
							"Error: Could not write to " + collectFilename);
				}

				try
				{
					FileWriter fw = new FileWriter (collFile, true);
					BufferedWriter bw = new BufferedWriter (fw);
					bw.write ("User: " + userNum);
					bw.newLine ();
					bw.write ("Drew: " + fn.getName ());
					bw.newLine ();
					bw.newLine ();
					bw.close ();
				}
				catch (IOException e)
				{
					JOptionPane.showMessageDialog (this,
							"Error: Could not write to " + collFile);
				}
			}
			else
			{
				// write to the file
				try
				{
					File tmp = new File (images[currShape][currImage].getDescription ());
					int period = tmp.getName ().indexOf ('.');

					URL fn = new URL (filename);

					makeDir (dir + "/" + shapeDirs[currShape] + "/collect/");
					String collFile = dir + "/" + shapeDirs[currShape]
							+ "/collect/"
							+ tmp.getName ().substring (0, period) + ".txt";

					// each output starts with the target file path on its own
					// line, followed by the contents to append

					String file1 = convertURLToPath (collectFilename) + "\n";
					file1 += "Shown: " + tmp.getName () + "\n";
					file1 += "Drew: "
							+ fn.getFile ().substring (
									fn.getFile ().lastIndexOf ('/') + 1)
							+ "\n\n";

					String file2 = convertURLToPath (collFile) + "\n";
					file2 += "User: " + userNum + "\n";
					file2 += "Drew: "
							+ fn.getFile ().substring (
									fn.getFile ().lastIndexOf ('/') + 1)
							+ "\n\n";

					URL writeFile = new URL ("http", SRL_URL, CGI_SCRIPT);
					// These are two separate requests to the same script, one per target file,
					// because each body carries exactly one path line.
					FileHelper.write (writeFile, file1);
					FileHelper.write (writeFile, file2);
				}
				catch (Exception e)
				{
					e.printStackTrace ();
				}
			}
		}

		// This must run before `drawPanel.clear()`, since `checkPrim` reads the strokes still on
		// the panel.
		checkPrim ();

		drawPanel.clear ();
		numDrawn[currShape]++;
		total++;

		updateProgress ();

		if (imageShown != null)
			imageShown[currShape][currImage]++;

		// `done()` decides whether more drawings are needed; otherwise the participant is thanked
		// and the frame exits.
		if (!done ())
			getAnother ();
		else
		{
			JOptionPane.showMessageDialog (this, "Thank you for participating!");
			exit ();
		}
	}

	protected void checkPrim ()
	{
		String contents = "User: " + userNum + "\n" + "Drew: " + filename
				+ "\n" + "Recognized As: ";

		// Only the first stroke is recognized, and the first fit in the returned list is taken as
		// the result. An empty stroke list or fit list would throw here.
		TStroke t = drawPanel.getStrokes ().get (0);
		BStroke b = new BStroke (t);
		ArrayList<Fit> fits = b.recognize (true);
		Fit fit = fits.get (0);
		String guess = "";

		if (fit instanceof ComplexFit)
		{
			ComplexFit cf = (ComplexFit) fit;
			ArrayList<Fit> ff = cf.getSubFits ();
			for (Fit ft : ff)
			{
				guess += ft.getName () + ", ";
			}
			// This drops the trailing ", ". Sub-fits Line and Arc give "Line, Arc", recorded as
			// "<fit name> - Line, Arc". A complex fit with no sub-fits would leave an empty
			// string, and this would throw.
			guess = guess.substring (0, guess.length () - 2);
			contents += fit.getName () + " - " + guess + "\n";
		}
		else
		{
			guess = fit.getName ();
			contents += guess + "\n";
		}

		int r = JOptionPane.showConfirmDialog (null,
				"Did you intend to draw the following?\n\n" + guess,
				"Please choose an option.", JOptionPane.YES_NO_OPTION);

		// Only an explicit No asks for the intended shape, so closing the dialog counts as a yes.
		// Cancelling the input dialog records "User Meant: null".
		if (r == JOptionPane.NO_OPTION)
		{
			String real = JOptionPane.showInputDialog (null,
					"Please type what you intented to draw.");
			contents += "User Meant: " + real + "\n";
		}

		if (!appletMode)
		{
			File f = new File (primFilename);
			// Each failure path shows the same dialog and returns, so this drawing's verification
			// record is lost, but `save` still carries on.
			if (!f.exists ())
			{
				try
				{
					f.createNewFile ();
				}
				catch (IOException e)
				{
					JOptionPane.showMessageDialog (this,
							"Error: Could not save primitive verification information!");
					return;
				}
			}

			if (!f.canWrite ())
			{
				JOptionPane.showMessageDialog (this,
						"Error: Could not save primitive verification information!");
				return;
			}

			try
			{
				FileWriter fw = new FileWriter (f, true);
				BufferedWriter bw = new BufferedWriter (fw);
				bw.write (contents);
				bw.newLine ();
				bw.close ();
			}
			catch (IOException e)
			{
				JOptionPane.showMessageDialog (this,
						"Error: Could not save primitive verification information!");
				return;
			}
		}
		else
		{
			try
			{
				URL u = new URL ("http", SRL_URL, CGI_SCRIPT);

				// As with the other CGI writes, the body is the target path on its own line,
				// followed by the record to append.
				String data = convertURLToPath (primFilename) + "\n" + contents + "\n";

				FileHelper.write (u, data);
			}
			catch (MalformedURLException e)
			{
				e.printStackTrace ();
			}
		}
	}
}
