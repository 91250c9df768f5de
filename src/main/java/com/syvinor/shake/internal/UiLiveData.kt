package com.syvinor.shake.internal

import androidx.lifecycle.MutableLiveData

/** A view model's value or event for its screen. */
open class UiLiveData<T> : MutableLiveData<T>()
