/*
 * Validates and stores one infrared command: repeat count, carrier frequency and pulse durations,
 * copied on the way in and out. The constructor rejects out-of-range values and pulse arrays whose
 * size or weighted cost exceeds 1024, then derives a frame period. Instances are Serializable so
 * they can travel in a Bundle.
 */
package com.ir.signal.data;

import android.util.Log;

import java.io.Serializable;
import java.util.Arrays;

public class IrData implements Serializable {
    private static final String LOG_TAG = "HtcIrData";
    /**
     * Added to both the raw length and the weighted count in isLengthValid.
     */
    private static int overhead = 8;
    private int frequency;
    private int repeatCode;
    /**
     * Keeps 150 only for the no-argument constructor; the checked constructor overwrites it.
     */
    private int framePeriod = 150;
    private int[] pulses;
    private int extraCount = 0;

    private void computeFramePeriod() {
        double pulseSum = 0.0d;
        for (int i = 0; i < this.pulses.length; i++) {
            pulseSum += this.pulses[i];
        }
        // Pulse sum divided by frequency, times repeatCode, times 1000; e.g. pulses summing 3800
        // at 38000 with repeatCode 2 give 200, and the cast below truncates any fraction.
        double framePeriod = pulseSum / this.frequency * this.repeatCode * 1000.0d;
        Log.w(LOG_TAG, "frame period = " + framePeriod);
        this.framePeriod = (int) framePeriod;
    }

    // Counts one slot per short pulse and two per long pulse, plus a fixed overhead.
    private boolean isLengthValid() {
        // With overhead 8 the raw count may be at most 1016 entries, and it must be even.
        if (overhead + this.pulses.length > 1024 || this.pulses.length % 2 != 0) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < this.pulses.length; i++) {
            // Example: 500 pulses of 200 cost 1000 slots, plus 8 is 1008 and passes; 510 such
            // pulses give 1028 and fail.
            if (this.pulses[i] < 128) {
                sum++;
            } else {
                sum += 2;
            }
        }
        if (sum + overhead > 1024) {
            return false;
        }
        return true;
    }

    public IrData() {
    }

    public IrData(int rc, int freq, int[] array) {
        if (rc > 255 || rc < 1) {
            Log.e(LOG_TAG, "argument rc is invalid");
            throw new IllegalArgumentException("rc must be in range of 1 - 255");
        }
        this.repeatCode = rc;
        if (freq > 60000 || freq < 24000) {
            Log.e(LOG_TAG, "argument freq is invalid");
            throw new IllegalArgumentException("freq must be in range of 24000 - 60000");
        }
        this.frequency = freq;
        if (array == null) {
            Log.e(LOG_TAG, "argument array is null");
            throw new IllegalArgumentException("array must be not null");
        }
        // Copied before validation so later changes to the caller's array affect neither the
        // checks nor the stored pulses.
        this.pulses = Arrays.copyOf(array, array.length);
        if (isLengthValid()) {
            computeFramePeriod();
            Log.v(LOG_TAG, "Constructor");
            return;
        }
        Log.e(LOG_TAG, "argument array is too big or size is not even");
        throw new IllegalArgumentException("array length is too big or not even");
    }

    public int getRepeatCode() {
        return this.repeatCode;
    }

    public int getFrequency() {
        return this.frequency;
    }

    public int[] getPulses() {
        return Arrays.copyOf(this.pulses, this.pulses.length);
    }
}
