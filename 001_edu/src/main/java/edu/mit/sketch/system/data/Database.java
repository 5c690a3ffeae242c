/*
 * Wraps one PostgreSQL JDBC connection to a sketch database and stores and reads authors, devices,
 * studies, sketches, strokes, classifiers and stroke labels. The constructor loads the driver,
 * opens the connection, reads named SQL text from a properties file on the class path and prepares
 * the statements used most often. Other calls either reuse those statements or prepare a fresh one
 * from the same file through loadStatement. Strokes are written as a PostgreSQL path plus a time
 * array and rebuilt into StrokeData when read. A new JDBC connection commits each statement on its
 * own; a caller that wants a transaction must first call setAllowTransactions(true), then bracket
 * the work between startTransaction and commitTransaction or rollbackTransaction.
 */
package edu.mit.sketch.system.data;

import cern.colt.list.IntArrayList;

import edu.mit.sketch.geom.Point;
import edu.mit.sketch.geom.Polygon;
import edu.mit.sketch.system.Logging;
import edu.mit.sketch.toolkit.StrokeData;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Array;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.postgresql.geometric.PGpath;
import org.postgresql.geometric.PGpoint;

public class Database {
    private static final Logger LOG = Logger.getLogger("drg.database");
    /**
     * Resolved through the class loader, so the name is relative to the class path root and has no
     * leading slash.
     */
    private static final String QUERY_FILE = "edu/mit/sketch/system/data/sql.properties";

    private Connection m_db;
    /**
     * Maps statement names to SQL text; filled once in the constructor and read only through
     * getSQL.
     */
    private Properties m_queries;

    /**
     * Each of these statements is prepared once in the constructor and reused by every call. The
     * methods that use one set all of its parameters again before executing it.
     */
    private PreparedStatement m_psFindAuthor;
    private PreparedStatement m_psInsertAuthor;
    private PreparedStatement m_psFindDevice;
    private PreparedStatement m_psFindStrokeType;
    private PreparedStatement m_psInsertStroke;
    private PreparedStatement m_psFindLastSketch;
    private PreparedStatement m_psInsertSketch;
    private PreparedStatement m_psFindSketch;
    private PreparedStatement m_psFindStroke;
    private PreparedStatement m_psFindStrokes;
    private PreparedStatement m_psFindClassifier;
    private PreparedStatement m_psFindClass;

    /**
     * Gates startTransaction; it stays false until setAllowTransactions(true) is called.
     */
    private boolean m_allowTransactions = false;

    public Database() throws SketchDbException {
        try {
            // Registers the PostgreSQL driver with DriverManager so that getConnection can find
            // it.
            Class.forName("org.postgresql.Driver");
            LOG.debug("JDBC driver loaded");
        }
        catch (ClassNotFoundException e) {
            LOG.error("Couldn't find driver", e);
            throw new SketchDbException("Couldn't find the JDBC driver");
        }
        try {
            // host (host or host:port), user and password are settings: -Dsketchdb.host=...
            m_db = DriverManager.getConnection("jdbc:postgresql://" + System.getProperty("sketchdb.host", "127.0.0.1") + "/sketchdb",
                                               System.getProperty("sketchdb.user", "drg-user"), System.getProperty("sketchdb.password", "sketchdb"));
        }
        catch (SQLException e) {
            LOG.error("Couldn't connect to DB", e);
            throw new SketchDbException("Couldn't connect to DB", e);
        }
        m_queries = new Properties();
        try {
            // getResource returns null when the file is not on the class path, and
            // openStream then throws NullPointerException rather than IOException.
            URL queryUrl = Database.class.getClassLoader().getResource(QUERY_FILE);
            InputStream is = queryUrl.openStream();
            m_queries.load(is);
        }
        catch (IOException e) {
            LOG.error("Couldn't find stored queries: " + QUERY_FILE);
            throw new SketchDbException("Couldn't find stored queries: " + QUERY_FILE);
        }
        // This step must come after both the connection and the query text exist, because
        // loadStatement needs m_db and m_queries. A name missing from the file raises an Error
        // from getSQL, which the SQLException catch below does not handle.
        try {            
            m_psFindAuthor=loadStatement("findAuthor");
            m_psInsertAuthor=loadStatement("insertAuthor");
            m_psFindDevice=loadStatement("findDevice");
            m_psFindStrokeType=loadStatement("findStrokeType");
            m_psInsertStroke=loadStatement("insertStroke");
            m_psFindLastSketch=loadStatement("findLastSketch");
            m_psInsertSketch=loadStatement("insertSketch");
            m_psFindSketch=loadStatement("findSketch");
            m_psFindStroke=loadStatement("findStroke");
            m_psFindStrokes=loadStatement("findStrokes");
            m_psFindClassifier=loadStatement("findClassifier");
            m_psFindClass=loadStatement("findClass");
        }
        catch (SQLException e) {
            throw new SketchDbException(e);
        }
    }

