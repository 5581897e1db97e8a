/*
 * Keeps the screen states on a stack where only the top state is updated and rendered; pop and set
 * dispose the state they remove, while push leaves the one beneath alive.
 */
package com.dallaren.game.states;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.Stack;

public class GameStateManager {
    private Stack<State> stkstates;

    public GameStateManager(){
        stkstates = new Stack<State>();
    }

    public void push(State state){
        stkstates.push(state);
    }

    public void pop(){
        stkstates.pop().dispose();
    }

    /**
     * Swaps the top state for a new one; an empty stack makes this pop, and peek in update or
     * render, throw EmptyStackException.
     */
    public void set(State state){
        stkstates.pop().dispose();
        stkstates.push(state);
    }

    public void update(float dt){
        stkstates.peek().update(dt);
    }

    public void render(SpriteBatch sb){
        stkstates.peek().render(sb);
    }

}
