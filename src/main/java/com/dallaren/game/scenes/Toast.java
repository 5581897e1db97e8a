/*
 * A short message drawn low in the middle of the screen on a box of its own colour, for about two
 * seconds (SHORT) or three and a half (LONG), and then no more. The states call render after their
 * own batch has ended, so a toast draws with its factory's batch, in screen pixels.
 */
package com.dallaren.game.scenes;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;

public class Toast {

    public enum Length {
        SHORT(2f), LONG(3.5f);

        private final float seconds;

        Length(float seconds){
            this.seconds = seconds;
        }
    }

    private static final float PADDING = 15;

    private ToastFactory factory;
    private GlyphLayout glyphLayout;
    private float timeLeft;

    private Toast(ToastFactory factory, String text, Length length){
        this.factory = factory;
        timeLeft = length.seconds;
        // Wrapped to the screen's width, less the box's padding on each side.
        glyphLayout = new GlyphLayout(factory.font, text, factory.fontColor,
                Gdx.graphics.getWidth() - 4 * PADDING, Align.center, true);
    }

    public void render(float delta){
        if (timeLeft <= 0) return;
        timeLeft -= delta;
        float width = Gdx.graphics.getWidth();
        float boxWidth = glyphLayout.width + 2 * PADDING;
        float boxHeight = glyphLayout.height + 2 * PADDING;
        float boxY = Gdx.graphics.getHeight() / 16f;

        SpriteBatch batch = factory.batch;
        batch.getProjectionMatrix().setToOrtho2D(0, 0, width, Gdx.graphics.getHeight());
        batch.begin();
        batch.setColor(factory.backgroundColor);
        batch.draw(factory.box, (width - boxWidth) / 2, boxY, boxWidth, boxHeight);
        batch.setColor(Color.WHITE);
        factory.font.draw(batch, glyphLayout, 2 * PADDING, boxY + PADDING + glyphLayout.height);
        batch.end();
    }

    public static class ToastFactory {
        private BitmapFont font;
        private Color backgroundColor, fontColor;
        private SpriteBatch batch;
        private Texture box;

        private ToastFactory(Builder builder){
            font = builder.font;
            backgroundColor = builder.backgroundColor;
            fontColor = builder.fontColor;
            batch = new SpriteBatch();
            Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            pixmap.setColor(Color.WHITE);
            pixmap.fill();
            box = new Texture(pixmap);
            pixmap.dispose();
        }

        public Toast create(String text, Length length){
            return new Toast(this, text, length);
        }

        public static class Builder {
            private BitmapFont font;
            private Color backgroundColor, fontColor;

            public Builder font(BitmapFont font){
                this.font = font;
                return this;
            }

            public Builder backgroundColor(Color backgroundColor){
                this.backgroundColor = backgroundColor;
                return this;
            }

            public Builder fontColor(Color fontColor){
                this.fontColor = fontColor;
                return this;
            }

            public ToastFactory build(){
                return new ToastFactory(this);
            }
        }
    }
}
