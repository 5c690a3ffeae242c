/*
 * Opens a small Swing test frame, and the keys typed while it has focus run test commands. 'q'
 * ends the process. 'c' builds a file URL from the text field and hands it to the SketchSystem's
 * simulateDataDrawingOrder. 'r' reads integer records from a fixed file path and groups them by
 * step into hashtables, then writes them out as a Graphviz digraph string through
 * LoadStoreModule.saveStrings. Commands only arrive while frame_panel or the content pane holds
 * focus, so the constructor and the window listener keep requesting it.
 */
package edu.mit.sketch.system;

import edu.mit.sketch.util.LoadStoreModule;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

public class TestGUI extends JFrame implements KeyListener
{

    private SketchSystem			m_system;

    private JPanel				frame_panel;
    private JPanel				bottom_panel;

    private boolean				test_combinations_upon_load = true;

    /**
     * The 'c' command reads its file name from here, and constructToolbar gives it a default
     * value.
     */
    private TextField			filename_field;

    /**
     * The order matters: buildComponents creates filename_field, which the constructor touches
     * afterward, and the frame is shown only after its menus, panels and bounds are set.
     */
    public TestGUI(SketchSystem system)
    {
        super("Test GUI");
        m_system = system;
        buildMenus();
        buildComponents();
        addKeyListener(this);
        // The frame was never added as a listener on the field, so this call changes nothing, and
        // typing in the field never reaches keyTyped.
        filename_field.removeKeyListener(this);
        setVisible(true);
    }

    @Override
    public void keyPressed(KeyEvent k)
    {}

    @Override
    public void keyReleased(KeyEvent k)
    {}

    @Override
    public void keyTyped(KeyEvent ke)
    {
        char key = ke.getKeyChar();
        System.out.println("read in command " + key);
        if (key == 'q')
            System.exit(0);
        // Quick hack to read simulation results
        if (key == 'r') {
            System.out.println("Reading simulations results");
            // A second new list is assigned inside the try block, so this first one is used only
            // if opening the file throws.
            ArrayList order_results = new ArrayList();
            try {
                FileInputStream fis = new FileInputStream("z:\\research\\orders\\orders_june_26\\orders_all");
                StreamTokenizer st = new StreamTokenizer(new BufferedReader(new InputStreamReader(fis)));
                order_results = new ArrayList();
                int index;
                // This primes the tokenizer, because the loop tests ttype before reading any
                // token.
                st.nextToken();
                // Each record is read as eight numbers; if a token is not a number, the remaining
                // slots stay 0 and that token is skipped on the next pass, which adds an empty
                // record.
                while (st.ttype != StreamTokenizer.TT_EOF) {
                    // A fresh array is made on each pass, and slots that receive no number keep
                    // the default 0.
                    int index2[] = new int[8];
                    // Read the first 8 argument (the order)
                    if (st.ttype == StreamTokenizer.TT_NUMBER) {
                        for (index = 0; index < 8; index++) {
                            if (st.ttype == StreamTokenizer.TT_NUMBER) {
                                // StreamTokenizer stores numbers as doubles, so the cast
                                // truncates; 3.9 becomes 3.
                                index2[index] = (int) st.nval;
                                st.nextToken();
                            }
                        }
                    } else {
                        st.nextToken();
                    }
                    // Each pass appends exactly one array, even a pass that only skipped a
                    // non-number token, which shifts the six-record grouping used below.
                    order_results.add(index2);
                }
                // Consecutive groups of six records are treated as one run, and slot 7 of each
                // record is the value for that step.
                ArrayList hashtables = constructHashtableBasedTree2(order_results);
                String graph[] = new String[1];
                graph[0] = constructGraphString2(order_results, hashtables);
                System.out.println("Final graph " + graph[0]);
                // saveStrings takes an array, so the single graph string is wrapped in a
                // one-element array.
                LoadStoreModule.saveStrings("c:/graph.dot", graph);
             } 
            catch (Exception e) {
                System.out.println("error in reading");
                System.err.println(e);
                e.printStackTrace();
            }
        }
        if (key == 'c') {
            try {
                // The text typed in the field is appended to a fixed directory URL. Any failure
                // while opening or simulating is printed and the method ends.
                URL url = new URL("file:///z:/research/test_files/"+filename_field.getText());
                m_system.simulateDataDrawingOrder(url);
                return;
            } catch (Exception e) {
                System.out.println("Trouble opening file " + filename_field.getText() + "\n" + e);
            }
        }
    }

