/*
 * The Java the aidl tool generates for IAudioCallback.aidl, without the Default-implementation extras of
 * newer aidl versions. The Maven build has no aidl step, so it is kept as source.
 */
package com.obdera.dlplayer;
/**
 * Declares eight callbacks that carry playback events and two queries between processes over
 * Binder, along with the two objects that make a call cross that boundary. A caller gets an
 * instance from Stub.asInterface. Inside the same process this is the local Stub itself, and
 * otherwise it is a Proxy that writes DESCRIPTOR and then each argument into a Parcel and sends it
 * under a transaction code. Stub.onTransact on the receiving side switches on that code, checks
 * the token, reads the arguments back in the same order, calls the concrete implementation and
 * writes the reply. Proxy and onTransact must agree on every code and on the write and read order
 * of every argument, or calls arrive with the wrong values.
 */
public interface IAudioCallback extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.obdera.dlplayer.IAudioCallback
  {
    /**
     * Interface token that every Proxy call writes first and that onTransact checks with
     * enforceInterface, so both ends must use the identical string or the call is refused.
     */
    private static final java.lang.String DESCRIPTOR = "com.obdera.dlplayer.IAudioCallback";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface returns
      // it to callers in the same process instead of wrapping it in a Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.obdera.dlplayer.IAudioCallback interface,
     * generating a proxy if needed.
     */
    public static com.obdera.dlplayer.IAudioCallback asInterface(android.os.IBinder obj)
    {
      // A null binder yields null rather than a Proxy, so callers must check the result before
      // use.
      if ((obj==null)) {
        return null;
      }
      // A non-null result means obj is a local Binder attached under this descriptor, so calls can
      // go straight to it with no parceling.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin!=null)&&(iin instanceof com.obdera.dlplayer.IAudioCallback))) {
        return ((com.obdera.dlplayer.IAudioCallback)iin);
      }
      // Otherwise the binder is remote, and every method called on the returned Proxy becomes a
      // blocking transact.
      return new com.obdera.dlplayer.IAudioCallback.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      return this;
    }
    /**
     * Returns true once a known code has been unpacked, dispatched and answered; any other code is
     * handed to Binder.onTransact.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // The framework's descriptor query carries no interface token, so it is answered before
        // any enforceInterface call.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_onPrepare:
        {
          // Rejects a parcel whose leading token is not DESCRIPTOR and consumes that token, so the
          // reads that follow start at the first argument.
          data.enforceInterface(descriptor);
          this.onPrepare();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onPaused:
        {
          data.enforceInterface(descriptor);
          this.onPaused();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_updateUI:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // Reads playStatus and then mode, the same order in which Proxy.updateUI writes them.
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          this.updateUI(_arg0, _arg1);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_onBuffer:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Booleans travel as ints, and any non-zero value reads as true, which matches the 1 or
          // 0 that Proxy.onBuffer writes.
          _arg0 = (0!=data.readInt());
          this.onBuffer(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_showWifiDialog:
        {
          data.enforceInterface(descriptor);
          // The result goes after writeNoException because Proxy.showWifiDialog calls
          // readException before it reads the int.
          boolean _result = this.showWifiDialog();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_bufferUpdate:
        {
          data.enforceInterface(descriptor);
          float _arg0;
          _arg0 = data.readFloat();
          this.bufferUpdate(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_showErrorMsg:
        {
          data.enforceInterface(descriptor);
          java.lang.String _arg0;
          // readString gives back null when the sender wrote null, so an implementation of
          // showErrorMsg can receive a null message.
          _arg0 = data.readString();
          this.showErrorMsg(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getAudioSpeed:
        {
          data.enforceInterface(descriptor);
          float _result = this.getAudioSpeed();
          reply.writeNoException();
          reply.writeFloat(_result);
          return true;
        }
        default:
        {
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client side used when the target lives in another process; its only state is the remote
     * binder.
     */
    private static class Proxy implements com.obdera.dlplayer.IAudioCallback
    {
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void onPrepare() throws android.os.RemoteException
      {
        // Both parcels come from a pool, and the finally block recycles them even when transact or
        // readException throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onPrepare, _data, _reply, 0);
          // readException rethrows an exception that the remote side recorded in the reply, so a
          // failing callback surfaces here as an exception.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onPaused() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_onPaused, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void updateUI(int playStatus, int mode) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(playStatus);
          _data.writeInt(mode);
          mRemote.transact(Stub.TRANSACTION_updateUI, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void onBuffer(boolean isBuffer) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Encodes true as 1 and false as 0 for the non-zero test in onTransact.
          _data.writeInt(((isBuffer)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_onBuffer, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean showWifiDialog() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_showWifiDialog, _data, _reply, 0);
          _reply.readException();
          // The result is read only after readException returns normally; if it throws, the
          // exception propagates and the return below is never reached.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void bufferUpdate(float percentInBuffer) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeFloat(percentInBuffer);
          mRemote.transact(Stub.TRANSACTION_bufferUpdate, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void showErrorMsg(java.lang.String failureMsg) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(failureMsg);
          mRemote.transact(Stub.TRANSACTION_showErrorMsg, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public float getAudioSpeed() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getAudioSpeed, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readFloat();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
    }
    /**
     * Codes are consecutive offsets from FIRST_CALL_TRANSACTION in declaration order. Inserting or
     * reordering a method shifts every later code, so both processes must use the same build of
     * this interface.
     */
    static final int TRANSACTION_onPrepare = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_onPaused = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_updateUI = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_onBuffer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_showWifiDialog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_bufferUpdate = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_showErrorMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_getAudioSpeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
  }
  public void onPrepare() throws android.os.RemoteException;
  public void onPaused() throws android.os.RemoteException;
  public void updateUI(int playStatus, int mode) throws android.os.RemoteException;
  public void onBuffer(boolean isBuffer) throws android.os.RemoteException;
  public boolean showWifiDialog() throws android.os.RemoteException;
  public void bufferUpdate(float percentInBuffer) throws android.os.RemoteException;
  public void showErrorMsg(java.lang.String failureMsg) throws android.os.RemoteException;
  public float getAudioSpeed() throws android.os.RemoteException;
}
