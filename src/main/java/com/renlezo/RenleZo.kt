/*
 * Application class that Hilt uses as its root component.
 */
package com.renlezo

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp(Application::class)
class RenleZo : Hilt_RenleZo()
