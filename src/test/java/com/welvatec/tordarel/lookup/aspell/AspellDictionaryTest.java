/*
 * Tests spelling suggestions from an AspellDictionary that holds four words near "hello" before
 * each test. Each test compares the suggestions as "word distance;" text, checking that they are
 * ordered by distance and cut off at the spelling threshold. It also checks the effect of changed
 * edit costs and of best guesses, and that clear() removes words but keeps the settings.
 */
package com.welvatec.tordarel.lookup.aspell;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class AspellDictionaryTest {

    private AspellDictionary dictionary;

    @Before
    public void setUp() {
        dictionary = new AspellDictionary();
        for (String word: new String[] {"hullo", "Hello", "hula", "hallo"}) {
            dictionary.addWord(word);
        }
    }

    /**
     * Each suggestion ends with ';', so an empty string means there were no suggestions.
     */
    private String suggestions(String word) {
        StringBuilder text = new StringBuilder();
        for (Suggestion suggestion: dictionary.getSuggestions(word)) {
            text.append(suggestion).append(' ').append(suggestion.getDistance()).append(';');
        }
        return text.toString();
    }

    @Test
    public void suggestsNearWordsClosestFirstWithinThreshold() {
        // "hula" shares the phonetic bucket but lies 295 away
        assertEquals("Hello 10;hallo 100;hullo 100;", suggestions("hello"));
    }

    @Test
    public void thresholdAndEditCostsChangeSuggestions() {
        dictionary.setSpellingThreshold(300);
        // Raising the threshold to 300 lets hula, at 295, in.
        assertEquals("Hello 10;hallo 100;hullo 100;hula 295;", suggestions("hello"));
        dictionary.setEditCost(EditOperation.REPLACE, 50);
        // A replacement cost of 50 halves hallo and hullo from 100, and hula falls by 100. Hello
        // stays at 10 because its only edit is a change of case.
        assertEquals("Hello 10;hallo 50;hullo 50;hula 195;", suggestions("hello"));
    }

    @Test
    public void bestGuessesComeFromThePhoneticBucketOnlyWhenAsked() {
        dictionary.addWord("knight");
        dictionary.addWord("naught");
        // By default neither knight nor naught is suggested for "nit".
        assertEquals("", suggestions("nit"));
        dictionary.setIncludeBestGuesses(true);
        // With best guesses on, knight appears at 285 but naught still does not.
        assertEquals("knight 285;", suggestions("nit"));
    }

    @Test
    public void clearEmptiesIndexAndKeepsSettings() {
        dictionary.setSpellingThreshold(300);
        dictionary.setEditCost(EditOperation.CASE, 50);
        // After clear the dictionary is empty, so "hello" gets nothing until words are added
        // again.
        dictionary.clear();
        assertEquals("", suggestions("hello"));
        dictionary.addWord("Hello");
        dictionary.addWord("hula");
        // The kept settings show here: the case cost of 50 puts Hello at 50 instead of 10, and the
        // threshold of 300 still admits hula at 295.
        assertEquals("Hello 50;hula 295;", suggestions("hello"));
    }
}
