package com.ms.engage.ui;

/**
 * Optional outside listener of the contact and team share adapters: told after the adapter itself
 * whenever the adapter's data changes. T is the type of the ids the adapters list.
 */
interface DataChangeObserver<T> {
    void notifyDataSetChanged();
}
