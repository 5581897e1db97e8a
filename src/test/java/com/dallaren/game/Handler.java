/*
 * The platform helper of the tests: it counts what the game asks for, and plays a paid store when
 * a test says so by calling InitializeState.OnGamePurchased from GamePurchase.
 */
package com.dallaren.game;

import com.dallaren.game.states.InitializeState;

class Handler implements UsefulHandler {
    int banners, interstitials, shares, purchases, disposes;
    boolean paid;

    @Override
    public void ShowBannerAd() {
        banners++;
    }

    @Override
    public void ShowInterstitialAd() {
        interstitials++;
    }

    @Override
    public void Share() {
        shares++;
    }

    @Override
    public void GamePurchase() {
        purchases++;
        if (paid) InitializeState.OnGamePurchased();
    }

    @Override
    public void DISPOSE() {
        disposes++;
    }
}
