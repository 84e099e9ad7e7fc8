/*
 * Stand-in for the Alipay app's pay service interface (outside code). Stub.asInterface gives a
 * service that bills nothing: Pay answers result={success="false"}, unless a test sets Stub.paid.
 */
package com.alipay.android.app;

import android.os.IBinder;

public interface IAlixPay {
	String Pay(String order);

	void registerCallback(IRemoteServiceCallback callback);

	void unregisterCallback(IRemoteServiceCallback callback);

	abstract class Stub implements IAlixPay {
		public static boolean paid;

		public static IAlixPay asInterface(IBinder binder) {
			return new Stub() {
				public String Pay(String order) {
					return "result={success=\"" + paid + "\"}";
				}

				public void registerCallback(IRemoteServiceCallback callback) {
				}

				public void unregisterCallback(IRemoteServiceCallback callback) {
				}
			};
		}
	}
}
