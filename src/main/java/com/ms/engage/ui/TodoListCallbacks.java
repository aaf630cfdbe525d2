package com.ms.engage.ui;

/**
 * Implemented by the fragments of ManageTodoActivity: the toolbar's save action asks the visible one
 * to save its changes.
 */
interface TodoListCallbacks {
    void savePriorities();
}
