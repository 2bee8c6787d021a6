/*
 * Defines a Binder IPC contract for starting one or several downloads and for pausing a download,
 * with each call carrying an optional listener. A caller gets an implementation through
 * Stub.asInterface. That returns the local object when the service lives in the same process, and
 * otherwise wraps the binder in a proxy. The proxy flattens its arguments into a Parcel and blocks
 * on transact. Stub.onTransact on the receiving side reads them back in the same order and calls
 * the abstract methods that a concrete service implements.
 */
package com.bridetra.platform.single.gameplus.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;

import java.util.List;

public interface IDownloadInterface extends IInterface {
	public void startDownloads(List<GPDownloadItemInput> inputs,
			AidlListener listener) throws RemoteException;

	public void startDownload(GPDownloadItemInput input, AidlListener listener)
			throws RemoteException;

	public void pauseDownload(GPDownloadItemInput input, AidlListener listener)
			throws RemoteException;

	public static abstract class Stub extends Binder implements
			IDownloadInterface {
		
		/**
		 * Token written at the head of every request and checked by enforceInterface; proxy and
		 * stub must use the same string or the receiving side throws instead of dispatching.
		 */
		private static final String DESCRIPTOR = "com.bridetra.platform.single.gameplus.service.IDownloadInterface";
		/**
		 * These numbers are the method identity on the wire: the proxy sends them and onTransact
		 * switches on them, so changing one side alone routes calls to the wrong method.
		 */
		static final int TRANSACTION_startDownloads = 1;
		static final int TRANSACTION_startDownload = 2;
		static final int TRANSACTION_pauseDownload = 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Returns null for a null binder, the object itself when it was registered locally under
		 * DESCRIPTOR by the constructor, and a proxy for a binder from another process.
		 */
		public static IDownloadInterface asInterface(IBinder binder) {
			if (binder == null)
				return null;
			IInterface localInterface = binder
					.queryLocalInterface(DESCRIPTOR);
			if ((localInterface != null)
					&& ((localInterface instanceof IDownloadInterface)))
				return (IDownloadInterface) localInterface;
			return new DownloadInterfaceProxy(binder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int code, Parcel data,
				Parcel reply, int flags) throws RemoteException {
			// INTERFACE_TRANSACTION is the framework's descriptor query, answered with DESCRIPTOR
			// and no method call.
			if (code != IBinder.INTERFACE_TRANSACTION) {
				// Shared by all cases; it stays null when the caller wrote a zero marker.
				AidlListener listener = null;
				switch (code) {
				case TRANSACTION_startDownloads:
					data.enforceInterface(DESCRIPTOR);
					List<GPDownloadItemInput> inputs = data
							.createTypedArrayList(GPDownloadItemInput.CREATOR);
					// A nonzero int means a parcelled listener follows, and zero means the caller
					// passed null; this must mirror the proxy's writeInt(1)/writeInt(0).
					if (0 != data.readInt()) {
						listener = AidlListener.CREATOR
								.createFromParcel(data);
					}
					startDownloads(inputs, listener);
					// Writes the success header that the proxy's readException consumes; without
					// it the caller would misread the reply.
					reply.writeNoException();
					return true;

				case TRANSACTION_startDownload:
					data.enforceInterface(DESCRIPTOR);
					GPDownloadItemInput input = null;
					if (0 != data.readInt()) {
						input = GPDownloadItemInput.CREATOR.createFromParcel(data);
					}
					if (0 != data.readInt()) {
						listener = AidlListener.CREATOR.createFromParcel(data);
					}
					startDownload(input, listener);
					reply.writeNoException();
					return true;

				case TRANSACTION_pauseDownload:
					data.enforceInterface(DESCRIPTOR);
					GPDownloadItemInput pauseInput = null;
					if (0 != data.readInt()) {
						pauseInput = GPDownloadItemInput.CREATOR.createFromParcel(data);
					}
					if (0 != data.readInt()) {
						listener = AidlListener.CREATOR.createFromParcel(data);
					}
					pauseDownload(pauseInput, listener);
					reply.writeNoException();
					return true;
				}
			} else {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			// Codes not handled above fall through to Binder's default handling.
			return super.onTransact(code, data, reply,
					flags);
		}

		private static class DownloadInterfaceProxy implements
				IDownloadInterface {
			private IBinder remote;

			DownloadInterfaceProxy(IBinder binder) {
				remote = binder;
			}

			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			public void startDownloads(
					List<GPDownloadItemInput> input,
					AidlListener listener) throws RemoteException {

				// Both parcels come from the framework pool and are recycled in finally, so they
				// are returned even when transact throws.
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// The list goes out with no presence marker, unlike the single-item calls,
					// matching createTypedArrayList on the stub side.
					data.writeTypedList(input);
					if (listener != null) {
						data.writeInt(1);
						listener.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// Flags 0 makes the call synchronous: it blocks until the remote onTransact
					// returns.
					remote.transact(TRANSACTION_startDownloads, data,
							reply, 0);
					// Rethrows an exception reported by the remote side, or returns normally after
					// the header written by writeNoException.
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void startDownload(GPDownloadItemInput input, AidlListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// Example: a null input writes just 0, so the stub leaves input null and reads
					// the listener marker next.
					if (input != null) {
						data.writeInt(1);
						input.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (listener != null) {
						data.writeInt(1);
						listener.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					remote.transact(TRANSACTION_startDownload, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			public void pauseDownload(GPDownloadItemInput input, AidlListener listener) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (input != null) {
						data.writeInt(1);
						input.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					if (listener != null) {
						data.writeInt(1);
						listener.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					remote.transact(TRANSACTION_pauseDownload, data,
							reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}

}
