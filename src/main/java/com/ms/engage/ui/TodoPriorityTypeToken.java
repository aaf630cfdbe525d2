/*
 * Gson type token that captures LinkedHashMap<Integer, GroupHeader>, so RestoreAppStateThread can
 * parse the stored to-do priority JSON.
 */
package com.ms.engage.ui;

import com.google.gson.reflect.TypeToken;

import java.util.LinkedHashMap;

import unnamed.GroupHeader;

final class TodoPriorityTypeToken extends TypeToken<LinkedHashMap<Integer, GroupHeader>> {
    final RestoreAppStateThread owner;

    TodoPriorityTypeToken(RestoreAppStateThread owner) {
        this.owner = owner;
    }
}
