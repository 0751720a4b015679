/*
 * Declares one tick() callback taking no arguments and returning nothing.
 */
package game;

public interface Ticker {
    
    public void tick();
    
}
