package com.ms.engage.ui;

/**
 * The helper of a screen whose list UiUtils.refreshCurrentActivity renews: reset forgets what the
 * list has kept, refresh shows it again.
 */
public interface UiHelper {
    void reset();

    void refresh();
}
