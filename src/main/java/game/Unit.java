/*
 * A patrolling piece that either routes along a loop of waypoint cells or stands and turns at
 * random. While it does so it scans up to three cells in each direction for hostile creatures and
 * then runs an attack. update drives behaviour through mode: 0 routes, 1 stands and turns, 2 waits
 * briefly, 3 is finished, and 4 and 5 hold an attached Move. Starting an attack creates an Effect.
 * drawAt advances the timed phase animations, adds the Effect to the world at the right attack
 * frame, and removes the unit when its removal animation ends. saveState and loadState append mode
 * and pathIndex after the Piece state.
 */
package game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import unnamed.HG;

public final class Unit extends Piece {
    // attack animation sprite ids, by state pair and attack direction
    private static final int ATTACK_SPRITES[][] = {
            {89, 90, 89, 91, 88},
            {105, 106, 105, 107, 104}
    };
    // base body sprite ids, by state pair and direction
    private static final int BODY_SPRITES[][] = {
            {79, 82, 79, 85, 76},
            {95, 98, 95, 101, 92}
    };
    // x/y offset of the second body sprite, as pairs per direction
    private static final int OFFSET[][] = {
            {7, -11, 0, -16, 7, -11, 0, -10, -7, -11},
            {13, -3, 3, -11, 13, -3, -1, -2, -13, -3},
            {9, -7, 1, -16, 9, -7, 0, -11, -9, -7},
            {3, -4, 2, -12, 3, -4, -2, 0, -3, -4}
    };
    /**
     * Ranges from 0 to 3. It indexes OFFSET directly and uses state / 2 for ATTACK_SPRITES and
     * BODY_SPRITES.
     */
    private int state;
    /**
     * Move held while mode is 4 or 5 and drawn under the unit; detachMove adds it to the world and
     * activates it.
     */
    private Move pendingMove;

    /**
     * 0 means the normal walk cycle, 1 is the dissolve, 2 is float-away plus dissolve, 3 is the
     * attack wind-up and 4 is standing after the attack.
     */
    private int phase;

    /**
     * HG.now at the moment the current phase began; drawAt measures each phase's elapsed time from
     * it.
     */
    private int phaseStartTick;
    /**
     * Only flipped units scan for targets in update. In drawFrame, flipped units draw the top
     * sprite one id higher.
     */
    private boolean flipped;
    /**
     * Effect created when an attack starts and added to the world by fire. While it is set, the
     * unit neither scans, routes nor turns; update drops it once its ticks reach -1.
     */
    private Effect effect;
    /**
     * Waypoint cells, starting with the spawn cell. Mode 0 visits them in order and wraps back to
     * index 0.
     */
    private final Vector path;
    private int pathIndex;
    private int mode;
    /**
     * Walk animation frame from 0 to 4; drawFrame lifts the body by it.
     */
    private int walkFrame;

    private int walkFrameTick;

    /**
     * End time of the 450 ms dwell at a reached waypoint; 0 means no dwell has started.
     */
    private int pauseUntil;

    /**
     * End time of the idle wait, which is 450 ms in mode 1 and 800 ms in mode 2; 0 means not
     * started.
     */
    private int idleUntil;
    /**
     * Piece found by the scan in update; it is cleared as soon as the attack starts.
     */
    private Piece attackTarget;
    /**
     * Direction from 1 to 4 of the chosen target; it is 0 until a target is found.
     */
    private int attackDir;
    /**
     * Ensures fire adds the Effect only once per attack, since drawAt can reach both firing
     * points.
     */
    private boolean hasFired;


