/*
 * Extracts a palette from a bitmap. compute builds a 32×32×32 histogram of opaque pixels, seeds
 * one VBox spanning the occupied range, and repeatedly replaces the highest-scoring box with the
 * halves from split; every VBox shares that one histogram array and differs only in its bounds.
 * The averages of the final boxes form the palette, so fewer than maxColors entries come back when
 * no box can be split further.
 */
package com.prilavia.pie.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

/**
 * Modified Median Cut 颜色量化：像素按每通道 5 位入直方图，反复把像素最多（后期按像素数×体积）
 * 的色块沿最长的通道在中位数处切开，直到得到 maxColors 个色块；返回各色块的平均色 {r, g, b}。
 */
public class MMCQ {

    private static final int SIGBITS = 5;
    private static final int RSHIFT = 8 - SIGBITS;
    private static final int SIDE = 1 << SIGBITS;

    /**
     * Packs three 5-bit channel values into one histogram slot, red highest: r=1, g=2, b=3 gives
     * 1024 + 64 + 3 = 1091.
     */
    private static int index(int r, int g, int b) {
        return (r << (2 * SIGBITS)) + (g << SIGBITS) + b;
    }

    private static class VBox {
        /**
         * Inclusive bounds in 5-bit channel units, each within 0..31.
         */
        int r1, r2, g1, g2, b1, b2;
        final int[] histo;

        VBox(int r1, int r2, int g1, int g2, int b1, int b2, int[] histo) {
            this.r1 = r1; this.r2 = r2; this.g1 = g1; this.g2 = g2; this.b1 = b1; this.b2 = b2;
            this.histo = histo;
        }

        int count() {
            int n = 0;
            for (int r = r1; r <= r2; r++)
                for (int g = g1; g <= g2; g++)
                    for (int b = b1; b <= b2; b++)
                        n += histo[index(r, g, b)];
            return n;
        }

        /**
         * Counts histogram cells, not pixels; it is a long so that count() * volume() is computed
         * without int overflow.
         */
        long volume() {
            return (long) (r2 - r1 + 1) * (g2 - g1 + 1) * (b2 - b1 + 1);
        }

        int[] avg() {
            long n = 0, rs = 0, gs = 0, bs = 0;
            for (int r = r1; r <= r2; r++)
                for (int g = g1; g <= g2; g++)
                    for (int b = b1; b <= b2; b++) {
                        int h = histo[index(r, g, b)];
                        n += h;
                        // Each cell's centre is scaled back to 8 bits, weighted by its pixel
                        // count: cell 0 maps to 0.5 × 8 = 4.
                        rs += h * (r + 0.5) * (1 << RSHIFT);
                        gs += h * (g + 0.5) * (1 << RSHIFT);
                        bs += h * (b + 0.5) * (1 << RSHIFT);
                    }
            if (n == 0) {
                // A box with no pixels returns the centre of its bounds in 8-bit units: r1=r2=0
                // gives (0+0+1) << 2 = 4.
                return new int[]{(r1 + r2 + 1) << (RSHIFT - 1), (g1 + g2 + 1) << (RSHIFT - 1), (b1 + b2 + 1) << (RSHIFT - 1)};
            }
            return new int[]{(int) (rs / n), (int) (gs / n), (int) (bs / n)};
        }

        /** 沿最长通道在中位数处切成两块；只有一个格子时返回 null */
        VBox[] split() {
            int rw = r2 - r1, gw = g2 - g1, bw = b2 - b1;
            if (rw == 0 && gw == 0 && bw == 0) {
                return null;
            }
            int axis = rw >= gw && rw >= bw ? 0 : (gw >= bw ? 1 : 2);
            int lo = axis == 0 ? r1 : axis == 1 ? g1 : b1;
            int hi = axis == 0 ? r2 : axis == 1 ? g2 : b2;
            int total = count(), acc = 0, cut = lo;
            // The cut stops at hi - 1 at most, so both halves keep at least one slice. Example:
            // slices 1, 1, 5, 3 over 0..3 total 10; acc reaches 7 at i=2 (14 ≥ 10), giving halves
            // 0..2 and 3..3.
            for (int i = lo; i < hi; i++) {
                acc += slice(axis, i);
                cut = i;
                if (acc * 2 >= total) {
                    break;
                }
            }
            // Both halves start as copies of the whole box sharing its histogram; only the bounds
            // on the cut axis change.
            VBox a = new VBox(r1, r2, g1, g2, b1, b2, histo), b = new VBox(r1, r2, g1, g2, b1, b2, histo);
            if (axis == 0) { a.r2 = cut; b.r1 = cut + 1; }
            else if (axis == 1) { a.g2 = cut; b.g1 = cut + 1; }
            else { a.b2 = cut; b.b1 = cut + 1; }
            return new VBox[]{a, b};
        }

        private int slice(int axis, int v) {
            int n = 0;
            for (int r = axis == 0 ? v : r1; r <= (axis == 0 ? v : r2); r++)
                for (int g = axis == 1 ? v : g1; g <= (axis == 1 ? v : g2); g++)
                    for (int b = axis == 2 ? v : b1; b <= (axis == 2 ? v : b2); b++)
                        n += histo[index(r, g, b)];
            return n;
        }
    }

    public static List<int[]> compute(Bitmap image, int maxColors) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] histo = new int[SIDE * SIDE * SIDE];
        // Minimums start at SIDE and maximums at 0, so the first counted pixel sets both.
        int rmin = SIDE, rmax = 0, gmin = SIDE, gmax = 0, bmin = SIDE, bmax = 0, n = 0;
        for (int p : pixels) {
            // Pixels with alpha below 125 are left out of both the histogram and the bounds.
            if (Color.alpha(p) < 125) {
                continue;
            }
            int r = Color.red(p) >> RSHIFT, g = Color.green(p) >> RSHIFT, b = Color.blue(p) >> RSHIFT;
            histo[index(r, g, b)]++;
            n++;
            rmin = Math.min(rmin, r); rmax = Math.max(rmax, r);
            gmin = Math.min(gmin, g); gmax = Math.max(gmax, g);
            bmin = Math.min(bmin, b); bmax = Math.max(bmax, b);
        }
        List<int[]> colors = new ArrayList<>();
        // A fully transparent image, or maxColors below 1, gives an empty list.
        if (n == 0 || maxColors < 1) {
            return colors;
        }
        List<VBox> boxes = new ArrayList<>();
        boxes.add(new VBox(rmin, rmax, gmin, gmax, bmin, bmax, histo));
        // 前 75% 按像素数切，之后按像素数×体积切
        int firstPhase = (int) Math.ceil(maxColors * 0.75);
        while (boxes.size() < maxColors) {
            boolean byVolume = boxes.size() >= firstPhase;
            VBox best = null;
            long bestScore = 0;
            for (VBox box : boxes) {
                long score = byVolume ? box.count() * box.volume() : box.count();
                // Single-cell boxes are never chosen, and a score of 0 never beats the starting
                // bestScore, so best stays null when nothing can be split and the loop ends.
                if (box.volume() > 1 && score > bestScore) {
                    best = box;
                    bestScore = score;
                }
            }
            VBox[] parts = best == null ? null : best.split();
            if (parts == null) {
                break;
            }
            boxes.remove(best);
            for (VBox part : parts) {
                // Halves with no pixels are dropped, so a split may leave the list the same size;
                // the loop still ends because the chosen box always shrinks toward one cell.
                if (part.count() > 0) {
                    boxes.add(part);
                }
            }
        }
        for (VBox box : boxes) {
            colors.add(box.avg());
        }
        return colors;
    }
}
