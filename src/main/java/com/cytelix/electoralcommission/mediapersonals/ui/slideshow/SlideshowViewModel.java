/*
 * Holds a fixed placeholder string for the slideshow screen and exposes it read-only as LiveData,
 * so observers receive the value set in the constructor.
 */
package com.cytelix.electoralcommission.mediapersonals.ui.slideshow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SlideshowViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SlideshowViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow fragment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
