package com.ms.engage.ui;

public interface ToDoListItem {
}
