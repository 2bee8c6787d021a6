package com.bridetra.platform.single.gameplus.app;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.bridetra.platform.single.gameplus.service.IDownloadInterface;

/**
 * Holds the connection to the download service: the service's interface while it is bound,
 * null otherwise.
 */
public class DownloadServiceBinder implements ServiceConnection {
    private static DownloadServiceBinder instance;
    /**
     * Set and cleared by the connection callbacks, which the system runs on the main thread.
     */
    private IDownloadInterface downloadService;

    public static synchronized DownloadServiceBinder getInstance() {
        if (instance == null) {
            instance = new DownloadServiceBinder();
        }
        return instance;
    }

    /** The bound download service, or null while none is bound. */
    public IDownloadInterface getDownloadService() {
        return downloadService;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // asInterface gives the service object itself within the same process, and a proxy across
        // processes.
        downloadService = IDownloadInterface.Stub.asInterface(service);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Called when the service's process goes away; getDownloadService then returns null until
        // the system reconnects.
        downloadService = null;
    }
}
