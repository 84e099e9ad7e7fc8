/*
 * SmsOperation tied to a CmccPayer; it adds no behaviour of its own.
 */
package com.jallatro.pay.cmcc;

import com.jallatro.sms.SmsOperation;

final class PayCallbackAdapter
  implements SmsOperation
{
  final CmccPayer owner;

  PayCallbackAdapter(CmccPayer owner)
  {
    this.owner = owner;
  }
}
