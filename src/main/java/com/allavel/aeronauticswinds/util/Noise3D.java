/*
 * Builds a permutation table from a seed once, then samples lattice gradient noise: noise hashes
 * the eight corners of the unit cell around a point, dots each corner's gradient with the offset
 * to the point and blends the results with a quintic fade. Both fbm overloads sum several noise
 * calls at rising frequency and falling amplitude. The table is only read after construction, so
 * one instance gives repeatable values.
 */
package com.allavel.aeronauticswinds.util;

import java.util.Random;

/**
 * Seeded gradient noise in three dimensions, with fractal sums in 2D and 3D. Values lie roughly
 * in -1..1; the same seed always gives the same field.
 */
public final class Noise3D {

    /**
     * Sixteen rows so that hash & 15 picks one; four rows repeat earlier ones, leaving twelve
     * distinct edge directions.
     */
    private static final int[][] GRADIENTS = {
            {1, 1, 0}, {-1, 1, 0}, {1, -1, 0}, {-1, -1, 0},
            {1, 0, 1}, {-1, 0, 1}, {1, 0, -1}, {-1, 0, -1},
            {0, 1, 1}, {0, -1, 1}, {0, 1, -1}, {0, -1, -1},
            {1, 1, 0}, {-1, 1, 0}, {0, -1, 1}, {0, -1, -1}
    };

    /**
     * Holds the shuffled 0..255 twice over, so corner lookups such as perm[a + 1], which can reach
     * 511, need no wrap.
     */
    private final int[] perm = new int[512];

    public Noise3D(long seed) {
        int[] p = new int[256];
        for (int i = 0; i < 256; i++) p[i] = i;
        Random random = new Random(seed);
        for (int i = 255; i > 0; i--) {
            int j = random.nextInt(i + 1);
            int t = p[i];
            p[i] = p[j];
            p[j] = t;
        }
        for (int i = 0; i < 512; i++) perm[i] = p[i & 255];
    }

    /** Gradient noise at (x, y, z), about -1..1. */
    public double noise(double x, double y, double z) {
        int xi = (int) Math.floor(x);
        int yi = (int) Math.floor(y);
        int zi = (int) Math.floor(z);
        double xf = x - xi, yf = y - yi, zf = z - zi;
        // Wrapping happens after the fractions are taken, so the field repeats every 256 units
        // while xf, yf and zf stay in [0, 1).
        xi &= 255;
        yi &= 255;
        zi &= 255;
        double u = fade(xf), v = fade(yf), w = fade(zf);

        int a = perm[xi] + yi, aa = perm[a] + zi, ab = perm[a + 1] + zi;
        int b = perm[xi + 1] + yi, ba = perm[b] + zi, bb = perm[b + 1] + zi;

        double x1 = lerp(u, grad(perm[aa], xf, yf, zf), grad(perm[ba], xf - 1, yf, zf));
        double x2 = lerp(u, grad(perm[ab], xf, yf - 1, zf), grad(perm[bb], xf - 1, yf - 1, zf));
        double y1 = lerp(v, x1, x2);
        double x3 = lerp(u, grad(perm[aa + 1], xf, yf, zf - 1), grad(perm[ba + 1], xf - 1, yf, zf - 1));
        double x4 = lerp(u, grad(perm[ab + 1], xf, yf - 1, zf - 1), grad(perm[bb + 1], xf - 1, yf - 1, zf - 1));
        double y2 = lerp(v, x3, x4);
        return Math.max(-1.0, Math.min(1.0, lerp(w, y1, y2)));
    }

    /** Fractal sum of 3D noise, normalised back to about -1..1. */
    public double fbm(double x, double y, double z, int octaves, double lacunarity, double gain) {
        double sum = 0.0, amplitude = 1.0, frequency = 1.0, norm = 0.0;
        for (int i = 0; i < octaves; i++) {
            sum += amplitude * noise(x * frequency, y * frequency, z * frequency);
            norm += amplitude;
            amplitude *= gain;
            frequency *= lacunarity;
        }
        // With zero or fewer octaves norm stays 0 and the result is 0; with three octaves and gain
        // 0.5, norm is 1 + 0.5 + 0.25 = 1.75.
        return norm == 0.0 ? 0.0 : sum / norm;
    }

    /** Fractal sum of 2D noise (a slice of the 3D field), about -1..1. */
    public double fbm(double x, double z, int octaves, double lacunarity, double gain) {
        return fbm(x, 0.5, z, octaves, lacunarity, gain);
    }

    private static double fade(double t) {
        return t * t * t * (t * (t * 6 - 15) + 10);
    }

    private static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    private static double grad(int hash, double x, double y, double z) {
        int[] g = GRADIENTS[hash & 15];
        return g[0] * x + g[1] * y + g[2] * z;
    }
}
