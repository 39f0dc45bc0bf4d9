/*
 * Holds one recommended user's display fields, with a mutable status that defaults to 0.
 */
package com.dranenia.http

data class Recommend(val imageUrl : String  ,val username : String ,  val recommendType : String ,val userid : String , var status : Int = 0 )
