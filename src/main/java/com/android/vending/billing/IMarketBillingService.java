/*
 * Binder plumbing for one call, sendBillingRequest, which passes a Bundle to the Market billing
 * service and gets a Bundle back. asInterface hands back the local object when the binder lives in
 * this process and otherwise wraps it in Proxy. Proxy writes the interface token, a presence flag
 * and the Bundle into a Parcel, then transacts. Stub.onTransact checks the token, reads the same
 * flag-then-Bundle layout, calls the implementation and writes the reply in that shape. Both sides
 * must keep this layout and the transaction code in step, or the other side misreads the parcel.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

/**
 * The Market billing service's interface, as aidl generates it from
 * interface IMarketBillingService { Bundle sendBillingRequest(in Bundle bundle); }
 */
public interface IMarketBillingService extends IInterface
{
	Bundle sendBillingRequest(Bundle bundle) throws RemoteException;

	public static abstract class Stub extends Binder implements IMarketBillingService
	{
		private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";
		/**
		 * The only transaction code this interface defines; any other code falls through to
		 * Binder's default handling.
		 */
		static final int TRANSACTION_sendBillingRequest = IBinder.FIRST_CALL_TRANSACTION;

		public Stub()
		{
			attachInterface(this, DESCRIPTOR);
		}

		public static IMarketBillingService asInterface(IBinder binder)
		{
			if (binder == null)
			{
				return null;
			}
			// A binder from this process yields the Stub itself, so calls skip marshalling; a
			// remote binder yields null here and is wrapped in Proxy.
			IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IMarketBillingService)
			{
				return (IMarketBillingService) iin;
			}
			return new Proxy(binder);
		}

		@Override
		public IBinder asBinder()
		{
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
		{
			if (code != TRANSACTION_sendBillingRequest)
			{
				return super.onTransact(code, data, reply, flags);
			}
			// A caller that wrote a different interface token fails here, before any data is read.
			data.enforceInterface(DESCRIPTOR);
			// The int before the Bundle says whether one follows: 0 means the caller passed null.
			Bundle result = sendBillingRequest(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
			reply.writeNoException();
			if (result != null)
			{
				reply.writeInt(1);
				result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
			}
			else
			{
				reply.writeInt(0);
			}
			return true;
		}

		private static class Proxy implements IMarketBillingService
		{
			private final IBinder mRemote;

			Proxy(IBinder remote)
			{
				mRemote = remote;
			}

			@Override
			public IBinder asBinder()
			{
				return mRemote;
			}

			@Override
			public Bundle sendBillingRequest(Bundle bundle) throws RemoteException
			{
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try
				{
					data.writeInterfaceToken(DESCRIPTOR);
					if (bundle != null)
					{
						data.writeInt(1);
						bundle.writeToParcel(data, 0);
					}
					else
					{
						data.writeInt(0);
					}
					// Flags 0 makes this a blocking two-way call; reply is filled when transact
					// returns.
					mRemote.transact(TRANSACTION_sendBillingRequest, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
				}
				finally
				{
					// Both parcels return to the pool on every path, including when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