    /**
     * spriteType 85, 87, 86 and 88 map to states 0 to 3, and states 1 and 3 are flipped. Any other
     * value leaves state 0, unflipped.
     */
    public Unit(int layer, int row, int col, int spriteType, int initialDir) {
        super(layer, row, col, 95);
        path = new Vector();
        pendingMove = null;
        phase = 0;
        flipped = false;
        effect = null;
        pathIndex = 0;
        state = 0;
        mode = 0;
        walkFrame = 0;
        walkFrameTick = 0;
        pauseUntil = 0;
        idleUntil = 0;
        attackTarget = null;
        attackDir = 0;
        hasFired = false;
        blocking = false;
        switch (spriteType) {
            case 85:
                state = 0;
                flipped = false;
                break;

            case 87:
                state = 1;
                flipped = true;
                break;

            case 86:
                state = 2;
                flipped = false;
                break;

            case 88:
                state = 3;
                flipped = true;
                break;
        }
        addWaypoint(new Cell(layer, row, col));
        // addWaypoint just set mode 0, so resetting to mode 1 makes a fresh unit stand and turn
        // until a further waypoint is added.
        mode = 1;
        locked = false;
        // A nonzero initialDir wins. On level 25, state 2 faces 1 and other states face 3;
        // elsewhere the facing is random.
        if (initialDir != 0) {
            dir = initialDir;
        } else if (HG.level == 25) {
            dir = state == 2 ? 1 : 3;
        } else {
            dir = Ui.random(4) + 1;
        }
    }

    /**
     * Switches to routing, though mode 0 only moves the unit when the path holds more than one
     * cell.
     */
    public final void addWaypoint(Cell waypoint) {
        path.addElement(waypoint);
        mode = 0;
    }

    public final boolean isFinished() {
        return mode == 3;
    }

    /**
     * The pending move is drawn first so the unit appears over it.
     */
    public final void drawAt(Graphics g, int i, int j, Cell camera) {
        if (pendingMove != null)
            pendingMove.drawAt(g, i, j, camera);
        // Shifts the screen point from the camera cell to this cell at 48 px per column, 40 px per
        // row and 20 px up per layer. For example, a unit one column right of the camera gets i
        // increased by 48.
        if (!position.equals(camera)) {
            i -= (camera.col - position.col) * 48;
            j -= (camera.row - position.row) * 40;
            j += (camera.layer - position.layer) * 20;
        }
        // Clip fields start empty; setMoveOffset may fill them, and the clip is applied at the end
        // only if clipW became positive.
        clipX = 0;
        clipW = clipY = clipH = 0;
        if (moveState != 0 && moveState != 7 && moveState != 8)
            setMoveOffset(g, camera, i, j);
        if (phase != 0) {
            int lapse = HG.now - phaseStartTick;
            boolean dissolve = false;
            boolean standing = false;
            switch (phase) {
                case 1:
                    dissolve = true;
                    break;

                case 2:
                    if (lapse >= 2000) {
                        removeSelf();
                    } else {
                        // The float-away sprite cycles one frame per 100 ms and rises lapse*20/500
                        // px, which is 4 px per 100 ms and 80 px by the 2000 ms removal.
                        int frame2 = lapse / 100 % Ui.spriteInfo(19, 2);
                        Ui.drawSprite(g, i - originX - 24, j - originY + liftY - lapse * 20 / 500, 19, frame2, 33);
                        // the first half second also shows the dissolve animation
                        if (lapse < 500)
                            dissolve = true;
                    }
                    break;

                case 3:
                    // A finished unit in phase 3 draws nothing here.
                    if (isFinished())
                        break;
                    // The wind-up lasts 400 ms. When it ends the unit faces the target, fires if
                    // it has not yet done so, and stands in phase 4.
                    if (lapse >= 400) {
                        phase = 4;
                        phaseStartTick = HG.now;
                        if (attackDir != 0)
                            dir = attackDir;
                        if (!hasFired)
                            fire();
                        standing = true;
                    } else {
                        int sprite = ATTACK_SPRITES[state / 2][attackDir];
                        // The frame scales with time. With 4 frames and a lapse of 250 ms it is
                        // 4*250/400 = 2. State 1 fires at frame 2 and state 3 at frame 1; states 0
                        // and 2 fire only when the wind-up ends.
                        int attackFrame = Ui.spriteInfo(sprite, 2) * lapse / 400;
                        if (!hasFired && (state == 1 && attackFrame >= 2 || state == 3 && attackFrame >= 1))
                            fire();
                        int x = i - originX - 24;
                        int y = j - originY + liftY;
                        drawShadow(g, x, y);
                        Ui.drawSprite(g, x, y, sprite, attackFrame, 33);
                    }
                    break;

                case 4:
                    standing = true;
                    break;
            }
            if (standing) {
                // Phase 4 returns to the walk cycle only after the Effect is gone, and never for a
                // finished unit.
                if (effect == null && !isFinished())
                    phase = 0;
                drawFrame(g, i, j, 0);
            }
            if (dissolve) {
                // The dissolve runs 500 ms over sprite 226, with the body still drawn under frames
                // 0 to 2, and then the unit removes itself.
                if (lapse >= 500) {
                    removeSelf();
                } else {
                    int frame = Ui.spriteInfo(226, 2) * lapse / 500;
                    if (frame < 3)
                        drawFrame(g, i, j, walkFrame);
                    Ui.drawSprite(g, i - originX - 24, j - originY + liftY, 226, frame, 33);
                }
            }
        } else {
            int newFrame = walkFrame;
            // The walk frame advances at most once per 100 ms.
            if (HG.now - walkFrameTick > 100) {
                // When stationary the frames step down 4 to 2 to 1 to 0 and stay at 0. When moving
                // they go 0 to 1 to 2 to 3, then alternate between 3 and 4.
                if (moveState == 0) {
                    if (walkFrame != 0 && walkFrame != 1) {
                        if (walkFrame == 2) {
                            newFrame = 1;
                        } else {
                            newFrame = 2;
                        }
                    } else {
                        newFrame = 0;
                    }
                } else
                if (walkFrame != 2 && walkFrame != 4) {
                    if (walkFrame == 3) {
                        newFrame = 4;
                    } else {
                        if (walkFrame == 0)
                            newFrame = 1;
                        else
                            newFrame = 2;
                    }
                } else {
                    newFrame = 3;
                }
                walkFrame = newFrame;
                walkFrameTick = HG.now;
            }
            drawFrame(g, i, j, newFrame);
        }
        if (clipW > 0)
            g.setClip(clipX, clipY, clipW, clipH);
    }

