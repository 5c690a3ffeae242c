package edu.mit.sketch.language.applink;

import com.neva.Jddeml;

import edu.mit.sketch.language.Constants;
import edu.mit.sketch.language.shapes.DrawnShape;
import edu.jalvadex.hammond.sketch.shapes.TLine;
import edu.jalvadex.hammond.sketch.shapes.TPoint;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Turns the drawn shapes into a WMBasic Sub Main script and sends it one command at a time over
 * DDE to WM.
 */
public class MechEng extends AppLink {
     /**
      * UnsatisfiedLinkError means the native DDE library did not load. m_output is then null,
      * connect returns at once and send drops every command. The result of this first ddeConnect
      * is ignored; connect tries again.
      */
     public MechEng() {
            try
            {
                m_output = new Jddeml();
                m_output.ddeConnect("WM","WMBasic");
            }
            catch (UnsatisfiedLinkError e)
            {
                System.err.println("Unable to load Coroutine/Jddeml");
                System.err.println("Unable to send messages to Working Model");
                m_output = null;
            }
    }

    /**
     * Assigned only in connect, and only to true.
     */
    boolean m_gravity = false;
    private Jddeml m_output;

    public void connect() {
        if(m_output == null) {
            System.out.println("Didn't load JDDEML: "+
                               "Was the dde in the lib/wmbasic dir installed?");
            return;
        }
        System.out.println(m_output+" "+m_output.ddeLastError());
        try
        {
            // If the WMBasic topic does not answer, the other probes only print their results.
            // Only the retry loop after launching WM.exe decides whether to go on.
            if (!m_output.ddeConnect("WM","WMBasic"))
            {
            	System.out.println("Unable to establish connection with WM");
            	if (!m_output.ddeConnect("WM","System"))
            		System.out.println("Unable to establish connection with WM System");
            	if (!m_output.ddeConnect("WM.exe", "WMBasic"))
            		System.out.println("Unable to establish connection with WM.exe");
            	else
            		System.out.println("found.exe!");
            	if (!m_output.ddeConnect("WM", "jdoe"))
                    System.out.println("Unable to establish connection with WM jdoe");
                if (m_output.ddeConnect("firefox","System"))
                    System.out.println("Connected to firefox");

                try
                {
                	// Quoted because the executable path contains spaces.
                	Runtime.getRuntime().exec("\""+m_WMExe+"\"");
                    boolean is_connected = false;
                	// At most 5 tries, with a 1000 sleep after each failure, including the last.
                	for (int i=0; i<5 && !is_connected; i++)
                    {
                        if (m_output.ddeConnect("WM","WMBasic"))
                        	is_connected = true;
                        else
                        {
                        	System.out.println("about to sleep");
                        	sleep(1000);
                        	System.out.println("sleep 2");
                        }
                    }
                    if (!is_connected)
                    {
                        System.err.println("Unable to establish connection with WM");
                        return;
                    }
                }
                catch (Exception e)
                {
                    System.err.println("Exception connecting to DDE: "+e);
                    return;
                }
            }
        }
        catch (Exception e)
        {
            // Unlike the inner catch, this one does not return, so the script is still sent.
            System.err.println("Exception connecting to DDE: "+e);
        }

        System.out.println("loading...");
        // "$wmstart$" and "$wmend$" bracket the whole script.
        m_output.ddeExecute("$wmstart$",m_timeout);

        // m_debug is final and true, so every command is also written to WMDebugInput.wbs in the
        // working directory, with autoflush on.
        if(m_debug) {
            try {
                m_fileout = new PrintWriter(
                                            new FileWriter("WMDebugInput.wbs"), true);
            } catch (IOException e) {
                System.out.println(e);
            }
        }
        /////////////////////////////////////////////
        // find all attributes of the environment, such as if
        // there's gravity in this simulation.
        for(DrawnShape s : getViewableShapes()) {
            // Gravity must be known before printHeader, because the header writes doc.gravity.
            if(s.isOfType("Gravity")) {
                System.out.println("turning gravity on!");
                m_gravity = true;
            }
        }
        // Types and Declares go before "Sub Main()"; everything after them goes inside it, up to
        // printFooter's "end Sub".
        printHeader();
        /////////////////////////////////////////////
        send("WinRestore \""+m_WindowTitle+"\"");
        // get the window to look
        if (m_output.ddeExecute("WinActivate \""+m_WindowTitle+"\"",
                                m_timeout)) {
            System.out.println("Acitivated WM window");
        }
        // run through all the shapes and print them to the buffer
        for(DrawnShape s :getViewableShapes()) {
            System.out.println("processing "+s);
            // Joints, forces and anchors name their bodies with this same getName()+getShortId()
            // formula, so the two must match.
            String name = s.getName()+s.getShortId();

            // this checks to see if it is a joint
            if(s.isOfType("PinJoint") || s.isOfType("MotorJoint")) {
                System.out.println("loading pin/motor joint");
                String output_message = "";
                output_message = "Dim "+name+" as WMConstraint\n";
                if(s.isOfType("PinJoint")) {
                    output_message +=
                        "Set "+name+" = doc.NewConstraint(\"Pin\")\n";
                } else if(s.isOfType("MotorJoint")) {
                    output_message +=
                        "Set "+name+" = doc.NewConstraint(\"Motor\")\n";
                }
                //get the first attached body
                DrawnShape body1 = s.get("body1");
                DrawnShape body2 = s.get("body2");
                DrawnShape joint = s.get("joint");
                // A missing body leaves its point unattached, placed from the origin, as a force
                // without a body is.
                String body1name = body1 != null ? body1.getName()+body1.getShortId() : null;
                String body2name = body2 != null ? body2.getName()+body2.getShortId() : null;
                
                // doc.Split here and doc.Join below bracket the setting of both points and both
                // bodies.
                output_message += "doc.Split\n";
                // has to be divided by 100 because it's in meters
                output_message += "Set "+name+".Point(1).PX.Value = "+
                    ((joint.getProp("x")/100.0)-
                     ((body1 != null ? body1.getProp("x") : 0)/100.0))+"\n";
                // has to be divided by -100 because it's in meters
                // and because positive y is different in WM coord space.
                output_message += "Set "+name+".Point(1).PY.Value = "+
                    (((joint.getProp("y")/-100.0))-
                     ((body1 != null ? body1.getProp("y") : 0)/-100.0))+"\n";

                // Each joint point is an offset from its body, in metres, with y negated. Joint
                // (250,300) and body (200,100) give PX 0.5 and PY -2.0.
                output_message += "Set "+name+".Point(2).PX.Value = "+
                    ((joint.getProp("x")/100.0)-
                     ((body2 != null ? body2.getProp("x") : 0)/100.0))+"\n";
                // has to be divided by -100 because it's in meters
                // and because positive y is different in WM coord space.
                output_message += "Set "+name+".Point(2).PY.Value = "+
                    (((joint.getProp("y")/-100.0))-
                     ((body2 != null ? body2.getProp("y") : 0)/-100.0))+"\n";

                if(body1 != null)
                    output_message += "Set "+name+".Point(1).Body = "+
                        body1name+"\n";
                if(body2 != null)
                    output_message += "Set "+name+".Point(2).Body = "+
                        body2name+"\n";

                output_message += "doc.Join\n";
                send(output_message);
            }
            // if it's a force
            if(s.isOfType("Force")) {
                String output_message = "";
                output_message = "Dim "+name+" as WMConstraint\n";
                DrawnShape body = s.get("body");
                DrawnShape arrow = s.get("arrow");
                DrawnShape shaft = arrow.get("shaft");
                System.out.println("arrow has "+arrow.numComponents());
                    
                for(DrawnShape s2 : arrow.getComponents())
                    System.out.println(s2);
                System.out.println("shaft = "+shaft);


        
                double length = ((TPoint)shaft.get("p1")).distance((TPoint)shaft.get("p2"));
                System.out.println("length = "+length);
                double angle = ((TLine)shaft).getAngleInDegrees()*Math.PI/180.0;
                System.out.println("angle = "+angle);
                // Force components use a divisor of 10, not the 100 used for positions. Head
                // (150,80) and tail (100,100) give f_x 5.0 and f_y 2.0.
                double f_x = ((arrow.get("head").getProp("x")-arrow.get("tail").getProp("x"))/10.0);
                double f_y = ((arrow.get("head").getProp("y")-arrow.get("tail").getProp("y"))/(-10.0));

                // load the force                
                double x = (shaft.getProp("x")-(body != null ? body.getProp("x") : 0))/100.0;
                double y = (shaft.getProp("y")-(body != null ? body.getProp("y") : 0))/-100.0;
                // t1 is the shared temporary point from loadVariables. It is overwritten just
                // before each Draw_Force call.
                output_message += "t1.x = "+x+" : t1.y = "+y+" \n";

                output_message += "Set "+name+" = Draw_Force( t1, "+f_x+", "+f_y+" )\n";
                //attach it to a body (if there is one)
                if(body != null) {
                    output_message += "Set ";
                    // assume only one attachment point
                    // Force only attachs to one body.
                    output_message += name+".Point(1).Body = ";
                    output_message += body.getName()+body.getShortId()+"\n";
                    System.out.println("attaching "+name+" to "+body.getName()+body.getShortId());
                }
                send(output_message);
            }
            
            // A trapezoid is replaced by its "q" part so the polygon branch draws it. name still
            // holds the trapezoid's name.
            if(s.isOfType("Trapezoid"))
                s = s.get("q");
            // if this is a polygon
            if(s.getType().startsWith("Polygon")) {
                System.out.println("loading polygon");
                String output_message = "";
                output_message = "Dim "+name+" as WMBody\n";
                // "Polygon" has 7 letters, so the rest of the type is the side count: "Polygon5"
                // gives 5. A non-numeric suffix throws NumberFormatException.
                int sides = Integer.parseInt(s.getType().substring(7));
                //first get the center point
                output_message += "center.X = "+s.getProp("x")/100.0+" : center.Y = "+(-s.getProp("y"))/100.0+"\n";
                // redimension
                output_message += "redim p("+sides+")\n";
                // then load the rest of the points into the polygon
                for(int i = 1; i <= sides; i++) {
                    // Vertex i is p1 of line l<i>. p is indexed from 1 to match redim p(sides).
                    TLine line = (TLine)s.get("l"+i);
                    TPoint p1 = (TPoint)line.get("p1");
                    output_message += "p("+i+").X = "+p1.getProp("x")/100.0+"\n";
                    // divide by -100, the units are different in WM space 
                    // and have to negate...
                    output_message += "p("+i+").Y = "+(-p1.getProp("y"))/100.0+"\n";
                }
                // call the prelink drawing function
                output_message += "Set "+name+" = Draw_Poly( "+sides+", p, center )\n";
                send(output_message);
            }
            // if this is a circle
            if(s.isOfType("Circle")) {
                System.out.println("loading circle");
                System.out.println("Circle is at "+s.getCenter());
                String output_message = "";
                // The Draw_Circle radius is width/200, half the width in metres: width 150 gives
                // 0.75.
                output_message = "Dim "+name+" as WMBody\n";
                // the center
                output_message += "center.X = "+s.getProp("x")/100.0+" : center.Y = "+(-s.getProp("y"))/100.0+"\n";
                // call the prelink drawing function
                output_message += "Set "+name+" = Draw_Circle( "+s.getProp("width")/200.0+", center )\n";
                send(output_message);
            }
            if(s.isOfType("Anchor")) {
                System.out.println("what object is anchor inside?");
                DrawnShape body = s.get("body");
                DrawnShape anchor = s.get("cross");
                String bodyName = body.getName()+body.getShortId();
                String output_message = "";
                output_message = "Dim "+name+" as WMPoint\n";
                output_message +=
                    "Set "+name+" = doc.NewPoint(\"anchor\")\n";
                output_message +=
                    "Set "+name+".Body = "+bodyName+"\n";
                // The anchor position is an offset from its body, converted like the joints, with
                // y negated.
                output_message +=
                    name+".PX.value = "+((anchor.getProp("x") - body.getProp("x"))/100.0)+"\n";
                output_message +=
                    name+".PY.value = "+((anchor.getProp("y") - body.getProp("y"))/-100.0)+"\n";
                System.out.println("attaching "+name+" to "+bodyName);
                send(output_message);
            }
        }
        // Runs the simulation only after every shape has been sent, and before the footer closes
        // the Sub.
        send("doc.run");
        printFooter();
        /////////////////////////////////////////////
        // disconnect from WM
        m_output.ddeExecute("$wmend$",m_timeout);
        // Disconnects only after "$wmend$" has been sent.
        m_output.ddeDisconnect();

        if(m_fileout != null) {
            m_fileout.close();
        }
        System.out.println("done");
    }

