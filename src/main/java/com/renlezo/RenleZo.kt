package com.renlezo

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class RenleZo : Application()
