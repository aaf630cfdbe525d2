/*
 * Single-method callback that receives one String value.
 */
package com.ms.engage.ui;

interface StringCallback {
    void onValue(String data);
}
