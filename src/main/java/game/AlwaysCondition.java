/*
 * An empty Condition with no fields or behaviour of its own.
 */
package game;

public final class AlwaysCondition implements Condition {
}
