package edu.jalvadex.bpaulson.coa;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.LADDERMultimodalActionFactory;
import edu.mit.sketch.language.ShapeCollection;
import edu.mit.sketch.language.io.LDLHandler;
import edu.mit.sketch.language.applink.AppLink;
import edu.mit.sketch.language.parser.DomainList;
import edu.mit.sketch.language.recognizer.ShapeRecognizer;
import edu.mit.sketch.language.shapes.Stroke;
import edu.mit.sketch.toolkit.MultimodalActionHistory;
import edu.jalvadex.hammond.sketch.shapes.TPoint;
import edu.jalvadex.hammond.sketch.shapes.TStroke;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

public class COATester {

	public static File dir;

	private static ShapeCollection m_shapes;
	private static LADDERMultimodalActionFactory m_factory;
	private static MultimodalActionHistory m_history;
	private static Stroke m_currentStroke;
	private static DomainList m_domainList;
	private static ShapeRecognizer m_recognizer;

	public static void main(String[] args){
		//init ladder stuff
		m_domainList = new DomainList(Constants.getLdlDir() + "/coa.ldl");
		// the name alone holds no shapes: the domain's descriptions are read from the list
		LDLHandler.setFile(new File(m_domainList.getName()));
		new LDLHandler().load(m_domainList);
		m_shapes = new ShapeCollection();
		m_factory = new LADDERMultimodalActionFactory(m_shapes);
		m_history = new MultimodalActionHistory(m_factory);
		m_factory.createRecognizer(m_history, m_domainList);
		m_recognizer = m_factory.getRecognizer();

		//get the directory to use
		JFileChooser c = new JFileChooser();
		c.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		int r=c.showOpenDialog(null);
		if(r == JFileChooser.APPROVE_OPTION)
			dir = c.getSelectedFile();
		else
			return;

		//discover user#collect.txt files
		File[] files = dir.listFiles();
		ArrayList<File> collectFiles = new ArrayList<File>();
		for(int i = 0; i < files.length; ++i)
			if(files[i].getName().matches("user[\\d]+collect.txt"))
				collectFiles.add(files[i]);

		//for each collect file
		for(File f : collectFiles){

			BufferedReader bw;
			try {
				bw = new BufferedReader(new FileReader(f));
				String line;
				COADescription desc = new COADescription();
				while((line = bw.readLine()) != null){
					//add any descriptions to desc
					if(line.startsWith("Shown:"))
						desc = parseDescription(line);
					if(line.startsWith("Drew:")){
						String xmlFile =line.substring(line.indexOf(' ') + 1);

						// The text before the first run of digits names the subdirectory, so for
						// "Armored3.xml" the path is dir/Armored/Armored3.xml (the platform's separator).
						String tmp[] = xmlFile.split("[\\d]+");
						xmlFile = dir.getAbsolutePath() + File.separator + tmp[0] + File.separator + xmlFile;
						loadXML(xmlFile);

						Class c1 = Class.forName("edu.mit.sketch.language.applink.CourseOfAction");
						AppLink a=(AppLink)c1.newInstance();

						//wait until the recognizer has finished adding the loaded strokes
						while(m_recognizer.isPerformingAdd()){}

						a.setViewableShapes(m_shapes);
						a.start();
						// the applink reads the shapes on its own thread: they are cleared only once it is done
						a.join();

						System.out.println(xmlFile);

						// Clearing the shapes keeps each drawing's strokes separate from the next.
						m_shapes.reset();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static COADescription parseDescription(String s) {
		return COADescription.parseFromFilename(s.substring(s.indexOf(' ') + 1));
	}

	public static void loadXML(String path){
		File f = new File(path);
		// new File never returns null, so this never returns; a missing file surfaces in
		// getTStrokesFromXML instead.
		if(f == null)
			return;


		List<TStroke> t = TStroke.getTStrokesFromXML(new File(path));

		m_currentStroke = null;
		for(TStroke s : t){
			if(s.numPoints() <= 0)
				continue;

			TPoint p = s.getPoint(0);
			p.setName("p_start");
			m_currentStroke = beginNewStroke(p);
			m_history.addLoad(p);
			m_history.addLoad(m_currentStroke);

			// Interior points only; the first point starts the stroke and the last point is added
			// after the loop.
			for(int i = 1; i < s.getPoints().size()-1; i++){
				p = s.getPoint(i);
				p.setName("point" + m_currentStroke.numComponents());
				m_currentStroke.addPoint(p);
				m_factory.load(p);
			}

			// For a single-point stroke, the start point is added again here as the end point.
			p = s.getPoint(s.getPoints().size()-1);
			m_currentStroke.addPoint(p);
			m_currentStroke.strokeCompleted();

			m_history.addLoad(p);
			m_currentStroke = null;
		}
	}

	private static Stroke beginNewStroke(TPoint p) {
		return new Stroke(p);
	}
}
