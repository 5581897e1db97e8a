/*
 * The platform services the states ask for: ads, the share sheet and billing. The platform that
 * starts the game hands one in to MathOperations.
 */
package com.dallaren.game;

public interface UsefulHandler {
    void ShowBannerAd();
    void ShowInterstitialAd();
    void Share();
    /**
     * Asks the store to buy the game; a paid purchase ends in InitializeState.OnGamePurchased.
     */
    void GamePurchase();
    void DISPOSE();
}