    public void setAllowTransactions(boolean allowTransactions) {
        m_allowTransactions=allowTransactions;
    }

    /**
     * Turns autocommit off so later updates stay pending until commitTransaction or
     * rollbackTransaction. Without prior permission it throws SketchDbException and changes
     * nothing.
     */
    public void startTransaction() throws SketchDbException {
        if (m_allowTransactions) {
            try {
                m_db.setAutoCommit(false);
            }
            catch (SQLException e) {
                throw new SketchDbException(e);
            }
        }
        else {
            throw new SketchDbException("Cannot initiate transaction without explicitly allowing transactions");
        }
    }

    /**
     * Commits the pending work and turns autocommit back on, so later calls commit one statement
     * at a time again.
     */
    public void commitTransaction() throws SQLException {
        m_db.commit();
        m_db.setAutoCommit(true);
    }

    /**
     * Discards the pending work and turns autocommit back on.
     */
    public void rollbackTransaction() throws SQLException {
        m_db.rollback();
        m_db.setAutoCommit(true);
    }

    /**
     * Returns the live connection itself, so closing it or changing its autocommit state affects
     * every method of this object.
     */
    public Connection getConnection() {
        return m_db;
    }
    
    /**
     * Returns null when no row matches. When exactly one row matches, it builds the author from
     * that row. A second matching row makes it throw, because name and study together must
     * identify one author.
     */
    public DbAuthor findAuthor(int study, String name) throws SketchDbException {
        try {
            m_psFindAuthor.setInt(1, study);
            m_psFindAuthor.setString(2, name);
            ResultSet authors=m_psFindAuthor.executeQuery();
            DbAuthor author=null;
            if (authors.next()) {
                author=new DbAuthor(authors.getInt("id"), 
                                    authors.getString("name"), 
                                    authors.getString("handedness"),
                                    authors.getString("experience"),
                                    authors.getInt("study"));
                if (authors.next()) {
                    throw new SketchDbException("Two authors have same name in same study: " + name);
                }
            }
            return author;
        }
        catch (SQLException e) {
            throw new SketchDbException(e);
        }
    }

    /**
     * Handedness must be 'u', 'l' or 'r'. Anything else throws an unchecked RuntimeException
     * before the database is touched.
     */
    public DbAuthor makeAuthor(int study, String author, char handedness, String experience) throws SketchDbException {
        if (handedness!='u' && handedness!='l' && handedness!='r') {
            LOG.error("Bad handedness ("+handedness+") given for author: "+author+" must be one of u,l,r");
            throw new RuntimeException("bad handedness, must be l,r,u");
        }
        try {            
            m_psInsertAuthor.setString(1, author);
            m_psInsertAuthor.setString(2, Character.toString(handedness));
            m_psInsertAuthor.setInt(3, study);
            m_psInsertAuthor.setString(4, experience);

            LOG.debug(m_psInsertAuthor);
            m_psInsertAuthor.executeUpdate();

            // Reads the new row back by study and name to get its id. If another author already
            // had that name in the study, findAuthor now sees two rows and throws.
            return findAuthor(study, author);
        }
        catch (SQLException e) {
            throw new SketchDbException(e);
        }
    }

    /**
     * Inserts only when the lookup misses. An existing author is returned unchanged even if the
     * given handedness or experience differ from the stored ones.
     */
    public DbAuthor findOrMakeAuthor(int study, String name, char handedness, String experience) throws SketchDbException {
        DbAuthor author = findAuthor(study, name);
        if (author!=null) {
            return author;
        }
        else {
            return makeAuthor(study, name, handedness, experience);
        }
    }

    /**
     * Returns an empty list when findAuthors yields no rows.
     */
    public ArrayList<DbAuthor> getAllAuthors() throws SQLException {
        ArrayList<DbAuthor> authors=new ArrayList<DbAuthor>();
        Statement s=m_db.createStatement();
        ResultSet results=s.executeQuery(getSQL("findAuthors"));
        while (results.next()) {
            authors.add(new DbAuthor(results.getInt("id"), 
                                     results.getString("name"), 
                                     results.getString("handedness"),
                                     results.getString("experience"),
                                     results.getInt("study")));
        }
        return authors;
    }
		
