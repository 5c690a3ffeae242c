package edu.mit.sketch.viewer;

import edu.mit.sketch.system.data.Database;
import edu.mit.sketch.system.data.DbSketch;
import edu.mit.sketch.system.data.SketchDbException;

import java.awt.Component;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

/**
 * Picks sketches from the study database: a dialog listing every sketch (by study, then id), and
 * the sketch after a given one in that order. The database connection is opened on first use and
 * kept. Both return null when there is no sketch to give (dialog cancelled, no next sketch,
 * database trouble, which is also shown in a message).
 */
public class DbSkechChooser {

	private static Logger LOG = Logger.getLogger("drg.databrowser");

	/**
	 * Opened on the first listing and kept for every later call, it is shared by the whole class.
	 */
	private static Database s_db;

	/** A sketch in the list: its id and its study's name. */
	private static class Entry {
		int id;
		String study;

		public String toString() {
			return id + " (" + study + ")";
		}
	}

	/**
	 * Asks the user to choose a sketch and loads it.
	 */
	public static DbSketch promptForDbSketch(Component parent) {
		try {
			ArrayList<Entry> sketches = listSketches();
			if (sketches.isEmpty()) {
				JOptionPane.showMessageDialog(parent, "There are no sketches in the database",
					"Database", JOptionPane.INFORMATION_MESSAGE);
				return null;
			}
			Entry choice = (Entry) JOptionPane.showInputDialog(parent, "Sketch:",
				"Load a sketch from the database", JOptionPane.QUESTION_MESSAGE, null,
				sketches.toArray(), sketches.get(0));
			// A cancelled dialog returns null.
			return choice == null ? null : s_db.getSketch(choice.id);
		} catch (SQLException e) {
			return trouble(parent, e);
		} catch (SketchDbException e) {
			return trouble(parent, e);
		}
	}

	/**
	 * @return the sketch that follows the given one in the list, or null after the last
	 */
	public static DbSketch nextSketchFromDb(DbSketch sketch) {
		try {
			ArrayList<Entry> sketches = listSketches();
			// The loop stops before the last entry, so the last sketch, or an id not in the list,
			// gives null.
			for (int i = 0; i < sketches.size() - 1; i++) {
				if (sketches.get(i).id == sketch.getId()) {
					return s_db.getSketch(sketches.get(i + 1).id);
				}
			}
			return null;
		} catch (SQLException e) {
			return trouble(null, e);
		} catch (SketchDbException e) {
			return trouble(null, e);
		}
	}

	private static ArrayList<Entry> listSketches() throws SQLException, SketchDbException {
		if (s_db == null) {
			s_db = new Database();
		}
		ArrayList<Entry> sketches = new ArrayList<Entry>();
		// Ordered by study, then id; this order defines which sketch is "next".
		ResultSet results = s_db.getAllSketches("study, id");
		while (results.next()) {
			Entry entry = new Entry();
			entry.id = results.getInt("id");
			entry.study = results.getString("study");
			sketches.add(entry);
		}
		results.close();
		return sketches;
	}

	/**
	 * Logs the error, shows it, and returns null, so callers can return this directly. A null
	 * parent centres the dialog on the screen.
	 */
	private static DbSketch trouble(Component parent, Exception e) {
		LOG.error("Trouble reading sketches from the database", e);
		JOptionPane.showMessageDialog(parent, "Could not read the database: " + e.getMessage(),
			"Database error", JOptionPane.ERROR_MESSAGE);
		return null;
	}
}
