/*
 * Starts a game run on a temporary preferences folder and checks the splash state with music
 * silent, then that reaching the menu takes at least five seconds and the menu state plays its
 * music.
 */
package com.dallaren.game;

import com.dallaren.game.states.InitializeState;
import com.dallaren.game.states.MenuState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class StartTest {
    @TempDir
    File prefs;

    @Test
    void splashForFiveSecondsThenTheMenuWithItsMusic() throws Exception {
        long start = System.nanoTime();
        GameRun run = new GameRun(new Handler(), prefs);
        try {
            assertInstanceOf(InitializeState.class, run.top());
            assertFalse(MathOperations.music.isPlaying());
            run.toMenu();
            // Nanoseconds over 1e9 give seconds, so 5.2e9 elapsed passes as 5.2.
            assertTrue((System.nanoTime() - start) / 1e9 >= 5);
            assertTrue(run.step(() -> MathOperations.music.isPlaying()));
            assertInstanceOf(MenuState.class, run.top());
        } finally {
            // Runs even when an assertion fails, so the run is always shut down.
            run.exit();
        }
    }
}