    /**
     * Returns the id from the first matching row. When no row matches the name and eraser flag, it
     * logs a warning and returns null.
     */
    public Integer findDevice(String name, boolean hasEraser) throws SQLException {
        m_psFindDevice.setString(1, name);
        m_psFindDevice.setBoolean(2, hasEraser);
        ResultSet devices = m_psFindDevice.executeQuery();
        if (devices.next()) {
            return new Integer(devices.getInt("id"));
        }
        else {
            LOG.warn("Device not found: "+name+" (hasEraser="+hasEraser+")");
            return null;
        }
    }

    /**
     * If two rows share a type, the id of the later row replaces the earlier one in the map.
     */
    public HashMap<String,Integer> getAllDevices() throws SketchDbException {
        HashMap<String,Integer> map = new HashMap<String,Integer>();
        try {
            PreparedStatement statement=loadStatement("findDevices");
            ResultSet results=statement.executeQuery();
            while (results.next()) {
                map.put(results.getString("type"), new Integer(results.getInt("id")));
            }
            return map;
        }
        catch (SQLException e) {
            throw new SketchDbException(e);
        }
    }

    /**
     * Refuses to insert when the device already exists, then reads the new id back with
     * findDevice. The label only feeds the error message; for example, "pen" with hasEraser false
     * gives "pen without an eraser".
     */
    public int makeDevice(String name, boolean hasEraser) throws SketchDbException {
        String label=name+" with"+(hasEraser?"":"out")+" an eraser";
        try {
            if (findDevice(name, hasEraser) != null) {
                throw new SketchDbException("There is already a device named: "+label);
            }

            PreparedStatement statement=loadStatement("insertDevice");
            statement.setString(1, name);
            statement.setBoolean(2, hasEraser);
            LOG.debug(statement);
            statement.executeUpdate();
            
            return findDevice(name, hasEraser).intValue();
        }
        catch (SQLException e) {
            throw new SketchDbException(e);
        }
    }

    public HashMap<String,Integer> getAllStudies() throws SketchDbException {
        try {
            HashMap<String,Integer> map = new HashMap<String,Integer>();
            PreparedStatement statement=loadStatement("findStudies");
            ResultSet results=statement.executeQuery();
            while (results.next()) {
                // Joins name and contact e-mail as "name (email)"; for example, study "A" with
                // e-mail "e" becomes the key "A (e)".
                String text = results.getString("name") + " (" + results.getString("contact_email") + ")";
                map.put(text, new Integer(results.getInt("id")));
            }
            return map;
        }
        catch (SQLException e) {
            throw new SketchDbException(e);
        }
    }
    
    /**
     * Resolves an id to a study name. It returns null when no row matches and treats a second
     * matching row as a database inconsistency.
     */
    public String findStudy(int id) throws SketchDbException {
        try {
            PreparedStatement find=loadStatement("findStudyById");
            find.setInt(1, id);
            ResultSet studies = find.executeQuery();
            String study = null;
            if (studies.next()) {
                study = studies.getString("name");
                if (studies.next()) {
                    throw new SketchDbException("Inconsistency in DB, there are at least two studies with the id: "+id);
                }
            }
            return study;
        }
        catch (SQLException e) {
            throw new SketchDbException(e);
        }
    }

    /**
     * The reverse lookup, from name to id, with the same rules for a missing row and for a
     * duplicate row.
     */
    public Integer findStudy(String name) throws SketchDbException {
        try {
            PreparedStatement find=loadStatement("findStudy");
            find.setString(1, name);
            ResultSet studies = find.executeQuery();
            Integer id = null;
            if (studies.next()) {
                id = new Integer(studies.getInt("id"));
                if (studies.next()) {
                    throw new SketchDbException("Inconsistency in DB, there are at least two studies with the name: "+name);
                }
            }
            return id;
        }
        catch (SQLException e) {
            throw new SketchDbException(e);
        }
    }

