/*
 * One collectible in the InventoryState grid. Each new item takes the next number and the next
 * place of the grid from the statics that InventoryState sets: right by the drawn width + xSpace,
 * and back to Margin one row lower before it would pass the right margin. The drawn size is the
 * texture's size / inv_Denominator. An item is locked while its number is above
 * InitializeState.LevelCompleted, and then shows the locked image.
 */
package com.dallaren.game.sprites;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.dallaren.game.states.InitializeState;

public class Inventory {
    public static float inv_Denominator;
    public static float xSpace, ySpace, Margin, nextInvX, nextInvY;
    public static int yRow, inv_Num;

    private int invNum;
    private String invName;
    private boolean locked;
    private Texture inventory;
    private Vector2 invPos;
    private Rectangle invRect;

    public Inventory(){
        inv_Num++;
        invNum = inv_Num;
        locked = invNum > InitializeState.LevelCompleted;
        String file = "graphics/OtherImages/locked.png";
        for (DbEntity dbentity : InitializeState.dbentities) {
            if (dbentity.entityNumber == invNum) {
                invName = dbentity.entityName;
                if (!locked) file = "graphics/collectibles/" + dbentity.entityFile;
                break;
            }
        }
        inventory = new Texture(file);
        inventory.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        float width = inventory.getWidth() / inv_Denominator;
        float height = inventory.getHeight() / inv_Denominator;
        if (nextInvX + width > 480 - Margin) {
            nextInvX = Margin;
            nextInvY -= height + ySpace;
        }
        invPos = new Vector2(nextInvX, nextInvY);
        invRect = new Rectangle(nextInvX, nextInvY, width, height);
        nextInvX += width + xSpace;
    }

    public int getInvNum(){
        return invNum;
    }

    public String getInvName(){
        return invName;
    }

    public boolean getLocked(){
        return locked;
    }

    public Texture getInventory(){
        return inventory;
    }

    public Vector2 getInvPos(){
        return invPos;
    }

    public Rectangle getInvRect(){
        return invRect;
    }

    public void dispose(){
        inventory.dispose();
    }
}
