/*
 * Three colored groups of blobs drift, steer one another and fight on a square canvas. Each frame,
 * draw() lets the held mouse grab nearby blobs, moves every group, paints all shadows and then all
 * bodies, has each group attack the other two, and then removes the dead. A blob charges energy by
 * moving and spends it on one-point hits, and it is drawn darker as its health falls.
 */
import java.util.ArrayList;
import java.util.Iterator;

import processing.core.PApplet;

public class rgbwar extends PApplet {


//  in pixels
float SCREENSIZE = 500;

// factors
int RED = 1;
int BLUE = 2;
int GREEN = 3;

// how many per group
int GANGSIZE = 100;

// radius of comraderie (in pixels) 
float INFLUENCEDIST = 20;
float ATTACKDIST = 30;
float MAXSPEED = 5.0f;


float ATTACKSTRENGTH = 1.0f;


// how close an object must be before the mouse can pick it up
float MOUSERADIUS = 20.0f;



gang redgang;
gang greengang;
gang bluegang;

ArrayList gangs;

float mouseXspeed, mouseYspeed;





class blob {
    float radius = 10;
    float x,y;
    int c;
    gang g; // redgang, bluegang, etc.  
    float health = 255.0f;


    float xs, ys;  // velocity
    float energy;
    blob(float x_, float y_, gang g_) {
        x = x_;
        y = y_;
        g = g_;
        xs = random(-3.0f, 3.0f);
        ys = random(-3.0f, 3.0f);
    }

    /**
     * Hands 1/40 of this blob's velocity to a when the two are closer than INFLUENCEDIST;
     * gang.move() also passes the blob itself, so each blob adds 1/40 of its own velocity too.
     */
    public void nudge(blob a) {
        if(distance(this, a) < INFLUENCEDIST) {
            a.xs += xs / 40;
            a.ys += ys / 40;
        }
    }

    /**
     * Resetting energy to 0 allows one hit per full charge, so within one gang.attack() call only
     * the first enemy in range is struck. Health starts at 255 and dead() needs it below 0, so a
     * blob dies after 256 hits.
     */
    public void attack(blob b) {
        if(energy >= MAXENERGY) 
            if (distance(this, b) < ATTACKDIST) {
                energy = 0;
                // hit somebody
                b.health -= ATTACKSTRENGTH;
                stroke(g.getColor(255));
                line(x, y, b.x + 2, b.y + 2);
            }
    }

    public boolean dead() {
        if(health <  0) 
            return true;
        return false;
    }

    boolean isCaught = false;
    float MAXENERGY = 100;
    float GAINENERGY = 1;

    public void move() {

        // At 5 px per axis a blob gains about 7.07 energy per frame, so reaching MAXENERGY of 100
        // takes 15 frames.
        energy += distance(0.0f, 0.0f, xs, ys);


        // Adding the whole offset to the cursor makes a caught blob land on it this frame: at x
        // 100 with xs 2 and mouseX 150, xs becomes 52 and x becomes 152, and the clamp below then
        // cuts xs to at most 5.
        if (isCaught) {
            stroke(255);
            line(x, y, mouseX,mouseY);
            xs += mouseX - x;
            ys += mouseY - y;
        }

        x += xs;
        y += ys;

        // A blob past a wall is put back radius pixels inside, and its velocity points inward at
        // half size: x below 10 with xs -4 gives x 10 and xs 2.
        if( x < radius)  {
            x = radius;
            xs = 0.5f * abs(xs);
        }
        if( y < radius) {
            y = radius;
            ys = 0.5f * abs(ys);
        }

        if( x > SCREENSIZE - radius) {
            x = SCREENSIZE - radius;
            xs = -0.5f * abs(xs);
        }

        if( y > SCREENSIZE - radius) {
            y = SCREENSIZE - radius;
            ys = -0.5f * abs(ys);
        }


        xs += random(-2.0f, 2.0f);
        ys += random(-2.0f, 2.0f);


        // The clamp runs after the random jitter, so move() leaves no axis above MAXSPEED.
        if (xs < -MAXSPEED) xs = -MAXSPEED;
        if (ys < -MAXSPEED) ys = -MAXSPEED;
        if (xs > MAXSPEED) xs = MAXSPEED;
        if (ys > MAXSPEED) ys = MAXSPEED;
    }

    public boolean inMouse() {
        if(distance(x, y, mouseX, mouseY) < MOUSERADIUS) 
            return true;
        return false;

    }


    /**
     * The shadow is 3 px wider than the body, so it shows as a ring that is white when the blob is
     * caught or under the cursor.
     */
    public void paintShadow() {
        noStroke();
        fill(0);
        if(isCaught || inMouse()) {fill(255);}
        ellipse(x,y, radius*2+3, radius*2+3);
    }

    public void paint() {
        noStroke();
        // Health feeds the gang's color channel, so a blob at full health of 255 is bright and
        // fades toward black as it is hit.
        fill(g.getColor(health));
        ellipse(x,y, radius*2, radius*2);
    }
}


class gang {
    int gangid;
    ArrayList members;

