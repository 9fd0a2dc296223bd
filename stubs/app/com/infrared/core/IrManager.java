package com.infrared.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.infrared.core.config.IrConfig;
import com.infrared.core.transmit.IrTransmit;
import com.ir.control.client.IrServiceClient;
import com.ir.signal.data.IrData;

/**
 * Replacement for the IR transmit library's manager: finds this device's IR emitter and sends
 * each transmission through it, the platform's ConsumerIrManager, or else HTC's IR service
 * through the app's own IrServiceClient. With no emitter it only logs.
 */
public class IrManager {
    private static final String TAG = "IrManager";
    private static final String HTC_IR_PACKAGE = "com.htc.cirmodule";
    /** The off time that ends a pattern of odd length, long enough for a receiver to see the frame end. */
    private static final int TRAILING_GAP_MICROS = 10000;
    private final Context context;
    private IrConfig config = IrConfig.NONE;
    private IrServiceClient htcClient;

    public IrManager(Context context) {
        this.context = context;
    }

    public IrConfig detectConfig() {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CONSUMER_IR)) {
            return IrConfig.CONSUMER_IR;
        }
        try {
            packageManager.getPackageInfo(HTC_IR_PACKAGE, 0);
            return IrConfig.HTC;
        } catch (PackageManager.NameNotFoundException e) {
            return IrConfig.NONE;
        }
    }

    public void applyConfig(IrConfig config) {
        this.config = config;
        if (config == IrConfig.HTC && htcClient == null) {
            htcClient = new IrServiceClient(context, new Handler(Looper.getMainLooper()));
        }
    }

    public void start() {
        if (htcClient != null) {
            htcClient.start();
        }
    }

    public void stop() {
        if (htcClient != null) {
            htcClient.stop();
        }
    }

    /**
     * HTC's service counts pulses in carrier cycles, so the microseconds are converted back. It
     * takes on/off pairs only: a pattern of odd length ends on a mark and gets a trailing off gap.
     * An IrData that the service can't take (too long, frequency out of range) throws.
     */
    public void transmit(IrTransmit transmission) {
        int frequency = transmission.getFrequency();
        int[] pattern = transmission.getPattern();
        switch (config) {
            case CONSUMER_IR:
                ((ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE)).transmit(frequency, pattern);
                break;
            case HTC:
                int[] cycles = new int[pattern.length + pattern.length % 2];
                for (int i = 0; i < cycles.length; i++) {
                    int micros = i < pattern.length ? pattern[i] : TRAILING_GAP_MICROS;
                    cycles[i] = (int) Math.round(micros * (double) frequency / 1000000.0);
                }
                htcClient.transmitIr(new IrData(1, frequency, cycles), false);
                break;
            default:
                Log.w(TAG, "No IR emitter, not sent: " + transmission);
        }
    }
}
