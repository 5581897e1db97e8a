/*
 * Drives the main menu's exit dialog: Back opens it, No closes it, Yes ends the game only while it
 * is open, and the ending records one dispose, empties the entity list and flushes the
 * preferences.
 */
package com.dallaren.game;

import com.badlogic.gdx.Input;
import com.dallaren.game.states.InitializeState;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ExitTest {
    @TempDir
    File prefs;

    @Test
    void backOpensTheExitDialogNoClosesItYesEndsTheGame() throws Exception {
        Handler handler = new Handler();
        GameRun run = new GameRun(handler, prefs);
        try {
            Object menu = run.toMenu();
            run.press(Input.Keys.BACK);
            assertEquals(true, GameRun.field(menu, "isQuit"));
            // Taps are in world coordinates; No stands at x 287 and Yes at x 192, both at y 430.
            run.tap(287, 430);
            assertEquals(false, GameRun.field(menu, "isQuit"));
            run.tap(192, 430);
            // With the dialog closed, the game must still be running after half a second.
            assertFalse(run.ended(0.5f), "Yes is only there with the dialog");

            run.press(Input.Keys.BACK);
            run.tap(192, 430);
            assertTrue(run.ended(5));
            assertEquals(1, handler.disposes);
            assertTrue(InitializeState.dbentities.isEmpty());
            assertTrue(new File(prefs, "MathOps_settings").exists(), "the preferences were flushed");
        } finally {
            run.exit();
        }
    }
}
