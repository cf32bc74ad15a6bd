/*
 * Declares four constants, in this order, with no fields or methods.
 */
package com.dorberel.server_communications.subscription_v2;

public enum StatusResponses {
    SUBSCRIBED,
    NOT_SUBSCRIBED,
    GRACE,
    RETRY
}
