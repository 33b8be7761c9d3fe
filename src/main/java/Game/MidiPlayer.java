/*
 * Manages a growing set of MIDI players kept in parallel static arrays indexed by slot: players,
 * loop flags, saved media times, start times and play states. loadMidi fills the first empty slot,
 * adding one if all are taken, and returns its index for playSound, stopSound and releasePlayer.
 * Results are 1 for success, 0 for no player, -2 for a failure and -3 when disabled. An instance
 * must be constructed before loading, since each new player registers it as listener. playerUpdate
 * uses the play states to pause or resume playback as the device comes and goes.
 */
package Game;

import java.io.ByteArrayInputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

public final class MidiPlayer implements PlayerListener {

    /**
     * Set by the constructor; the last instance made receives every player's events.
     */
    private static MidiPlayer instance = null;
    public static int volume = 50;
    private static Player[] players = null;
    private static int playerCount = 0;
    private static boolean[] loops = null;
    private static long[] mediaTimes = null;
    private static long[] startTimes = null;
    /**
     * 1 while a sound should be playing, 0 otherwise; playerUpdate restarts only slots in state 1.
     */
    private static int[] playStates = null;
    private static boolean muted = false;
    /**
     * Counted down by one on each tick while fading is set.
     */
    private static long fadeTicks = 0L;
    private static boolean fading = false;
    /**
     * Holds the control fetched last by setVolume or loadPlayer; it is fetched again for each
     * player before use.
     */
    private static VolumeControl volumeControl = null;
    private static boolean enabled = true;

    public MidiPlayer() {
        instance = this;
    }

    /**
     * Clamps to 0..100, so 150 applies 100 and returns 100. While muted, the stored volume keeps
     * its old value for later loads, but the clamped level is still set on every player that is
     * not closed.
     */
    public static int setVolume(int newVolume) {
        if (newVolume > 100) {
            newVolume = 100;
        }
        if (newVolume < 0) {
            newVolume = 0;
        }
        if (!muted) {
            volume = newVolume;
        }
        for (int i = 0; i < playerCount; i++) {
            if (players[i] != null && players[i].getState() != Player.CLOSED) {
                volumeControl = (VolumeControl) players[i].getControl("VolumeControl");
                volumeControl.setLevel(Math.max(newVolume, 0));
            }
        }
        return newVolume;
    }

    private static void updateFade() {
        if (fading) {
            if (fadeTicks <= 0) {
                fadeTicks = 0L;
                fading = false;
            } else {
                fadeTicks--;
            }
        }
    }

    /**
     * Meant to run once per frame; its only work is the fade countdown.
     */
    public static void tick() {
        updateFade();
    }

    public final void playerUpdate(Player player, String event, Object notification) {
        // Slots are matched by object identity, not equality.
        int index = 0;
        for (int i = 0; i < players.length; i++) {
            if (players[i] == player) {
                index = i;
            }
        }
        try {
            if (event.equals("endOfMedia") && player.getState() != Player.CLOSED) {
                // A looping player keeps state 1 at end of media, so it is still resumed after a
                // device interruption.
                if (loops[index]) {
                    return;
                }
                playStates[index] = 0;
            } else if (event.equals("deviceUnavailable") && player.getState() != Player.CLOSED) {
                // The position is saved before the player is stopped while the device is
                // unavailable.
                mediaTimes[index] = player.getMediaTime();
                player.stop();
            } else if (event.equals("deviceAvailable") && player.getState() != Player.CLOSED) {
                // Only a slot that was playing is resumed. Loop count -1 repeats without end, and
                // 1 plays once.
                if (playStates[index] == 1) {
                    if (loops[index]) {
                        player.setLoopCount(-1);
                    } else {
                        player.setLoopCount(1);
                    }
                    player.start();
                }
            }
        } catch (Exception e) {
        }
    }

    public static int initPlayers(int count) {
        // Returns 0 with no arrays created once slots exist. releaseAll resets playerCount and
        // players, which lets this run again.
        if (playerCount != 0) {
            return 0;
        }
        playerCount = count;
        if (players != null && players.length > 0) {
            return 0;
        }
        players = new Player[playerCount];
        for (int i = 0; i < playerCount; i++) {
            players[i] = null;
        }
        loops = new boolean[playerCount];
        for (int i = 0; i < playerCount; i++) {
            loops[i] = false;
        }
        mediaTimes = new long[playerCount];
        for (int i = 0; i < playerCount; i++) {
            mediaTimes[i] = 0L;
        }
        startTimes = new long[playerCount];
        for (int i = 0; i < playerCount; i++) {
            // -1 marks a slot that was never started; playSound stores the start time in
            // milliseconds.
            startTimes[i] = -1L;
        }
        playStates = new int[playerCount];
        for (int i = 0; i < playerCount; i++) {
            playStates[i] = 0;
        }
        return 1;
    }

