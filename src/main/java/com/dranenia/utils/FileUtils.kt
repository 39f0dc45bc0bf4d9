/*
 * Stateless helpers for file names, sizes and moves, for building a shareable Uri from a path, and
 * for reading the phone's contacts into LocalContactPeople objects. The contact reader queries the
 * contacts table once. It then queries the data table once per contact and fills phone, email and
 * name from rows matched by MIME type.
 */
package com.dranenia.utils

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import com.dranenia.bean.LocalContactPeople
import java.io.File
import java.io.FileInputStream

class FileUtils {

    companion object {
        //获取文件后缀
        fun getFileExtensionByPath(path: String): String {
            val file = File(path)
            // With an empty default this returns "" when the name has no dot, and only the last
            // suffix otherwise, e.g. "a/b.tar.gz" gives "gz".
            return file.name.substringAfterLast(".", "")
        }

        //获取文件名
        fun getFileNameByPath(path: String): String {
            val file = File(path)
            // Only the last path segment, e.g. "a/b/c.txt" gives "c.txt".
            return file.name
        }

        /**
         * The url cut just after ".mp3", so "a/b.mp3?t=1" becomes "a/b.mp3"; a url without ".mp3"
         * is kept whole.
         */
        fun cutAfterMp3(url: String): String {
            val i = url.indexOf(".mp3")
            // Only the first ".mp3" counts, and the match is case-sensitive, so ".MP3" leaves the
            // url whole.
            return if (i >= 0) url.substring(0, i + 4) else url
        }

        fun moveFile(oldPath: String?, newPath: String?) {
            val fileFrom = File(oldPath)
            // Acts only on a regular file and never replaces an existing target; otherwise the
            // call does nothing.
            if (fileFrom.isFile) {
                val fileTo = File(newPath)
                if (!fileTo.exists()) {
                    fileFrom.renameTo(fileTo)
                }
            }
        }


        /**
         * 得到手机通讯录联系人信息
         * @param context
         */
        fun getLinkman(context: Context): List<LocalContactPeople>? {
            // Receives one entry per row of the contacts cursor, in cursor order.
            val contactPeopleList: MutableList<LocalContactPeople> = ArrayList<LocalContactPeople>()
            val resolver: ContentResolver = context.getContentResolver()
            // 获取手机联系人
            val contactsUri: Uri = Uri.parse("content://com.android.contacts/contacts")
            val dataUri: Uri = Uri.parse("content://com.android.contacts/data")
            val contactsCursor: Cursor? = resolver.query(
                contactsUri, arrayOf("_id", "display_name"),
                null, null, null
            )
            //循环遍历
            contactsCursor?.use { contactsCursor ->
                if (contactsCursor.count > 0) {
                    val builder = StringBuilder()
                    while (contactsCursor.moveToNext()) {
                        builder.append("\n\n")
                        //获得填充实体类
                        val contactPeople = LocalContactPeople()
                        // Column 0 is _id from the projection above and filters the data table by
                        // contact_id.
                        val contactId: String = contactsCursor.getString(0)
                        //获取data表的字段
                        val dataCursor: Cursor? =
                            resolver.query(
                                dataUri, arrayOf("mimetype", "data1"),
                                "contact_id = ?", arrayOf(contactId), null
                            )
                        if (dataCursor != null) {
                            if (dataCursor.count > 0) {
                                while (dataCursor.moveToNext()) {
                                    // mimeType holds the mimetype (projection column 0), and value
                                    // holds the value column (data1); a non-string value becomes
                                    // placeholder text.
                                    val mimeType: String = dataCursor.getString(0)
                                    val value: String = if (dataCursor.getType(1) == Cursor.FIELD_TYPE_STRING)
                                        dataCursor.getString(1)
                                    else
                                        "联系人"
                                    // A contact with several phone rows keeps the last one seen,
                                    // because each match overwrites the field; spaces are removed,
                                    // e.g. "12 34" becomes "1234".
                                    if ("vnd.android.cursor.item/phone_v2" == mimeType) {
                                        builder.append("手机号：" + value + ",")
                                        contactPeople.phone = value.replace(" ", "")
                                    } else if ("vnd.android.cursor.item/email_v2" == mimeType) {
                                        builder.append("邮箱：" + value + ",")
                                        //获取邮箱
                                        contactPeople.eMail = value.trim().toString()
                                    } else if ("vnd.android.cursor.item/name" == mimeType) {
                                        builder.append("姓名：" + value)
                                        //获取名字
                                        contactPeople.name = value.trim().toString()
                                    }
                                }
                            }
                        }
                        dataCursor?.close()
                        // Added even when no phone, email or name row matched, leaving those
                        // fields at their defaults.
                        contactPeopleList.add(contactPeople)
                    }
                    contactsCursor.close()
                    return contactPeopleList
                }
            }
            return null
        }

        /**
         * 通过文件路径来获取Uri
         * @param path
         * @return
         */
        fun getUri(context: Context, path: String?): Uri? {
            val file = File(path)
            // From API 24 a content Uri is built through FileProvider, whose authority must match
            // a declared provider; older versions return a plain file Uri.
            if (Build.VERSION.SDK_INT >= 24) {
                try {
                    // A failure, such as a path outside the provider's configured roots, is
                    // printed and falls through to return null.
                    return FileProvider.getUriForFile(context, "com.homelive.fileprovider", file)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                return Uri.fromFile(file)
            }
            return null
        }

        /**
         * 获取文件大小
         */
        fun getFileSizeGB(path: String?): Float {
            // Each step divides by 1024, so a 3,145,728-byte file gives 3072 KB, 3 MB and about
            // 0.0029 GB.
            return getFileSizeMB(path) / 1024
        }

        /**
         * 获取文件大小
         */
        fun getFileSizeMB(path: String?): Float {
            return getFileSizeKB(path) / 1024
        }

        /**
         * 获取文件大小
         */
        fun getFileSizeKB(path: String?): Float {
            val size: Int
            try {
                // 定义一个输入流来读取File
                val fis = FileInputStream(File(path))
                // 通过输入流的available()可以获得文件的大小
                size = fis.use { it.available() }
            } catch (e: java.lang.Exception) {
                // A missing or unreadable file, or a null path, yields 0.
                return 0f
            }
            return size.toFloat() / 1024
        }
    }
}
