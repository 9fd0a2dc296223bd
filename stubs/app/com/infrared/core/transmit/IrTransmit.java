package com.infrared.core.transmit;

import java.util.Arrays;

/**
 * Part of the replacement for the IR transmit library: what an emitter sends, a carrier
 * frequency in Hz and alternating mark and space lengths in microseconds.
 */
public class IrTransmit {
    private final int frequency;
    private final int[] pattern;

    public IrTransmit(int frequency, int[] pattern) {
        this.frequency = frequency;
        this.pattern = pattern;
    }

    public int getFrequency() {
        return frequency;
    }

    public int[] getPattern() {
        return pattern;
    }

    @Override
    public String toString() {
        return "IrTransmit{frequency=" + frequency + ", pattern=" + Arrays.toString(pattern) + "}";
    }
}
