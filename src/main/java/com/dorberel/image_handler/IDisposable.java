/*
 * Contract for objects exposing a single no-argument dispose operation.
 */
package com.dorberel.image_handler;

public interface IDisposable {
    void dispose();
}
