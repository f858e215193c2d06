/*
 * Tests the rgbwar sketch on a real Java2D renderer, building a fresh sketch and running its
 * setup() in the constructor, so each test starts with three populated gangs. Most tests then
 * empty the gangs with clear(), place blobs with add() at chosen positions and speeds, and call
 * sketch methods such as move(), attack(), draw(), mouseReleased() and keyPressed(). They then
 * compare blob fields with values traced by hand.
 */
import static org.junit.Assert.*;

import org.junit.Test;

import processing.core.PGraphicsJava2D;

// Runs the sketch's own setup(), draw() and event methods on a real Java2D renderer; needs a display (xvfb-run).
public class rgbwarTest {

    rgbwar s = new rgbwar();

    /**
     * The renderer is given its parent, made primary and sized before beginDraw(), and is assigned
     * to s.g before setup(), so setup() and later draw() calls render into it.
     */
    public rgbwarTest() {
        PGraphicsJava2D g = new PGraphicsJava2D();
        g.setParent(s);
        g.setPrimary(true);
        g.setSize(500, 500);
        g.beginDraw();
        s.g = g;
        s.setup();
    }

    // Empties the three gangs, so that a test places every blob itself.
    void clear() {
        s.redgang.members.clear();
        s.greengang.members.clear();
        s.bluegang.members.clear();
    }

    /**
     * s.new binds the blob to this sketch. The speeds are set after construction, replacing
     * whatever the constructor chose, and the blob is appended to the gang so that gang-level
     * move, attack and draw reach it.
     */
    rgbwar.blob add(rgbwar.gang g, float x, float y, float xs, float ys) {
        rgbwar.blob b = s.new blob(x, y, g);
        b.xs = xs;
        b.ys = ys;
        g.members.add(b);
        return b;
    }

    @Test
    public void setupBuildsThreeScatteredGangs() {
        rgbwar.gang[] gangs = {s.redgang, s.greengang, s.bluegang};
        java.util.Set<Integer> ids = new java.util.HashSet<Integer>();
        for (rgbwar.gang g : gangs) {
            ids.add(g.gangid);
            assertEquals(s.GANGSIZE, g.members.size());
            rgbwar.blob first = (rgbwar.blob) g.members.get(0);
            for (Object o : g.members) {
                rgbwar.blob b = (rgbwar.blob) o;
                // Every member must lie within 100 of the gang's first blob on each axis.
                assertTrue(Math.abs(b.x - first.x) <= 100 && Math.abs(b.y - first.y) <= 100);
            }
        }
        // The set comparison requires the gang ids to be exactly RED, GREEN and BLUE, so no two
        // gangs share an id.
        assertEquals(new java.util.HashSet<Integer>(java.util.Arrays.asList(s.RED, s.GREEN, s.BLUE)), ids);
    }

    @Test
    public void gangMoveNudgesOnlyBlobsInReach() {
        clear();
        rgbwar.gang g = s.redgang;
        add(g, 100, 100, 4, 0);
        rgbwar.blob near = add(g, 110, 100, 0, 0);
        rgbwar.blob far = add(g, 300, 300, 0, 0);
        g.move();
        // the first blob nudged itself to 4.1 and near by 4.1/40; near then nudged itself by 1/40 of that
        assertEquals(110 + 4.1f / 40 * (1 + 1 / 40f), near.x, 1e-4);
        // The far blob, about 283 away, is expected to stay exactly where it was.
        assertEquals(300, far.x, 0);
        assertEquals(300, far.y, 0);
    }

    @Test
    public void blobMoveBouncesOffWallsClampsSpeedAndCharges() {
        clear();
        rgbwar.blob b = add(s.redgang, 12, 488, -4, 4);
        // Seeding 7 twice makes move() draw the same two jitter values jx and jy taken here.
        s.randomSeed(7);
        float jx = s.random(-2, 2), jy = s.random(-2, 2);
        s.randomSeed(7);
        b.move();
        // Starting at (12, 488) with speed (-4, 4), the blob is expected to end clamped to one
        // radius inside the left and bottom walls.
        assertEquals(b.radius, b.x, 0);
        assertEquals(s.SCREENSIZE - b.radius, b.y, 0);
        // Each speed is expected flipped and halved, -4 to 2 and 4 to -2, plus its jitter.
        assertEquals(2 + jx, b.xs, 1e-4);
        assertEquals(-2 + jy, b.ys, 1e-4);
        // Energy is expected to equal the old speed's length: sqrt(16 + 16) = sqrt(32).
        assertEquals((float) Math.sqrt(32), b.energy, 1e-4);

        rgbwar.blob fast = add(s.redgang, 250, 250, 40, -40);
        fast.move();
        // A speed of 40 is expected to be clamped to MAXSPEED on each axis, keeping its sign.
        assertEquals(s.MAXSPEED, fast.xs, 0);
        assertEquals(-s.MAXSPEED, fast.ys, 0);
    }

