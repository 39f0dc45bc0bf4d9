/*
 * Empty AppCompatActivity whose only override is the persistent-state onCreate, which only calls
 * super.
 */
package com.dranenia.ali

import android.os.Bundle
import android.os.PersistableBundle
import androidx.appcompat.app.AppCompatActivity

class StreamingByCameraActivity  :AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?, persistentState: PersistableBundle?) {
        super.onCreate(savedInstanceState, persistentState)
    }

}
