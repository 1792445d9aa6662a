/*
 * Declares no members, so any class can implement it as an empty callback type.
 */
package zrender;

public interface DomCallback {
}
