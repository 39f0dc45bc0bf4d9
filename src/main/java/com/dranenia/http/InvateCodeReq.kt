/*
 * Invite-code request whose userId, unless passed, comes from SPUtils.getUserID() at construction.
 */
package com.dranenia.http

import com.dranenia.utils.SPUtils

data class InvateCodeReq(var inviteCode: String? = "", val userId: String? = SPUtils.getUserID())
