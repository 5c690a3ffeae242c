/*
 * Reads stroke labels, automatic classifications and fit errors from the sketch database and
 * reports on them. The agreement methods each build a SQL query that yields condition, class1,
 * class2 and num columns, then pass the result to printAgreement. printAgreement turns those rows
 * into one count matrix per condition and prints a kappa value and percent agreement for each. The
 * ANOVA and t-test methods export fit errors as MATLAB scripts or run Anova directly. The private
 * batch methods classify strokes with SimpleClassifier3 and write classes and errors back through
 * prepared statements.
 */
package edu.mit.sketch.label;

import cern.colt.list.DoubleArrayList;
import cern.colt.matrix.DoubleFactory1D;
import cern.colt.matrix.DoubleFactory2D;
import cern.colt.matrix.DoubleMatrix1D;
import cern.colt.matrix.DoubleMatrix2D;
import cern.colt.matrix.doublealgo.Formatter;
import cern.jet.math.Functions;

import edu.mit.sketch.system.Logging;
import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DbLabel;
import edu.mit.sketch.system.data.SketchDbException;
import edu.mit.sketch.toolkit.SimpleClassifier3;
import edu.mit.sketch.toolkit.StrokeData;
import edu.mit.sketch.toolkit.StrokeWriter;
import edu.mit.util.stats.Anova;
import edu.mit.util.stats.Kappa;

