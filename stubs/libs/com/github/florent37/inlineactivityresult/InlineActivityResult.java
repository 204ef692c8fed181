// Stand-in for InlineActivityResult (not served): starts an intent and hands its result to a listener.
package com.github.florent37.inlineactivityresult;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.github.florent37.inlineactivityresult.callbacks.ActivityResultListener;

import java.util.concurrent.atomic.AtomicInteger;

public class InlineActivityResult {
    private static final AtomicInteger NEXT_KEY = new AtomicInteger();

    // Registered without a LifecycleOwner, so it works from click handlers; unregistered after the result.
    @SuppressWarnings("unchecked")
    public static void startForResult(FragmentActivity activity, Intent intent, final ActivityResultListener listener) {
        final ActivityResultLauncher<Intent>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activity.getActivityResultRegistry().register(
                "inline_activity_result_" + NEXT_KEY.incrementAndGet(),
                new ActivityResultContracts.StartActivityForResult(), r -> {
                    launcher[0].unregister();
                    Result result = new Result(r.getResultCode(), r.getData());
                    if (r.getResultCode() == Activity.RESULT_OK) listener.onSuccess(result);
                    else listener.onFailed(result);
                });
        launcher[0].launch(intent);
    }
}
