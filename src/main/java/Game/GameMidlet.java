package Game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The start: sets up the HUD, the level and the image table, plays the tune looping and shows the
 * game screen.
 */
public final class GameMidlet extends MIDlet {

    private static final int TUNE = 396;

    protected void startApp() {
        // Constructed before anything is loaded: loadPlayer registers this instance as listener.
        new MidiPlayer();
        // The constructor stores the canvas size in GameScreen.screenWidth and screenHeight before
        // the HUD and the table are set up.
        GameScreen screen = new GameScreen();
        Hud.initIndicators();
        Hud.initCounter();
        Hud.selectImage(0);
        Hud.setLevel(0);
        // Null table entries are skipped, so only filled entries are loaded.
        for (int i = 0; i < ImageEntry.TABLE.length; i++) {
            if (ImageEntry.TABLE[i] != null) {
                ImageEntry.TABLE[i].load();
            }
        }
        // The tune is loaded first, so it takes pool index 0. True makes it loop past its end.
        MidiPlayer.playSound(MidiPlayer.loadMidi(ResourceReader.getBytes(TUNE)), true);
        Display.getDisplay(this).setCurrent(screen);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
        // Closes every pooled player, the looping tune among them.
        MidiPlayer.releaseAll();
    }
}
