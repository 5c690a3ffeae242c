package edu.mit.sketch.uml;

import java.io.Serializable;

/**
 * Class UMLMethod.  Contains the basic information for methods in UMLObjects.
 */
public class UMLMethod implements Serializable, Cloneable {
  private static final long serialVersionUID = 3256441391449256248L;
  private String name;
  private int permissions;
  /**
   * Null until setCode is called.
   */
  private String code;

  /**
   * Permission codes stored in permissions. The two-argument constructor passes the literal 0,
   * which matches publicPermissions.
   */
  public final int publicPermissions = 0;
  public final int packagePermissions = 1;
  public final int protectedPermissions = 2;
  public final int privatePermissions = 3;


  /**
   * Shallow copy: the clone shares the name and code String objects. Because the class implements
   * Cloneable, the catch branch returning null is not reached.
   */
  public Object clone()
  {
    try {
      Object clonedMethod = super.clone();  //clones variables
      return clonedMethod;
    }
    catch (CloneNotSupportedException e) {
     System.out.println ("Cloning Error: " + e.toString() + "\n" + e.getLocalizedMessage());
      return null;
    }
  }

  /**
   * Create an UMLMethod with the name n and the permissions p
   */
  public UMLMethod(String n, UMLClass o, int p) {
    name = n;
    permissions = p;
  }


  /**
   * Creates a method with the name n
   */
  public UMLMethod(String n) {
    name = n;
    permissions = publicPermissions;
  }

  /**
   * Create an UMLMethod with the name n and whose class is c
   */
  public UMLMethod(String n, UMLClass c) {
    this(n, c, 0);
  }


  /**
   * Set the method name of this method
   */
  public void setName(String n) {
    name = n;
  }


  /**
   * Get the method name of this method
   */
  public String getName() {
    return name;
  }


  /**
   * Convert this method to a string
   */
  public String toString() {
    // Only the bare name, so lists and drawn labels show no permissions or code.
    return name;
  }


  /**
   * sets the method's permission
   */
  public void setPermissions(int p) {
    permissions = p;
  }


  /**
   * gets the method's permissions
   */
  public int getPermissions() {
    return permissions;
  }


  /**
   * Set the UMLClass that contains this method
   */
  public void setUMLParent(UMLClass c) {

  }


  /**
   * sets the actual code in this method
   */
  public void setCode(String c) {
    code = c;
  }


  /**
   * gets the actual code in this method
   */
  public String getCode() {
    return code;
  }
}
