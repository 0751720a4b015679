package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * What a trigger runs: execute and reset, with a state that is saved and restored.
 */
public interface Action {

    public void execute();

    public void reset();

    public void readState(DataInputStream in) throws IOException;

    public void writeState(DataOutputStream out) throws IOException;
}
