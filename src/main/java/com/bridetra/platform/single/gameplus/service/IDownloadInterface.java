package com.bridetra.platform.single.gameplus.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.mode.AidlListener;

import java.util.List;

/**
 * Binder contract for handing download requests to another process; Stub receives them and the
 * nested proxy sends them.
 */
public interface IDownloadInterface extends IInterface {
	public void startDownloads(List<GPDownloadItemInput> gInputs,
			AidlListener listener) throws RemoteException;

	public void startDownload(GPDownloadItemInput input, AidlListener listener)
			throws RemoteException;

	public void pauseDownload(GPDownloadItemInput input, AidlListener listener)
			throws RemoteException;

	public static abstract class Stub extends Binder implements
			IDownloadInterface {
		
		/**
		 * Both sides must use this exact string, since enforceInterface rejects any call whose
		 * interface token differs.
		 */
		private static final String DESCRIPTOR = "com.bridetra.platform.single.gameplus.service.IDownloadInterface";
		/**
		 * Transaction codes are the wire identity of each method; renumbering breaks callers built
		 * against the old values.
		 */
		static final int TRANSACTION_startDownloads = 1;
		static final int TRANSACTION_startDownload = 2;
		static final int TRANSACTION_pauseDownload = 3;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IDownloadInterface asInterface(IBinder paramIBinder) {
			if (paramIBinder == null)
				return null;
			IInterface localIInterface = paramIBinder
					.queryLocalInterface(DESCRIPTOR);
			// A same-process binder returns the local object, so calls skip parceling entirely.
			if ((localIInterface != null)
					&& ((localIInterface instanceof IDownloadInterface)))
				return (IDownloadInterface) localIInterface;
			return new DownloadInterfaceProxy(paramIBinder);
		}

		public IBinder asBinder() {
			return this;
		}

		public boolean onTransact(int paramInt1, Parcel paramParcel1,
				Parcel paramParcel2, int paramInt2) throws RemoteException {
			// This value is IBinder.INTERFACE_TRANSACTION; the reply carries only the descriptor.
			if (paramInt1 != IBinder.INTERFACE_TRANSACTION) {
				AidlListener listener = null;
				switch (paramInt1) {
				case TRANSACTION_startDownloads:
					paramParcel1.enforceInterface(DESCRIPTOR);
					// Read order must mirror the proxy's write order exactly: list first, then the
					// listener flag, then the listener.
					List<GPDownloadItemInput> inputs = paramParcel1
							.createTypedArrayList(GPDownloadItemInput.CREATOR);
					// A zero flag means the caller passed a null listener, so none is read and
					// null is passed on.
					if (0 != paramParcel1.readInt()) {
						listener = AidlListener.CREATOR
								.createFromParcel(paramParcel1);
					}
					startDownloads(inputs, listener);
					paramParcel2.writeNoException();
					return true;

				case TRANSACTION_startDownload:
					paramParcel1.enforceInterface(DESCRIPTOR);
					GPDownloadItemInput input = null;
					// Input and listener each carry their own presence flag, so either may arrive
					// as null.
					if (0 != paramParcel1.readInt()) {
						input = GPDownloadItemInput.CREATOR.createFromParcel(paramParcel1);
					}
					if (0 != paramParcel1.readInt()) {
						listener = AidlListener.CREATOR.createFromParcel(paramParcel1);
					}
					startDownload(input, listener);
					paramParcel2.writeNoException();
					return true;

				case TRANSACTION_pauseDownload:
					paramParcel1.enforceInterface(DESCRIPTOR);
					GPDownloadItemInput pauseInput = null;
					if (0 != paramParcel1.readInt()) {
						pauseInput = GPDownloadItemInput.CREATOR.createFromParcel(paramParcel1);
					}
					if (0 != paramParcel1.readInt()) {
						listener = AidlListener.CREATOR.createFromParcel(paramParcel1);
					}
					pauseDownload(pauseInput, listener);
					paramParcel2.writeNoException();
					return true;
				}
			} else {
				paramParcel2.writeString(DESCRIPTOR);
				return true;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(paramInt1, paramParcel1, paramParcel2,
					paramInt2);
		}

		private static class DownloadInterfaceProxy implements
				IDownloadInterface {
			private IBinder remote;

			DownloadInterfaceProxy(IBinder paramIBinder) {
				remote = paramIBinder;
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

				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					// Unlike the single call, the list has no separate null flag; writeTypedList
					// encodes null itself.
					localParcel1.writeTypedList(input);
					if (listener != null) {
						localParcel1.writeInt(1);
						listener.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					remote.transact(TRANSACTION_startDownloads, localParcel1,
							localParcel2, 0);
					// Rethrows any exception the remote side reported through writeNoException's
					// slot.
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void startDownload(GPDownloadItemInput input, AidlListener listener) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					if (input != null) {
						localParcel1.writeInt(1);
						input.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					if (listener != null) {
						localParcel1.writeInt(1);
						listener.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					remote.transact(TRANSACTION_startDownload, localParcel1,
							localParcel2, 0);
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}

			public void pauseDownload(GPDownloadItemInput input, AidlListener listener) throws RemoteException {
				Parcel localParcel1 = Parcel.obtain();
				Parcel localParcel2 = Parcel.obtain();
				try {
					localParcel1.writeInterfaceToken(DESCRIPTOR);
					if (input != null) {
						localParcel1.writeInt(1);
						input.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					if (listener != null) {
						localParcel1.writeInt(1);
						listener.writeToParcel(localParcel1, 0);
					} else {
						localParcel1.writeInt(0);
					}
					remote.transact(TRANSACTION_pauseDownload, localParcel1,
							localParcel2, 0);
					localParcel2.readException();
				} finally {
					localParcel2.recycle();
					localParcel1.recycle();
				}
			}
		}
	}

}
