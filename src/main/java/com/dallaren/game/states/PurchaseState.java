/*
 * Runs the purchase screen: three feature bars, a lock button that starts a purchase through
 * MathOperations.usefulhandler, and toast messages. InitializeState.isPurchased drives it. The
 * flag picks the locked or unlocked icon each frame, decides what a tap on the button does, and
 * decides whether the constructor shows an opening prompt. The toast field holds one message at a
 * time; each new message replaces the last, and render draws it after the batch ends. BACK or MENU
 * hands a new MenuState to gsm.
 */
package com.dallaren.game.states;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector3;
import com.dallaren.game.MathOperations;
import com.dallaren.game.scenes.MyFont;
import com.dallaren.game.scenes.Toast;

public class PurchaseState extends State {

    private Texture bg, noAdsBar, fullAccessBar, unlockAllBar, locked, unlocked;
    private Sound clickSound;
    /**
     * Hit box for the lock button, sized from the locked texture.
     */
    private Rectangle rectLockBtn;

    private MyFont myfont50;
    private BitmapFont font50;
    private Toast toast;
    private Toast.ToastFactory toastFactory;


    public PurchaseState(GameStateManager gsm) {
        super(gsm);
        cam.setToOrtho(false, 480, 800);
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.mp3"));

        bg = new Texture("graphics/bg/StartBG.png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        noAdsBar = new Texture("graphics/OtherImages/noAdsBar.png");
        noAdsBar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        fullAccessBar = new Texture("graphics/OtherImages/fullAccessBar.png");
        fullAccessBar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        unlockAllBar = new Texture("graphics/OtherImages/unlockAllBar.png");
        unlockAllBar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        locked = new Texture("graphics/OtherImages/locked.png");
        locked.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        unlocked = new Texture("graphics/OtherImages/unlocked.png");
        unlocked.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        // Centred on x 240 at one third of the texture size, because width/6 is half the drawn
        // width. A 300 pixel texture spans x 190 to 290, upward from y 250, just as render draws
        // it.
        rectLockBtn = new Rectangle(240 - locked.getWidth()/6,250,locked.getWidth()/3,locked.getHeight()/3);

        myfont50 = new MyFont("fonts/Ubuntu-Bold.ttf",50,Color.BLACK);
        font50 = myfont50.getFont();

        // This one factory, with the 50 point font and grey and white colours, makes every toast
        // on this screen.
        toastFactory = new Toast.ToastFactory.Builder().font(font50)
                                                        .backgroundColor(Color.GRAY)
                                                        .fontColor(Color.WHITE)
                                                        .build();
        // A player who has already purchased gets no opening toast, so toast stays null until the
        // button is tapped.
        if (!InitializeState.isPurchased)
            toast = toastFactory.create("Purchase game to enjoy full benefits", Toast.Length.LONG);
    }

    @Override
    protected void handleInput() {

        if (Gdx.input.justTouched()){
            Vector3 touch = new Vector3(Gdx.input.getX(),Gdx.input.getY(),0);
            cam.unproject(touch);

            if (rectLockBtn.contains(touch.x,touch.y)){
                if (InitializeState.isSound)
                    clickSound.play(1.0f);
                // Starts the purchase, then reads the flag again right away. The success toast
                // appears only if the flag is already true when GamePurchase returns; otherwise
                // the current toast stays.
                if (!InitializeState.isPurchased){
                    MathOperations.usefulhandler.GamePurchase();
                    if (InitializeState.isPurchased)
                        toast = toastFactory.create("Successfully purchased", Toast.Length.LONG);
                }
                else {
                    // Replaces any toast still showing.
                    toast = toastFactory.create("Already purchased. Enjoy !!!", Toast.Length.LONG);
                }
            }
        }

        // Fires once per press, the same as on the other screens.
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
    }

    @Override
    public void render(SpriteBatch sb) {
        sb.setProjectionMatrix(cam.combined);
        sb.begin();
        sb.draw(bg,0,0,480,800);
        // Each bar is drawn at a quarter of its texture size and centred on x 240, because width/8
        // is half the drawn width. A 1600 pixel bar spans x 40 to 440.
        sb.draw(noAdsBar,240 - noAdsBar.getWidth()/8,600,noAdsBar.getWidth()/4,noAdsBar.getHeight()/4);
        sb.draw(fullAccessBar,240 - fullAccessBar.getWidth()/8,500,fullAccessBar.getWidth()/4,fullAccessBar.getHeight()/4);
        sb.draw(unlockAllBar,240 - unlockAllBar.getWidth()/8,400,unlockAllBar.getWidth()/4,unlockAllBar.getHeight()/4);
        // The flag is checked every frame, so the icon switches as soon as isPurchased changes,
        // without rebuilding the screen.
        if (!InitializeState.isPurchased)
            sb.draw(locked,240 - locked.getWidth()/6,250,locked.getWidth()/3,locked.getHeight()/3);
        else
            sb.draw(unlocked,240 - unlocked.getWidth()/6,250,unlocked.getWidth()/3,unlocked.getHeight()/3);
        sb.end();

        // Drawn after sb.end() so it sits on top of the screen. The frame delta is read here
        // because render has no dt parameter.
        if (toast != null)
            toast.render(Gdx.graphics.getDeltaTime());

    }

    @Override
    public void dispose() {
        bg.dispose();
        noAdsBar.dispose();
        fullAccessBar.dispose();
        unlockAllBar.dispose();
        locked.dispose();
        unlocked.dispose();
        clickSound.dispose();
        myfont50.dispose();
    }
}
