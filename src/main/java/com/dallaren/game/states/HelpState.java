/*
 * Shows the help screen as a background with a video button drawn over it. A tap on the button
 * plays a click and opens a web link, while the Back or Menu key replaces this state with a fresh
 * MenuState. Input is polled from update each frame, and dispose frees the sound and both textures
 * once the manager removes this state.
 */
package com.dallaren.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;

public class HelpState extends State{

    private Texture bg, videoBtn;
    private Sound clickSound;
    private Rectangle videoRect;

    public HelpState(GameStateManager gsm) {
        super(gsm);
        // A fixed 480x800 camera lets drawing and touch tests share one coordinate space, whatever
        // the screen size.
        cam.setToOrtho(false, 480, 800);
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.mp3"));
        bg = new Texture("graphics/bg/HelpBG.png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        videoBtn = new Texture("graphics/OtherImages/videoBtn.png");
        videoBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        // Hit area must match the button drawn in render: same origin (295,445) and quarter-size
        // width and height.
        videoRect = new Rectangle(295, 445, videoBtn.getWidth()/4, videoBtn.getHeight()/4);
    }

    @Override
    protected void handleInput() {
        //Touch screen mobile
        if(Gdx.input.justTouched()){
            Vector3 touchPos = new Vector3(Gdx.input.getX(), Gdx.input.getY(),0);
            // Turns screen pixels, whose y grows downward, into camera coordinates, whose y grows
            // upward, so they can be tested against videoRect.
            cam.unproject(touchPos);
            if(videoRect.contains(touchPos.x, touchPos.y)){
                if(InitializeState.isSound) clickSound.play(1);
                Gdx.net.openURI("https://youtu.be/fTUmSbxIq_8");
            }
        }
        // isKeyJustPressed fires once a press, so the next state does not see the same press;
        // gsm.set disposes this state, freeing its sound and textures.
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            if(InitializeState.isSound) clickSound.play(1);
            gsm.set(new MenuState(gsm));
        }
        if(Gdx.input.isKeyJustPressed(Input.Keys.MENU)){
            if(InitializeState.isSound) clickSound.play(1);
            gsm.set(new MenuState(gsm));
        }

    }

    @Override
    public void update(float dt){
        handleInput();
        cam.update();
    }

    @Override
    public void render(SpriteBatch batch) {
        batch.setProjectionMatrix(cam.combined);
        batch.begin();

        batch.draw(bg, 0, 0, 480, 800);
        batch.draw(videoBtn, 295, 445, videoBtn.getWidth()/4, videoBtn.getHeight()/4);

        batch.end();
    }

    @Override
    public void dispose() {
        clickSound.dispose();
        bg.dispose();
        videoBtn.dispose();
    }
}
