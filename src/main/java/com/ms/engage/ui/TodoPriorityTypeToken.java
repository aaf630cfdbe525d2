package com.ms.engage.ui;

import java.util.LinkedHashMap;

import unnamed.GroupHeader;
import unnamed.TypeTokenBase;

final class TodoPriorityTypeToken extends TypeTokenBase<LinkedHashMap<Integer, GroupHeader>> {
    final RestoreAppStateThread owner;

    TodoPriorityTypeToken(RestoreAppStateThread owner) {
        this.owner = owner;
    }
}
