/*
 * Contract for objects that hand out a Bitmap on request.
 */
package com.dorberel.image_handler;

import android.graphics.Bitmap;

public interface IBitmapDrawable {
    Bitmap getBitmap();
}
