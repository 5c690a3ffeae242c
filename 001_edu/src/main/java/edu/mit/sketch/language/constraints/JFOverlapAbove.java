/*
 * Registers an orientation-dependent constraint named overlapAbove over two shapes and an integer,
 * with an empty description; solve returns false for any arguments.
 */
package edu.mit.sketch.language.constraints;

public class JFOverlapAbove extends JFConstraint
{
   public JFOverlapAbove()
   {
      setName("overlapAbove");
      setDescription("");
      String[] argTypes = {"Shape","Shape","Integer"};
      m_argTypes = argTypes;
      setOrientationDependent(true);
   }

   public boolean solve()
   {
      // not implemented; never satisfied
      return false;
   }

}
