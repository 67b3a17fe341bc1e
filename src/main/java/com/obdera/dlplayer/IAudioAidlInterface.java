/*
 * The Java the aidl tool generates for IAudioAidlInterface.aidl, without the Default-implementation extras of
 * newer aidl versions. The Maven build has no aidl step, so it is kept as source.
 */
package com.obdera.dlplayer;
/**
 * Describes a media-player service that can be called across processes over Binder. Clients hold
 * an IAudioAidlInterface obtained from Stub.asInterface, and the service side extends Stub and
 * implements the methods declared at the bottom. Each call is packed by Proxy into a Parcel, sent
 * with a transaction code, unpacked by Stub.onTransact and dispatched to the implementation. Any
 * result or exception travels back in a reply Parcel in the same way.
 */
public interface IAudioAidlInterface extends android.os.IInterface
{
  /** Local-side IPC implementation stub class. */
  public static abstract class Stub extends android.os.Binder implements com.obdera.dlplayer.IAudioAidlInterface
  {
    /**
     * Written as the interface token on every call and checked by enforceInterface on receipt, so
     * client and service must use exactly this string. It is also the key that queryLocalInterface
     * looks up.
     */
    private static final java.lang.String DESCRIPTOR = "com.obdera.dlplayer.IAudioAidlInterface";
    /** Construct the stub at attach it to the interface. */
    public Stub()
    {
      // Registers this object under DESCRIPTOR. This is what lets asInterface find it in the same
      // process and skip the Proxy.
      this.attachInterface(this, DESCRIPTOR);
    }
    /**
     * Cast an IBinder object into an com.obdera.dlplayer.IAudioAidlInterface interface,
     * generating a proxy if needed.
     */
    public static com.obdera.dlplayer.IAudioAidlInterface asInterface(android.os.IBinder obj)
    {
      // A null binder gives a null interface rather than a Proxy, so callers must check the
      // result.
      if ((obj==null)) {
        return null;
      }
      // queryLocalInterface returns the attached Stub only when the binder lives in this process.
      // Calls on that Stub are then plain Java calls, with no Parcel and no thread switch.
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      // The instanceof check ensures the local object really implements this interface before the
      // cast.
      if (((iin!=null)&&(iin instanceof com.obdera.dlplayer.IAudioAidlInterface))) {
        return ((com.obdera.dlplayer.IAudioAidlInterface)iin);
      }
      // A remote binder is wrapped in a new Proxy, so every call on the result is packed into a
      // Parcel and crosses processes.
      return new com.obdera.dlplayer.IAudioAidlInterface.Stub.Proxy(obj);
    }
    @Override public android.os.IBinder asBinder()
    {
      // The Stub is its own Binder, so passing the implementation wherever an IBinder is expected
      // exposes it to clients.
      return this;
    }
    /**
     * Runs on the service side for each incoming call; calls from another process arrive on a
     * Binder pool thread, so implementations must allow concurrent calls. Each case reads
     * arguments from data in exactly the order Proxy wrote them, calls the implementation, and
     * writes the reply. Returning true marks the code as handled.
     */
    @Override public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException
    {
      java.lang.String descriptor = DESCRIPTOR;
      switch (code)
      {
        // Answers the standard descriptor query by writing DESCRIPTOR into the reply. This case
        // alone does not call enforceInterface.
        case INTERFACE_TRANSACTION:
        {
          reply.writeString(descriptor);
          return true;
        }
        case TRANSACTION_setPlayerItems:
        {
          // enforceInterface reads the token Proxy wrote first and throws SecurityException when
          // it differs from DESCRIPTOR, so a call built for another interface never reaches
          // setPlayerItems. Every method case below begins with this check.
          data.enforceInterface(descriptor);
          java.util.List<com.obdera.dlplayer.domain.PlayerItem> _arg0;
          // Reads the list that Proxy wrote with writeTypedList and rebuilds each PlayerItem
          // through its CREATOR. A null list sent by the client arrives as null.
          _arg0 = data.createTypedArrayList(com.obdera.dlplayer.domain.PlayerItem.CREATOR);
          int _arg1;
          // The index is read after the list because Proxy writes it after the list. Reordering
          // either side would shift every value that is read.
          _arg1 = data.readInt();
          this.setPlayerItems(_arg0, _arg1);
          // writeNoException puts the no-exception marker at the head of the reply. Proxy's
          // readException consumes it before reading any result.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_play:
        {
          data.enforceInterface(descriptor);
          // Calls with no arguments carry only the interface token. After the check, the case just
          // invokes the method and acknowledges it, and pause, stop, the skip calls and release
          // below follow the same shape.
          this.play();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_pause:
        {
          data.enforceInterface(descriptor);
          this.pause();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_stop:
        {
          data.enforceInterface(descriptor);
          this.stop();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_seekTo:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          // The seek target is passed as one int taken from the msec parameter, with no range
          // check here. Any checking is left to the implementation.
          _arg0 = data.readInt();
          this.seekTo(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playNextMediaFile:
        {
          data.enforceInterface(descriptor);
          this.playNextMediaFile();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_playPreMediaFile:
        {
          data.enforceInterface(descriptor);
          this.playPreMediaFile();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_release:
        {
          data.enforceInterface(descriptor);
          // release is dispatched like any other call. Nothing here stops later transactions from
          // reaching the implementation after it.
          this.release();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setMute:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // Booleans travel as ints: Proxy writes 1 or 0, and any nonzero value is read as true.
          _arg0 = (0!=data.readInt());
          boolean _result = this.setMute(_arg0);
          reply.writeNoException();
          // The result follows the exception marker, so Proxy reads it only after readException
          // has passed.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_getSpeed:
        {
          data.enforceInterface(descriptor);
          float _result = this.getSpeed();
          reply.writeNoException();
          // A float result is written with writeFloat and must be read with readFloat. Reading it
          // as an int would misinterpret the bits.
          reply.writeFloat(_result);
          return true;
        }
        case TRANSACTION_setSpeed:
        {
          data.enforceInterface(descriptor);
          float _arg0;
          // The speed is read as a float, matching Proxy's writeFloat, and is passed on unchecked.
          _arg0 = data.readFloat();
          this.setSpeed(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setSoftPlayer:
        {
          data.enforceInterface(descriptor);
          this.setSoftPlayer();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_preparedMedia:
        {
          data.enforceInterface(descriptor);
          // preparedMedia, retryPlay and clickPlay take no arguments and return nothing, so their
          // cases only check the token and acknowledge.
          this.preparedMedia();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_retryPlay:
        {
          data.enforceInterface(descriptor);
          this.retryPlay();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setCompleteStatus:
        {
          data.enforceInterface(descriptor);
          boolean _arg0;
          // The completion flag is decoded like setMute's argument, with any nonzero int read as
          // true.
          _arg0 = (0!=data.readInt());
          this.setCompleteStatus(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_setTempPostion:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          // The Stub only forwards the int. What getTemPostion later returns is up to the
          // implementation.
          this.setTempPostion(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getTemPostion:
        {
          data.enforceInterface(descriptor);
          int _result = this.getTemPostion();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_clickPlay:
        {
          data.enforceInterface(descriptor);
          this.clickPlay();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getPlayerItem:
        {
          data.enforceInterface(descriptor);
          com.obdera.dlplayer.domain.PlayerItem _result = this.getPlayerItem();
          reply.writeNoException();
          // A null item is encoded as the int 0 alone. Otherwise 1 is written followed by the
          // item's fields, and Proxy reads this flag before deciding whether to call CREATOR.
          if ((_result!=null)) {
            reply.writeInt(1);
            // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a return value.
            // Some Parcelables use this hint to release resources after writing.
            _result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
          }
          else {
            reply.writeInt(0);
          }
          return true;
        }
        case TRANSACTION_getPosition:
        {
          data.enforceInterface(descriptor);
          int _result = this.getPosition();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getDuration:
        {
          data.enforceInterface(descriptor);
          // Position and duration are plain ints produced by the implementation. No unit or range
          // is enforced at this layer.
          int _result = this.getDuration();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_isFirstPlayerItem:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isFirstPlayerItem();
          reply.writeNoException();
          // First and last checks return booleans encoded as 1 or 0, like setMute.
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_isLastPlayerItem:
        {
          data.enforceInterface(descriptor);
          boolean _result = this.isLastPlayerItem();
          reply.writeNoException();
          reply.writeInt(((_result)?(1):(0)));
          return true;
        }
        case TRANSACTION_register:
        {
          data.enforceInterface(descriptor);
          com.obdera.dlplayer.IAudioCallback _arg0;
          // The callback arrives as a binder and is turned back into an IAudioCallback through
          // that interface's own Stub.asInterface. For a client in another process, calls on it go
          // back to that process.
          _arg0 = com.obdera.dlplayer.IAudioCallback.Stub.asInterface(data.readStrongBinder());
          this.register(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_unregister:
        {
          data.enforceInterface(descriptor);
          com.obdera.dlplayer.IAudioCallback _arg0;
          _arg0 = com.obdera.dlplayer.IAudioCallback.Stub.asInterface(data.readStrongBinder());
          // Decoded exactly as in register, so the implementation receives the same kind of object
          // for both calls.
          this.unregister(_arg0);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getStreamVolume:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          // The stream type is an int chosen by the caller and passed straight to the
          // implementation.
          int _result = this.getStreamVolume(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getStreamMaxVolume:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _result = this.getStreamMaxVolume(_arg0);
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_setStreamVolume:
        {
          data.enforceInterface(descriptor);
          int _arg0;
          _arg0 = data.readInt();
          int _arg1;
          _arg1 = data.readInt();
          int _arg2;
          // Reads streamType, index and flags in this order, which is the order
          // Proxy.setStreamVolume writes them.
          _arg2 = data.readInt();
          this.setStreamVolume(_arg0, _arg1, _arg2);
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_getPlayStatus:
        {
          data.enforceInterface(descriptor);
          // Status and type are opaque ints to this layer. Their meanings come from the
          // implementation.
          int _result = this.getPlayStatus();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_getPlayType:
        {
          data.enforceInterface(descriptor);
          int _result = this.getPlayType();
          reply.writeNoException();
          reply.writeInt(_result);
          return true;
        }
        case TRANSACTION_addFloatView:
        {
          data.enforceInterface(descriptor);
          // addFloatView and removeFloatView are plain no-argument calls, so the service does the
          // work in its own process.
          this.addFloatView();
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_removeFloatView:
        {
          data.enforceInterface(descriptor);
          this.removeFloatView();
          reply.writeNoException();
          return true;
        }
        default:
        {
          // Codes not listed here, including other system transactions, go to Binder.onTransact,
          // which returns false for codes it does not handle.
          return super.onTransact(code, data, reply, flags);
        }
      }
    }
    /**
     * Client-side implementation. Each method packs the interface token and arguments into a
     * pooled Parcel, sends it synchronously through mRemote, checks the reply for an exception,
     * and then reads any result.
     */
    private static class Proxy implements com.obdera.dlplayer.IAudioAidlInterface
    {
      /**
       * The remote binder that every call is sent through. asBinder returns it, so the proxy
       * itself can be passed on as a binder.
       */
      private android.os.IBinder mRemote;
      Proxy(android.os.IBinder remote)
      {
        mRemote = remote;
      }
      @Override public android.os.IBinder asBinder()
      {
        return mRemote;
      }
      /**
       * Not part of IAudioAidlInterface. It returns the same token the Proxy writes on each call.
       */
      public java.lang.String getInterfaceDescriptor()
      {
        return DESCRIPTOR;
      }
      @Override public void setPlayerItems(java.util.List<com.obdera.dlplayer.domain.PlayerItem> items, int index) throws android.os.RemoteException
      {
        // Parcels come from a pool through obtain and must be returned with recycle. The finally
        // block does this even when transact throws.
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          // The interface token goes first because enforceInterface in onTransact reads it before
          // any argument.
          _data.writeInterfaceToken(DESCRIPTOR);
          // writeTypedList writes the list size and then each item through its writeToParcel. This
          // is the layout createTypedArrayList reads on the other side.
          _data.writeTypedList(items);
          _data.writeInt(index);
          // Flags 0 make the call synchronous: the thread blocks until the service's onTransact
          // has run, so a call from the main thread waits on the remote player.
          mRemote.transact(Stub.TRANSACTION_setPlayerItems, _data, _reply, 0);
          // readException throws on the client if the service wrote an exception instead of the
          // no-exception marker. A dead remote process makes transact itself throw a
          // RemoteException.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void play() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The shape is the same as the other no-argument calls: only the token is sent, and the
          // reply carries only the exception marker.
          mRemote.transact(Stub.TRANSACTION_play, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void pause() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_pause, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void stop() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_stop, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void seekTo(int msec) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The seek target is written as the single argument after the token, matching the single
          // readInt in onTransact.
          _data.writeInt(msec);
          mRemote.transact(Stub.TRANSACTION_seekTo, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void playNextMediaFile() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_playNextMediaFile, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void playPreMediaFile() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_playPreMediaFile, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void release() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_release, _data, _reply, 0);
          // release crosses the same synchronous path, so the caller blocks until the service has
          // finished its release work.
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public boolean setMute(boolean isMute) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The boolean is sent as 1 or 0 because onTransact decodes it from an int.
          _data.writeInt(((isMute)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setMute, _data, _reply, 0);
          _reply.readException();
          // The result is read inside try because the reply Parcel can no longer be used once
          // finally has recycled it.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public float getSpeed() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        float _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getSpeed, _data, _reply, 0);
          _reply.readException();
          // readFloat mirrors the writeFloat in the getSpeed case of onTransact.
          _result = _reply.readFloat();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setSpeed(float speed) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Writes the float that the setSpeed case reads with readFloat.
          _data.writeFloat(speed);
          mRemote.transact(Stub.TRANSACTION_setSpeed, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setSoftPlayer() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_setSoftPlayer, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void preparedMedia() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_preparedMedia, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void retryPlay() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_retryPlay, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setCompleteStatus(boolean complete) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The completion flag travels as 1 or 0, like isMute in setMute.
          _data.writeInt(((complete)?(1):(0)));
          mRemote.transact(Stub.TRANSACTION_setCompleteStatus, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void setTempPostion(int position) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The position is sent as a plain int, and getTemPostion below reads an int back in the
          // same way.
          _data.writeInt(position);
          mRemote.transact(Stub.TRANSACTION_setTempPostion, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getTemPostion() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getTemPostion, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void clickPlay() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_clickPlay, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public com.obdera.dlplayer.domain.PlayerItem getPlayerItem() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        com.obdera.dlplayer.domain.PlayerItem _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getPlayerItem, _data, _reply, 0);
          _reply.readException();
          // Mirrors the null flag written by onTransact. A 0 gives null; any other value means a
          // PlayerItem follows, and CREATOR rebuilds it from the reply.
          if ((0!=_reply.readInt())) {
            _result = com.obdera.dlplayer.domain.PlayerItem.CREATOR.createFromParcel(_reply);
          }
          else {
            _result = null;
          }
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getPosition() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getPosition, _data, _reply, 0);
          _reply.readException();
          // Position, duration and the other int getters each read exactly one int after the
          // exception marker.
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getDuration() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getDuration, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isFirstPlayerItem() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isFirstPlayerItem, _data, _reply, 0);
          _reply.readException();
          // Any nonzero int means true, matching the 1 or 0 that onTransact writes.
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public boolean isLastPlayerItem() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        boolean _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_isLastPlayerItem, _data, _reply, 0);
          _reply.readException();
          _result = (0!=_reply.readInt());
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void register(com.obdera.dlplayer.IAudioCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // A null callback is sent as a null binder. Otherwise asBinder supplies the object that
          // lets the service call back into this process.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_register, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void unregister(com.obdera.dlplayer.IAudioCallback callback) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Sent exactly as in register, so the service receives the same underlying binder for a
          // callback object passed to both.
          _data.writeStrongBinder((((callback!=null))?(callback.asBinder()):(null)));
          mRemote.transact(Stub.TRANSACTION_unregister, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getStreamVolume(int streamType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(streamType);
          mRemote.transact(Stub.TRANSACTION_getStreamVolume, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getStreamMaxVolume(int streamType) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeInt(streamType);
          mRemote.transact(Stub.TRANSACTION_getStreamMaxVolume, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void setStreamVolume(int streamType, int index, int flags) throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The argument order here must match the reads in the setStreamVolume case of
          // onTransact.
          _data.writeInt(streamType);
          _data.writeInt(index);
          _data.writeInt(flags);
          mRemote.transact(Stub.TRANSACTION_setStreamVolume, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public int getPlayStatus() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // The status reaches the caller as a raw int, and this proxy adds no interpretation.
          mRemote.transact(Stub.TRANSACTION_getPlayStatus, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public int getPlayType() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        int _result;
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_getPlayType, _data, _reply, 0);
          _reply.readException();
          _result = _reply.readInt();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
        return _result;
      }
      @Override public void addFloatView() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          // Float-view calls block like every other call until the service has added or removed
          // the view.
          mRemote.transact(Stub.TRANSACTION_addFloatView, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
      @Override public void removeFloatView() throws android.os.RemoteException
      {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_removeFloatView, _data, _reply, 0);
          _reply.readException();
        }
        finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
    /**
     * Codes start at FIRST_CALL_TRANSACTION and rise by one per method in declaration order. Proxy
     * and onTransact use these same constants, and a client and service built separately must
     * agree on every value, so inserting a method in the middle shifts all later codes.
     */
    static final int TRANSACTION_setPlayerItems = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
    static final int TRANSACTION_play = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
    static final int TRANSACTION_pause = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
    static final int TRANSACTION_stop = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
    static final int TRANSACTION_seekTo = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
    static final int TRANSACTION_playNextMediaFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
    static final int TRANSACTION_playPreMediaFile = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
    static final int TRANSACTION_release = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
    static final int TRANSACTION_setMute = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
    static final int TRANSACTION_getSpeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
    static final int TRANSACTION_setSpeed = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
    static final int TRANSACTION_setSoftPlayer = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
    static final int TRANSACTION_preparedMedia = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
    static final int TRANSACTION_retryPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
    static final int TRANSACTION_setCompleteStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
    static final int TRANSACTION_setTempPostion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
    static final int TRANSACTION_getTemPostion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
    static final int TRANSACTION_clickPlay = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
    static final int TRANSACTION_getPlayerItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 18);
    static final int TRANSACTION_getPosition = (android.os.IBinder.FIRST_CALL_TRANSACTION + 19);
    static final int TRANSACTION_getDuration = (android.os.IBinder.FIRST_CALL_TRANSACTION + 20);
    static final int TRANSACTION_isFirstPlayerItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 21);
    static final int TRANSACTION_isLastPlayerItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 22);
    static final int TRANSACTION_register = (android.os.IBinder.FIRST_CALL_TRANSACTION + 23);
    static final int TRANSACTION_unregister = (android.os.IBinder.FIRST_CALL_TRANSACTION + 24);
    static final int TRANSACTION_getStreamVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 25);
    static final int TRANSACTION_getStreamMaxVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 26);
    static final int TRANSACTION_setStreamVolume = (android.os.IBinder.FIRST_CALL_TRANSACTION + 27);
    static final int TRANSACTION_getPlayStatus = (android.os.IBinder.FIRST_CALL_TRANSACTION + 28);
    static final int TRANSACTION_getPlayType = (android.os.IBinder.FIRST_CALL_TRANSACTION + 29);
    static final int TRANSACTION_addFloatView = (android.os.IBinder.FIRST_CALL_TRANSACTION + 30);
    /**
     * removeFloatView has the highest code, FIRST_CALL_TRANSACTION + 31. A method appended after
     * it can take + 32 without moving any existing code.
     */
    static final int TRANSACTION_removeFloatView = (android.os.IBinder.FIRST_CALL_TRANSACTION + 31);
  }
  /**
   * Every method declares RemoteException, which Proxy raises when a transaction fails, for
   * example when the service process has died. Through a local Stub, the implementation is called
   * directly. The list and its start index are sent together in one transaction.
   */
  public void setPlayerItems(java.util.List<com.obdera.dlplayer.domain.PlayerItem> items, int index) throws android.os.RemoteException;
  public void play() throws android.os.RemoteException;
  public void pause() throws android.os.RemoteException;
  public void stop() throws android.os.RemoteException;
  /**
   * The target is a single int sent as is. Implementations receive whatever the caller passes.
   */
  public void seekTo(int msec) throws android.os.RemoteException;
  public void playNextMediaFile() throws android.os.RemoteException;
  public void playPreMediaFile() throws android.os.RemoteException;
  public void release() throws android.os.RemoteException;
  /**
   * The only setter with a result: the service's boolean comes back in the same synchronous call.
   */
  public boolean setMute(boolean isMute) throws android.os.RemoteException;
  public float getSpeed() throws android.os.RemoteException;
  public void setSpeed(float speed) throws android.os.RemoteException;
  public void setSoftPlayer() throws android.os.RemoteException;
  public void preparedMedia() throws android.os.RemoteException;
  public void retryPlay() throws android.os.RemoteException;
  public void setCompleteStatus(boolean complete) throws android.os.RemoteException;
  public void setTempPostion(int position) throws android.os.RemoteException;
  public int getTemPostion() throws android.os.RemoteException;
  public void clickPlay() throws android.os.RemoteException;
  /**
   * May return null. The null flag in the reply lets Proxy pass null through to the caller.
   */
  public com.obdera.dlplayer.domain.PlayerItem getPlayerItem() throws android.os.RemoteException;
  public int getPosition() throws android.os.RemoteException;
  public int getDuration() throws android.os.RemoteException;
  public boolean isFirstPlayerItem() throws android.os.RemoteException;
  public boolean isLastPlayerItem() throws android.os.RemoteException;
  /**
   * register and unregister pass a callback object whose methods the service can invoke in the
   * caller's process.
   */
  public void register(com.obdera.dlplayer.IAudioCallback callback) throws android.os.RemoteException;
  public void unregister(com.obdera.dlplayer.IAudioCallback callback) throws android.os.RemoteException;
  public int getStreamVolume(int streamType) throws android.os.RemoteException;
  public int getStreamMaxVolume(int streamType) throws android.os.RemoteException;
  /**
   * The three ints arrive at the service in the declared order: streamType, index, flags.
   */
  public void setStreamVolume(int streamType, int index, int flags) throws android.os.RemoteException;
  public int getPlayStatus() throws android.os.RemoteException;
  public int getPlayType() throws android.os.RemoteException;
  public void addFloatView() throws android.os.RemoteException;
  public void removeFloatView() throws android.os.RemoteException;
}
