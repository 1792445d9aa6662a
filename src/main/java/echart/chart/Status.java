package echart.chart;

/**
 * Starts as false, so unboxing it does not throw unless null is assigned.
 */
public class Status{

	/**
	 * the param to judge that whether it is a dragIn case
	 */
	public  Boolean dragIn = false;

}
