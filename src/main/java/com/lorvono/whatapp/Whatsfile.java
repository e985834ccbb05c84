/*
 * Application class that, at startup, replaces the default uncaught-exception handler and then
 * loads flags through MainActivity.loadFlags. The new handler exits the process with status 1 when
 * the exception happened on the main thread. On any other thread it does nothing, so only that
 * thread ends.
 */
package com.lorvono.whatapp;

import android.app.Application;
import android.content.res.Configuration;
import android.os.Looper;

public class Whatsfile extends Application{

    private void handleUncaughtException(Thread thread, Throwable e) {
        if (isOnMainThread())
            exitApp();
    }

    private void exitApp() {
        System.exit(1);
    }

    public boolean isOnMainThread() {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onCreate() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Whatsfile.this.handleUncaughtException(thread, throwable);
            }
        });
        super.onCreate();
        MainActivity.loadFlags(this);
    }
}
