/*
 * Action that passes its fixed tile coordinates to TileGrid.trigger on execute; reset and the
 * state stream methods do nothing.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class TileAction implements Action {
	
	private int tileX;
	
	private int tileY;

	public TileAction(int tileX, int tileY) {
		this.tileX = tileX;
		this.tileY = tileY;
	}

	public final void execute() {
		TileGrid.trigger(tileX, tileY);
		
	}

	public final void reset() {
	}

	public final void readState(DataInputStream in) {
	}

	public final void writeState(DataOutputStream out) {
	}
	
}
