/*
 * Boots the game MIDlet in MicroEmulator's Headless host before every test, then plays it by
 * calling the canvas's paint, keyReleased and pointerReleased through reflection. Each paint is
 * one frame drawn onto an offscreen image whose pixels can be read back. The Device is wrapped
 * once in a proxy that counts vibrate calls, and a class-wide listener collects host messages;
 * start zeroes both so each test counts only its own. The helpers build on each other: toMenu
 * plays the intro, toMenuPage opens the menu page and toStage goes on into a stage.
 */
package BranoTor;

import static org.junit.Assert.*;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;
import org.microemu.device.Device;
import org.microemu.device.DeviceFactory;

/**
 * Starts the MIDlet in MicroEmulator's Headless host and drives its canvas as the host would:
 * paint onto an offscreen image, key and pointer releases.
 */
public class GameTest {
    static final Vector messages = new Vector();
    /**
     * Static because the proxy handler, installed only once, must keep counting into the same
     * field across test instances.
     */
    static int vibes;

    ECOMOGWarsBakassi ec;
    Menu M;
    Image screen;
    Graphics g;

    @BeforeClass
    public static void listen() {
        // Registered once per class so listeners do not pile up per test; only the text is kept,
        // which is what the assertions search.
        Message.addListener((level, title, text, t) -> messages.addElement(text));
    }

    @Before
    public void start() throws Exception {
        // Each call starts a fresh game, and some tests call start again midway to restart it; the
        // system class loader flag is what lets the cast on the next line see the same class as
        // the test.
        Headless.main(new String[] {"--usesystemclassloader", "BranoTor.ECOMOGWarsBakassi"});
        ec = (ECOMOGWarsBakassi) MIDletBridge.getCurrentMIDlet();
        M = ec.M;
        screen = Image.createImage(ec.C.getWidth(), ec.C.getHeight());
        g = screen.getGraphics();
        final Device device = DeviceFactory.getDevice();
        // If the device is already the proxy from an earlier start, wrapping it again would nest
        // handlers and count each vibrate more than once.
        if (!Proxy.isProxyClass(device.getClass())) {
            DeviceFactory.setDevice((Device) Proxy.newProxyInstance(Device.class.getClassLoader(),
                    new Class[] {Device.class}, (p, m, a) -> {
                        if (m.getName().equals("vibrate")) vibes++;
                        // Every call, vibrate included, still reaches the real device, so only
                        // counting is added.
                        return m.invoke(device, a);
                    }));
        }
        vibes = 0;
        messages.removeAllElements();
    }

    void call(String name, Class[] types, Object[] args) throws Exception {
        // getDeclaredMethod searches only the canvas's own class, so these methods must be
        // declared there; setAccessible lets protected ones be called.
        Method m = ec.C.getClass().getDeclaredMethod(name, types);
        m.setAccessible(true);
        m.invoke(ec.C, args);
    }

    void frames(int n) throws Exception {
        // The game advances its counters inside paint, so frames(n) is n steps of game time.
        for (int i = 0; i < n; i++) call("paint", new Class[] {Graphics.class}, new Object[] {g});
    }

    void key(int code) throws Exception {
        call("keyReleased", new Class[] {int.class}, new Object[] {code});
    }

    void touch(int x, int y) throws Exception {
        call("pointerReleased", new Class[] {int.class, int.class}, new Object[] {x, y});
    }

    void fire() throws Exception {
        while (M.pageHeight < M.IM1.getHeight()) frames(1);
        key(53);
    }

    int rgb(int x, int y) {
        int[] p = new int[1];
        screen.getRGB(p, 0, 1, x, y, 1, 1);
        // Alpha is masked off so pixels compare as 0xRRGGBB.
        return p[0] & 0xffffff;
    }

    void toMenu() throws Exception {
        // Slides change every 200 frames, so 650 frames carry the intro through to the menu; the
        // assert stops a test early if that timing changes.
        frames(650);
        assertEquals("Menu", M.clickMode);
    }

    void toMenuPage() throws Exception {
        toMenu();
        // Key 56 moves the selection down one row; main-page row 1 opens the menu page, while row
        // 0 opens a web page and row 2 exits.
        key(56);
        fire();
        assertEquals(1, M.pageCount);
    }

    void toStage() throws Exception {
        toMenuPage();
        // Key 50 moves up to row 0; on the menu page the first action opens the briefing and the
        // second starts the stage. The 40 frames let the enemies appear, and vibes is zeroed
        // because opening the menu page vibrates once.
        key(50);
        fire();
        fire();
        frames(40);
        vibes = 0;
    }

    boolean exited() {
        // True once the host's current MIDlet is no longer this game, meaning it was destroyed.
        return MIDletBridge.getCurrentMIDlet() != ec;
    }

