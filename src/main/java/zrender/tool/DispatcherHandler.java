/*
 * One registered handler: its callback, its context object, and whether it fires only once.
 */
package zrender.tool;

public class DispatcherHandler
{
    public DispatcherHandlerCallback h;
    public Object ctx;
    public Boolean one;
}
