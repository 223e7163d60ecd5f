/*
 * An empty class with no fields or methods.
 */
package app.wake;

public final class ReservedHolder {
}
