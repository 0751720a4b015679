/*
 * A Condition that carries one text, fixed when it is built.
 */
package game;

public final class TextCondition implements Condition {

    public final String text;

    public TextCondition(String text) {
        this.text = text;
    }
}
