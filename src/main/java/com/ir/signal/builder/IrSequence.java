/*
 * Holds a carrier frequency and alternating on/off durations, and supplies three fixed frame
 * encoders that build one through IrSequenceBuilder. Each encoder writes a header, left-aligns the
 * data so the builder can read bits from the top, and lets an Emitter turn every bit into a mark
 * and space.
 */
package com.ir.signal.builder;

public class IrSequence {
    /**
     * Durations alternate starting with the first state the builder received; every encoder here
     * begins with a mark.
     */
    public final int[] timings;
    public final int frequency;

    public IrSequence(int frequency, int[] timings) {
        this.frequency = frequency;
        this.timings = timings;
    }

    public static class WidthEncoder {
        public static final IrSequenceBuilder.Emitter widthEmitter = new IrSequenceBuilder.Emitter() {
            private int pulseWidth(int i) {
                // Only the bit at index 3 is doubled, so it lasts 64 units in total while every
                // other bit lasts 32.
                return i == 3 ? 32 : 16;
            }

            @Override
            public void emitOne(IrSequenceBuilder builder, int i) {
                int pulseWidth = pulseWidth(i);
                builder.addMarkSpace(pulseWidth, pulseWidth);
            }

            @Override
            public void emitZero(IrSequenceBuilder builder, int i) {
                int pulseWidth = pulseWidth(i);
                builder.addSpaceMark(pulseWidth, pulseWidth);
            }
        };

        public static IrSequence encodeWidth(int numBits, long data) {
            // The header ends with a 16-unit space, so a leading zero, written space first, merges
            // into it and leaves one 32-unit space.
            return IrSequenceBuilder.withFrequency(36000)
                    .addMarkSpace(96, 32)
                    .addMarkSpace(16, 16)
                    .emitLongBits(widthEmitter, numBits, data << (64 - numBits))
                    .build();
        }
    }

    public static class InverseWidthEncoder {
        private static final IrSequenceBuilder.Emitter inverseEmitter = new IrSequenceBuilder.Emitter() {
            @Override
            public void emitOne(IrSequenceBuilder builder, int i) {
                // One is space then mark and zero is mark then space; since the header ends with a
                // mark, a leading zero stretches it to 64 units.
                builder.addSpaceMark(32, 32);
            }

            @Override
            public void emitZero(IrSequenceBuilder builder, int i) {
                builder.addMarkSpace(32, 32);
            }
        };

        public static IrSequence encodeInverse(int numBits, long data) {
            return IrSequenceBuilder.withFrequency(36000)
                    .addMark(32)
                    .addSpace(32)
                    .addMark(32)
                    .emitLongBits(inverseEmitter, numBits, data << (64 - numBits))
                    .build();
        }
    }

    public static class PatternEncoder {
        private static final IrSequenceBuilder.Emitter patternEmitter = IrSequenceBuilder.pairEmitter(21, 60, 21, 21);

        public static IrSequence encodePattern(int numBits, int data) {
            // data is an int here, so the shift puts the first bit at bit 31; the closing 21-unit
            // mark ends the last bit's space.
            return IrSequenceBuilder.withFrequency(38028)
                    .addMarkSpace(342, 171)
                    .emitIntBits(patternEmitter, numBits, data << (32 - numBits))
                    .addMark(21)
                    .build();
        }
    }
}
