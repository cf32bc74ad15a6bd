/*
 * A generic completion callback: a success flag plus a result whose type T each user chooses.
 */
package com.dorberel.server_communications.subscription_v2.interfaces;

public interface OnServerCommunicationFinished<T> {

    public void onFinish(boolean success, T result);
}
