/*
 * Suggests spelling corrections from a word list grouped by phonetic code. addWord files each word
 * under the code StringUtils.doubleMetaphone returns for it. getSuggestions first builds a set of
 * codes: the code of the word itself, and the codes of every variant one edit away. An edit is an
 * adjacent swap, a deletion, or an insertion or replacement using ALPHABET. It then scans the
 * matching buckets and keeps the words whose weighted edit distance is within spellingThreshold.
 * The distance uses the per-operation costs in editCosts, and results come back ordered by
 * distance, then word. If nothing passes and includeBestGuesses is set, the closest words from the
 * word's own bucket are returned regardless of the threshold.
 */
package com.welvatec.tordarel.lookup.aspell;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.aldetec.util.string.StringUtils;

public class AspellDictionary {

    /**
     * Cutoff on the weighted edit distance; with default costs it admits two full replacements
     * (200) but not three (300).
     */
    public static final int DEFAULT_SPELLING_THRESHOLD = 230;

    /**
     * Characters tried at each position when building insertion and replacement variants; the
     * variants matter only through their phonetic codes.
     */
    private static final char[] ALPHABET = {
        'A', 'B', 'X', 'S', 'K', 'J', 'T', 'F', 'H', 'L', 'M', 'N', 'P', 'R', '0'
    };

    /**
     * Maps each phonetic code to the dictionary words that produced it; addWord puts a word under
     * exactly one code.
     */
    private final Map<String, Set<String>> phoneticIndex = new HashMap<String, Set<String>>();

    private int spellingThreshold = DEFAULT_SPELLING_THRESHOLD;

    /**
     * Per-operation costs read by editDistance; the constructor fills every operation and nothing
     * removes entries, so those lookups always find a value.
     */
    private Map<EditOperation, Integer> editCosts = new TreeMap<EditOperation, Integer>();

    /**
     * When true, getSuggestions falls back to addBestMatches if no word passes the threshold.
     */
    private boolean includeBestGuesses = false;

    public AspellDictionary() {
        // initialize edit operation costs with default values
        for (EditOperation operation: EditOperation.values()) {
            setEditCost(operation, operation.getDefaultCost());
        }
    }

    public void setSpellingThreshold(int spellingThreshold) {
        this.spellingThreshold = spellingThreshold;
    }

    public int getSpellingThreshold() {
        return spellingThreshold;
    }

    public void setEditCost(EditOperation operation, int cost) {
        editCosts.put(operation, cost);
    }

    /**
     * Read-only view: later setEditCost calls show through it, but callers cannot change costs via
     * it.
     */
    public Map<EditOperation, Integer> getEditCosts() {
        return Collections.unmodifiableMap(editCosts);
    }

    public void setIncludeBestGuesses(boolean includeBestGuesses) {
        this.includeBestGuesses = includeBestGuesses;
    }

    public void addWord(String word) {
        // The bucket is a set, so adding the same word again has no effect; words are compared as
        // exact strings, so "Cat" and "cat" are separate entries.
        String phoneticCode = StringUtils.doubleMetaphone(word);
        Set<String> bucket = phoneticIndex.get(phoneticCode);
        if (bucket == null) {
            bucket = new HashSet<String>();
            phoneticIndex.put(phoneticCode, bucket);
        }
        bucket.add(word);
    }

    public SortedSet<Suggestion> getSuggestions(String word) {
        SortedSet<Suggestion> suggestions = new TreeSet<Suggestion>();

        // first compute phonetic codes for candidate words
        Set<String> codes = new HashSet<String>();
        // The word's own code is included, so words that sound alike but are spelled quite
        // differently are reached without any edit.
        codes.add(StringUtils.doubleMetaphone(word));
        addTranspositions(codes, word);
        addDeletions(codes, word);
        addInsertions(codes, word);
        addReplacements(codes, word);

        // then collect all matches from pre-computed phonetic index
        for (String code: codes) {
            // Codes are held in a set, so each bucket is scanned at most once; the TreeSet keeps
            // results sorted by distance, then word.
            addMatches(suggestions, word, code);
        }

        // if no suggestions found, select best guesses
        if (suggestions.isEmpty() && includeBestGuesses) {
            addBestMatches(suggestions, word);
        }

        return suggestions;
    }

    private void addTranspositions(Set<String> codes, String word) {
        char[] chars = word.toCharArray();
        // Produces each one-swap variant, e.g. "abc" gives "bac" and "acb"; pairs equal ignoring
        // case are skipped because swapping them changes at most the case.
        for (int i = 1; i < chars.length; i++) {
            if (Character.toLowerCase(chars[i]) != Character.toLowerCase(chars[i - 1])) {
                char tmp = chars[i];
                chars[i] = chars[i - 1];
                chars[i - 1] = tmp;
                codes.add(StringUtils.doubleMetaphone(new String(chars)));
                // Undoes the swap so the next iteration starts again from the original word.
                chars[i - 1] = chars[i];
                chars[i] = tmp;
            }
        }
    }

    private void addDeletions(Set<String> codes, String word) {
        char[] chars;

        // delete first character
        chars = new char[word.length() - 1];
        System.arraycopy(word.toCharArray(), 1, chars, 0, chars.length);
        codes.add(StringUtils.doubleMetaphone(new String(chars)));

        // delete any other character
        for (int i = 0; i < chars.length; i++) {
            if (Character.toLowerCase(chars[i]) != Character.toLowerCase(word.charAt(i))) {
                chars[i] = word.charAt(i);
                codes.add(StringUtils.doubleMetaphone(new String(chars)));
            }
        }
    }