    /** True when the selection box outline crosses the middle column at that row. */
    boolean boxAt(int row) {
        // Rows sit 42 units apart from 110, scaled by RsH; for row 2 the scan covers the scaled
        // band 194 to 199 for a black pixel.
        for (int y = M.RsH(110 + row * 42); y <= M.RsH(115 + row * 42); y++) {
            if (rgb(screen.getWidth() / 2, y) == 0) return true;
        }
        return false;
    }

    @Test
    public void startShowsWelcomeAlertAndPlaysMusic() {
        Alert alert = (Alert) ec.getDisplay().getCurrent();
        assertTrue(alert.getString().startsWith("Welcome."));
        assertNotNull(alert.getImage());
        assertEquals(Alert.FOREVER, alert.getTimeout());
        assertEquals(Player.STARTED, M.P.getState());
    }

    @Test
    public void introSlidesAdvanceAndFireSkipsOneSlideAtATime() throws Exception {
        Image first = M.IM1;
        // The first slide lasts exactly 199 frames; the 200th paint swaps IM1.
        frames(199);
        assertSame(first, M.IM1);
        frames(1);
        assertNotSame(first, M.IM1);
        Image second = M.IM1;
        key(53);
        key(53);
        // Two presses before the next paint stop animCount1 at 399, one short of the next
        // 200-frame boundary, so only one slide is skipped per frame.
        assertEquals(399, M.animCount1);
        frames(1);
        assertNotSame(second, M.IM1);
        key(53);
        frames(50);
        assertEquals("Intro", M.clickMode);
        frames(1);
        assertEquals("Menu", M.clickMode);
    }

    @Test
    public void keyCodesMapToActions() throws Exception {
        SholiUnifiedKey k = ec.SUK;
        assertEquals("Left", k.getSholiKey(-3));
        assertEquals("Right", k.getSholiKey(54));
        assertEquals("Up", k.getSholiKey(97));
        assertEquals("Down", k.getSholiKey(120));
        assertEquals("Fire", k.getSholiKey(-8));
        // Several codes share an action; unmapped codes give the empty string.
        assertEquals("", k.getSholiKey(99));
        assertEquals("Right", k.getSholiKey(5));
        assertEquals("Left", k.getSholiKey(115));
        assertEquals("Fire", k.getSholiKey(-5));
        toMenu();
        key(-2);
        assertEquals(1, M.pagePos);
        key(99);
        // An unmapped key is still stored in keyC but does not move the selection.
        assertEquals(99, ec.keyC);
        assertEquals(1, M.pagePos);
        key(50);
        assertEquals(0, M.pagePos);
    }

    @Test
    public void touchEdgesSteerMiddleFiresAndArrowsShow() throws Exception {
        toMenu();
        int w = M.IM1.getWidth(), h = M.IM1.getHeight();
        // Touches just past each quarter line: below 3h/4 moves down and above h/4 moves up; the
        // left and right quarters leave pagePos unchanged on this page, and the centre acts.
        touch(w / 2, h * 3 / 4 + 1);
        assertEquals(1, M.pagePos);
        touch(w / 4 - 1, h - 1);
        touch(w * 3 / 4 + 1, h - 1);
        assertEquals(1, M.pagePos);
        touch(w / 2, h / 4 - 1);
        touch(w / 2, h * 3 / 4 + 1);
        assertEquals(1, M.pagePos);
        assertNotEquals(0x0000a0, rgb(10, h / 2));
        touch(w / 2, h / 2);
        assertEquals(1, M.pageCount);
        frames(1);
        // Blue arrow pixels at both edges appear only after the menu page opens.
        assertEquals(0x0000a0, rgb(10, h / 2));
        assertEquals(0x0000a0, rgb(w - 10, h / 2));
    }

    @Test
    public void mainPageSelectionStaysWithinRows() throws Exception {
        toMenu();
        // Up at row 0 and a third down at row 2 both stay put, so the selection is clamped to rows
        // 0 to 2.
        key(50);
        frames(1);
        assertEquals(0, M.pagePos);
        assertTrue(boxAt(0));
        key(56);
        key(56);
        key(56);
        frames(1);
        assertEquals(2, M.pagePos);
        assertTrue(boxAt(2));
        assertFalse(boxAt(0));
    }

    @Test
    public void mainPageRowsOpenWebPageMenuOrExit() throws Exception {
        toMenuPage();
        assertEquals(1, vibes);
        start();
        M.P = null; // as on a handset that cannot create a MIDI player
        toMenu();
        fire();
        // Row 0 passes a web address to the host, which reports it through Message; the pause
        // gives the message time to arrive.
        Thread.sleep(300);
        assertTrue(String.valueOf(messages), messages.toString().contains("http://www.facebook.com/examplestudio"));
        assertTrue(exited());
        start();
        toMenu();
        key(56);
        key(56);
        fire();
        assertTrue(exited());
    }

