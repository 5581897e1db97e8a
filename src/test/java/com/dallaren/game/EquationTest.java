/*
 * Makes 500 equations for each operation setting and checks each answer against its operands, that
 * exactly the chosen symbols appear, all four with ENABLE_INSANE, and that negative operands
 * appear exactly when enabled; the static flags are cleared after each case so no setting leaks
 * into another test.
 */
package com.dallaren.game;

import com.dallaren.game.sprites.Equation;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import java.util.HashSet;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EquationTest {
    @AfterEach
    void allOff() {
        Equation.ENABLE_ADDITION = Equation.ENABLE_SUBTRACTION = Equation.ENABLE_MULTIPLICATION = false;
        Equation.ENABLE_DIVISION = Equation.ENABLE_INSANE = Equation.ENABLE_NEGATIVE_OPERANDS = false;
    }

    /** Every equation is true, of the chosen operation, with operands of the chosen sign. */
    @ParameterizedTest
    @CsvSource({"1,false,+", "2,false,-", "3,false,×", "4,true,÷", "5,true,+-×÷", "5,false,+-×÷"})
    void equationsOfTheChosenOperationAndSign(int operation, boolean negatives, String symbols) {
        // Case 1 leaves every flag the constructor reads off, so it falls through to addition.
        Equation.ENABLE_ADDITION = operation == 1;
        Equation.ENABLE_SUBTRACTION = operation == 2;
        Equation.ENABLE_MULTIPLICATION = operation == 3;
        Equation.ENABLE_DIVISION = operation == 4;
        Equation.ENABLE_INSANE = operation == 5;
        Equation.ENABLE_NEGATIVE_OPERANDS = negatives;
        Set<String> seen = new HashSet<>();
        boolean negativeSeen = false;
        // Missing one symbol in insane mode has odds of about (3/4)^500, and missing every
        // negative, with the divisor and the answer each negative half the time, has (1/4)^500.
        for (int i = 0; i < 500; i++) {
            Equation eq = new Equation();
            int a = Integer.parseInt(eq.getEqOperand1()), b = Integer.parseInt(eq.getEqOperand2());
            int answer = Integer.parseInt(eq.getEqAnswer());
            seen.add(eq.getEqOperation());
            switch (eq.getEqOperation()) {
                case "+": assertEquals(a + b, answer); break;
                case "-": assertEquals(a - b, answer); break;
                case "×": assertEquals(a * b, answer); break;
                default:
                    // b is the divisor, so a must be b times the answer.
                    assertNotEquals(0, b);
                    assertEquals(a, b * answer, "exact division");
            }
            negativeSeen |= a < 0 || b < 0;
            // The longest answer is -100, from -10 × 10, four characters.
            assertTrue(eq.getEqAnswer().length() <= 4, eq.getEqAnswer());
        }
        assertEquals(symbols.length(), seen.size());
        assertTrue(symbols.chars().allMatch(c -> seen.contains(String.valueOf((char) c))));
        assertEquals(negatives, negativeSeen);
    }
}