    private void addInsertions(Set<String> codes, String word) {
        // The word sits shifted right by one, leaving slot 0 as the insertion gap.
        char[] chars = new char[word.length() + 1];
        System.arraycopy(word.toCharArray(), 0, chars, 1, word.length());
        for (int i = 0; i < chars.length; i++) {
            for (char c: ALPHABET) {
                chars[i] = c;
                codes.add(StringUtils.doubleMetaphone(new String(chars)));
            }
            // Moves the next word character into the gap, shifting the gap one place right; for
            // "ab" the candidates run Xab, aXb, abX.
            if (i < chars.length - 1) {
                chars[i] = chars[i + 1];
            }
        }
    }

    private void addReplacements(Set<String> codes, String word) {
        char[] chars = word.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            // Every ALPHABET character is tried at each position, including one equal to the
            // original, and the original is then restored.
            char origChar = chars[i];
            for (char c: ALPHABET) {
                chars[i] = c;
                codes.add(StringUtils.doubleMetaphone(new String(chars)));
            }
            chars[i] = origChar;
        }
    }

    private void addMatches(SortedSet<Suggestion> suggestions, String word, String code) {
        Set<String> bucket = phoneticIndex.get(code);
        if (bucket != null) {
            for (String s: bucket) {
                // Words beyond the threshold are dropped here, so a bucket hit alone does not make
                // a suggestion.
                int distance = editDistance(word, s);
                if (distance <= spellingThreshold) {
                    suggestions.add(new Suggestion(s, distance));
                }
            }
        }
    }

    private void addBestMatches(SortedSet<Suggestion> suggestions, String word) {
        // add words with minimal edit distance
        SortedSet<Suggestion> bestMatches = new TreeSet<Suggestion>();
        // Only the word's own phonetic bucket is searched, and the threshold is not applied.
        Set<String> bucket = phoneticIndex.get(StringUtils.doubleMetaphone(word));
        if (bucket != null) {
            for (String s: bucket) {
                int distance = editDistance(word, s);
                if (bestMatches.isEmpty()) {
                    bestMatches.add(new Suggestion(s, distance));
                } else if (distance <= bestMatches.first().getDistance()) {
                    if (distance < bestMatches.first().getDistance()) {
                        // better match
                        bestMatches.clear();
                    }
                    bestMatches.add(new Suggestion(s, distance));
                }
            }
        }
        suggestions.addAll(bestMatches);
    }

    /**
     * Levenshtein variant with weighted costs and adjacent transposition, where a case-only change
     * is charged CASE instead of REPLACE.
     */
    private int editDistance(String word1, String word2) {
        // Levenshtein distance modified to be case sensitive

        final int[][] matrix = new int[word1.length() + 1][word2.length() + 1];

        for (int i = 1; i <= word1.length(); i++) {
            // Column 0 charges INSERT for each character of word1's prefix; row 0 below charges
            // DELETE for word2's prefix.
            matrix[i][0] = matrix[i - 1][0] + editCosts.get(EditOperation.INSERT);
        }

        for (int i = 1; i <= word2.length(); i++) {
            matrix[0][i] = matrix[0][i - 1] + editCosts.get(EditOperation.DELETE);
        }

        for (int i = 0; i < word1.length(); i++) {
            char ch1 = word1.charAt(i);
            for (int j = 0; j < word2.length(); j++) {
                char ch2 = word2.charAt(j);

                // no operation
                if (ch1 == ch2) {
                    // An exact, case-sensitive match carries the diagonal value over at no cost.
                    matrix[i + 1][j + 1] = matrix[i][j];
                    continue;
                }

                // Start value for the minimum; the deletion, insertion and substitution steps
                // below always apply and replace it.
                int dist = Integer.MAX_VALUE;

                // case substitution
                if (Character.toLowerCase(ch1) == Character.toLowerCase(ch2)) {
                    // With default costs, "Cat" against "cat" comes out at 10 rather than 100.
                    dist = matrix[i][j] + editCosts.get(EditOperation.CASE);
                }

                // character transposition
                if (i >= 1 && j >= 1 && ch1 == word2.charAt(j - 1) && word1.charAt(i - 1) == ch2) {
                    // Handles two swapped adjacent characters: with default costs "ab" against
                    // "ba" costs 90 this way, instead of 190 via a deletion path.
                    dist = Math.min(matrix[i - 1][j - 1] + editCosts.get(EditOperation.TRANSPOSE), dist);
                }

                // deletion
                dist = Math.min(matrix[i + 1][j] + editCosts.get(EditOperation.DELETE), dist);

                // insertion
                dist = Math.min(matrix[i][j + 1] + editCosts.get(EditOperation.INSERT), dist);

                // substitution
                dist = Math.min(matrix[i][j] + editCosts.get(EditOperation.REPLACE), dist);

                matrix[i + 1][j + 1] = dist;
            }
        }

        return matrix[word1.length()][word2.length()];
    }

    public void clear() {
        // Removes only the words; the threshold, edit costs and includeBestGuesses keep their
        // values.
        phoneticIndex.clear();
    }

}
