package com.vallabex.collpy.helpers

import android.content.ContentProvider
import android.content.pm.PackageManager
import androidx.lifecycle.ViewModelProvider
import androidx.work.impl.WorkManagerImpl
import com.google.firebase.FirebaseApp
import com.vallabex.collpy.dataservices.DatabaseHelper
import com.vallabex.collpy.services.DataLoaderJobIntentService
import org.robolectric.Robolectric
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/**
 * Robolectric runs this in place of App (same package, "Test" prefix) for every test: App itself,
 * preceded by what Android does before Application.onCreate and Robolectric leaves out (creating
 * the manifest's content providers: Firebase's and WorkManager's initialisers). After each test it
 * drops the process-wide state a real process would lose on exit (App's cached database and lists,
 * the Firebase and WorkManager singletons), since the test JVM keeps static state between tests.
 */
class TestApp : App(), TestLifecycleApplication {
    override fun onCreate() {
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers
        for (provider in providers.orEmpty().filter { it.name.startsWith("com.google.firebase") || it.name.startsWith("androidx.work") }) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(provider.name) as Class<ContentProvider>, provider.authority)
        }
        super.onCreate()
    }

    override fun beforeTest(method: Method?) {}

    override fun prepareTest(test: Any?) {}

    override fun afterTest(method: Method?) {
        App::class.java.getDeclaredField("databaseHelper").apply {
            isAccessible = true
            (get(null) as DatabaseHelper?)?.close()
            set(null, null)
        }
        App.customers = null
        App.isSyncEnabled = false
        App.isLoggedIn = false
        App.setBluetoothPrinter(null)
        DataLoaderJobIntentService.getReceivers.clear()
        FirebaseApp.clearInstancesForTest()
        // The view-model factory keeps the first test's application (and its settings) otherwise.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("sInstance").apply { isAccessible = true; set(null, null) }
        for (name in listOf("sDefaultInstance", "sDelegatedInstance")) {
            WorkManagerImpl::class.java.getDeclaredField(name).apply { isAccessible = true; set(null, null) }
        }
    }
}
