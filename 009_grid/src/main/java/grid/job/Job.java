/*
 * Immutable pair holding a task and the thread assigned to it.
 */
package grid.job;

public class Job
{
   public final Runnable object;
   public final Thread thread;

   public Job(Runnable o, Thread t)
   {
      object = o;
      thread = t;
   }
}
