/*
 * Accumulates an infrared frame as a list of alternating mark and space durations, merging
 * back-to-back pieces of the same state, and turns it into an IrSequence. Callers chain addMark,
 * addSpace and the pair helpers for headers, then feed a left-aligned word through emitIntBits or
 * emitLongBits, which asks an Emitter to append each bit's timing. build can be called at any
 * point and converts the current list into a new array.
 */
package com.ir.signal.builder;

import java.util.ArrayList;
import java.util.List;

public class IrSequenceBuilder {
    private final List<Integer> lengths = new ArrayList<>();
    /**
     * Null until the first run, so the first length always opens a new entry whatever its state.
     */
    private Boolean lastState = null;
    private final int frequency;

    public interface Emitter {
        void emitOne(IrSequenceBuilder irSequenceBuilder, int i);

        void emitZero(IrSequenceBuilder irSequenceBuilder, int i);
    }

    /**
     * Each bit becomes one mark followed by one space; only the two durations differ between one
     * and zero.
     */
    public static Emitter pairEmitter(final int oneMark, final int oneSpace, final int zeroMark, final int zeroSpace) {
        return new Emitter() {
            @Override
            public void emitOne(IrSequenceBuilder builder, int i) {
                builder.addMarkSpace(oneMark, oneSpace);
            }

            @Override
            public void emitZero(IrSequenceBuilder builder, int i) {
                builder.addMarkSpace(zeroMark, zeroSpace);
            }
        };
    }

    public static IrSequenceBuilder withFrequency(int frequency) {
        return new IrSequenceBuilder(frequency);
    }

    private IrSequenceBuilder(int frequency) {
        this.frequency = frequency;
    }

    // Consecutive runs of the same state are merged into one length.
    private IrSequenceBuilder appendRun(boolean state, int length) {
        if (lastState == null || lastState != state) {
            lengths.add(length);
            lastState = state;
        } else {
            // Example: addSpace(16) following addSpace(16) turns the last entry into 32 instead of
            // adding a second one.
            int lastIdx = this.lengths.size() - 1;
            lengths.set(lastIdx, lengths.get(lastIdx) + length);
        }
        return this;
    }

    public static int[] toIntArray(List<Integer> list) {
        int[] result = new int[list.size()];
        for (int i = 0; i < list.size(); i++) {
            result[i] = list.get(i);
        }
        return result;
    }

    public IrSequence build() {
        return new IrSequence(getFrequency(), getTimings());
    }

    public IrSequenceBuilder addMarkSpace(int mark, int space) {
        return addMark(mark).addSpace(space);
    }

    public IrSequenceBuilder emitIntBits(Emitter emitter, int numBits, int data) {
        // The mask is bit 31 held in a long; an int argument is sign-extended, but only bit 31 is
        // tested before each shift, so the upper 32 bits never matter.
        return emitBits(emitter, 2147483648L, numBits, data);
    }

    public IrSequenceBuilder emitLongBits(Emitter emitter, int numBits, long data) {
        // Long.MIN_VALUE is the mask for bit 63.
        return emitBits(emitter, Long.MIN_VALUE, numBits, data);
    }

    // Tests the bit under msb, then shifts data left, once per emitted bit.
    public IrSequenceBuilder emitBits(Emitter emitter, long msb, int numBits, long data) {
        // Bits go out most significant first; i counts from 0 and is passed so an Emitter can vary
        // timing by position, and numBits of 0 or less emits nothing.
        for (int i = 0; i < numBits; i++) {
            if ((data & msb) != 0) {
                emitter.emitOne(this, i);
            } else {
                emitter.emitZero(this, i);
            }
            data <<= 1;
        }
        return this;
    }

    public IrSequenceBuilder addMark(int length) {
        return appendRun(true, length);
    }

    public IrSequenceBuilder addSpaceMark(int space, int mark) {
        return addSpace(space).addMark(mark);
    }

    public int[] getTimings() {
        return toIntArray(lengths);
    }

    public int getFrequency() {
        return frequency;
    }

    public IrSequenceBuilder addSpace(int length) {
        return appendRun(false, length);
    }
}
