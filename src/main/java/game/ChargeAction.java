package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import unnamed.HG;

/**
 * Gradually raises or lowers the level of its tile over time.
 */
public final class ChargeAction implements Updatable, Action, Tickable {
	
	/** The duration of a full charge or flush, in game time units. */
	private static final int DURATION_MILLIS = 400;
	
	/** The level change of a full charge or flush. */
	private static final int LEVEL_CHANGE = 20;
	
	/**
	 * appliedDelta is always the amount this action has added to the level at cell so far.
	 */
	private final Cell cell;
	
	/** When this action was activated. */
	private int startTime;
	
	/** Direction of the charge action: up (positive) or down (negative). */
	private int direction;
	
	/** Value that is currently being applied to the tile (varies with time). */
	private int appliedDelta;
	
	/** 
	 * A pending operation, applied in update(). If no operation is
	 * pending, the value 0 is stored here. The values are as follows:
	 * 1 - switch to charging.
	 * 2 - switch to flushing.
	 * 3 - the action has ended.
	 */
	private int pendingOp;
	
	/** Whether the tile is currently marked. */
	private boolean active;
	
	/**
	 * Creates a charge action to be used on a given tile.
	 * @param cell The tile whose level is changed.
	 */
	public ChargeAction(Cell cell) {
		startTime = 0;
		direction = 0;	// no magnitude
		appliedDelta = 0;
		pendingOp = 0;
		this.active = false;
		
		this.cell = cell;
	}
	
	public final void update() {
		/*
		 * First see if we need to change direction.
		 */
		switch (pendingOp) {
        case 1: // start charging
            if (direction == -1) {
                HG.tileGrid.unmarkTile(cell);
                direction = 1;
                active = false;
            }
            break;
            
        case 2: // start flushing
            if (direction == 1) {
                HG.tileGrid.markTile(cell);
                direction = -1;
                active = true;
            }
            break;
            
        case 3: // completed action
            // On completion the level change is undone. Only the mark records whether the tile was
            // charged or flushed.
            if (direction > 0) {
                HG.tileGrid.markTile(cell);
                active = true;
            } else if (direction < 0) {
                HG.tileGrid.unmarkTile(cell);
                active = false;
            }
            
            // cancel the last level increment/decrement
            HG.tileGrid.levels[cell.col][cell.row] -= 
            		appliedDelta;
            direction = 0;
            break;
		}
		
		// reset pending state
		pendingOp = 0;
		
		// not started yet
		if (HG.time < startTime) {
			return;
		}
		
		int elapsedTime;
		int steps;
		
		if ((elapsedTime = HG.time - startTime) < ChargeAction.DURATION_MILLIS) {
			// Example: 100 elapsed gives 100 * 20 / 400 = 5, and 399 gives 19. elapsed stays under
			// 400, so the product cannot overflow.
			steps = Math.max(0, (elapsedTime * LEVEL_CHANGE) / DURATION_MILLIS);
			
			if (direction < 0) {
				steps = -steps;
			}
			
			// Only the difference is added. Example: applied 5 and steps 8 add 3.
			HG.tileGrid.levels[cell.col][cell.row] += steps - appliedDelta;
			
			// record the state for rollback
			appliedDelta = steps;
		}
	}

	/**
	 * While charging, execute does nothing.
	 */
	public final void execute() {
		if (direction == 0) {
			// start charging
			direction = 1;
			startTime = HG.time;
			
			HG.tileGrid.addRunning(this);
			appliedDelta = 0;
			return;
		}
		
		if (direction == -1) {
			pendingOp = 1;
			
			// direction stays -1 until update handles the pending switch, so advance keeps
			// flushing until then.
			HG.tileGrid.addPending(this);
			
			// restart so that the remaining flush time becomes the elapsed charge time
			int remaining = DURATION_MILLIS - (HG.time - startTime);
			
			// Example: a flush that started at 1000, evaluated at 1100, leaves 300, so startTime
			// becomes 800.
			startTime = HG.time - remaining;
		}
	}

	public final void reset() {
		if (direction == 0) {
			// start flushing
			direction = -1;
			startTime = HG.time;
			
			HG.tileGrid.addRunning(this);
			appliedDelta = 0;
			return;
		}
		
		if (direction == 1) {
			pendingOp = 2;

			HG.tileGrid.addPending(this);
			
			// restart so that the remaining charge time becomes the elapsed flush time
			int remaining = DURATION_MILLIS - (HG.time - startTime);
			
			startTime = HG.time - remaining;
		}
	}

	/**
	 * Once the duration has passed, no final step is applied here. Completion is queued and the
	 * action stops running.
	 */
	public final void advance() {
		if (direction == 0) {
			// action not running
			return;
		}
		
		int elapsedTime;
		int steps;
		
		// not started yet
		if (HG.time < startTime) {
			return;
		}
		
		if ((elapsedTime = HG.time - startTime) < ChargeAction.DURATION_MILLIS) {
			steps = Math.max(0, (elapsedTime * LEVEL_CHANGE) / DURATION_MILLIS);
			
			if (direction < 0) {
				steps = -steps;
			}
			
			HG.tileGrid.levels[cell.col][cell.row] += steps - appliedDelta;
			
			// record the state for rollback
			appliedDelta = steps;
			return;
		}
		
		// action has effectively ended
		pendingOp = 3;
		HG.tileGrid.addPending(this);
		HG.tileGrid.removeRunning(this);
	}
	
    /**
     * Must read in the order writeState writes. direction is a signed byte, so -1 survives.
     * appliedDelta and pendingOp are not stored.
     */
    public final void readState(DataInputStream in) throws IOException {
	    active = in.readBoolean();
	    direction = in.readByte();
        
		startTime = in.readInt();
		
		if (active) {
		    // A tile that is already marked is not unmarked when active is false.
		    HG.tileGrid.markTile(cell);
		}
    }
    
    public final void writeState(DataOutputStream out) throws IOException {
	    out.writeBoolean(active);
	    out.writeByte(direction);
        
        out.writeInt(startTime);
    }
	
}
