/*
 * Holds the heads-up display's shared static state and draws it. selectImage swaps the current
 * image by its position in imageIds, and setLevel pushes the matching levelIds entry into
 * GameScreen's slots. drawHud paints a bar tiled along the screen bottom, with optional left and
 * right indicator frames. initIndicators must run before drawHud, because drawing reads barImage
 * and indicatorView, which only it sets.
 */
package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Hud {

    public static int currentIndex;
    public static Image currentImage;
    /**
     * Resource ids are picked by position, so selectImage accepts only 0 to 9, one index for each
     * of the ten entries.
     */
    public static int[] imageIds;
    public static Sprite counterView;
    public static int level;
    /**
     * setLevel indexes this table, so it accepts 0 to 10.
     */
    public static int[] levelIds;
    public static Image barImage;
    public static Sprite indicatorView;
    public static int barHeight;
    /**
     * A value of -1 hides that indicator; any other value is the sprite index to draw.
     */
    public static int leftIndicator;
    public static int rightIndicator;

    static {
        currentIndex = 0;
        imageIds = new int[]{
            385, 386, 387, 388, 389, 390, 391, 392, 393, 394
        };
        level = 0;
        levelIds = new int[]{
            295, 296, 297, 298, 299, 300, 301, 302, 303, 304, 305
        };
        leftIndicator = -1;
        rightIndicator = -1;
    }

    public static void selectImage(int index) {
        Hud.currentIndex = index;
        currentImage = ResourceReader.getImage(imageIds[index]);
    }

    public static Image getImage() {
        return currentImage;
    }

    public static void initCounter() {
        counterView = new Sprite(381, 291);
        counterView.setFrame(0);
    }

    public static void setLevel(int index) {
        Hud.level = index;
        GameScreen.resetSlots();
        GameScreen.clearSlots();
        GameScreen.setSlot(levelIds[index]);
    }

    public static void initIndicators() {
        barImage = ResourceReader.getImage(357);
        barHeight = barImage.getHeight();
        indicatorView = new Sprite(380, 290);
    }

    public static void drawHud(Graphics graphics, boolean withIndicators) {
        // Copies are tiled left to right until the screen width is covered. For example, a
        // 16-pixel bar on a 176-pixel screen draws 11 copies, the last starting at x 160.
        for (int x = 0; x < GameScreen.screenWidth; x += barImage.getWidth()) {
            graphics.drawImage(barImage, x, GameScreen.screenHeight - barImage.getHeight(), Graphics.TOP | Graphics.LEFT);
        }
        // Without indicators only the bar is drawn.
        if (!withIndicators) {
            return;
        }
        if (leftIndicator != -1) {
            // One sprite serves both sides, so its index must be set just before each paint.
            indicatorView.setIndex(leftIndicator);
            indicatorView.paint(
                    graphics,
                    1,
                    GameScreen.screenHeight - 1 - indicatorView.height);
        }
        if (rightIndicator != -1) {
            indicatorView.setIndex(rightIndicator);
            indicatorView.paint(
                    graphics,
                    GameScreen.screenWidth - 1 - indicatorView.width,
                    GameScreen.screenHeight - 1 - indicatorView.height);
        }
    }
}
