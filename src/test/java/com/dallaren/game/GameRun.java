/*
 * Runs the real game, MathOperations with a platform helper, in a hidden 480x800 window with a
 * real GL context, and its preferences in a folder of the test's own. A test acts between frames:
 * step runs code on the game's thread just before a frame is updated and drawn, and tap and press
 * hand the states frames of a replaced Gdx.input.
 */
package com.dallaren.game;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Window;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3WindowAdapter;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.dallaren.game.states.GameStateManager;
import com.dallaren.game.states.InitializeState;
import com.dallaren.game.states.MenuState;
import com.dallaren.game.states.State;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.fail;

class GameRun {
    private static final int NO_KEY = -100;

    final MathOperations game;
    private final Thread thread;
    private final CountDownLatch created = new CountDownLatch(1);
    private volatile Lwjgl3Window window;
    private volatile Throwable failure;

    GameRun(UsefulHandler handler, File prefsDir) throws InterruptedException {
        game = new MathOperations(handler);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 800);
        config.setResizable(false);
        config.setInitialVisible(false);
        config.setForegroundFPS(60);
        config.setPreferencesConfig(prefsDir.getAbsolutePath(), Files.FileType.Absolute);
        config.setWindowListener(new Lwjgl3WindowAdapter() {
            @Override
            public void created(Lwjgl3Window window) {
                GameRun.this.window = window;
                created.countDown();
            }
        });
        thread = new Thread(() -> new Lwjgl3Application(game, config), "game");
        thread.setUncaughtExceptionHandler((t, e) -> failure = e);
        thread.start();
        if (!created.await(20, TimeUnit.SECONDS)) fail("the game window did not open", failure);
    }

    /** Runs code on the game's thread before the next frame, and waits until that frame is drawn. */
    <T> T step(Callable<T> code) {
        if (Thread.currentThread() == thread) {
            try {
                return code.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        T value = post(code);
        post(() -> null);
        return value;
    }

    void step(Runnable code) {
        step(() -> {
            code.run();
            return null;
        });
    }

    private <T> T post(Callable<T> code) {
        CompletableFuture<T> result = new CompletableFuture<>();
        window.postRunnable(() -> {
            try {
                result.complete(code.call());
            } catch (Throwable t) {
                result.completeExceptionally(t);
            }
        });
        // A game that has ended runs no more steps.
        for (int wait = 0; wait < 400 && thread.isAlive(); wait++) {
            try {
                return result.get(50, TimeUnit.MILLISECONDS);
            } catch (TimeoutException e) {
                // the frame is still running
            } catch (Exception e) {
                throw new AssertionError("the step failed", e);
            }
        }
        if (thread.isAlive() || failure != null) throw new AssertionError("the game did not run the step", failure);
        return null;
    }

    /** A tap at a point of the 480x800 world, for one frame. */
    void tap(float x, float y) {
        replaceInput((int) x, (int) (800 - y), NO_KEY, 1);
    }

    /** A key pressed as on a phone: held down for four frames, just pressed on the first. */
    void press(int keycode) {
        replaceInput(-1, -1, keycode, 4);
    }

    private void replaceInput(int screenX, int screenY, int keycode, int frames) {
        for (int frame = 0; frame < frames; frame++) {
            boolean first = frame == 0;
            post(() -> {
                Input real = Gdx.input;
                Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
                        (proxy, method, args) -> {
                            switch (method.getName()) {
                                case "justTouched":
                                case "isTouched":
                                    return keycode == NO_KEY;
                                case "getX":
                                    return screenX;
                                case "getY":
                                    return screenY;
                                case "isKeyPressed":
                                    return args[0].equals(keycode);
                                case "isKeyJustPressed":
                                    return first && args[0].equals(keycode);
                                default:
                                    return method.invoke(real, args);
                            }
                        });
                return null;
            });
        }
        post(() -> null);
    }

    /** The state on top of the game's stack. */
    State top() {
        return step(() -> ((Stack<State>) field(game.gsm, GameStateManager.class, "stkstates")).peek());
    }

    void waitFor(String what, BooleanSupplier condition, float seconds) throws InterruptedException {
        long end = System.nanoTime() + (long) (seconds * 1e9);
        // The condition is read on the game's thread, between two frames.
        while (!step(condition::getAsBoolean)) {
            if (System.nanoTime() > end) fail("waited " + seconds + " s for " + what, failure);
            Thread.sleep(20);
        }
    }

    /** A new main menu on top, as the states' Back does. */
    State menu() {
        step(() -> game.gsm.set(new MenuState(game.gsm)));
        return top();
    }

    /** Opens the stage choice from a new menu, with this stage as the highest open one. */
    State selector(int level, int operation, int negation) {
        step(() -> {
            InitializeState.passedLevel = level;
            InitializeState.passedOperation = operation;
            InitializeState.passedNegation = negation;
        });
        menu();
        tap(252, 530);
        return top();
    }

    /** Replaces Gdx.net with one that records the links the game opens, instead of opening them. */
    List<String> recordLinks() {
        List<String> links = new ArrayList<>();
        step(() -> {
            Gdx.net = (Net) Proxy.newProxyInstance(Net.class.getClassLoader(), new Class<?>[]{Net.class},
                    (proxy, method, args) -> method.getName().equals("openURI") && links.add((String) args[0]));
        });
        return links;
    }

    /** The text of the toast that a state shows now, without its spaces. */
    static String toastText(State state) {
        Object toast = field(state, "toast");
        if (toast == null) return null;
        StringBuilder text = new StringBuilder();
        for (GlyphLayout.GlyphRun run : ((GlyphLayout) field(toast, "glyphLayout")).runs)
            for (BitmapFont.Glyph glyph : run.glyphs) if (glyph.id != ' ') text.append((char) glyph.id);
        return text.toString();
    }

    /** Waits out the splash: the main menu is on top. */
    State toMenu() throws InterruptedException {
        waitFor("the main menu", () -> top() instanceof MenuState, 10);
        return top();
    }

    boolean ended(float seconds) throws InterruptedException {
        thread.join((long) (seconds * 1000));
        return !thread.isAlive();
    }

    void exit() throws InterruptedException {
        if (thread.isAlive()) {
            window.postRunnable(() -> Gdx.app.exit());
            ended(10);
        }
    }

    /** A private field of one of the game's objects, read or written as the test needs. */
    static Object field(Object owner, String name) {
        return field(owner, owner.getClass(), name);
    }

    static Object field(Object owner, Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
