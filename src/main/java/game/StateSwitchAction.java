package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

import unnamed.HG;

/**
 * This action switches the current state when it is executed.
 */
public final class StateSwitchAction implements Action {
	
	private Cell position;
	
	private int[] coords;
	
	/** Flag to assure the state switch is only done once. */
	private boolean started;
	
	/**
	 * Creates a new state switch action with a given destination and position.
	 * @param position The position for the state switch.
	 * @param destStr Up to three numbers separated by '|'.
	 */
	public StateSwitchAction(Cell position, String destStr) {
		this.started = false;
		
		this.position = new Cell(position);
		
		coords = new int[3];
		
		int last = 0;
		int next;
		
		// Fewer than three numbers leave the rest at 0, so "5|7" gives {5, 7, 0}. Text after a
		// third '|' is ignored. An empty or non-numeric field throws NumberFormatException.
		for (int c = 0; c < coords.length; ++c) {
			next = destStr.indexOf('|', last);
			
			if (next == -1) {
				coords[c] = Integer.parseInt(destStr.substring(last));
				break;
			} else {
				coords[c] = Integer.parseInt(destStr.substring(last, next));
				last = next + 1;
			}
		}
		
	}
	
	public final void execute() {
		if (!started) {
			// reset never clears started, so an instance switches state at most once.
			started = true;
	        
	        NextState nextState = new NextState(
        		HG.currentState,
        		position, coords);
	        
	        // Chained switches keep the start time of the first one.
	        if (!(HG.currentState instanceof NextState)) {
	            HG.stateStartTime = HG.time;
	        }
	        
	        HG.currentState = nextState;
		}
	}

	public final void reset() {
	}

	public final void readState(DataInputStream in) {
	}

	public final void writeState(DataOutputStream out) {
	}
	
}
