// Stand-in for Minecraft's com.mojang.blaze3d.platform.NativeImage (plain replacement, see README).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** An image of ARGB pixels held in memory. */
public class NativeImage implements AutoCloseable {
    private final int width, height;
    private final int[] pixels;

    /** clear: the stand-in always starts transparent black. */
    public NativeImage(int width, int height, boolean clear) {
        this.width = width;
        this.height = height;
        pixels = new int[width * height];
    }

    /** Reads a PNG (or any image javax.imageio reads). */
    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage image = ImageIO.read(stream);
        if (image == null) throw new IOException("Not an image");
        NativeImage result = new NativeImage(image.getWidth(), image.getHeight(), false);
        image.getRGB(0, 0, result.width, result.height, result.pixels, 0, result.width);
        return result;
    }

    public int getWidth() { return width; }

    public int getHeight() { return height; }

    public int getPixel(int x, int y) { return pixels[index(x, y)]; }

    public void setPixel(int x, int y, int argb) { pixels[index(x, y)] = argb; }

    private int index(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IndexOutOfBoundsException(x + "," + y + " outside " + width + "x" + height);
        return y * width + x;
    }

    @Override public void close() {}
}
