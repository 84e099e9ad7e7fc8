/*
 * Stand-in for the China Telecom 189 SMS billing SDK's result listener (outside code): success
 * with the fee code, failure, and cancel.
 */
package cn.game189.sms;

public interface f {
	void a(String feeCode);

	void a();

	void b();
}
