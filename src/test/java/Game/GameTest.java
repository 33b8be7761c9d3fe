/*
 * Runs the MIDlet once in a headless emulator before all tests, then checks what it leaves in
 * shared static state: the current displayable, the tune's player in the MidiPlayer pool,
 * resources read in both reader modes and three languages, the image table's load and unload
 * cycle, the HUD image and level slots, and pixels the HUD draws. Because the tests share these
 * statics, those that change the reader mode, the language or the indicators restore them in
 * finally blocks.
 */
package Game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

public class GameTest {

    private static final int BAR = 0x808080;

    @BeforeClass
    public static void start() {
        // The system class loader keeps the MIDlet's classes the ones this test sees.
        Headless.main(new String[] {"--usesystemclassloader", "Game.GameMidlet"});
    }

    /**
     * Reads one pixel with getRGB and masks off the alpha byte, so colours compare as plain
     * 0xRRGGBB values whatever their opacity.
     */
    private static int pixel(Image image, int x, int y) {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /**
     * Counts this process's open descriptors from /proc/self/fd, so it needs a /proc file system;
     * it is used to show that resource reads leave no stream open.
     */
    private static int openFiles() {
        return new File("/proc/self/fd").list().length;
    }

    @Test
    public void startShowsGameScreen() {
        assertTrue(Display.getDisplay(MIDletBridge.getCurrentMIDlet()).getCurrent() instanceof GameScreen);
    }

    @Test
    public void startPlaysTuneAndDestroyReleasesIt() throws Exception {
        // The tune that startApp loaded and started is expected in slot 0 of the pool.
        Player tune = MidiPlayerTest.player(0);
        assertEquals(Player.STARTED, tune.getState());
        // Stopping moves the player from STARTED back to PREFETCHED; destroyApp then calls
        // releaseAll, which must leave it CLOSED.
        assertEquals(1, MidiPlayer.stopSound(0));
        assertEquals(Player.PREFETCHED, tune.getState());
        ((GameMidlet) MIDletBridge.getCurrentMIDlet()).destroyApp(true);
        assertEquals(Player.CLOSED, tune.getState());
    }

    @Test
    public void readsResourcesIndexedAndCached() {
        // Mode 1 is set before the baseline count, so the baseline matches the mode that finally
        // restores.
        ResourceReader.setMode(1);
        int openFiles = openFiles();
        try {
            // The same checks run in mode 1 and then in mode 0, so both read paths must give the
            // same image pixel, bytes and strings.
            for (int mode = 1; mode >= 0; mode--) {
                ResourceReader.setMode(mode);
                assertEquals(0xF8FC00, pixel(ResourceReader.getImage(381), 0, 0));
                assertArrayEquals(new byte[] {0, 0, 8, 8, 8, 0, 6, 10}, ResourceReader.getBytes(290));
                assertEquals("Play", ResourceReader.getString(395));
                // Language 0 is set back at the end of each pass, so the next mode starts from
                // "Play" again.
                ResourceReader.setLanguage(2);
                assertEquals("Jouer", ResourceReader.getString(395));
                ResourceReader.setLanguage(3);
                assertEquals("Bad Language", ResourceReader.getString(395));
                ResourceReader.setLanguage(0);
            }
        } finally {
            ResourceReader.setMode(1);
            ResourceReader.setLanguage(0);
        }
        // An equal count after both passes shows that no file was left open.
        assertEquals(openFiles, openFiles());
    }

    @Test
    public void imageTableLoadsOnceCreatesFramesAndUnloads() {
        ImageEntry entry = ImageEntry.TABLE[3];
        // Unloading first gives a known empty entry, even though startApp has already loaded it.
        entry.unload();
        assertNull(entry.image);
        assertNull(entry.frameData);
        entry.load();
        Image image = entry.image;
        // A second load must keep the same Image instance rather than read it again.
        entry.load();
        assertSame(image, entry.image);
        assertArrayEquals(new int[] {0, 0, 14, 14}, entry.frameData);
        Sprite sprite = entry.createFrame();
        // Frame 0 takes its width from frameData[2], which is 14.
        sprite.setIndex(0);
        assertEquals(14, sprite.width);
    }

    @Test
    public void hudSelectsImageAndKeepsOnlyTheLevelSlot() {
        Hud.selectImage(3);
        assertEquals(0xF88000, pixel(Hud.getImage(), 0, 0));
        // After two level changes only slot 0 holds an image and slot 1 stays empty.
        Hud.setLevel(1);
        Hud.setLevel(2);
        assertEquals(0x003040, pixel(GameScreen.slots[0], 0, 0));
        assertNull(GameScreen.slots[1]);
    }

    @Test
    public void hudDrawsBarAndIndicators() {
        int w = GameScreen.screenWidth;
        int h = GameScreen.screenHeight;
        Image screen = Image.createImage(w, h);
        Graphics graphics = screen.getGraphics();
        try {
            Hud.leftIndicator = 0;
            Hud.rightIndicator = 1;
            // With false the bar colour shows at both bottom corners; with true the left indicator
            // covers x=8 but not x=9, and the right one covers x=w-7 but not x=w-8 at h-11, which
            // pins their edges.
            Hud.drawHud(graphics, false);
            assertEquals(BAR, pixel(screen, 1, h - 2));
            assertEquals(BAR, pixel(screen, w - 2, h - 2));
            Hud.drawHud(graphics, true);
            assertEquals(0xF8FCF8, pixel(screen, 8, h - 2));
            assertEquals(BAR, pixel(screen, 9, h - 2));
            assertEquals(0x00FCF8, pixel(screen, w - 7, h - 11));
            assertEquals(BAR, pixel(screen, w - 8, h - 11));
        } finally {
            Hud.leftIndicator = -1;
            Hud.rightIndicator = -1;
        }
    }
}
