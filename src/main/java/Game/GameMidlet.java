package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: sets up the HUD, the level and the image table, and shows the game screen.
 */
public final class GameMidlet extends MIDlet {

    protected void startApp() {
        GameScreen screen = new GameScreen();
        Hud.initIndicators();
        Hud.initCounter();
        Hud.selectImage(0);
        Hud.setLevel(0);
        for (int i = 0; i < ImageEntry.TABLE.length; i++) {
            if (ImageEntry.TABLE[i] != null) {
                ImageEntry.TABLE[i].load();
            }
        }
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
