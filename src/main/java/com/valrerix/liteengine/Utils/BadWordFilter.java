/*
 * Censors text by mapping common digit and symbol substitutes to letters, lowercasing, and keeping
 * only ASCII letters, then testing substrings of that letter string, up to a length bound, against
 * maps loaded once from the Portuguese and English lists in BadWords. A parallel position list
 * ties each kept letter to its place in the input. Each hit is cut from the untouched text, so its
 * spelling and case stay as typed, and is replaced by a random word of its language.
 */
package com.valrerix.liteengine.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BadWordFilter {

    /**
     * Exclusive upper bound on the substring lengths searched in getCensoredText, derived by load
     * from the listed word lengths.
     */
    private static int largestWordLength;
    private static Map<String, String[]> PT_BW = new HashMap<>();
    private static Map<String, String[]> EN_BW = new HashMap<>();
    private static boolean loaded = false;

    public static String getCensoredText(String text) {

        if (text == null || text.isEmpty()) {
            return "";
        }

        load();

        String onlyAlphaBets = text.replaceAll("1", "i")
                .replaceAll("!", "i")
                .replaceAll("3", "e")
                .replaceAll("4", "a")
                .replaceAll("@", "a")
                .replaceAll("5", "s")
                .replaceAll("7", "t")
                .replaceAll("0", "o")
                .replaceAll("9", "g");

        onlyAlphaBets = onlyAlphaBets.toLowerCase();

        // Example: "Sh1t!" is now "shiti", one letter for each of the five characters the loop
        // below records.
        onlyAlphaBets = onlyAlphaBets.replaceAll("[^a-zA-Z]", "");

        // Maps each kept character back to its position in the original text
        List<LetterLink> letterLinks = new ArrayList<>();

        for (int x = 0; x < text.length(); x++) {
            // The ASCII test plus isAllowed keep the same characters the regex above kept, so
            // index x in onlyAlphaBets matches letterLinks.get(x).
            if (isAllowed(text.charAt(x)) && text.charAt(x) < 128) {
                letterLinks.add(new LetterLink(x, text.charAt(x)));
            }
        }

        List<Pair> wordsFound = new LinkedList<>();

        List<Pair> wordsFound2 = new LinkedList<>();

        // For "Sh1t!", x=0 and y=4 give "shit" with start 0 and end 3, so the pair holds the
        // original "Sh1t".
        for (int x = 0; x < onlyAlphaBets.length(); x++) {
            for (int y = 1; y < onlyAlphaBets.length() + 1 - x && y < largestWordLength; y++) {
                String word = onlyAlphaBets.substring(x, x + y);
                int start = letterLinks.get(x).index;
                int end = letterLinks.get(x + y - 1).index;

                if (PT_BW.containsKey(word)) {
                    wordsFound.add(new Pair(start, end, text.substring(start, end + 1)));
                }
                if (EN_BW.containsKey(word)) {
                    wordsFound2.add(new Pair(start, end, text.substring(start, end + 1)));
                }
            }
        }

        // String.replace swaps every occurrence of the matched original text, and each replacement
        // works on the already changed text, Portuguese hits before English ones.
        for (Pair wf : wordsFound) {
            text = text.replace(wf.text, BadWords.pickRandomPTGW());
        }
        for (Pair wf : wordsFound2) {
            text = text.replace(wf.text, BadWords.pickRandomENGW());
        }
        return text;
    }

    public static void load() {
        // The flag is set first, so only the first call fills the maps. Map values are
        // placeholders, since only key lookups are used.
        if (!loaded) {
            loaded = true;
            for (String word : BadWords.PT_BW) {
                PT_BW.put(word, new String[]{""});
                if (word.length() > largestWordLength)
                    largestWordLength = word.length() + 1;
            }
            for (String word : BadWords.EN_BW) {
                EN_BW.put(word, new String[]{""});
                if (word.length() > largestWordLength)
                    largestWordLength = word.length() + 1;
            }
        }
    }

    public static boolean isAllowed(char c) {
        if (Character.isAlphabetic(c))
            return true;
        if (String.valueOf(c).equals("1"))
            return true;
        if (String.valueOf(c).equals("!"))
            return true;
        if (String.valueOf(c).equals("3"))
            return true;
        if (String.valueOf(c).equals("4"))
            return true;
        if (String.valueOf(c).equals("@"))
            return true;
        if (String.valueOf(c).equals("5"))
            return true;
        if (String.valueOf(c).equals("7"))
            return true;
        if (String.valueOf(c).equals("0"))
            return true;
        if (String.valueOf(c).equals("9"))
            return true;

        return false;
    }

}
