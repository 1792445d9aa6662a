package echart.util;

import java.util.ArrayList;

/**
 * Axis scale chosen by SmartSteps: rounded bounds, section count and tick values.
 */
public class SmartStepResult {
    public double min;
    public double max;
    public int secs;
    public ArrayList<Double> pnts = new ArrayList<Double>();
}
