/*
 * Lists axis pointer styles: line, shadow and cross.
 */
package echart;

public enum EnumAxisPointerType
{
	line,shadow,cross
}
