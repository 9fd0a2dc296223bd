/*
 * Exercises the IR side of the app: the three IrSequence encoders against fixed timing arrays,
 * IrData's argument checks and its copy of the pulses, and IrServiceClient bound to
 * HtcIrServiceStandIn. The client test must drain the main looper with idle() after start and
 * after a send, because binding and delivery happen there.
 */
package com.ir.signal;

import android.os.Handler;
import android.os.Looper;

import com.ir.control.client.IrServiceClient;
import com.ir.signal.builder.IrSequence;
import com.ir.signal.data.IrData;
import com.welviza.universal.tv.remote.control.AppTest;

import host.HtcIrServiceStandIn;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** The IR code builders, IrData's checks and the HTC IR service client. */
public class IrSignalTest extends AppTest {

    @Test
    public void encodersBuildTheirMarksAndSpacesInCyclesMergingRunsOfOneState() {
        IrSequence nec = IrSequence.PatternEncoder.encodePattern(4, 0b1010);
        assertEquals(38028, nec.frequency);
        // The expected array is a 342/171 header, then for each bit, most significant first, a 21
        // mark followed by a 60 space for a 1 or a 21 space for a 0, and a closing 21 mark.
        assertArrayEquals(new int[] {342, 171, 21, 60, 21, 21, 21, 60, 21, 21, 21}, nec.timings);
        IrSequence rc6 = IrSequence.WidthEncoder.encodeWidth(4, 0b1010);
        assertEquals(36000, rc6.frequency);
        // Neighbouring durations of the same state are summed, which is why the longer values such
        // as 32 and 48 appear.
        assertArrayEquals(new int[] {96, 32, 16, 16, 16, 32, 32, 48, 32}, rc6.timings);
        IrSequence rc5 = IrSequence.InverseWidthEncoder.encodeInverse(3, 0b101);
        assertEquals(36000, rc5.frequency);
        assertArrayEquals(new int[] {32, 32, 32, 32, 64, 64, 32}, rc5.timings);
    }

    @Test
    public void irDataTakesOnlyValidRepeatFrequencyAndEvenPulsesAndKeepsACopy() {
        int[] pulses = {342, 171, 21, 1500};
        IrData data = new IrData(1, 38000, pulses);
        // Changing the caller's array after construction must leave the stored pulses unchanged.
        pulses[0] = 1;
        assertArrayEquals(new int[] {342, 171, 21, 1500}, data.getPulses());
        // Each row holds repeat count, frequency and pulse count: repeat 0 and 256, frequencies
        // 23999 and 60001, an odd count of 3, and 1018, which is even but too many.
        int[][] bad = {{0, 38000, 2}, {256, 38000, 2}, {1, 23999, 2}, {1, 60001, 2}, {1, 38000, 3}, {1, 38000, 1018}};
        for (int[] args : bad) {
            try {
                new IrData(args[0], args[1], new int[args[2]]);
                fail("accepted " + args[0] + ", " + args[1] + ", " + args[2] + " pulses");
            } catch (IllegalArgumentException expected) {
            }
        }
        try {
            new IrData(1, 38000, null);
            fail("accepted no pulses");
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void serviceClientSendsOnlyWhileBoundToHtcsService() {
        HtcIrServiceStandIn service = HtcIrServiceStandIn.install();
        IrServiceClient client = new IrServiceClient(app, new Handler(Looper.getMainLooper()));
        IrData data = new IrData(1, 38000, new int[] {342, 171});
        // Before start the client is not bound, and a send answers null.
        assertNull(client.transmitIr(data, false));
        client.start();
        idle();
        assertTrue(client.isBound());
        // Binding registers the client with the service exactly once.
        assertEquals(1, service.registeredClients);
        assertNotNull(client.transmitIr(data, false));
        // The sent data reaches the service only once the looper runs.
        idle();
        assertEquals(1, service.received.size());
        assertArrayEquals(data.getPulses(), service.received.get(0).getPulses());
        client.stop();
        // stop unbinds at once, without idling, and sends answer null again.
        assertFalse(client.isBound());
        assertNull(client.transmitIr(data, false));
    }
}