    @Test
    public void menuPageRowsOpenBriefingOptionsOrExit() throws Exception {
        toMenuPage();
        fire();
        assertEquals(2, M.pageCount);
        key(56);
        fire();
        key(50);
        key(50);
        fire();
        assertEquals(3, M.pageCount);
        start();
        toMenuPage();
        key(56);
        fire();
        assertTrue(exited());
    }

    @Test
    public void optionsPageTogglesVibrationAndMusic() throws Exception {
        toMenuPage();
        fire();
        vibes = 0;
        // Options row 1 toggles music: off leaves the player PREFETCHED and on restarts it; row 0
        // toggles vibration, and turning it back on vibrates once.
        fire();
        assertFalse(M.doSound);
        assertEquals(Player.PREFETCHED, M.P.getState());
        fire();
        assertTrue(M.doSound);
        assertEquals(Player.STARTED, M.P.getState());
        key(50);
        fire();
        assertFalse(M.doVibe);
        fire();
        assertTrue(M.doVibe);
        assertEquals(1, vibes);
        key(56);
        key(56);
        // Row 2 returns to the menu page.
        fire();
        assertEquals(1, M.pageCount);
        M.P = null;
        // Row 1 reopens options, and two toggles with no player must still leave doSound true.
        key(50);
        fire();
        fire();
        fire();
        assertTrue(M.doSound);
    }

    @Test
    public void briefingFireStartsStageOnceSlidIn() throws Exception {
        toMenuPage();
        key(50);
        fire();
        fire();
        assertEquals("Stage1", M.clickMode);
        key(-3);
        frames(1);
        // Before the briefing has slid in, left input does not move the player and no enemies
        // exist; one frame after it reaches height minus 5, they appear and left moves 3 at once.
        assertEquals(120, M.ST.PlayerPos);
        assertNull(M.ST.Enemy1);
        while (M.pageHeight < M.IM1.getHeight() - 5) frames(1);
        frames(1);
        assertNotNull(M.ST.Enemy1);
        key(-3);
        assertEquals(117, M.ST.PlayerPos);
    }

    @Test
    public void playerMovesDriftsAndFiresBothGuns() throws Exception {
        toStage();
        Stage st = M.ST;
        key(-3);
        frames(2);
        // Each left press moves 3 and the player keeps drifting between frames, hence 111 then
        // 108; after 40 frames moving right it sits at RsW(300)+1.
        assertEquals(111, st.PlayerPos);
        key(-3);
        frames(2);
        assertEquals(108, st.PlayerPos);
        key(-4);
        frames(40);
        assertEquals(M.RsW(300) + 1, st.PlayerPos);
        key(-5);
        assertTrue(st.lGun);
        frames(1);
        // A shot shakes by 4 for the left gun and -4 for the right; presses while gunCount runs
        // keep the same gun, and the next shot after it reaches 0 switches guns.
        assertEquals(4, M.shakeVar);
        key(-5);
        assertTrue(st.lGun);
        frames(4);
        assertEquals(0, st.gunCount);
        key(-5);
        frames(1);
        assertFalse(st.lGun);
        assertEquals(-4, M.shakeVar);
    }

    void beam(boolean left, int dx1, int dx2) throws Exception {
        Stage st = M.ST;
        // Set to the opposite gun because a shot with gunCount at 0 flips lGun first.
        st.lGun = !left;
        st.gunCount = 0;
        st.Enemy1.X = st.PlayerPos + dx1;
        st.Enemy2.X = st.PlayerPos + dx2;
        st.Enemy1.Life = 50;
        st.Enemy2.Life = 50;
        key(53);
        frames(1);
    }

    @Test
    public void beamsHitEnemiesOnlyInRange() throws Exception {
        toStage();
        Stage st = M.ST;
        // left gun?, Tank and Ship offsets from the player, then their Life after one beam frame
        int[][] cases = {{1, -5, -4, 49, 50}, {1, -4, -5, 50, 49}, {1, -139, -140, 49, 50},
            {1, -140, -139, 50, 49}, {0, 55, 56, 49, 50}, {0, 56, 55, 50, 49},
            {0, -81, -82, 49, 50}, {0, -82, -81, 50, 49}};
        // Edge cases show the left gun hits offsets -139 to -5 and the right gun -81 to 55,
        // costing 1 Life each.
        for (int i = 0; i < cases.length; i++) {
            beam(cases[i][0] == 1, cases[i][1], cases[i][2]);
            assertEquals("case " + i, cases[i][3], st.Enemy1.Life);
            assertEquals("case " + i, cases[i][4], st.Enemy2.Life);
        }
    }

