/*
 * Defines a Binder interface with one call that carries a single string across process boundaries.
 * On the receiving side, a subclass of Stub implements onCallback, and onTransact unpacks incoming
 * transactions and calls it. On the calling side, asInterface returns the local object when one
 * exists in the same process, and otherwise wraps the binder in a Proxy. The Proxy writes the
 * string into a Parcel and sends the transaction. Both sides must agree on the descriptor string
 * and the transaction code.
 */
package com.bridetra.platform.single.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract interface IDKSDKCallBack
  extends IInterface
{
  public abstract void onCallback(String paramString)
    throws RemoteException;
  
  public abstract class Stub
    extends Binder
    implements IDKSDKCallBack
  {
    /**
     * Transaction code shared by Proxy.onCallback and onTransact; a value that differs on either
     * side falls through to super.onTransact.
     */
    static final int CODE_CALLBACK = 1;
    private static final String DESCRIPTOR = "com.bridetra.platform.single.aidl.IDKSDKCallBack";
    
    public Stub()
    {
      // Registering the descriptor lets queryLocalInterface return this object in-process, so
      // asInterface skips the Proxy and no parceling happens.
      attachInterface(this, "com.bridetra.platform.single.aidl.IDKSDKCallBack");
    }
    
    public static IDKSDKCallBack asInterface(IBinder paramIBinder)
    {
      if (paramIBinder == null) {
        return null;
      }
      IInterface localIInterface = paramIBinder.queryLocalInterface("com.bridetra.platform.single.aidl.IDKSDKCallBack");
      if ((localIInterface != null) && ((localIInterface instanceof IDKSDKCallBack))) {
        return (IDKSDKCallBack)localIInterface;
      }
      return new Proxy(paramIBinder);
    }
    
    public IBinder asBinder()
    {
      return this;
    }
    
    public boolean onTransact(int paramInt1, Parcel paramParcel1, Parcel paramParcel2, int paramInt2)
      throws RemoteException
    {
      String str = null;
      switch (paramInt1)
      {
      default: 
        return super.onTransact(paramInt1, paramParcel1, paramParcel2, paramInt2);
      case CODE_CALLBACK: 
        // Checks that the caller wrote the same descriptor token the Proxy writes first, and
        // rejects mismatched parcels before any string is read.
        paramParcel1.enforceInterface("com.bridetra.platform.single.aidl.IDKSDKCallBack");
        str = paramParcel1.readString();
        onCallback(str);
        // The reply must start with the no-exception marker, because the Proxy calls readException
        // on it.
        paramParcel2.writeNoException();
        return true;
      // Binder's built-in descriptor query is answered with the same string used everywhere else
      // here.
      case INTERFACE_TRANSACTION: 
        paramParcel2.writeString("com.bridetra.platform.single.aidl.IDKSDKCallBack");
        return true;
      }
    }
    
    private static class Proxy
      implements IDKSDKCallBack
    {
      private IBinder remote;
      
      Proxy(IBinder paramIBinder)
      {
        this.remote = paramIBinder;
      }
      
      public IBinder asBinder()
      {
        return this.remote;
      }
      
      public String getDescriptor()
      {
        return "com.bridetra.platform.single.aidl.IDKSDKCallBack";
      }
      
      public void onCallback(String paramString)
        throws RemoteException
      {
        Parcel localParcel1 = Parcel.obtain();
        Parcel localParcel2 = Parcel.obtain();
        try
        {
          localParcel1.writeInterfaceToken("com.bridetra.platform.single.aidl.IDKSDKCallBack");
          localParcel1.writeString(paramString);
          // Flags 0 make this a blocking two-way call that returns only after the remote
          // onTransact finishes.
          this.remote.transact(CODE_CALLBACK, localParcel1, localParcel2, 0);
          // Rethrows on this side any exception that the remote side wrote into the reply.
          localParcel2.readException();
          return;
        }
        finally
        {
          // Both parcels go back to the pool in finally, so even a failed transact does not leak
          // them.
          localParcel2.recycle();
          localParcel1.recycle();
        }
      }
    }
  }
}
