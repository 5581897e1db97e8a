/*
 * The two textures of a bar: colorbar1 is drawn at full width behind colorbar2, which the caller
 * scales to the share it shows. Each name is a file graphics/OtherImages/<name>.png.
 */
package com.dallaren.game.scenes;

import com.badlogic.gdx.graphics.Texture;

public class ProgressBar {
    private Texture colorbar1, colorbar2;

    public ProgressBar(String bar1, String bar2){
        colorbar1 = new Texture("graphics/OtherImages/" + bar1 + ".png");
        colorbar2 = new Texture("graphics/OtherImages/" + bar2 + ".png");
    }

    public Texture getColorbar1(){
        return colorbar1;
    }

    public Texture getColorbar2(){
        return colorbar2;
    }

    public void dispose(){
        colorbar1.dispose();
        colorbar2.dispose();
    }
}
