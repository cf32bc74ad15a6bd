/*
 * Callbacks a screen implements for loading, errors and the resulting azimuth.
 */
package com.dorberel.compass_util;

public interface QiblaView {
    void showLoading();
    void showError(Throwable throwable);
    void showAzimuth(float azimuth);
}
