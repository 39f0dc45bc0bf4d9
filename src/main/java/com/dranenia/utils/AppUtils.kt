/*
 * Helpers tied to the app and device: a synchronous image download, opening the app-store page for
 * a package, reading this app's version code and name, and the telephony device id. Failures are
 * caught and turned into a fallback value such as null, "0" or an empty string instead of being
 * passed on.
 */
package com.dranenia.utils

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.dranenia.App
import java.io.IOException
import java.io.InputStream
import java.net.URL
import java.net.URLConnection

class AppUtils {

  companion object{
      /**
       * 根据图片网络地址获取 Bitmap 对象
       * @param urlpath 图片网络地址
       * @return Bitmap 对象
       */
      fun getBitMBitmap(urlpath: String): Bitmap? {
          // Stays null if connecting or reading throws IOException or if BitmapFactory cannot
          // decode the bytes. use closes the stream either way, and the download blocks the
          // calling thread.
          var map: Bitmap? = null
          try {
              val url = URL(urlpath)
              val conn: URLConnection = url.openConnection()
              conn.connect()
              val iss: InputStream = conn.getInputStream()
              map = iss.use { BitmapFactory.decodeStream(it) }
          } catch (e: IOException) {
              e.printStackTrace()
          }
          return map
      }


      /**
       * 跳转应用市场app详情界面
       *
       * @param context
       * @param myAppPkg    目标App的包名
       * @param shopPkg     应用商店包名 ,如果为""则由系统弹出应用商店列表供用户选择;
       */
      fun goAppShop(context: Context, myAppPkg: String, shopPkg: String) {
          // An empty target package means there is no page to open, so nothing happens.
          if (TextUtils.isEmpty(myAppPkg)) return
          try {
              val uri = Uri.parse("market://details?id=$myAppPkg")
              val intent = Intent(Intent.ACTION_VIEW, uri)
              if (!TextUtils.isEmpty(shopPkg)) intent.setPackage(shopPkg)
              // NEW_TASK lets a non-Activity context, such as the application, start the store
              // activity.
              intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
              context.startActivity(intent)
          } catch (e: Exception) {
              // If the named store cannot handle the intent, it retries once with no package so
              // the system offers its chooser. The retry has an empty shopPkg, so its own catch
              // cannot recurse again.
              if (!TextUtils.isEmpty(shopPkg)) goAppShop(context, myAppPkg, "")
          }
      }

     fun getAppVersionCode( context : Context):String{
         var c = 0
         try {
            val ast = context.packageManager.getPackageInfo(context.packageName, 0);
            // The code stays 0 when the lookup fails, so callers then get "0".
            c = ast.versionCode
         }catch (e:Exception){

         }
         return c.toString() + ""
      }

      fun getAppVersionName(context : Context):String?{
          var versionName: String? = null
          try {
              versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
          }catch (e:Exception){

          }
          return versionName
      }


      fun getAppPackageName():String{
          return App.getInstance().packageName
      }

      fun getIMEI( context : Context):String{
          val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
          // A null device id becomes an empty string.
          return tm.deviceId ?: ""
      }
  }

}
