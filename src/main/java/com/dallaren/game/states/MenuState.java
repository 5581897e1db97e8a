/*
 * Runs the game's main menu as a State driven by a GameStateManager. The constructor loads the
 * textures and a click sound and builds hit rectangles in a fixed 480x800 camera space; update
 * polls touch and back-key input each frame, and render draws the same layout. Two flags control
 * the screen: isQuit replaces the whole menu with an exit dialog, and isSettingOn swaps the top
 * row of buttons for music and sound toggles. Taps push other states, flip the static flags on
 * InitializeState and save them to the "MathOps_settings" preferences, or shut the app down.
 */
package com.dallaren.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.dallaren.game.MathOperations;
import com.dallaren.game.sprites.DbEntity;

public class MenuState extends State{

    /**
     * True while the exit dialog is showing; input and render then deal only with the Yes and No
     * buttons.
     */
    private boolean isQuit = false;
    /**
     * Chooses which set of buttons fills the top row at y 720: the music and sound toggles when
     * true, the other four buttons when false.
     */
    private boolean isSettingOn = false;
    private Sound clickSound;

    private Texture bg, bgTexture, inventory, banner, playBtn, helpBtn;
    private Texture moreGamesBtn, purchaseBtn, shareBtn, ratingBtn, settingBtn, musicOnBtn, musicOffBtn, soundOnBtn,soundOffBtn;
    private Texture exitDlg, exitYes, exitNo;

    /**
     * Hit areas in world units, built once because the textures are never reloaded. Their formulas
     * must match the draw calls in render, or taps land off the drawn images.
     */
    private Rectangle bannerRect, playRect, helpRect, moreGamesRect, purchaseRect, shareRect, ratingRect, settingRect,musicRect,soundRect,inventoryRect,bgTextureRect;
    private Rectangle rectQuitYes,rectQuitNo;

