package edu.mit.tools.study.trimodal;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.border.LineBorder;

/**Contains all of the information for, and methods for manipulating,
 * a participant in a trimodal study.
 * 
 *
 *Falls back to the local filesystem if the networked directory cannot be
 *written; see the variables localDirectory and m_qc.
 */
public class TDParticipant extends Participant {

	//Radio buttons for the pre-task questionnaire
	ButtonGroup bg_gender;
	ButtonGroup bg_hand;
	ButtonGroup bg_relation;
	ButtonGroup bg_time;
	ButtonGroup bg_familiarity;

	ButtonGroup bg_english;
	ButtonGroup bg_tablet;


	//Text boxes for the pre-task questionnaire
	JTextField age_field;
	JTextField occupation_field;
	JTextField nationality_field;
	JTextField first_language_field;
	JTextArea ta_country;
	JTextArea ta_teaching;

	//The dialog for the pre-task questionnaire
	JFrame pre_dialog;

	//Text boxes for the post-task questionnaire
	JTextArea ta_about;
	JTextArea ta_thoughts;
	ButtonGroup bg_easy;

	//post-task questionnaire dialog.
	JFrame post_dialog;

	//debriefing dialog
	JFrame debrief_dialog;
	ButtonGroup bg_frequency;
	ButtonGroup bg_perceive;
	ButtonGroup bg_comprehension;



	//Either TDParticipant.kSPEAKER or TDParticipant.kLISTENER
	int role;

	//The directory on the local filesystem
	private File localDirectory;
	private QuestionnaireClient m_qc;

	public static final int kSPEAKER = 1;
	public static final int kLISTENER = 2;

	/**Constructor.  Takes Participant's name as a parameter,
	 * and performs Participant's constructor.
	 */
	public TDParticipant(String p_name, QuestionnaireClient qc) {

		super(p_name);
		this.m_qc = qc;
	}

	/**Initializes the participant for data collection.  Sets the participant's
	 * role and the directories in which its data is saved.
	 * 
	 * @param dir the directory in which to save the data files
	 * @param localDir the local directory used if dir cannot be written
	 * @param p_role either kSPEAKER or kLISTENER
	 * @throws IllegalArgumentException thrown if role is not valid.
	 */
	public void initialize(File dir, File localDir, int p_role) 
	throws IllegalArgumentException {

		// The role is stored before it is validated, so an invalid role is kept even though
		// initialized is never set for it.
		role = p_role;
		this.directory = dir;
		this.localDirectory = localDir;

		// Only kSPEAKER and kLISTENER mark the participant as initialized; any other value throws.
		switch(role) {

		case kSPEAKER:
		case kLISTENER:
			this.initialized = true;
			break;
		default:
			throw new IllegalArgumentException(role+" is not a valid role.");
		}

	}

	/**Adds basic header information to this TDParticipant's 
	 * data
	 */
	public void addHeaderInfo() {

		data.add( "Name: " + this.name);


		// An unknown role adds no Role line, so the header then has only the Name and Date lines.
		switch (role) {

		case kSPEAKER:
			data.add( "Role: Speaker");
			break;

		case kLISTENER:
			data.add( "Role: Listener");
			break;

		default:
			//invalid, but ignore for now
		}

		data.add( "Date: " + date_created.toString());
	}

	/**Appends the collected data of this Participant to its data file,
	 * then clears the data.
	 */
	@Override
	public void printDetails() {

		File info_file;

		try {
			// The file name comes only from the role, so every printDetails call for a participant
			// appends to one shared file; any role other than kSPEAKER is written to "listener".
			info_file = new File(directory, ((role==TDParticipant.kSPEAKER) ? "speaker" : "listener"));
			// Append mode keeps earlier sections (header, pre-questionnaire, debrief) in the same
			// file; the second argument turns on autoflush for each println.
			PrintStream info_stream = new PrintStream(new FileOutputStream(info_file, true), true);

			//Copy data array to the file
			for( int i = 0; i < data.size(); i++) {
				info_stream.println(data.elementAt(i));

			}
			info_stream.close();

			// The data is cleared only after every line is written, so a failure before this point
			// leaves the lines to be retried by the local fallback.
			data.clear();


		} catch (FileNotFoundException e) {

			// Only FileNotFoundException triggers the fallback; the stack trace is printed and the
			// same data is then written under localDirectory.
			e.printStackTrace();

			// Directory not writable; save on local drive.
			try{
				// mkdirs creates the local directory tree if it does not exist yet; its result is
				// not checked, and a failure shows up as the FileNotFoundException below.
				this.localDirectory.mkdirs();
				File info_file_local = new File(localDirectory, ((role==TDParticipant.kSPEAKER) ? "speaker" : "listener"));
				PrintStream info_stream_local = new PrintStream(new FileOutputStream(info_file_local, true), true);

				//Copy data array to the local file
				for( int i = 0; i < data.size(); i++) {
					info_stream_local.println(data.elementAt(i));

				}
				info_stream_local.close();

				data.clear();

				// m_qc may be null, as in main, so the notice is sent only when a client was
				// supplied.
				if(this.m_qc != null){
					m_qc.sendErrorMsg("Saved data to local file!");
				}
			} catch(FileNotFoundException e2) {
				// If both locations fail, data is not cleared, so the lines stay in memory and are
				// written again by the next printDetails call.
				e2.printStackTrace();
				if(this.m_qc != null){
					m_qc.sendErrorMsg("Couldn't save data at all");
				}
			}
		}


	}

