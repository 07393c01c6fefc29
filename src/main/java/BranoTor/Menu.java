/*
 * Drives the title sequence, the paged menu and the hand-off to the game stage, all drawn as one
 * canvas-sized image that slides down from the top. Each frame the canvas calls Render, which
 * first runs Calculate to advance the intro timer and the slide, then draws the page, the
 * highlight box and, once a game has started, the Stage. Input arrives as key names through
 * doClick, whose meaning depends on clickMode and pageCount. G must already hold the canvas
 * graphics, which the canvas assigns on its first paint; the constructor also starts the
 * background music in P.
 */
package BranoTor;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.midlet.MIDlet;

public class Menu {

    public Graphics G = null;
    public Canvas C = null;
    public MIDlet M = null;
    public ECOMOGWarsBakassi EC = null;

    /**
     * Replaced by a new Stage each time a game starts from the briefing page.
     */
    public Stage ST = new Stage();
    public SholiUtilties SU = new SholiUtilties();
    public Player P = null;

    Image IM1;

    int animCount1 = 0, pageHeight = 0;
    public int pageCount = 0, pagePos = 0, shakeVar = 0;
    /**
     * clickMode is "Intro", "Menu", "Stage1" or empty; pageCount picks the menu page: 0 main, 1
     * menu, 2 options, 3 briefing, and 4 returns to the intro tail.
     */
    public String clickMode = "Intro";
    public boolean doVibe = true, doSound = true;

