package com.infrared.core.pattern;

/**
 * Part of the replacement for the IR transmit library: a signal as the code files give it, a
 * carrier frequency in Hz and alternating mark and space lengths in the unit of its type.
 */
public class IrCommand {
    public final CommandType type;
    public final int frequency;
    public final int[] pattern;

    public IrCommand(CommandType type, int frequency, int[] pattern) {
        this.type = type;
        this.frequency = frequency;
        this.pattern = pattern;
    }
}
