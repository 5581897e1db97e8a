/*
 * Runs one round of an arithmetic tile game: new Equation objects are turned into a shuffled board
 * of tiles, the player taps an operand, an operation, an operand and an answer to fill a five-slot
 * row, and a validate tap checks the arithmetic. Each frame update calls handleInput, advances the
 * one-second clock, scores a checked answer after a one-second pause and starts new checks, then
 * render draws whichever GameState is active. A correct answer replaces the four used tiles with a
 * new equation's tiles and grows the green bar, while a wrong one shakes the camera and takes
 * progress back. A win saves the next unlocked stage to preferences and shows the collectible
 * chosen in the constructor; running out of time offers a thirty-second extension before the lost
 * screen. Static fields on Tile, Equation, SelectorState and InitializeState are shared with other
 * states, so MAX_TILES must be set before this state is built.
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
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.dallaren.game.MathOperations;
import com.dallaren.game.scenes.MyFont;
import com.dallaren.game.scenes.ProgressBar;
import com.dallaren.game.scenes.Toast;
import com.dallaren.game.sprites.DbEntity;
import com.dallaren.game.sprites.Equation;
import com.dallaren.game.sprites.EquationTile;
import com.dallaren.game.sprites.Tile;

import java.util.Random;

public class PlayState extends State {
    /**
     * Total progress units a round must collect; the success bar, the win check and the
     * remaining-count toasts are all scaled against it.
     */
    private static final float EQ_GOAL = 48;
    /**
     * Board size set from outside before construction; the constructor compares it with Tile's
     * size constants to pick layout values and creates MAX_TILES / 4 equations, and
     * swapTilePositions uses it as its index bound.
     */
    public static int MAX_TILES;
    /**
     * When true, render prints the latest help_str above the buttons; a won round switches it off.
     */
    public static boolean SHOW_HELP;
    /**
     * spentTime counts whole elapsed seconds of play; deltaTime gathers frame time until it
     * reaches one second.
     */
    private float spentTime = 0, deltaTime = 0;
    /**
     * MORE_TIME is the number of seconds the extension dialog takes off spentTime;
     * TIME_FOR_EACH_EQUATION is multiplied by the equation count to give totalTime.
     */
    private int MORE_TIME = 30, TIME_FOR_EACH_EQUATION = 15;
    /**
     * Progress so far, moved in steps of goalShare between 0 and EQ_GOAL.
     */
    private float currentGoal = 0;
    /**
     * Progress for one correct equation, so a full bar needs Equation.MAX_EQUATION_COUNT correct
     * answers; a count of 12, for example, gives a share of 4.
     */
    private float goalShare = EQ_GOAL / Equation.MAX_EQUATION_COUNT;
    /**
     * Hint text for the last equation whose tiles addNewTiles created, shown by the hint toast and
     * the SHOW_HELP overlay.
     */
    private String help_str;
    /**
     * Set by a wrong tap or a wrong answer; update then jitters the camera while shakeTime counts
     * up to a quarter second.
     */
    private boolean screenShake = false;
    private float shakeTime = 0;
    /**
     * Selection step of the current attempt: 0 expects the first operand, 1 the operation, 2 the
     * second operand, 3 the answer, and 4 means the row is full. reset() and the clear button put
     * it back to 0.
     */
    private float tileTouch = 0;
    /**
     * Values parsed from the tapped tiles and read by validateEquation().
     */
    private int touchOperand1, touchOperand2, touchAnswer;
    private String touchOperation;
    /**
     * Set by the validate button once all five slots hold text; update consumes it on the next
     * frame.
     */
    private boolean validateEquation = false;
    private boolean isWin = false;
    /**
     * While true, a checked answer is waiting out its one-second pause in update, and all board
     * taps are ignored.
     */
    private boolean reset = false;
    private float resetTime = 0;
    /**
     * Outcome of the last check: 0 none, 1 correct, 2 wrong. Update acts on it once resetTime
     * reaches one second and then sets it back to 0.
     */
    private int noRightWrong = 0;
    /**
     * Equations added so far. addNewEquation caps it at Equation.MAX_EQUATION_COUNT, and a wrong
     * answer lowers it by one while progress is above zero.
     */
    private int equationCounter = 0;
    private Random rand;
    private GlyphLayout glyphLayout;
    /**
     * The toast currently shown; each new message replaces it, and render draws it after the batch
     * ends.
     */
    private Toast toast;
    private Toast.ToastFactory toastFactory;
    /**
     * Each BitmapFont below is taken from the MyFont beside it once in the constructor; dispose
     * releases the MyFont objects and does not dispose these fonts separately.
     */
    private MyFont myfont20;
    private BitmapFont font20;
    private MyFont myfont30;
    private BitmapFont font30;
    private MyFont myfont25;
    private BitmapFont font25;
    private MyFont myfont35;
    private BitmapFont font35;
    private MyFont myfont40;
    private BitmapFont font40;
    private MyFont myfont50;
    private BitmapFont font50;
    private MyFont myfont35_help;
    private BitmapFont font35_help;
    private Texture bg;
    private Texture giftBtn, clearBtn, hintBtn, validateBtn;
    private Texture moreTimeBtn;
    private Texture moreTimeDlg;
    private Texture yesBtn, noBtn;
    private Texture youLostDlg, okayBtn;
    private Texture bar;
    private Texture happyCloud, happyDr, sadDr, unlockItCloud, tryAgainCloud;
    private Texture invItem;
    /**
     * Texture file and display name of the collectible found in InitializeState.dbentities for the
     * current stage.
     */
    private String invFileName, invName;
    /**
     * successBar shows currentGoal and timeBar shows the time left; render draws their grey
     * backgrounds at full width and the colored bars scaled over them.
     */
    private ProgressBar successBar;
    private ProgressBar timeBar;
    private Sound clickSound;
    private Sound shakeSound, tickSound, chimeSound, clearSound;

    private float totalTime;
    /**
     * Slots freed by the tiles of a solved equation; addNewTiles consumes them and update clears
     * the list afterwards.
     */
    private Array<Vector2> emptyPositions;
    /**
     * Equations waiting to be turned into tiles; addNewTiles empties it after every call, so it
     * never keeps solved equations.
     */
    private Array<Equation> equations;
    /**
     * Board tiles, appended four per equation in operand, operation, operand, answer order; their
     * screen order comes from the shuffled positions.
     */
    private Array<Tile> tiles;
    /**
     * The five-slot answer row built in the constructor.
     */
    private Array<EquationTile> eqtiles;

    /**
     * Hit boxes in camera coordinates. Each repeats the position and size its button is drawn with
     * in render, so a change to a draw call needs the same change to the matching rectangle.
     */
    private Rectangle giftRect, giftInsideRect, moreTimeRect,
            clearRect, hintRect, validateRect,
            yesBtnRect, noBtnRect,
            okayBtnResultWonRect, okayBtnResultLostRect, okayBtnGiftRect;
    /**
     * Selects the branch that handleInput, update and render take; the constructor sets it to
     * GAME_PLAY.
     */
    private GameState gamestate;

    /**
     * GAME_PLAY is the board, GAME_RESULT the won or lost screen chosen by isWin, MORE_TIME the
     * extension dialog and GIFTSTATE the collectible preview.
     */
    private enum GameState {
        GAME_PLAY, GAME_RESULT, MORE_TIME, GIFTSTATE
    }

    /**
     * Releases everything the constructor created. resetOperations runs first because its reset()
     * call walks the tile list, which is emptied below; each tile, slot and equation is disposed
     * before its list is cleared.
     */
    @Override
    public void dispose() {
        resetOperations();
        for (Tile tile : tiles) {
            tile.dispose();
        }
        tiles.clear();
        for (EquationTile eqtile : eqtiles) {
            eqtile.dispose();
        }
        eqtiles.clear();
        emptyPositions.clear();
        for (Equation eq : equations) {
            eq.dispose();
        }
        equations.clear();

        myfont20.dispose();
        myfont30.dispose();
        myfont25.dispose();
        myfont35.dispose();
        myfont40.dispose();
        myfont50.dispose();
        myfont35_help.dispose();

        bg.dispose();
        giftBtn.dispose();
        moreTimeBtn.dispose();
        clearBtn.dispose();
        hintBtn.dispose();
        validateBtn.dispose();
        moreTimeDlg.dispose();
        yesBtn.dispose();
        noBtn.dispose();
        youLostDlg.dispose();
        okayBtn.dispose();

        happyDr.dispose();
        sadDr.dispose();
        happyCloud.dispose();
        unlockItCloud.dispose();
        tryAgainCloud.dispose();

        bar.dispose();
        invItem.dispose();

        successBar.dispose();
        timeBar.dispose();

        clickSound.dispose();
        shakeSound.dispose();
        tickSound.dispose();
        chimeSound.dispose();
        clearSound.dispose();
    }

    /**
     * Sets a 480-by-800 camera view, loads fonts, textures and sounds, lays out the board for
     * MAX_TILES, fills the board and the equation row, builds the hit boxes and picks the
     * collectible for the current stage.
     */
    public PlayState(GameStateManager _gsm) {
        super(_gsm);
        cam.setToOrtho(false, 480, 800);

        // Background music is paused for the length of the round.
        if (MathOperations.music.isPlaying()) {
            MathOperations.music.pause();
        }

        rand = new Random();
        glyphLayout = new GlyphLayout();
        myfont20 = new MyFont("fonts/Ubuntu-Bold.ttf", 20, Color.BLACK);
        font20 = myfont20.getFont();
        myfont30 = new MyFont("fonts/Ubuntu-Bold.ttf", 30, Color.BLACK);
        font30 = myfont30.getFont();
        myfont25 = new MyFont("fonts/Ubuntu-Bold.ttf", 25, Color.BLACK);
        font25 = myfont25.getFont();
        myfont35 = new MyFont("fonts/Ubuntu-Bold.ttf", 35, Color.BLACK);
        font35 = myfont35.getFont();
        myfont40 = new MyFont("fonts/Ubuntu-Bold.ttf", 40, Color.BLACK);
        font40 = myfont40.getFont();
        myfont50 = new MyFont("fonts/Ubuntu-Bold.ttf", 50, Color.BLACK);
        font50 = myfont50.getFont();
        myfont35_help = new MyFont("fonts/Lemonada-Bold.ttf", 35, Color.BLACK);
        font35_help = myfont35_help.getFont();

        bg = new Texture("graphics/bg/StartBG.png");
        bg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        giftBtn = new Texture("graphics/OtherImages/giftBtn.png");
        giftBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        clearBtn = new Texture("graphics/OtherImages/clearBtn.png");
        clearBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        hintBtn = new Texture("graphics/OtherImages/hintBtn.png");
        hintBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        validateBtn = new Texture("graphics/OtherImages/validateBtn.png");
        validateBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        moreTimeBtn = new Texture("graphics/OtherImages/moreTimeBtn.png");
        moreTimeBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        moreTimeDlg = new Texture("graphics/OtherImages/moreTimeDlg.png");
        moreTimeDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        yesBtn = new Texture("graphics/OtherImages/yesBtn.png");
        yesBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        noBtn = new Texture("graphics/OtherImages/noBtn.png");
        noBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        successBar = new ProgressBar("greybar", "greenbar");
        timeBar = new ProgressBar("greybar", "bluebar");

        bar = new Texture("graphics/OtherImages/bar.png");
        bar.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        happyCloud = new Texture("graphics/OtherImages/happyCloud.png");
        happyCloud.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        happyDr = new Texture("graphics/OtherImages/happyDr.png");
        happyDr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        sadDr = new Texture("graphics/OtherImages/sadDr.png");
        sadDr.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        unlockItCloud = new Texture("graphics/OtherImages/unlockItCloud.png");
        unlockItCloud.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        tryAgainCloud = new Texture("graphics/OtherImages/tryAgainCloud.png");
        tryAgainCloud.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        youLostDlg = new Texture("graphics/OtherImages/youLostDlg.png");
        youLostDlg.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        okayBtn = new Texture("graphics/OtherImages/okayBtn.png");
        okayBtn.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.mp3"));
        shakeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/shake.mp3"));
        tickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/tick.mp3"));
        chimeSound = Gdx.audio.newSound(Gdx.files.internal("sounds/chime.mp3"));
        clearSound = Gdx.audio.newSound(Gdx.files.internal("sounds/clear.mp3"));

        // Only these four board sizes set totalTime and the Tile layout statics. tile_Denominator
        // is the divisor render applies to tile texture sizes, and nextTileY works out to 8 * 800
        // / 10 = 640 for the two larger boards.
        if (MAX_TILES == Tile.TILE_48) {
            Tile.tile_Denominator = 4.424778938293457;
            Tile.xSpace = 10;
            Tile.ySpace = 10;
            Tile.Margin = 4;
            Tile.yRow = 8;
            Tile.nextTileX = Tile.Margin;
            Tile.nextTileY = Tile.yRow * 800 / 10;
            // Each equation is given TIME_FOR_EACH_EQUATION seconds, so a count of 12 would give
            // 180 seconds.
            totalTime = Equation.MAX_EQUATION_COUNT * TIME_FOR_EACH_EQUATION;
        } else if (MAX_TILES == Tile.TILE_32) {
            Tile.tile_Denominator = 3.8759689331054688;
            Tile.xSpace = 10;
            Tile.ySpace = 10;
            Tile.Margin = 12;
            Tile.yRow = 8;
            Tile.nextTileX = Tile.Margin;
            Tile.nextTileY = Tile.yRow * 800 / 10;
            totalTime = Equation.MAX_EQUATION_COUNT * TIME_FOR_EACH_EQUATION;
        } else if (MAX_TILES == Tile.TILE_16) {
            Tile.tile_Denominator = 2.777777671813965;
            Tile.xSpace = 10;
            Tile.ySpace = 10;
            Tile.Margin = 35;
            // The two smaller boards start one row lower: 7 * 800 / 10 = 560.
            Tile.yRow = 7;
            Tile.nextTileX = Tile.Margin;
            Tile.nextTileY = Tile.yRow * 800 / 10;
            totalTime = Equation.MAX_EQUATION_COUNT * TIME_FOR_EACH_EQUATION;
        } else if (MAX_TILES == Tile.TILE_8) {
            Tile.tile_Denominator = 2.2123894691467285;
            Tile.xSpace = 10;
            Tile.ySpace = 10;
            Tile.Margin = 52;
            Tile.yRow = 7;
            Tile.nextTileX = Tile.Margin;
            Tile.nextTileY = Tile.yRow * 800 / 10;
            totalTime = Equation.MAX_EQUATION_COUNT * TIME_FOR_EACH_EQUATION;
        }

        // Equations are created before tiles so addNewTiles can turn each into four. With
        // emptyPositions empty, no slot is passed to the new tiles, and they keep their own
        // starting positions until swapTilePositions shuffles them.
        emptyPositions = new Array<Vector2>();
        equations = new Array<Equation>();
        // One equation per four tiles, so 16 tiles means 4 equations.
        for (int x = 1; x <= MAX_TILES / 4; x++) {
            addNewEquation();
        }
        tiles = new Array<Tile>();
        addNewTiles();

        eqtiles = new Array<EquationTile>();
        // The static counter steps from 1 to 5 and gives the row operand, operation, operand,
        // equals sign, answer. It is advanced only after each EquationTile is built and ends at 6.
        EquationTile.eqtile_counter = 1;
        while (EquationTile.eqtile_counter <= 5) {
            Tile.TileType eqtiletype;
            if (EquationTile.eqtile_counter == 1 || EquationTile.eqtile_counter == 3) {
                eqtiletype = Tile.TileType.OPERAND;
            } else if (EquationTile.eqtile_counter == 2) {
                eqtiletype = Tile.TileType.OPERATION;
            } else if (EquationTile.eqtile_counter == 4) {
                eqtiletype = Tile.TileType.EQSIGN;
            } else {
                eqtiletype = Tile.TileType.ANSWER;
            }
            eqtiles.add(new EquationTile(eqtiletype));
            EquationTile.eqtile_counter++;
        }

        // giftRect and moreTimeRect cover the 40-by-40 icons render draws at the top right.
        giftRect = new Rectangle(430, 760, 40, 40);
        giftInsideRect = new Rectangle(240 - giftBtn.getWidth() / 2, 500, giftBtn.getWidth(), giftBtn.getHeight());
        moreTimeRect = new Rectangle(430, 710, 40, 40);
        // The three bottom buttons are a quarter of their texture size, side by side around x =
        // 240, using integer division. With a 200-pixel-wide texture, clear spans 140 to 190, hint
        // 215 to 265 and validate 290 to 340.
        clearRect = new Rectangle(240 - clearBtn.getWidth() * 4 / 8, 55, clearBtn.getWidth() / 4, clearBtn.getHeight() / 4);
        hintRect = new Rectangle(240 - hintBtn.getWidth() / 8, 55, hintBtn.getWidth() / 4, hintBtn.getHeight() / 4);
        validateRect = new Rectangle(240 + validateBtn.getWidth() * 2 / 8, 55, validateBtn.getWidth() / 4, validateBtn.getHeight() / 4);

        // Yes and No sit on the MORE_TIME dialog at y = 405, drawn with these same expressions in
        // render.
        yesBtnRect = new Rectangle(240 - yesBtn.getWidth() / 3 + 25, 405, yesBtn.getWidth() / 4, yesBtn.getHeight() / 4);
        noBtnRect = new Rectangle(240 + noBtn.getWidth() / 3 - noBtn.getWidth() / 4 - 25, 405, noBtn.getWidth() / 4, noBtn.getHeight() / 4);

        // There are three rectangles for the one OK texture because the won screen, the lost
        // screen and the gift preview each draw it at a different height.
        okayBtnResultWonRect = new Rectangle(240 - okayBtn.getWidth() / 8, 400 - okayBtn.getHeight() / 8 - 10, okayBtn.getWidth() / 4, okayBtn.getHeight() / 4);

        okayBtnResultLostRect = new Rectangle(240 - okayBtn.getWidth() / 8, 505, okayBtn.getWidth() / 4, okayBtn.getHeight() / 4);

        okayBtnGiftRect = new Rectangle(240 - okayBtn.getWidth() / 8, 400, okayBtn.getWidth() / 4, okayBtn.getHeight() / 4);

        // All toasts share one factory: 50-point white text on grey.
        toastFactory = new Toast.ToastFactory.Builder().font(font50).backgroundColor(Color.GRAY).fontColor(Color.WHITE).build();

        // reset() focuses the operand tiles, so the first tap has a highlighted target.
        reset();
        gamestate = GameState.GAME_PLAY;

        // Stage number compared with DbEntity.entityNumber: (level - 1) * 10 + (operation - 1) *
        // 2 + negation, so level 2, operation 3, negation 2 gives 10 + 4 + 2 = 16. The loop takes
        // the first entity with that number.
        int stageNumber = (SelectorState.curLevel - 1) * 10 + (SelectorState.curOperation - 1) * 2 + SelectorState.curNegation;
        for (DbEntity dbentity : InitializeState.dbentities) {
            if (dbentity.entityNumber == stageNumber) {
                invFileName = dbentity.entityFile;
                invName = dbentity.entityName;
                break;
            }
        }

        // The collectible texture is loaded from the file name found above and is drawn on the won
        // screen.
        invItem = new Texture("graphics/collectibles/" + invFileName);
        invItem.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

    }

    /**
     * Shuffles the board by exchanging positions, not list order: each index in turn trades
     * positions with a random index, which may be itself. Only the first MAX_TILES entries are
     * visited, so the list must hold at least that many tiles.
     */
    private void swapTilePositions() {
        for (int x = 0; x < MAX_TILES; x++) {
            Vector2 tilePos = tiles.get(x).getTilePos();
            int y = rand.nextInt(MAX_TILES);
            Vector2 newTilePos = tiles.get(y).getTilePos();
            tiles.get(x).setTilePos(newTilePos);
            tiles.get(y).setTilePos(tilePos);
        }
    }

    /**
     * Queues a new equation for addNewTiles and counts it; the count stops at
     * Equation.MAX_EQUATION_COUNT, but the equation is still added.
     */
    private void addNewEquation() {
        Equation eq = new Equation();
        equations.add(eq);
        if (equationCounter != Equation.MAX_EQUATION_COUNT) {
            equationCounter++;
        }
    }

    /**
     * Turns every queued equation into operand, operation, operand and answer tiles. After a
     * solved equation, emptyPositions holds the four freed slots in list order, and the new tiles
     * take slots 0 to 3. Update queues exactly one equation before each call that has slots
     * recorded.
     */
    private void addNewTiles() {
        for (Equation eq : equations) {
            Tile tileOperand1 = new Tile(Tile.TileType.OPERAND);
            tileOperand1.setTileStr(eq.getEqOperand1());
            if (emptyPositions.size > 0) {
                tileOperand1.setTilePos(emptyPositions.get(0));
            }
            tiles.add(tileOperand1);
            Tile tileOperation = new Tile(Tile.TileType.OPERATION);
            tileOperation.setTileStr(eq.getEqOperation());
            if (emptyPositions.size > 0) {
                tileOperation.setTilePos(emptyPositions.get(1));
            }
            tiles.add(tileOperation);
            Tile tileOperand2 = new Tile(Tile.TileType.OPERAND);
            tileOperand2.setTileStr(eq.getEqOperand2());
            if (emptyPositions.size > 0) {
                tileOperand2.setTilePos(emptyPositions.get(2));
            }
            tiles.add(tileOperand2);
            Tile tileAnswer = new Tile(Tile.TileType.ANSWER);
            tileAnswer.setTileStr(eq.getEqAnswer());
            if (emptyPositions.size > 0) {
                tileAnswer.setTilePos(emptyPositions.get(3));
            }
            tiles.add(tileAnswer);
            // help_str is overwritten for each equation, so it ends up describing the last one in
            // the queue.
            help_str = "Try " + eq.getEqOperand1() + " " + eq.getEqOperation() + " " + eq.getEqOperand2();
        }
        // The queue is emptied and the whole board reshuffled, so even the reused slots end up
        // holding random tiles.
        equations.clear();
        swapTilePositions();
    }

    /**
     * Handles at most one action per frame. A new touch is mapped to camera coordinates and routed
     * by gamestate, and the Back and Menu keys are checked only when no touch started this frame.
     */
    @Override
    protected void handleInput() {
        if (Gdx.input.justTouched()) {
            Vector3 vec3 = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
            // unproject maps the screen pixel to the 480-by-800 camera space used by every hit
            // box; during a shake the moved camera shifts this mapping too.
            cam.unproject(vec3);

            if (gamestate == GameState.GAME_PLAY) {
                // Taps are dropped while a checked answer waits out its pause, so the row cannot
                // change before update scores it.
                if (reset) return;
                if (giftRect.contains(vec3.x, vec3.y)) {
                    if (InitializeState.isSound) clickSound.play(1.0f);
                    gamestate = GameState.GIFTSTATE;
                    return;
                } else if (moreTimeRect.contains(vec3.x, vec3.y)) {
                    if (InitializeState.isSound) clickSound.play(1.0f);
                    gamestate = GameState.MORE_TIME;
                    return;
                } else if (clearRect.contains(vec3.x, vec3.y)) {
                    // Clear empties every slot except the equals sign, releases all tiles, zeroes
                    // the parsed values and cancels a pending validate, then focuses the operands
                    // as for a fresh attempt.
                    for (EquationTile eqtile : eqtiles) {
                        if (eqtile.getEqtileType() != Tile.TileType.EQSIGN) {
                            eqtile.setDisplayStr("");
                        }
                    }
                    for (Tile tile : tiles) {
                        tile.setTileTouched(false);
                    }
                    tileTouch = 0;
                    touchOperand1 = 0;
                    touchOperand2 = 0;
                    touchOperation = "";
                    touchAnswer = 0;
                    validateEquation = false;
                    for (Tile tile : tiles) {
                        if (tile.getTiletype() == Tile.TileType.OPERAND) {
                            tile.setFocus(true);
                        }
                    }
                    if (InitializeState.isSound) clearSound.play(1.0f);
                    return;
                } else if (hintRect.contains(vec3.x, vec3.y)) {
                    if (InitializeState.isSound) clickSound.play(1.0f);
                    if (InitializeState.ENABLE_ADS)
                        MathOperations.usefulhandler.ShowInterstitialAd();
                    toast = toastFactory.create("Hint : " + help_str, Toast.Length.SHORT);
                }
                // Validate counts only when all five slots, the equals-sign slot included, hold
                // non-empty text; otherwise the tap is consumed with no effect.
                if (validateRect.contains(vec3.x, vec3.y)) {
                    int filledSlots = 0;
                    for (EquationTile eqtile : eqtiles) {
                        if (!eqtile.getDisplayStr().equals("")) filledSlots++;
                    }
                    if (filledSlots == 5) {
                        for (int x = 0; x < tiles.size; x++) {
                            tiles.get(x).setFocus(false);
                        }
                        validateEquation = true;
                        if (InitializeState.isSound) clickSound.play(1.0f);
                    }
                    return;
                }
                // Tapping a slot other than the equals sign highlights tiles of that slot's type,
                // but only while the slot is empty and the tile unused, and it removes focus from
                // every other type.
                for (EquationTile eqtile : eqtiles) {
                    if (eqtile.getEqtileRect().contains(vec3.x, vec3.y)) {
                        Tile.TileType eqtiletype = eqtile.getEqtileType();
                        for (Tile tile : tiles) {
                            if (eqtiletype != Tile.TileType.EQSIGN) {
                                if (tile.getTiletype() == eqtiletype) {
                                    if (eqtile.getDisplayStr().equals("") && tile.getTileTouched() == false)
                                        tile.setFocus(true);
                                } else {
                                    tile.setFocus(false);
                                }
                            }
                        }
                    }
                }
                // Tile taps follow a fixed sequence driven by tileTouch. A tile of the wrong type
                // for the current step shakes the screen and changes nothing, and a tile already
                // used ends the handling.
                for (Tile tile : tiles) {
                    if (tile.getTileRect().contains(vec3.x, vec3.y)) {
                        if (tile.getTileTouched()) return;
                        if (tileTouch == 0) {
                            if (tile.getTiletype() == Tile.TileType.ANSWER || tile.getTiletype() == Tile.TileType.OPERATION) {
                                screenShake = true;
                                if (InitializeState.isSound) shakeSound.play(1.0f);
                                return;
                            }
                            // First operand: it is stored, marked used and written into the first
                            // empty operand slot, which is slot 1; after that only operation tiles
                            // are focused.
                            tileTouch = 1;
                            // parseInt requires operand and answer tiles to hold plain integer
                            // text; anything else throws NumberFormatException.
                            touchOperand1 = Integer.parseInt(tile.getTileStr());
                            tile.setTileTouched(true);
                            for (EquationTile eqtile : eqtiles) {
                                if (tile.getTiletype() == eqtile.getEqtileType() && eqtile.getDisplayStr().equals("")) {
                                    eqtile.setDisplayStr(tile.getTileStr());
                                    break;
                                }
                            }
                            for (int x = 0; x < tiles.size; x++) {
                                if (tiles.get(x).getTiletype() == Tile.TileType.OPERATION) {
                                    tiles.get(x).setFocus(true);
                                } else {
                                    tiles.get(x).setFocus(false);
                                }
                            }
                            if (InitializeState.isSound) clickSound.play(1.0f);
                        } else if (tileTouch == 1) {
                            if (tile.getTiletype() == Tile.TileType.OPERAND || tile.getTiletype() == Tile.TileType.ANSWER) {
                                screenShake = true;
                                if (InitializeState.isSound) shakeSound.play(1.0f);
                                return;
                            }
                            // Operation: its text, not a number, is kept for validateEquation(),
                            // and it goes into the single operation slot.
                            tileTouch = 2;
                            touchOperation = tile.getTileStr();
                            tile.setTileTouched(true);
                            for (EquationTile eqtile : eqtiles) {
                                if (tile.getTiletype() == eqtile.getEqtileType()) {
                                    eqtile.setDisplayStr(tile.getTileStr());
                                    break;
                                }
                            }
                            for (int x = 0; x < tiles.size; x++) {
                                if (tiles.get(x).getTiletype() == Tile.TileType.OPERAND) {
                                    tiles.get(x).setFocus(true);
                                } else {
                                    tiles.get(x).setFocus(false);
                                }
                            }
                            if (InitializeState.isSound) clickSound.play(1.0f);
                        } else if (tileTouch == 2) {
                            if (tile.getTiletype() == Tile.TileType.ANSWER || tile.getTiletype() == Tile.TileType.OPERATION) {
                                screenShake = true;
                                if (InitializeState.isSound) shakeSound.play(1.0f);
                                return;
                            }
                            // The second operand lands in slot 3 because slot 1 is no longer
                            // empty; answer tiles are focused next.
                            tileTouch = 3;
                            touchOperand2 = Integer.parseInt(tile.getTileStr());
                            tile.setTileTouched(true);
                            for (EquationTile eqtile : eqtiles) {
                                if (tile.getTiletype() == eqtile.getEqtileType() && eqtile.getDisplayStr().equals("")) {
                                    eqtile.setDisplayStr(tile.getTileStr());
                                    break;
                                }
                            }
                            for (int x = 0; x < tiles.size; x++) {
                                if (tiles.get(x).getTiletype() == Tile.TileType.ANSWER) {
                                    tiles.get(x).setFocus(true);
                                } else {
                                    tiles.get(x).setFocus(false);
                                }
                            }
                            if (InitializeState.isSound) clickSound.play(1.0f);
                        } else if (tileTouch == 3) {
                            if (tile.getTiletype() == Tile.TileType.OPERAND || tile.getTiletype() == Tile.TileType.OPERATION) {
                                screenShake = true;
                                if (InitializeState.isSound) shakeSound.play(1.0f);
                                return;
                            }
                            // The answer fills the last slot and all focus is cleared. With
                            // tileTouch at 4 no branch matches, so further tile taps do nothing
                            // until validate or clear.
                            tileTouch = 4;
                            touchAnswer = Integer.parseInt(tile.getTileStr());
                            tile.setTileTouched(true);
                            for (EquationTile eqtile : eqtiles) {
                                if (tile.getTiletype() == eqtile.getEqtileType()) {
                                    eqtile.setDisplayStr(tile.getTileStr());
                                    break;
                                }
                            }
                            for (int x = 0; x < tiles.size; x++) {
                                tiles.get(x).setFocus(false);
                            }
                            if (InitializeState.isSound) clickSound.play(1.0f);
                        }
                    }
                }
            } //GAME_PLAY
            else if (gamestate == GameState.MORE_TIME) {
                // Yes gives back MORE_TIME seconds without going below zero: 150 spent becomes
                // 120, and 20 spent becomes 0.
                if (yesBtnRect.contains(vec3.x, vec3.y)) {
                    if (InitializeState.isSound) clickSound.play(1.0f);
                    if (InitializeState.ENABLE_ADS)
                        MathOperations.usefulhandler.ShowInterstitialAd();
                    if (spentTime >= MORE_TIME) {
                        spentTime -= MORE_TIME;
                    } else spentTime = 0;
                    gamestate = GameState.GAME_PLAY;
                    toast = toastFactory.create("More time added", Toast.Length.SHORT);
                }
                // No ends the round only when the clock is used up; isWin is still false at that
                // point, so the lost screen appears.
                if (noBtnRect.contains(vec3.x, vec3.y)) {
                    if (InitializeState.isSound) clickSound.play(1.0f);
                    if (spentTime == totalTime) {
                        gamestate = GameState.GAME_RESULT;
                    } else gamestate = GameState.GAME_PLAY;
                }
            }
            else if (gamestate == GameState.GIFTSTATE) {
                // Tapping the large gift only names the collectible in a toast. OK returns to
                // play, and the clock has not moved because update counts time only in GAME_PLAY.
                if (giftInsideRect.contains(vec3.x, vec3.y)) {
                    if (InitializeState.isSound) clickSound.play(1.0f);
                    if (InitializeState.ENABLE_ADS)
                        MathOperations.usefulhandler.ShowInterstitialAd();
                    toast = toastFactory.create(invName + " inside", Toast.Length.SHORT);
                }
                if (okayBtnGiftRect.contains(vec3.x, vec3.y)) {
                    if (InitializeState.isSound) clickSound.play(1.0f);
                    gamestate = GameState.GAME_PLAY; //OK button
                }
            } //GIFTSTATE
            else if (gamestate == GameState.GAME_RESULT) {
                // Each result layout has its own OK hit box, matching where render draws the
                // button for that outcome.
                if (isWin) {
                    if (okayBtnResultWonRect.contains(vec3.x, vec3.y)) {
                        if (InitializeState.isSound) clickSound.play(1.0f);
                        gsm.set(new SelectorState(gsm));
                    }
                } else {
                    if (okayBtnResultLostRect.contains(vec3.x, vec3.y)) {
                        if (InitializeState.isSound) clickSound.play(1.0f);
                        gsm.set(new SelectorState(gsm));
                    }
                }
            } //GAME_RESULT
            // Returning here keeps key handling out of any frame that already had a touch.
            return;
        } //Gdx.input.justTouched()

        // Back and Menu leave for SelectorState only from the board; in the dialogs they just play
        // the click, once per press.
        if (Gdx.input.isKeyJustPressed(Input.Keys.BACK)) {
            if (InitializeState.isSound) clickSound.play(1.0f);
            if (gamestate == GameState.GAME_PLAY) {
                gsm.set(new SelectorState(gsm));
            }
            return;
        }

        if (Gdx.input.isKeyJustPressed(Input.Keys.MENU)) {
            if (InitializeState.isSound) clickSound.play(1.0f);
            if (gamestate == GameState.GAME_PLAY) {
                gsm.set(new SelectorState(gsm));
            }
            return;
        }

    }

    /**
     * Per-frame logic in a fixed order: input first, then, only during GAME_PLAY, the clock, the
     * cleanup at a full goal, the delayed scoring of a checked answer, the start of a new check
     * and the camera shake. The camera is updated in every state.
     */
    @Override
    public void update(float dt) {
        handleInput();
        if (gamestate == GameState.GAME_PLAY) {
            // spentTime grows only by whole seconds, and totalTime is an integer product, so the
            // clock lands exactly on totalTime; the extension dialog then opens and the rest of
            // the frame is skipped.
            if (spentTime == totalTime) {
                gamestate = GameState.MORE_TIME;
                return;
            }
            deltaTime += dt;
            // Every full second adds one to spentTime and plays a tick; the accumulator restarts
            // at zero rather than keeping the leftover fraction.
            if (deltaTime >= 1) {
                deltaTime = 0;
                spentTime++;
                if (InitializeState.isSound) tickSound.play(1.0f);
            }

            // Once progress reaches the goal, the board and the row are disposed and emptied, so
            // nothing more can be tapped or drawn.
            if (currentGoal >= EQ_GOAL) {
                currentGoal = EQ_GOAL;
                for (Tile tile : tiles) {
                    tile.dispose();
                }
                for (EquationTile eqtile : eqtiles) {
                    eqtile.dispose();
                }
                tiles.clear();
                eqtiles.clear();
                emptyPositions.clear();
                equations.clear();
            }

            // A checked answer is scored one second after validate, which keeps the filled row on
            // screen for that long.
            if (reset) {
                resetTime += dt;
                if (resetTime >= 1) {
                    resetTime = 0;
                    reset();
                    reset = false;
                    if (noRightWrong == 1) {
                        // Used tiles are removed and their positions recorded. The x-- steps back
                        // so the tile that shifts into the removed index is still examined.
                        for (int x = 0; x < tiles.size; x++) {
                            if (tiles.get(x).getTileTouched()) {
                                emptyPositions.add(new Vector2(tiles.get(x).getTilePos()));
                                tiles.get(x).dispose();
                                tiles.removeIndex(x);
                                x--;
                            }
                        }
                        // A replacement equation fills the four freed slots, and reset() refocuses
                        // the operands on the new board.
                        if (equationCounter <= Equation.MAX_EQUATION_COUNT || currentGoal < EQ_GOAL) {
                            addNewEquation();
                            addNewTiles();
                            reset();
                        }
                        emptyPositions.clear();
                        if (InitializeState.isSound) chimeSound.play(0.2f);
                        // Progress rises by one share unless the remaining gap is no more than a
                        // share; in that case it snaps to EQ_GOAL and the round is won. With a
                        // share of 4, 40 becomes 44, while 44 wins.
                        if ((EQ_GOAL - currentGoal) > goalShare) {
                            currentGoal += goalShare;
                        } else {
                            SHOW_HELP = false;
                            currentGoal = EQ_GOAL;
                            isWin = true;

                            // Progress is only advanced when the highest unlocked stage is won
                            if (SelectorState.curLevel == InitializeState.passedLevel && SelectorState.curOperation == InitializeState.passedOperation && SelectorState.curNegation == InitializeState.passedNegation) {
                                // Unlock order: negation 1 goes to 2; from 2 the operation steps
                                // up and negation returns to 1; after operation 5 the level steps
                                // up and both return to 1. Level 2, operation 5, negation 2
                                // becomes level 3, operation 1, negation 1.
                                if (InitializeState.passedNegation == 1) {
                                    InitializeState.passedNegation = 2;
                                } else if (InitializeState.passedNegation == 2) {
                                    if (InitializeState.passedOperation < 5) {
                                        InitializeState.passedOperation += 1;
                                    } else if (InitializeState.passedOperation == 5) {
                                        if (InitializeState.passedLevel < 5) {
                                            InitializeState.passedLevel += 1;
                                        } else if (InitializeState.passedLevel == 5) {
                                            // Last stage: level 5, operation 5, negation 2 is
                                            // stored as (5-1)*10 + (5-1)*2 + 2 = 50, the progress
                                            // is saved and the result screen opens at once.
                                            InitializeState.LevelCompleted = (InitializeState.passedLevel - 1) * 10 + (InitializeState.passedOperation - 1) * 2 + InitializeState.passedNegation;
                                            Gdx.app.getPreferences("MathOps_settings").putInteger("levelCompleted", InitializeState.LevelCompleted).flush();
                                            Gdx.app.getPreferences("MathOps_settings").putInteger("passedLevel", InitializeState.passedLevel).flush();
                                            Gdx.app.getPreferences("MathOps_settings").putInteger("passedOperation", InitializeState.passedOperation).flush();
                                            Gdx.app.getPreferences("MathOps_settings").putInteger("passedNegation", InitializeState.passedNegation).flush();
                                            gamestate = GameState.GAME_RESULT;
                                            if ((int) (currentGoal / goalShare) == (int) (EQ_GOAL / goalShare))
                                                toast = toastFactory.create("Added to Inventory !!", Toast.Length.SHORT);
                                            else
                                                toast = toastFactory.create("Hurray !! " + ((int) (EQ_GOAL / goalShare) - (int) (currentGoal / goalShare)) + " more to go", Toast.Length.SHORT);
                                            // This return skips the shared save and the toast
                                            // below, which is why both appear inside this branch
                                            // as well.
                                            return;
                                        }
                                        InitializeState.passedOperation = 1;
                                    }
                                    InitializeState.passedNegation = 1;
                                }
                            }
                            // Saves the unlock position to the MathOps_settings preferences
                            // whether or not it moved, flushing after each put.
                            Gdx.app.getPreferences("MathOps_settings").putInteger("passedLevel", InitializeState.passedLevel).flush();
                            Gdx.app.getPreferences("MathOps_settings").putInteger("passedOperation", InitializeState.passedOperation).flush();
                            Gdx.app.getPreferences("MathOps_settings").putInteger("passedNegation", InitializeState.passedNegation).flush();
                            // This count uses negation - 1, so level 3, operation 1, negation 1 is
                            // stored as 20.
                            InitializeState.LevelCompleted = (InitializeState.passedLevel - 1) * 10 + (InitializeState.passedOperation - 1) * 2 + (InitializeState.passedNegation - 1);
                            Gdx.app.getPreferences("MathOps_settings").putInteger("levelCompleted", InitializeState.LevelCompleted).flush();
                            gamestate = GameState.GAME_RESULT;
                        }
                        // Toast after a correct answer. At the full goal it reports the
                        // collectible as added; otherwise it shows the whole shares still missing,
                        // for example 48/4 - 40/4 = 2.
                        if ((int) (currentGoal / goalShare) == (int) (EQ_GOAL / goalShare))
                            toast = toastFactory.create("Added to Inventory !!", Toast.Length.SHORT);
                        else
                            toast = toastFactory.create("Hurray !! " + ((int) (EQ_GOAL / goalShare) - (int) (currentGoal / goalShare)) + " more to go", Toast.Length.SHORT);
                    } else if (noRightWrong == 2) {
                        // Wrong answer: the tiles are released and stay in place for another try,
                        // the camera shakes, and progress drops by one share unless it is already
                        // zero, taking the equation count down with it.
                        for (Tile tile : tiles) {
                            tile.setTileTouched(false);
                        }
                        screenShake = true;
                        if (InitializeState.isSound) shakeSound.play(1.0f);
                        if (currentGoal != 0) {
                            currentGoal -= goalShare;
                            if (equationCounter != 0) equationCounter--;
                        }
                        reset();
                        toast = toastFactory.create("Ooops !! " + ((int) (EQ_GOAL / goalShare) - (int) (currentGoal / goalShare)) + " more to go", Toast.Length.SHORT);
                        if (InitializeState.ENABLE_ADS)
                            MathOperations.usefulhandler.ShowInterstitialAd();
                    }
                    // Either way, every slot except the equals sign is emptied for the next
                    // attempt.
                    noRightWrong = 0;
                    for (EquationTile eqtile : eqtiles) {
                        if (eqtile.getEqtileType() != Tile.TileType.EQSIGN) {
                            eqtile.setDisplayStr("");
                        }
                    }
                }
            }

            // This runs after the scoring block, so resetTime starts counting on the following
            // frame.
            if (validateEquation) {
                reset = true;
                if (validateEquation()) {
                    noRightWrong = 1;
                } else {
                    noRightWrong = 2;
                }
                validateEquation = false;
            }

            if (screenShake) {
                shakeTime += dt;
                // Each frame moves the camera by a random offset of up to 5 units per axis, scaled
                // by zoom. After a quarter second it snaps back to the view centre at 240, 400.
                cam.translate(-(rand.nextFloat() - .5f) * 10
                        * cam.zoom, -(rand.nextFloat() - .5f) * 10
                        * cam.zoom);
                if (shakeTime >= (1f / 4)) {
                    cam.position.x = 240;
                    cam.position.y = 400;
                    shakeTime = 0;
                    screenShake = false;
                }
            }
        }
        cam.update();

    }

    /**
     * Checks the tapped values against the stored operation text, which must be +, -, × or ÷; any
     * other text returns false. A zero divisor also returns false instead of throwing
     * ArithmeticException.
     */
    private Boolean validateEquation() {
        if (touchOperation.equals("+")) {
            if (touchOperand1 + touchOperand2 == touchAnswer) return true;
        } else if (touchOperation.equals("-")) {
            if (touchOperand1 - touchOperand2 == touchAnswer) return true;
        } else if (touchOperation.equals("×")) {
            if (touchOperand1 * touchOperand2 == touchAnswer) return true;
        } else if (touchOperation.equals("÷")) {
            if (touchOperand2 != 0 && (touchOperand1 / touchOperand2) == touchAnswer) return true;
        }
        return false;
    }

    /**
     * Starts a fresh attempt: the selection step returns to the first operand and only operand
     * tiles keep focus. The row and the used flags are left alone; callers clear those themselves.
     */
    private void reset() {
        tileTouch = 0;
        for (Tile tile : tiles) {
            tile.setFocus(false);
        }

        for (Tile tile : tiles) {
            if (tile.getTiletype() == Tile.TileType.OPERAND) {
                tile.setFocus(true);
            } else tile.setFocus(false);
        }
    }

    /**
     * Draws the background, then the screen for gamestate, inside one batch, in the 480-by-800
     * camera space.
     */
    @Override
    public void render(SpriteBatch sb) {
        sb.begin();
        sb.setProjectionMatrix(cam.combined);
        sb.draw(bg, 0, 0, bg.getWidth(), bg.getHeight());

        if (gamestate == GameState.GAME_PLAY) {
            sb.draw(giftBtn, 430, 760, 40, 40);
            sb.draw(moreTimeBtn, 430, 710, 40, 40);

            // Grey bars are drawn at full width, and the colored bars over them are scaled to 405
            // units. Progress 24 of 48 gives 202, and 60 of 180 seconds left gives 135.
            sb.draw(successBar.getColorbar1(), 15, 765, 405, 15);
            sb.draw(successBar.getColorbar2(), 15, 765, (int) (currentGoal * 405 / EQ_GOAL), 15);
            sb.draw(timeBar.getColorbar1(), 15, 720, 405, 15);
            sb.draw(timeBar.getColorbar2(), 15, 720, (int) ((totalTime - spentTime) * 405 / totalTime), 15);

            for (Tile tile : tiles) {
                // The shared fonts are reset to white for every tile and turned blue when it has
                // focus, so one tile's color never carries over to the next.
                font30.setColor(Color.WHITE);
                font20.setColor(Color.WHITE);
                font35.setColor(Color.WHITE);
                font25.setColor(Color.WHITE);
                font40.setColor(Color.WHITE);
                if (tile.isFocus()) {
                    font30.setColor(Color.BLUE);
                    font20.setColor(Color.BLUE);
                    font35.setColor(Color.BLUE);
                    font25.setColor(Color.BLUE);
                    font40.setColor(Color.BLUE);
                }
                // Each board size has a larger and a smaller font. The larger is tried first, and
                // the smaller is used when the text is at least as wide as the drawn tile minus
                // 10. Text is centred by offsetting half the measured box from the tile centre; y
                // adds half the height because draw's y is the top of the text.
                if (MAX_TILES == Tile.TILE_48 || MAX_TILES == Tile.TILE_32) {
                    sb.draw(tile.getTile(), tile.getTilePos().x,
                            tile.getTilePos().y, tile.getTile().getWidth() / (float) Tile.tile_Denominator,
                            tile.getTile().getHeight() / (float) Tile.tile_Denominator);

                    glyphLayout.setText(font30, tile.getTileStr());
                    if (glyphLayout.width >= (tile.getTile().getWidth() / (float) Tile.tile_Denominator - 10)) {
                        glyphLayout.setText(font20, tile.getTileStr());
                        font20.draw(sb, tile.getTileStr(), tile.getTilePos().x - glyphLayout.width / 2 + tile.getTile().getWidth() / (float) Tile.tile_Denominator / 2,
                                tile.getTilePos().y + glyphLayout.height / 2 + tile.getTile().getHeight() / (float) Tile.tile_Denominator / 2);
                    } else {
                        font30.draw(sb, tile.getTileStr(), tile.getTilePos().x - glyphLayout.width / 2 + tile.getTile().getWidth() / (float) Tile.tile_Denominator / 2,
                                tile.getTilePos().y + glyphLayout.height / 2 + tile.getTile().getHeight() / (float) Tile.tile_Denominator / 2);
                    }
                } else if (MAX_TILES == Tile.TILE_16) {
                    sb.draw(tile.getTile(), tile.getTilePos().x,
                            tile.getTilePos().y, tile.getTile().getWidth() / (float) Tile.tile_Denominator,
                            tile.getTile().getHeight() / (float) Tile.tile_Denominator);

                    glyphLayout.setText(font35, tile.getTileStr());
                    if (glyphLayout.width >= (tile.getTile().getWidth() / (float) Tile.tile_Denominator - 10)) {
                        glyphLayout.setText(font25, tile.getTileStr());
                        font25.draw(sb, tile.getTileStr(), tile.getTilePos().x - glyphLayout.width / 2 + tile.getTile().getWidth() / (float) Tile.tile_Denominator / 2,
                                tile.getTilePos().y + glyphLayout.height / 2 + tile.getTile().getHeight() / (float) Tile.tile_Denominator / 2);
                    } else {
                        font35.draw(sb, tile.getTileStr(), tile.getTilePos().x - glyphLayout.width / 2 + tile.getTile().getWidth() / (float) Tile.tile_Denominator / 2,
                                tile.getTilePos().y + glyphLayout.height / 2 + tile.getTile().getHeight() / (float) Tile.tile_Denominator / 2);
                    }
                } else if (MAX_TILES == Tile.TILE_8) {
                    sb.draw(tile.getTile(), tile.getTilePos().x,
                            tile.getTilePos().y, tile.getTile().getWidth() / (float) Tile.tile_Denominator,
                            tile.getTile().getHeight() / (float) Tile.tile_Denominator);

                    glyphLayout.setText(font40, tile.getTileStr());
                    if (glyphLayout.width >= (tile.getTile().getWidth() / (float) Tile.tile_Denominator - 10)) {
                        glyphLayout.setText(font30, tile.getTileStr());
                        font30.draw(sb, tile.getTileStr(), tile.getTilePos().x - glyphLayout.width / 2 + tile.getTile().getWidth() / (float) Tile.tile_Denominator / 2,
                                tile.getTilePos().y + glyphLayout.height / 2 + tile.getTile().getHeight() / (float) Tile.tile_Denominator / 2);
                    } else {
                        font40.draw(sb, tile.getTileStr(), tile.getTilePos().x - glyphLayout.width / 2 + tile.getTile().getWidth() / (float) Tile.tile_Denominator / 2,
                                tile.getTilePos().y + glyphLayout.height / 2 + tile.getTile().getHeight() / (float) Tile.tile_Denominator / 2);
                    }
                }
            }

            // The hint overlay is centred at x = 240 and drawn at y = 270 using its measured
            // width.
            font35_help.setColor(Color.WHITE);
            if (SHOW_HELP) {
                glyphLayout.setText(font35_help, help_str);
                font35_help.draw(sb, help_str, 240 - glyphLayout.width / 2, 270);
            }
            font30.setColor(Color.WHITE);

            // The row uses the same fit-or-shrink rule, with font30 and font25 and EquationTile's
            // divisor.
            for (EquationTile eqtile : eqtiles) {
                sb.draw(eqtile.getEqtile(), eqtile.getEqtilePos().x, eqtile.getEqtilePos().y,
                        (float) (eqtile.getEqtile().getWidth() / EquationTile.eqtile_Denominator), (float) (eqtile.getEqtile().getHeight() / EquationTile.eqtile_Denominator));
                glyphLayout.setText(font30, eqtile.getDisplayStr());
                if (glyphLayout.width >= (eqtile.getEqtile().getWidth() / (float) EquationTile.eqtile_Denominator - 10)) {
                    glyphLayout.setText(font25, eqtile.getDisplayStr());
                    font25.draw(sb, eqtile.getDisplayStr(), eqtile.getEqtilePos().x - glyphLayout.width / 2 + eqtile.getEqtile().getWidth() / (float) EquationTile.eqtile_Denominator / 2,
                            eqtile.getEqtilePos().y + glyphLayout.height / 2 + eqtile.getEqtile().getHeight() / (float) EquationTile.eqtile_Denominator / 2);
                } else {
                    font30.draw(sb, eqtile.getDisplayStr(), eqtile.getEqtilePos().x - glyphLayout.width / 2 + eqtile.getEqtile().getWidth() / (float) EquationTile.eqtile_Denominator / 2,
                            eqtile.getEqtilePos().y + glyphLayout.height / 2 + eqtile.getEqtile().getHeight() / (float) EquationTile.eqtile_Denominator / 2);
                }
            }
            // The bottom buttons use the same expressions as clearRect, hintRect and validateRect.
            sb.draw(clearBtn, 240 - clearBtn.getWidth() * 4 / 8, 55, clearBtn.getWidth() / 4, clearBtn.getHeight() / 4);
            sb.draw(hintBtn, 240 - hintBtn.getWidth() / 8, 55, hintBtn.getWidth() / 4, hintBtn.getHeight() / 4);
            sb.draw(validateBtn, 240 + validateBtn.getWidth() * 2 / 8, 55, validateBtn.getWidth() / 4, validateBtn.getHeight() / 4);
        } else if (gamestate == GameState.MORE_TIME) {

            // The dialog is drawn at two fifths of its texture size, centred on 240, 480, with Yes
            // and No over it at y = 405.
            sb.draw(moreTimeDlg, 240 - moreTimeDlg.getWidth() / 5, 480 - moreTimeDlg.getHeight() / 5, moreTimeDlg.getWidth() * 2 / 5, moreTimeDlg.getHeight() * 2 / 5);
            sb.draw(yesBtn, 240 - yesBtn.getWidth() / 3 + 25, 405, yesBtn.getWidth() / 4, yesBtn.getHeight() / 4);
            sb.draw(noBtn, 240 + noBtn.getWidth() / 3 - noBtn.getWidth() / 4 - 25, 405, noBtn.getWidth() / 4, noBtn.getHeight() / 4);

        } else if (gamestate == GameState.GIFTSTATE) {
            // The preview draws the gift at full size, in the place giftInsideRect expects.
            sb.draw(giftBtn, 240 - giftBtn.getWidth() / 2, 500, giftBtn.getWidth(), giftBtn.getHeight());
            sb.draw(okayBtn, 240 - okayBtn.getWidth() / 8, 400, okayBtn.getWidth() / 4, okayBtn.getHeight() / 4);

            sb.draw(sadDr, 60, 0, sadDr.getWidth() / 2, sadDr.getWidth() / 2);
            sb.draw(unlockItCloud, 252, 225, unlockItCloud.getWidth() / 2, unlockItCloud.getHeight() / 2);

        } else if (gamestate == GameState.GAME_RESULT) {
            if (isWin) {
                // Won screen: the collectible and its name on a bar 30 units wider than the text,
                // plus OK at the height of okayBtnResultWonRect.
                sb.draw(invItem, 240 - invItem.getWidth() / 2, 440, invItem.getWidth(), invItem.getHeight());
                font30.setColor(Color.WHITE);
                glyphLayout.setText(font30, invName);
                sb.draw(bar, 240 - glyphLayout.width / 2 - 15, 720, 30 + glyphLayout.width, 50);
                font30.draw(sb, invName, 240 - glyphLayout.width / 2, 720 + 3 * glyphLayout.height / 2 + 3);

                sb.draw(happyDr, 60, 0, happyDr.getWidth() / 2, happyDr.getWidth() / 2);
                sb.draw(happyCloud, 252, 225, happyCloud.getWidth() / 2, happyCloud.getHeight() / 2);
                sb.draw(okayBtn, 240 - okayBtn.getWidth() / 8, 400 - okayBtn.getHeight() / 8 - 10, okayBtn.getWidth() / 4, okayBtn.getHeight() / 4);
            } else {
                // Lost screen: the dialog scaled to 20/55 of its size, with OK at y = 505 as in
                // okayBtnResultLostRect.
                sb.draw(youLostDlg, 240 - youLostDlg.getWidth() * 10 / 55, 480, youLostDlg.getWidth() * 20 / 55, youLostDlg.getHeight() * 20 / 55);
                sb.draw(okayBtn, 240 - okayBtn.getWidth() / 8, 505, okayBtn.getWidth() / 4, okayBtn.getHeight() / 4);

                sb.draw(sadDr, 60, 0, sadDr.getWidth() / 2, sadDr.getWidth() / 2);
                sb.draw(tryAgainCloud, 252, 225, tryAgainCloud.getWidth() / 2, tryAgainCloud.getHeight() / 2);
            }
        } //GAME_RESULT

        sb.end();
        // The toast is drawn after the batch has been closed
        if (toast != null) toast.render(Gdx.graphics.getDeltaTime());


    }

    /**
     * Turns off every Equation operation flag, so the next selection starts with none enabled,
     * then refocuses the operand tiles.
     */
    private void resetOperations() {
        Equation.ENABLE_ADDITION = false;
        Equation.ENABLE_SUBTRACTION = false;
        Equation.ENABLE_MULTIPLICATION = false;
        Equation.ENABLE_DIVISION = false;
        Equation.ENABLE_INSANE = false;
        reset();
    }

}
