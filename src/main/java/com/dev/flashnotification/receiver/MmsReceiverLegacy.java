/*
 * Inherits all broadcast handling from SmsWakefulReceiver, adding nothing.
 */
package com.dev.flashnotification.receiver;

public class MmsReceiverLegacy extends SmsWakefulReceiver {
}
