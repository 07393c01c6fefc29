package BranoTor;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.MediaException;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet entry point. It owns the canvas, the Menu that renders and handles input, and the 50 ms
 * repaint timer.
 */
public class ECOMOGWarsBakassi extends MIDlet implements CommandListener {
    private boolean midletPaused = false;
    private Command exitCommand;
    private Form form;
    private StringItem stringItem;

    /**
     * The ECOMOGWars midlet constructor.
     */
    public ECOMOGWarsBakassi() {
    }

    public void doClose() {
        exitMIDlet();
    }
    public SholiUnifiedKey SUK = new SholiUnifiedKey();

    int keyC = 2;
    public boolean isTouch = false;
    public Image imUP = null, imDown = null, imLeft = null, imRight = null;
    /**
     * On its first paint this canvas hands its Graphics to Menu and starts the timer. Every paint
     * then delegates to Menu.Render and draws the overlays on top.
     */
    public Canvas C = new Canvas() {

        protected void paint(Graphics g) {
            // M.G is null only until the first paint, so the arrow images load once and TT is
            // scheduled once. A second schedule of the same TimerTask would throw
            // IllegalStateException.
            if (M.G == null) {
                try {
                    imDown = Image.createImage("/BranoTor/Pics/Down.png");
                    imUP = Image.createImage("/BranoTor/Pics/Up.png");
                    imLeft = Image.createImage("/BranoTor/Pics/Left.png");
                    imRight = Image.createImage("/BranoTor/Pics/Right.png");
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                // Menu keeps this Graphics for all of its drawing, and later paint calls do not
                // replace it.
                M.G = g;
                // Repaints every 50 ms, about 20 frames per second. Menu.Calculate advances the
                // game by one step per frame.
                T.schedule(TT, 50, 50);
            }
            M.Render();

            g.setColor(50, 50, 50);
            g.setColor(250, 250, 250);
            g.setColor(0, 0, 0);
            // Debug line in the top left: the last released key code and the action it maps to.
            g.drawString(String.valueOf(keyC) + " " + SUK.getSholiKey(keyC), 0, 0, javax.microedition.lcdui.Graphics.LEFT
                    | javax.microedition.lcdui.Graphics.TOP);
            if (isLoading.equals("Loading")) {
                g.setColor(250, 250, 250);
                g.fillRoundRect(20, 20, 100, 40, 4, 4);
                g.setColor(0, 0, 0);
                g.drawString(isLoading, 30, 30, javax.microedition.lcdui.Graphics.LEFT
                        | javax.microedition.lcdui.Graphics.TOP);
            }
            // isTouch is set by the first pointer release and never cleared, so the arrows stay
            // visible from then on.
            if (isTouch) {
                g.drawImage(imUP, C.getWidth() / 2 - 8, 4, Graphics.LEFT 
                    | Graphics.TOP);
                g.drawImage(imDown, C.getWidth() / 2 - 8, C.getHeight() - 20, Graphics.LEFT 
                    | Graphics.TOP);
                g.drawImage(imLeft, 4, C.getHeight() / 2 - 8, Graphics.LEFT 
                    | Graphics.TOP);
                g.drawImage(imRight, C.getWidth() - 20, C.getHeight() / 2 - 8, Graphics.LEFT 
                    | Graphics.TOP);
            }
        }

        // Input acts on key release, not press. Unmapped codes arrive as an empty string, which
        // matches none of Menu's key names.
        protected void keyReleased(int keyCode) {
            keyC = keyCode;
            M.doClick(SUK.getSholiKey(keyCode));
        }

        // Zones are measured against the current page image, which is resized to the canvas. Left
        // and right win in the corners. On a 240 px wide image, X below 60 is Left and X above 180
        // is Right.
        protected void pointerReleased(int X, int Y) {
            isTouch = true;
            // The outer quarters of the screen steer, the middle fires
            if (X < M.IM1.getWidth() * 25/100){
                M.doClick("Left");
            }
            else if (X > M.IM1.getWidth() * 75/100){
                M.doClick("Right");
            }
            else if (Y < M.IM1.getHeight() * 25/100){
                M.doClick("Up");
            }
            else if (Y > M.IM1.getHeight() * 75/100){
                M.doClick("Down");
            }
            else M.doClick("Fire");
        }
    };
    /**
     * Must come after C: instance initializers run in textual order, and the Menu constructor
     * reads C's width and height.
     */
    public Menu M = new Menu(this, C);

    public String isLoading = "";
    public Timer T = new Timer();
    /**
     * The task only requests a repaint, so all game work runs inside paint.
     */
    public TimerTask TT = new TimerTask() {
        public void run() {
            C.repaint();
        }
    };

    /**
     * Called when ECOMOGWars is started.
     */
    private void initialize() {
    }

    /**
     * Called when the MIDlet is started.
     */
    public void startMIDlet() {
        String sN = "Welcome. For touch screen phones, please note that the edges of the screen are for direction and the middle of the screen is FIRE/ENTER. Please like us on facebook to get latest games, updates and best offers. Thanks.";
        Image im1 = null;
        Alert AL = null;
        try {
            im1 = Image.createImage("/BranoTor/Pics/Player.png");
            AL = new Alert("INFO: Loading...", sN, im1, AlertType.INFO);
        } catch (java.io.IOException ex) {
            ex.printStackTrace();
        }
        // FOREVER keeps the welcome alert up until the user dismisses it. C is shown after that.
        AL.setTimeout(Alert.FOREVER);
        switchDisplayable(AL, C);
    }

    /**
     * Called when the MIDlet is resumed.
     */
    public void resumeMIDlet() {
    }

    /**
     * Switches a display to a new alert - displayable pair
     * @param alert the Alert which is to be displayed
     * @param nextDisplayable the Displayable to be displayed after the alert is dismissed
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();

        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }

    /**
     * Called by the system to indicate that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        if (displayable == form) {
            if (command == exitCommand) {
                exitMIDlet();
            }
        }
    }

    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }

    /**
     * Returns an initiliazed instance of form component.
     * @return the initialized component instance
     */
    public Form getForm() {
        if (form == null) {
            form = new Form("Welcome", new Item[] { getStringItem() });
            form.addCommand(getExitCommand());
            form.setCommandListener(this);
        }
        return form;
    }

    /**
     * Returns an initiliazed instance of stringItem component.
     * @return the initialized component instance
     */
    public StringItem getStringItem() {
        if (stringItem == null) {
            stringItem = new StringItem("Hello", "Hello, World!");
        }
        return stringItem;
    }

    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay() {
        return Display.getDisplay(this);
    }

    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        try {
            if (M.P != null) M.P.stop();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
        if (M.P != null) M.P.deallocate();
        switchDisplayable(null, null);
        destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Called when MIDlet is started.
     * Checks whether the MIDlet have been already started and initialize/starts or resumes the MIDlet.
     */
    public void startApp() {
        // Only the first start shows the welcome alert. resumeMIDlet does nothing, so a resume
        // keeps the current game state.
        if (midletPaused) {
            resumeMIDlet();
        } else {
            initialize();
            startMIDlet();
        }
        midletPaused = false;
    }

    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
        midletPaused = true;
    }

    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
     */
    public void destroyApp(boolean unconditional) {
        T.cancel();
        try {
            if (M.P != null) M.P.stop();
        } catch (MediaException ex) {
            ex.printStackTrace();
        }
        if (M.P != null) M.P.deallocate();
    }
}
