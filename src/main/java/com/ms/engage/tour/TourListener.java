package com.ms.engage.tour;

/**
 * Told when a tour starts showing and when it has ended.
 */
public interface TourListener {
    void onTourStart();

    void onTourEnd();
}
