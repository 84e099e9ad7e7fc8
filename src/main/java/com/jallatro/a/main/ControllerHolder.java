/*
 * Wraps a MainController as an SmsOperation, keeping the controller in a final field.
 */
package com.jallatro.a.main;

import com.jallatro.sms.SmsOperation;

final class ControllerHolder implements SmsOperation
{
  final MainController controller;

  ControllerHolder(MainController controller)
  {
    this.controller = controller;
  }
}
