/*
 * Mutable data holder of six string fields, where only uploadAuth is required and cannot be null;
 * the rest default to empty strings.
 */
package com.dranenia.http

data class CreateUploadImage(
   var fileURL : String? = "",
   var imageId : String? = "",
   var imageURL : String? = "",
   var requestId : String? = "",
   var uploadAddress : String? = "",
   var uploadAuth : String,
)
