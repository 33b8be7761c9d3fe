/*
 * Pairs a resource image id with the id of its frame data in a fixed table, loading both lazily so
 * Sprites can be made from them and freed again. A caller runs load before createFrame, because
 * createFrame hands over whatever image and frameData the entry holds at that moment, null
 * included. unload drops both, so the next load reads them again.
 */
package Game;

import javax.microedition.lcdui.Image;

public final class ImageEntry {

    public final int imageId;
    public final int dataId;
    public Image image;
    public int[] frameData;
    /**
     * Entries are looked up by position. The entry at position 2 and the last entry are null, so
     * code that indexes them must check before calling load.
     */
    public static final ImageEntry[] TABLE = {
        new ImageEntry(352, 281),
        new ImageEntry(353, 282),
        null,
        new ImageEntry(306, 235),
        new ImageEntry(307, 236),
        new ImageEntry(354, 283),
        new ImageEntry(308, 237),
        new ImageEntry(309, 238),
        new ImageEntry(310, 239),
        new ImageEntry(311, 240),
        new ImageEntry(312, 241),
        new ImageEntry(350, 279),
        new ImageEntry(351, 280),
        new ImageEntry(346, 275),
        new ImageEntry(347, 276),
        new ImageEntry(313, 242),
        new ImageEntry(314, 243),
        new ImageEntry(348, 277),
        new ImageEntry(315, 244),
        new ImageEntry(316, 245),
        new ImageEntry(317, 246),
        new ImageEntry(318, 247),
        new ImageEntry(328, 257),
        new ImageEntry(319, 248),
        new ImageEntry(329, 258),
        new ImageEntry(343, 272),
        new ImageEntry(344, 273),
        new ImageEntry(320, 249),
        new ImageEntry(321, 250),
        new ImageEntry(345, 274),
        new ImageEntry(322, 251),
        new ImageEntry(330, 259),
        new ImageEntry(323, 252),
        new ImageEntry(324, 253),
        new ImageEntry(331, 260),
        new ImageEntry(325, 254),
        new ImageEntry(332, 261),
        new ImageEntry(333, 262),
        new ImageEntry(334, 263),
        new ImageEntry(335, 264),
        new ImageEntry(336, 265),
        new ImageEntry(337, 266),
        new ImageEntry(338, 267),
        new ImageEntry(339, 268),
        new ImageEntry(340, 269),
        new ImageEntry(341, 270),
        new ImageEntry(342, 271),
        new ImageEntry(326, 255),
        new ImageEntry(327, 256),
        new ImageEntry(349, 278),
        null
    };

    private ImageEntry(int imageId, int dataId) {
        this.imageId = imageId;
        this.dataId = dataId;
    }

    public final void load() {
        // Only image is tested. If the image read returns null, the entry stays unloaded, and the
        // next call reads both resources again.
        if (image == null) {
            image = ResourceReader.getImage(imageId);
            frameData = Sprite.readFrames(dataId);
        }
    }

    /**
     * After this, load reads both resources afresh rather than reusing anything.
     */
    public final void unload() {
        image = null;
        frameData = null;
    }

    public final Sprite createFrame() {
        return new Sprite(image, frameData);
    }
}
