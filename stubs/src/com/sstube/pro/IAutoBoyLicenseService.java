/*
 * Stand-in for the AIDL interface com.sstube.pro.IAutoBoyLicenseService of the separate pro app, whose
 * .aidl file is not in this project; written out as the AIDL compiler's shape: the interface, a Stub
 * for the service side and a Proxy that transacts with a remote binder.
 */
package com.sstube.pro;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAutoBoyLicenseService extends IInterface {

	boolean isLicensed(String key) throws RemoteException;

	abstract class Stub extends Binder implements IAutoBoyLicenseService {

		private static final String DESCRIPTOR = "com.sstube.pro.IAutoBoyLicenseService";

		static final int TRANSACTION_isLicensed = IBinder.FIRST_CALL_TRANSACTION;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static IAutoBoyLicenseService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface local = obj.queryLocalInterface(DESCRIPTOR);
			if (local instanceof IAutoBoyLicenseService) {
				return (IAutoBoyLicenseService) local;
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
				case INTERFACE_TRANSACTION:
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_isLicensed:
					data.enforceInterface(DESCRIPTOR);
					boolean result = isLicensed(data.readString());
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IAutoBoyLicenseService {

			private final IBinder remote;

			Proxy(IBinder remote) {
				this.remote = remote;
			}

			@Override
			public IBinder asBinder() {
				return remote;
			}

			@Override
			public boolean isLicensed(String key) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(key);
					remote.transact(TRANSACTION_isLicensed, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