    @Test
    public void enemiesScrollShootAndAreDestroyedOrMissed() throws Exception {
        toStage();
        Stage st = M.ST;
        int tank = st.Enemy1.X, ship = st.Enemy2.X;
        frames(100);
        // In 100 frames the tank moves 100 and the ship 50, and one enemy shot cost 2 life with
        // one vibration.
        assertEquals(98, st.PlayerLife);
        assertEquals(1, vibes);
        assertEquals(tank - 100, st.Enemy1.X);
        assertEquals(ship - 50, st.Enemy2.X);
        st.Enemy1.Life = 1;
        st.Enemy1.X = st.PlayerPos - 5;
        st.gunCount = 0;
        st.lGun = false;
        key(53);
        frames(1);
        // A destroyed enemy is counted and respawns at the right edge with Life 50.
        assertEquals(1, st.enemiesDestroyed);
        assertEquals(M.IM1.getWidth(), st.Enemy1.X);
        assertEquals(50, st.Enemy1.Life);
        st.Enemy1.X = -139;
        frames(1);
        // At X -139 it is counted missed only on the second frame, then reappears at the right
        // edge.
        assertEquals(0, st.enemiesMissed);
        frames(1);
        assertEquals(1, st.enemiesMissed);
        assertEquals(M.IM1.getWidth(), st.Enemy1.X);
    }

    void shot(Enemy e, int dx, int y) {
        e.shootCount1 = 20;
        // Zero ratios keep the bullet still at the chosen spot.
        e.shootXRatio = 0;
        e.shootYRatio = 0;
        e.shootX = M.ST.PlayerPos + dx;
        e.shootY = y;
    }

    @Test
    public void enemyShotHitsOnlyInsidePlayersBox() throws Exception {
        toStage();
        Stage st = M.ST;
        int h = M.IM1.getHeight();
        shot(st.Enemy1, -15, h - 10);
        frames(1);
        assertEquals(100, st.PlayerLife);
        shot(st.Enemy1, 59, h / 24 * 18);
        frames(1);
        assertEquals(100, st.PlayerLife);
        shot(st.Enemy1, 59, h - 1);
        frames(1);
        // Only the shot near the bottom at offset 59 hits, costing 2 life and clearing
        // shootCount1.
        assertEquals(98, st.PlayerLife);
        assertEquals(0, st.Enemy1.shootCount1);
    }

    @Test
    public void lifeBarShrinksAndGameOverReturnsToMainPage() throws Exception {
        toStage();
        Stage st = M.ST;
        st.PlayerLife = 50;
        frames(1);
        // At 50 life the bar is filled at x 50 but blank at x 80.
        assertEquals(0x9b9b00, rgb(50, 9));
        assertEquals(0xffffff, rgb(80, 9));
        st.stageCount = 2;
        st.PlayerLife = 0;
        frames(1);
        // Zero life opens page 4 and resets life to 100; acting there returns to page 0, and the
        // menu returns after 141 frames. A new game starts again at stage 1.
        assertEquals(4, M.pageCount);
        assertEquals(100, st.PlayerLife);
        fire();
        assertEquals(0, M.pageCount);
        frames(140);
        assertEquals("", M.clickMode);
        frames(1);
        assertEquals("Menu", M.clickMode);
        key(56);
        fire();
        assertEquals(1, M.pageCount);
        key(50);
        fire();
        fire();
        assertEquals(1, M.ST.stageCount);
        assertNull(M.ST.Enemy1);
    }

    @Test
    public void everyTenKillsLoadsNextStageWrappingToOne() throws Exception {
        toStage();
        Stage st = M.ST;
        Image tank = st.Enemy1.IM, page = M.IM1;
        // Ten kills load the next stage with new enemy and page images; after stage 3 the count
        // wraps to 1.
        st.enemiesDestroyedCount = 10;
        frames(1);
        assertEquals(2, st.stageCount);
        assertNotSame(tank, st.Enemy1.IM);
        assertNotSame(page, M.IM1);
        st.stageCount = 3;
        st.enemiesDestroyedCount = 10;
        frames(40);
        assertEquals(1, st.stageCount);
    }

    @Test
    public void resumeKeepsGameAndExitCommandExits() throws Exception {
        frames(10);
        Object alert = ec.getDisplay().getCurrent();
        MIDletBridge.getMIDletAccess(ec).pauseApp();
        MIDletBridge.getMIDletAccess(ec).startApp();
        // Pause and resume keep the same screen and frame count; the exit command ends the game
        // and stops the music.
        assertSame(alert, ec.getDisplay().getCurrent());
        assertEquals(10, M.animCount1);
        ec.commandAction(ec.getExitCommand(), ec.getForm());
        assertTrue(exited());
        assertNotEquals(Player.STARTED, M.P.getState());
    }
}
