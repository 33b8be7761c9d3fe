package Game;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game's canvas: the slots' pictures behind everything, then the selected image, the counter,
 * the sprites of the loaded table entries and last the HUD.
 */
public final class GameScreen extends Canvas {

    private static final int NUMBER_SLOTS = 4;
    private static final int CELL = 16;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * Filled in order by setSlot. At most NUMBER_SLOTS calls may come between resets; a fifth
     * throws ArrayIndexOutOfBoundsException.
     */
    static Image[] slots = new Image[NUMBER_SLOTS];
    private static int nextSlot = 0;

    public GameScreen() {
        screenWidth = getWidth();
        screenHeight = getHeight();
    }

    /**
     * Only rewinds the index. Old images stay until overwritten or until clearSlots runs.
     */
    public static void resetSlots() {
        nextSlot = 0;
    }

    public static void clearSlots() {
        for (int i = 0; i < NUMBER_SLOTS; i++) {
            slots[i] = null;
        }
    }

    public static void setSlot(int resourceId) {
        slots[nextSlot++] = ResourceReader.getImage(resourceId);
    }

    protected void paint(Graphics graphics) {
        for (int i = 0; i < NUMBER_SLOTS; i++) {
            if (slots[i] != null) {
                // Every slot is drawn at the origin, so later slots cover earlier ones.
                graphics.drawImage(slots[i], 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }
        graphics.drawImage(Hud.getImage(), 2, 2, Graphics.TOP | Graphics.LEFT);
        // Right-aligned with a two-pixel margin, like the image on the left.
        Hud.counterView.paint(graphics, screenWidth - 2 - Hud.counterView.width, 2);
        // Loaded entries are laid out in rows of cells below the image and the counter.
        int n = 0;
        for (int i = 0; i < ImageEntry.TABLE.length; i++) {
            if (ImageEntry.TABLE[i] != null && ImageEntry.TABLE[i].image != null) {
                // With screenWidth 176 a row holds 11 cells, so n = 12 lands at x = 16, y = 56.
                ImageEntry.TABLE[i].createFrame().paint(graphics, (n % (screenWidth / CELL)) * CELL, 40 + (n / (screenWidth / CELL)) * CELL);
                n++;
            }
        }
        Hud.drawHud(graphics, true);
    }
}
