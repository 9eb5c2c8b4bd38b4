/*
 * Defines the three calls a camera service makes back to its client, with a Binder stub that
 * receives them and a proxy that sends them. Stub.asInterface returns the local object when the
 * binder lives in this process and otherwise wraps it in Proxy. Proxy writes the interface token
 * and, for the two frame calls, a byte array, then transacts and rethrows any exception the reply
 * carries. On the receiving side onTransact checks the token, unpacks the array and calls the
 * matching abstract method. Both ends must agree on DESCRIPTOR and the transaction codes.
 */
package com.mivivio.watches.mediatek.controller.camera.addition;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The camera client's callback, called by the camera app's service (AIDL interface, written out as
 * the AIDL compiler generates it).
 */
public interface CICameraClientCallback extends IInterface {

    void onPreviewFrame(byte[] previewData) throws RemoteException;

    void onPictureTaken(byte[] pictureData) throws RemoteException;

    void cameraServerApExit() throws RemoteException;

    abstract class Stub extends Binder implements CICameraClientCallback {
        private static final String DESCRIPTOR = "com.mivivio.watches.mediatek.controller.camera.addition.CICameraClientCallback";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION; Proxy and onTransact share them, so
         * renumbering one changes what the other end of the binder receives.
         */
        static final int TRANSACTION_onPreviewFrame = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_onPictureTaken = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_cameraServerApExit = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            // attachInterface registers this object under DESCRIPTOR, so queryLocalInterface in
            // asInterface finds it and in-process callers skip the proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static CICameraClientCallback asInterface(IBinder obj) {
            // A null binder gives a null callback, not a proxy.
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CICameraClientCallback) {
                return (CICameraClientCallback) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // The framework's descriptor query is answered without enforceInterface, since it
                // carries no token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onPreviewFrame:
                    // enforceInterface reads the token that Proxy.call wrote first; a mismatched
                    // token throws instead of dispatching.
                    data.enforceInterface(DESCRIPTOR);
                    onPreviewFrame(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onPictureTaken:
                    data.enforceInterface(DESCRIPTOR);
                    onPictureTaken(data.createByteArray());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_cameraServerApExit:
                    data.enforceInterface(DESCRIPTOR);
                    cameraServerApExit();
                    reply.writeNoException();
                    return true;
            }
            // Any other code falls to Binder's own handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements CICameraClientCallback {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * withBytes separates the no-argument call from a frame call whose array may be null;
             * a null array is written as a -1 length and createByteArray reads it back as null.
             */
            private void call(int code, byte[] bytes, boolean withBytes) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (withBytes) {
                        data.writeByteArray(bytes);
                    }
                    // Flag 0 makes a two-way call that blocks until the reply arrives.
                    remote.transact(code, data, reply, 0);
                    // Rethrows an exception the remote side wrote; writeNoException on success
                    // makes this return normally.
                    reply.readException();
                } finally {
                    // Both parcels go back to the pool even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onPreviewFrame(byte[] previewData) throws RemoteException {
                call(TRANSACTION_onPreviewFrame, previewData, true);
            }

            @Override
            public void onPictureTaken(byte[] pictureData) throws RemoteException {
                call(TRANSACTION_onPictureTaken, pictureData, true);
            }

            @Override
            public void cameraServerApExit() throws RemoteException {
                call(TRANSACTION_cameraServerApExit, null, false);
            }
        }
    }
}
