/*
 * Video source kinds: streaming, M3U8, MP4, with STATUS_LAST as the last constant.
 */
package com.ms.engage.ui;

enum VideoFormat {
    STREAMING,
    M3U8,
    MP4,
    STATUS_LAST
}
