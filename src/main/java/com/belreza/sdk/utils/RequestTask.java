package com.belreza.sdk.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Posts RequestParams off the main thread and hands the body to ReqResult. The Context forms show a progress
 * dialog while the request runs, unless showLoading is false.
 */
public class RequestTask extends AsyncTask<RequestParams, Void, String> {

    private ReqResult reqResult;
    private ProgressDialog loading;

    /**
     * Shows no dialog, because the context is null.
     */
    public RequestTask(ReqResult reqResult) {
        this(null, false, reqResult);
    }

    public RequestTask(Context context, ReqResult reqResult) {
        this(context, true, reqResult);
    }

    public RequestTask(Context context, boolean showLoading, ReqResult reqResult) {
        this.reqResult = reqResult;
        if (showLoading && context != null) {
            loading = new ProgressDialog(context);
            // Not cancelable, so the user can't dismiss it before the result arrives.
            loading.setCancelable(false);
            loading.setMessage("请稍候...");
        }
    }

    @Override
    protected void onPreExecute() {
        if (loading != null) loading.show();
    }

    @Override
    protected String doInBackground(RequestParams... params) {
        // Only the first RequestParams is posted. Any others passed to execute are ignored.
        return HttpUtils.httpPost(params[0].getUrl(), params[0].getParams());
    }

    @Override
    protected void onPostExecute(String result) {
        // The isShowing check skips a dialog that was never shown or is already closed. The dialog
        // is dismissed before the callback runs.
        if (loading != null && loading.isShowing()) loading.dismiss();
        if (reqResult != null) reqResult.requestResult(result);
    }
}
