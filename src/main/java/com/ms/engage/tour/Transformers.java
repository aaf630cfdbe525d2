package com.ms.engage.tour;

/**
 * How slides move when the tour pages: the pager's own slide, pages sinking into depth, or pages
 * shrinking and fading as they leave.
 */
enum Transformers {
    DEFAULT, DEPTH, ALTERNATE
}
