package com.bridetra.platform.single.gameplus.mode;

import android.os.Parcel;
import android.os.Parcelable;

import com.bridetra.platform.single.gameplus.service.IDownloadListener;

/**
 * Carries a download listener across the download service's binder: the listener travels as its
 * binder and comes out on the other side as a proxy that calls back into the sender.
 */
public class AidlListener implements Parcelable {
    /**
     * Fixed at construction; a null listener is carried as a null binder.
     */
    private final IDownloadListener listener;

    public AidlListener(IDownloadListener listener) {
        this.listener = listener;
    }

    /** The listener carried: the sender's own object in its process, a proxy elsewhere. */
    public IDownloadListener getListener() {
        return listener;
    }

    public static final Parcelable.Creator<AidlListener> CREATOR =
            new Parcelable.Creator<AidlListener>() {
                @Override
                public AidlListener createFromParcel(Parcel in) {
                    // Reading back a null binder gives a null listener, since asInterface returns
                    // null for it.
                    return new AidlListener(IDownloadListener.Stub.asInterface(in.readStrongBinder()));
                }

                @Override
                public AidlListener[] newArray(int size) {
                    return new AidlListener[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the binder is written; the listener object itself stays in the sending process.
        out.writeStrongBinder(listener == null ? null : listener.asBinder());
    }
}
