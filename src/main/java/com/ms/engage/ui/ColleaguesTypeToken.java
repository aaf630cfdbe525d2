package com.ms.engage.ui;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Subclass that fixes the generic type ArrayList<String> for Gson's TypeToken.
 */
final class ColleaguesTypeToken extends TypeToken<ArrayList<String>> {

    ColleaguesTypeToken(ColleaguesListView colleagueslistview) {
        listView = colleagueslistview;
    }

    final ColleaguesListView listView;

}
