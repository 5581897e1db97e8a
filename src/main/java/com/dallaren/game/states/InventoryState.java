/*
 * Shows the collectibles screen. It first draws a grid with one Inventory item per database entry.
 * Tapping an item switches to a detail view showing that item enlarged: a locked item gets the sad
 * and locked artwork, and an unlocked one gets its name on a bar with the happy artwork, plus an
 * interstitial ad when ads are enabled. Back or Menu leaves the detail view by building a new
 * InventoryState, or leaves the grid for MenuState.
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
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dallaren.game.MathOperations;
import com.dallaren.game.scenes.MyFont;
import com.dallaren.game.sprites.Inventory;

public class InventoryState extends State {

    private Array<Inventory> inventoryItems;
    private Sound clickSound;
    private Texture  bg, bar;
    /**
     * Number of the selected item; it only matters while invTouched is true.
     */
    private int invNumber;
    private Texture happyCloud, lockedCloud, happyDr, sadDr;
    /**
     * False shows the grid, true shows the detail view; it stays true until this state is
     * replaced.
     */
    private boolean invTouched = false;

    private BitmapFont font30;
    private MyFont myfont30;
    private GlyphLayout glyphLayout;

    public InventoryState(GameStateManager gsm){
        super(gsm);
        cam.setToOrtho(false, 480, 800);

        glyphLayout = new GlyphLayout();
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.mp3"));
        bg = new Texture("graphics/bg/StartBG.png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        bar = new Texture("graphics/OtherImages/bar.png");
        bar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        happyCloud = new Texture("graphics/OtherImages/happyCloud.png");
        happyCloud.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        lockedCloud = new Texture("graphics/OtherImages/lockedCloud.png");
        lockedCloud.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        happyDr = new Texture("graphics/OtherImages/happyDr.png");
        happyDr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sadDr = new Texture("graphics/OtherImages/sadDr.png");
        sadDr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        myfont30 = new MyFont("fonts/Lemonada-Bold.ttf", 30, Color.RED);
        font30 = myfont30.getFont();

        // These static layout values are set before any item is built, so every new InventoryState
        // starts from the same layout; the first row's y is 9*800/10+10 = 730.
        Inventory.inv_Denominator = 3.5714285f;
        Inventory.xSpace = 15;
        Inventory.ySpace = 10;
        Inventory.Margin = 20;
        Inventory.yRow = 9;
        Inventory.nextInvX = Inventory.Margin ;
        Inventory.nextInvY = Inventory.yRow * 800/10+ 10;
        Inventory.inv_Num = 0;

        inventoryItems = new Array<Inventory>();
        // Creates one slot for each database line counted by InitializeState.INV_SIZE.
        for(int i = 1; i <= InitializeState.INV_SIZE; i++)
            inventoryItems.add(new Inventory());

    }

    @Override
    protected void handleInput() {
        //Touch screen mobile
        if(Gdx.input.justTouched()){
            Vector3 touchPos = new Vector3(Gdx.input.getX(), Gdx.input.getY(),0);
            cam.unproject(touchPos);
            // Taps are ignored in the detail view; in the grid every item is checked, so if hit
            // areas overlap, the last match sets invNumber.
            if(!invTouched){
                for(Inventory iv : inventoryItems) {
                    if (iv.getInvRect().contains(touchPos.x, touchPos.y)) {
                        if(InitializeState.isSound) clickSound.play(1);
                        invNumber = iv.getInvNum();
                        invTouched = true;
                        // An interstitial ad is requested only for an unlocked item, and only when
                        // ads are enabled.
                        if (!iv.getLocked() && InitializeState.ENABLE_ADS) {
                            MathOperations.usefulhandler.ShowInterstitialAd();
                        }
                    }
                }
            }

        }
        if(Gdx.input.isKeyJustPressed(Input.Keys.BACK)){
            if(InitializeState.isSound) clickSound.play(1);
            // Leaving the detail view builds a fresh state, which resets invTouched and the shared
            // layout values.
            if(invTouched){
                gsm.set(new InventoryState(gsm));
            }else {
                gsm.set(new MenuState(gsm));
            }
        }
        if(Gdx.input.isKeyJustPressed(Input.Keys.MENU)){
            if(InitializeState.isSound) clickSound.play(1);
            if(invTouched){
                gsm.set(new InventoryState(gsm));
            }else {
                gsm.set(new MenuState(gsm));
            }
        }

    }

    @Override
    public void update(float dt) {
        handleInput();
        cam.update();
    }

    @Override
    public void render(SpriteBatch batch) {
        batch.begin();
        batch.setProjectionMatrix(cam.combined);

        batch.draw(bg, 0, 0, 480, 800);

        for(Inventory iv : inventoryItems) {
            if(!invTouched){
                // Grid items are scaled down by inv_Denominator; e.g. a 250 px texture is drawn at
                // 250/3.5714285 = 70 px.
                batch.draw(iv.getInventory(), iv.getInvPos().x, iv.getInvPos().y, iv.getInventory().getWidth()/Inventory.inv_Denominator, iv.getInventory().getHeight()/Inventory.inv_Denominator);
            }else{
                if(iv.getInvNum() == invNumber){
                    // The selected item is drawn at full size, centered on x = 240 with its bottom
                    // edge at y = 430.
                    batch.draw(iv.getInventory(), 240-iv.getInventory().getWidth()/2,
                            430,
                            iv.getInventory().getWidth(),iv.getInventory().getHeight());
                    // A locked item shows the sad and locked-cloud images instead of its name.
                    if(iv.getLocked()){
                        batch.draw(sadDr, 60, 0, sadDr.getWidth()/2, sadDr.getWidth()/2);
                        batch.draw(lockedCloud, 252, 225, lockedCloud.getWidth()/2, lockedCloud.getHeight()/2);
                    }else{
                        font30.setColor(Color.WHITE);
                        glyphLayout.setText(font30, iv.getInvName());
                        // The bar is 15 px wider than the text on each side and centered on x =
                        // 240 at y = 720, with a height of 50.
                        batch.draw(bar, 240 - glyphLayout.width/2 - 15, 720,
                                15+glyphLayout.width+15, 50);
                        // The text starts at the same centered x as the bar's inner edge, so it
                        // sits inside the bar's padding.
                        font30.draw(batch, iv.getInvName(), 240 - glyphLayout.width/2,
                                720 + 3 + 3*glyphLayout.height/2);
                        batch.draw(happyDr, 60, 0, happyDr.getWidth()/2, happyDr.getWidth()/2);
                        batch.draw(happyCloud, 252, 225, happyCloud.getWidth()/2, happyCloud.getHeight()/2);
                    }
                }
            }
        }
        batch.end();
    }

    @Override
    public void dispose() {
        // Frees each item before clearing the array, then the textures, the font wrapper and the
        // click sound.
        for(Inventory iv : inventoryItems) iv.dispose();
        inventoryItems.clear();
        bg.dispose();
        happyDr.dispose();
        sadDr.dispose();
        happyCloud.dispose();
        lockedCloud.dispose();
        bar.dispose();
        myfont30.dispose();
        clickSound.dispose();
    }
}
