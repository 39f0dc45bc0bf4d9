/*
 * Displays image URLs by fetching each one as a whole Bitmap and setting it directly on the row's
 * ImageView. On every bind, convert builds a new Observable whose subscribe starts a Glide bitmap
 * load into a CustomTarget. When the load finishes, the target emits the bitmap and completes. The
 * observer then sets the bitmap on iv and logs each callback it receives.
 */
package com.dranenia.ui.adapter

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dranenia.R
import com.dranenia.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlin.jvm.internal.Ref

/**
 * 图片自动高度 列表Adapter
 */
class ImageAutoHeightAdapter(list: ArrayList<String>) : BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_image_autoheight, list) {
    var list: ArrayList<String> = arrayListOf()

    override fun convert(helper: BaseViewHolder, item: String?) {
        val iv = helper.getView<ImageView>(R.id.iv)
        item?.run {
            // Inside run, this is the non-null URL; below it is written this@run because the
            // anonymous objects have their own this.
            val observable = Observable.create(object : ObservableOnSubscribe<Bitmap> {
                @Throws(Exception::class)
                override fun subscribe(emitter: ObservableEmitter<Bitmap>) {
                    val bitmap: Ref.ObjectRef<Bitmap> = Ref.ObjectRef()
                    bitmap.element = null

                    // CustomTarget's no-argument constructor requests Target.SIZE_ORIGINAL, so the
                    // bitmap arrives at the image's own dimensions rather than the view's.
                    Glide.with(mContext).asBitmap().load(this@run)
                        .into(object : CustomTarget<Bitmap>() {
                            // Emits exactly one bitmap and then completes; a failed load reaches
                            // no emitter method, so neither onNext nor onError runs and iv keeps
                            // its previous content.
                            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                bitmap.element = resource
                                emitter.onNext(resource)
                                emitter.onComplete()
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {}
                        })
                }
            })
            // The subscribe block runs on the main thread, where Glide's into() must be called; observeOn keeps onNext on the main thread
            // because setImageBitmap must run there.
            observable.subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(object : Observer<Bitmap> {
                override fun onComplete() {
                    LogUtils.logE("onComplete")
                }

                override fun onSubscribe(d: Disposable) {
                    LogUtils.logE("onSubscribe")
                }

                override fun onNext(t: Bitmap) {
                    LogUtils.logE("onNext")
                    iv.setImageBitmap(t)
                }

                // Reached when subscribe itself throws, since Observable.create routes that
                // exception here; the message is only logged and iv is left unchanged.
                override fun onError(e: Throwable) {
                    LogUtils.logE("onError " + e.message)
                }
            })
        }
    }

}
