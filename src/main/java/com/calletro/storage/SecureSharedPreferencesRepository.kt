package com.calletro.storage

import android.content.Context

/**
 * Storage kept apart from the other values, in a private file of its own.
 */
class SecureSharedPreferencesRepository(context: Context) :
    SharedPreferencesRepository(context, "calletro_secure_storage")