    /**
     * Adds one slot at the end, copying every existing value, and gives the new slot the same
     * defaults initPlayers uses.
     */
    private static void growPlayers() {
        if (playerCount == 0) {
            initPlayers(1);
            return;
        }
        playerCount++;
        boolean[] newLoops = new boolean[playerCount];
        long[] newMediaTimes = new long[playerCount];
        long[] newStartTimes = new long[playerCount];
        int[] newPlayStates = new int[playerCount];
        Player[] newPlayers = new Player[playerCount];
        int i;
        for (i = 0; i < playerCount - 1; i++) {
            newPlayers[i] = players[i];
            newLoops[i] = loops[i];
            newMediaTimes[i] = mediaTimes[i];
            newStartTimes[i] = startTimes[i];
            newPlayStates[i] = playStates[i];
        }
        newPlayers[i] = null;
        newLoops[i] = false;
        newMediaTimes[i] = 0L;
        newStartTimes[i] = -1L;
        newPlayStates[i] = 0;
        players = null;
        loops = null;
        mediaTimes = null;
        startTimes = null;
        playStates = null;
        players = newPlayers;
        loops = newLoops;
        mediaTimes = newMediaTimes;
        startTimes = newStartTimes;
        playStates = newPlayStates;
    }

    private static int loadPlayer(byte[] data, String mediaType) {
        int freePlayer;
        // Scans for the first empty slot. For example, with slots 0 to 2 all taken the scan ends
        // at 3, and growPlayers makes slot 3 exist.
        for (freePlayer = 0; freePlayer < playerCount && players[freePlayer] != null; freePlayer++) {
        }
        if (freePlayer == playerCount) {
            growPlayers();
        }
        try {
            players[freePlayer] = Manager.createPlayer(new ByteArrayInputStream(data), mediaType);
            // The player is realized before its VolumeControl is fetched. The new player then
            // takes the current volume and mute state.
            players[freePlayer].realize();
            volumeControl = (VolumeControl) players[freePlayer].getControl("VolumeControl");
            volumeControl.setLevel(volume);
            volumeControl.setMute(muted);
            players[freePlayer].addPlayerListener(instance);
            return freePlayer;
        } catch (Exception e) {
            // On failure the partly built player is closed and its slot left empty for reuse.
            if (players[freePlayer] != null) {
                players[freePlayer].close();
            }
            players[freePlayer] = null;
            return -2;
        }
    }

    public static int loadMidi(byte[] data) {
        return loadPlayer(data, "audio/midi");
    }

    /**
     * Stops, deallocates and closes in that order, then empties the slot so loadPlayer can refill
     * it.
     */
    public static int releasePlayer(int playerIndex) {
        try {
            if (players == null || players[playerIndex] == null) {
                return 0;
            }
            players[playerIndex].stop();
            players[playerIndex].deallocate();
            players[playerIndex].close();
            players[playerIndex] = null;
            return 1;
        } catch (Exception e) {
            try {
                // A player that cannot stop is still closed, and its slot freed for reuse.
                players[playerIndex].close();
                players[playerIndex] = null;
            } catch (Exception e2) {
            }
            return -2;
        }
    }

    public static int releaseAll() {
        int count = 0;
        for (int i = 0; i < playerCount; i++) {
            // Counts only players released cleanly; empty slots and failures are not counted.
            if (releasePlayer(i) == 1) {
                count++;
            }
        }
        // Only players and the count are reset; the other arrays stay until initPlayers, with
        // players null, makes new ones.
        playerCount = 0;
        players = null;
        return count;
    }

    public static int playSound(int playerIndex, boolean loop) {
        if (!enabled) {
            return -3;
        }
        // The loop flag is stored even when the slot is empty, so the loops array must already
        // exist through initPlayers or loadMidi.
        loops[playerIndex] = loop;
        try {
            if (players == null || players[playerIndex] == null) {
                return 0;
            }
            // Time and state are recorded before starting, so playerUpdate can resume this slot
            // after an interruption.
            startTimes[playerIndex] = System.currentTimeMillis();
            mediaTimes[playerIndex] = 0L;
            playStates[playerIndex] = 1;
            // Loop count is not set on a started or closed player.
            if (players[playerIndex].getState() != Player.STARTED && players[playerIndex].getState() != Player.CLOSED) {
                if (loop) {
                    players[playerIndex].setLoopCount(-1);
                } else {
                    players[playerIndex].setLoopCount(1);
                }
            }
            players[playerIndex].start();
            return 1;
        } catch (Exception e) {
            try {
                // Free the other players' resources and retry
                for (int i = 0; i < playerCount; i++) {
                    if (i != playerIndex && players[i] != null) {
                        players[i].deallocate();
                    }
                }
                players[playerIndex].start();
                return 1;
            } catch (Exception e2) {
                return -2;
            }
        }
    }

    /**
     * Clears the slot's state first, so a later deviceAvailable event does not restart it.
     */
    public static int stopSound(int playerIndex) {
        if (!enabled) {
            return -3;
        }
        try {
            if (players == null || players[playerIndex] == null) {
                return 0;
            }
            startTimes[playerIndex] = -1L;
            mediaTimes[playerIndex] = 0L;
            playStates[playerIndex] = 0;
            players[playerIndex].stop();
            // Rewind to the start unless the player is unrealized.
            if (players[playerIndex].getState() != Player.UNREALIZED) {
                players[playerIndex].setMediaTime(mediaTimes[playerIndex]);
            }
            return 1;
        } catch (Exception e) {
            return -2;
        }
    }
}
