/*
 * One tile of the PlayState board: its type's art, the text it shows and where it stands. Each new
 * tile takes the next place of the board from the statics that PlayState sets for the board size:
 * right by the drawn width + xSpace, and back to Margin one row lower before it would pass the
 * right margin. The drawn size is the texture's size / tile_Denominator. The position is the very
 * vector handed to setTilePos, so two tiles can trade places by trading vectors.
 */
package com.dallaren.game.sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Tile {
    public enum TileType {OPERAND, OPERATION, EQSIGN, ANSWER}

    /**
     * Board sizes in tiles.
     */
    public static final int TILE_8 = 8, TILE_16 = 16, TILE_32 = 32, TILE_48 = 48;
    public static double tile_Denominator;
    public static float xSpace, ySpace, Margin, nextTileX, nextTileY;
    public static int yRow;

    private TileType tiletype;
    private Texture tile;
    private String tileStr = "";
    private Vector2 tilePos;
    private Rectangle tileRect;
    private boolean tileTouched = false;
    private boolean focus = false;

    public Tile(TileType tiletype){
        this.tiletype = tiletype;
        tile = artOf(tiletype);

        float width = (float) (tile.getWidth() / tile_Denominator);
        float height = (float) (tile.getHeight() / tile_Denominator);
        if (nextTileX + width > 480 - Margin) {
            nextTileX = Margin;
            nextTileY -= height + ySpace;
        }
        tilePos = new Vector2(nextTileX, nextTileY);
        tileRect = new Rectangle(0, 0, width, height);
        nextTileX += width + xSpace;
    }

    /**
     * The art of a type, graphics/OtherImages/<type>Tile.png; the answer row uses it too.
     */
    static Texture artOf(TileType tiletype){
        Texture texture = new Texture("graphics/OtherImages/" + tiletype.name().toLowerCase() + "Tile.png");
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        return texture;
    }

    public Texture getTile(){
        return tile;
    }

    public TileType getTiletype(){
        return tiletype;
    }

    public String getTileStr(){
        return tileStr;
    }

    public void setTileStr(String tileStr){
        this.tileStr = tileStr;
    }

    public Vector2 getTilePos(){
        return tilePos;
    }

    public void setTilePos(Vector2 tilePos){
        this.tilePos = tilePos;
    }

    public Rectangle getTileRect(){
        return tileRect.setPosition(tilePos);
    }

    public boolean getTileTouched(){
        return tileTouched;
    }

    public void setTileTouched(boolean tileTouched){
        this.tileTouched = tileTouched;
    }

    public boolean isFocus(){
        return focus;
    }

    public void setFocus(boolean focus){
        this.focus = focus;
    }

    public void dispose(){
        tile.dispose();
    }
}
