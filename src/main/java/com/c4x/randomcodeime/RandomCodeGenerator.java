/*
 * Builds a random code from the rule saved in the default shared preferences. getRandomCode first
 * reloads the rule text, which loadRules and setRules turn into the shared slots array. It then
 * draws a distinct digit or letter for each slot and joins them back together in slot order.
 * Because slots is refreshed on every call, a rule edited between two calls takes effect on the
 * second one. getRuleText and getDeleteCount read the same preference directly and never touch
 * slots.
 */
package com.c4x.randomcodeime;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Builds random codes laid out by the saved rule: '0' a digit slot, anything else a letter slot.
 */
public class RandomCodeGenerator {
    /** How many distinct digits randomInt(1, DIGIT_COUNT) gives: 1 to 8. */
    public static final int DIGIT_COUNT = 8;

    /** How many distinct letters randomLetter gives: randomInt(0, LETTER_COUNT) indexes a to y. */
    public static final int LETTER_COUNT = 25;

    /**
     * Only indexes 0 to LETTER_COUNT-1 are ever read from this array.
     */
    private static final char[] ALPHABET = "abcdefghijklmnopqrstuvwxyz".toCharArray();

    /**
     * One generator is shared by all instances and calls.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Used to reach the preferences and the string resources that hold the preference key and its
     * default.
     */
    private final Context context;

    /**
     * Null until loadRules first runs, then replaced on every getRandomCode call.
     */
    private SlotType[] slots;

    public RandomCodeGenerator(Context context) {
        this.context = context;
    }

    /**
     * nextInt(max) yields 0 to max-1, so the result spans min to min+max-1 and max acts as a
     * count. For example, (1, 8) gives 1 to 8.
     */
    private int randomInt(int min, int max) {
        return RANDOM.nextInt(max) + min;
    }

    /**
     * Rules are reloaded on every call so a saved edit in the settings screen takes effect on the
     * next press. For example, rule code "0101" yields digit, letter, digit, letter, such as
     * "3k7q".
     */
    public String getRandomCode() {
        loadRules();

        StringBuilder sb = new StringBuilder();
        // Values are drawn first and assembled afterwards, so each list keeps its kind's values in
        // slot order.
        ArrayList<Integer> digits = new ArrayList<>();
        ArrayList<String> letters = new ArrayList<>();
        for (SlotType slot : slots) {
            if (slot.equals(SlotType.DIGIT)) {
                int digit = randomInt(1, DIGIT_COUNT);
                // Redraw and restart the scan until the digit is not yet used
                for (int i = 0; i < digits.size(); i++) {
                    // The boxed element is unboxed against the int, so this compares values, not
                    // references.
                    if (digits.get(i) == digit) {
                        digit = randomInt(1, DIGIT_COUNT);
                        // Set to -1 so the loop's increment restarts the scan at 0 and the new
                        // draw is checked against every earlier entry.
                        i = -1;
                    }
                }
                // At most DIGIT_COUNT digit slots are allowed, otherwise no unused digit remains
                // and the redraw loop above cannot finish; the same holds for letters with
                // LETTER_COUNT.
                digits.add(digit);
            } else {
                char letter = randomLetter();
                // Redraw and restart the scan until the letter is not yet used
                for (int i = 0; i < letters.size(); i++) {
                    // Letters are stored as one-character strings, so only their first character
                    // is compared.
                    if (letters.get(i).toCharArray()[0] == letter) {
                        letter = randomLetter();
                        i = -1;
                    }
                }
                letters.add(String.valueOf(letter));
            }
        }

        // Each list holds exactly one entry per slot of its kind, so neither index runs past its
        // list.
        int digitsIndex = 0, lettersIndex = 0;
        // The second pass interleaves the two lists. For example, slots DIGIT, LETTER, DIGIT take
        // digits 0 and 1 and letter 0.
        for (SlotType slot : slots) {
            if (slot.equals(SlotType.DIGIT)) {
                // The Integer is appended as decimal text, and since it is 1 to 8 this is always
                // one character.
                sb.append(digits.get(digitsIndex++));
            } else {
                sb.append(letters.get(lettersIndex++));
            }
        }

        return sb.toString();
    }

    /** One code has one character per rule character. */
    public int getDeleteCount() {
        // Every slot yields exactly one character, so a code typed from the current rule is this
        // long. For example, "0101" gives 4.
        return getRuleText().length();
    }

    /** The saved rule as stored. */
    public String getRuleText() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        // When nothing has been saved yet, the rule_code_default resource is returned.
        return sp.getString(context.getString(R.string.preference_rule_code), context.getString(R.string.rule_code_default));
    }

    // A rule value of 0 marks a digit slot, anything else a letter slot
    private void setRules(int[] rules) {
        // A new array is built each time, so a shorter rule leaves no stale slots from a longer
        // one.
        slots = new SlotType[rules.length];
        for (int i = 0; i < slots.length; i++) {
            // For example, "0101" maps to DIGIT, LETTER, DIGIT, LETTER, and a '2' would also
            // become LETTER.
            slots[i] = (rules[i] == 0) ? SlotType.DIGIT : SlotType.LETTER;
        }
    }

    private char randomLetter() {
        return ALPHABET[randomInt(0, LETTER_COUNT)];
    }

    private void loadRules() {
        String ruleCode = getRuleText();
        int[] rules = new int[ruleCode.length()];
        for (int i = 0; i < ruleCode.length(); i++) {
            // Each character is parsed as one digit; a non-digit character throws
            // NumberFormatException. An empty code gives no slots and an empty result.
            rules[i] = Integer.parseInt(ruleCode.substring(i, i + 1));
        }
        setRules(rules);
    }

    public enum SlotType {
        LETTER, DIGIT
    }
}