    gang(int gangid_, float x, float y) {
        gangid = gangid_;
        members = new ArrayList();
        for (int i = 0; i < GANGSIZE; i++) {
            members.add(makeMember(x, y));
        }
    }

    public void attack(gang g) {
        // go thru all members and make them attack all of the
        //  other guys
        for(Iterator i = members.iterator(); i.hasNext();) {
            blob ai = (blob)i.next();
            for(Iterator j = g.members.iterator(); j.hasNext();) {
                blob bj = (blob)j.next();
                ai.attack(bj);
            }
        }
    }


    /**
     * An id matching none of RED, GREEN or BLUE gives black.
     */
    public int getColor(float x) {
        if(gangid == RED) 
            return color(x, 0, 0);
        if(gangid == GREEN) 
            return color(0, x, 0);
        if(gangid == BLUE) 
            return color(0, 0, x);

        return color(0, 0, 0);
    }
    
    /**
     * Members may start off the canvas; the wall checks in blob.move() pull them in on the first
     * frame.
     */
    public blob makeMember(float x, float y) {
        return new blob(x + random(-50.0f, 50.0f), 
                        y + random(-50.0f, 50.0f), 
                        this);
    }

    /**
     * Members move one by one, so those moved early are nudged again by later ones before the next
     * frame.
     */
    public void move() {
        // go thru and everybody nudges everybody
        for(Iterator i = members.iterator(); i.hasNext();) {
            blob ai = (blob)i.next();
            for(Iterator j = members.iterator(); j.hasNext();) {
                blob bj = (blob)j.next();
                ai.nudge(bj);
            }
            ai.move();
        }
    }



    public void reaper() {
        // kills off anybody whose health is < 0
        for(Iterator i = members.iterator(); i.hasNext(); ) {
            blob ai = (blob)i.next();
            if(ai.dead()) {
                // Removing through the iterator keeps the loop valid while the list shrinks.
                i.remove();
            }
        }
    }


    /**
     * This runs on every frame while the button is held, so blobs that come within MOUSERADIUS
     * later are caught too, and none are released until mouseRelease().
     */
    public void mouseCatch() {
        for (Iterator i = members.iterator();  i.hasNext();) {
            blob b = (blob)i.next();
            if(b.inMouse())
                b.isCaught = true;
        }
    }

    public void mouseRelease() {
        for (Iterator i = members.iterator();  i.hasNext(); ) {
            blob b = (blob)i.next();
            b.isCaught = false;
        }
    }
  
    public void paintShadow() {
        for(Iterator i = members.iterator(); i.hasNext();) {
            blob ai = (blob)i.next();
            ai.paintShadow();
        }
    }

    public void paint() {
        for(Iterator i = members.iterator(); i.hasNext();) {
            blob ai = (blob)i.next();
            ai.paint();
        }
    }
}




public void setup() {
    size((int)SCREENSIZE, (int)SCREENSIZE);
    frameRate(30.0f);
    strokeWeight(2.0f);
    gangs = new ArrayList();
    resetGangs();
}

public void resetGangs() {
    redgang = new gang(RED, random(SCREENSIZE), random(SCREENSIZE));
    greengang = new gang(GREEN, random(SCREENSIZE), random(SCREENSIZE));
    bluegang = new gang(BLUE, random(SCREENSIZE), random(SCREENSIZE));

}


public void keyPressed() {
    if(key == ' ') {
        resetGangs();
    }
}

public void mousePressed() {
}

public void mouseReleased() {
    redgang.mouseRelease();
    greengang.mouseRelease();
    bluegang.mouseRelease();

}


public float distance(float x1, float y1, float x2, float y2) {
    return sqrt(pow(x1-x2, 2.0f) + pow(y1 - y2, 2.0f));
}

public float distance(blob a, blob b) {
    return sqrt(pow(a.x-b.x, 2.0f) + pow(a.y - b.y, 2.0f));
}


/**
 * Attacks run after painting, so strike lines appear on top of the blobs, and the reaper runs
 * last.
 */
public void draw() {
    background(200);
    
    
    mouseXspeed = mouseX - pmouseX;
    mouseYspeed = mouseY - pmouseY;


    if (mousePressed) {
        redgang.mouseCatch();
        greengang.mouseCatch();
        bluegang.mouseCatch();
    }


    // start moving all the members
    redgang.move();
    greengang.move();
    bluegang.move();

    // paint shadows
    redgang.paintShadow();
    greengang.paintShadow();
    bluegang.paintShadow();

    // paint figures
    redgang.paint();
    greengang.paint();
    bluegang.paint();

    // Red attacks green before blue, so a charged red blob that is in range of both gangs spends
    // its energy on green.
    redgang.attack(greengang);
    greengang.attack(redgang);
    bluegang.attack(redgang);
    redgang.attack(bluegang);
    greengang.attack(bluegang);
    bluegang.attack(greengang);

    redgang.reaper();
    greengang.reaper();
    bluegang.reaper();

} 
    static public void main(String args[]) {
        String[] a = {"--bgcolor=#d4d0c8", "rgbwar" };
        PApplet.main(a);
    }
}
