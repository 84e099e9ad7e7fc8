/*
 * Stand-in for the Alipay app's pay-service callback interface (outside code); the game only
 * registers one and calls none of its members.
 */
package com.alipay.android.app;

public interface IRemoteServiceCallback {
}
