package host;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.IConsumerIrService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for a device's IR emitter (the platform's consumer IR service), for runs and tests
 * under Robolectric: it records each frequency and pattern it is given.
 */
public class IrEmitterStandIn extends IConsumerIrService.Stub {

    /** One transmission: the carrier frequency in Hz and the pattern in microseconds. */
    public static class Sent {
        public final int frequency;
        public final int[] pattern;

        Sent(int frequency, int[] pattern) {
            this.frequency = frequency;
            this.pattern = pattern;
        }
    }

    public final List<Sent> sent = new ArrayList<>();

    /** Registers a new emitter as the consumer IR service and declares the consumerir feature. */
    public static IrEmitterStandIn install() {
        IrEmitterStandIn emitter = new IrEmitterStandIn();
        ShadowServiceManager.addBinderService(Context.CONSUMER_IR_SERVICE, IConsumerIrService.class, emitter);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CONSUMER_IR, true);
        return emitter;
    }

    @Override
    public boolean hasIrEmitter() {
        return true;
    }

    @Override
    public void transmit(String packageName, int carrierFrequency, int[] pattern) {
        // Only records, with no TRANSMIT_IR permission check, unlike the platform's consumer IR
        // service.
        sent.add(new Sent(carrierFrequency, pattern.clone()));
    }

    @Override
    public int[] getCarrierFrequencies() {
        // One fixed minimum and maximum pair, 30000 to 60000 Hz, whatever the device, where the
        // platform reports its emitter's own ranges.
        return new int[] {30000, 60000};
    }
}
