/*
 * The game's ApplicationListener. It owns the one SpriteBatch, the looping background music and
 * the GameStateManager, starts on the splash (InitializeState), and each frame updates and draws
 * the top state. The music and the platform helper are static, so every state can reach them.
 */
package com.dallaren.game;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ScreenUtils;
import com.dallaren.game.states.GameStateManager;
import com.dallaren.game.states.InitializeState;

public class MathOperations extends ApplicationAdapter {
    public static Music music;
    public static UsefulHandler usefulhandler;

    private SpriteBatch batch;
    GameStateManager gsm;

    public MathOperations(UsefulHandler usefulhandler){
        MathOperations.usefulhandler = usefulhandler;
    }

    @Override
    public void create() {
        batch = new SpriteBatch();
        gsm = new GameStateManager();
        music = Gdx.audio.newMusic(Gdx.files.internal("sounds/music.mp3"));
        music.setLooping(true);
        // Back and Menu are handed to the states instead of leaving the app.
        Gdx.input.setCatchKey(Input.Keys.BACK, true);
        Gdx.input.setCatchKey(Input.Keys.MENU, true);
        gsm.push(new InitializeState(gsm));
    }

    @Override
    public void render() {
        ScreenUtils.clear(0, 0, 0, 1);
        gsm.update(Gdx.graphics.getDeltaTime());
        gsm.render(batch);
    }

    @Override
    public void dispose() {
        batch.dispose();
        music.dispose();
    }
}