    /**
     * Refuses a name that is already in use, inserts the study, then reads its id back by name.
     */
    public int makeStudy(String name, String email, String description) throws SketchDbException {
        if (findStudy(name) != null) {
            throw new SketchDbException("There is already a study named: "+name);
        }
        try {
            PreparedStatement statement=loadStatement("insertStudy");
            statement.setString(1, name);
            statement.setString(2, email);
            statement.setString(3, description);
            LOG.debug(statement);
            statement.executeUpdate();
            return findStudy(name).intValue();
        }
        catch (SQLException e) {
            throw new SketchDbException(e);
        }
    }

    /**
     * Returns null with a warning when the named stroke type has no row.
     */
    public Integer getStrokeType(String type) throws SQLException {
        m_psFindStrokeType.setString(1, type);
        ResultSet types = m_psFindStrokeType.executeQuery();
        if (types.next()) {
            return new Integer(types.getInt("id"));
        }
        else {
            LOG.warn("StrokeType doesn't exist");
            return null;
        }
    }

    // converts a stroke's points into a db path
    private PGpath makePath(StrokeData stroke) {
        // Copies each point's x and y into a PGpoint, keeping the point order. The point times are
        // stored separately through makeTimes.
        Polygon strokePoints = stroke.getDataPoints();
        PGpoint points[]=new PGpoint[strokePoints.npoints];
        for (int i=0; i<strokePoints.npoints; i++) {
        	Point p = strokePoints.pointAt(i);
            points[i]=new PGpoint(p.x, p.y);
        }
        // The second argument marks the path as open, so every stored stroke is written as an
        // open path.
        return new PGpath(points, true);
    }

    // builds a stroke from a db path and its time array
    private StrokeData makeStroke(PGpath path, Array timeArray, int sketchId, int strokeId) throws SQLException {
        // The time array must have at least as many entries as the path has points, or times[i]
        // runs past its end. The cast expects the driver to return the array column as boxed
        // Integers.
        Integer[] times = (Integer[])timeArray.getArray();
    	Point[] points = new Point[path.points.length];
        for (int i=0; i<path.points.length; i++) {
        	// The int cast drops the fractional part of each stored coordinate, so 12.9 becomes
        	// 12.
        	points[i] = new Point((int)path.points[i].x, (int)path.points[i].y, times[i]);
        }
        StrokeData stroke = new StrokeData(points);
        // Tags the stroke with its row id and its sketch id so that later code can map it back to
        // the database.
        stroke.setProperty("db.id", new Integer(strokeId));
        stroke.setProperty("db.sketchId", new Integer(sketchId));
        return stroke;
    }

    // converts a long[] into a string array for the db
    private static String makeTimes(long[] times){
    	// Builds an array literal; for example, {5, 9, 14} becomes "{ 5, 9, 14}". The first
    	// element is read without a length check, so an empty array throws
    	// ArrayIndexOutOfBoundsException.
    	StringBuffer sb = new StringBuffer("{ ");
    	sb.append(times[0]);
    	for (int i=1; i<times.length; i++) {                     
    		sb.append(", ");
    		sb.append(times[i]);
    	}
    	sb.append("}");
    	return sb.toString();
    }

    public void insertStrokes(List<StrokeData> strokeDatas, int sketchID) throws SQLException {
        // Parameters 1 and 2 are bound once and carry over to every batched row; only the path and
        // the times change per stroke. The "ink" stroke type must exist, since intValue on a null
        // lookup result throws NullPointerException.
        m_psInsertStroke.setInt(1, getStrokeType("ink").intValue());
        m_psInsertStroke.setInt(2, sketchID);

        for (StrokeData strokeData : strokeDatas) {
            PGpath path = makePath(strokeData);
            String times = makeTimes(strokeData.time);
            m_psInsertStroke.setObject(3, path);
            m_psInsertStroke.setString(4, times);
            // Only queues the row; the strokes of the list are sent together by executeBatch
            // below.
            m_psInsertStroke.addBatch();
        }      
        m_psInsertStroke.executeBatch();
    }

    /**
     * Inserts the sketch row, takes an id from the first row that findLastSketch returns, and
     * stores the strokes under that id. If findLastSketch returns no row, it throws an Error
     * instead of an SQLException.
     */
    public void insertSketch(int device, int study, String task, int author, Timestamp creationDate, List<StrokeData> strokes) throws SQLException { 
        m_psInsertSketch.setInt(1, device);
        m_psInsertSketch.setInt(2, author);
        m_psInsertSketch.setTimestamp(3, creationDate);
        m_psInsertSketch.setInt(4, study);
        m_psInsertSketch.setString(5, task);
        m_psInsertSketch.executeUpdate();
        LOG.debug(m_psInsertSketch);
        // Runs after executeUpdate, so the new sketch row already exists when the last-sketch
        // query reads the table.
        ResultSet result = m_psFindLastSketch.executeQuery();
        if (result.next()) {
            int sketchID = result.getInt("id");
            insertStrokes(strokes, sketchID);
        }
        else {
            LOG.error("There must have been an error while adding a sketch");
            throw new Error("There must have been an error while adding a sketch");
        }
    }

