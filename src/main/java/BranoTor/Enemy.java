/*
 * Models one scrolling enemy, a tank or a ship, whose Render is called once per frame to draw it,
 * fire a shot at the player and move it left. The owning Stage must be stored in S before the
 * first Render, because aiming, hits and respawn read the screen size and player life through
 * S.MN. enemyHit only records damage, which Render then draws and resolves on its next call.
 */
package BranoTor;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

public class Enemy {

    public Graphics G = null;
    public Canvas C = null;
    public MIDlet M = null;
    public Stage S = null;

    public int Life = 50;
    public String EnemyType = "";
    public boolean stillAlive = true;
    public Image IM = null, IMb = null,  imgShot = null;
    public int PlayerPos = 120, X = 0, Y = 0;

    public Image imgnBlast = null;
    int ndShift = 0;
    boolean doBlast = false;

    boolean bIM = false;
    int count = 0;
    int shootCount1 = 0;
    int shootX = 0, shootY = 0, shootXRatio = 0, shootYRatio = 0;

    /**
     * Only the types "Tank" and "Ship" load images and set a start position; any other type leaves
     * the images null. Ship's shot counter starts at 50, past the aiming frame 20, so it first
     * aims after the counter wraps at 90.
     */
    public Enemy(MIDlet m, Canvas c, Graphics g, String enemyType) {
        M = m;
        C = c;
        G = g;
        EnemyType = enemyType;
        if (EnemyType.equals("Tank")) {
            try {
                IM = Image.createImage("/BranoTor/Pics/Enemy1.png");
                IMb = Image.createImage("/BranoTor/Pics/Enemy1b.png");
                imgShot = Image.createImage("/BranoTor/Pics/Shot1.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            
            Y = 15;
            X = 360;
            shootCount1 = 0;
        }
        if (EnemyType.equals("Ship")) {
            try {
                IM = Image.createImage("/BranoTor/Pics/Ship1.png");
                IMb = Image.createImage("/BranoTor/Pics/Ship1.png");
                imgShot = Image.createImage("/BranoTor/Pics/Shot1.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            Y = 80;
            X = 400;
            shootCount1 = 50;
        }
    }

    /**
     * Called on a player hit at horizontal position nShift: Life drops by one, never below zero,
     * and the blast is drawn once on the next Render.
     */
    public void enemyHit(Image imgBlast, int nShift) {
        doBlast = true;
        ndShift = nShift;
        imgnBlast = imgBlast;
        if (Life > 0) {
            Life -= 1;
        }
    }

    public void Render() {

        if (stillAlive) {

            // bIM flips on every call, so the two sprites alternate frame by frame.
            if (!bIM){
                bIM = true;
            }
            else bIM = false;
            if (!bIM){
                G.drawImage(IM, X, Y,
                    Graphics.LEFT | Graphics.TOP);
            }
            else{
                G.drawImage(IMb, X, Y,
                    Graphics.LEFT | Graphics.TOP);
            }

            // Shot cycle: frames 1-19 hold the shot at the muzzle, frame 20 aims, and later frames
            // move it until a hit or frame 90 resets the count.
            shootCount1 += 1;
            if (shootCount1 < 20){
                G.drawImage(imgShot, X + 12, Y + 10,
                    Graphics.LEFT | Graphics.TOP);
                shootX = X + 12;
                shootY = Y + 10;
            }
            else if (shootCount1 == 20){
                // The step per frame is a fiftieth of the distance, truncated: a shot at x 364
                // aimed at PlayerPos 120 moves (120-364)/50 = -4 pixels, and on a 240-high image
                // the target line is 240/24*19 = 190.
                shootXRatio = (PlayerPos - shootX) / 50;
                shootYRatio = (S.MN.IM1.getHeight() / 24 * 19 - shootY) / 50;
            }
            else{
                shootX += shootXRatio;
                shootY += shootYRatio;
                G.drawImage(imgShot, shootX, shootY,
                    Graphics.LEFT | Graphics.TOP);
                // The hit box spans PlayerPos-15 to PlayerPos+60 across and, on a 240-high image,
                // rows 180 to 240, both exclusive.
                if (shootX > PlayerPos - 15 && shootX < PlayerPos + 60 && shootY > S.MN.IM1.getHeight() / 24 * 18 && shootY < S.MN.IM1.getHeight()) {
                    G.drawImage(imgnBlast, shootX - 30, shootY - 30,
                        Graphics.LEFT | Graphics.TOP);
                    shootCount1 = 0;
                    if (S.PlayerLife > 0) {
                        S.PlayerLife -= 2;
                        if (S.MN.doVibe){
                            S.MN.EC.getDisplay().vibrate(50);
                        }
                    }
                }
                if (shootCount1 >= 90){
                    shootCount1 = 0;
                }
            }

            // The tank moves one pixel left every frame, the ship every second frame.
            count += 1;
            if (EnemyType.equals("Tank")){
                if (count >= 1){
                    X -= 1;
                    count = 0;
                }
            }
            if (EnemyType.equals("Ship")){
                if (count >= 2){
                    X -= 1;
                    count = 0;
                }
            }
            // Past 140 pixels beyond the left edge the enemy counts as missed and respawns at the
            // right edge with full life.
            if (X < -140) {
                X = S.MN.IM1.getWidth();
                S.enemiesMissed += 1;
                Life = 50;
            }

            if (doBlast) {
                G.drawImage(imgnBlast, ndShift - 30, Y,
                        Graphics.LEFT | Graphics.TOP);
                doBlast = false;
            }
            // Destruction draws four blasts 30 pixels apart, respawns the enemy at the right edge
            // and adds the kill to both destroyed counters.
            if (Life == 0) {
                G.drawImage(imgnBlast, X, Y,
                        Graphics.LEFT | Graphics.TOP);
                G.drawImage(imgnBlast, X + 30, Y,
                        Graphics.LEFT | Graphics.TOP);
                G.drawImage(imgnBlast, X + 60, Y,
                        Graphics.LEFT | Graphics.TOP);
                G.drawImage(imgnBlast, X + 90, Y,
                        Graphics.LEFT | Graphics.TOP);
                Life = 50;
                X = S.MN.IM1.getWidth();
                S.enemiesDestroyed += 1;
                S.enemiesDestroyedCount += 1;
            }

        }

    }

}
