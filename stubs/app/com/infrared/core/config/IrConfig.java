package com.infrared.core.config;

/**
 * Part of the replacement for the IR transmit library: which IR emitter this device has.
 */
public enum IrConfig {
    /** The platform's ConsumerIrManager. */
    CONSUMER_IR,
    /** HTC's IR service (package com.htc.cirmodule), through IrServiceClient. */
    HTC,
    /** No emitter: transmissions are only logged. */
    NONE
}
