package com.galrelor.gatekeeper

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

/**
 * Asks for runtime permissions on behalf of a screen. A screen registers under a key (its class
 * name) while it is created, asks through [requestPermission] and observes its answers in
 * [permissionResults]. A permission already held is answered at once; one the user turned down
 * before is explained first by the screen's rationale, which asks again when it is dismissed.
 */
object GateKeeper {
    private val launchers = mutableMapOf<String, ActivityResultLauncher<String>>()
    private val results = mutableMapOf<String, MutableLiveData<PermissionResult>>()
    private val requested = mutableMapOf<String, String>()
    private val multipleLaunchers = mutableMapOf<String, ActivityResultLauncher<Array<String>>>()

    /** The answers each registered screen receives, by its key. */
    @JvmStatic
    fun permissionResults(): Map<String, LiveData<PermissionResult>> = results

    /**
     * Registers [caller]'s permission launcher under [key]; it must run while the screen is being
     * created.
     */
    @JvmStatic
    fun registerPermissionLauncher(activity: Activity, key: String, caller: ActivityResultCaller, owner: LifecycleOwner) {
        val answers = results.getOrPut(key) { MutableLiveData() }
        launchers[key] = caller.registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
            val permission = requested[key].orEmpty()
            answers.value = PermissionResult(permission, status(permission, granted))
        }
    }

    /** Registers [caller]'s permission launcher under [key] and forgets it when [owner] is destroyed. */
    @JvmStatic
    fun registerPermissionRequest(activity: Activity, key: String, caller: ActivityResultCaller, owner: LifecycleOwner) {
        registerPermissionLauncher(activity, key, caller, owner)
        registerLifecycleObserver(activity, key, owner)
    }

    /**
     * Registers [fragment]'s launcher for several permissions at once under [key]; each answer
     * reaches the key's [permissionResults].
     */
    @JvmStatic
    fun registerMultiplePermissionRequest(activity: Activity, key: String, fragment: Fragment) {
        val answers = results.getOrPut(key) { MutableLiveData() }
        multipleLaunchers[key] = fragment.registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
            granted.forEach { (permission, isGranted) -> answers.value = PermissionResult(permission, status(permission, isGranted)) }
        }
    }

    /** Forgets the screen's launcher and answers when it is destroyed. */
    @JvmStatic
    fun registerLifecycleObserver(activity: Activity, key: String, owner: LifecycleOwner) {
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                launchers.remove(key)
                multipleLaunchers.remove(key)
                results.remove(key)
                requested.remove(key)
            }
        })
    }

    /**
     * Asks for [permission] for the screen registered under the activity's class name. When the
     * user turned it down before, [rationale] explains it first and gets a callback that asks
     * again when the explanation is dismissed.
     */
    @JvmStatic
    fun requestPermission(
        activity: Activity,
        permission: String,
        rationale: (permission: String, onDismiss: (Array<String>) -> Unit) -> Unit
    ) {
        val key = activity.javaClass.simpleName
        when {
            hasPermission(activity, permission) ->
                results[key]?.value = PermissionResult(permission, PermissionStatus.Granted(permission))
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) ->
                rationale(permission) { permissions -> permissions.forEach { launch(key, it) } }
            else -> launch(key, permission)
        }
    }

    /**
     * Asks for the request's permission for the fragment registered under its class name; when the
     * user turned it down before, the request's rationale is shown first and the permission is
     * asked again when it is dismissed.
     */
    @JvmStatic
    fun requestPermission(fragment: Fragment, request: Pair<String, String>) {
        val (permission, rationale) = request
        val key = fragment.javaClass.simpleName
        when {
            hasPermission(fragment, permission) ->
                results[key]?.value = PermissionResult(permission, PermissionStatus.Granted(permission))
            fragment.shouldShowRequestPermissionRationale(permission) ->
                AlertDialog.Builder(fragment.requireContext())
                    .setMessage(rationale)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener { launch(key, permission) }
                    .show()
            else -> launch(key, permission)
        }
    }

    @JvmStatic
    fun hasPermission(fragment: Fragment, permission: String): Boolean =
        ContextCompat.checkSelfPermission(fragment.requireContext(), permission) == PackageManager.PERMISSION_GRANTED

    @JvmStatic
    fun hasPermission(activity: Activity, permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    private fun launch(key: String, permission: String) {
        requested[key] = permission
        launchers[key]?.launch(permission)
    }

    private fun status(permission: String, granted: Boolean): PermissionStatus =
        if (granted) PermissionStatus.Granted(permission) else PermissionStatus.Denied(permission)
}
