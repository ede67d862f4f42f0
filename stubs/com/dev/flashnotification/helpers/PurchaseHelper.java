package com.dev.flashnotification.helpers;

import com.dev.flashnotification.ui.BaseActivity;

/**
 * STAND-IN for the store's billing, which can't be had here. The remove-ads item is unpaid, so
 * purchase answers false; nothing in the app sets it paid. Only a test's own call to setItemPaid
 * does, and then purchase ends in the activity's enableVip, as a finished purchase would.
 */
public class PurchaseHelper {
    private boolean itemPaid;

    public boolean purchase(BaseActivity activity) {
        if (!itemPaid) {
            return false;
        }
        activity.enableVip();
        return true;
    }

    public void setItemPaid(boolean paid) {
        itemPaid = paid;
    }
}
