package echart.chart;

import java.util.ArrayList;

/**
 * Result of getMarkCoord: the mark's value, its pixel position and the points of its mark line.
 */
public class MarkCoordPos {
    public double pos;
    public double posX;
    public double posY;
    public ArrayList<double[]> posLine;
}
