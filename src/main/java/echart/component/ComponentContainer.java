/*
 * Holds one reference for each shared component so components can reach each other through the
 * chart. Remove clears the field that matches a type, and types with no field are ignored.
 */
package echart.component;

import echart.EnumComponentType;

/**
 * 组件容器
 *
 */
public class ComponentContainer
{
	public Legend legend = null;
	public Tooltip tooltip = null;
	public Grid  grid = null;
	public Axis xAxis = null;
	public Axis yAxis = null;
	public DataZoom dataZoom = null;
	public Polar polar = null;
	
	
	public void Remove(EnumComponentType type)
	{
		switch(type)
		{
		case dataZoom:
			dataZoom = null;
			break;
		case grid:
			grid = null;
			break;
		case legend:
			legend = null;
			break;
		case polar:
			polar = null;
			break;
		case tooltip:
			tooltip = null;
			break;
		case xAxis:
			xAxis = null;
			break;
		case yAxis:
			yAxis = null;
			break;
		}
	}
}
