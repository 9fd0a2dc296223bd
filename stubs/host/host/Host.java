package host;

/**
 * Sets up, for a run or a test under Robolectric, the stand-ins every screen of the app needs from
 * this machine: the app store's billing service and an IR emitter. (The request screens also
 * need SupportServer.start().)
 */
public class Host {

    /** Installs the stand-ins and returns the IR emitter, which records what it is given. */
    public static IrEmitterStandIn install() {
        StoreStandIn.install();
        return IrEmitterStandIn.install();
    }
}
