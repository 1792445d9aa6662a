package zrender;

/**
 * Options for storage.iterShape; the handler sets normal to "down".
 */
public class IterateOption {

	public Boolean hover = false;
	public String normal = "down";
	public Boolean update = false;
}
