package BranoTor;

import javax.microedition.lcdui.Image;

/**
 * Image helpers for the pages, which are drawn at the size of the canvas.
 */
public class SholiUtilties {

    /**
     * Returns a new image of exactly newWidth by newHeight that holds src scaled to that size,
     * picking the nearest source pixel for each target pixel and keeping its transparency.
     */
    public Image ResizeImage(Image src, int newWidth, int newHeight) {
        // Integer division floors, so the row stays below srcHeight: 100 source rows and 320
        // target rows give, at y = 319, 319 * 100 / 320 = 99.
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        int[] srcRGB = new int[srcWidth * srcHeight];
        src.getRGB(srcRGB, 0, srcWidth, 0, 0, srcWidth, srcHeight);
        int[] newRGB = new int[newWidth * newHeight];
        for (int y = 0; y < newHeight; y++) {
            int srcRow = (y * srcHeight / newHeight) * srcWidth;
            for (int x = 0; x < newWidth; x++) {
                // The same floor keeps the source column below srcWidth.
                newRGB[y * newWidth + x] = srcRGB[srcRow + x * srcWidth / newWidth];
            }
        }
        return Image.createRGBImage(newRGB, newWidth, newHeight, true);
    }
}
