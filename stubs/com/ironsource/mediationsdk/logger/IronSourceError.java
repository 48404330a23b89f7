/*
 * Stand-in for the IronSource SDK, which no registry here serves: only the members this app calls.
 * Nothing is fetched or drawn; a load makes a stand-in interstitial ready on the main looper.
 */
package com.ironsource.mediationsdk.logger;

/**
 * Holds no code or message, unlike the IronSource class with getErrorCode and getErrorMessage.
 */
public class IronSourceError {
}
