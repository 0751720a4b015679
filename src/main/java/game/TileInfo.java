package game;

/**
 * The tile types: the character of each in a level file, and their properties.
 */
public final class TileInfo {

    /** The level file's character for each tile type. */
    public static final String CODES = ".=WB";

    /** By tile type: sprite id, the kind bits (0x700) of the tile, 1 if it blocks a Unit's view. */
    public static final int[][] props = {
            {0, 0, 0},
            {6, 0, 0},
            {7, 0x100, 1},
            {8, 0x100, 0}
    };
}
