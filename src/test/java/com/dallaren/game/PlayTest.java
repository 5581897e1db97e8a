/*
 * Plays rounds in the running game: it picks a stage on the selector for a given progress, then
 * taps board tiles into the five-slot answer row and validates. It checks scores, toasts, dialogs,
 * unlocks and saved values. The helpers read the board and the answer row inside run.step, and
 * they copy tile rectangles there before tapping their centres. One game serves every test, so the
 * progress held in InitializeState carries over from test to test.
 */
package com.dallaren.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.dallaren.game.sprites.EquationTile;
import com.dallaren.game.sprites.Tile;
import com.dallaren.game.states.InitializeState;
import com.dallaren.game.states.PlayState;
import com.dallaren.game.states.SelectorState;
import com.dallaren.game.states.State;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PlayTest {
    /**
     * Screen x of the validate, clear and hint buttons, all in the bottom row at y 80.
     */
    static final int VALIDATE_X = 315, CLEAR_X = 165, HINT_X = 240, BUTTONS_Y = 80;
    @TempDir
    static File prefs;
    static Handler handler = new Handler();
    static GameRun run;

    @BeforeAll
    static void start() throws Exception {
        run = new GameRun(handler, prefs);
        run.toMenu();
    }

    @AfterAll
    static void end() throws Exception {
        run.exit();
    }

    /** Chooses a stage with this progress, as SelectorTest does, and waits for its round. */
    static State round(int[] passed, int level, int operation, int sign) throws Exception {
        // Opens the selector with this passed stage, then taps the level, operation and sign
        // squares; sign 1 is positives only and 2 is with negatives.
        State selector = run.selector(passed[0], passed[1], passed[2]);
        run.tap(80, SelectorTest.ROW[level]);
        run.tap(240, SelectorTest.ROW[operation]);
        run.tap(400, sign == 1 ? SelectorTest.WITHOUT_NEGATIVES : SelectorTest.WITH_NEGATIVES);
        // The round replaces the selector only after a pause, so the test polls rather than
        // reading the top state at once.
        run.waitFor("the round", () -> run.top() instanceof PlayState, 3);
        assertInstanceOf(SelectorState.class, selector);
        return run.top();
    }

    /** A copy of the board's tiles, in list order; libGDX arrays are not walked off the game's thread. */
    static Array<Tile> tiles(State play) {
        return run.step(() -> new Array<>((Array<Tile>) GameRun.field(play, "tiles")));
    }

    /** The answer row's five slots, between bars. */
    static String row(State play) {
        return run.step(() -> {
            Array<EquationTile> slots = (Array<EquationTile>) GameRun.field(play, "eqtiles");
            StringBuilder row = new StringBuilder();
            // For an empty row this gives "|||=||": five slots, with "=" already shown in the
            // fourth.
            for (int i = 0; i < slots.size; i++) row.append(slots.get(i).getDisplayStr()).append('|');
            return row.toString();
        });
    }

    static void tap(Tile tile) {
        // The rectangle is copied on the game's side; the tap then lands at its centre.
        Rectangle rect = run.step(() -> new Rectangle(tile.getTileRect()));
        run.tap(rect.x + rect.width / 2, rect.y + rect.height / 2);
    }

    /** Taps the first four tiles of the list, one equation's, and validates; waits for the score. */
    static void solve(State play) throws Exception {
        // The tile list holds each equation as four tiles, operand, operation, operand and answer,
        // so the first four solve one; the list is read again before each tap. The score is in
        // once reset is back to false.
        for (int i = 0; i < 4; i++) tap(tiles(play).get(i));
        run.tap(VALIDATE_X, BUTTONS_Y);
        run.waitFor("the score", () -> GameRun.field(play, "reset").equals(false), 3);
    }

    static Set<Vector2> places(Array<Tile> tiles) {
        Set<Vector2> places = new HashSet<>();
        // Positions are copied so that later tile moves cannot change the set, and they are
        // compared as values.
        for (int i = 0; i < tiles.size; i++) places.add(tiles.get(i).getTilePos().cpy());
        return places;
    }

    static float goal(State play) {
        return (float) GameRun.field(play, "currentGoal");
    }

    @Test
    void aRoundOnTheFirstStage() throws Exception {
        State play = round(new int[]{1, 1, 1}, 1, 1, 1);
        Array<Tile> tiles = tiles(play);
        Tile first = tiles.get(0);
        assertEquals(8, tiles.size);
        // Each group of four is a sum: with tiles 3, +, 4, 7 the fourth equals 3 + 4.
        for (int i = 0; i < 8; i += 4) {
            int sum = Integer.parseInt(tiles.get(i).getTileStr()) + Integer.parseInt(tiles.get(i + 2).getTileStr());
            assertEquals("+", tiles.get(i + 1).getTileStr());
            assertEquals(String.valueOf(sum), tiles.get(i + 3).getTileStr());
        }
        assertEquals("|||=||", row(play));

        Set<Vector2> places = places(tiles);
        solve(play);
        // On this stage a right answer adds 12 to the goal, and four of them (48) win the round,
        // as the three solves below show.
        assertEquals(12f, goal(play));
        assertEquals("Hurray!!3moretogo", GameRun.toastText(play));
        tiles = tiles(play);
        assertEquals(8, tiles.size);
        // Only the solved equation's tiles are replaced, and the new ones take the places it left,
        // so the board stays at 8 tiles.
        assertEquals(places, places(tiles), "the new equation takes the freed places");
        assertFalse(tiles.contains(first, true));
        assertEquals("|||=||", row(play));

        for (int i = 0; i < 3; i++) solve(play);
        assertEquals(true, GameRun.field(play, "isWin"));
        assertEquals("AddedtoInventory!!", GameRun.toastText(play));
        // Winning stage 1,1,1 passes on to its negatives sign, so passedNegation becomes 2,
        // LevelCompleted counts one stage, and the new sign is saved.
        assertEquals(2, InitializeState.passedNegation);
        assertEquals(1, InitializeState.LevelCompleted);
        assertEquals(2, run.step(() -> Gdx.app.getPreferences("MathOps_settings").getInteger("passedNegation")));
        Object won = GameRun.field(play, "invItem");
        assertEquals("item01.png", ((FileTextureData) ((com.badlogic.gdx.graphics.Texture) won).getTextureData()).getFileHandle().name());
        assertEquals("Abacus", GameRun.field(play, "invName"));
        // (240, 390) on the result screen returns to the selector.
        run.tap(240, 390);
        assertInstanceOf(SelectorState.class, run.top());
    }

    @Test
    void wrongTilesWrongAnswersAndTheButtons() throws Exception {
        State play = round(new int[]{1, 1, 1}, 1, 1, 1);
        Array<Tile> tiles = tiles(play);
        // Index 3 is an answer, which may not start the row; tapping it shakes the screen and
        // fills no slot.
        tap(tiles.get(3));
        assertEquals(true, GameRun.field(play, "screenShake"), "an answer tile first shakes");
        waitForTheShake(play);
        assertEquals("|||=||", row(play));
        tap(tiles.get(0));
        // Index 4 starts the second equation and is an operand tapped where the operation belongs,
        // so only the first operand stays in the row.
        tap(tiles.get(4));
        assertEquals(tiles.get(0).getTileStr() + "|||=||", row(play), "an operand where the operation goes");
        waitForTheShake(play);
        // A half-filled row is refused; clear then empties the row and untouches its tiles.
        run.tap(VALIDATE_X, BUTTONS_Y);
        assertEquals(false, GameRun.field(play, "reset"), "a half row is not validated");
        run.tap(CLEAR_X, BUTTONS_Y);
        assertEquals("|||=||", row(play));
        assertFalse(tiles.get(0).getTileTouched());

        solve(play);
        assertEquals(12f, goal(play));
        int ads = handler.interstitials;
        tiles = tiles(play);
        Tile answer = tiles.get(3);
        int right = Integer.parseInt(answer.getTileStr());
        // Tiles 0 to 2 belong to the first equation; the second equation's answer is set one above
        // the right result and tapped as the fourth, so the row is wrong.
        for (int i = 0; i < 3; i++) tap(tiles.get(i));
        Tile other = tiles.get(7);
        run.step(() -> other.setTileStr(String.valueOf(right + 1)));
        tap(other);
        run.tap(VALIDATE_X, BUTTONS_Y);
        run.waitFor("the score", () -> GameRun.field(play, "reset").equals(false), 3);
        waitForTheShake(play);
        // A wrong answer drops the goal back to 0, asks for one interstitial, clears the row and
        // keeps all 8 tiles.
        assertEquals(0f, goal(play));
        assertEquals("Ooops!!4moretogo", GameRun.toastText(play));
        assertEquals(ads + 1, handler.interstitials);
        assertEquals("|||=||", row(play));
        assertFalse(tiles.get(0).getTileTouched());
        assertEquals(8, tiles(play).size);

        // The hint button shows a toast; (450, 780) opens the gift dialog, (240, 600) names the
        // item the stage gives, and (240, 425) closes it.
        run.tap(HINT_X, BUTTONS_Y);
        assertTrue(GameRun.toastText(play).startsWith("Hint:Try"));
        run.tap(450, 780);
        assertEquals("GIFTSTATE", GameRun.field(play, "gamestate").toString());
        run.tap(240, 600);
        assertEquals("Abacusinside", GameRun.toastText(play));
        run.tap(240, 425);
        assertEquals("GAME_PLAY", GameRun.field(play, "gamestate").toString());

        // After a second of play, the more-time dialog is opened by hand at (450, 730); while time
        // remains, No at (277, 430) resumes play instead of ending the round.
        run.waitFor("a second of play", () -> (float) GameRun.field(play, "spentTime") >= 1, 3);
        run.tap(450, 730);
        assertEquals("MORE_TIME", GameRun.field(play, "gamestate").toString());
        run.tap(277, 430);
        assertEquals("GAME_PLAY", GameRun.field(play, "gamestate").toString(), "No goes on while time is left");
        run.press(Input.Keys.BACK);
        assertInstanceOf(SelectorState.class, run.top());
    }

    @Test
    void moreTimeGivesThirtySecondsBackAndNoAtTheEndLoses() throws Exception {
        State play = round(new int[]{1, 1, 1}, 1, 1, 1);
        // A round on this stage lasts 60; setting spentTime to that raises the more-time dialog
        // without a tap.
        assertEquals(60f, GameRun.field(play, "totalTime"));
        set(play, "spentTime", 60);
        run.waitFor("the more-time dialog", () -> GameRun.field(play, "gamestate").toString().equals("MORE_TIME"), 3);
        // Yes at (202, 430) takes 30 off spentTime, from 60 to 30, and shows a toast.
        run.tap(202, 430);
        assertEquals(30f, GameRun.field(play, "spentTime"));
        assertEquals("Moretimeadded", GameRun.toastText(play));
        set(play, "spentTime", 60);
        run.waitFor("the more-time dialog", () -> GameRun.field(play, "gamestate").toString().equals("MORE_TIME"), 3);
        // No with no time left ends the round as a loss; (240, 530) on its result screen returns
        // to the selector.
        run.tap(277, 430);
        assertEquals("GAME_RESULT", GameRun.field(play, "gamestate").toString());
        assertEquals(false, GameRun.field(play, "isWin"));
        run.tap(240, 530);
        assertInstanceOf(SelectorState.class, run.top());
    }

    @Test
    void theLargestBoardMixesTheFourOperationsWithoutOverlapsAndItsWinIsTheLast() throws Exception {
        // Passed stage 5,5,2 opens the last stage: level 5, operation 5 (Insane) with negatives,
        // on a board of 48 tiles.
        State play = round(new int[]{5, 5, 2}, 5, 5, 2);
        Array<Tile> tiles = tiles(play);
        assertEquals(48, tiles.size);
        Set<String> operations = new HashSet<>();
        boolean negative = false;
        // The slots and both bars are collected on the game's side: the bottom bar covers y 0 to
        // 105 and the top bar y 705 to 800.
        Array<Rectangle> taken = run.step(() -> {
            Array<Rectangle> rects = new Array<>();
            Array<EquationTile> slots = (Array<EquationTile>) GameRun.field(play, "eqtiles");
            for (int i = 0; i < slots.size; i++) rects.add(slots.get(i).getEqtileRect());
            rects.add(new Rectangle(0, 0, 480, 105));
            rects.add(new Rectangle(0, 705, 480, 95));
            return rects;
        });
        // Each tile must lie inside the 480 by 800 screen and miss the slots, the bars and every
        // tile checked before it; it joins taken only after its own check.
        for (int i = 0; i < tiles.size; i++) {
            Tile tile = tiles.get(i);
            Rectangle rect = new Rectangle(tile.getTileRect());
            assertTrue(new Rectangle(0, 0, 480, 800).contains(rect), "on screen: " + rect);
            for (int j = 0; j < taken.size; j++) assertFalse(taken.get(j).overlaps(rect), rect + " over " + taken.get(j));
            taken.add(rect);
            if (tile.getTiletype() == Tile.TileType.OPERATION) operations.add(tile.getTileStr());
            if (tile.getTiletype() == Tile.TileType.OPERAND) negative |= tile.getTileStr().startsWith("-");
        }
        assertTrue(operations.size() > 1, "Insane mixes operations: " + operations);
        assertTrue(negative);

        set(play, "currentGoal", 46);
        // With the goal set near the end, one solve wins. Winning the last stage sets
        // LevelCompleted to 50 and saves it, and the passed stage stays 5,5,2, whose product is
        // 50.
        solve(play);
        assertEquals(true, GameRun.field(play, "isWin"));
        assertEquals(50, InitializeState.LevelCompleted);
        assertEquals(50, run.step(() -> Gdx.app.getPreferences("MathOps_settings").getInteger("levelCompleted")));
        assertEquals(5 * 5 * 2, InitializeState.passedLevel * InitializeState.passedOperation * InitializeState.passedNegation);
    }

    @Test
    void winningTheHighestOpenStageUnlocksTheNextInOrder() throws Exception {
        // passed stage, the stage played, the passed stage after the win, LevelCompleted then
        int[][][] cases = {
                {{1, 1, 2}, {1, 1, 2}, {1, 2, 1}, {2}},
                {{2, 5, 2}, {2, 5, 2}, {3, 1, 1}, {20}},
                {{3, 1, 1}, {1, 1, 1}, {3, 1, 1}, {20}}};
        // A win on the highest open stage moves the passed stage on by sign, then operation, then
        // level, and LevelCompleted counts the stages before the new one: passed 3,1,1 gives 2 *
        // 10 = 20. Winning the lower stage 1,1,1 with 3,1,1 passed changes neither.
        for (int[][] stage : cases) {
            State play = round(stage[0], stage[1][0], stage[1][1], stage[1][2]);
            set(play, "currentGoal", 36);
            solve(play);
            assertEquals(true, GameRun.field(play, "isWin"));
            int[] passed = {InitializeState.passedLevel, InitializeState.passedOperation, InitializeState.passedNegation};
            assertEquals(java.util.Arrays.toString(stage[2]), java.util.Arrays.toString(passed));
            assertEquals(stage[3][0], InitializeState.LevelCompleted);
            // The passed level is saved as well as held in InitializeState.
            assertEquals(stage[2][0], run.step(() -> Gdx.app.getPreferences("MathOps_settings").getInteger("passedLevel")));
        }
    }

    /** A shaking camera moves the taps too, by up to 5 units a frame, so buttons wait for it to stop. */
    private static void waitForTheShake(State play) throws InterruptedException {
        run.waitFor("the shake", () -> GameRun.field(play, "screenShake").equals(false), 3);
    }

    private static void set(State play, String name, float value) {
        run.step(() -> {
            try {
                // The field is written on the game's side through reflection, as a float; a
                // missing or unwritable field fails the test with an AssertionError.
                java.lang.reflect.Field field = PlayState.class.getDeclaredField(name);
                field.setAccessible(true);
                field.setFloat(play, value);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
    }
}
