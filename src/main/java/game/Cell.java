/*
 * A mutable grid coordinate that is compared by value and can be shifted in place.
 */
package game;

/**
 * A cell position: layer, row and column.
 */
public final class Cell {

    public int layer;

    public int row;

    public int col;

    public Cell(int layer, int row, int col) {
        this.layer = layer;
        this.row = row;
        this.col = col;
    }

    public Cell(Cell other) {
        this(other.layer, other.row, other.col);
    }

    /** A position from a {layer, row, col} step, as Piece.moveTable holds them. */
    public Cell(int[] step) {
        this(step[0], step[1], step[2]);
    }

    public boolean equals(Object other) {
        return other instanceof Cell && ((Cell) other).layer == layer
                && ((Cell) other).row == row && ((Cell) other).col == col;
    }

    public int hashCode() {
        // Packs the fields in base 256: (1, 2, 3) gives (1*256+2)*256+3 = 66051, and equal cells
        // always share a code.
        return (layer * 256 + row) * 256 + col;
    }

    /**
     * Changes this cell itself, so every holder of the same Cell object sees the shift; copy it
     * with Cell(Cell) first to keep the old value.
     */
    public void offset(int layer, int row, int col) {
        this.layer += layer;
        this.row += row;
        this.col += col;
    }

    public void add(Cell other) {
        offset(other.layer, other.row, other.col);
    }

    public void set(int[] step) {
        layer = step[0];
        row = step[1];
        col = step[2];
    }
}
