package host;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the app store's billing service, which the real billing library binds to. It
 * always answers unpaid: billing is unavailable, so nothing is ever bought or owned.
 */
public class StoreStandIn extends IInAppBillingService.Stub {
    static final int BILLING_UNAVAILABLE = 3;

    /** Binds the billing library's store intent to a new stand-in. */
    public static void install(Application app) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName("com.android.vending", "BillingService"), new StoreStandIn());
    }

    private static Bundle unavailable() {
        // Only RESPONSE_CODE is set; the store's real service also puts data such as DETAILS_LIST
        // or INAPP_PURCHASE_ITEM_LIST in the Bundles it returns on success.
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", BILLING_UNAVAILABLE);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // Every argument is ignored here, while the store's real service answers 0 (OK) for an API
        // version and type it supports.
        return BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        return unavailable();
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        return unavailable();
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
        return unavailable();
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String token) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String payload) {
        return unavailable();
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extras) {
        return unavailable();
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token, Bundle extras) {
        return unavailable();
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extras) {
        return BILLING_UNAVAILABLE;
    }
}
