/*
 * Uninstalls the directory named by the first argument after the user confirms at the console.
 * main reads the metakey file under bin/lib, which holds a script kind and a check value. It
 * compares the check value with metalist's modification time XORed with its length. It then runs
 * platform helpers through executePlugins and deletes the listed files that are unchanged since
 * that time. Finally, deletedirs sweeps the remaining tree, prompting per file. scriptkind must be
 * loaded from metakey before executePlugins runs, and the console reader and the yestoall flag are
 * shared across every prompt and recursive call.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;

class Uninstall
{
    final static int
        UNIX = 0,
        WINDOWSSTANDARD = 1,
        WINDOWSCAFE = 2,
        WINDOWSJVIEW = 3;
    /**
     * Set from the first line of metakey in main; executePlugins switches on it, so it must be
     * read first.
     */
    static int scriptkind;
    static BufferedReader bin =
    new BufferedReader(new InputStreamReader(System.in));
    
    /**
     * Once set by an "A" answer, it stays set for the rest of the run, so deeper directories in
     * the recursion are cleared without asking.
     */
    static boolean yestoall = false;
    
    /**
     * Returns true only if every file and subdirectory under path was removed; the directory
     * itself is deleted only in that case.
     */
    static boolean deletedirs(String path)
        throws Exception
    {
        boolean status = true;
        File dir = new File(path);
        String files[] = dir.list();
        for (int i = 0; i < files.length; ++i) {
            File file = new File(dir, files[i]);
            if (file.isFile()) {
                if (yestoall) {
                    file.delete();
                    continue;
                }
                // Repeats the prompt until Y, N or A is given; an empty answer counts as a bad
                // response and is asked again.
                boolean ok = false;
                while (!ok) {
                    System.out.println("File " + file.getPath() + " has either been created or modified after installation.");
                    System.out.print("Delete (Yes[Y], No[N], yes to All[A])? [N]:");
                    String answer = bin.readLine().trim();
                    if (answer.equals("y") || answer.equals("Y")) {
                        file.delete();
                        ok = true;
                    } else
                    if (answer.equals("a") || answer.equals("A")) {
                        yestoall = true;
                        file.delete();
                        ok = true;
                    } else
                    if (answer.equals("n") || answer.equals("N")) {
                        // Keeping one file marks this directory and, through the return value,
                        // every ancestor as not deletable.
                        status = false;
                        ok = true;
                    } else {
                        System.out.println();
                        System.out.println("<<Bad response.  You must answer Y, N, or A.  Let's try again>>");
                        System.out.println();
                    }
                }
            }
        }

        // Subdirectories are handled after all files here have been prompted, so the user answers
        // for one level before descending.
        for (int i = 0; i < files.length; ++i) {
            File file = new File(dir, files[i]);
            if (file.isDirectory() && !deletedirs(file.getPath()))
                status = false;
        }
        if (status)
            dir.delete();
        return status;
    }
    
    private static void executePlugins(String installdir)
    {
        File installdirfile = new File(installdir);
        File bin = new File(installdirfile, "bin");
        File lib = new File(bin, "lib");
        Vector plugins = new Vector();
        File pluginfile;
        String pluginname, pluginfilepath;
        
        //determine which plugins should be invoked
        //.. note: plugin names are hard-coded here.
        switch (scriptkind) {
            case UNIX:
                plugins.addElement("gnomeuninstall.sh");
                plugins.addElement("kdeuninstall.sh");
                break;
            case WINDOWSSTANDARD:
                plugins.addElement("uninstall.exe");
                break;
        }
        
        //execute the plugins
        Enumeration pluginlist = plugins.elements();
        while (pluginlist.hasMoreElements()) {
            pluginname = (String)pluginlist.nextElement();
            pluginfile = new File(lib, pluginname);
            pluginfilepath = pluginfile.getPath();
            try {
                // Each helper must finish before the next starts; a missing helper throws and is
                // skipped by the catch.
                Process p = Runtime.getRuntime().exec(new String[] { pluginfilepath });
                p.waitFor();
            } catch (Throwable x) {
                //ignore any error: the plugin may or may not exist
            }
        }
    }

    public static void main(String args[])
        throws Exception
    {
        // The finally block waits for ENTER even after an early return, so the console stays open
        // to show the message.
        try {
            String line;
            System.out.print("Are you sure you want to uninstall [N]? ");
            line = bin.readLine();
            // Only an exact y or Y proceeds; a null line at end of input throws here.
            if (! (line.equals("y") || line.equals("Y"))) {
                System.out.println("Uninstall was not performed.");
                return;
            }
    
            System.out.println("Uninstall commencing...");
    
            //remove files listed in metalist that were not modified after installation
            BufferedReader in;
            File metalist;
            long lmodif;
            try {
                File installdirfile = new File(args[0]);
                File bin = new File(installdirfile, "bin");
                File lib = new File(bin, "lib");
                
                metalist = new File(lib, "metalist");
                File metakey  = new File(lib, "metakey");
                
                in = new BufferedReader(new FileReader(metakey));
                line = in.readLine();
                scriptkind = Integer.parseInt(line);
                line = in.readLine();
                in.close();
                // metakey is deleted right after being read, so a second run fails in the catch
                // with Error 12.
                metakey.delete();
                long ll = Long.parseLong(line);
                lmodif = metalist.lastModified();
                // For example, a modification time of 1000 and a length of 24 give 1000 ^ 24 =
                // 1008, which must equal the stored value.
                long lcheckkey = lmodif ^ metalist.length();
                if (ll != lcheckkey) {
                    System.out.println("Error 11: Uninstall failed.  Please contact support@installer.example.");
                    return;
                }
                in = new BufferedReader(new FileReader(metalist));
            } catch (IOException x) {
                System.out.println("Error 12: Uninstall failed.  Please contact support@installer.example.");
                return;
            }
                
            // Helpers run before any listed file is removed, while bin/lib still exists.
            executePlugins(args[0]);

            while (true) {
                line = in.readLine();
                if (line == null)
                    break;
                File file = new File(line);
                // && binds tighter than ||, so a path ending in install.properties is deleted
                // whether or not it is a file and regardless of its time.
                if (file.isFile() && file.lastModified() <= lmodif
                  || line.endsWith("install.properties"))
                    file.delete();
            }
            in.close();
            // The list is removed only after every entry has been processed, so deletedirs no
            // longer meets it.
            metalist.delete();
            
            if (!deletedirs(args[0]))
                System.out.println("Could not delete non-empty directory " + args[0]);
            System.out.println();
            System.out.println("Uninstall completed.");
            System.out.println();
            System.out.println("On some desktops such as Gnome and KDE, you may have to");
            System.out.println("rescan/refresh your desktop to remove the shortcuts.");
        } finally {
            System.out.println();
            System.out.println();
            System.out.print("Type <ENTER> to exit: ");
            bin.readLine();
        }
    }
}
