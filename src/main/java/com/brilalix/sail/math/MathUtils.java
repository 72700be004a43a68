package com.brilalix.sail.math;

/**
 * Provide some utility functions when do math calculations.
 */
public abstract class MathUtils {
    // Rounds up; valid for values above -16384.
    public static int floorToInt(final float value) {
        // Example: 1.2 gives 2 and 3.0 gives 3. The offset keeps the value positive, so the int
        // cast truncates toward the lower integer.
        return (int) (value + 16384.999999999996) - 16384;
    }

    // Rounds down; valid for values above -16384.
    public static int roundToInt(final float value) {
        // Example: 1.7 gives 1 and -1.2 gives -2, because the cast truncates after the shift.
        return (int) (value + 16384.0) - 16384;
    }

    public static float clamp(final float value, final float min, final float max) {
        if (value <= min) {
            return min;
        }
        if (value >= max) {
            return max;
        }
        return value;
    }

    public static float min(final float currentMin, final float newValue) {
        if (currentMin > newValue) {
            return newValue;
        }
        return currentMin;
    }

    public static float max(final float currentMax, final float newValue) {
        if (currentMax < newValue) {
            return newValue;
        }
        return currentMax;
    }
}
