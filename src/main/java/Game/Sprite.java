package Game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An image and its frame data: four values a frame, the frame's x, y, width and height in the
 * image.
 */
public final class Sprite {

    private Image image;
    private int[] frameData;
    private int index;
    public int width;
    public int height;

    public Sprite(int imageId, int dataId) {
        this(ResourceReader.getImage(imageId), readFrames(dataId));
    }

    public Sprite(Image image, int[] frameData) {
        this.image = image;
        this.frameData = frameData;
    }

    /**
     * The frame-data resource holds each value as one unsigned byte.
     */
    public static int[] readFrames(int dataId) {
        byte[] data = ResourceReader.getBytes(dataId);
        int[] frames = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            // Masking keeps bytes of 128 and up positive: byte -56 becomes 200.
            frames[i] = data[i] & 0xFF;
        }
        return frames;
    }

    public void setFrame(int frame) {
        setIndex(frame);
    }

    /**
     * Frame f reads entries 4f to 4f+3, so f must be below frameData.length / 4. Frame 1 takes
     * width and height from entries 6 and 7.
     */
    public void setIndex(int frame) {
        index = frame;
        width = frameData[frame * 4 + 2];
        height = frameData[frame * 4 + 3];
    }

    public void paint(Graphics graphics, int x, int y) {
        // Uses the last index set. Before any setIndex this is frame 0, while width and height are
        // still 0.
        int i = index * 4;
        graphics.drawRegion(image, frameData[i], frameData[i + 1], frameData[i + 2], frameData[i + 3], 0, x, y, Graphics.TOP | Graphics.LEFT);
    }
}
