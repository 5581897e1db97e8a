/*
 * One random equation of the operation whose static flag SelectorState turned on; ENABLE_INSANE
 * picks one of the four for each equation. Operands are whole numbers from 1 to 20 (1 to 10 for
 * multiplication and division), and may be negative while ENABLE_NEGATIVE_OPERANDS is on. A
 * division is made from its divisor and answer, so it is always exact and never by 0.
 */
package com.dallaren.game.sprites;

import java.util.Random;

public class Equation {
    public static boolean ENABLE_ADDITION, ENABLE_SUBTRACTION, ENABLE_MULTIPLICATION, ENABLE_DIVISION;
    public static boolean ENABLE_INSANE, ENABLE_NEGATIVE_OPERANDS;
    /**
     * Correct answers that fill a round's green bar; SelectorState sets it with the level.
     */
    public static int MAX_EQUATION_COUNT;

    private static final Random rand = new Random();
    private String eqOperand1, eqOperation, eqOperand2, eqAnswer;

    public Equation(){
        int operation = 0;
        if (ENABLE_INSANE) operation = rand.nextInt(4);
        else if (ENABLE_SUBTRACTION) operation = 1;
        else if (ENABLE_MULTIPLICATION) operation = 2;
        else if (ENABLE_DIVISION) operation = 3;

        int operand1, operand2, answer;
        if (operation == 0) {
            operand1 = operand(20);
            operand2 = operand(20);
            answer = operand1 + operand2;
            eqOperation = "+";
        } else if (operation == 1) {
            operand1 = operand(20);
            operand2 = operand(20);
            answer = operand1 - operand2;
            eqOperation = "-";
        } else if (operation == 2) {
            operand1 = operand(10);
            operand2 = operand(10);
            answer = operand1 * operand2;
            eqOperation = "×";
        } else {
            operand2 = operand(10);
            answer = operand(10);
            operand1 = operand2 * answer;
            eqOperation = "÷";
        }
        eqOperand1 = String.valueOf(operand1);
        eqOperand2 = String.valueOf(operand2);
        eqAnswer = String.valueOf(answer);
    }

    /**
     * A whole number from 1 to max, negative half of the time while negative operands are on.
     */
    private static int operand(int max){
        int value = 1 + rand.nextInt(max);
        if (ENABLE_NEGATIVE_OPERANDS && rand.nextBoolean()) return -value;
        return value;
    }

    public String getEqOperand1(){
        return eqOperand1;
    }

    public String getEqOperation(){
        return eqOperation;
    }

    public String getEqOperand2(){
        return eqOperand2;
    }

    public String getEqAnswer(){
        return eqAnswer;
    }

    public void dispose(){
    }
}
