package com.bridetra.platform.single.gameplus.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;

/**
 * Callback contract for download events; every call is one-way, so callers never block on the
 * receiver.
 */
public interface IDownloadListener extends IInterface {
	public void onDownloadStart(GPDownloadItemInput onput) throws RemoteException;

	public void onDownloadProgress(GPDownloadItemInput onput) throws RemoteException;

	public void onDownloadFinish(GPDownloadItemInput onput) throws RemoteException;

	public void onDownloadError(GPDownloadItemInput onput) throws RemoteException;

	public static abstract class Stub extends Binder implements
			IDownloadListener {
		private static final String DESCRIPTOR = "com.bridetra.platform.single.gameplus.service.IDownloadListener";
		static final int TRANSACTION_onDownloadStart = 1;
		static final int TRANSACTION_onDownloadProgress = 2;
		/**
		 * Error is 3 and finish is 4, not declaration order; both sides must keep these exact
		 * values.
		 */
		static final int TRANSACTION_onDownloadError = 3;
		static final int TRANSACTION_onDownloadFinish = 4;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadListener asInterface(IBinder paramIBinder) {
			if (paramIBinder == null)
				return null;
			IInterface localIInterface = paramIBinder
					.queryLocalInterface(DESCRIPTOR);
			if ((localIInterface != null)
					&& ((localIInterface instanceof IDownloadListener)))
				return (IDownloadListener) localIInterface;
			return new DownloadListenerProxy(paramIBinder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int paramInt1, Parcel paramParcel1,
				Parcel paramParcel2, int paramInt2) throws RemoteException {
			// 1598968902 is IBinder.INTERFACE_TRANSACTION, answered with the descriptor alone.
			if (paramInt1 != IBinder.INTERFACE_TRANSACTION) {
				// Shared across cases; each case runs alone per transaction, so it starts null
				// every time.
				GPDownloadItemInput output = null;
				switch (paramInt1) {
				case TRANSACTION_onDownloadStart:
					paramParcel1.enforceInterface(DESCRIPTOR);
					// The flag int precedes the item; zero means the sender passed null, and the
					// callback then receives null.
					if (0 != paramParcel1.readInt()) {
						output = GPDownloadItemInput.CREATOR.createFromParcel(paramParcel1);
					}
					onDownloadStart(output);
					// No writeNoException here because one-way callers pass no reply parcel to
					// read from.
					return true;

				case TRANSACTION_onDownloadProgress:
					paramParcel1.enforceInterface(DESCRIPTOR);
					if (0 != paramParcel1.readInt()) {
						output = GPDownloadItemInput.CREATOR
								.createFromParcel(paramParcel1);
					}
					onDownloadProgress(output);
					return true;

				case TRANSACTION_onDownloadError:
					paramParcel1.enforceInterface(DESCRIPTOR);
					if (0 != paramParcel1.readInt()) {
						output = GPDownloadItemInput.CREATOR.createFromParcel(paramParcel1);
					}
					onDownloadError(output);
					return true;

				case TRANSACTION_onDownloadFinish:
					paramParcel1.enforceInterface(DESCRIPTOR);
					if (0 != paramParcel1.readInt()) {
						output = GPDownloadItemInput.CREATOR.createFromParcel(paramParcel1);
					}
					onDownloadFinish(output);
					return true;
				}
			} else {
				paramParcel2.writeString(DESCRIPTOR);
				return true;
			}
			return super.onTransact(paramInt1, paramParcel1, paramParcel2,
					paramInt2);
		}

		private static class DownloadListenerProxy implements
				IDownloadListener {
			private IBinder remote;

			DownloadListenerProxy(IBinder paramIBinder) {
				remote = paramIBinder;
			}

			public IBinder asBinder() {
				return remote;
			}

			public String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * The final flag 1 is FLAG_ONEWAY: transact returns without waiting, so receiver
			 * exceptions never reach the sender.
			 */
			public void onDownloadStart(GPDownloadItemInput paramGPDownloadItemOutPut)
					throws RemoteException {
				// Only a request parcel is needed since a one-way call has no reply.
				Parcel localParcel = Parcel.obtain();
				try {
					localParcel.writeInterfaceToken(DESCRIPTOR);
					if (paramGPDownloadItemOutPut != null) {
						localParcel.writeInt(1);
						paramGPDownloadItemOutPut.writeToParcel(localParcel, 0);
					} else {
						localParcel.writeInt(0);
					}
					// Null reply parcel matches the one-way flag; a reply would never be filled.
					remote.transact(TRANSACTION_onDownloadStart, localParcel,
							null, IBinder.FLAG_ONEWAY);
				} finally {
					localParcel.recycle();
				}
			}

			public void onDownloadProgress(GPDownloadItemInput paramGPDownloadItemOutPut) throws RemoteException {
				Parcel localParcel = Parcel.obtain();
				try {
					localParcel.writeInterfaceToken(DESCRIPTOR);
					if (paramGPDownloadItemOutPut != null) {
						localParcel.writeInt(1);
						paramGPDownloadItemOutPut.writeToParcel(localParcel, 0);
					} else {
						localParcel.writeInt(0);
					}
					// Progress events are one-way as well, so frequent updates queue without
					// blocking the sender.
					remote.transact(TRANSACTION_onDownloadProgress,
							localParcel, null, IBinder.FLAG_ONEWAY);
				} finally {
					localParcel.recycle();
				}
			}

			@Override
			public void onDownloadFinish(GPDownloadItemInput output) throws RemoteException {
				Parcel localParcel = Parcel.obtain();
				try {
					localParcel.writeInterfaceToken(DESCRIPTOR);
					if (output != null) {
						localParcel.writeInt(1);
						output.writeToParcel(localParcel, 0);
					} else {
						localParcel.writeInt(0);
					}
					// One-way dispatch means the order against other callbacks depends on the
					// binder's one-way queue, not on replies.
					remote.transact(TRANSACTION_onDownloadFinish,
							localParcel, null, IBinder.FLAG_ONEWAY);
				} finally {
					localParcel.recycle();
				}

			}

			@Override
			public void onDownloadError(GPDownloadItemInput output) throws RemoteException {
				Parcel localParcel = Parcel.obtain();
				try {
					localParcel.writeInterfaceToken(DESCRIPTOR);
					if (output != null) {
						localParcel.writeInt(1);
						output.writeToParcel(localParcel, 0);
					} else {
						localParcel.writeInt(0);
					}
					// Sent under code 3, which the stub routes to onDownloadError.
					remote.transact(TRANSACTION_onDownloadError,
							localParcel, null, IBinder.FLAG_ONEWAY);
				} finally {
					localParcel.recycle();
				}
			}
		}
	}

}