    /**
     * The result keeps the input order and has one entry per id, with null for each id that
     * getSketch could not find.
     */
    public ArrayList<DbSketch> getSketches(int[] sketchIDs) throws SQLException {
        ArrayList<DbSketch> sketches=new ArrayList<DbSketch>(sketchIDs.length);
        for (int i=0; i<sketchIDs.length; i++) {
            sketches.add(getSketch(sketchIDs[i]));
        }
        return sketches;
    }

    /**
     * The strokes are loaded before the sketch row is read, so that stroke query still runs even
     * when the sketch is missing and null is returned.
     */
    public DbSketch getSketch(int sketchID) throws SQLException {
        LinkedHashMap<StrokeData,Integer> strokes = getStrokes(sketchID);
        m_psFindSketch.setInt(1, sketchID);
        ResultSet results=m_psFindSketch.executeQuery();
        if (results.next()) {
            return new DbSketch(sketchID,
                                results.getInt("device"),
                                results.getString("task"),
                                results.getInt("author"),
                                results.getTimestamp("author_date"),
                                results.getInt("study"),
                                strokes);
        }
        else {
            LOG.warn("Sketch with id="+sketchID+" not found in DB");
            return null;
        }
    }
    
    /**
     * Returns the first column of the countSketches row, or 0 if the query yields no row.
     */
    public int getNumSketches() throws SQLException {
        Statement s=m_db.createStatement();
        ResultSet results=s.executeQuery(getSQL("countSketches"));
        if (results.next()) {
            return results.getInt(1);
        }
        else {
            return 0;
        }
    }

    /**
     * Rebuilds one stroke from its path, times and sketch columns. It logs a warning and returns
     * null when the id has no row.
     */
    public StrokeData getStroke(int strokeId) throws SQLException {
        m_psFindStroke.setInt(1, strokeId);
        ResultSet results = m_psFindStroke.executeQuery();
        if (results.next()) {
            return makeStroke((PGpath)results.getObject("path"), results.getArray("times"),
                              results.getInt("sketch"), strokeId);
        }
        else {
            LOG.warn("Couldn't find stroke: "+strokeId);
            return null;
        }
    }

    public int[] getSketchesForStudy(int id) throws SQLException {
        PreparedStatement ps=loadStatement("findSketchesForStudy");
        ps.setInt(1, id);
        ResultSet results=ps.executeQuery();
        IntArrayList result=new IntArrayList();
        while (results.next()) {
            result.add(results.getInt("id"));
        }
        // trimToSize shrinks the colt list's backing array to the element count, so elements()
        // returns exactly the ids found, or an empty array when none match.
        result.trimToSize();
        return result.elements();
    }

    /**
     * The keys are the rebuilt strokes and the values their row ids. The LinkedHashMap keeps the
     * order in which findStrokes returns the rows.
     */
    public LinkedHashMap<StrokeData,Integer> getStrokes(int sketchId) throws SQLException { 
        LinkedHashMap<StrokeData,Integer> strokes = new LinkedHashMap<StrokeData,Integer>();
        m_psFindStrokes.setInt(1, sketchId);
        ResultSet results = m_psFindStrokes.executeQuery();
        while (results.next()) {
            int id = results.getInt("id");
            StrokeData stroke = makeStroke((PGpath)results.getObject("path"), 
            		                                      results.getArray("times"),
                                                          sketchId, id);
            strokes.put(stroke, new Integer(id));
        }
        return strokes;
    }

    public ResultSet getAllSketches(String columnListing) throws SQLException {
        Statement s=m_db.createStatement();
        // The same column text serves as both the select list and the sort order; for example,
        // "id" yields SELECT id FROM all_sketches ORDER BY id.
        String query="SELECT "+columnListing+" FROM all_sketches "
                     +"ORDER BY "+columnListing;
        return s.executeQuery(query);
    }

