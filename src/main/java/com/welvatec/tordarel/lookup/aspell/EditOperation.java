package com.welvatec.tordarel.lookup.aspell;

/**
 * Lists the edit kinds editDistance charges for, each with the starting cost AspellDictionary
 * loads; a case-only change is cheapest and a replacement dearest.
 */
public enum EditOperation {

    CASE(10),

    TRANSPOSE(90),

    DELETE(95),

    INSERT(95),

    REPLACE(100);


    private final int defaultCost;

    private EditOperation(final int defaultCost) {
        this.defaultCost = defaultCost;
    }

    public int getDefaultCost() {
        return defaultCost;
    }

}
