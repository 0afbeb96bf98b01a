/*
 * Stand-in for the Batch SDK's unlock listener (not served by any registry). The stand-in Batch
 * never calls it.
 */
package com.batch.android;

public interface BatchUnlockListener {

    void onRedeemAutomaticOffer(Offer offer);
}