    /**
     * The point type must be sent before loadDeclare and loadVariables, which use it.
     */
    private void loadTypes() {
        send("Type point");
        send("X as double");
        send("Y as double"); // both are doubles, which are 64bit numbers
        send("end Type");
    }
    // fill in center point, and polygon points
    private void loadVariables() {
        // center, p, t1 and t2 are shared by all shapes. Each shape sets the fields it needs just
        // before its drawing call.
        send("Dim center as point");
        send("Dim p() as point");
        // these are for generic temporary use in that way that's hard to keep track of...
        send("Dim t1 as point");
        send("Dim t2 as point");
    }

    private void loadLibs() {
        // The library paths use backslashes and must match those in unloadLibs.
        send("WM.LoadWMBLibrary \""+m_WMBasicDir+"\\draw_bodies.wbs\"");
        send("WM.LoadWMBLibrary \""+m_WMBasicDir+"\\draw_constraints.wbs\"");
    }
    private void unloadLibs() {
        send("WM.UnloadWMBLibrary \""+m_WMBasicDir+"\\draw_bodies.wbs\"");
        send("WM.UnloadWMBLibrary \""+m_WMBasicDir+"\\draw_constraints.wbs\"");
    }

    private void loadDeclare() {
        send("Declare function Draw_Rect(h, w, c as point)");
        send("Declare function Draw_Poly(n, p() as point, c as point)");
        send("Declare function Draw_Spring(l as point, r as point)");
        send("Declare function Draw_Pulley(n, a() as point)");
        send("Declare function Draw_Damper(l as point, r as point)");
        send("Declare function Draw_SpringDamper(l as point, r as point)");
        send("Declare function Draw_Circle(r, c as point)");
        send("Declare function Draw_Force(c as point, fx, fy)");
        send("Declare function Draw_Rod(l as point, r as point)");
    }

