package quicktime.app.time;

import java.util.ArrayList;
import java.util.List;

import quicktime.QTException;

/**
 * Stand-in for Apple QuickTime for Java (QTJava): a thread that calls the task() of each member
 * every few milliseconds between start() and stop().
 */
public class TaskThread {
    private final String m_name;
    private final List<Tasking> m_members = new ArrayList<Tasking>();
    private Thread m_thread;

    public TaskThread(String name) {
        m_name = name;
    }

    public synchronized void addMember(Tasking t) {
        m_members.add(t);
    }

    public synchronized void start() {
        if (m_thread != null) {
            return;
        }
        m_thread = new Thread(m_name) {
            public void run() {
                while (m_thread == this) {
                    try {
                        for (Tasking t : new ArrayList<Tasking>(m_members)) {
                            t.task();
                        }
                        Thread.sleep(50);
                    } catch (QTException e) {
                        return;
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        m_thread.setDaemon(true);
        m_thread.start();
    }

    public synchronized void stop() {
        m_thread = null;
    }
}
