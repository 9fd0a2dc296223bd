package host;

import com.welviza.universal.tv.remote.control.MainApplication;

/**
 * The app's own MainApplication, as Robolectric runs it here (robolectric.properties names it):
 * the app store's billing stand-in is bound before the app's onCreate starts the billing library.
 */
public class HostApplication extends MainApplication {

    @Override
    public void onCreate() {
        StoreStandIn.install(this);
        super.onCreate();
    }
}
