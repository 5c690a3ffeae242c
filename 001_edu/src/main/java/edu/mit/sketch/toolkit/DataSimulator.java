/*
 * Replays recorded stroke data, loaded from a URL when the object is built, by passing each stroke
 * in turn to stroke listeners. One replay mode spaces the strokes with a fixed pause. The other
 * replays against a running sketch system: it polls the system's stage-based scheduler until
 * processing has finished before sending the next stroke, and prints per-stroke timing stats. When
 * the system has a file name, it also writes final stats, shows the result and exits the process.
 */
package edu.mit.sketch.toolkit;

import edu.mit.sketch.system.SketchSystem;
import edu.mit.sketch.system.StageBasedScheduler;

import java.net.URL;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** This class simulates sketch data based on data that has been loaded from a file.
 */
public class DataSimulator
{
  /**
   * Strokes in file order, as returned by DataCollector.loadData; each entry is cast to StrokeData
   * when it is replayed.
   */
  protected List m_data;


  public DataSimulator(URL url)
{
    // Field initializers run before the constructor body, so timer is already set here even though
    // it is declared at the end of the class.
    timer.start();

    m_data = DataCollector.loadData(url);
  }

  /**
   * Wraps the one listener in a single-element list so that both entry points share the
   * scheduler-paced replay.
   */
  public void simulateData(StrokeDataListener listener, SketchSystem system) {
      simulateData (Collections.singletonList(listener), system);
  }

  /**
   * Fixed-pace replay: it sleeps five seconds before every stroke, including the first, and does
   * not check the scheduler.
   */
  public void simulateData(List listeners) {
    for (Iterator it=m_data.iterator(); it.hasNext();) {

        try {
            Thread.sleep(5000);
        } catch (Exception e) {System.err.println(e);}
        System.out.println("waiting...");

      StrokeData stroke = (StrokeData) it.next();

      for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
        Object listener_object = iterator.next();
        StrokeDataListener listener = (StrokeDataListener) listener_object;

        listener.handleStroke(stroke);
      }
    }
  }

  /**
   * The scheduler must be a StageBasedScheduler, because the wait loop casts it to call
   * reallyDoneProcessing.
   */
  public void simulateData(List listeners, SketchSystem system) {
        long start = System.currentTimeMillis();
        boolean first = true;

        for (Iterator it=m_data.iterator(); it.hasNext();) {


          // Wait until the scheduler is done processing before
          // starting the next stroke
            do {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {System.err.println(e);}
                System.out.println("waiting...");
            }
            while (!((StageBasedScheduler)system.getBBSystem().getScheduler()).reallyDoneProcessing());




            // time stats
            long time = System.currentTimeMillis();
            // Stats are printed only from the second stroke on. Each time covers the previous
            // stroke's processing, measured from when that stroke was sent.
            if (!first)
                system.getBBSystem().printStats(time-start);

            first = false;
            start = System.currentTimeMillis();


            StrokeData stroke = (StrokeData) it.next();

          for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {

            Object listener_object = iterator.next();
            StrokeDataListener listener = (StrokeDataListener) listener_object;

            listener.handleStroke(stroke);
          }
        }

        // Without a file name the method simply returns once the last stroke is sent. With one, it
        // waits for the final stroke to finish and then ends the JVM.
        if (system.getFileName() != null) {
            // Wait until the scheduler is done processing before
            // writing the final stats and exiting
            do {
                try {
                    Thread.sleep(500);
                } catch (Exception e) {System.err.println(e);}
                System.out.println("waiting to finish...");
                }
            while (!((StageBasedScheduler)system.getBBSystem().getScheduler()).reallyDoneProcessing());
            long time = System.currentTimeMillis();
            system.getBBSystem().printStats(time-start);
            system.getRecognitionPanel().showNow(system.getFileName());
            system.getBBSystem().closeStats();
            System.exit(0);
        }
    }

  protected Thread timer = new Thread();
}
