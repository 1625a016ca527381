// Stand-in for Baidu map SDK 2.x MKSuggestionResult: the suggestions for a typed keyword.
package com.baidu.mapapi.search;

import java.util.ArrayList;

public class MKSuggestionResult {
    private final ArrayList<MKSuggestionInfo> suggestions;

    MKSuggestionResult(ArrayList<MKSuggestionInfo> suggestions) {
        this.suggestions = suggestions;
    }

    public ArrayList<MKSuggestionInfo> getAllSuggestions() {
        return suggestions;
    }
}
