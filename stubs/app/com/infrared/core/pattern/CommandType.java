package com.infrared.core.pattern;

/**
 * Part of the replacement for the IR transmit library: the unit of an IrCommand's pattern.
 */
public enum CommandType {
    /** Each value counts carrier cycles at the command's frequency. */
    Cycles
}
