/*
 * Checks how db/collectiblesDb is read, by DbEntity alone and by the running game. The game tests
 * write their own file to the working folder and start the game through GameRun; cleanup deletes
 * that file and clears the static DbError for the next test.
 */
package com.dallaren.game;

import com.dallaren.game.sprites.DbEntity;
import com.dallaren.game.states.GameStateManager;
import com.dallaren.game.states.InitializeState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The tests run in the build folder, where a db/collectiblesDb of their own comes before the one
 * that the game ships on the classpath.
 */
class DatabaseTest {
    static final File DB = new File("db/collectiblesDb");
    @TempDir
    File prefs;

    @AfterEach
    void shippedDatabaseAgain() {
        DB.delete();
        DbEntity.DbError = false;
    }

    @Test
    void aMalformedLineEndsTheGameBeforeTheMenu() throws Exception {
        // Two fields on the second line set DbError; the game should then end within three
        // seconds, before the menu, with one dispose and no entities.
        write("1,item01.png,Abacus\nitem02.png,Compass\n");
        Handler handler = new Handler();
        GameRun run = new GameRun(handler, prefs);
        assertTrue(run.ended(3), "ended while the splash still shows");
        assertTrue(DbEntity.DbError);
        assertEquals(1, handler.disposes);
        assertTrue(InitializeState.dbentities.isEmpty());
    }

    @Test
    void oneEntityALineWithEitherLineEnd() throws Exception {
        GameRun run = new GameRun(new Handler(), prefs);
        try {
            // An empty step waits for a full frame, by which the shipped 50-entity database has
            // been read.
            run.step(() -> { });
            assertEquals(50, InitializeState.INV_SIZE);
            assertEquals(50, InitializeState.dbentities.get(49).entityNumber);
            write("1,item01.png,Abacus\r\n2,item02.png,Compass\r\n");
            // Built on the game's thread, a new InitializeState rereads the file; DbEntity's trim
            // drops each \r, leaving Compass.
            run.step(() -> new InitializeState(new GameStateManager()).dispose());
            assertEquals(2, InitializeState.INV_SIZE);
            assertEquals("Compass", InitializeState.dbentities.get(1).entityName);
            assertFalse(DbEntity.DbError);
        } finally {
            run.exit();
        }
    }

    @Test
    void aLineIsThreeFieldsWithAWholeNumberFirst() {
        DbEntity entity = new DbEntity("7,item07.png,Pencil");
        assertEquals(7, entity.entityNumber);
        assertEquals("item07.png", entity.entityFile);
        assertEquals("Pencil", entity.entityName);
        assertFalse(DbEntity.DbError);
        // A word first, two fields, four, and an empty line, which splits into one field; clearing
        // the flag first judges each line alone.
        for (String line : new String[]{"seven,item07.png,Pencil", "7,item07.png", "7,item07.png,Pencil,x", ""}) {
            DbEntity.DbError = false;
            new DbEntity(line);
            assertTrue(DbEntity.DbError, line);
        }
    }

    private static void write(String text) throws Exception {
        DB.getParentFile().mkdirs();
        Files.write(DB.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }
}