import hep.aida.bin.BinFunction1D;
import hep.aida.bin.BinFunctions1D;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class Stats
{
  private static final Logger LOG = Logger.getLogger("drg.study");

	/**
	 * Shared by every query and update below; it must be connected before any report method runs.
	 */
	private Database m_db;

	public Stats(Database db)
	{
		m_db = db;		
	}

	public void labelConsistencyMatrix() throws SQLException
	{
		// Self-join on stroke and condition with different labelers, so each pair of labelers
		// counts a stroke in both orders (A,B) and (B,A), which gives a symmetric matrix.
		String query = 
			"SELECT condition, h1.class as class1, h2.class as class2, " +
			"   count(h1.class) as num " + 
			"  FROM hand_classified_strokes as h1 " + 
			"   INNER JOIN hand_classified_strokes as h2 " +
			"   USING (stroke_id, condition) " +
			"   WHERE h1.value = 't' AND h2.value = 't' AND " +
			"         h1.labeler <> h2.labeler AND " +
			"         condition <> 'drg isa labeling' " +

      "  GROUP BY condition, h1.class, h2.class " +
			"   ORDER BY condition, h1.class, h2.class";

		LOG.info("Using query: " + query);

		ResultSet results = m_db.runQuery(query);
		printAgreement(results, true);
	}

	public void labelConsistencyMatrixMultiLabels() throws SQLException
	{
		// h3 must come from the same labeler as h2. A row counts when h1 and h2 are both true and
		// that labeler also marked the class true, or when that labeler marked h1's class false.
		// h3 may be the same row as h2.
		String query = 
			"SELECT  condition, h1.class as class1, h2.class as class2, " +
			"   count(h1.class) as num " + 
			"   FROM hand_classified_strokes as h1 " + 
			"   INNER JOIN hand_classified_strokes as h2 " +
			"    USING (stroke_id, condition) " + 
			"    INNER JOIN hand_classified_strokes as h3 " + 
			"   USING (stroke_id, condition) " +
			"   WHERE h1.value = 't' AND h2.value = 't' AND " +
			"         ((h1.class = h2.class AND h2.class = h3.class AND h3.value = 't') OR " +
			"          (h1.class = h3.class AND h3.value = 'f')) AND " +
			"         h1.labeler <> h2.labeler AND " +
			"         h2.labeler = h3.labeler AND " +
			"         condition in ('IsA', 'CanBeA') " +
      "   GROUP BY condition, h1.class, h2.class " +
			"    ORDER BY condition, h1.class, h2.class"; 

		LOG.info("Using query: " + query);

		ResultSet results = m_db.runQuery(query);
		printAgreement(results, true);
	}

	public void labelContextBestMatrixAgreedStrokes() throws SQLException
	{
		// Pairs each stroke's agreed label under Best with its agreed label under Context, so rows
		// are Best classes and columns are Context classes.
		String query = 
			"SELECT 'Best vs Context agreed strokes' as condition, " +
			"       a1.class as class1, a2.class as class2, " +
			"       count(a1.class) as num " +
			"   FROM agreed_labels as a1 " +
			"   INNER JOIN agreed_labels as a2 " +
			"   USING (stroke_id) " +
			"   WHERE a1.condition = 'Best' AND " +
			"         a2.condition = 'Context' " +
			"   GROUP BY a1.class, a2.class " +
			"   ORDER BY a1.class, a2.class";

		LOG.info("Using query: " + query);

		ResultSet results = m_db.runQuery(query);
		printAgreement(results, true);
	}

	public void labelContextBestMatrixAllStrokes() throws SQLException
	{
		// The condition column is a constant, so printAgreement puts every row under one heading.
		// Only pairs from different labelers, one Best and one Context, are counted.
		String query = 
			"SELECT 'foo' as condition, " +
			"       h1.class as class1, h2.class as class2, " +
			"       count(h1.class) as num " +
			"  FROM hand_classified_strokes as h1 " + 
			"   INNER JOIN hand_classified_strokes as h2 " +
			"   USING (stroke_id) " +
			"   WHERE h1.value = 't' AND h2.value = 't' AND " +
			"         h1.labeler <> h2.labeler AND " +
			"         h1.condition = 'Best' AND h2.condition = 'Context' " +
			"   GROUP BY h1.class, h2.class " +
			"   ORDER BY h1.class, h2.class";

		LOG.info("Using query: " + query);

		ResultSet results = m_db.runQuery(query);
		printAgreement(results, true);
	}


	public void labelConsistencyMatrixPerStudy(String labelCondition) throws SQLException
	{
		// The study name takes the place of the condition column, so printAgreement prints one
		// matrix and kappa per study for the given labeling condition.
		String query = 
			"SELECT s.name as condition, h1.class as class1, h2.class as class2, " +
			"   count(h1.class) as num " + 
			"  FROM sketches as sk, strokes as st, " +
			"        studies as s, " +
			"        hand_classified_strokes as h1 " + 
			"   INNER JOIN hand_classified_strokes as h2 " +
			"   USING (stroke_id, condition) " +
			"   WHERE h1.value = 't' AND h2.value = 't' AND " +
			"         h1.labeler <> h2.labeler AND " +
			"         stroke_id = st.id AND st.sketch = sk.id " +
			"         AND sk.study = s.id " +
			"         AND condition = '" + escapeSqlLiteral(labelCondition) + "' " +
      "   GROUP BY s.name, h1.class, h2.class " +
			"   ORDER BY s.name, h1.class, h2.class";

		LOG.info("Using query: " + query);

		ResultSet results = m_db.runQuery(query);
		printAgreement(results, true);
	}

	public void classifierConsistencyMatrix() throws SQLException
	{
		// Rows are agreed hand labels and columns are classes assigned by the automatic classifier
		// for the same stroke.
		String query = 
			"SELECT condition, a1.class as class1, a2.class as class2, " +
			"   count(*) as num " + 
			"  FROM agreed_labels as a1 " + 
			"   JOIN auto_classify as a2 " + 
			"   USING (stroke_id) " +
      "   GROUP BY condition, a1.class, a2.class " +
			"   ORDER BY condition, a1.class, a2.class";

		LOG.info("Using query: " + query);

		ResultSet results = m_db.runQuery(query);
		printAgreement(results, true);
	}

	public void printConfusionMatrixPerLabel(String condition) throws SQLException
	{
		// The class fills the condition column and the t/f values fill class1/class2. The result
		// is a 2x2 yes/no matrix per label between pairs of different labelers.
		String query = 
			"SELECT  class as condition, " +
			"   h1.value as class1, h2.value as class2, " +
			"   count(*) as num " + 
			"   FROM hand_classified_strokes as h1 " + 
			"   JOIN hand_classified_strokes as h2 " +
			"   USING (stroke_id, condition, class) " +
			"   WHERE h1.labeler <> h2.labeler AND " +
			"         condition = '" + escapeSqlLiteral(condition) + "' " +
      "   GROUP BY class, h1.value, h2.value " +
			"   ORDER BY class, h1.value, h2.value";

		LOG.info("Using query: " + query);

		ResultSet results = m_db.runQuery(query);
		printAgreement(results, true);
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String value)
	{
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Numeric values are treated as label ids and replaced by the label's name, for example "3"
	 * becomes DbLabel.getLabel(3).getName(). Any other string, and null (parseInt throws
	 * NumberFormatException on null), is returned unchanged.
	 */
	private String getCategory(ResultSet results, String field) throws SQLException
	{
		String cat = results.getString(field);
		try
		{
			int id = Integer.parseInt(cat);
			return DbLabel.getLabel(id).getName();
		}
		catch (NumberFormatException e)
		{
			return cat;
		}		
	}
	
	/**
	 * Expects rows with condition, class1, class2 and num columns. Nested maps run condition ->
	 * class1 -> class2 -> count. If the same pair appears twice, the later count replaces the
	 * earlier one.
	 */
	public void printAgreement(ResultSet results, boolean printMatrix) throws SQLException
	{
		HashMap conditions = new HashMap();
		HashSet allLabels = new HashSet();
		while (results.next())
		{
			String condition = getCategory(results, "condition");
			String class1 = getCategory(results, "class1");
			String class2 = getCategory(results, "class2");
			int count = results.getInt("num");
			
			allLabels.add(class1);
			allLabels.add(class2);
			
			HashMap labels = (HashMap)conditions.get(condition);
			if (labels == null)
			{
				labels = new HashMap();
				conditions.put(condition, labels);
			}
			
			HashMap counts = (HashMap)labels.get(class1);
			if (counts == null)
			{
				counts = new HashMap();
				labels.put(class1, counts);
			}
			
			counts.put(class2, new Integer(count));
		}
		
		// The header order comes from a HashSet, so it is unspecified. All conditions share this
		// one label list, so each matrix is square over every label seen in any condition.
		ArrayList labelHeaders = new ArrayList(allLabels);
		Iterator conds = conditions.keySet().iterator();
		while (conds.hasNext())
		{
			String condition = (String)conds.next();
			HashMap labels = (HashMap)conditions.get(condition);
		
			// Pairs that never occurred stay zero.
			double matrix[][] = new double[labelHeaders.size()][labelHeaders.size()];
			for (int i = 0; i < matrix.length; i++)
			{
				Arrays.fill(matrix[i], 0);
			}
			
			Iterator it1 = labelHeaders.iterator();
			while (it1.hasNext())
			{
				String class1 = (String)it1.next();
				HashMap row = (HashMap)labels.get(class1);
				if (row == null) continue;
			
				int i = labelHeaders.indexOf(class1);
				Iterator it2 = labelHeaders.iterator();
				while (it2.hasNext())
				{
					String class2 = (String)it2.next();
					Integer count = (Integer)row.get(class2);
					if (count == null) continue;
					
					int j = labelHeaders.indexOf(class2);
					matrix[i][j] = count.intValue();
				}
			}
			System.out.println();
			System.out.println(condition);
			if (printMatrix)
			{
				printMatrix(matrix, condition, labelHeaders);
				System.out.println();
			}
			// Element 0 is printed as the kappa value and element 1 as its standard error.
			double[] kappa = Kappa.computeKappa(matrix);
			System.out.println("Kappa   = " + kappa[0]);
			System.out.println("Std Err = " + kappa[1]);
			
			System.out.println("% agree = " + calculatePercentAgreement(matrix));
		}
	}

	/**
	 * Diagonal sum divided by total sum. For example, [[3,1],[2,4]] gives 7/10 = 0.7. An all-zero
	 * matrix gives 0/0 = NaN.
	 */
	private static double calculatePercentAgreement(double[][] matrix)
	{
		DoubleMatrix2D m = DoubleFactory2D.dense.make(matrix);

		// get the diagonal of the matrix
		DoubleMatrix1D diag = DoubleFactory2D.dense.diagonal(m);
		
		return diag.zSum() / m.zSum();
	}

	/**
	 * Prints the raw counts with a column-sum aggregate, then a row-normalised copy, then the
	 * percent agreement. headers must list the labels in the same order as the matrix rows and
	 * columns.
	 */
	public static void printMatrix(double[][] matrix, String title, ArrayList headers)
	{
		Formatter f = new Formatter();
		DoubleMatrix2D m = DoubleFactory2D.dense.make(matrix);

		// Sum of columns		
		BinFunction1D[] funcs = { BinFunctions1D.sum };		
		String [] h = new String[headers.size()];
		h = (String[])headers.toArray(h);
		
		System.out.println(f.toTitleString(m, h, h, null, null, title, funcs));

		// Works on a copy so the halved diagonal does not change m, which is still read for each
		// diagonal entry.
		DoubleMatrix2D temp = m.copy();
		for (int i = 0; i < temp.rows(); i++)
		{
			DoubleMatrix1D row = temp.viewRow(i);
			// set all the diagonal values to 1/2 their value so not
			// to skew the results (i.e. i talk very very well to myself)
			row.set(i, m.get(i, i) / 2.0);
			// viewRow returns a view, so set and assign write into temp. For example, row [4,2,2]
			// with i=0 becomes [2,2,2] and then [1/3,1/3,1/3]. A row whose sum is zero turns into
			// NaN.
			row.assign(Functions.div(row.zSum()));
		}

		System.out.println();
		System.out.println(f.toTitleString(temp, h, h, null, null, title + " **Only valid for symetric matrix**", null));

		System.out.println();
		System.out.println("% agreement: " + calculatePercentAgreement(matrix));
	}

	/**
	 * Depends on the ORDER BY: rows of one class, and of one task within it, must be contiguous. A
	 * new DoubleArrayList starts each time the task value changes, and doAnova runs each time the
	 * class value changes.
	 */
	public void evaluateFitErrors() throws SQLException
	{
		String query = 
			"SELECT class, task as group, stroke_id, error_to_length_sq as err" +
			"  FROM sketches as sk, strokes as st, agreed_labels as a" + 
			"   JOIN fit_errors as e" + 
			"   USING (stroke_id, class)" +
			"   WHERE condition = 'Best' and a.stroke_id = st.id and sk.id = st.sketch and" +
			"         sk.study = 2 and class = 3" +
			"  ORDER BY class, task, stroke_id";
		
		ResultSet results = m_db.runQuery(query);
		
		ArrayList tasks = null;
		ArrayList groupList = new ArrayList();
		DoubleArrayList vals = null;
		
		String currentType = null;
		String currentGroup = null;
		
		while (results.next())
		{
			String type = results.getString("class");
			
			if (!type.equals(currentType))
			{
				LOG.debug("New type: " + type);
				
				// new type, do any cleanup from last type
				if (tasks != null)
				{
					// Runs the ANOVA for the class that just ended before state is reset for the
					// new one.
					doAnova(currentType, tasks, groupList);
				}
				
				currentType = type;
				tasks = new ArrayList();
			}
			
			String group = results.getString("group");
			if (!group.equals(currentGroup))
			{
				LOG.debug("New group: " + group);
				
				vals = new DoubleArrayList();
				tasks.add(vals);
				groupList.add(group);
				currentGroup = group;
			}
			
			// vals always points at the list of the current task group.
			vals.add(results.getDouble("err"));
		}
		
		// do the last one
		doAnova(currentType, tasks, groupList);
	}

	/**
	 * Writes a MATLAB script with two error vectors, study 3 into geom and study 2 into circ, in
	 * query order. Rows from any other study are ignored.
	 */
	public void matlabTTest() throws SQLException, IOException
	{
		String query = 
			"SELECT sk.study, a.error_to_length as err " +
			" FROM auto_classify as a, sketches as sk, strokes as st " +
			"  WHERE st.sketch = sk.id AND st.id = a.stroke_id AND " +
			"        (sk.study = 2 OR sk.study = 3) AND " +
			"       class = 3 " +
			"  ORDER BY sk.study, a.stroke_id";

		StringBuffer geom = new StringBuffer("geom = [ ");
		StringBuffer circ = new StringBuffer("circ = [ ");

		ResultSet results = m_db.runQuery(query);
		while (results.next())
		{
			int study = results.getInt("study");
			double error = results.getDouble("err");
			if (study == 3)
				geom.append(" " + error);
			if (study == 2)
				circ.append(" " + error);
		}
		
		geom.append("];");
		circ.append("];");
		
		// Written to the working directory, replacing any existing file.
		PrintWriter w = new PrintWriter(new FileWriter("testgt.m"));
		w.println(geom);
		w.println(circ);
		w.close();
	}

	/**
	 * Writes a cell array of study names and an error vector whose positions match, so element k
	 * of err belongs to study{k}. It then writes the anova1 and multcompare calls that use them.
	 */
	public void matlabStudyAnova() throws SQLException, IOException
	{
		String query = 
			"SELECT studies.name, a.error_to_length as err " +
			" FROM auto_classify as a, sketches as sk, strokes as st, studies " +
			"  WHERE st.sketch = sk.id AND st.id = a.stroke_id AND " +
			"        class = 3 AND study = studies.id " +
			"  ORDER BY study";

		StringBuffer studies = new StringBuffer("study = { ");
		StringBuffer errs = new StringBuffer("err = [ ");

		ResultSet results = m_db.runQuery(query);
		while (results.next())
		{
			String study = results.getString("name");
			double error = results.getDouble("err");
			// Values are wrapped in single quotes as MATLAB strings, so a name that contains a
			// quote would break the script.
			studies.append(" '" + study + "'");
			errs.append(" " + error );
			
		}
		
		studies.append("};");
		errs.append("];");
		
		PrintWriter w = new PrintWriter(new FileWriter("studyanova.m"));
		w.println(studies);
		w.println(errs);
		w.println("[p,t,stats] = anova1(err, study);");
		w.println("multcompare(stats);");
		w.close();
	}

	/**
	 * Writes three aligned per-stroke vectors (author, task, error) and a two-factor anovan over
	 * task and author, followed by a multiple-comparison call.
	 */
	public void matlabAuthorTaskAnova() throws SQLException, IOException
	{
		String query = 
			"SELECT author, task, a.stroke_id, a.error_to_length as err " +
			" FROM auto_classify as a, sketches as sk, strokes as st " +
			"  WHERE st.sketch = sk.id AND st.id = a.stroke_id AND " +
			"        sk.study = 1 AND class = 3 " +
			"  ORDER BY author, task, a.class, a.stroke_id";
		
		StringBuffer authors = new StringBuffer("a = [ ");
		StringBuffer groups = new StringBuffer("g = { ");		
		StringBuffer errs = new StringBuffer("err = [ ");
		
		ResultSet results = m_db.runQuery(query);
		while (results.next())
		{
			int author = results.getInt("author");
			String group = results.getString("task");
			double error = results.getDouble("err");
			authors.append(" " + author);
			groups.append(" '" + group + "'");
			errs.append(" " + error );
			
		}
		
		authors.append("];");
		groups.append("};");
		errs.append("];");

		PrintWriter w = new PrintWriter(new FileWriter("errs.m"));
		w.println(authors);
		w.println(groups);
		w.println(errs);
		w.println("[p,t,stats,terms] = anovan(err, {g,a}, 2);");
		w.println("multcompare(stats,0.05,'on','hsd','',1);");
		w.close();
	}

	/**
	 * tasks and groupList are parallel lists: group name k labels error list k. Both are changed
	 * in place.
	 */
	private void doAnova(String type, ArrayList tasks, ArrayList groupList)
	{
		System.out.println();
		System.out.println();
		System.out.println("Anova for: " + type);
		
		// remove any empty sets
		Iterator it = tasks.iterator();
		while (it.hasNext())
		{
			DoubleArrayList row = (DoubleArrayList)it.next();
			// Trimming makes elements() return an array exactly size() long. Without it, vals
			// would carry unused capacity as extra values.
			row.trimToSize();
			if (row.size() < 1)
			{
				int pos = tasks.indexOf(row);
				System.out.println(groupList.get(pos)+": "+row.size()+" removed");
				// The iterator and groupList.remove keep the two parallel lists aligned. The
				// position is taken before removal.
				it.remove();
				groupList.remove(pos);
				continue;
			}
				
			System.out.println(groupList.get(tasks.indexOf(row))+": "+row.size());
		}

		double[][] vals = new double[tasks.size()][];
		for (int i = 0; i < tasks.size(); i++)
		{
			DoubleArrayList row = (DoubleArrayList)tasks.get(i);
			row.trimToSize();
			vals[i] = row.elements();
			
			Formatter f = new Formatter();
			System.out.println(f.toSourceCode(DoubleFactory1D.dense.make(row)));
		}
		
		// vals may be jagged, with one row per remaining group and each row holding that group's
		// errors.
		Anova a = new Anova(vals);
		a.printResults();
		System.out.println();
		a.printData();
		System.out.println();
	}

	private void saveAllErrorStrokes() throws SQLException, IOException
	{
		// Selects strokes that have no row in auto_classify, for example those skipped by
		// classifyAllStrokes.
		String query = "(select id from strokes) except (select stroke_id from auto_classify)";
		
		ResultSet results = m_db.runQuery(query);
		
		ArrayList strokes = new ArrayList();
		
		while (results.next())
		{
			int id = results.getInt("id");
			strokes.add(m_db.getStroke(id));
		}
		
		StrokeWriter.writeStrokesToFile
			(new File("error-strokes.drs"), 1.0, "Error strokes", strokes);
	}

	/**
	 * For each sketch, classifies every stroke and queues one insert with stroke id, class id,
	 * classifier name, fit error and error per unit polygon length. The batch is executed and
	 * cleared per sketch, so a failure affects only the current sketch's batch.
	 */
	private void classifyAllStrokes() throws SQLException
	{
		PreparedStatement update = m_db.loadStatement("insertAutoClassification");
		
		ResultSet sketches = m_db.getAllSketches("id");
		while (sketches.next())
		{
			int sketchID = sketches.getInt("id");
			LOG.debug("Sketch: " + sketchID);
			
			HashMap strokes = m_db.getStrokes(sketchID);
			Iterator it = strokes.keySet().iterator();
			while (it.hasNext())
			{
				// getStrokes maps StrokeData keys to Integer stroke ids, which is why the id is
				// read back with strokes.get(stroke).
				StrokeData stroke = (StrokeData)it.next();
				
				SimpleClassifier3 classifier = new SimpleClassifier3(stroke);
				int classId;
				double error;
				try
				{
					classId = classifier.classify();
					Double err = calculateError(DbLabel.getLabel(classId), classifier);
					// A null error means the fit was infinite, NaN or unsupported for that class.
					// The stroke is skipped instead of inserting a non-finite value.
					if (err == null)
					{
						LOG.error("Error calculating error for stroke: " + strokes.get(stroke));
						continue;
					}
					else
					{
						error = err.doubleValue();
					}
				}
				catch (Exception e)
				{
					LOG.error("Error in classifier for stroke: " + strokes.get(stroke), e);
					continue;
				}
				update.setInt(1, ((Integer)strokes.get(stroke)).intValue());
				update.setInt(2, classId);
				update.setString(3, "SimpleClassifier3");
				update.setDouble(4, error);
				// A polygon length of zero would make this value infinite or NaN.
				update.setDouble(5, error / stroke.getDataPoints().getPolygonLength());
				update.addBatch();
			}

			LOG.debug("Updating db for sketch: " + sketchID);
			update.executeBatch();
			update.clearBatch();
			LOG.debug("Update complete");
		}		
	}

	/**
	 * Loads each distinct hand-labelled stroke outside the excluded condition and queues one
	 * fit-error row per label that has a finite error. All rows go in one batch that runs at the
	 * end.
	 */
	private void calculateErrorsForHandClassifiedStrokes() throws SQLException
	{
		String query = 
			"SELECT DISTINCT stroke_id FROM hand_classified_strokes " +
			" WHERE condition <> 'drg isa labeling'";
		
		PreparedStatement errorUpdate = 
			m_db.loadStatement("insertFitError");
		
		ResultSet results = m_db.runQuery(query);
		while (results.next())
		{
			int id = results.getInt(1);
			StrokeData stroke = m_db.getStroke(id);
			double length = stroke.getDataPoints().getPolygonLength();
			HashMap map = calculateErrors(stroke);
			Iterator it = map.keySet().iterator();
			while (it.hasNext())
			{
				DbLabel label = (DbLabel)it.next();
				Double error = (Double)map.get(label);
				if (error == null)
				{
					LOG.warn("Null error: " + id + " " + label);
					continue;
				}
				
				errorUpdate.setInt(1, id);
				errorUpdate.setInt(2, label.getId());
				errorUpdate.setDouble(3, error.doubleValue());
				errorUpdate.setDouble(4, error.doubleValue() / length);
				errorUpdate.addBatch();
			}
		}
		
		errorUpdate.executeBatch();
	}

	private Double calculateError(DbLabel label, SimpleClassifier3 classifier)
	{
		// Starts at infinity, so a label outside the four handled ones, or a getter that throws,
		// ends up as null below.
		double result = Double.POSITIVE_INFINITY;
		try
		{
			if (DbLabel.LINE == label)
				result = classifier.getLineError();
			else if (DbLabel.ELLIPSE == label)
				result = classifier.getEllipseError();
			else if (DbLabel.POLYLINE == label)
				result = classifier.getPolygonError();
			else if (DbLabel.ARC == label)
				result = classifier.getArcError();
		}
		catch (Exception e)
		{
			LOG.error("error: ", e);
		}
		
		if (Double.isInfinite(result) || Double.isNaN(result))
		{
			return null;
		}
		return new Double(result);
	}

	/**
	 * classify() runs first, and a failure there is only logged. The four error getters are still
	 * called, and any that fail yield null. The map always holds the four labels LINE, ELLIPSE,
	 * POLYLINE and ARC, and some values may be null.
	 */
	private HashMap calculateErrors(StrokeData stroke)
	{
		HashMap errors = new HashMap();
		
		SimpleClassifier3 classifier = new SimpleClassifier3(stroke);
		try
		{
			classifier.classify();
		}
		catch (Exception e)
		{
			LOG.error("Bad classifier", e);
		}
		errors.put(DbLabel.LINE, calculateError(DbLabel.LINE, classifier));
		errors.put(DbLabel.ELLIPSE, calculateError(DbLabel.ELLIPSE, classifier));
		errors.put(DbLabel.POLYLINE, calculateError(DbLabel.POLYLINE, classifier));
		errors.put(DbLabel.ARC, calculateError(DbLabel.ARC, classifier));
		
		return errors;
	}
	
	/**
	 * Prints per-study labeler agreement for the Best condition and then the Context condition,
	 * separated by a rule.
	 */
	public static void main(String[] args)
	{
		Logging.startLogging();
		
		try
		{
			Stats stats = new Stats(new Database());
			stats.labelConsistencyMatrixPerStudy("Best");
			System.out.println("==================================================");
			stats.labelConsistencyMatrixPerStudy("Context");
		}
		catch (SQLException e)
		{
			LOG.error(e);
		}
		catch (SketchDbException e)
		{
			LOG.error(e);
		}
	}
}
