package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * A creature that moves one cell at a time along its heading. moveState is 0 when still, 1 while
 * entering marker.anchor and 8 when it could not enter the cell ahead.
 */
public abstract class Piece extends Creature {

    /** The {layer, row, col} step of each direction: 1 up, 2 right, 3 down, 4 left. */
    public static final int[][] moveTable = {{0, 0, 0}, {0, -1, 0}, {0, 0, 1}, {0, 1, 0}, {0, 0, -1}};

    /** The opposite of each direction. */
    public static final int[] turnTable = {0, 3, 4, 1, 2};

    public int sprite;
    public int dir = 3;
    /** The direction of the next step; 0 for none. */
    public int heading;
    public int moveState;
    public boolean autoTurn;
    public boolean blocking = true;
    /** A locked piece does not move. */
    public boolean locked;
    /** Whether the cell below holds a tile. */
    public boolean grounded = true;
    public boolean active;
    /** Reserves the cell being entered. */
    public Wrapper marker;
    public int lastMoveTick;
    public int moveCooldown = 300;
    public int originX, originY, liftY;
    public int clipX, clipY, clipW, clipH;

    public Piece(int layer, int row, int col, int sprite) {
        position = new Cell(layer, row, col);
        marker = new Wrapper(this, new Cell(position));
        this.sprite = sprite;
    }

    /** Finishes a move once moveCooldown has passed, then starts the next one along heading. */
    public void update() {
        if (moveState == 1) {
            if (HG.now - lastMoveTick < moveCooldown)
                return;
            placeAt(marker.anchor);
        }
        Cell below = new Cell(position.layer - 1, position.row, position.col);
        grounded = HG.world.contains(below) && (HG.world.tileAt(below) & 0x7f) != 0;
        liftY = -HG.world.heightAt(position.col, position.row);
        if (heading == 0 || locked)
            return;
        dir = heading;
        heading = 0;
        Cell ahead = new Cell(moveTable[dir]);
        ahead.add(position);
        int kind = HG.world.contains(ahead) ? HG.world.tileAt(ahead) & 0x700 : 0x100;
        if (kind == 0x100 || kind == 0x600 || kind == 0x700 || HG.world.isBlocked(ahead, this)) {
            moveState = 8;
            return;
        }
        marker.anchor = ahead;
        HG.world.add(marker);
        moveState = 1;
        lastMoveTick = HG.now;
        autoTurn = false;
    }

    /** Moves the piece to cell at once. */
    public void placeAt(Cell cell) {
        if (moveState == 1)
            HG.world.remove(marker);
        HG.world.clearCell(position, this);
        position = new Cell(cell);
        marker.anchor = new Cell(cell);
        HG.world.add(this);
        moveState = 0;
        originX = originY = 0;
    }

    public void drawAt(Graphics g, int i, int j, Cell camera) {
        i -= (camera.col - position.col) * 48;
        j -= (camera.row - position.row) * 40;
        j += (camera.layer - position.layer) * 20;
        if (moveState == 1)
            setMoveOffset(g, camera, i, j);
        drawShadow(g, i - originX - 24, j - originY + liftY);
        Ui.drawSprite(g, i - originX - 24, j - originY + liftY, sprite, 0, 33);
    }

    /** Sets the offset of a piece part way into marker.anchor. */
    public void setMoveOffset(Graphics g, Cell camera, int i, int j) {
        int part = Math.min(HG.now - lastMoveTick, moveCooldown);
        originX = -(marker.anchor.col - position.col) * 48 * part / moveCooldown;
        originY = ((marker.anchor.layer - position.layer) * 20 - (marker.anchor.row - position.row) * 40) * part / moveCooldown;
    }

    public void drawShadow(Graphics g, int x, int y) {
        g.setColor(0x202020);
        g.fillArc(x - 12, y - 4, 24, 8, 0, 360);
    }

    public void saveState(DataOutputStream out) throws IOException {
        out.writeByte(position.layer);
        out.writeByte(position.row);
        out.writeByte(position.col);
        out.writeByte(dir);
    }

    public void loadState(DataInputStream in) throws IOException {
        placeAt(new Cell(in.readByte(), in.readByte(), in.readByte()));
        dir = in.readByte();
    }
}
