/*
 * Subclasses the support library FileProvider without adding or overriding anything.
 */
package com.Drabenor.Cars.Wallpaper;

import android.support.v4.content.FileProvider;

public class FileProviderWrapper extends FileProvider {
}
