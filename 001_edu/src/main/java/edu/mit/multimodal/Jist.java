/*
 * An Event carrying a verb, a subject and an object list parsed from one string of quoted,
 * space-separated tokens, with content comparison and text output.
 */
package edu.mit.multimodal;

import java.util.Vector;

public class Jist extends Event
{
    public String verb;
    public String subject;
    public String[] objects;
    
    public Jist(int p_start, int p_stop, String args)
    {
	super(p_start, p_stop);
	
	String[] v_args = (args.split("\" \""));
	
	// A token too short to trim throws inside the try and is kept unchanged.
	try { v_args[0] = v_args[0].substring(2); } catch (Exception e)  { }
	try { v_args[v_args.length - 1] = v_args[v_args.length - 1].substring(0, v_args[v_args.length - 1].length() - 2); } catch (Exception e)  { }
	verb = v_args[0];
	// With a single token, subject is null and objects is empty.
	try { subject = v_args[1]; } catch (Exception e) { subject = null; };
	Vector v_objects = new Vector();
	for(int i = 2; i < v_args.length; i++)
	{
	    v_objects.add(v_args[i]);
	}
	objects = new String[v_objects.size()];
	for(int i = 0; i  < v_objects.size(); i++)
	{
	    objects[i] = (String) v_objects.elementAt(i);
	}
    }
    
    public boolean equalContent(Jist j)
    {
	if (verb == null && j.verb != null) return false;
	if (subject == null && j.subject != null) return false;
	// Verbs match when they are equal or both null, and subjects likewise; objects must match
	// position by position; start and stop are ignored.
	if ((verb == null || verb.equals(j.verb)) && (subject == null || subject.equals(j.subject)) && objects.length == j.objects.length)
	{
	    for(int i = 0; i < objects.length; i++)
	    {
		if (!objects[i].equals(j.objects[i])) return false;
	    }
	    return true;
	}
	return false;
    }
    
    public String toString()
    {
	StringBuffer out = new StringBuffer();
	out.append(start + "-" + stop + ": ");
	out.append(verb + " " + subject);
	for(int i = 0; i < objects.length; i++)
	{
	    // The OB: prefix is the only separator between the subject and each object.
	    out.append("OB:" + objects[i]);
	}
	return new String(out);
    }
    
    
    
}
