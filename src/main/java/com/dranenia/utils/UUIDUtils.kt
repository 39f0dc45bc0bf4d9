/*
 * Makes random identifiers: a UUID string with its hyphens removed, and an integer taken from a
 * random UUID string's hash.
 */
package com.dranenia.utils

import java.util.UUID

class UUIDUtils {
    companion object {
        /**
         * 生成UUID
         */
        fun getUUID(): String{
            // Removing the four hyphens leaves 32 hex characters.
            return UUID.randomUUID().toString().replace("-", "")
        }

        fun getUUIDInOrderId(): Int? {
            val UUID1 = UUID.randomUUID();
            val hashCode = UUID1.toString().hashCode();
            return if (hashCode < 0) -hashCode else hashCode
        }

    }
}