    private String constructGraphString(ArrayList order_results, ArrayList hashtables)
    {
        String result = "digraph costGraph{";
        for(int i=0; i<hashtables.size(); i++) {
            Hashtable table = (Hashtable) hashtables.get(i); 
            Iterator it = table.keySet().iterator();
            String keys[] = new String[table.keySet().size()];
            for (int j=0; j<keys.length; j++) 
                keys[j] = (String) it.next();
            String labels[] = new String[keys.length];
            for (int j=0; j<keys.length; j++) {
                ArrayList member_names = (ArrayList) table.get(keys[j]); 
                int max_numberof_templates = 0;
                int min_numberof_templates = Integer.MAX_VALUE;
                int current_templates = 0;
                for (int k=0; k<member_names.size(); k++) {
                    int templates = ((int[])order_results.get(((Integer) member_names.get(k)).intValue()*6+5))[7];
                    if (templates > max_numberof_templates)
                        max_numberof_templates = templates;
                    if (templates < min_numberof_templates)
                        min_numberof_templates = templates;
                    current_templates = ((int[])order_results.get(((Integer) member_names.get(k)).intValue()*6+i))[7];
                }
                labels[j] = "i"+member_names.size()+"c"+current_templates+"t"+min_numberof_templates+"x"+max_numberof_templates;
                result = result + keys[j] + " [shape=box, label="+labels[j]+"];\n";
            }
            for (int j=0; j<keys.length; j++) {
                int last_n_index=0;
                for (int k=0; k<keys[j].length(); k++) {
                    if (keys[j].charAt(k) == 'n')
                        last_n_index = k;
                }
                result = result+(i==0?"root":keys[j].substring(0,last_n_index))+"->"+keys[j]+";\n";
            }
        }
        result = result+"}";
        return result;
    }

    
    /**
     * Emits one box node for each key of each step table, labelled with the key, plus an edge from
     * that node's parent label to it. With step tables {n3i0: [[root, n3i0]]} and {n4i1: [[n3i0,
     * n4i1]]}, the output holds n3i0 and n4i1 as nodes, with edges root->n3i0 and n3i0->n4i1.
     */
    private String constructGraphString2(ArrayList order_results, ArrayList hashtables)
    {
        String result = "digraph costGraph{";
        
        for (int i=0; i<hashtables.size(); i++) {
            Hashtable table = (Hashtable) hashtables.get(i); 
            Iterator it = table.keySet().iterator();
            // Keys come out in the Hashtable's iteration order, not insertion order, so node order
            // in the output can differ from the order of the input records.
            String keys[] = new String[table.keySet().size()];
            for (int j=0; j<keys.length; j++) 
                keys[j] = (String) it.next();
            String labels[] = new String[keys.length];
            for (int j=0; j<keys.length; j++) {
                ArrayList member_names = (ArrayList) table.get(keys[j]); 
                int max_numberof_templates = 0;
                int min_numberof_templates = Integer.MAX_VALUE;
                int current_templates = 0;
                // Only the first pair stored under a key is read. Each node is therefore declared
                // once and gets one incoming edge, taken from the parent of the first run that
                // reached it.
                for (int k=0; k<1; k++) {
                    labels[j] = (String) ((ArrayList) member_names.get(k)).get(1);
                    result = result + keys[j] + " [shape=box, label="+labels[j]+"];\n";
                    result = result+(String) ((ArrayList) member_names.get(k)).get(0)+"->"+(String) ((ArrayList) member_names.get(k)).get(1)+"\n";
                }
            }
        }
        result = result+"}";
        return result;
    }
    
