@file:JvmName("ShareModuleKt")

package sh.middly.instarchive.module

import android.content.Intent

/**
 * Returns null for anything other than text/plain SEND or SEND_MULTIPLE. The type must equal
 * "text/plain" exactly. A single send without EXTRA_TEXT gives an empty list, and null entries are
 * dropped.
 */
fun getSharedText(intent: Intent): List<String>? {
    val action = intent.action
    when {
        action == Intent.ACTION_SEND && "text/plain" == intent.type -> {
            return listOfNotNull(intent.getStringExtra(Intent.EXTRA_TEXT))
        }

        action == Intent.ACTION_SEND_MULTIPLE && "text/plain" == intent.type -> {
            return intent.getStringArrayListExtra(Intent.EXTRA_TEXT)?.filterNotNull()
        }

        else -> {
            return null
        }
    }
}
