package zrender;

/**
 * Lets the host set the cursor; the handler passes "default", "move" or "pointer".
 */
public interface DomHandlerCallback {

    void OnSetCursor(String cursor);
}
