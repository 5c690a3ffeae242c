package diva.sketch.recognition;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Diva's TimedStroke (the Diva sketch toolkit is not served): the points of one pen
 * stroke with their time stamps.
 */
public class TimedStroke {

    private final List<double[]> m_points = new ArrayList<double[]>();
    private final List<Long> m_times = new ArrayList<Long>();

    public void addVertex(double x, double y, long timestamp) {
        m_points.add(new double[] { x, y });
        m_times.add(timestamp);
    }

    public int getVertexCount() {
        return m_points.size();
    }

    public double getX(int i) {
        return m_points.get(i)[0];
    }

    public double getY(int i) {
        return m_points.get(i)[1];
    }

    public long getTimestamp(int i) {
        return m_times.get(i);
    }
}
