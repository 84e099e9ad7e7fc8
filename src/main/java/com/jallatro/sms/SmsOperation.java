/*
 * Empty interface that declares no methods.
 */
package com.jallatro.sms;

public interface SmsOperation
{
}
