package app.scan;

import android.content.Context;
import android.graphics.Bitmap;

import app.clean2.ImageLoader;

public class ImageHasher {
    /**
     * Counts the bits that differ between the two hashes; 0 means identical, and swapping the
     * arguments gives the same result.
     */
    public static int hammingDistance(final long x, final long y) {
        int distance = 0;
        long val = x ^ y;
        while (val != 0) {
            // 遍历每一个1，依次消除，直到全部消除
            ++distance;
            // This clears the lowest set bit, so the loop runs once per differing bit; for
            // example, x ^ y = 0b1010 takes two passes and returns 2.
            val &= val - 1;
        }
        return distance;
    }

    /**
     * The hash is built from the bitmap loaded through ImageLoader at a requested 32 x 32 and
     * scaled to 8 x 8, with each pixel's gray level compared against the mean.
     */
    public static long perceptualHash(Context context, String path) {
        // 步骤一：缩小尺寸
        // 32 x 32
        final Bitmap image = ImageLoader.loadBitmap(context, path, 32, 32);
        // A picture that cannot be loaded hashes to 0, and callers skip photos whose hash is 0.
        if (image == null) {
            return 0;
        }
        // 8 x 8: one pixel per bit of the 64-bit hash
        final Bitmap small = Bitmap.createScaledBitmap(image, 8, 8, true);
        int w = small.getWidth();
        int h = small.getHeight();
        int[] pixels = new int[w * h];
        byte[] grayValues = new byte[w * h]; // 二值化结果
        float grayMean = 0; //像素平均值
        long hashCode = 0; //结果hash值

        small.getPixels(pixels, 0, w, 0, 0, w, h);
        // 累加像素值
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                int rgb = pixels[x * h + y];
                int gray = (((rgb >> 16) & 0xff) + ((rgb >> 8) & 0xff) + (rgb & 0xff)) / 3;
                pixels[x * h + y] = gray;
                grayMean += gray;
            }
        }
        /*
         * 步骤二：计算平均值。
         */
        grayMean = grayMean / (w * h);
        // 步骤三：比较像素值与平均值。
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                if (pixels[x * h + y] >= grayMean) {
                    grayValues[x * h + y] = 1;
                } else {
                    grayValues[x * h + y] = 0;
                }
            }
        }
        /*
         * 步骤四：计算哈希值。
         */
        long low = 0;
        long high = 0;
        for (int n = 0; n < w * h; n++) {
           int bitShift = (w * h - 1) - n;
            if (n < (w * h / 2)) {
                low |= (long) grayValues[bitShift] << n;
            } else {
                high |= (long) grayValues[bitShift] << (n - (w * h / 2));
            }
        }
        hashCode = (high << 32) + low;
        // 最终hash
        return hashCode;
    }
}
