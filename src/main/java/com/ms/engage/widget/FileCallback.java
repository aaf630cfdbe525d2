/*
 * Declares a callback that receives a File through onFileSelected.
 */
package com.ms.engage.widget;

import java.io.File;

public interface FileCallback {

    void onFileSelected(File file);
}
