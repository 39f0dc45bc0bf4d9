/*
 * VideoView subclass offering only the Context constructor, adding no behaviour.
 */
package com.dranenia.widget

import android.content.Context
import android.widget.VideoView

class FullScreenVideoView : VideoView {

    constructor(context: Context) : super(context)

}
