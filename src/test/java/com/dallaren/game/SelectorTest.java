/*
 * Checks which level, operation and sign squares a given progress opens on the stage selector, and
 * what choosing each sets for the round. It also checks that a full choice starts a round after a
 * pause. Choices go in order, level then operation then sign, and a tap on a locked or
 * out-of-order square leaves its selected flag false. run.selector reopens the selector with the
 * given passed stage each time, and the chosen stage's settings are read from static fields of
 * PlayState, Equation and SelectorState.
 */
package com.dallaren.game;

import com.badlogic.gdx.Input;
import com.dallaren.game.sprites.Equation;
import com.dallaren.game.sprites.Tile;
import com.dallaren.game.states.MenuState;
import com.dallaren.game.states.PlayState;
import com.dallaren.game.states.SelectorState;
import com.dallaren.game.states.State;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SelectorTest {
    // Centres of the squares: levels at x 80, operations at x 240, from the top down; signs at x 400.
    static final int[] ROW = {0, 700, 550, 400, 250, 100};
    /**
     * Centres of the sign squares at x 400: positives only above, with negatives below.
     */
    static final int WITHOUT_NEGATIVES = 475, WITH_NEGATIVES = 325;
    @TempDir
    static File prefs;
    static GameRun run;

    @BeforeAll
    static void start() throws Exception {
        run = new GameRun(new Handler(), prefs);
        run.toMenu();
    }

    @AfterAll
    static void end() throws Exception {
        run.exit();
    }

    @Test
    void aNewGameOpensOnlyTheFirstStageThenStartsItsRound() throws Exception {
        State selector = run.selector(1, 1, 1);
        assertInstanceOf(SelectorState.class, selector);
        // An operation chosen before any level is ignored, and with only 1,1,1 passed, level 2
        // stays locked.
        run.tap(240, ROW[1]);
        assertEquals(false, GameRun.field(selector, "isOperationSelected"), "no operation before a level");
        run.tap(80, ROW[2]);
        assertEquals(false, GameRun.field(selector, "isLevelSelected"));
        run.tap(80, ROW[1]);
        assertEquals("MathsNovice", GameRun.toastText(selector));
        run.tap(240, ROW[2]);
        assertEquals(false, GameRun.field(selector, "isOperationSelected"));
        run.tap(240, ROW[1]);
        assertEquals("Addition", GameRun.toastText(selector));
        // Negatives stay locked until the positives of this stage are won.
        run.tap(400, WITH_NEGATIVES);
        assertEquals(false, GameRun.field(selector, "isNegativeSelected"));
        // The time is taken just before the last choice: the selector stays on top, and the round
        // replaces it no sooner than half a second later.
        long chosen = System.nanoTime();
        run.tap(400, WITHOUT_NEGATIVES);
        assertEquals("+veInputsOnly", GameRun.toastText(selector));
        assertSame(selector, run.top());
        run.waitFor("the round", () -> run.top() instanceof PlayState, 3);
        assertTrue((System.nanoTime() - chosen) / 1e9 >= 0.5);
        // Level 1 sets a board of 8 tiles and 4 equations; operation 1 turns on addition, and the
        // positives-only square turns negatives off.
        assertEquals(Tile.TILE_8, PlayState.MAX_TILES);
        assertEquals(4, Equation.MAX_EQUATION_COUNT);
        assertTrue(Equation.ENABLE_ADDITION && !Equation.ENABLE_NEGATIVE_OPERANDS);

        run.selector(1, 1, 1);
        run.press(Input.Keys.BACK);
        assertInstanceOf(MenuState.class, run.top());
    }

    @Test
    void operationsOpenUpToThePassedOneOnTheHighestLevelAndAllBelowIt() {
        // With 3,2,1 passed, level 4 stays locked; level 3 sets 16 tiles and 8 equations but opens
        // only operations 1 and 2.
        State selector = run.selector(3, 2, 1);
        run.tap(80, ROW[4]);
        assertEquals(false, GameRun.field(selector, "isLevelSelected"));
        run.tap(80, ROW[3]);
        assertEquals(Tile.TILE_16, PlayState.MAX_TILES);
        assertEquals(8, Equation.MAX_EQUATION_COUNT);
        run.tap(240, ROW[3]);
        assertEquals(false, GameRun.field(selector, "isOperationSelected"));
        run.tap(240, ROW[2]);
        assertEquals(2, SelectorState.curOperation);

        // On level 2, below the highest passed level, every operation is open, up to operation 5,
        // Insane, which turns plain addition off.
        run.tap(80, ROW[2]);
        run.tap(240, ROW[5]);
        assertEquals("Insane", GameRun.toastText(selector));
        assertTrue(Equation.ENABLE_INSANE && !Equation.ENABLE_ADDITION);
    }

    @Test
    void negativesOpenBelowThePassedOperationOrOnceItsPositivesAreWon() throws Exception {
        // level 3, operation 2, sign 1 passed: Addition has both signs, Subtraction positives only
        int[][] choices = {{3, 2, WITH_NEGATIVES, 0}, {3, 1, WITH_NEGATIVES, 1}, {2, 4, WITH_NEGATIVES, 1}};
        // Each case gives a level, an operation, a sign square and whether it opens. An open case
        // turns on negative operands and starts a round, which is waited for before the selector
        // is opened again.
        for (int[] choice : choices) {
            State selector = run.selector(3, 2, 1);
            run.tap(80, ROW[choice[0]]);
            run.tap(240, ROW[choice[1]]);
            run.tap(400, choice[2]);
            assertEquals(choice[3] == 1, GameRun.field(selector, "isNegativeSelected"));
            if (choice[3] == 1) {
                assertTrue(Equation.ENABLE_NEGATIVE_OPERANDS);
                run.waitFor("the round", () -> run.top() instanceof PlayState, 3);
            }
        }
    }
}
