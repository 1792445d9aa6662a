/*
 * Pairs a success flag with the name found for an index.
 */
package echart.component;

public class GetNameByIndexResult
{
	public Boolean success;
	
	public String name;
}
