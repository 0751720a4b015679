/*
 * An empty Condition with no fields or behaviour of its own.
 */
package game;

public final class NeverCondition implements Condition {
}