    /**
     * Unlike the device and stroke type lookups, this one returns null for an unknown name without
     * logging a warning.
     */
    public Integer getClassifier(String classifier) throws SQLException {
        m_psFindClassifier.setString(1, classifier);
        ResultSet classifiers = m_psFindClassifier.executeQuery();
        if (classifiers.next()) {
            return new Integer(classifiers.getInt("id"));
        }
        else {
            return null;
        }
    }
    
    /**
     * Returns the id of the named stroke label, or null without a warning when no row matches.
     */
    public Integer getStrokeLabel(String labelName) throws SQLException {
        m_psFindClass.setString(1, labelName);
        ResultSet labels = m_psFindClass.executeQuery();
        if (labels.next()) {
            return new Integer(labels.getInt("id"));
        }
        else {
            return null;
        }
    }
    
    public ArrayList<Integer> getStrokeIds() throws SQLException {
        ArrayList<Integer> ids=new ArrayList<Integer>();
        Statement s=m_db.createStatement();
        // Reads each row's first column as a stroke id, whatever that column is named in the
        // query.
        ResultSet results=s.executeQuery(getSQL("fetchAllStrokeIds"));
        while (results.next()) {
            ids.add(new Integer(results.getInt(1)));
        }
        return ids;
    }

    public ArrayList<StrokeData> getUnlabeledStrokes(String classifier, int numStrokes) throws SQLException {
    	ArrayList<StrokeData> strokes=new ArrayList<StrokeData>();
        PreparedStatement ps = loadStatement("findUnlabledStrokes");
        // The result is unboxed into an int, so an unknown classifier name throws
        // NullPointerException here.
        int classifierId = getClassifier(classifier);

        //insert the parameters
        ps.setInt(1, classifierId);
        // numStrokes is 0 for "retrieve everything"
        if (numStrokes==0) {
            ps.setString(2,"ALL");
        }
        else {
            ps.setInt(2, numStrokes);
        }

        ResultSet results = ps.executeQuery();
        while (results.next()) {
            // Each row costs a further findStroke query through getStroke, and a null returned
            // from getStroke is added to the list as is.
            strokes.add(getStroke(results.getInt("id")));
        }
        return strokes;
    }

    public ArrayList<StrokeData> getStrokesLabeled(String classifier, String label) throws SQLException {
        ArrayList<StrokeData> strokes=new ArrayList<StrokeData>();
        PreparedStatement ps=loadStatement("findStrokesLabledAs");
        // Both the classifier and the label must exist, because each lookup result is unboxed into
        // an int and a null result throws NullPointerException.
        int classifierId = getClassifier(classifier);
        int labelId = getStrokeLabel(label);
        ps.setInt(1, classifierId);
        ps.setInt(2, labelId);
        ResultSet results = ps.executeQuery();
        while (results.next()) {
            strokes.add(getStroke(results.getInt("id")));
        }
        return strokes;
    }

    /**
     * Closes the shared connection; every statement prepared from it, including the reused fields,
     * can no longer be used afterwards.
     */
    public void close() throws SQLException {
        m_db.close();    
        LOG.debug("Closing DB connection");
    }

    // looks up a named SQL statement from the query file
    String getSQL(String sqlStatementName) {
        String sql=m_queries.getProperty(sqlStatementName);
        // A missing name raises an Error, not an exception, so callers that catch SQLException or
        // SketchDbException do not intercept it.
        if (sql==null) {
            LOG.error("Couldn't lookup the SQL statement: "+sqlStatementName);
            throw new Error("Couldn't lookup the SQL statement: "+sqlStatementName);
        }
        return sql;
    }

    /**
     * Prepares a new statement on every call, unlike the fields set up in the constructor, so
     * repeated calls create separate statements.
     */
    public PreparedStatement loadStatement(String statementName) throws SQLException {
        String sql=getSQL(statementName);
        return m_db.prepareStatement(sql);
    }

    /**
     * Runs the given SQL text through a new plain Statement and returns the open result set.
     */
    public ResultSet runQuery(String query) throws SQLException {
        Statement s=m_db.createStatement();
        return s.executeQuery(query);
    }
    
    /**
     * Builds a Database to check that the driver, the connection and the query file all work. It
     * prints the object on success and exits with status 1 on any exception.
     */
    public static void main(String args[]){
        Logging.startLogging();
        Database db=null;
        try {
         db=new Database();    
        }
        catch (Exception e) {
            LOG.error("Trouble", e);
            System.exit(1);
        }
        if (db!=null) {
            System.out.println("Made DB: "+db);
        }
    }
}
