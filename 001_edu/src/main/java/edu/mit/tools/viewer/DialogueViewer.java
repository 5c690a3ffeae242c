/*
 * Plays back one recorded dialogue stored in a directory: up to two QuickTime movies, up to two
 * stroke recordings shown by AnimatedSketchViewer, and a control window with transport buttons and
 * a clock. The constructor finds the files with getFile, reads the recording start time through
 * ParseNotes, and builds a player for each file that exists. It then balances the two movie rates,
 * builds the controls and tiles the windows. Only the speaker movie reports time back through
 * updateTime, which turns movie time into wall-clock milliseconds, redraws both sketches up to
 * that moment and refreshes the clock.
 */
package edu.mit.tools.viewer;

import edu.mit.sketch.viewer.AnimatedSketchViewer;
import edu.mit.tools.spam.PlayMovie;
import edu.mit.tools.spam.TimeUpdateListener;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTextField;

import quicktime.QTException;
import quicktime.QTSession;

public class DialogueViewer implements TimeUpdateListener
{

    /**
     * Builds the control window. It reads m_initMillisTime, so the constructor must already have
     * set that field to a non-null value.
     */
    private void createControls() {
        control_frame = new JFrame("Controls");
        Container c = control_frame.getContentPane();
        c.setLayout(new GridBagLayout());

        // The label is built from calendar fields of the recording start time in the default time
        // zone, with words supplied by the convert helpers.
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(m_initMillisTime.longValue());
        
        String s = "Recorded on " + convertDayOfWeek(gc.get(GregorianCalendar.DAY_OF_WEEK)) + ", "
        		+ convertMonth(gc.get(GregorianCalendar.MONTH)) + " "
        		+ gc.get(GregorianCalendar.DAY_OF_MONTH) + ", "
        		+ gc.get(GregorianCalendar.YEAR) + " "
        		+ gc.get(GregorianCalendar.HOUR) + ":" + gc.get(GregorianCalendar.MINUTE) + " "
        		+ convertAMPM(gc.get(GregorianCalendar.AM_PM)) + "   ";

        record_info = new JLabel(s);
        record_info.setSize(new Dimension(250, 26));
     
        c.add(record_info);
        m_clock = new JTextField(10);
        
        // Must come after m_clock is created; it shows "00:00.000" before any playback.
        updateClock(0);
        
        c.add(m_clock);        
        c.add(rewind_button);
        c.add(step_backward_button);
        c.add(play_pause_button);
        c.add(step_forward_button);

        // Only the control window ends the program: it closes the QuickTime session opened in
        // main, then exits.
        control_frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                System.err.println("Closing the QuickTime Session...");            
                QTSession.close();
                System.exit(0);
            }
        });
        
        // The button's own label holds the play/pause state. "Play" means stopped, so a click
        // starts each existing player at play_rate and relabels the button "Pause"; the next click
        // stops them.
        play_pause_button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(play_pause_button.getText().equals(play_text))
                {
                    play_pause_button.setText(pause_text);
                    if(speaker_movie_player != null)
                        speaker_movie_player.startPlayer(play_rate);
                    if(listener_movie_player != null)
                        listener_movie_player.startPlayer(play_rate);
                }
                else
                {
                    play_pause_button.setText(play_text);
                    if(speaker_movie_player != null)
                        speaker_movie_player.stopPlayer();
                    if(listener_movie_player != null)
                        listener_movie_player.stopPlayer();
                }
            }
        });
        
        // Rewind and the two step buttons apply the same action to each existing movie player so
        // the videos move together; the sketches and clock change only through updateTime calls
        // from the speaker player.
        rewind_button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(speaker_movie_player != null)
                    speaker_movie_player.rewind();
                if(listener_movie_player != null)
                    listener_movie_player.rewind();
            }
        });
        
        step_backward_button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(speaker_movie_player != null)
                    speaker_movie_player.stepBackward();
                if(listener_movie_player != null)
                    listener_movie_player.stepBackward();
            }
        });
        
        step_forward_button.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e){
                if(speaker_movie_player != null)
                    speaker_movie_player.stepForward();
                if(listener_movie_player != null)
                    listener_movie_player.stepForward();
            }
        });
        
    }
    
    /**
     * Tiles the screen: the control window spans the full width at the top, the two movies share
     * the upper half side by side below it, and the two sketch viewers share the rest. Example on
     * a 1280x1024 screen with a packed control height of 45+15=60: the movies are 640x512 at y=60,
     * and the sketches are 640x422 at y=572, ending 30 pixels (endHeight) above the bottom.
     */
    private void arrangeWindows()
    {
    	// Packing gives the controls their preferred height; only that height is kept, because the
    	// width is reset to the screen width below.
    	control_frame.pack();
    	
    	//Add some extra height to the packed control frame
    	Dimension s = control_frame.getSize();
    	s.setSize(s.getWidth(), s.getHeight()+15);
    	control_frame.setSize(s);
    	
        int controlHeight = control_frame.getSize().height;
        
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int halfWidth = screenSize.width / 2;
        int halfHeight = screenSize.height / 2;
        int endHeight = 30;
       
        Dimension controlWindowSize = new Dimension(screenSize.width, controlHeight);
        Dimension movieWindowSize = new Dimension(halfWidth, halfHeight);
        // Sketch height subtracts the control height because the sketches start at halfHeight +
        // controlHeight; without it they would run past the bottom of the screen.
        Dimension sketchWindowSize = new Dimension(halfWidth, halfHeight - controlHeight - endHeight);

        if (control_frame != null) {
        	control_frame.setSize(controlWindowSize);
        	control_frame.setLocation(0, 0);
        	control_frame.setVisible(true);
        }
        
        if (speaker_movie_frame != null) {
        	speaker_movie_frame.setSize(movieWindowSize);
        	speaker_movie_frame.setLocation(0, controlHeight);
        	speaker_movie_frame.setVisible(true);
        }
        
        if (listener_movie_frame != null) {
        	listener_movie_frame.setSize(movieWindowSize);
        	listener_movie_frame.setLocation(halfWidth, controlHeight);
        	listener_movie_frame.setVisible(true);
        }
        
        // A sketch viewer whose file had no strokes was set to null in the constructor and is
        // skipped here, which leaves its quarter of the screen empty.
        if (mimio_player != null) {
        	mimio_player.setSize(sketchWindowSize);
        	mimio_player.setLocation(0, halfHeight + controlHeight);
        	mimio_player.setVisible(true);
        }
        
        if (tablet_sketch_player != null) {
        	tablet_sketch_player.setSize(sketchWindowSize);
        	tablet_sketch_player.setLocation(halfWidth, halfHeight + controlHeight);
        	tablet_sketch_player.setVisible(true);
        }
    }
    
	public DialogueViewer(File p_dir)
        throws IllegalArgumentException, QTException
    {
        base_directory = p_dir;

        File speaker_file = getFile(base_directory, 
                                    p_dir.getName() + "0", 
                                    ".mov");
        File listener_file =  getFile(base_directory,
                                      p_dir.getName() + "1",
                                      ".mov");
        File tablet_sketch_file =  getFile(base_directory,
                                           p_dir.getName(),
                                           ".drs");
        File mimio_file =  getFile(base_directory,
                                   p_dir.getName(),
                                   ".mimio");

        // Epoch milliseconds of the recording start, taken from studyNotes.txt in the parent
        // directory; updateTime and the clock add and subtract this value.
        m_initMillisTime = ParseNotes.getStartTime(base_directory);

        if(speaker_file != null){
            speaker_movie_player = new PlayMovie(speaker_file);
            speaker_movie_frame = new Frame("Speaker Video");
            speaker_movie_frame.add(speaker_movie_player.getComponent().asComponent());
            //resize qt component if window is scaled
            speaker_movie_frame.addComponentListener(new qtResizeAdapter(speaker_movie_player));
            
            System.out.println("Speaker Duration: " + speaker_movie_player.getDuration());
            // Only the speaker player is registered, so the sketches and clock track the speaker
            // video's position.
            speaker_movie_player.addUpdateListener(this);
            speaker_movie_player.setTime(0);
        }
        
        if(listener_file != null){
            listener_movie_player = new PlayMovie(listener_file);
            listener_movie_frame = new Frame("Listener Video");
            listener_movie_frame.add(listener_movie_player.getComponent().asComponent());
            //resize qt component if window is scaled
            listener_movie_frame.addComponentListener(new qtResizeAdapter(listener_movie_player));
            
            System.out.println("Listener Duration: " + 
                               listener_movie_player.getDuration());
            listener_movie_player.setTime(0);
        }
        
        if(tablet_sketch_file != null){
            tablet_sketch_player = new AnimatedSketchViewer("Listener TabletPC Sketch");
            // A false return means the file held no strokes. The viewer is dropped so that
            // updateSketches and arrangeWindows skip it.
            boolean hasStrokes = tablet_sketch_player.loadFile(tablet_sketch_file);
            if(!hasStrokes){
                System.out.println("no strokes!");
                tablet_sketch_player = null;
                tablet_sketch_file = null;
            }
        }

        if(mimio_file != null){
            mimio_player = new AnimatedSketchViewer("Speaker Mimio Sketch");
            boolean hasStrokes = mimio_player.loadFile(mimio_file);
            if(!hasStrokes){
                System.out.println("no mimio strokes!");
                mimio_player = null;
                mimio_file = null;
            }
        }
        
        // Rate correction needs both durations. Example: durations 1200 and 1000 give a factor of
        // 1.2, which goes to the speaker. Durations 1000 and 1250 give 0.8, so the listener gets
        // 1.25. Equal durations give the listener 1.0.
        if(speaker_movie_player != null && listener_movie_player != null){
            correction_factor = ((float)speaker_movie_player.getDuration())/listener_movie_player.getDuration();
            if(correction_factor > 1)
            {
                speaker_movie_player.setPlayRateCorrection(correction_factor);
                System.out.println("Speaker too slow by: " + correction_factor);
            }
            else
            {
                listener_movie_player.setPlayRateCorrection(1/correction_factor);
                System.out.println("Listener too slow by: " + correction_factor);
            }
        }
        
        // Order matters: createControls needs the start time read above, and arrangeWindows packs
        // the control frame that createControls builds.
        createControls();
        
        arrangeWindows(); //need to tile windows appropriately

    }
    
    /**
     * Returns the single file in dir whose name starts with prefix and ends with suffix, or null
     * if there is none. Two or more matches throw IllegalArgumentException listing every match,
     * one per line, whatever the suffix. Example: prefix "talk" with suffix ".mov" would match
     * both "talk0.mov" and "talk1.mov" and throw.
     */
    protected File getFile(File dir, String prefix, String suffix)
        throws IllegalArgumentException 
    {
        final String local_prefix = prefix;
        final String local_suffix = suffix;
        
        StringBuffer all_names = new StringBuffer("");
        String [] names =
            dir.list(new FilenameFilter() {

                    public boolean accept(File dir, String name)
                    {
                        if(name.startsWith(local_prefix) &&
                           name.endsWith(local_suffix))
                            return true;
                        return false;
                    }
                });
        
        if(names.length > 1){
            for (int i = 0; i < names.length; i++) {
                all_names.append(names[i] + "\n");
            }
            
            throw new IllegalArgumentException("Too many speaker videos: " + all_names);
        }else if(names.length == 0)
            return null;
        return new File(dir, names[0]);
    }

    /**
     * Called by the speaker player with its current movie time. Example: newTime 1200 becomes
     * start + 2000 ms; the sketches are painted up to that absolute time, and the clock shows the
     * 2000 ms offset as "00:02.000".
     */
    public void updateTime(int newTime)
    {
        long milliTime = convertToMillis(newTime);        
        updateSketches(milliTime);
        //subtract off the starting offset.
        updateClock( milliTime - m_initMillisTime.longValue() );
    }
    
    /**
     * Counts newTime at 600 per second: newTime * 1000 / 600 milliseconds, computed in double,
     * truncated toward zero, then added to the recording start. Example: 1 becomes 1 ms, because
     * 1.67 is truncated.
     */
    private long convertToMillis(int newTime)
    {
        long offsetTime = (long) ( ((double) newTime) * 1000 / 600);
        return m_initMillisTime.longValue() + offsetTime;
    }
    
    /**
     * The time is absolute milliseconds with the recording start included; each viewer that is
     * present paints up to that moment.
     */
    private void updateSketches(long time)
    {
        if(tablet_sketch_player != null)
            tablet_sketch_player.paintRange(time);
        if(mimio_player != null)
            mimio_player.paintRange(time);
              
    }
    
    /**
     * Formats elapsed milliseconds as mm:ss.mmm, with minutes and seconds padded to two digits.
     * Minutes never wrap, so 100 minutes or more show three digits. Example: 75005 gives
     * "01:15.005".
     */
    private void updateClock(long time)
    {
        //time is in millis
        String min = Long.toString( time / 1000 / 60); 
        if (min.length() == 1)
        	min = "0" + min;
        
        String sec = Long.toString( (time / 1000) % 60 );
        if (sec.length() == 1)
        	sec = "0" + sec;
        
        String millis = Long.toString( time % 1000);
        // The millisecond part is padded on the left, so 5 ms shows as ".005" and 50 ms as ".050".
        if (millis.length() == 1)
        	millis = "00" + millis;
        if (millis.length() == 2)
        	millis = "0" + millis;
        
        String s = min + ":" + sec + "." + millis;
        m_clock.setText(s);
    }

    /**
     * Keeps the QuickTime movie the same size as its frame whenever the frame is resized.
     */
    public class qtResizeAdapter extends ComponentAdapter {
        PlayMovie pm;
        
        public qtResizeAdapter(PlayMovie d_pm) {
            pm = d_pm;
        }
        public void componentResized(ComponentEvent e) {
            pm.setSize(e.getComponent().getSize());
            
        }
    }
    
    /**
     * Takes exactly one argument, the dialogue directory. The QuickTime session must be open
     * before the constructor builds movie players. Any exception during setup prints its trace,
     * closes the session and exits.
     */
    public static void main(String [] argv)
    {
        if(argv.length != 1){
            System.err.println(usageString);
            System.exit(0);            
        }

        try{
            QTSession.open();
            new DialogueViewer(new File(argv[0]));
        }catch(Exception e){
            e.printStackTrace();
            QTSession.close();
            System.exit(0);
        }
    }

    /**
     * Any value other than the AM and PM constants yields "AM/PM".
     */
    private String convertAMPM(int ampm)
    {
    	if (ampm == GregorianCalendar.AM)
    		return "AM";
    	if (ampm == GregorianCalendar.PM)
    		return "PM";
    	return "AM/PM";
    }
    
    /**
     * Values outside the seven DAY_OF_WEEK constants yield "day".
     */
    private String convertDayOfWeek(int dow)
    {
    	if ( dow == GregorianCalendar.SUNDAY )
    		return "Sunday";
    	if ( dow == GregorianCalendar.MONDAY )
    		return "Monday";
    	if ( dow == GregorianCalendar.TUESDAY )
    		return "Tuesday";
    	if ( dow == GregorianCalendar.WEDNESDAY )
    		return "Wednesday";
    	if ( dow == GregorianCalendar.THURSDAY )
    		return "Thursday";
    	if ( dow == GregorianCalendar.FRIDAY )
    		return "Friday";
    	if ( dow == GregorianCalendar.SATURDAY )
    		return "Saturday";
    	return "day";
    }

    /**
     * Compared with the named constants because MONTH starts at 0 for January; any other value
     * yields "month".
     */
    private String convertMonth(int mon)
    {
    	if ( mon == GregorianCalendar.JANUARY)
    		return "January";
    	if ( mon == GregorianCalendar.FEBRUARY)
    		return "February";
    	if ( mon == GregorianCalendar.MARCH)
    		return "March";
    	if ( mon == GregorianCalendar.APRIL)
    		return "April";
    	if ( mon == GregorianCalendar.MAY)
    		return "May";
    	if ( mon == GregorianCalendar.JUNE)
    		return "June";
    	if ( mon == GregorianCalendar.JULY)
    		return "July";
    	if ( mon == GregorianCalendar.AUGUST)
    		return "August";
    	if ( mon == GregorianCalendar.SEPTEMBER)
    		return "September";
    	if ( mon == GregorianCalendar.OCTOBER)
    		return "October";
    	if ( mon == GregorianCalendar.NOVEMBER)
    		return "November";
    	if ( mon == GregorianCalendar.DECEMBER)
    		return "December";
    	return "month";
    }

    public static String usageString = "Usage:\n" +
        "DialogueViewer [directory]";
    /**
     * The same start rate is passed to both movies when Play is pressed.
     */
    static float play_rate = 1.0f;
    /**
     * These strings are also compared with the button label to choose between play and pause, so
     * changing one changes both the label and the test.
     */
    static String play_text = "Play";
    static String pause_text = "Pause";

    /**
     * Speaker duration divided by listener duration; it stays 1.0 unless both movies exist.
     */
    float correction_factor = 1.0f;
    
    /**
     * Each frame and player stays null when its file is missing, and a sketch viewer also stays
     * null when its file has no strokes; each use checks for null.
     */
    Frame speaker_movie_frame;
    Frame listener_movie_frame;
    PlayMovie speaker_movie_player;
    PlayMovie listener_movie_player;
    AnimatedSketchViewer tablet_sketch_player;
    AnimatedSketchViewer mimio_player;
    JFrame control_frame;

    JButton play_pause_button = new JButton(play_text);
    JButton rewind_button = new JButton("Rewind");
    JButton step_forward_button = new JButton("Step >");
    JButton step_backward_button = new JButton("< Step");
    
    JLabel record_info;
    JTextField m_clock;
    
    File base_directory;
    
    /**
     * Boxed so that ParseNotes can return null when the notes lack this directory. It is unboxed
     * in createControls and convertToMillis, so it must be set by then.
     */
    Long m_initMillisTime;
}
