package grid.job;

import java.io.Serializable;
import java.rmi.dgc.VMID;

/**
 * Names a job submitted to a NodeSession: the session's name, the job's number in that session
 * and the JVM that ran it, so ids from different nodes never clash.
 */
public class JobID implements Serializable
{
   /**
    * One VMID per JVM is set when the class loads, and every id made in this JVM shares it.
    */
   private static final VMID localVM = new VMID();

   private final VMID vm;
   private final String session;
   private final long number;

   public JobID(String session, long number)
   {
      this.vm = localVM;
      this.session = session;
      this.number = number;
   }

   public boolean equals(Object o)
   {
      if (!(o instanceof JobID))
         return false;
      JobID other = (JobID)o;
      return number == other.number && vm.equals(other.vm) && session.equals(other.session);
   }

   public int hashCode()
   {
      // vm is left out of the hash. This is allowed, since equal ids still hash alike. For
      // example, number 5 gives 5 * 31 + session.hashCode().
      return (int)(number ^ (number >>> 32)) * 31 + session.hashCode();
   }

   public String toString()
   {
      return session + "#" + number;
   }
}
