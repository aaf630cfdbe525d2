package com.ms.engage.ui;

import java.util.ArrayList;

import unnamed.TypeTokenBase;

/**
 * Subclass that fixes the generic type ArrayList<String> for TypeTokenBase.
 */
final class ColleaguesTypeToken extends TypeTokenBase<ArrayList<String>> {

    ColleaguesTypeToken(ColleaguesListView colleagueslistview) {
        listView = colleagueslistview;
    }

    final ColleaguesListView listView;

}
