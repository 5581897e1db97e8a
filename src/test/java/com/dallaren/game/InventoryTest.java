/*
 * Starts a game, marks seven stages completed and opens the collectibles grid from the menu. It
 * then checks the grid's layout and locks, the detail view a tap opens, and when that tap asks the
 * platform for an interstitial. Taps and key presses go through GameRun, and the states' private
 * fields are read by name, so renaming fields such as invTouched or invNumber breaks the test.
 */
package com.dallaren.game;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.utils.Array;
import com.dallaren.game.sprites.Inventory;
import com.dallaren.game.states.InitializeState;
import com.dallaren.game.states.InventoryState;
import com.dallaren.game.states.MenuState;
import com.dallaren.game.states.State;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

class InventoryTest {
    @TempDir
    File prefs;

    @Test
    void gridOfCollectiblesLockedPastTheCompletedStagesAndTheirDetail() throws Exception {
        Handler handler = new Handler();
        GameRun run = new GameRun(handler, prefs);
        try {
            run.toMenu();
            // Set through run.step so that the grid built by the next tap sees seven stages done,
            // which leaves items 0 to 6 open.
            run.step(() -> InitializeState.LevelCompleted = 7);
            run.tap(50, 90);
            State grid = run.top();
            assertInstanceOf(InventoryState.class, grid);
            Array<Inventory> items = (Array<Inventory>) GameRun.field(grid, "inventoryItems");
            assertEquals(50, items.size);
            // The grid has five columns 85 apart and ten rows 80 apart from the top: item 49 sits
            // in column 4, row 9, so x = 20 + 4 * 85 = 360 and y = 730 - 9 * 80 = 10.
            assertEquals(new Rectangle(20, 730, 70, 70), items.get(0).getInvRect());
            assertEquals(new Rectangle(20, 650, 70, 70), items.get(5).getInvRect());
            assertEquals(new Rectangle(360, 10, 70, 70), items.get(49).getInvRect());
            assertFalse(items.get(6).getLocked());
            assertEquals("item07.png", file(items.get(6)));
            assertTrue(items.get(7).getLocked());
            assertEquals("locked.png", file(items.get(7)));
            assertEquals("Pencil", items.get(7).getInvName());

            // Taps the middle of column 2 in the top row, x = 225, which is index 2; invNumber
            // counts from one, so it reads 3, and opening an open item asks for one interstitial.
            run.tap(20 + 2 * 85 + 35, 765);
            assertEquals(true, GameRun.field(grid, "invTouched"));
            assertEquals(3, GameRun.field(grid, "invNumber"));
            assertEquals(1, handler.interstitials);
            // BACK from the detail gives a grid with no item open.
            run.press(Input.Keys.BACK);
            State grid2 = run.top();
            assertInstanceOf(InventoryState.class, grid2);
            assertEquals(false, GameRun.field(grid2, "invTouched"));

            // Column 3 of the second row is index 8, past the seven open items, so the locked item
            // opens without an ad.
            run.tap(20 + 3 * 85 + 35, 685);
            assertEquals(9, GameRun.field(grid2, "invNumber"));
            assertEquals(1, handler.interstitials, "no ad for a locked item");
            run.press(Input.Keys.MENU);
            // With ads off, even the open first item at (55, 765) shows its detail without an
            // interstitial.
            run.step(() -> InitializeState.ENABLE_ADS = false);
            run.tap(55, 765);
            assertEquals(1, handler.interstitials, "no ad while ads are off");
            // One MENU closes the detail and the next leaves the grid for the menu.
            run.press(Input.Keys.MENU);
            run.press(Input.Keys.MENU);
            assertInstanceOf(MenuState.class, run.top());

            run.tap(240, 100);
            assertInstanceOf(InventoryState.class, run.top(), "the texture behind the image opens it too");
        } finally {
            run.exit();
        }
    }

    /**
     * Gives the image file name behind an item's texture, which tells a locked item from an open
     * one.
     */
    private static String file(Inventory item) {
        return ((FileTextureData) item.getInventory().getTextureData()).getFileHandle().name();
    }
}