    private void drawFrame(Graphics g, int i, int j, int frame) {
        // Frames 1, 2 and 3 or 4 raise the body by 2, 5 and 8 px.
        int lift = 0;
        switch (frame) {
            case 1:
                lift = 2;
                break;

            case 2:
                lift = 5;
                break;

            case 3:
            case 4:
                lift = 8;
                break;
        }
        // Example for state 1 and dir 2: the base sprite is 82, the top sprite is 84 because the
        // unit is flipped, and the offset pair at indices 4 and 5 of OFFSET[1] is (13, -3).
        int baseSprite = BODY_SPRITES[state / 2][dir];
        int topSprite = baseSprite + 1;
        if (flipped)
            topSprite++;
        int xOff = OFFSET[state][dir << 1];
        int yOff = OFFSET[state][(dir << 1) + 1];
        i -= originX;
        i -= 24;
        j -= originY;
        j += liftY;
        if (lift > 0)
            j -= lift;
        drawShadow(g, i, j);
        // With dir 1 the top sprite is drawn first so the base covers it; in every other direction
        // the top sprite covers the base.
        if (dir == 1) {
            Ui.drawSprite(g, i + xOff, j + yOff, topSprite, frame, 33);
            Ui.drawSprite(g, i, j, baseSprite, frame, 33);
        } else {
            Ui.drawSprite(g, i, j, baseSprite, frame, 33);
            Ui.drawSprite(g, i + xOff, j + yOff, topSprite, frame, 33);
        }
    }

    private void fire() {
        // Puts the Effect created at attack start into the world; hasFired stops a second add from
        // the other firing point in drawAt.
        HG.world.add(effect);
        hasFired = true;
    }

