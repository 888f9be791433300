/*
 * Declares one callback that receives a photo's position in the grid.
 */
package com.elnorix.FalconHDWallpapers;

public interface OnPhotoClickListener {

    void openPhotoDetail(int photoPosition);
}