	/**Creates a new JFrame, which asks the participant about the study
	 * and stores the answers in an internal data vector.
	 * 
	 * @return JFrame used for interface
	 */
	public JFrame postQuestionnaire() {
		post_dialog = new JFrame("Post-Study Questionnaire - " +
				((role == TDParticipant.kSPEAKER) ? "speaker" : "listener"));


		Container content = post_dialog.getContentPane();

		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		content.setBackground(Color.white);

		ta_about = makeTextArea();

		Box b_about = makeBox(makeLabel("What do you think this study was about?"), ta_about);

		content.add(b_about);

		// The speaker and listener branches differ only in their wording; both set ta_thoughts and
		// bg_easy, which the done handler reads.
		if (role == TDParticipant.kSPEAKER) {

			ta_thoughts = makeTextArea();
			Box b_thoughts = makeBox(makeLabel("What were your thoughts while speaking?"), ta_thoughts);
			content.add(b_thoughts);

			Box buttons_easy = new Box(BoxLayout.X_AXIS);
			String labels_easy[] = {"Printed diagram", "Drawing a diagram", "No diagram", "No preference"};

			bg_easy = makeRadioButtons(buttons_easy, labels_easy);
			Box b_easy = makeBox(makeLabel("Which condition was easiest for you to explain?"), buttons_easy);


			content.add(b_easy);
		}

		if (role == TDParticipant.kLISTENER) {

			ta_thoughts = makeTextArea();
			Box b_thoughts = makeBox(makeLabel("What were your thoughts while listening?"), ta_thoughts);
			content.add(b_thoughts);

			Box buttons_easy = new Box(BoxLayout.X_AXIS);
			String labels_easy[] = {"Printed diagram", "Drawing a diagram",  "No diagram", "No preference"};

			bg_easy = makeRadioButtons(buttons_easy, labels_easy);
			Box b_easy = makeBox(makeLabel("Which condition was easiest for you to understand?"), buttons_easy);
			content.add(b_easy);

		}

		JButton done = new JButton("All Done");
		content.add(done);

		// The handler assumes ta_thoughts and bg_easy were built, which is true only for kSPEAKER
		// or kLISTENER; any other role leaves them null when the button is pressed.
		done.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				// The answers are added to data and then flushed by printDetails, so each dialog
				// appends its own block to the role's file.
				data.add("Thought study was about: " + ta_about.getText());

				data.add("Thoughts while speaking/listening: " + ta_thoughts.getText());
				data.add("Easiest condition to understand: " + getBGText(bg_easy));

				// The frame is disposed before printDetails, so it closes even if saving is slow
				// or fails.
				post_dialog.dispose();

				printDetails();
			}});

		return post_dialog;
	}

	/**A debriefer, which explains the study and asks the participant how much
	 * they think gestures help in different scenarios
	 * 
	 * @return JFrame used for interface
	 */
	public JFrame debriefer() {

		debrief_dialog = new JFrame("Debriefing - " +
				((role == TDParticipant.kSPEAKER) ? "speaker" : "listener"));


		Container content = debrief_dialog.getContentPane();

		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		content.setBackground(Color.white);

		Box explanation_box = makeBox();
		JTextArea explanation_label = makeLabel("In this study, we are gathering data about " +
				"the use of hand gestures in different communicative situations.  " +
				"You and your friend engaged in three different types of conversations: " +
				"explanations of mechanical devices, a description of a 3-dimensinal object, and a re-telling of " +
				"a story.  You both wore brightly colored gloves so that your hand movements could be more easily " +
				"read by computer vision.  We plan to analyze aspects of your hand movements such as their " +
				"relationship to the speech that accompanies them.");

		explanation_label.setMaximumSize(new Dimension(600, 150));
		explanation_box.add(explanation_label);
		explanation_box.setSize(700, 250);
		
		content.add(explanation_box);


		Box buttons_frequency = new Box(BoxLayout.Y_AXIS);
		String labels_frequency[] = {"Much less frequently", "Somewhat less frequently",
				"An average amount", "Somewhat more frequently", "Much more frequently"};
		bg_frequency = makeRadioButtons(buttons_frequency, labels_frequency);
		Box b_frequency = makeBox(makeLabel("How often do you think you gesture, compared to other English speakers?"),
				buttons_frequency);
		content.add(b_frequency);

		Box buttons_perceive = new Box(BoxLayout.Y_AXIS);
		String labels_perceive[] = {"Much less closely", "Somewhat less closely",
				"Average", "Somewhat more closely", "Much more closely"};
		bg_perceive = makeRadioButtons(buttons_perceive, labels_perceive);
		Box b_perceive = makeBox(makeLabel("How closely do you think you attend to gestures and body language, " +
				"compared to other English speakers?"), buttons_perceive);
		content.add(b_perceive);

		Box buttons_comprehension = new Box(BoxLayout.X_AXIS);
		String labels_comprehension[] = {"Not at all", "Somewhat", "Very much"};
		bg_comprehension= makeRadioButtons(buttons_comprehension, labels_comprehension);
		// The two checks are separate ifs, not if/else; for any other role the label stays null
		// and is passed to makeBox as is.
		JTextArea label_comprehension = null;
		if(this.role == TDParticipant.kSPEAKER) {
			label_comprehension = makeLabel("How much do you think your gestures aided the listener's comprehension of your explanations?");
		} if(this.role == TDParticipant.kLISTENER) {
			label_comprehension = makeLabel("How much did the speaker's gestures aid your comprehension?");
		}
		Box b_comprehension = makeBox(label_comprehension, buttons_comprehension);
		content.add(b_comprehension);

		JButton done = new JButton("All Done");
		content.add(done);

		// Reads the three button groups; a group with nothing selected is recorded as "No
		// selection".
		done.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				data.add("How often do you gesture: " + getBGText(bg_frequency));
				data.add("How closely do you attend to gestures: " + getBGText(bg_perceive));
				data.add("How much did gestures help: " + getBGText(bg_comprehension));

				debrief_dialog.dispose();

				printDetails();
			}});

		return debrief_dialog;

	}


	/**Creates a new JFrame, which asks for some basic information about
	 * the participant and stores the information in an internal data
	 * vector.
	 * 
	 * @return JFrame used for interface
	 */
	public JFrame preQuestionnaire() {
		pre_dialog = new JFrame("Questionnaire - " +
				((role == TDParticipant.kSPEAKER) ? "speaker" : "listener"));

		// Here the content sits in a JPanel placed in the center of a BorderLayout; the other
		// dialogs add directly to the content pane.
		pre_dialog.getContentPane().setLayout( new BorderLayout() );
		JPanel content = new JPanel();

		content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));

		content.setBackground(Color.white);

		Box buttons_gender = new Box(BoxLayout.X_AXIS);
		String labels_gender[] = {"Female", "Male"};

		bg_gender = makeRadioButtons(buttons_gender, labels_gender);

		Box b_gender = makeBox(makeLabel("Gender"), buttons_gender);
		buttons_gender.setAlignmentX(Component.RIGHT_ALIGNMENT);
		content.add(b_gender);

		Box b_age = makeBox();
		b_age.add(makeLabel("Age"));
		age_field = new JTextField();
		age_field.setColumns(3);
		age_field.setMaximumSize(new Dimension(50, 30));
		age_field.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_age.add(Box.createHorizontalGlue());
		b_age.add(age_field);

		content.add(b_age);

		Box b_hand = makeBox();
		b_hand.add(makeLabel("Dominant Hand"));
		Box buttons_hand = new Box(BoxLayout.X_AXIS);
		String labels_hand[] = {"Left", "Right"};
		bg_hand = makeRadioButtons(buttons_hand, labels_hand);
		b_hand.add(Box.createHorizontalGlue());
		buttons_hand.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_hand.add(buttons_hand);

		content.add(b_hand);

		Box b_occupation = makeBox();
		b_occupation.add(makeLabel("Occupation"));
		occupation_field = new JTextField(10);
		occupation_field.setMaximumSize(new Dimension(50, 30));
		occupation_field.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_occupation.add(Box.createHorizontalGlue());
		b_occupation.add(occupation_field);

		content.add(b_occupation);

		Box b_nationality = makeBox();
		b_nationality.add(makeLabel("Nationality"));
		nationality_field = new JTextField(10);
		nationality_field.setMaximumSize(new Dimension(50, 30));
		nationality_field.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_nationality.add(Box.createHorizontalGlue());
		b_nationality.add(nationality_field);

		content.add(b_nationality);

		Box b_first_language = makeBox();
		b_first_language.add(makeLabel("First language"));
		first_language_field = new JTextField(10);
		first_language_field.setMaximumSize(new Dimension(50, 30));
		first_language_field.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_first_language.add(Box.createHorizontalGlue());
		b_first_language.add(first_language_field);

		content.add(b_first_language);

		Box b_english = makeBox();
		b_english.add(makeLabel("How well do you speak English?"));
		Box buttons_english = new Box(BoxLayout.X_AXIS);
		String labels_english[] = {"Not at all", "Barely", "With effort", "Almost fluently", "Fluently"};
		bg_english = makeRadioButtons(buttons_english, labels_english);
		b_english.add(Box.createHorizontalGlue());
		buttons_english.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_english.add(buttons_english);

		content.add(b_english);

		ta_country = makeTextArea();
		Box b_country = makeBox(makeLabel("Please list the countries where you have lived for at least two years."), ta_country);
		content.add(b_country);

		Box b_tablet = makeBox();
		b_tablet.add(makeLabel("How familiar are you with tablet computers or pen-based user interfaces?"));
		Box buttons_tablet = new Box(BoxLayout.X_AXIS);
		String labels_tablet[] = {"Never used one", "Tried it", "I own a tablet PC"};
		bg_tablet = makeRadioButtons(buttons_tablet, labels_tablet);
		b_tablet.add(Box.createHorizontalGlue());
		buttons_tablet.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_tablet.add(buttons_tablet);

		content.add(b_tablet);

		Box b_relation = makeBox();
		b_relation.add(makeLabel("Which best describes your relation to your partner in this study?"));
		Box buttons_relation = new Box(BoxLayout.X_AXIS);
		String labels_relation[] = {"Just met", "Acquaintance", "Friend", "Close friend", "Relative", "Spouse"};
		bg_relation = makeRadioButtons(buttons_relation, labels_relation);
		b_relation.add(Box.createHorizontalGlue());
		buttons_relation.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_relation.add(buttons_relation);

		content.add(b_relation);

		Box b_time = makeBox();
		b_time.add(makeLabel("How often do you spend time with your partner in this study?"));
		Box buttons_time = new Box(BoxLayout.X_AXIS);
		String labels_time[] = {"Just met", "Every few weeks or less", "Once a week",
				"A few times a week", "Every day"};
		bg_time = makeRadioButtons(buttons_time, labels_time);
		b_time.add(Box.createHorizontalGlue());
		buttons_time.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_time.add(buttons_time);

		content.add(b_time);		

		Box b_teaching = makeBox();
		b_teaching.add(makeLabel("Please describe any experience you have with " +
				"public speaking, teaching, lecturing, etc."));
		b_teaching.add(Box.createHorizontalGlue());
		ta_teaching = makeTextArea();

		b_teaching.add(ta_teaching);

		content.add(b_teaching);	

		Box b_familiarity = makeBox();
		b_familiarity.add(makeLabel("Which best describes your familiarity with physics and mechanics?"));
		Box buttons_familiarity = new Box(BoxLayout.X_AXIS);
		String labels_familiarity[] = {"None", "A few classes", "Use it frequently"};
		bg_familiarity = makeRadioButtons(buttons_familiarity, labels_familiarity);
		b_familiarity.add(Box.createHorizontalGlue());
		buttons_familiarity.setAlignmentX(Component.RIGHT_ALIGNMENT);
		b_familiarity.add(buttons_familiarity);

		content.add(b_familiarity);	

		JButton done = new JButton("All Done");
		content.add(done);

		// The order of these lines sets the order of the answers in the output file.
		done.addActionListener(new AbstractAction() {
			private static final long serialVersionUID = 1L;

			public void actionPerformed(ActionEvent e) {

				data.add("Gender: " + getBGText(bg_gender)); 			
				data.add("Age: " + age_field.getText()); 			
				data.add("Dominant Hand: " + getBGText(bg_hand)); 			
				data.add("Occupation: " + occupation_field.getText()); 	
				// This label has no colon, unlike the others; anything that parses the file has to
				// allow for that.
				data.add("Nationality " + nationality_field.getText()); 	
				data.add("First language: " + first_language_field.getText()); 	
				data.add("English spoken: " + getBGText(bg_english)); 	
				data.add("Countries of residence: " + ta_country.getText()); 	
				data.add("Tablet use: " + getBGText(bg_tablet)); 	
				data.add("Relation to partner: " + getBGText(bg_relation)); 	
				data.add("Time spent with partner: " + getBGText(bg_time)); 	
				data.add("Experience teaching: " + ta_teaching.getText()); 	
				data.add("Familiarity with physics and mechanics: " + getBGText(bg_familiarity));

				pre_dialog.dispose();

				printDetails();
			}});

		pre_dialog.getContentPane().add(content, BorderLayout.CENTER);
		return pre_dialog;
	}

	/**Returns a JTextArea with standard formatting (width, not editable, etc)
	 * with the desired label
	 * 
	 * @param label the text to display
	 */
	protected JTextArea makeLabel(String label) {

		JTextArea output = new JTextArea(label);
		output.setMaximumSize(new Dimension(300,100));

		output.setEditable(false);
		output.setLineWrap(true);
		output.setWrapStyleWord(true);
		output.setBackground(Color.white);
		return output;
	}

	/**Returns a group of radio buttons, given the buttons and labels
	 * (I feel as though this isn't the best way to do this...)
	 * @param container (some sort of Container)
	 * @param labels
	 * @return the ButtonGroup representing the new radio buttons
	 */
	protected ButtonGroup makeRadioButtons(Container container, String labels[]) {

		ButtonGroup output = new ButtonGroup();			

		for (int i = 0; i < labels.length; i++){

			JRadioButton current = new JRadioButton(labels[i]);
			// The action command is set to the label text, so getBGText records exactly the label
			// that was shown.
			current.getModel().setActionCommand(labels[i]);

			current.setBackground(Color.white);
			// Adding to the ButtonGroup makes the buttons exclusive; adding to the container makes
			// them visible. Both are needed.
			output.add(current);
			container.add(current);
		}			

		return output;
	}

	/**Returns a text area
	 * 
	 * @return the newly created JTextArea
	 */
	protected JTextArea makeTextArea() {

		JTextArea output = new JTextArea();
		output.setBorder(new BevelBorder(BevelBorder.LOWERED));
		output.setMaximumSize(new Dimension(200, 80));
		output.setPreferredSize(new Dimension(200, 60));
		output.setLineWrap(true);		
		output.setWrapStyleWord(true);
		return output;
	}

	/**Returns a horizontal Box containing the given left component,
	 * a glue, and the given right component.
	 * 
	 * @param left
	 * @param right
	 * @return a new Box
	 */
	protected Box makeBox(Component left, Component right) {

		Box output = makeBox();

		output.add(left);
		output.add(Box.createHorizontalGlue());
		output.add(right);

		return output;
	}

	/** Returns a horizontal Box with a light gray border.
	 * @return a new Box
	 */
	protected Box makeBox() {
		Box output = new Box(BoxLayout.X_AXIS);
		output.setBorder(new LineBorder(Color.lightGray));
		return output;
	}

	/** Returns the string value of the given button group's ActionCommand
	 * @param bg ButtonGroup
	 * @return the string value of the given button group's ActionCommand
	 */
	protected String getBGText(ButtonGroup bg) {

		// getSelection is null until a button has been chosen, so an unanswered question is
		// recorded as "No selection" and no exception is thrown.
		if (bg.getSelection() == null) {
			return "No selection";
		}
		return bg.getSelection().getActionCommand();
	}


	/**Tests out the dialog.
	 * @param argv
	 */
	public static void main(String argv[]) {
		JFrame frame = new JFrame("Study Manager");
		Container content = frame.getContentPane();
		content.add(new JLabel("Study Manager"));
		frame.pack();
		frame.setVisible(true);

		// Passing a null QuestionnaireClient is allowed; printDetails then skips its error
		// messages.
		TDParticipant p = new TDParticipant("tmp", null);
		p.initialize(new File("."), new File("."), kSPEAKER);
		JFrame f = p.debriefer();
		// Full screen, as QuestionnaireClient shows the same frame.
		GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().setFullScreenWindow(f);
		f.setVisible(true);

		// Writes the header-less data (empty at this point) to ./speaker before the dialog is
		// answered; the dialog's own button writes again when pressed.
		p.printDetails();




	}
}
