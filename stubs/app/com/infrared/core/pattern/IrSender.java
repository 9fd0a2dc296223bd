package com.infrared.core.pattern;

import com.infrared.core.config.IrConfig;
import com.infrared.core.transmit.IrTransmit;

/**
 * Part of the replacement for the IR transmit library: turns a command into what an emitter
 * sends, its pattern in microseconds.
 */
public class IrSender {
    /** Every emitter takes microseconds, so the config changes nothing here. */
    public IrSender(IrConfig config) {
    }

    public IrTransmit createTransmission(IrCommand command) {
        int[] micros = new int[command.pattern.length];
        for (int i = 0; i < micros.length; i++) {
            micros[i] = (int) Math.round(command.pattern[i] * 1000000.0 / command.frequency);
        }
        return new IrTransmit(command.frequency, micros);
    }
}
