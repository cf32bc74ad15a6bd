// Stand-in for the Play services UiSettings: nothing is drawn, so settings have no effect.
package com.google.android.gms.maps;

public final class UiSettings {
    public void setZoomControlsEnabled(boolean enabled) {}
}
