/*
 * Wraps a Retrofit call so callers can cancel it; a null call makes cancel do nothing.
 */
package com.obdera.net.http.usual;

import retrofit2.Call;

public class DLCall<T> {
    private Call<T> mCall;

    public DLCall(Call call) {
        this.mCall = call;
    }

    public void cancel(){
        if (mCall!=null) {
            mCall.cancel();
        }
    }
}