    /**
     * Builds six tables, one for each step index 0 to 5. Each maps a node key "n<value>i<step>" to
     * a list of [parent, node] string pairs, one pair for each run that reached that node.
     */
    private ArrayList constructHashtableBasedTree2(ArrayList order_results) {
        ArrayList result = new ArrayList();
        for (int i=0; i<6; i++) {
            Hashtable table = new Hashtable();
            // Integer division drops an incomplete final group: 13 records give 2 runs, and the
            // 13th record is ignored.
            for (int j=0; j<order_results.size()/6; j++) {
                String key = "";
                    // For run j=1 at step i=2, this reads record 8; if its slot 7 is 4, the key is
                    // "n4i2".
                    key = key+"n"+((int[])order_results.get(j*6+i))[7]+"i"+i;
                // A repeated key appends another pair, so the list length counts the runs that
                // share this node.
                if(table.containsKey(key)) {
                    ArrayList string_pair = new ArrayList();
                    // The parent comes from the same run's previous step, record j*6+i-1, and step
                    // 0 uses "root". For example, if record 7 holds 3, the parent of "n4i2" is
                    // "n3i1".
                    string_pair.add(i==0?"root":"n"+((int[])order_results.get(j*6+i-1))[7]+"i"+(i-1));
                    string_pair.add("n"+((int[])order_results.get(j*6+i))[7]+"i"+i);
                    ((ArrayList)table.get(key)).add(string_pair);
                    } else {
                    ArrayList string_pair = new ArrayList();
                    string_pair.add(i==0?"root":"n"+((int[])order_results.get(j*6+i-1))[7]+"i"+(i-1));
                    string_pair.add("n"+((int[])order_results.get(j*6+i))[7]+"i"+i);
                    ArrayList new_arraylist = new ArrayList();
                    new_arraylist.add(string_pair);
                    table.put(key, new_arraylist);
                    System.out.println("using new key "+key);
                }
            }
            result.add(table);
        }

        return result;
    }
    
    private ArrayList constructHashtableBasedTree(ArrayList order_results) {
        ArrayList result = new ArrayList();
        for (int i=0; i<6; i++) {
            Hashtable table = new Hashtable();
            for (int j=0; j<order_results.size()/6; j++) {
                String key = "";
                for (int k=0; k<=i; k++)
                    key = key+"n"+((int[])order_results.get(j*6+k))[7];
                if(table.containsKey(key))
                    ((ArrayList)table.get(key)).add(new Integer(j));
                else {
                    ArrayList new_arraylist = new ArrayList();
                    new_arraylist.add(new Integer(j));
                    table.put(key, new_arraylist);
                    System.out.println("using new key "+key);
                }
            }
            result.add(table);
        }

        return result;
    }
    
    private void constructToolbar()
    {
        bottom_panel = new JPanel();
        // Zero rows with one column lets the grid stack any number of components vertically.
        bottom_panel.setLayout(new GridLayout(0, 1));
        filename_field = new TextField("stick_figure01.data");
        JToolBar toolbar = new JToolBar();
        toolbar.add(filename_field);
        bottom_panel.add(toolbar);
    }

    /**
     * build or select components for the frame
     */
    private void buildComponents()
    {
        // This must run first, because bottom_panel is created here and then placed in the SOUTH
        // region.
        constructToolbar();
        frame_panel = new JPanel();
        Container content_pane = getContentPane();
        frame_panel.setLayout(new BorderLayout());
        frame_panel.add(bottom_panel, BorderLayout.SOUTH);
        content_pane.setLayout(new BorderLayout());
        content_pane.add(frame_panel, BorderLayout.CENTER);
        // A JPanel is not focusable by default, and without focus it would receive no key events
        // for keyTyped.
        frame_panel.setFocusable(true);
        frame_panel.requestFocusInWindow();
        frame_panel.requestFocus();
        frame_panel.addKeyListener(this);
        content_pane.addKeyListener(this);
        // Focus is requested again each time the window is activated, so commands keep working
        // after the user switches to another window and back.
        addWindowListener(new WindowAdapter()
        {
            @Override
            public void windowActivated(WindowEvent e)
            {
            	frame_panel.requestFocusInWindow();
            }
        });
        Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
        // The frame takes a quarter of each screen dimension at the top-left corner; a 1920x1080
        // screen gives a 480x270 frame.
        setBounds(0, 0, (int) d.getWidth() / 4, (int) d.getHeight() / 4);
    }

    /**
     * build the menus
     */
    private void buildMenus()
    {
        /* build the menu bar */
        JMenuBar menuBar = new JMenuBar();
        this.setJMenuBar(menuBar);

        /* ----- FILE menu ----- */
        JMenu menu = new JMenu("File");
        menu.setMnemonic(KeyEvent.VK_F);
        menuBar.add(menu);
        JMenuItem menuItem = new JMenuItem("Close", KeyEvent.VK_Q);
        // Alt+Q closes only this frame, while a typed 'q' in keyTyped ends the whole process.
        menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_Q, ActionEvent.ALT_MASK));
        // setAction makes the item take its text and behaviour from the action, so choosing the
        // item calls dispose.
        menuItem.setAction(getCloseAction());
        menu.add(menuItem);
        menuBar.add(menu);
    }

    public Action getCloseAction()
    {
        // Each call returns a new action object that disposes this frame.
        return new AbstractAction("Close")
        {
	        public void actionPerformed(ActionEvent e)
	        { 
	        	dispose();
	        }
        };
    }
}
