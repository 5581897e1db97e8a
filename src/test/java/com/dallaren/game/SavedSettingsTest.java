/*
 * Writes a settings file into the temporary folder before the game starts. It then checks that the
 * splash, InitializeState, loads music, sound, purchase and the passed stage from it and rebuilds
 * the count of completed stages. readBack flushes edited settings and builds and disposes a new
 * InitializeState on the game's side, so each case is read as a fresh start would read it.
 */
package com.dallaren.game;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3FileHandle;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Preferences;
import com.dallaren.game.states.GameStateManager;
import com.dallaren.game.states.InitializeState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SavedSettingsTest {
    @TempDir
    File prefs;

    @Test
    void theSplashReadsSavedSettingsAndProgress() throws Exception {
        // Written straight to the folder the game reads, under the game's preferences name, before
        // GameRun starts the game.
        Preferences saved = new Lwjgl3Preferences(new Lwjgl3FileHandle(new File(prefs, "MathOps_settings"), Files.FileType.Absolute));
        saved.putBoolean("Music", false).putBoolean("Sound", false).putBoolean("Purchase", true);
        saved.putInteger("passedLevel", 3).putInteger("passedOperation", 2).putInteger("passedNegation", 2).flush();
        Handler handler = new Handler();
        GameRun run = new GameRun(handler, prefs);
        try {
            // An empty step lets the game run its splash before the values are read.
            run.step(() -> { });
            assertFalse(InitializeState.isMusic);
            assertFalse(InitializeState.isSound);
            assertTrue(InitializeState.isPurchased);
            assertFalse(InitializeState.ENABLE_ADS);
            // A bought game asks for no banner and turns ads off.
            assertEquals(0, handler.banners);
            assertEquals(3, InitializeState.passedLevel);
            assertEquals(2, InitializeState.passedOperation);
            assertEquals(2, InitializeState.passedNegation);
            // With ten stages per level and two per operation, passed stage 3,2,2 has (3-1) * 10 +
            // (2-1) * 2 + (2-1) = 23 stages before it.
            assertEquals(23, InitializeState.LevelCompleted, "rebuilt from the passed stage");
            run.toMenu();
            assertFalse(run.step(() -> MathOperations.music.isPlaying()));

            // A stored count is kept; a stored 0 is rebuilt; "Purchase" false asks for the banner.
            Preferences settings = run.step(() -> Gdx.app.getPreferences("MathOps_settings"));
            // A stored count of 7 is kept as stored. Each readBack with "Purchase" false asks for
            // one banner, two across these two reads, and turns ads back on.
            assertEquals(7, readBack(run, settings.putInteger("levelCompleted", 7).putBoolean("Purchase", false)));
            assertEquals(23, readBack(run, settings.putInteger("levelCompleted", 0)));
            assertEquals(2, handler.banners);
            assertTrue(InitializeState.ENABLE_ADS);
            // With every key cleared the defaults return: nothing completed, music, sound and ads
            // on, and the passed stage 1,1,1.
            run.step(settings::clear);
            assertEquals(0, readBack(run, settings));
            assertTrue(InitializeState.isMusic && InitializeState.isSound && InitializeState.ENABLE_ADS);
            assertEquals(1, InitializeState.passedLevel * InitializeState.passedOperation * InitializeState.passedNegation);
        } finally {
            run.exit();
        }
    }

    /** Saves the settings and reads them back as a new splash does; gives LevelCompleted. */
    private static int readBack(GameRun run, Preferences settings) {
        return run.step(() -> {
            settings.flush();
            // Only the reading done in the constructor is needed; dispose frees the new state at
            // once.
            new InitializeState(new GameStateManager()).dispose();
            return InitializeState.LevelCompleted;
        });
    }
}
