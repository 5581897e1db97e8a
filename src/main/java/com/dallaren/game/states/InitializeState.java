/*
 * Runs at startup as a splash screen. It loads saved settings and progress from the
 * "MathOps_settings" preferences into static fields that the other states read. It also parses the
 * collectibles database into DbEntity objects, one per line. If parsing reports an error, it frees
 * everything and exits the app. Otherwise, after five seconds, update pushes MenuState on top of
 * it.
 */
package com.dallaren.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.dallaren.game.MathOperations;
import com.dallaren.game.sprites.DbEntity;

import java.util.ArrayList;

public class InitializeState extends State{
    private Texture bg, bgTexture, appowners;
    private boolean isloaded = false;
    private float intilizeStateTime = 0;
    /**
     * Shared with other states: INV_SIZE is the number of database lines, and InventoryState
     * creates that many inventory slots.
     */
    public static ArrayList<DbEntity> dbentities;
    public static int INV_SIZE;
    public InitializeState(GameStateManager gsm) {
        super(gsm);
        cam.setToOrtho(false, 480, 800);

        //Reading the music setting, on by default
        if(Gdx.app.getPreferences("MathOps_settings").contains("Music")){
            // A missing key means the setting was never saved, so music and sound both default to
            // on.
            if(!Gdx.app.getPreferences("MathOps_settings").getBoolean("Music")) isMusic = false;
            else isMusic = true;
        }else isMusic = true;

        //Reading the sound setting, on by default
        if(Gdx.app.getPreferences("MathOps_settings").contains("Sound")){
            if(!Gdx.app.getPreferences("MathOps_settings").getBoolean("Sound")) isSound = false;
            else isSound = true;
        }else isSound = true;

        //playing regular ads if not purchased the GAME
        if(Gdx.app.getPreferences("MathOps_settings").contains("Purchase")){
            // The banner ad is requested whenever the game is not purchased: when the key is false
            // and when it is absent.
            if(Gdx.app.getPreferences("MathOps_settings").getBoolean("Purchase")){
                isPurchased = true;
                ENABLE_ADS = false;
            }else{
                isPurchased = false;
                ENABLE_ADS = true;
                MathOperations.usefulhandler.ShowBannerAd();
            }
        }else{
            isPurchased = false;
            ENABLE_ADS = true;
            MathOperations.usefulhandler.ShowBannerAd();
        }

        //setting last stage that the player reached
        if(Gdx.app.getPreferences("MathOps_settings").contains("passedLevel"))
            passedLevel = Gdx.app.getPreferences("MathOps_settings").getInteger("passedLevel");
        else passedLevel = 1;
        if(Gdx.app.getPreferences("MathOps_settings").contains("passedOperation"))
            passedOperation = Gdx.app.getPreferences("MathOps_settings").getInteger("passedOperation");
        else passedOperation = 1;
        if(Gdx.app.getPreferences("MathOps_settings").contains("passedNegation"))
            passedNegation = Gdx.app.getPreferences("MathOps_settings").getInteger("passedNegation");
        else passedNegation = 1;
        //number of completed levels, derived from passed stages if not stored
        if(Gdx.app.getPreferences("MathOps_settings").contains("levelCompleted"))
            LevelCompleted = Gdx.app.getPreferences("MathOps_settings").getInteger("levelCompleted");
        else LevelCompleted = 0;
        // A missing or zero stored count is rebuilt from stage progress; e.g. level 3, operation
        // 2, negation 2 gives (3-1)*10+(2-1)*2+(2-1) = 20+2+1 = 23.
        if(LevelCompleted == 0)
            LevelCompleted = (passedLevel-1)*10+(passedOperation-1)*2+(passedNegation-1);

        //loading texture images
        bg = new Texture("graphics/bg/StartBG.png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        bgTexture = new Texture("graphics/OtherImages/bgTexture.png");
        bgTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        appowners = new Texture("graphics/OtherImages/appownersIcon.png");
        appowners.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        dbentities = new ArrayList<DbEntity>();
        dbentities.clear();

        FileHandle dbFile = Gdx.files.internal("db/collectiblesDb");
        // Splitting on LF or CRLF makes each line of the file one DbEntity; trailing empty lines
        // are dropped by split.
        String[] lines = dbFile.readString().split("\\r?\\n");
        for(String line: lines){
            dbentities.add(new DbEntity(line));
        }
        INV_SIZE = dbentities.size();

        // DbEntity.DbError is a static flag read once, after every line has been turned into an
        // entity.
        if(!DbEntity.DbError) {
            isloaded = true;
        }else{
            isloaded = false;
            for(DbEntity dbe : dbentities) {
                dbe.dispose();
            }
            dbentities.clear();
            MathOperations.usefulhandler.DISPOSE();
            // This state's textures are freed before the app is asked to exit.
            dispose();
            Gdx.app.exit();
        }
    }


    @Override
    public void update(float dt) {
        handleInput();
        cam.update();
        // Accumulates elapsed seconds since the splash was created.
        intilizeStateTime += dt;
        // Because the manager only updates the top state, this push happens once; the splash stays
        // underneath the menu without being disposed.
        if(isloaded && intilizeStateTime>5)
            gsm.push(new MenuState(gsm));
    }

    @Override
    public void render(SpriteBatch batch) {
        batch.setProjectionMatrix(cam.combined);
        batch.begin();

        batch.draw(bg, 0, 0, 480, 800);
        // Drawn at half size; subtracting a quarter of the width centers that half-width image on
        // x = 240.
        batch.draw(bgTexture, 240 - bgTexture.getWidth()/4, 50,
                bgTexture.getWidth()/2, bgTexture.getHeight()/2);
        // Drawn at two-fifths size; subtracting a fifth of each dimension centers it on (240,
        // 640).
        batch.draw(appowners, 240 - appowners.getWidth()*2/10, 640 - appowners.getHeight()*2/10,
                appowners.getWidth()*2/5, appowners.getHeight()*2/5);

        batch.end();
    }

    @Override
    protected void handleInput() {

    }

    /**
     * Called when the game is bought. It records the purchase, turns ads off and marks all stages
     * as passed, both in memory and in preferences. Each put is followed by flush, so the value is
     * written right away.
     */
    public static void OnGamePurchased(){
        Gdx.app.getPreferences("MathOps_settings").putBoolean("Purchase", true).flush();
        isPurchased = true;
        ENABLE_ADS = false;
        // The completed count is stored directly as 50 rather than derived from the passed-stage
        // formula.
        LevelCompleted = 50;
        Gdx.app.getPreferences("MathOps_settings").putInteger("levelCompleted",
                LevelCompleted).flush();
        //all levels are passed
        passedLevel = 5;
        passedOperation = 5;
        passedNegation = 2;
        Gdx.app.getPreferences("MathOps_settings").putInteger("passedLevel",
                passedLevel).flush();
        Gdx.app.getPreferences("MathOps_settings").putInteger("passedOperation",
                passedOperation).flush();
        Gdx.app.getPreferences("MathOps_settings").putInteger("passedNegation",
                passedNegation).flush();
    }

    /**
     * Static settings and progress, filled in by the constructor and read or changed by other
     * states.
     */
    public static boolean isMusic;
    public static boolean isSound;
    public static boolean ENABLE_ADS, isPurchased;
    public static int passedLevel = 1;
    public static int passedOperation = 1;
    public static int passedNegation = 1;

    public static int LevelCompleted;
    @Override
    public void dispose() {
        bg.dispose();
        bgTexture.dispose();
        appowners.dispose();
    }
}
