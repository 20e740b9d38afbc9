/*
 * Runnable holding a Context so ab.b(context) can run later; DCAgent.init posts it once init
 * succeeds.
 */
package com.oblalix;

import android.content.Context;

import com.oblalix.c.ab;

class ContextTask implements Runnable {
    private final Context context;

    ContextTask(Context context) {
        this.context = context;
    }

    public void run() {
        ab.b(this.context);
    }
}
