package edu.mit.lcs.sls.galaxy.frame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * XDR data serialization routines for frames and their values.
 */

public class Xdr {

  private static final int XDR_FRAME    = 1;
  private static final int XDR_STRING   = 2;
  private static final int XDR_INT      = 3;
  private static final int XDR_FLOAT    = 4;
  private static final int XDR_LIST     = 6;
  private static final int XDR_DOUBLE_VECTOR = 16;

  private static final int XDR_FRAME_TOPIC     = 1;
  private static final int XDR_FRAME_CLAUSE    = 2;
  private static final int XDR_FRAME_PREDICATE = 3;

  /**
   * XDR code for writing an array of bytes.
   */
  private static void writeBytes(DataOutputStream dos, byte [] bytes)
    throws IOException
    {
      dos.writeInt(bytes.length);
      dos.write(bytes, 0, bytes.length);
      // pad with zeros to a multiple of 4 bytes
      int padding = 3 - (bytes.length + 3) % 4;
      if (padding > 0)
	dos.write(paddingBytes, 0, padding);
    }

  /**
   * XDR code for reading an array of bytes.
   */
  private static byte[] readBytes(DataInputStream dis)
    throws IOException
    {
      int length = readLength(dis);
      byte bytes[] = new byte[Math.min(length, READ_CHUNK)];
      int filled = 0;
      while (filled < length) {
	if (filled == bytes.length) {
	  byte grown[] = new byte[(int) Math.min((long) length, 2L * bytes.length)];
	  System.arraycopy(bytes, 0, grown, 0, filled);
	  bytes = grown;
	}
	int n = dis.read(bytes, filled, bytes.length - filled);
	if (n < 0)
	  throw new EOFException();
	filled += n;
      }
      int padding = 3 - (length + 3) % 4;
      if(padding > 0)dis.skipBytes(padding);
      return bytes;
    }

  /**
   * Reads a length or count field, which must not be negative.
   */
  private static int readLength(DataInputStream dis)
    throws IOException
    {
      int length = dis.readInt();
      if (length < 0)
	throw new IOException("invalid XDR length: " + length);
      return length;
    }

  /** Initial allocation size used while reading variable-length data. */
  private static final int READ_CHUNK = 8192;

  /**
   * XDR code for writing a string.
   */
  public static void writeRawString(DataOutputStream dos, String s)
    throws IOException
    {
      writeBytes(dos, s.getBytes("UTF-8"));
    }

  /**
   * XDR code for reading a string.
   */
  public static String readRawString(DataInputStream dis)
    throws IOException
    {
      return new String(readBytes(dis), "UTF-8");
    }

  /**
   * XDR code for writing a properties name, adding a ':' in front.
   */
  public static void writePropertyName(DataOutputStream dos, String name)
    throws IOException
    {
      writeRawString(dos, ":" + name);
    }

  /**
   * XDR code for reading a properties name, stripping the ':' in front.
   */
  public static String readPropertyName(DataInputStream dis)
    throws IOException
    {
      return readRawString(dis).substring(1);
    }

  /**
   * XDR code for writing an integer.
   */
  public static void write(DataOutputStream dos, int atom)
    throws IOException
    {
      dos.writeInt(XDR_INT);
      dos.writeInt(atom);
    }

  /**
   * XDR code for writing an integer.
   */
  public static void write(DataOutputStream dos, Integer atom)
    throws IOException
    {
      dos.writeInt(XDR_INT);
      dos.writeInt(atom.intValue());
    }

  /**
   * XDR code for writing a float.
   */
  public static void write(DataOutputStream dos, float atom)
    throws IOException
    {
      dos.writeInt(XDR_FLOAT);
      dos.writeFloat(atom);
    }

  /**
   * XDR code for writing a float.
   */
  public static void write(DataOutputStream dos, Float atom)
    throws IOException
    {
      dos.writeInt(XDR_FLOAT);
      dos.writeFloat(atom.floatValue());
    }

  /**
   * XDR code for writing a double vector.
   */
  public static void write(DataOutputStream dos, double [] atoms)
    throws IOException
    {
      dos.writeInt(XDR_DOUBLE_VECTOR);
      dos.writeInt(atoms.length);
      for(int i=0; i<atoms.length; i++) {
	dos.writeDouble(atoms[i]);
      }
    }
  
