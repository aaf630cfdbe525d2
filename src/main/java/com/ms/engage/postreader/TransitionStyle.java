package com.ms.engage.postreader;

/**
 * How photo pages move when paged: the reader's photo viewer fades the leaving page; the image
 * pager also shrinks it.
 */
public enum TransitionStyle {
    DEFAULT, IMAGE_PAGER
}