    public final void update() {
        // The scan runs only for a flipped unit that is not finished, holds no Effect or target,
        // and is not in mode 4 or 5.
        if (flipped && mode != 3 && effect == null && attackTarget == null && mode != 4 && mode != 5) {
            int bestDist = 0x7fffffff;
            attackTarget = null;
            for (int d = 1; d <= 4; d++) {
                // Every direction is checked except the one turnTable maps the current dir to.
                // Each ray steps up to three cells.
                if (d != turnTable[dir]) {
                    int[] delta = moveTable[d];
                    Cell probe = new Cell(position);
                    for (int step = 0; step < 3; step++) {
                        probe.offset(delta[0], delta[1], delta[2]);
                        // A ray ends outside the world, or at a tile whose low 7 bits are nonzero
                        // and whose props entry 2 is 1.
                        if (!HG.world.contains(probe))
                            break;
                        short tile = HG.world.tileAt(probe);
                        if ((tile & 0x7f) != 0 && TileInfo.props[tile & 0x7f][2] == 1)
                            break;
                        if ((tile & 0x80) != 0) {
                            // Objects at the cell are read from firstIndexAt onward. Non-Creature
                            // entries are skipped, and the first Creature at another cell ends the
                            // listing.
                            int start = HG.world.firstIndexAt(probe);
                            int count = HG.world.objects.size();
                            for (int k = start; k < count; k++) {
                                GameObject ent = (GameObject) HG.world.objects.elementAt(k);
                                if (!(ent instanceof Creature))
                                    continue;
                                Creature cr = (Creature) ent;
                                if (!cr.position.equals(probe))
                                    break;
                                int reaction = cr.reactionTo(this);
                                // A creature reacting with 1 or 2 ends the ray. It becomes the
                                // target only if it is a Piece but not a Unit and is nearer than
                                // the best so far. Step 0 is the adjacent cell; on a tie the
                                // direction checked first wins.
                                if (reaction == 1 || reaction == 2) {
                                    if (!(cr instanceof Unit) && (cr instanceof Piece) && step < bestDist) {
                                        bestDist = step;
                                        attackDir = d;
                                        attackTarget = (Piece) cr;
                                    }
                                    step = 3;
                                    break;
                                }
                            }
                            // After checking the objects, the ray moves on to the next cell even
                            // when the tile's low bits are set.
                            continue;
                        }
                        // A nonzero low tile value with no objects on it blocks the ray.
                        if ((tile & 0x7f) != 0)
                            break;
                    }
                }
            }

        }
        // Releasing the spent Effect lets the unit scan, route and turn again.
        if (effect != null && effect.ticks == -1)
            effect = null;
        // While a target is pending and the unit is stationary, movement and super.update() are
        // skipped. The attack starts only once the walk frame has settled to 0.
        if (attackTarget != null && (moveState == 0 || moveState == 8)) {
            if (walkFrame <= 0) {
                // Inverted units attack with kind 2 and sound 29; upright ones use kind 1 and
                // sound 12.
                int kind = 1;
                if (isInverted()) {
                    kind = 2;
                    if (Ui.isSoundOn(29))
                        Alert.alertNear(position, 29);
                } else if (Ui.isSoundOn(12)) {
                    Alert.alertNear(position, 12);
                }
                effect = new Effect(position.layer, position.row, position.col, attackDir, kind, this);
                hasFired = false;
                attackTarget = null;
                phase = 3;
                phaseStartTick = HG.now;
            }
            // Returning here skips super.update and the pending move's update for as long as the
            // attack waits.
            return;
        }
        if (mode == 0) {
            route:
            if (moveState == 0 && effect == null && path.size() > 1) {
                Cell target = (Cell) path.elementAt(pathIndex);
                if (position.equals(target)) {
                    // On arrival, the first call starts a 450 ms dwell and later calls wait it
                    // out. The unit then moves to the next waypoint, wrapping to 0.
                    if (pauseUntil == 0) {
                        pauseUntil = HG.now + 450;
                        break route;
                    }
                    if (pauseUntil > HG.now)
                        break route;
                    pauseUntil = 0;
                    pathIndex++;
                    if (pathIndex >= path.size())
                        pathIndex = 0;
                    target = (Cell) path.elementAt(pathIndex);
                }
                // Column differences are steered before row differences. If only the layer
                // differs, heading keeps its previous value.
                if (target.col > position.col)
                    heading = 2;
                else if (target.col < position.col)
                    heading = 4;
                else if (target.row > position.row)
                    heading = 3;
                else if (target.row < position.row)
                    heading = 1;
            }
        } else if (mode == 1) {
            if ((moveState == 0 || moveState == 8) && effect == null) {
                // moveState 8 is cleared back to 0 and switches autoTurn on.
                if (moveState == 8) {
                    moveState = 0;
                    autoTurn = true;
                }
                // Without autoTurn the unit keeps heading along dir. With it, every 450 ms it
                // picks one of the two headings perpendicular to dir at random.
                if (!autoTurn) {
                    heading = dir;
                } else {
                    if (idleUntil == 0)
                        idleUntil = HG.now + 450;
                    if (HG.now > idleUntil) {
                        idleUntil = 0;
                        if (dir == 1 || dir == 3) {
                            if (Ui.randomBool())
                                heading = 2;
                            else
                                heading = 4;
                        } else if (Ui.randomBool())
                            heading = 1;
                        else
                            heading = 3;
                        int wall = 0;
                        // Bits 0x700 of the unit's own cell select a wall heading: 512 gives 3,
                        // 768 gives 1, 1024 gives 4 and 1280 gives 2. Probing along that heading
                        // shifts the probe by -1 in its first component.
                        switch (HG.world.tileAt(position) & 0x700) {
                            case 512:
                                wall = 3;
                                break;

                            case 768:
                                wall = 1;
                                break;

                            case 1024:
                                wall = 4;
                                break;

                            case 1280:
                                wall = 2;
                                break;
                        }
                        Cell probe = new Cell(moveTable[heading]);
                        probe.add(position);
                        if (heading == wall)
                            probe.offset(-1, 0, 0);
                        boolean blocked = false;
                        // A probe outside the world keeps flag 0x100, so it counts as rejected.
                        // isBlocked is not consulted for flag 256.
                        int tflag = 0x100;
                        if (HG.world.contains(probe)) {
                            tflag = HG.world.tileAt(probe) & 0x700;
                            blocked = tflag != 256 && HG.world.isBlocked(probe, this);
                        }
                        // A rejected first candidate is replaced by turnTable[heading], and a
                        // rejected second one by turnTable[dir].
                        if (tflag == 1536 || tflag == 256 || tflag == 1792 || blocked) {
                            heading = turnTable[heading];
                            probe.set(moveTable[heading]);
                            probe.add(position);
                            if (heading == wall)
                                probe.offset(-1, 0, 0);
                            blocked = false;
                            tflag = 0x100;
                            if (HG.world.contains(probe)) {
                                tflag = HG.world.tileAt(probe) & 0x700;
                                blocked = tflag != 256 && HG.world.isBlocked(probe, this);
                            }
                            if (tflag == 1536 || tflag == 256 || tflag == 1792 || blocked) {
                                heading = turnTable[dir];
                                probe.set(moveTable[heading]);
                                probe.add(position);
                                if (heading == wall)
                                    probe.offset(-1, 0, 0);
                                blocked = false;
                                tflag = 0x100;
                                if (HG.world.contains(probe)) {
                                    tflag = HG.world.tileAt(probe) & 0x700;
                                    blocked = tflag != 256 && HG.world.isBlocked(probe, this);
                                }
                                // If the third candidate's flag is 256, 1536 or 1792 and it is not
                                // blocked, the unit keeps heading dir and waits in mode 2.
                                // Otherwise heading stays at the third candidate.
                                switch (tflag) {
                                    case 256:
                                    case 1536:
                                    case 1792:
                                        if (!blocked) {
                                            mode = 2;
                                            heading = dir;
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        } else if (mode == 2) {
            // The 800 ms wait ends with a random heading from 1 to 4 and a return to mode 1.
            if (idleUntil == 0)
                idleUntil = HG.now + 800;
            if (HG.now > idleUntil) {
                idleUntil = 0;
                heading = Ui.random(4) + 1;
                mode = 1;
            }
        }
        super.update();
        if (pendingMove != null)
            pendingMove.update();
    }

    public final void activate() {
        // Once the unit is finished, later calls do nothing.
        if (mode == 3)
            return;
        if (Ui.isSoundOn(15))
            Alert.alertNear(position, 15);
        phase = 1;
        phaseStartTick = HG.now;
        mode = 3;
        // With the player attached, the removal becomes phase 2 and the player is repositioned.
        if (HG.player != null && HG.player.isAttached()) {
            Cell wp = null;
            phase = 2;
            // When grounded, or when the marker's anchor is outside the world, the player goes to
            // the anchor only if the unit is moving and more than half the move cooldown has
            // passed; otherwise the player goes to the unit's cell.
            if (grounded || !HG.world.contains(marker.anchor)) {
                if (moveState != 0 && HG.now - lastMoveTick > moveCooldown / 2)
                    wp = marker.anchor;
                else
                    wp = position;
            } else {
                // Otherwise each Trigger found one layer below (inside a Wrapper or not) first
                // gets the player placed at the anchor and is then entered. The object listing
                // stops at the first object at another cell.
                Cell probe = new Cell(position.layer - 1, position.row, position.col);
                short tf = HG.world.tileAt(probe);
                int count = HG.world.objects.size();
                if ((tf & 0x80) != 0) {
                    int k = HG.world.firstIndexAt(probe);
                    while (k < count) {
                        GameObject ent = (GameObject) HG.world.objects.elementAt(k);
                        if (!probe.equals(ent.getPosition()))
                            break;
                        if (ent instanceof Wrapper)
                            ent = ((Wrapper) ent).inner;
                        if (ent instanceof Trigger) {
                            HG.player.placeAt(marker.anchor);
                            ((Trigger) ent).onEnter(HG.player);
                        }
                        k++;
                    }
                }
            }
            if (wp != null)
                HG.player.placeAt(wp);
        }
        moveState = 0;
        if (pendingMove != null)
            detachMove();
    }

    public final void refresh() {
        // Only grounded units in mode 4 or 5 release their pending move here.
        if (!grounded)
            return;
        if (mode == 4 || mode == 5)
            detachMove();
    }

    private void removeSelf() {
        // Clears the cell, then removes both the unit and its marker from the world.
        HG.world.clearCell(position, this);
        HG.world.remove(this);
        HG.world.remove(marker);
    }

    public final boolean isBusy() {
        return mode == 4 || mode == 5 || HG.suspended;
    }

    public final void pause() {
        mode = 4;
    }

    public final void attachMove(Move m) {
        // Attaching from routing mode 0 gives mode 5, and from any other mode gives 4. detachMove
        // maps 5 back to 0 and 4 to 1.
        if (mode != 0)
            mode = 4;
        else
            mode = 5;
        pendingMove = m;
        locked = true;
    }

    public final void detachMove() {
        if (mode == 4)
            mode = 1;
        else if (mode == 5)
            mode = 0;
        if (pendingMove != null) {
            HG.world.add(pendingMove);
            pendingMove.activate();
            pendingMove = null;
        }
        // Closes a Panel that is showing this unit.
        if (HG.display instanceof Panel && ((Panel) HG.display).subject == this)
            ((Panel) HG.display).close();
        locked = false;
    }

    public final boolean isUpright() {
        return state == 0 || state == 1;
    }

    public final boolean isInverted() {
        return state == 2 || state == 3;
    }

    public final boolean isActive() {
        return active;
    }

    public final void saveState(DataOutputStream dos) throws IOException {
        super.saveState(dos);
        // writeByte keeps only the low 8 bits, so loadState reads values back in -128 to 127; both
        // methods must keep the same order after the Piece state.
        dos.writeByte(mode);
        dos.writeByte(pathIndex);
    }

    public final void loadState(DataInputStream dis) throws IOException {
        super.loadState(dis);
        mode = dis.readByte();
        pathIndex = dis.readByte();
    }

}
