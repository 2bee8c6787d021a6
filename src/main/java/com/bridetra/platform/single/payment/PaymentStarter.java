/*
 * Common entry point through which each query object is started with a Context.
 */
package com.bridetra.platform.single.payment;

import android.content.Context;

public interface PaymentStarter
{
    public void start(Context context);
}
