/*
 * Base activity that holds setup shared by its subclasses: it logs a screen view on each resume
 * and runs the in-app purchase of a single product. A subclass calls setupBilling to build and
 * connect the billing client, then querySkus to look up the product and launch the purchase flow.
 * Purchase results arrive through the listener built in setupBilling, which passes purchased items
 * to handlePurchase to be consumed. Each success path ends in processSuccessfulPurchase, which
 * marks the app unlocked in App.setting and restarts the screen. billingFlowUnderway blocks
 * overlapping queries and is cleared on cancel, error, an unfinished purchase or success.
 */
package com.norrovex.pushups.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.norrovex.pushups.App;
import com.norrovex.pushups.R;
import com.norrovex.pushups.helpers.Dialogs;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Lightweight parent AppCompatActivity with functions each activity will need
 *
 */
public class ParentActivity extends AppCompatActivity {

    protected String title;

    protected BroadcastReceiver mMessageReceiver;

    protected Activity activity;

    protected BillingClient billingClient;

    /**
     * Set back to true on every resume.
     */
    protected boolean verifyingUserHasPurchased = true;

    protected boolean billingSetupSuccessful = false;
    protected boolean firstLaunch = true;
    protected boolean skusHaveBeenQueried = false;
    protected boolean hasPurchasedProVersion = false;
    protected int proVersionRequestCode = 10001;

    /**
     * Guards querySkus against starting a second lookup or purchase while one is still in
     * progress.
     */
    private boolean billingFlowUnderway = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = this;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "screen");
        // Uses the runtime class name, so each subclass is logged under its own name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, this.getClass().toString());
        App.mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);

        this.verifyingUserHasPurchased = true;
    }

    protected void setupBilling() {

        PurchasesUpdatedListener purchasesUpdatedListener = (billingResult, purchases) -> {

                // An already-owned product is treated like a completed purchase and unlocks the
                // app.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                    processSuccessfulPurchase();

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {

                    for (Purchase purchase : purchases) {
                        handlePurchase(purchase);
                    }

                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Cancelling only clears the guard, with no dialog, so the user can try again.
                    billingFlowUnderway = false;
                } else {
                    showBillingError(getString(R.string.purchase_error_title), getString(R.string.purchase_error_message));
                }

        };

        this.billingClient = BillingClient.newBuilder(this)
                .setListener(purchasesUpdatedListener)
                .enablePendingPurchases()
                .build();

        // Connects asynchronously; the setup result is received but not acted on.
        this.billingClient.startConnection(new BillingClientStateListener() {

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready.
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                System.out.println("");
            }
        });
    }

    public void querySkus() {

        // A second call while a flow is underway does nothing.
        if (!this.billingFlowUnderway) {

            this.billingFlowUnderway = true;
            List<String> skuList = new ArrayList<>();
            // Only one product is queried, its id taken from the proversion_sku string resource.
            skuList.add(getString(R.string.proversion_sku));

            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            SkuDetailsResponseListener listener = (billingResult, skuDetailsList) -> {

                    // Set on every response, errors included.
                    skusHaveBeenQueried = true;

                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {

                        processSuccessfulPurchase();

                    } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        showBuyingPopup(skuDetailsList);
                    } else {
                        showBillingError(getString(R.string.billing_connection_error_title), getString(R.string.billing_connection_error_message));
                    }

            };

            this.billingClient.querySkuDetailsAsync(params.build(), listener);
        }
    }

    public void showBuyingPopup(List<SkuDetails> skuDetailsList) {
        // Launches the purchase for the first product returned, so an OK response is expected to
        // carry a non-empty list; the outcome arrives later in the listener set up in
        // setupBilling.
        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetailsList.get(0))
                .build();

        int responseCode = this.billingClient.launchBillingFlow(this.activity, billingFlowParams).getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK || responseCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            System.out.println("");
        }
    }

    public void showBillingError(String title, String message) {

        // Clears the guard before showing the dialog, so the next querySkus call can run.
        this.billingFlowUnderway = false;

        Dialog dialog = Dialogs.alertDialog(this, title, message);

        /**
         * Modify positive button
         */
        final Dialog alertDialog = dialog;
        View.OnClickListener mainbutton = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        };
        Dialogs.setPositiveClickListerner(dialog, mainbutton);
        dialog.show();
    }

    private void redirectToGooglePlayStore() {
        String appPackageName = getPackageName(); // getPackageName() from Context or Activity object
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    void handlePurchase(Purchase purchase) {

        // A purchase that is not yet in the PURCHASED state, such as a pending one, is left alone
        // and only releases the guard.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            this.billingFlowUnderway = false;
            return;
        }

        // Consuming the product lets it be bought again from the store, so the unlocked flag in
        // App.setting is what records the purchase.
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                // OK and already-owned both count as success.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED || billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    processSuccessfulPurchase();
                } else {
                    showBillingError(getString(R.string.billing_connection_error_title), getString(R.string.billing_connection_error_message));
                }


            }
        };

        this.billingClient.consumeAsync(consumeParams, listener);

    }

    private void processSuccessfulPurchase() {

        // The unlocked flag is persisted before the restart so the new instance reads it.
        this.billingFlowUnderway = false;
        App.setting.setUnlocked(true);
        App.getDaoSession().getSettingDao().update(App.setting);
        // Finishing and relaunching with the same intent rebuilds the screen in its unlocked
        // state.
        finish();
        startActivity(getIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
