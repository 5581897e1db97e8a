/*
 * A selection screen where the player picks a level, then an operation, then whether negative
 * operands are allowed, with each choice gated by progress counters in InitializeState.
 * handleInput maps each touch into a fixed 480x800 camera space and tests it against hit
 * rectangles. An accepted pick writes settings straight into static fields of PlayState and
 * Equation and records the choice in curLevel, curOperation or curNegation. update runs
 * handleInput every frame; once all three picks exist and half a second has passed, it pushes a
 * PlayState. render repeats the unlock tests from handleInput, so a tile is drawn enabled under
 * the same conditions that let a touch on it take effect.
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
import com.dallaren.game.sprites.Equation;
import com.dallaren.game.sprites.Tile;

public class SelectorState extends State {

    /**
     * Static, so these values outlive this instance and are still set when a new SelectorState is
     * created.
     */
    public static int curLevel; //Current selected level
    public static int curNegation; //Current selected negation
    public static int curOperation; //Current selected operation

    /**
     * These flags record progress through the columns left to right; picking a level clears the
     * other two, and picking an operation clears the negation flag.
     */
    private boolean isLevelSelected = false;
    private boolean isOperationSelected = false;
    private boolean isNegativeSelected = false;

    /**
     * Seconds counted while allSet is true; update zeroes it on every frame where allSet is false,
     * so the delay starts from the frame the last pick is accepted.
     */
    private float deltaTime = 0;
    private boolean allSet = false;

    /**
     * Null until the first accepted pick; each pick replaces it, so only the newest message is
     * shown.
     */
    private Toast toast;
    private Sound clickSound;
    private Texture bg;
    /**
     * Each column has one enabled texture per tile and one shared Disable texture drawn for every
     * locked tile in that column.
     */
    private Texture Level1Sqr, Level2Sqr, Level3Sqr, Level4Sqr, Level5Sqr, LevelSqrDisable;
    private Texture Operation1Sqr, Operation2Sqr, Operation3Sqr, Operation4Sqr, Operation5Sqr, OperationSqrDisable;
    private Texture Negation1Sqr, Negation2Sqr, NegationSqrDisable;
    private MyFont myfont50;
    private BitmapFont font50;

    /**
     * Hit areas in camera units; they must match the draw positions in render, or touches and
     * visuals drift apart.
     */
    private Rectangle L1_rect, L2_rect, L3_rect, L4_rect, L5_rect;
    private Rectangle Add_rect, Sub_rect, Mul_rect, Div_rect, Insane_rect;
    private Rectangle WithoutNeg_rect, WithNeg_rect;

    /**
     * Built once here and reused for every pick message, so all toasts share one font and colour
     * scheme.
     */
    private Toast.ToastFactory toastFactory;

    /**
     * Loads every texture, the click sound and the font up front; all are released in dispose.
     */
    public SelectorState(GameStateManager gsm) {
        super(gsm);
        // A y-up 480x800 orthographic view makes all rectangle and draw coordinates independent of
        // the real screen size.
        cam.setToOrtho(false, 480, 800);
        // Music starts only when enabled and not already playing, so coming back to this screen
        // does not restart a running track.
        if(InitializeState.isMusic && !MathOperations.music.isPlaying())
            MathOperations.music.play();
        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.mp3"));

        bg = new Texture("graphics/bg/SelectorBG.png");
        // Linear filtering smooths each texture when the fixed 480x800 view is scaled to the
        // screen.
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Level1Sqr = new Texture("graphics/OtherImages/Level1Sqr.png");
        Level1Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Level2Sqr = new Texture("graphics/OtherImages/Level2Sqr.png");
        Level2Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Level3Sqr = new Texture("graphics/OtherImages/Level3Sqr.png");
        Level3Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Level4Sqr = new Texture("graphics/OtherImages/Level4Sqr.png");
        Level4Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Level5Sqr = new Texture("graphics/OtherImages/Level5Sqr.png");
        Level5Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        LevelSqrDisable= new Texture("graphics/OtherImages/LevelSqrDisable.png");
        LevelSqrDisable.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Operation1Sqr = new Texture("graphics/OtherImages/Operation1Sqr.png");
        Operation1Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Operation2Sqr = new Texture("graphics/OtherImages/Operation2Sqr.png");
        Operation2Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Operation3Sqr = new Texture("graphics/OtherImages/Operation3Sqr.png");
        Operation3Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Operation4Sqr = new Texture("graphics/OtherImages/Operation4Sqr.png");
        Operation4Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Operation5Sqr = new Texture("graphics/OtherImages/Operation5Sqr.png");
        Operation5Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        OperationSqrDisable = new Texture("graphics/OtherImages/OperationSqrDisable.png");
        OperationSqrDisable.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        
        Negation1Sqr = new Texture("graphics/OtherImages/Negation1Sqr.png");
        Negation1Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Negation2Sqr = new Texture("graphics/OtherImages/Negation2Sqr.png");
        Negation2Sqr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        NegationSqrDisable = new Texture("graphics/OtherImages/NegationSqrDisable.png");
        NegationSqrDisable.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);


        // font50 is taken from myfont50; dispose releases only myfont50, not font50 separately.
        myfont50= new MyFont("fonts/Ubuntu-Bold.ttf", 50, Color.BLACK);
        font50 = myfont50.getFont();

        // Rectangle takes lower-left x, y, then width and height; the level column sits at x=30
        // with rows 150 apart, so L1 spans y 650 to 750 and L5 spans 50 to 150.
        L1_rect = new Rectangle(30, 650, 100, 100);
        L2_rect = new Rectangle(30, 500, 100, 100);
        L3_rect = new Rectangle(30, 350, 100, 100);
        L4_rect = new Rectangle(30, 200, 100, 100);
        L5_rect = new Rectangle(30, 50, 100, 100);

        Add_rect = new Rectangle(190, 650, 100, 100);
        Sub_rect = new Rectangle(190, 500, 100, 100);
        Mul_rect = new Rectangle(190, 350, 100, 100);
        Div_rect = new Rectangle(190, 200, 100, 100);
        Insane_rect = new Rectangle(190, 50, 100, 100);

        // The two negation tiles are centred between the five rows, at y=425 and y=275.
        WithoutNeg_rect = new Rectangle(350, 425, 100, 100);
        WithNeg_rect = new Rectangle(350, 275, 100, 100);

        toastFactory= new Toast.ToastFactory.Builder().font(font50)
                .backgroundColor(Color.GRAY)
                .fontColor(Color.WHITE)
                .build();
    }

    @Override
    protected void handleInput() {
        if(Gdx.input.justTouched()) {
            Vector3 vector = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
            // Turns screen pixels, y pointing down, into camera units, y pointing up; on a 480x800
            // screen a touch at pixel y=100 becomes y=700, inside L1_rect.
            cam.unproject(vector);

            //Levels
            if(L1_rect.contains(vector.x, vector.y) && 1 <= InitializeState.passedLevel) {
                if(InitializeState.isSound)
                    clickSound.play(1);

                isLevelSelected = true;
                isOperationSelected = false;
                isNegativeSelected = false;
                // Board size scales with level: levels 1 and 2 use TILE_8 with 4 equations, 3 uses
                // TILE_16 with 8, 4 uses TILE_32 with 16, and 5 uses TILE_48 with 24.
                PlayState.MAX_TILES = Tile.TILE_8;
                Equation.MAX_EQUATION_COUNT = 4;
                // Only level 1 turns help on; every other level pick turns it off, so the last
                // level chosen decides.
                PlayState.SHOW_HELP = true;
                curLevel = 1;
                toast = toastFactory.create("Maths Novice", Toast.Length.SHORT);
            }
            if(L2_rect.contains(vector.x, vector.y) && 2 <= InitializeState.passedLevel) {
                if(InitializeState.isSound)
                    clickSound.play(1);

                isLevelSelected = true;
                isOperationSelected = false;
                isNegativeSelected = false;
                PlayState.MAX_TILES = Tile.TILE_8;
                Equation.MAX_EQUATION_COUNT = 4;
                PlayState.SHOW_HELP = false;
                curLevel = 2;
                toast = toastFactory.create("Maths Advanced Beginer", Toast.Length.SHORT);
            }
            if(L3_rect.contains(vector.x, vector.y) && 3 <= InitializeState.passedLevel) {
                if(InitializeState.isSound)
                    clickSound.play(1);

                isLevelSelected = true;
                isOperationSelected = false;
                isNegativeSelected = false;
                PlayState.MAX_TILES = Tile.TILE_16;
                Equation.MAX_EQUATION_COUNT = 8;
                PlayState.SHOW_HELP = false;
                curLevel = 3;
                toast = toastFactory.create("Maths Competent", Toast.Length.SHORT);
            }
            if(L4_rect.contains(vector.x, vector.y) && 4 <= InitializeState.passedLevel) {
                if(InitializeState.isSound)
                    clickSound.play(1);

                isLevelSelected = true;
                isOperationSelected = false;
                isNegativeSelected = false;
                PlayState.MAX_TILES = Tile.TILE_32;
                Equation.MAX_EQUATION_COUNT = 16;
                PlayState.SHOW_HELP = false;
                curLevel = 4;
                toast = toastFactory.create("Maths Proficient", Toast.Length.SHORT);
            }
            if(L5_rect.contains(vector.x, vector.y) && 5 <= InitializeState.passedLevel) {
                if(InitializeState.isSound)
                    clickSound.play(1);

                isLevelSelected = true;
                isOperationSelected = false;
                isNegativeSelected = false;
                PlayState.MAX_TILES = Tile.TILE_48;
                Equation.MAX_EQUATION_COUNT = 24;
                PlayState.SHOW_HELP = false;
                curLevel = 5;
                toast = toastFactory.create("Maths Expert", Toast.Length.SHORT);
            }

            // Operations react only after a level pick. Because && binds tighter than ||, the test
            // reads curLevel < passedLevel, or (curLevel == passedLevel and n <= passedOperation).
            if(isLevelSelected) {
                //Operations
                if(Add_rect.contains(vector.x, vector.y) && (curLevel < InitializeState.passedLevel || 
                curLevel == InitializeState.passedLevel && 1 <= InitializeState.passedOperation)) {
                    if(InitializeState.isSound)
                        clickSound.play(1);

                    isOperationSelected = true;
                    isNegativeSelected = false;
                    // Each operation pick sets exactly one of the five ENABLE flags and clears the
                    // other four, so an earlier pick never leaves a stale flag set.
                    Equation.ENABLE_ADDITION = true;
                    Equation.ENABLE_SUBTRACTION = false;
                    Equation.ENABLE_MULTIPLICATION = false;
                    Equation.ENABLE_DIVISION = false;
                    Equation.ENABLE_INSANE = false;
                    curOperation = 1;
                    toast = toastFactory.create("Addition", Toast.Length.SHORT);

                }
                if(Sub_rect.contains(vector.x, vector.y) && (curLevel < InitializeState.passedLevel || 
                curLevel == InitializeState.passedLevel && 2 <= InitializeState.passedOperation)) {
                    if(InitializeState.isSound)
                        clickSound.play(1);

                    isOperationSelected = true;
                    isNegativeSelected = false;
                    Equation.ENABLE_ADDITION = false;
                    Equation.ENABLE_SUBTRACTION = true;
                    Equation.ENABLE_MULTIPLICATION = false;
                    Equation.ENABLE_DIVISION = false;
                    Equation.ENABLE_INSANE = false;
                    curOperation = 2;
                    toast = toastFactory.create("Subtraction", Toast.Length.SHORT);
                }
                if(Mul_rect.contains(vector.x, vector.y) && (curLevel < InitializeState.passedLevel || 
                curLevel == InitializeState.passedLevel && 3 <= InitializeState.passedOperation)) {
                    if(InitializeState.isSound)
                        clickSound.play(1);

                    isOperationSelected = true;
                    isNegativeSelected = false;
                    Equation.ENABLE_ADDITION = false;
                    Equation.ENABLE_SUBTRACTION = false;
                    Equation.ENABLE_MULTIPLICATION = true;
                    Equation.ENABLE_DIVISION = false;
                    Equation.ENABLE_INSANE = false;
                    curOperation = 3;
                    toast = toastFactory.create("Multiplication", Toast.Length.SHORT);
                }
                if(Div_rect.contains(vector.x, vector.y) && (curLevel < InitializeState.passedLevel || 
                curLevel == InitializeState.passedLevel && 4 <= InitializeState.passedOperation)) {
                    if(InitializeState.isSound)
                        clickSound.play(1);

                    isOperationSelected = true;
                    isNegativeSelected = false;
                    Equation.ENABLE_ADDITION = false;
                    Equation.ENABLE_SUBTRACTION = false;
                    Equation.ENABLE_MULTIPLICATION = false;
                    Equation.ENABLE_DIVISION = true;
                    Equation.ENABLE_INSANE = false;
                    curOperation = 4;
                    toast = toastFactory.create("Division", Toast.Length.SHORT);
                }
                if(Insane_rect.contains(vector.x, vector.y) && (curLevel < InitializeState.passedLevel || 
                curLevel == InitializeState.passedLevel && 5 <= InitializeState.passedOperation)) {
                    if(InitializeState.isSound)
                        clickSound.play(1);

                    isOperationSelected = true;
                    isNegativeSelected = false;
                    Equation.ENABLE_ADDITION = false;
                    Equation.ENABLE_SUBTRACTION = false;
                    Equation.ENABLE_MULTIPLICATION = false;
                    Equation.ENABLE_DIVISION = false;
                    Equation.ENABLE_INSANE = true;
                    curOperation = 5;
                    toast = toastFactory.create("Insane", Toast.Length.SHORT);
                }
            }
            // A negation tile unlocks if the level is below passedLevel, or the operation is below
            // passedOperation, or the operation equals passedOperation with passedNegation high
            // enough. Level picks already require curLevel <= passedLevel.
            if(isOperationSelected) {
                //Negation
                if(WithoutNeg_rect.contains(vector.x, vector.y) && 
                (curLevel < InitializeState.passedLevel || curOperation < InitializeState.passedOperation 
                || curOperation == InitializeState.passedOperation && 1 <= InitializeState.passedNegation)) {
                    if(InitializeState.isSound)
                        clickSound.play(1);
                    
                    isNegativeSelected = true;
                    // The negation pick only toggles this one flag; the level and operation
                    // settings made earlier stay as they are.
                    Equation.ENABLE_NEGATIVE_OPERANDS = false;
                    curNegation = 1;
                    toast = toastFactory.create("+ve Inputs Only", Toast.Length.SHORT);
                }
                if(WithNeg_rect.contains(vector.x, vector.y) &&
                (curLevel < InitializeState.passedLevel || curOperation < InitializeState.passedOperation 
                || curOperation == InitializeState.passedOperation && 2 <= InitializeState.passedNegation)) {
                    if(InitializeState.isSound)
                        clickSound.play(1);

                    // The toast is created before the flags here, unlike the other blocks; nothing
                    // reads them in between, so the order has no effect.
                    toast = toastFactory.create("+ve & -ve Inputs", Toast.Length.SHORT);
                    isNegativeSelected = true;
                    Equation.ENABLE_NEGATIVE_OPERANDS = true;
                    curNegation = 2;
                    
                }
            }
            // allSet is only set inside the touch branch, so a completed choice is acted on in
            // update, not here; a new level pick before the delay ends lowers it again.
            allSet = isLevelSelected && isOperationSelected && isNegativeSelected;
        }
        // Back and Menu both replace this state with the menu, once per press.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            // The click plays before the state change because this state may not be running
            // afterwards.
            if(InitializeState.isSound)
                clickSound.play(1);
            gsm.set(new MenuState(gsm));
        }

        // Checked independently of the BACK key, with the same effect.
        if (Gdx.input.isKeyJustPressed(Input.Keys.MENU)) {
            if(InitializeState.isSound)
                clickSound.play(1);
            gsm.set(new MenuState(gsm));
        }
    }//handleInput fun ends

    @Override
    public void update(float delta) {
        // Input runs first so allSet already reflects this frame's touch when the timer is
        // checked.
        handleInput();
        // The timer grows on every frame but is only kept while allSet holds.
        deltaTime += delta;
        if(allSet) {
            // At 60 frames per second, delta is about 0.0167, so the push comes about 30 frames
            // after the last pick.
            if(deltaTime >= 0.5) {
                deltaTime = 0;
                // Clearing allSet and the timer before pushing stops this state from pushing
                // another PlayState on the following frames.
                allSet = false;
                gsm.push(new PlayState(gsm));
            }
        }
        else
            deltaTime = 0;

        // Recomputes cam.combined, which render uses as the batch projection.
        cam.update();
    }

    @Override
    public void render(SpriteBatch sb) {
        sb.begin();
        // Setting the projection after begin is allowed, because SpriteBatch flushes and applies
        // the new matrix.
        sb.setProjectionMatrix(cam.combined);
        // The background fills the whole 480x800 view and is drawn first, so the tiles appear on
        // top of it.
        sb.draw(bg, 0, 0, 480, 800);

        // Each level tile uses the same position and unlock test as its rectangle in handleInput,
        // and a locked one shows the shared disabled texture.
        if(1 <= InitializeState.passedLevel)
            sb.draw(Level1Sqr, 30, 650, 100, 100);
        else
            sb.draw(LevelSqrDisable, 30, 650, 100, 100);

        if(2 <= InitializeState.passedLevel)
            sb.draw(Level2Sqr, 30, 500, 100, 100);
        else
            sb.draw(LevelSqrDisable, 30, 500, 100, 100);

        if(3 <= InitializeState.passedLevel)
            sb.draw(Level3Sqr, 30, 350, 100, 100);
        else
            sb.draw(LevelSqrDisable, 30, 350, 100, 100);

        if(4 <= InitializeState.passedLevel)
            sb.draw(Level4Sqr, 30, 200, 100, 100);
        else
            sb.draw(LevelSqrDisable, 30, 200, 100, 100);

        if(5 <= InitializeState.passedLevel)
            sb.draw(Level5Sqr, 30, 50, 100, 100);
        else
            sb.draw(LevelSqrDisable, 30, 50, 100, 100);


        // The operation column appears only after a level pick and uses the same
        // precedence-dependent test as handleInput.
        if(isLevelSelected) {
            if(curLevel < InitializeState.passedLevel || 
            curLevel == InitializeState.passedLevel && 1 <= InitializeState.passedOperation)
                sb.draw(Operation1Sqr, 190, 650, 100, 100);
            else
                sb.draw(OperationSqrDisable, 190, 650, 100, 100);

            if(curLevel < InitializeState.passedLevel || 
            curLevel == InitializeState.passedLevel && 2 <= InitializeState.passedOperation)
                sb.draw(Operation2Sqr, 190, 500, 100, 100);
            else
                sb.draw(OperationSqrDisable, 190, 500, 100, 100);

            if(curLevel < InitializeState.passedLevel || 
            curLevel == InitializeState.passedLevel && 3 <= InitializeState.passedOperation)
                sb.draw(Operation3Sqr, 190, 350, 100, 100);
            else
                sb.draw(OperationSqrDisable, 190, 350, 100, 100);

            if(curLevel < InitializeState.passedLevel || 
            curLevel == InitializeState.passedLevel && 4 <= InitializeState.passedOperation)
                sb.draw(Operation4Sqr, 190, 200, 100, 100);
            else
                sb.draw(OperationSqrDisable, 190, 200, 100, 100);

            if(curLevel < InitializeState.passedLevel || 
            curLevel == InitializeState.passedLevel && 5 <= InitializeState.passedOperation)
                sb.draw(Operation5Sqr, 190, 50, 100, 100);
            else
                sb.draw(OperationSqrDisable, 190, 50, 100, 100);
        }

        // The negation column needs both earlier picks; its conditions match the negation checks
        // in handleInput.
        if(isLevelSelected && isOperationSelected) {
            if(curLevel < InitializeState.passedLevel || curOperation < InitializeState.passedOperation || 
            curOperation == InitializeState.passedOperation && 1 <= InitializeState.passedNegation)
                sb.draw(Negation1Sqr, 350, 425, 100, 100);
            else
                sb.draw(NegationSqrDisable, 350, 425, 100, 100);

            if(curLevel < InitializeState.passedLevel || curOperation < InitializeState.passedOperation || 
            curOperation == InitializeState.passedOperation && 2 <= InitializeState.passedNegation)
                sb.draw(Negation2Sqr, 350, 275, 100, 100);
            else
                sb.draw(NegationSqrDisable, 350, 275, 100, 100);
        }

        // The batch ends before the toast renders, so the toast is drawn after and outside this
        // batch.
        sb.end();

        if(toast != null)
            toast.render(Gdx.graphics.getDeltaTime());
    }//render fun ends

    @Override
    public void dispose() {
        bg.dispose();
        Level1Sqr.dispose();
        Level2Sqr.dispose();
        Level3Sqr.dispose();
        Level4Sqr.dispose();
        Level5Sqr.dispose();
        Operation1Sqr.dispose();
        Operation2Sqr.dispose();
        Operation3Sqr.dispose();
        Operation4Sqr.dispose();
        Operation5Sqr.dispose();
        Negation1Sqr.dispose();
        Negation2Sqr.dispose();
        LevelSqrDisable.dispose();
        OperationSqrDisable.dispose();
        NegationSqrDisable.dispose();
        clickSound.dispose();
        myfont50.dispose();
    }//dispose fun ends

}
