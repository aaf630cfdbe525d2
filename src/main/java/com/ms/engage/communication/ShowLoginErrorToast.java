/*
 * Runnable that ends a failed login on the current activity. It hides the progress indicator,
 * calls handleFailure and shows the response's error message as a long toast.
 */
package com.ms.engage.communication;

import android.content.Context;
import android.widget.Toast;

import com.ms.engage.ui.BaseActivity;

import unnamed.ApiCall;

final class ShowLoginErrorToast implements Runnable
{
	final ApiCall result;
    final ResponseProcessor owner;

    ShowLoginErrorToast(final ResponseProcessor processor, final ApiCall result)
    {
        owner = processor;
        this.result = result;
        
    }

    /**
     * Each step checks the activity reference again; with no activity, nothing is done.
     */
    public final void run()
    {
        if(BaseActivity.getActivityRef()!=null &&
        		BaseActivity.getActivityRef().get()!=null)
        	BaseActivity.getActivityRef().get().hideProgress();
        if(BaseActivity.getActivityRef()!=null && BaseActivity.getActivityRef().get()!=null)
        {
            // handleFailure runs before the toast appears, with true as its flag.
            ResponseProcessor.handleFailure((Context)BaseActivity.getActivityRef().get(), true);
            Toast.makeText(((Context)BaseActivity.getActivityRef().get()), result.response.errorMessage, Toast.LENGTH_LONG).show();
        }
    }
}
