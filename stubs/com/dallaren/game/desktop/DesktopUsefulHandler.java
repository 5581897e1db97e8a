/*
 * Stand-in for the phone platform's services on the desktop build: ads, the share sheet and
 * billing are not rebuilt here. Each call only says on standard output what it was asked. Billing
 * always answers unpaid, so it never calls InitializeState.OnGamePurchased.
 */
package com.dallaren.game.desktop;

import com.dallaren.game.UsefulHandler;

public class DesktopUsefulHandler implements UsefulHandler {
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=com.dallaren.game";

    @Override
    public void ShowBannerAd() {
        System.out.println("UsefulHandler: banner ad asked for (no ads on the desktop)");
    }

    @Override
    public void ShowInterstitialAd() {
        System.out.println("UsefulHandler: interstitial ad asked for (no ads on the desktop)");
    }

    @Override
    public void Share() {
        System.out.println("UsefulHandler: share \"" + STORE_LINK + "\"");
    }

    @Override
    public void GamePurchase() {
        System.out.println("UsefulHandler: purchase asked for; unpaid (no billing on the desktop)");
    }

    @Override
    public void DISPOSE() {
        System.out.println("UsefulHandler: DISPOSE");
    }
}