    @Test
    public void drawLetsAChargedBlobKillAndReapsTheDead() {
        clear();
        rgbwar.blob a = add(s.redgang, 100, 100, 0, 0);
        a.energy = a.MAXENERGY;
        rgbwar.blob b = add(s.greengang, 120, 100, 0, 0);
        b.health = 0;
        s.draw();
        assertEquals(0, a.energy, 0);
        assertTrue(s.greengang.members.isEmpty());
        assertEquals(1, s.redgang.members.size());
    }

    @Test
    public void attackHitsOneEnemyInRangePerCharge() {
        clear();
        rgbwar.blob a = add(s.redgang, 100, 100, 0, 0);
        // Placed at exactly ATTACKDIST, this enemy is expected to be missed, so the range excludes
        // its edge.
        rgbwar.blob out = add(s.greengang, 100 + s.ATTACKDIST, 100, 0, 0);
        rgbwar.blob first = add(s.greengang, 120, 100, 0, 0);
        rgbwar.blob second = add(s.greengang, 110, 100, 0, 0);
        s.redgang.attack(s.greengang);
        assertEquals(255, first.health, 0); // not charged yet
        a.energy = a.MAXENERGY;
        // With full energy, only the earlier-added in-range enemy is hit, even though second is
        // closer, and the charge drops to 0.
        s.redgang.attack(s.greengang);
        assertEquals(255, out.health, 0);
        assertEquals(255 - s.ATTACKSTRENGTH, first.health, 0);
        assertEquals(255, second.health, 0);
        assertEquals(0, a.energy, 0);
    }

    @Test
    public void blobDiesOnlyBelowZeroAndDarkensWithHealth() {
        rgbwar.blob b = add(s.redgang, 100, 100, 0, 0);
        b.health = 255 - 255 * s.ATTACKSTRENGTH;
        assertFalse(b.dead());
        b.health -= s.ATTACKSTRENGTH;
        assertTrue(b.dead());
        // Each gang's getColor puts the value in its own channel and zero in the other two.
        assertEquals(s.color(100, 0, 0), s.redgang.getColor(100));
        assertEquals(s.color(0, 100, 0), s.greengang.getColor(100));
        assertEquals(s.color(0, 0, 100), s.bluegang.getColor(100));
    }

    @Test
    public void mouseCatchesDragsAndReleasesBlobs() {
        clear();
        s.mouseX = 200;
        s.mouseY = 200;
        // Blobs 10 from the pressed mouse are expected to be caught and snapped onto it, while the
        // blob at (300, 300) is not.
        s.mousePressed = true;
        rgbwar.blob r = add(s.redgang, 210, 200, 0, 0);
        rgbwar.blob bl = add(s.bluegang, 200, 190, 0, 0);
        rgbwar.blob away = add(s.greengang, 300, 300, 0, 0);
        s.draw();
        assertTrue(r.isCaught && bl.isCaught);
        assertFalse(away.isCaught);
        assertEquals(200, r.x, 0);
        assertEquals(200, bl.y, 0);
        s.mouseReleased();
        assertFalse(r.isCaught || bl.isCaught);
    }

    @Test
    public void spaceResetsTheGangsAndOtherKeysDoNot() {
        clear();
        rgbwar.gang old = s.redgang;
        // A non-space key must leave the same gang object, while space must replace all three
        // gangs with full-size ones at health 255.
        s.key = 'x';
        s.keyPressed();
        assertSame(old, s.redgang);
        s.key = ' ';
        s.keyPressed();
        assertNotSame(old, s.redgang);
        for (rgbwar.gang g : new rgbwar.gang[] {s.redgang, s.greengang, s.bluegang}) {
            assertEquals(s.GANGSIZE, g.members.size());
            for (Object o : g.members) assertEquals(255, ((rgbwar.blob) o).health, 0);
        }
    }
}
