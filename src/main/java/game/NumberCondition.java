/*
 * A Condition that carries one number, fixed when it is built.
 */
package game;

public final class NumberCondition implements Condition {

    public final int number;

    public NumberCondition(int number) {
        this.number = number;
    }
}
