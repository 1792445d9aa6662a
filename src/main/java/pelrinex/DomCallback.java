package pelrinex;

/**
 * Declares no methods, so any class satisfies it.
 */
public interface DomCallback {
}
