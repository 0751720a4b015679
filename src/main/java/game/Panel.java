package game;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

/**
 * The game view: the cells around its subject and every object in the world. The direction keys
 * move the player and accept activates the unit in front of the player.
 */
public final class Panel extends Screen {

    public Piece subject;

    public Panel(Piece subject) {
        this.subject = subject;
    }

    public int focusLayer() {
        return subject.position.layer;
    }

    public int focusRow() {
        return subject.position.row;
    }

    public int focusCol() {
        return subject.position.col;
    }

    public void close() {
        if (HG.getCurrentScreen() == this)
            HG.closeScreen();
    }

    public boolean handleKey(int key, boolean press, boolean repeat) {
        if (key >= 1 && key <= 4) {
            HG.player.heading = Player.KEY_DIRS[key];
            return true;
        }
        if (key == 6 || key == 7) {
            Cell ahead = new Cell(Piece.moveTable[HG.player.dir]);
            ahead.add(HG.player.position);
            Vector there = HG.world.objectsAt(ahead);
            for (int k = 0; k < there.size(); k++)
                if (there.elementAt(k) instanceof Unit)
                    ((Unit) there.elementAt(k)).activate();
            return true;
        }
        return super.handleKey(key, press, repeat);
    }

    /** Tiles are raised by their level and mark; (i, j) is the bottom right of the focus cell. */
    public void paintItems(Graphics g) {
        TileGrid world = HG.world;
        Cell camera = subject.position;
        int i = Ui.screenWidth / 2 + 24;
        int j = Ui.screenHeight / 2 + 20;
        g.setClip(0, 0, Ui.screenWidth, Ui.screenHeight);
        for (int l = 0; l < world.tiles.length; l++)
            for (int r = 0; r < world.tiles[l].length; r++)
                for (int c = 0; c < world.tiles[l][r].length; c++) {
                    int type = world.tiles[l][r][c] & 0x7f;
                    if (type != 0)
                        Ui.drawSprite(g, i - 48 + (c - camera.col) * 48,
                                j - 40 + (r - camera.row) * 40 - (l - camera.layer) * 20 - world.heightAt(c, r),
                                TileInfo.props[type][0], 0, Graphics.LEFT | Graphics.TOP);
                }
        for (int k = 0; k < world.objects.size(); k++)
            ((GameObject) world.objects.elementAt(k)).drawAt(g, i, j, camera);
    }
}
