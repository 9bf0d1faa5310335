/*
 * Callback contract through which async results, menu picks and confirmations reach an
 * implementer, keyed by request code.
 */
package com.norrovex.pushups.helpers;

/**
 * Common callback methods.
 */
public interface MyInterface {
    void onAsyncTaskResult(int requestCode, Object result);

    void selectMenuOption(int requestCode, int itemPosition);

    void confirmItemConfirmationDialog(int requestCode);
}
