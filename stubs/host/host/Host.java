package host;

/**
 * Sets up, for a run or a test under Robolectric, the stand-ins the app needs from this machine:
 * the app store's billing service, an IR emitter and the support server.
 */
public class Host {

    /** Installs the stand-ins and returns the IR emitter, which records what it is given. */
    public static IrEmitterStandIn install() throws Exception {
        StoreStandIn.install();
        SupportServer.start();
        return IrEmitterStandIn.install();
    }
}
