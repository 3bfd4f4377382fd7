package com.welvatec.tordarel.lookup.aspell;

/**
 * Pairs a suggested word with its weighted edit distance and orders suggestions closest first;
 * toString is the only way to read the word.
 */
public final class Suggestion implements Comparable<Suggestion> {

    private final String word;
    private final int distance;

    protected Suggestion(final String word, final int distance) {
        this.word = word;
        this.distance = distance;
    }

    public int getDistance() {
        return distance;
    }

    @Override
    public String toString() {
        return word;
    }

    @Override
    public int compareTo(final Suggestion other) {
        int diff = distance - other.distance;
        if (diff != 0) {
            return diff;
        }
        // Ties are broken by the word, so two different words at the same distance both stay in a
        // TreeSet instead of one replacing the other.
        return word.compareTo(other.word);
    }

}
