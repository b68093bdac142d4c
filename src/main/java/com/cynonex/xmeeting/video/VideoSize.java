/*
 * Immutable width and height pair with value equality, so sizes can be compared or used as hash
 * keys; toString gives text such as "640x480".
 */
package com.cynonex.xmeeting.video;

/**
 * A frame size; two sizes are equal when width and height are.
 */
public class VideoSize {
    private final int width;
    private final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof VideoSize)) {
            return false;
        }
        VideoSize other = (VideoSize) o;
        return width == other.width && height == other.height;
    }

    @Override
    public int hashCode() {
        // Mixes both sides so that swapped sizes usually differ: 640x480 gives 19840 + 480 =
        // 20320, while 480x640 gives 14880 + 640 = 15520.
        return width * 31 + height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
