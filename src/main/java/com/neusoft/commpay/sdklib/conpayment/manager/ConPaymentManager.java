/*
 * Opens the payment entry screen and keeps the caller's listener in a static field. Later code can
 * fetch it with getAgent until cancel clears it.
 */
package com.neusoft.commpay.sdklib.conpayment.manager;

import android.content.Context;
import android.content.Intent;

import com.neusoft.commpay.sdklib.medicalinspay.activity.MedicalinsPayEntryActivity;

public class ConPaymentManager {
    private static ConPaymentAgent staticAgent;

    private ConPaymentManager() {

    }


    public static void run(final Context context, final ConPaymentAgent agent) {
        // If either argument is null, nothing starts and the stored agent is left unchanged.
        if (context == null || agent == null) {
            return;
        }

        Intent intent = new Intent(context, MedicalinsPayEntryActivity.class);
        // The new-task flag allows a non-activity context to start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        staticAgent = agent;
    }

    public static ConPaymentAgent getAgent() {
        return staticAgent;
    }

    public static void cancel() {
        staticAgent = null;
    }
}