    public MenuState(GameStateManager gsm) {
        super(gsm);

        // Fixes the world at 480 by 800 units with y pointing up, so the hard-coded layout numbers
        // work the same on every screen size.
        cam.setToOrtho(false, 480, 800);
        // Brings the shared music in line with the saved flag each time the menu is built. play is
        // skipped when the music is already playing.
        if (InitializeState.isMusic) {
            if (!MathOperations.music.isPlaying()) {
                MathOperations.music.play();
            }
        } else {
            MathOperations.music.pause();
        }
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.mp3"));
        bg = new Texture("graphics/bg/StartBG.png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        bgTexture = new Texture("graphics/OtherImages/bgTexture.png");
        bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        inventory = new Texture("graphics/OtherImages/inventory.png");
        inventory.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        banner = new Texture("graphics/OtherImages/banner.png");
        banner.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        playBtn = new Texture("graphics/OtherImages/playBtn.png");
        playBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        helpBtn = new Texture("graphics/OtherImages/helpBtn.png");
        helpBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        moreGamesBtn = new Texture("graphics/OtherImages/moreGamesBtn.png");
        moreGamesBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        purchaseBtn = new Texture("graphics/OtherImages/purchaseBtn.png");
        purchaseBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        shareBtn = new Texture("graphics/OtherImages/shareBtn.png");
        shareBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        ratingBtn = new Texture("graphics/OtherImages/ratingBtn.png");
        ratingBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        settingBtn = new Texture("graphics/OtherImages/settingBtn.png");
        settingBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        musicOnBtn = new Texture("graphics/OtherImages/musicOnBtn.png");
        musicOnBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        musicOffBtn = new Texture("graphics/OtherImages/musicOffBtn.png");
        musicOffBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        soundOnBtn = new Texture("graphics/OtherImages/soundOnBtn.png");
        soundOnBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        soundOffBtn = new Texture("graphics/OtherImages/soundOffBtn.png");
        soundOffBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        exitDlg = new Texture("graphics/OtherImages/exitDlg.png");
        exitDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        exitYes = new Texture("graphics/OtherImages/yesBtn.png");
        exitYes.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        exitNo = new Texture("graphics/OtherImages/noBtn.png");
        exitNo.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Texture sizes are ints, so these scaled sizes truncate. For a banner 1000 px wide the
        // width is 1000*3/10 = 300 and x is 240 - 150 = 90, which centres it on x 240.
        bannerRect = new Rectangle(240 - banner.getWidth()*3/20, 575, banner.getWidth()*3/10, banner.getHeight()*3/10);
        playRect = new Rectangle(240 - playBtn.getWidth()/4 + 52, 490, playBtn.getWidth()/4, playBtn.getHeight()/4);
        helpRect = new Rectangle(helpBtn.getWidth()/5 + 240 + 13, 490, helpBtn.getWidth()/5, helpBtn.getHeight()/5);
        moreGamesRect = new Rectangle(80 - moreGamesBtn.getWidth()*6/50 - 20, 720, moreGamesBtn.getWidth()*6/25, moreGamesBtn.getHeight()*6/25);
        purchaseRect = new Rectangle(160 - purchaseBtn.getWidth()*6/50 - 10, 720, purchaseBtn.getWidth()*6/25, purchaseBtn.getHeight()*6/25);
        shareRect = new Rectangle(240 - shareBtn.getWidth()*6/50, 720, shareBtn.getWidth()*6/25, shareBtn.getHeight()*6/25);
        ratingRect = new Rectangle(320 - ratingBtn.getWidth()*6/50 + 10, 720, ratingBtn.getWidth()*6/25, ratingBtn.getHeight()*6/25);
        settingRect = new Rectangle(400 - settingBtn.getWidth()*6/50 + 20, 720, settingBtn.getWidth()*6/25, settingBtn.getHeight()*6/25);
        musicRect = new Rectangle(240 - musicOnBtn.getWidth()*6/50, 720, musicOnBtn.getWidth()*6/25, musicOnBtn.getHeight()*6/25);
        soundRect = new Rectangle(320 - soundOnBtn.getWidth()*6/50 + 10, 720, soundOnBtn.getWidth()*6/25, soundOnBtn.getHeight()*6/25);
        inventoryRect = new Rectangle(240 - inventory.getWidth()*3/2 + 10, 50, inventory.getWidth()/2, inventory.getHeight()/2);
        bgTextureRect = new Rectangle(240 - bgTexture.getWidth()/4, 50, bgTexture.getWidth()/2, bgTexture.getHeight()/2);

        // Used only while isQuit is true, so it may overlap menu buttons without conflict.
        rectQuitYes = new Rectangle(240 - exitYes.getWidth()/3 + 15, 405, exitYes.getWidth()/4, exitYes.getHeight()/4);
        rectQuitNo = new Rectangle(exitNo.getWidth() / 3 + 240 - exitNo.getWidth()/4 - 15, 405, exitNo.getWidth()/4, exitNo.getHeight()/4);

    }

    @Override
    protected void handleInput() {

        // justTouched fires once per new touch, so holding a finger down does not repeat an
        // action.
        if (Gdx.input.justTouched()) {
            Vector3 vector = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
            // Maps screen pixels, with y growing downward, into camera space, where the rectangles
            // are defined.
            cam.unproject(vector);

            // Every button test below is a separate if and not an else-if, so one tap can trigger
            // several actions if rectangles overlap. The order of the tests decides which action
            // runs first.
            if(!isQuit) {
                if (bannerRect.contains(vector.x, vector.y)) {
                    if (InitializeState.isSound) {
                        clickSound.play(1.0f);
                    }
                    Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.dallaren.game");
                }
                if (playRect.contains(vector.x, vector.y)) {
                    if (InitializeState.isSound) {
                        clickSound.play(1.0f);
                    }
                    gsm.push(new SelectorState(gsm));
                }
                if (helpRect.contains(vector.x, vector.y)) {
                    if (InitializeState.isSound) {
                        clickSound.play(1.0f);
                    }
                    gsm.push(new HelpState(gsm));
                }
                if (settingRect.contains(vector.x, vector.y)) {
                    if (InitializeState.isSound) {
                        clickSound.play(1.0f);
                    }
                    // The flag flips before the isSettingOn test below runs in this same tap, so
                    // that test already sees the new value.
                    if (!isSettingOn) {
                        isSettingOn = true;
                    } else {
                        isSettingOn = false;
                    }
                }
                if(isSettingOn) {
                    if (musicRect.contains(vector.x, vector.y)) {
                        if (InitializeState.isSound) {
                            clickSound.play(1.0f);
                        }
                        // Music is stopped rather than paused when turned off. The new value is
                        // written and flushed at once, so it survives the app being killed.
                        if (InitializeState.isMusic) {
                            InitializeState.isMusic = false;
                            MathOperations.music.stop();
                            Gdx.app.getPreferences("MathOps_settings").putBoolean("Music", false).flush();
                        } else {
                            InitializeState.isMusic = true;
                            MathOperations.music.play();
                            Gdx.app.getPreferences("MathOps_settings").putBoolean("Music", true).flush();
                        }
                    }
                    // The flag flips before the click plays. The click is heard only when sound
                    // has just been turned on, never when it is being turned off.
                    if (soundRect.contains(vector.x, vector.y)) {
                        if (InitializeState.isSound) {
                            InitializeState.isSound = false;
                            Gdx.app.getPreferences("MathOps_settings").putBoolean("Sound", false).flush();
                        } else {
                            InitializeState.isSound = true;
                            Gdx.app.getPreferences("MathOps_settings").putBoolean("Sound", true).flush();
                        }
                        if (InitializeState.isSound) {
                            clickSound.play(1.0f);
                        }
                    }
                } else {
                    // These four buttons respond only while the settings row is hidden, the same
                    // condition under which render draws them.
                    if (moreGamesRect.contains(vector.x, vector.y)) {
                        if (InitializeState.isSound) {
                            clickSound.play(1.0f);
                        }
                        gsm.push(new MoreGamesState(gsm));
                    }
                    if (purchaseRect.contains(vector.x, vector.y)) {
                        if (InitializeState.isSound) {
                            clickSound.play(1.0f);
                        }
                        gsm.push(new PurchaseState(gsm));
                    }
                    if (shareRect.contains(vector.x, vector.y)) {
                        if (InitializeState.isSound) {
                            clickSound.play(1.0f);
                        }
                        // Hands sharing to a platform helper held statically on MathOperations.
                        MathOperations.usefulhandler.Share();
                    }
                    if (ratingRect.contains(vector.x, vector.y)) {
                        if (InitializeState.isSound) {
                            clickSound.play(1.0f);
                        }
                        Gdx.net.openURI("https://play.google.com/store/apps/details?id=com.dallaren.game");
                    }
                }
                // The inventory image and its backing texture share one action; both rectangles
                // cover the images as render draws them.
                if(inventoryRect.contains(vector.x, vector.y) || bgTextureRect.contains(vector.x, vector.y)){
                    if(InitializeState.isSound) {
                        clickSound.play(1.0f);
                    }
                    // Uses set where the other buttons use push.
                    gsm.set(new InventoryState(gsm));
                }
            } else {

                // Yes frees the shared DbEntity list, flushes preferences, calls the platform
                // helper's DISPOSE, disposes this state's assets and then asks the app to exit.
                if (rectQuitYes.contains(vector.x, vector.y)) {
                    if (InitializeState.isSound) {
                        clickSound.play(1.0f);
                    }
                    // Each entity is disposed before the list is cleared, so none stays referenced
                    // after it is released.
                    for (DbEntity e : InitializeState.dbentities) {
                        e.dispose();
                    }
                    InitializeState.dbentities.clear();
                    Gdx.app.getPreferences("MathOps_settings").flush();
                    isQuit = false;
                    MathOperations.usefulhandler.DISPOSE();
                    dispose();
                    Gdx.app.exit();
                }
                if (rectQuitNo.contains(vector.x, vector.y)) {
                    if (InitializeState.isSound) {
                        clickSound.play(1.0f);
                    }
                    isQuit = false;
                }
            }
        }
        // isKeyJustPressed is true only on the frame the key goes down, so a press that is still
        // held when this menu is built does not open the dialog. A press while it shows returns.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            if(!isQuit){
                if (InitializeState.isSound) {
                    clickSound.play(1.0f);
                }
                // Restarts the music if it should be on but is not playing.
                if (InitializeState.isMusic && !MathOperations.music.isPlaying()) MathOperations.music.play();
                isQuit = true;
            } else {
                return;
            }
        }
    }

    @Override
    public void update(float delta) {
        // Input runs before the camera update, so the current frame's taps use the projection
        // computed on the previous frame.
        handleInput();
        cam.update();
    }

    @Override
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        // The background is always drawn first and stretched to fill the 480x800 world, whichever
        // mode is active.
        sb.draw(bg, 0, 0, 480, 800);
        if(!isQuit) {
            // The backing texture is drawn before the inventory image so the image sits on top of
            // it.
            sb.draw(bgTexture, 240 - bgTexture.getWidth()/4, 50, bgTexture.getWidth()/2, bgTexture.getHeight()/2);
            sb.draw(inventory, 240 - inventory.getWidth()*3/2 + 10, 50, inventory.getWidth()/2, inventory.getHeight()/2);
            sb.draw(banner,240 - banner.getWidth()*3/20, 575, banner.getWidth()*3/10, banner.getHeight()*3/10);
            sb.draw(playBtn, 240 - playBtn.getWidth() / 4 + 52, 490, playBtn.getWidth() / 4, playBtn.getHeight() / 4);
            sb.draw(helpBtn, helpBtn.getWidth() / 5 + 240 + 13, 490, helpBtn.getWidth() / 5, helpBtn.getHeight() / 5);

            // The settings button stays visible in both modes, so the row it opens can also be
            // closed.
            sb.draw(settingBtn, 400 - settingBtn.getWidth()*6/50 + 20, 720, settingBtn.getWidth()*6/25, settingBtn.getHeight()*6/25);
            if(isSettingOn){
                // Each toggle draws its on or off image from the current static flag, so the
                // change shows on the frame after a tap.
                if (InitializeState.isMusic) {
                    sb.draw(musicOnBtn, 240 - musicOnBtn.getWidth()*6/50, 720, musicOnBtn.getWidth()*6/25, musicOnBtn.getHeight()*6/25);
                } else {
                    sb.draw(musicOffBtn, 240 - musicOffBtn.getWidth()*6/50, 720, musicOffBtn.getWidth()*6/25, musicOffBtn.getHeight()*6/25);
                }
                if (InitializeState.isSound) {
                    sb.draw(soundOnBtn,  320 - soundOnBtn.getWidth()*6/50 + 10, 720, soundOnBtn.getWidth() * 6 / 25, soundOnBtn.getHeight() * 6 / 25);
                } else {
                    sb.draw(soundOffBtn,  320 - soundOffBtn.getWidth()*6/50 + 10, 720, soundOffBtn.getWidth() * 6 / 25, soundOffBtn.getHeight() * 6 / 25);
                }
            } else {
                sb.draw(moreGamesBtn, 80 - moreGamesBtn.getWidth()*6/50 - 20, 720, moreGamesBtn.getWidth()*6/25, moreGamesBtn.getHeight()*6/25);
                sb.draw(purchaseBtn,  160 - purchaseBtn.getWidth()*6/50 - 10, 720, purchaseBtn.getWidth()*6/25, purchaseBtn.getHeight()*6/25);
                sb.draw(shareBtn, 240 - shareBtn.getWidth()*6/50, 720, shareBtn.getWidth()*6/25, shareBtn.getHeight()*6/25);
                sb.draw(ratingBtn, 320 - ratingBtn.getWidth()*6/50 + 10, 720, ratingBtn.getWidth()*6/25, ratingBtn.getHeight()*6/25);
            }
        } else {
            // The dialog is drawn at 2/5 of its texture size and centred on the world point (240,
            // 480). A 1000x500 image, for example, ends up 400x200 at x 40, y 380.
            sb.draw(exitDlg, 240 - exitDlg.getWidth()/5, 480 - exitDlg.getHeight()/5, exitDlg.getWidth()*2/5, exitDlg.getHeight()*2/5);
            sb.draw(exitYes, 240 - exitYes.getWidth()/3 + 15, 405, exitYes.getWidth()/4, exitYes.getHeight()/4);
            sb.draw(exitNo, exitNo.getWidth()/3 + 240 - exitNo.getWidth()/4 - 15, 405, exitNo.getWidth()/4, exitNo.getHeight()/4);
        }
        sb.end();
    }

    @Override
    public void dispose() {
        bg.dispose();
        bgTexture.dispose();
        banner.dispose();
        playBtn.dispose();
        helpBtn.dispose();
        moreGamesBtn.dispose();
        purchaseBtn.dispose();
        shareBtn.dispose();
        ratingBtn.dispose();
        settingBtn.dispose();
        musicOnBtn.dispose();
        musicOffBtn.dispose();
        soundOnBtn.dispose();
        soundOffBtn.dispose();
        inventory.dispose();
        exitDlg.dispose();
        exitYes.dispose();
        exitNo.dispose();
        clickSound.dispose();
    }
}
