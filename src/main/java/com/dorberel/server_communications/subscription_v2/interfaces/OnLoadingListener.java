/*
 * A two-method callback that signals when loading starts and when it ends.
 */
package com.dorberel.server_communications.subscription_v2.interfaces;

public interface OnLoadingListener {

    public void onLoadingStart();

    public void onLoadingEnd();
}
