/*
 * Drives the main menu of one game, started once for the whole class, through its settings row,
 * help, more-games, share, rate, banner and purchase buttons. It checks what each button asks of
 * the platform helper and which links it records. The top row at y 750 changes with the settings
 * button: x 240 and 332 are share and rate in the normal row but music and sound in the settings
 * row. Handler's counts are shared by every test, and the two @Order tests run unpaid before paid,
 * so the paid one starts from one purchase request.
 */
package com.dallaren.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.dallaren.game.states.HelpState;
import com.dallaren.game.states.InitializeState;
import com.dallaren.game.states.MenuState;
import com.dallaren.game.states.MoreGamesState;
import com.dallaren.game.states.PurchaseState;
import com.dallaren.game.states.State;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The main menu's buttons, in one game started once; the purchase, which stays, comes last. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MenuTest {
    /**
     * The store page that both the rate button and the banner are expected to open.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=com.dallaren.game";
    @TempDir
    static File prefs;
    static Handler handler = new Handler();
    static GameRun run;

    @BeforeAll
    static void start() throws Exception {
        // Saved settings go to the fresh @TempDir folder, so the game starts unbought and with
        // defaults.
        run = new GameRun(handler, prefs);
        run.toMenu();
    }

    @AfterAll
    static void end() throws Exception {
        run.exit();
    }

    @Test
    void bannerAskedForAtTheStartOfAGameNotBought() {
        // The one banner request comes from starting a game whose settings do not say it is
        // bought.
        assertEquals(1, handler.banners);
    }

    @Test
    void settingsButtonSwapsTheTopRowAndItsTogglesAreSaved() throws Exception {
        State menu = run.menu();
        // The settings button at x 425 swaps the top row; isSettingOn tells which row is shown.
        run.tap(425, 750);
        assertEquals(true, GameRun.field(menu, "isSettingOn"));
        // x 148 is the purchase button in the normal row; while the settings row is shown, a tap
        // there changes nothing.
        run.tap(148, 750);
        assertSame(menu, run.top(), "the purchase button is hidden with the row");
        Preferences settings = run.step(() -> Gdx.app.getPreferences("MathOps_settings"));

        // In the settings row x 240 toggles music: it flips InitializeState.isMusic, stops or
        // restarts the track and saves the "Music" key at once, as read back through the same
        // Preferences object.
        run.tap(240, 750);
        assertFalse(InitializeState.isMusic);
        assertFalse(run.step(() -> MathOperations.music.isPlaying()));
        assertFalse(run.step(() -> settings.getBoolean("Music")));
        run.tap(240, 750);
        assertTrue(InitializeState.isMusic);
        assertTrue(run.step(() -> MathOperations.music.isPlaying()));
        assertTrue(run.step(() -> settings.getBoolean("Music")));

        // x 332 toggles sound and saves the "Sound" key; the second tap turns it back on for the
        // later tests.
        run.tap(332, 750);
        assertFalse(InitializeState.isSound);
        assertFalse(run.step(() -> settings.getBoolean("Sound")));
        assertEquals(0, handler.shares, "the share button is hidden behind the sound toggle");
        run.tap(332, 750);
        assertTrue(InitializeState.isSound);

        // Closing the settings row restores the normal buttons that the other tests tap.
        run.tap(425, 750);
        assertEquals(false, GameRun.field(menu, "isSettingOn"));
    }

    @Test
    void helpOpensTheVideoAndBackOrMenuReturns() {
        List<String> links = run.recordLinks();
        run.menu();
        // (373, 530) opens help; there only the button near (345, 470) opens the video link, while
        // (200, 470) records nothing.
        run.tap(373, 530);
        assertInstanceOf(HelpState.class, run.top());
        run.tap(200, 470);
        assertEquals(List.of(), links);
        run.tap(345, 470);
        assertEquals(List.of("https://youtu.be/fTUmSbxIq_8"), links);
        // BACK from help returns to the menu and leaves isQuit false.
        run.press(Input.Keys.BACK);
        assertInstanceOf(MenuState.class, run.top());
        assertEquals(false, GameRun.field(run.top(), "isQuit"));

        // MENU closes help just as BACK does.
        run.tap(373, 530);
        run.press(Input.Keys.MENU);
        assertInstanceOf(MenuState.class, run.top());
    }

    @Test
    void moreGamesOpensEachOfItsFourLinks() {
        List<String> links = run.recordLinks();
        run.menu();
        // (55, 750) opens more games; its buttons lie at y 750, 640, 540 and 440, and the tap at y
        // 200 misses them all, so four links, all different, are recorded.
        run.tap(55, 750);
        assertInstanceOf(MoreGamesState.class, run.top());
        run.tap(240, 750);
        run.tap(240, 640);
        run.tap(240, 540);
        run.tap(240, 440);
        run.tap(240, 200);
        assertEquals(4, links.size());
        assertEquals(4, links.stream().distinct().count());
        run.press(Input.Keys.BACK);
        assertInstanceOf(MenuState.class, run.top());
    }

    @Test
    void shareGoesToThePlatformAndRateAndBannerOpenTheStore() {
        List<String> links = run.recordLinks();
        run.menu();
        // In the normal row x 240 shares through the platform helper, x 332 rates, and (240, 635)
        // is the banner; the last two both open the store page.
        run.tap(240, 750);
        assertEquals(1, handler.shares);
        run.tap(332, 750);
        run.tap(240, 635);
        assertEquals(List.of(STORE, STORE), links);
    }

    @Test
    @Order(1)
    void unpaidPurchaseLeavesTheGameUnbought() {
        run.menu();
        // The purchase screen opens with a toast asking for the purchase; (240, 290) is its buy
        // button.
        run.tap(148, 750);
        State purchase = run.top();
        assertInstanceOf(PurchaseState.class, purchase);
        Object toast = GameRun.field(purchase, "toast");
        assertEquals("Purchasegametoenjoyfullbenefits", GameRun.toastText(purchase));
        // Handler.paid is false, so the platform is asked once but never reports payment: the game
        // stays unbought with ads on, and the same toast object remains.
        run.tap(240, 290);
        assertEquals(1, handler.purchases);
        assertFalse(InitializeState.isPurchased);
        assertTrue(InitializeState.ENABLE_ADS);
        assertSame(toast, GameRun.field(purchase, "toast"));
        run.press(Input.Keys.MENU);
        assertInstanceOf(MenuState.class, run.top());
    }

    @Test
    @Order(2)
    void paidPurchaseTurnsAdsOffAndOpensEveryStage() {
        run.menu();
        run.tap(148, 750);
        State purchase = run.top();
        // With paid set, GamePurchase calls InitializeState.OnGamePurchased at once, within this
        // tap.
        handler.paid = true;
        run.tap(240, 290);
        assertEquals("Successfullypurchased", GameRun.toastText(purchase));
        assertTrue(InitializeState.isPurchased);
        assertFalse(InitializeState.ENABLE_ADS);
        // A purchase opens every stage: LevelCompleted becomes 50, and the saved passed stage
        // becomes the last one, level 5, operation 5, sign 2.
        assertEquals(50, InitializeState.LevelCompleted);
        Preferences settings = run.step(() -> Gdx.app.getPreferences("MathOps_settings"));
        assertTrue(settings.getBoolean("Purchase"));
        assertEquals(5, settings.getInteger("passedLevel"));
        assertEquals(5, settings.getInteger("passedOperation"));
        assertEquals(2, settings.getInteger("passedNegation"));

        Object toast = GameRun.field(purchase, "toast");
        // The game is bought now, so this tap and the next make no platform request; the count of
        // 2 is the unpaid tap plus the paid one. This tap only replaces the toast with a new one.
        run.tap(240, 290);
        assertEquals(2, handler.purchases);
        assertNotSame(toast, GameRun.field(purchase, "toast"));
        assertEquals("Alreadypurchased.Enjoy!!!", GameRun.toastText(purchase));
        run.tap(240, 290);
        assertEquals(2, handler.purchases, "a bought game is not bought again");
        run.press(Input.Keys.BACK);
        assertInstanceOf(MenuState.class, run.top());
    }
}
