package game;

/**
 * A condition made by ConditionFactory.
 */
public interface Condition {
}
