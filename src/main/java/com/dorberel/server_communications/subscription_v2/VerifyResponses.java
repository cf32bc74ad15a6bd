/*
 * Declares eleven constants with no fields or methods; their ordinals follow this order.
 */
package com.dorberel.server_communications.subscription_v2;

public enum VerifyResponses {
    DONE,
    RETRY,
    GRACE,
    WRONG_PIN,
    SYSTEM_ERROR,
    PARAMETER_VERIFICATION_ERROR,
    PINCODE_EXPIRED,
    SMS_VERIFICATION,
    INSUFFICIENT_BALANCE,
    NOT_ALLOWED,
    ALREADY_SUBSCRIBED
}
