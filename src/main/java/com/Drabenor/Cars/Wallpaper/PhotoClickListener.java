/*
 * Callback given the position of a photo when it is clicked.
 */
package com.Drabenor.Cars.Wallpaper;

public interface PhotoClickListener {
    void onPhotoClicked(int position);
}