    /**
     * The order is fixed: type, then Declares outside Sub Main, then libraries, document reset,
     * animation step, variables and gravity inside it.
     */
    private void printHeader() {
        loadTypes();
        loadDeclare();
        // add the set of initial messages here
        System.out.println("writing to file");
        send("Sub Main()");
        loadLibs();
        send("dim doc as WMDocument");
        send("set doc = WM.ActiveDocument");
        send("doc.Reset");
        send("doc.SelectAll");
        send("doc.Delete");
        // does the user want custom timing for the animation?
        if(m_WMAnimationStep != null) {
            // A non-null m_WMAnimationStep is sent verbatim, so it must be a WMBasic number such
            // as "0.05".
            send("doc.AutoAnimationStep = False");
            send("doc.AnimationStep = "+m_WMAnimationStep);
        } else
            send("doc.AutoAnimationStep = True");
        loadVariables();
        // Gravity is written as either "none" or "linear".
        if(!m_gravity) {
            send("doc.gravity = \"none\"");
        } else {
            send("doc.gravity = \"linear\"");
        }
    }

    private void printFooter() {
        send("doc.SelectAll False");// deselect any selected elements.
        unloadLibs();
        send("end Sub");
    }
    /**
     * Sends a message to the destination application.
     *
     * @param command The message
     * @return the result of the send.
     */
    private boolean send(String command) {
        // there is no one listening, so just drop this message instead of throwing an error
        if(m_output == null)
            return false;
        // print to the debug file if it exists
        if(m_fileout != null)
            m_fileout.println(command);
        // send to the program
        return m_output.ddeExecute(command,m_timeout);
    }

    public void shutdown() {
    }

    /**
     * Passed to every ddeExecute call.
     */
    private final int m_timeout = 500;
    private final boolean m_debug = true;
    private PrintWriter m_fileout;
    // THIS ONE IS CONTROLLED BY THE USER
    // if you want a custom animation step,
    // set the animation step here as a string, i.e. "0.05"
    // otherwise leave as null, and the default animation step will be used
    private String m_WMAnimationStep = null;
    private String m_WindowTitle = "Working Model";
    /**
     * Resolved once per instance from Constants.getDRGdir().
     */
    private String m_WMBasicDir = Constants.getDRGdir()+"\\lib\\wmbasic";
    private String m_WMExe = "C:\\Program Files\\WorkingModel2005\\Program\\WM.exe";
}
