/*
 * One slot of the five-slot answer row: operand, operation, operand, equals sign, answer from left
 * to right, placed by the static eqtile_counter (1 to 5) at the texture's size / eqtile_Denominator.
 * The row is centred on x 240, and on y 173, halfway between the top of the bottom buttons (105)
 * and the lowest board row (241 on the largest board).
 */
package com.dallaren.game.sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class EquationTile {
    public static int eqtile_counter;
    public static double eqtile_Denominator = 3.125;
    private static final float xSpace = 10;

    private Tile.TileType eqtileType;
    private Texture eqtile;
    private String displayStr = "";
    private Vector2 eqtilePos;
    private Rectangle eqtileRect;

    public EquationTile(Tile.TileType eqtileType){
        this.eqtileType = eqtileType;
        eqtile = Tile.artOf(eqtileType);
        if (eqtileType == Tile.TileType.EQSIGN) displayStr = "=";

        float width = (float) (eqtile.getWidth() / eqtile_Denominator);
        float height = (float) (eqtile.getHeight() / eqtile_Denominator);
        eqtilePos = new Vector2(240 - (5 * width + 4 * xSpace) / 2 + (eqtile_counter - 1) * (width + xSpace),
                173 - height / 2);
        eqtileRect = new Rectangle(eqtilePos.x, eqtilePos.y, width, height);
    }

    public Texture getEqtile(){
        return eqtile;
    }

    public Tile.TileType getEqtileType(){
        return eqtileType;
    }

    public Vector2 getEqtilePos(){
        return eqtilePos;
    }

    public Rectangle getEqtileRect(){
        return eqtileRect;
    }

    public String getDisplayStr(){
        return displayStr;
    }

    public void setDisplayStr(String displayStr){
        this.displayStr = displayStr;
    }

    public void dispose(){
        eqtile.dispose();
    }
}
