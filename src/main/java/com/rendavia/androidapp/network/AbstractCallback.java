package com.rendavia.androidapp.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.rendavia.androidapp.utils.AlertDialogUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class gives error handling in one place.
 * Subclasses only handle successful responses.
 */
public abstract class AbstractCallback<E> implements Callback<E> {

    private Context context;

    protected AbstractCallback(Context context) {
        this.context = context;
    }

    /**
     * Any status other than 200 goes to onFail, including other 2xx codes such as 204, so
     * subclasses only ever receive 200 responses.
     */
    @Override
    public void onResponse(@NonNull Call<E> call, @NonNull Response<E> response) {
        int code = response.code();
        if (code != 200) {
            onFail(response.message());
        } else {
            onResultOK(response);
        }
    }

    /**
     * Transport failures such as timeouts or no network end here; the throwable is discarded and
     * the user sees a fixed message.
     */
    @Override
    public void onFailure(@NonNull Call<E> call, @NonNull Throwable t) {
        onFail("Connection Error");
    }

    /**
     * Error handling, all failed response result sent here. and show failed response
     * with alert dialog
     * @param message Messages sent back with server for Failed Request
     */
    protected void onFail(String message) {
        // Needs a context that can still show a dialog when the callback runs, since the call
        // completes after the request was enqueued.
        AlertDialogUtil.showErrorMessage(context, message);
    }

    /**
     * All Response child must implement this abstract function
     * @param response All Result From Server came here
     */
    protected abstract void onResultOK(Response<E> response);
}
