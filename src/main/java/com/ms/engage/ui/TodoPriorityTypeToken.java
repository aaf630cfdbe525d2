package com.ms.engage.ui;

import java.util.LinkedHashMap;

import unnamed.TodoPriorityItem;
import unnamed.TypeTokenBase;

final class TodoPriorityTypeToken extends TypeTokenBase<LinkedHashMap<Integer, TodoPriorityItem>> {
    final RestoreAppStateThread owner;

    TodoPriorityTypeToken(RestoreAppStateThread owner) {
        this.owner = owner;
    }
}
