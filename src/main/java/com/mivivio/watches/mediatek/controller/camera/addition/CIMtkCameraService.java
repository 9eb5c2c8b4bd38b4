/*
 * Describes the camera service's operations (open, release, capture, frame rate, callback
 * registration and the feature query) with a Binder stub and proxy. Proxy sends every method
 * through one call helper that writes the token and at most one argument, and reads a string back
 * only for getSupportedFeatureList. onTransact mirrors that layout: after the token check it reads
 * the same argument, dispatches, writes the no-exception header and appends the string only for
 * the feature query. Callbacks cross as binders and are rewrapped with
 * CICameraClientCallback.Stub.asInterface.
 */
package com.mivivio.watches.mediatek.controller.camera.addition;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The camera app's service that CMtkCameraAPService binds (AIDL interface, written out as the AIDL
 * compiler generates it).
 */
public interface CIMtkCameraService extends IInterface {

    void openCamera() throws RemoteException;

    void releaseCamera() throws RemoteException;

    void capture() throws RemoteException;

    void setFrameRate(int frameRate) throws RemoteException;

    void registerCallback(CICameraClientCallback callback) throws RemoteException;

    void unregisterCallback(CICameraClientCallback callback) throws RemoteException;

    /** In the form "supported-features=XX,Capture". */
    String getSupportedFeatureList() throws RemoteException;

    abstract class Stub extends Binder implements CIMtkCameraService {
        private static final String DESCRIPTOR = "com.mivivio.watches.mediatek.controller.camera.addition.CIMtkCameraService";
        /**
         * The seven codes are contiguous, FIRST_CALL_TRANSACTION to +6; the range check in
         * onTransact depends on that, so a new method needs the next number and the upper bound
         * must move with it.
         */
        static final int TRANSACTION_openCamera = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_releaseCamera = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_capture = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_setFrameRate = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_unregisterCallback = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_getSupportedFeatureList = IBinder.FIRST_CALL_TRANSACTION + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static CIMtkCameraService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof CIMtkCameraService) {
                return (CIMtkCameraService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside the seven go to Binder before any token check; each code inside
            // matches one case below.
            if (code < TRANSACTION_openCamera || code > TRANSACTION_getSupportedFeatureList) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers all seven codes.
            data.enforceInterface(DESCRIPTOR);
            // Stays null for every code except the feature query.
            String result = null;
            switch (code) {
                case TRANSACTION_openCamera:
                    openCamera();
                    break;
                case TRANSACTION_releaseCamera:
                    releaseCamera();
                    break;
                case TRANSACTION_capture:
                    capture();
                    break;
                case TRANSACTION_setFrameRate:
                    // Reads the int that Proxy wrote right after the token.
                    setFrameRate(data.readInt());
                    break;
                case TRANSACTION_registerCallback:
                    // readStrongBinder returns the callback's binder; asInterface wraps it in a
                    // proxy unless the callback lives in this process, and a null binder arrives
                    // as a null callback.
                    registerCallback(CICameraClientCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_unregisterCallback:
                    unregisterCallback(CICameraClientCallback.Stub.asInterface(data.readStrongBinder()));
                    break;
                case TRANSACTION_getSupportedFeatureList:
                    result = getSupportedFeatureList();
                    break;
            }
            // The exception header must precede the result, because Proxy calls readException
            // before readString.
            reply.writeNoException();
            // Only the feature query has a payload; the other replies carry just the header.
            if (code == TRANSACTION_getSupportedFeatureList) {
                reply.writeString(result);
            }
            return true;
        }

        private static class Proxy implements CIMtkCameraService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** One transaction; arg is an Integer, a callback or null. Returns the reply's string for getSupportedFeatureList. */
            private String call(int code, Object arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // Only setFrameRate passes an Integer: setFrameRate(30) boxes to 30 and writes
                    // writeInt(30) after the token.
                    if (arg instanceof Integer) {
                        data.writeInt((Integer) arg);
                    } else if (code == TRANSACTION_registerCallback || code == TRANSACTION_unregisterCallback) {
                        data.writeStrongBinder(arg == null ? null : ((CICameraClientCallback) arg).asBinder());
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    // The string is read only for the feature query, matching the stub, which
                    // writes it just after the exception header.
                    return code == TRANSACTION_getSupportedFeatureList ? reply.readString() : null;
                } finally {
                    // Parcels are recycled even when the call throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void openCamera() throws RemoteException {
                // Methods without an argument pass null, so call writes only the token.
                call(TRANSACTION_openCamera, null);
            }

            @Override
            public void releaseCamera() throws RemoteException {
                call(TRANSACTION_releaseCamera, null);
            }

            @Override
            public void capture() throws RemoteException {
                call(TRANSACTION_capture, null);
            }

            @Override
            public void setFrameRate(int frameRate) throws RemoteException {
                call(TRANSACTION_setFrameRate, frameRate);
            }

            @Override
            public void registerCallback(CICameraClientCallback callback) throws RemoteException {
                call(TRANSACTION_registerCallback, callback);
            }

            @Override
            public void unregisterCallback(CICameraClientCallback callback) throws RemoteException {
                call(TRANSACTION_unregisterCallback, callback);
            }

            @Override
            public String getSupportedFeatureList() throws RemoteException {
                return call(TRANSACTION_getSupportedFeatureList, null);
            }
        }
    }
}
