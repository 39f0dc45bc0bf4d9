/*
 * Throttles repeated actions with the single shared timestamp lastTime. Both checks pass only when
 * enough time has passed since the last accepted call, and only an accepted call moves lastTime,
 * so the two checks also throttle each other.
 */
package com.dranenia.utils

/**
 * 防多次点击
 */
class ClickUtils {

    companion object{
        var lastTime : Long = 0;
        val TIME = 1000
        val FAST_TIME = 2000

        fun isFastDoubleClick(): Boolean {
          var check = false
          val time  = System.currentTimeMillis()
          // For example, after a call accepted at 0 ms, a call at 500 ms is rejected without
          // moving lastTime, and a call at 1200 ms passes.
          if (time - this.lastTime < TIME){
              check = true
          }else{
              this.lastTime = time
              check = false
          }
          return  check
        }

        fun notifyMessageTooFast():Boolean{
            var check = false
            val time  = System.currentTimeMillis()
            if (time - this.lastTime < FAST_TIME){
                check = true
            }else{
                this.lastTime = time
                check = false
            }
            return  check
        }
    }

}