  /**
   * XDR code for writing an object.
   */
  public static void write(DataOutputStream dos, Object datum)
    throws IOException
    {
      if(datum instanceof Integer) {
	dos.writeInt(XDR_INT);
	dos.writeInt((Integer) datum);
      }
      else if(datum instanceof Float) {
	dos.writeInt(XDR_FLOAT);
	dos.writeFloat((Float) datum);
      }
      else if(datum instanceof double []) {
	dos.writeInt(XDR_DOUBLE_VECTOR);
	double atoms[] = (double []) datum;
	dos.writeInt(atoms.length);
	for(int i=0; i<atoms.length; i++)dos.writeDouble(atoms[i]);
      }
      else if(datum instanceof String) {
	dos.writeInt(XDR_STRING);
	writeRawString(dos, (String) datum);
      }
      else if(datum instanceof Collection) {
	dos.writeInt(XDR_LIST);
	Collection collection = (Collection) datum;
	dos.writeInt(collection.size());
	for(Iterator iter = collection.iterator(); iter.hasNext(); ) {
	  write(dos, iter.next());
	}
      }
      else if(datum instanceof Frame) {
	dos.writeInt(XDR_FRAME);
	Frame frame = (Frame) datum;
	// frame kind codes differ from the XDR frame subtype codes
	switch(frame.getKind()) {
	case 1:
	  dos.writeInt(XDR_FRAME_CLAUSE);
	  break;
	case 2:
	  dos.writeInt(XDR_FRAME_TOPIC);
	  break;
	case 3:
	  dos.writeInt(XDR_FRAME_PREDICATE);
	  break;
	}
	writeRawString(dos, frame.getName());
	int nprops = frame.getNumberOfProperties();
	dos.writeInt(nprops);
	for(Iterator iter = frame.getProperties(); iter.hasNext(); ) {
	  PropertyReference pref = (PropertyReference) iter.next();
	  writePropertyName(dos, pref.getPropertyName());
	  write(dos, pref.get());
	}
	int npreds = frame.getNumberOfPredicates();
	dos.writeInt(npreds);
	for(Iterator iter = frame.getPredicates(); iter.hasNext(); ) {
	  PredicateReference pref = (PredicateReference) iter.next();
	  write(dos, pref.get());
	}
      }
    }

  /**
   * XDR code for reading an object.
   */
  public static Object read(DataInputStream dis, FrameFactory factory)
    throws IOException
    {
      int type = dis.readInt();
      switch(type) {
      case XDR_INT:
	return new Integer(dis.readInt());
      case XDR_FLOAT:
	return new Float(dis.readFloat());
      case XDR_DOUBLE_VECTOR:
	{
	  int len = readLength(dis);
	  double [] atoms = new double[Math.min(len, READ_CHUNK)];
	  for(int i=0; i<len; i++) {
	    if (i == atoms.length) {
	      double [] grown = new double[(int) Math.min((long) len, 2L * atoms.length)];
	      System.arraycopy(atoms, 0, grown, 0, i);
	      atoms = grown;
	    }
	    atoms[i] = dis.readDouble();
	  }
	  return atoms;
	}
      case XDR_STRING:
	return readRawString(dis);
      case XDR_LIST:
	{
	  int len = dis.readInt();
	  LinkedList list = new LinkedList();
	  for(int i=0; i<len; i++) {
	    list.add(read(dis, factory));
	  }
	  return list;
	}
      case XDR_FRAME:
	int subtype = dis.readInt();
	String name = readRawString(dis);
	Frame frame = null;
	switch(subtype) {
	case XDR_FRAME_TOPIC:
	  frame = factory.createTopic(name);
	  break;
	case XDR_FRAME_CLAUSE:
	  frame = factory.createClause(name);
	  break;
	case XDR_FRAME_PREDICATE:
	  frame = factory.createPredicate(name);
	  break;
	}
	int nprops = dis.readInt();
	for(int i=0; i<nprops; i++) {
	  String propName = readPropertyName(dis);
	  Object propValue = read(dis, factory);
	  frame.putProperty(propName, propValue);
	}
	int npreds = dis.readInt();
	for(int i=0; i<npreds; i++) {
	  frame.putPredicate((Predicate) read(dis, factory));
	}
	return frame;
      default:
	break;
      }
      return null;
    }
      
  /** Zero bytes used to pad byte arrays to a multiple of 4. */
  private static final byte[] paddingBytes = {0x00, 0x00, 0x00};

}
