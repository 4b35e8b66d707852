package com.valrilin.gallery.utils;

import java.util.Random;

/**
 * Small helpers of the gallery screens.
 */
public class Utils {

    private static final Random random = new Random();

    /**
     * A random number from min to max, both included.
     */
    public static int getRandom(int min, int max) {
        return random.nextInt(max - min + 1) + min;
    }
}
