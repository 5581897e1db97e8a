/*
 * A BitmapFont made from a TrueType file under assets at one size and colour. The font belongs to
 * this object: dispose frees it.
 */
package com.dallaren.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

public class MyFont {
    private BitmapFont font;

    public MyFont(String ttfPath, int size, Color color){
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal(ttfPath));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = size;
        // The glyphs are made white and the colour is the font's tint, so setColor can change it.
        font = generator.generateFont(parameter);
        font.setColor(color);
        generator.dispose();
    }

    public BitmapFont getFont(){
        return font;
    }

    public void dispose(){
        font.dispose();
    }
}