    public Menu(MIDlet m, Canvas c) {
        M = m;
        C = c;
        EC = (ECOMOGWarsBakassi)M;

        try {
            IM1 = SU.ResizeImage(Image.createImage(
                "/BranoTor/Pics/ECOMOG Wars-Bakassi Lead Published ByF.png"), C.getWidth(), C.getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        InputStream is = this.getClass().getResourceAsStream(
                "/BranoTor/FINCL_02.MID");
        try {
            P = Manager.createPlayer(is, "audio/midi");
            // A loop count of -1 makes the MIDI repeat until it is stopped.
            P.setLoopCount(-1);
            P.start();
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
    }

    public void Calculate() {

        animCount1 += 1;
        // The page slides in 5 pixels per frame, so a 240-pixel image is fully shown after 48
        // frames; the second check clamps any overshoot.
        if (pageHeight < IM1.getHeight()) pageHeight += 5;
        if (pageHeight > IM1.getHeight()) pageHeight = IM1.getHeight();

        // Intro pages change at frames 200, 400 and 600, and the menu takes over input at frame
        // 650.
        if (animCount1 == 200) loadImage("/BranoTor/Pics/ECOMOG Wars-Bakassi Lead DeveloperF.png");
        if (animCount1 == 200 * 2) loadImage("/BranoTor/Pics/ECOMOG Wars-Bakassi SplashF.png");
        if (animCount1 == 200 * 3) loadImage("/BranoTor/Pics/ECOMOG Wars-Bakassi PurchaseF.png");

        if (animCount1 == (200 * 3) + 50) clickMode = "Menu";

    }

    public void doClick(String SholiKey) {

        if (clickMode.equals("Intro")){
            if (SholiKey.equals("Fire")){
                // Fire skips the rest of an intro page by setting the counter one frame short of
                // the next change, which Calculate reaches on its next call; from frame 600 on it
                // does nothing.
                if (animCount1 < 200) animCount1 = 199;
                else if (animCount1 < 200 * 2) animCount1 = (200 * 2) - 1;
                else if (animCount1 < 200 * 3) animCount1 = (200 * 3) - 1;
            }
        }

        if (clickMode.equals("Menu")){
            if (SholiKey.equals("Left")){
            }
            if (SholiKey.equals("Right")){
            }
            if (SholiKey.equals("Up")){
                // The cursor row is clamped to 0-2 and is kept when the page changes.
                if (pagePos > 0) pagePos -= 1;
            }
            if (SholiKey.equals("Down")){
                if (pagePos < 2) pagePos += 1;
            }
            if (SholiKey.equals("Fire")){
                // Fire counts only once the page has slid to within 5 pixels of fully shown;
                // loadImage resets the slide, so input is ignored while each new page comes in.
                if (pageHeight >= IM1.getHeight() - 5){
                    // No vibration on the options page, where the vibration toggle gives its own
                    // feedback.
                    if (doVibe && pageCount != 2){
                        EC.getDisplay().vibrate(100);
                    }
                    if (pageCount == 0){//Main
                        if (pagePos == 0){
                            try {
                                EC.platformRequest("http://www.facebook.com/examplestudio");
                            } catch (ConnectionNotFoundException ex) {
                                ex.printStackTrace();
                            }
                            try {
                                if (P != null) P.stop();
                            } catch (MediaException ex) {
                                ex.printStackTrace();
                            }
                            EC.exitMIDlet();
                            pageCount = 1;
                        }
                        if (pagePos == 1){
                            loadImage("/BranoTor/Pics/ECOMOG Wars-Bakassi MenuF.png");
                            pageCount = 1;
                        }
                        if (pagePos == 2){
                            EC.exitMIDlet();
                        }
                    }
                    else if (pageCount == 1){//Menu
                        if (pagePos == 0){
                            loadImage("/BranoTor/Pics/ECOMOG Wars-Bakassi BriefingF.png");
                            pageCount = 3;
                        }
                        if (pagePos == 1){
                            loadImage("/BranoTor/Pics/ECOMOG Wars-Bakassi OptionsF.png");
                            pageCount = 2;
                        }
                        if (pagePos == 2){
                            EC.exitMIDlet();
                        }
                    }
                    else if (pageCount == 2){//Options
                        if (pagePos == 0){
                            // Turning vibration on buzzes once to confirm; reloading the same page
                            // restarts its slide.
                            if (doVibe) doVibe = false;
                            else{
                                doVibe = true;
                                EC.getDisplay().vibrate(100);
                            }
                            loadImage("/BranoTor/Pics/ECOMOG Wars-Bakassi OptionsF.png");
                            pageCount = 2;
                        }
                        if (pagePos == 1){
                            if (doSound){
                                doSound = false;
                                try {
                                    if (P != null) P.stop();
                                } catch (MediaException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            else{
                                doSound = true;
                                try {
                                    if (P != null) P.start();
                                } catch (MediaException ex) {
                                    ex.printStackTrace();
                                }
                            }
                            loadImage("/BranoTor/Pics/ECOMOG Wars-Bakassi OptionsF.png");
                            pageCount = 2;
                        }
                        if (pagePos == 2){
                            loadImage("/BranoTor/Pics/ECOMOG Wars-Bakassi MenuF.png");
                            pageCount = 1;
                        }
                    }
                    else if (pageCount == 3) {
                        // loadImage resets pageHeight, so this same Fire is not forwarded to the
                        // new Stage by the check at the end.
                        clickMode = "Stage1";
                        loadImage("/BranoTor/Pics/Stage1.png");
                        // Each game starts on a fresh Stage, back at stage one.
                        ST = new Stage();
                        ST.MN = this;
                    }
                    else if (pageCount == 4) {
                        // Setting the counter to 509 reruns the intro tail: Calculate reaches 600
                        // and shows the purchase page, then at 650 restores Menu mode on the main
                        // page.
                        clickMode = "";
                        pageCount = 0;
                        animCount1 = 509;
                    }
                }
            }
        }
        
        if (clickMode.equals("Stage1") && pageHeight >= (IM1.getHeight() - 5))
            ST.doClick(SholiKey);

    }

    public void loadImage(String Sn) {
        pageHeight = 0;
        try {
            IM1 = SU.ResizeImage(Image.createImage(Sn), C.getWidth(), C.getHeight());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * RsH and RsW scale a coordinate from a 360 by 240 layout to the resized image; on a 240-wide
     * image RsW(80) = 80*240/360 = 53. Multiplying before dividing keeps the truncation to one
     * step.
     */
    public int RsH(int rsVal) {
        return rsVal * IM1.getHeight() / 240;
    }

    public int RsW(int rsVal) {
        return rsVal * IM1.getWidth() / 360;
    }

    public void Render() {
        Calculate();
        G.setClip(0,0,IM1.getWidth(),IM1.getHeight());
        G.drawImage(IM1, 0 + shakeVar, pageHeight - IM1.getHeight(),
                Graphics.LEFT | Graphics.TOP);
        // Drawn only on the main, menu and options pages: three outlines a pixel apart in
        // different greys, each shifted right by a digit 0-9 taken from a fresh random number so
        // the box jitters; rows sit 42 layout pixels apart.
        if (clickMode.equals("Menu") && pageCount < 3){
            G.setColor(200,200,200);
            G.drawRoundRect(RsW(80 + Integer.parseInt(String.valueOf(new Random().nextInt()).substring(1,2))),
                    RsH(111 + (pagePos * 42)), RsW(220), RsH(40), 24, 24);
            G.setColor(100,100,100);
            G.drawRoundRect(RsW(82 + Integer.parseInt(String.valueOf(new Random().nextInt()).substring(1,2))),
                    RsH(112 + (pagePos * 42)), RsW(220), RsH(40), 24, 24);
            G.setColor(0,0,0);
            G.drawRoundRect(RsW(81 + Integer.parseInt(String.valueOf(new Random().nextInt()).substring(1,2))),
                    RsH(113 + (pagePos * 42)), RsW(220), RsH(40), 24, 24);
            G.setColor(0,0,0);
        }

        // The stage is drawn only after its background image has slid in.
        if (clickMode.equals("Stage1") && pageHeight >= (IM1.getHeight() - 5))
            ST.Render();

    }

}
