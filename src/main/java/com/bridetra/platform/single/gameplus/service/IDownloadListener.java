/*
 * Defines the Binder callback contract through which download events (start, progress, finish and
 * error) are pushed to a receiver, each carrying an optional item. Stub.asInterface returns the
 * local object in the same process, or a proxy otherwise. The proxy parcels the item behind a
 * presence marker and sends it one-way. Stub.onTransact reads the item back and calls the matching
 * abstract method. Because each call is one-way, the sender does not wait and gets no reply or
 * exception back.
 */
package com.bridetra.platform.single.gameplus.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;

public interface IDownloadListener extends IInterface {
	public void onDownloadStart(GPDownloadItemInput item) throws RemoteException;

	public void onDownloadProgress(GPDownloadItemInput item) throws RemoteException;

	public void onDownloadFinish(GPDownloadItemInput item) throws RemoteException;

	public void onDownloadError(GPDownloadItemInput item) throws RemoteException;

	public static abstract class Stub extends Binder implements
			IDownloadListener {
		private static final String DESCRIPTOR = "com.bridetra.platform.single.gameplus.service.IDownloadListener";
		/**
		 * Error is 3 and finish is 4, which differs from the declaration order above; only these
		 * numbers have to agree between proxy and stub.
		 */
		static final int TRANSACTION_onDownloadStart = 1;
		static final int TRANSACTION_onDownloadProgress = 2;
		static final int TRANSACTION_onDownloadError = 3;
		static final int TRANSACTION_onDownloadFinish = 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Same lookup as the download service: the local object for an in-process binder, a proxy
		 * for a remote one, and null for null.
		 */
		public static IDownloadListener asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface localInterface = binder
					.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& ((localInterface instanceof IDownloadListener)))
				return (IDownloadListener) localInterface;
			return new DownloadListenerProxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			if (code != IBinder.INTERFACE_TRANSACTION) {
				// Declared once for all cases; each case assigns it at most once and returns, so
				// no value leaks between events.
				GPDownloadItemInput item = null;
				switch (code) {
				case TRANSACTION_onDownloadStart:
					data.enforceInterface(DESCRIPTOR);
					if (0 != data.readInt()) {
						item = GPDownloadItemInput.CREATOR.createFromParcel(data);
					}
					onDownloadStart(item);
					// Nothing is written to reply because the proxy sends with FLAG_ONEWAY and
					// passes no reply parcel.
					return true;

				case TRANSACTION_onDownloadProgress:
					data.enforceInterface(DESCRIPTOR);
					if (0 != data.readInt()) {
						item = GPDownloadItemInput.CREATOR
								.createFromParcel(data);
					}
					onDownloadProgress(item);
					return true;

				case TRANSACTION_onDownloadError:
					data.enforceInterface(DESCRIPTOR);
					if (0 != data.readInt()) {
						item = GPDownloadItemInput.CREATOR.createFromParcel(data);
					}
					onDownloadError(item);
					return true;

				case TRANSACTION_onDownloadFinish:
					data.enforceInterface(DESCRIPTOR);
					if (0 != data.readInt()) {
						item = GPDownloadItemInput.CREATOR.createFromParcel(data);
					}
					onDownloadFinish(item);
					return true;
				}
			} else {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Unknown codes go to Binder's default handling.
			return super.onTransact(code, data, reply,
					flags);
		}

		private static class DownloadListenerProxy implements
				IDownloadListener {
			private IBinder remote;

			DownloadListenerProxy(IBinder binder) {
				remote = binder;
			}

			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void onDownloadStart(GPDownloadItemInput item)
					throws RemoteException {
				// Only a data parcel is needed, since one-way calls carry no reply.
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The 1/0 marker tells the stub whether a parcelled item follows; a null item
					// arrives as null in the receiver's callback.
					if (item != null) {
						data.writeInt(1);
						item.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// FLAG_ONEWAY lets transact return without waiting for the receiver to run the
					// callback, so a receiver that is slow or throws does not block the sender.
					remote.transact(TRANSACTION_onDownloadStart, data,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			public void onDownloadProgress(GPDownloadItemInput item) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (item != null) {
						data.writeInt(1);
						item.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					remote.transact(TRANSACTION_onDownloadProgress,
							data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}

			@Override
			public void onDownloadFinish(GPDownloadItemInput item) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (item != null) {
						data.writeInt(1);
						item.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Uses code 4, the finish case in onTransact, even though finish is declared
					// before error.
					remote.transact(TRANSACTION_onDownloadFinish,
							data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}

			}

			@Override
			public void onDownloadError(GPDownloadItemInput item) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (item != null) {
						data.writeInt(1);
						item.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Uses code 3, which onTransact dispatches to onDownloadError.
					remote.transact(TRANSACTION_onDownloadError,
							data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}

}
