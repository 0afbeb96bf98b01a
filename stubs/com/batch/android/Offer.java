/*
 * Stand-in for the Batch SDK's offer (not served by any registry). No offer is ever made.
 */
package com.batch.android;

/**
 * No members here, unlike the SDK's offer.
 */
public final class Offer {
}
