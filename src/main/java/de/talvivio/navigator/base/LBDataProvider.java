package de.talvivio.navigator.base;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;

public abstract class LBDataProvider {

    private boolean isMainThread () {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    protected final <T> void setLiveData(MutableLiveData<T> mutableLiveData, T value) {
        // setValue may only be called on the main thread. postValue delivers later, and if several
        // values are posted before delivery, only the last one arrives.
        if (isMainThread()) {
            // Set directly on the main thread, post from any other thread
            mutableLiveData.setValue(value);
        } else {
            mutableLiveData.postValue(value);
        }
    }
}
