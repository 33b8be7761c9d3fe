/*
 * Tests the MIDI player pool through its static methods, using tune bytes read once from resource
 * 396. players() reaches the private players array by reflection, so tests can read or replace
 * pool entries; GameTest uses player() the same way. Each test ends with releaseAll, so the next
 * one starts from an empty pool.
 */
package Game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.junit.After;
import org.junit.Test;

public class MidiPlayerTest {

    private static final byte[] TUNE = ResourceReader.getBytes(396);

    private static Field players() throws Exception {
        Field players = MidiPlayer.class.getDeclaredField("players");
        players.setAccessible(true);
        return players;
    }

    static Player player(int index) throws Exception {
        return ((Player[]) players().get(null))[index];
    }

    // As at the start, the instance is made first: loadPlayer registers it as the listener.
    private final MidiPlayer listener = new MidiPlayer();

    @After
    public void releaseAll() {
        MidiPlayer.releaseAll();
    }

    @Test
    public void poolGrowsReusesReleasedSlotsAndCountsReleases() {
        // Loads fill slot 0 and then slot 1; releasing 0 returns 1, and play and stop on it then
        // return 0; the next load reuses slot 0 before taking 2; after 2 is released, releaseAll
        // counts the two left, and a second call finds none.
        assertEquals(1, MidiPlayer.initPlayers(1));
        assertEquals(0, MidiPlayer.initPlayers(3));
        assertEquals(0, MidiPlayer.loadMidi(TUNE));
        assertEquals(1, MidiPlayer.loadMidi(TUNE));
        assertEquals(1, MidiPlayer.releasePlayer(0));
        assertEquals(0, MidiPlayer.playSound(0, false));
        assertEquals(0, MidiPlayer.stopSound(0));
        assertEquals(0, MidiPlayer.loadMidi(TUNE));
        assertEquals(2, MidiPlayer.loadMidi(TUNE));
        assertEquals(1, MidiPlayer.releasePlayer(2));
        assertEquals(2, MidiPlayer.releaseAll());
        assertEquals(0, MidiPlayer.releaseAll());
    }

    @Test
    public void releaseClosesAPlayerThatCannotStop() throws Exception {
        final boolean[] closed = {false};
        // A proxy Player whose stop throws MediaException and which records any call to close;
        // every other method returns null.
        Player failing = (Player) Proxy.newProxyInstance(Player.class.getClassLoader(), new Class[] {Player.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("stop")) {
                        throw new MediaException("cannot stop");
                    }
                    closed[0] |= method.getName().equals("close");
                    return null;
                });
        MidiPlayer.loadMidi(TUNE);
        // The real player is closed before the array is replaced, so it is not left open.
        player(0).close();
        players().set(null, new Player[] {failing});
        // releasePlayer reports -2 but must still close the player and free slot 0 for the next
        // load.
        assertEquals(-2, MidiPlayer.releasePlayer(0));
        assertTrue(closed[0]);
        assertEquals(0, MidiPlayer.loadMidi(TUNE));
    }

    @Test
    public void setVolumeKeepsToZeroToHundred() {
        // Out-of-range values are clamped and stored; 50 is set back at the end.
        assertEquals(100, MidiPlayer.setVolume(150));
        assertEquals(100, MidiPlayer.volume);
        assertEquals(0, MidiPlayer.setVolume(-5));
        assertEquals(0, MidiPlayer.volume);
        MidiPlayer.setVolume(50);
    }

    @Test
    public void endOfMediaKeepsOnlyLoopingPlayersPlayingAfterDeviceLoss() throws Exception {
        MidiPlayer.loadMidi(TUNE);
        MidiPlayer.loadMidi(TUNE);
        MidiPlayer.playSound(0, true);
        MidiPlayer.playSound(1, false);
        // For each player, end of media followed by device loss must leave it PREFETCHED; once the
        // device returns, only the looping player 0 is started again.
        for (int i = 0; i < 2; i++) {
            Player player = player(i);
            listener.playerUpdate(player, "endOfMedia", null);
            listener.playerUpdate(player, "deviceUnavailable", null);
            assertEquals(Player.PREFETCHED, player.getState());
            listener.playerUpdate(player, "deviceAvailable", null);
        }
        assertEquals(Player.STARTED, player(0).getState());
        assertEquals(Player.PREFETCHED, player(1).getState());
    }
}
