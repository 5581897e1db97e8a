/*
 * Shows a 480 by 800 screen with a name banner and three game rows, and each one opens an address
 * through Gdx.net when tapped. The constructor loads the textures, the click sound and the font,
 * and builds hit rectangles that match where render draws each item, so the two must change
 * together. update runs handleInput every frame. Taps are unprojected into camera space before
 * testing, and BACK or MENU hands a new MenuState to gsm.
 */
package com.dallaren.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.dallaren.game.scenes.MyFont;

public class MoreGamesState extends State{

    /**
     * Each texture is created in the constructor and released in dispose, so adding one means
     * touching both.
     */
    private Texture bg,appownersName,bmmg,filmiDetective,fiftyInOne;
    private Sound clickSound;
    private GlyphLayout glyphLayout;
    /**
     * font is the BitmapFont returned by myfont.getFont(); dispose releases myfont rather than
     * font directly.
     */
    private BitmapFont font;
    private MyFont myfont;
    private Rectangle appownersNameRect,bmmgRect,filmiDetectiveRect,fiftyInOneRect;
    /**
     * Each address is passed to Gdx.net.openURI by a tap on its matching rectangle; MQCE goes with
     * the filmiDetective row.
     */
    private String PLAYSTORE_LINK_APPOWNERS = "https://store.example/apps/dev?id=sample-developer";
    private String PLAYSTORE_LINK_BMMG = "https://store.example/apps/details?id=com.example.memorygame";
    private String PLAYSTORE_LINK_MQCE = "https://store.example/apps/details?id=com.example.quizgame";
    private String PLAYSTORE_LINK_50IN1 = "https://store.example/apps/details?id=com.example.collection";

    public MoreGamesState(GameStateManager gsm){
        super(gsm);
        // false keeps y pointing up, so the layout and hit-test y values grow from the bottom
        // edge.
        cam.setToOrtho(false, 480, 800);

        bg = new Texture("graphics/bg/StartBG.png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        appownersName = new Texture("graphics/OtherImages/AppOwnersOnlyName.png");
        appownersName.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        bmmg = new Texture("graphics/OtherImages/BMMG.png");
        bmmg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        filmiDetective = new Texture("graphics/OtherImages/Filmi Detective.png");
        filmiDetective.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        fiftyInOne = new Texture("graphics/OtherImages/50IN1.png");
        fiftyInOne.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.mp3"));

        glyphLayout = new GlyphLayout();
        myfont = new MyFont("fonts/Quicksand-Bold.ttf",25, Color.BLACK);
        font = myfont.getFont();
        // Overrides the colour given to MyFont, so render draws the row titles in white.
        font.setColor(Color.WHITE);

        // Drawn at half the texture size and centred on x 240, because width/4 is half the drawn
        // width. A 400 pixel texture spans x 140 to 340, the same integer maths render uses.
        appownersNameRect = new Rectangle(240 - appownersName.getWidth()/4,720,appownersName.getWidth()/2,appownersName.getHeight()/2);
        // Each row is a full-width band 80 high at y 600, 500 and 400, matching the icon and text
        // that render places at those y values; the bands do not overlap.
        bmmgRect = new Rectangle(0,600,480,80);
        filmiDetectiveRect = new Rectangle(0,500,480,80);
        fiftyInOneRect = new Rectangle(0,400,480,80);

    }
    @Override
    protected void handleInput() {
        if (Gdx.input.justTouched()){
            // Raw touch coordinates have y pointing down and depend on the device's pixels;
            // unproject maps them into the 480 by 800 world that the rectangles use.
            Vector3 touch = new Vector3(Gdx.input.getX(),Gdx.input.getY(),0);
            cam.unproject(touch);

            // These are separate ifs, but the boxes do not overlap, so one tap opens at most one
            // address.
            if (appownersNameRect.contains(touch.x,touch.y)){
                // The click only plays when the global sound flag is on; the address opens either
                // way.
                if (InitializeState.isSound)
                    clickSound.play(1.0f);
                Gdx.net.openURI(PLAYSTORE_LINK_APPOWNERS);
            }
            if (bmmgRect.contains(touch.x,touch.y)){
                if (InitializeState.isSound)
                    clickSound.play(1.0f);
                Gdx.net.openURI(PLAYSTORE_LINK_BMMG);
            }
            if (filmiDetectiveRect.contains(touch.x,touch.y)){
                if (InitializeState.isSound)
                    clickSound.play(1.0f);
                Gdx.net.openURI(PLAYSTORE_LINK_MQCE);
            }
            if (fiftyInOneRect.contains(touch.x,touch.y)){
                if (InitializeState.isSound)
                    clickSound.play(1.0f);
                Gdx.net.openURI(PLAYSTORE_LINK_50IN1);
            }

        }

        // isKeyJustPressed fires once per press, not on every frame while the key is held.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            if (InitializeState.isSound)
                clickSound.play(1.0f);
            gsm.set(new MenuState(gsm));
        }
        if (Gdx.input.isKeyJustPressed(Input.Keys.MENU)){
            if (InitializeState.isSound)
                clickSound.play(1.0f);
            gsm.set(new MenuState(gsm));
        }
    }

    @Override
    public void update(float dt) {
        handleInput();
        cam.update();
    }

    @Override
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        sb.draw(bg,0,0,480,800);
        sb.draw(appownersName,240 - appownersName.getWidth()/4,720,appownersName.getWidth()/2,appownersName.getHeight()/2);

        // Icons are 80 by 80 at x 15, and the titles start at x 110 to their right.
        sb.draw(bmmg,15,600,80,80);
        glyphLayout.setText(font,"BEST MEMORY MATCH GAME");
        // The y works out to row + 40 + height/2, so the text is centred on the middle of its
        // 80-high row. With a height of 20 on the 600 row, y = 650 and the text spans 630 to 650.
        font.draw(sb,"BEST MEMORY MATCH GAME",110,600+glyphLayout.height+40-glyphLayout.height/2);
        sb.draw(filmiDetective,15,500,80,80);
        glyphLayout.setText(font,"FILMI DETECTIVE");
        font.draw(sb,"FILMI DETECTIVE",110,500+glyphLayout.height+40-glyphLayout.height/2);
        sb.draw(fiftyInOne,15,400,80,80);
        glyphLayout.setText(font,"50 IN 1");
        font.draw(sb,"50 IN 1",110,400+glyphLayout.height+40-glyphLayout.height/2);

        sb.end();
    }

    @Override
    public void dispose() {
        bg.dispose();
        appownersName.dispose();
        bmmg.dispose();
        filmiDetective.dispose();
        fiftyInOne.dispose();
        clickSound.dispose();
        myfont.dispose();

    }
}
