/*
 * Holds the backend's HTTP endpoint strings as compile-time constants in a companion object, so
 * callers read them as URLConstant.url, URLConstant.wxLogin and so on without creating an
 * instance. url is the host, and nearly every other value is a path under admin/bizhomelive meant
 * to be joined to it. getWXToken and getWXInfo are instead complete addresses on WeChat's public
 * API host, and getAlipayOrderInfo sits outside the admin/bizhomelive prefix. Because const val
 * values are inlined into the code that reads them, changing a string here only reaches callers
 * that are recompiled.
 */
package com.dranenia.http

/**
 * Has no members of its own; every value lives in the companion object, so an instance of the
 * class carries nothing.
 */
class URLConstant {

    companion object {

        /**
         * Scheme and host with no trailing slash, so a path joined to it by plain concatenation
         * must bring its own leading slash, as most entries below do.
         */
        const val url = "https://api.service-host.example"

        /**
         * This path (users/getUserInfo) is not the one held by getUserInfo further down, which
         * points to users/view, so the two constants reach different actions.
         */
        const val userCount = "/admin/bizhomelive/users/getUserInfo"

        const val setHome = "/admin/bizhomelive/users/setHome"

        /**
         * Read counterpart of setHome; both are actions on the users resource.
         */
        const val getHome = "/admin/bizhomelive/users/getHome"

        //登录
        const val wxLogin = "/admin/bizhomelive/users/wx/login"

        //微信绑定
        const val wxBind = "/admin/bizhomelive/users/wx/bind"

        //***********************************************WX相关***********************************************

        const val getWXToken = "https://api.weixin.qq.com/sns/oauth2/access_token"

        /**
         * Like getWXToken, a full address rather than a path, so it is used as is and must not be
         * appended to url.
         */
        const val getWXInfo = "https://api.weixin.qq.com/sns/userinfo"

        //登出
        const val logout = "/admin/bizhomelive/users/delete"

        /************************************************用户操作请求接口************************************************/

        /************************************************发送短信息接口************************************************/
        const val sms = "/admin/bizhomelive/users/getMobileCode"

        /**
         * Sits under the autoUpdate resource rather than users, though it keeps the same
         * admin/bizhomelive prefix.
         */
        const val appVersion = "/admin/bizhomelive/autoUpdate/getAndroidVersion"

        /**
         * One of three login endpoints here, alongside wxLogin and loginPassword, each a distinct
         * action on the users resource.
         */
        const val loginSMS = "/admin/bizhomelive/users/loginUser"

        //密码登录
        const val loginPassword = "/admin/bizhomelive/users/passwordLogin"

        //获取用户信息
        const val getUserInfo = "/admin/bizhomelive/users/view"

        //获取推荐用户
        const val getRecommendUserList = "/admin/bizhomelive/users/getRecommendUserList"
        //修改密码
        const val changePassword = "/admin/bizhomelive/users/changePassword"

        /**
         * Not an alias of changePassword: the action here is changePasswd, so the two constants
         * reach different server actions and are not interchangeable.
         */
        const val changePassword2 = "/admin/bizhomelive/users/changePasswd"
        //更新用户信息
        const val userUpdate = "/admin/bizhomelive/users/updatePartial"
        //意见反馈
        const val feedBack = "/admin/bizhomelive/feedback/addFeedback"
        //添加地址
        const val addAddress = "/admin/bizhomelive/usersAddress/mobileAddressAdd"

        /**
         * Shares the updatePartial action name with userUpdate and orderUpdate; only the resource
         * segment (usersAddress, users, order) tells the three apart.
         */
        const val updateAddress = "/admin/bizhomelive/usersAddress/updatePartial"

        /**
         * Targets the areaCode resource, not usersAddress, so it serves a different backend
         * resource from the address add, update and list paths around it.
         */
        const val chooseAddress = "/admin/bizhomelive/areaCode/listDictAreaCodeByParentId"

        //获取地址
        const val getAddress = "/admin/bizhomelive/usersAddress/mobileList"
        //删除地址
        const val deleteAddress = "/admin/bizhomelive/usersAddress/delete"
        //用户注册信息
        const val userGet = "/admin/bizhomelive/users/list"

        const val getUserInvateCode = "/admin/bizhomelive/users/getUserInviteCode"

        //获取浏览记录
        const val getFootPrintList = "/admin/bizhomelive/userBrowseProduct/userFootprint"
        //删除浏览记录
        const val deleteFootPrint = "/admin/bizhomelive/userBrowseProduct/delFootprint"
        //添加浏览记录
        const val addFootPrint = "/admin/bizhomelive/userBrowseProduct/addFootprint"

        /**
         * A third user-lookup path, separate from getUserInfo (users/view) and userCount
         * (users/getUserInfo).
         */
        const val getUserLoginInfo = "/admin/bizhomelive/users/getUserLoginInfo"
        /************************************************点赞************************************************/
        //添加赞
        const val like = "admin/bizhomelive/usersLife/addUserLife"

        /**
         * Has a leading slash while the neighbouring commentAddZan and commentList do not, so code
         * that joins these paths to url has to cope with both forms.
         */
        const val commentAdd = "/admin/bizhomelive/comment/addVideoComment"

        /**
         * Written without a leading slash, like like, commentList and several others; joined to
         * url by plain concatenation it would need a separator added.
         */
        const val commentAddZan = "admin/bizhomelive/comment/updateFabulousNum"

        const val commentList = "admin/bizhomelive/comment/listComment"

        /************************************************用户操作请求接口************************************************/


        /************************************************直播相关接口************************************************/
        //打开直播
        const val liveStreamAdd = "/admin/bizhomelive/liveStreaming/add"

        /**
         * 回放视频
         */
        const val getLiveVideo = "/admin/bizhomelive/liveStreaming/get/video/list"

        const val live = "/admin/bizhomelive/liveStreaming/listLive"

        /**
         * Counterpart to liveStreamAdd on the same liveStreaming resource.
         */
        const val liveClose = "/admin/bizhomelive/liveStreaming/closeLiveStreaming"

        //直播间统计
        const val addLiveComments = "/admin/bizhomelive/liveStreaming/incrementLiveStreamingPeopleCount"

        /**
         * Each increment path here raises one live-room counter, and the get*Count paths below
         * read back all of them except the online time. For example, the path held by
         * addLiveComments raises the people count that getLiveStreamingPeopleCount returns.
         */
        const val addLiveCount = "/admin/bizhomelive/liveStreaming/incrementLiveStreamingAudienceCount"

        const val addLiveFans = "/admin/bizhomelive/liveStreaming/incrementLiveStreamingNewFansCount"

        /**
         * Unlike the other increment paths, this one has no matching getter in this object;
         * onlineTime further down is a separate addOrUpdate action on its own resource.
         */
        const val addLiveOnlineTime = "/admin/bizhomelive/liveStreaming/incrementOnlineLiveTime"

        const val addLiveZans = "/admin/bizhomelive/liveStreaming/incrementLiveStreamingFabulousCount"

        /**
         * Reads back the audience counter that addLiveCount increments.
         */
        const val getLiveStreamingAudienceCount = "/admin/bizhomelive/liveStreaming/getLiveStreamingAudienceCount"

        /**
         * Reads back the counter raised by addLiveZans.
         */
        const val getLiveStreamingFabulousCount = "/admin/bizhomelive/liveStreaming/getLiveStreamingFabulousCount"

        /**
         * Reads back the counter raised by addLiveFans.
         */
        const val getLiveStreamingNewFansCount = "/admin/bizhomelive/liveStreaming/getLiveStreamingNewFansCount"

        /**
         * Reads back the counter raised by addLiveComments, whose path increments the people
         * count.
         */
        const val getLiveStreamingPeopleCount = "/admin/bizhomelive/liveStreaming/getLiveStreamingPeopleCount"

        //用户关注
        const val focus = "admin/bizhomelive/followFans/addFollow"

        /************************************************用户操作请求接口************************************************/

        /************************************************关注**********************************************/

        const val fans = "/admin/bizhomelive/followFans/fans"

        /**
         * friends and fans address the followFans resource, while friendsNew and fansNew reach
         * other resources (friend, caseAbout), so switching between the pairs changes the backend
         * action, not just a parameter.
         */
        const val friends = "/admin/bizhomelive/followFans/listFollow"

        const val friendsNew = "/admin/bizhomelive/friend/userFriendList"

        const val fansNew = "/admin/bizhomelive/caseAbout/userFansList"

        /**
         * Shares the letter resource with news below.
         */
        const val friendsPrivate = "/admin/bizhomelive/letter/LetterMessage"

        const val news = "/admin/bizhomelive/letter/news"

        /************************************************关注************************************************/

        //点赞

        const val newsTrans = "admin/bizhomelive/usersLife/listUsersLife"

        /**
         * No leading slash, like newsTrans, personalLike and liveReports next to it.
         */
        const val recommendLiveList = "admin/bizhomelive/broadcastRecommend/getBroadcastRecommendList"

        const val personalLike = "admin/bizhomelive/usersLife/personalLike"

        const val liveReports = "admin/bizhomelive/classifyInfo/liveReports"

        //点赞add
        const val zanNew = "/admin/bizhomelive/usersLife/updateLocalLifeZan"
        //转发
        const val transNew = "/admin/bizhomelive/usersLife/updateLocalLifeForward"

        /**
         * A plain add action on usersLife, unlike zanNew and transNew above, which call update
         * actions on the same resource.
         */
        const val transAdd = "/admin/bizhomelive/usersLife/add"
        //取消关注
        const val updateFocusStatus = "/admin/bizhomelive/followFans/userConnectStatus"

        /**
         * livePersonal, videoPersonal and videoFocus are three separate list actions on the video
         * resource.
         */
        const val livePersonal = "/admin/bizhomelive/video/listPersonalLiveVideo"

        const val videoPersonal = "/admin/bizhomelive/video/listPersonalVideo"

        const val videoFocus = "/admin/bizhomelive/video/listFollowVideo"

        const val videoAdd = "/admin/bizhomelive/video/add"

        const val videoDelete = "/admin/bizhomelive/video/videoDelete"

        //上传路径
        const val getVideoSign = "/admin/bizhomelive/video/createUploadVideo"

        /**
         * Image counterpart of getVideoSign; both are createUpload actions on the video resource.
         */
        const val getImageSign = "/admin/bizhomelive/video/createUploadImage"

        const val onlineTime = "/admin/bizhomelive/onlineTime/addOrUpdate"

        /**
         * 增加直播IM相关接口
         */
        const val getLive = "/admin/bizhomelive/liveStreaming/view"
        /**
         * This path and the two after it use a slash-separated get/... form under liveStreaming,
         * unlike the single view action of getLive.
         */
        const val getLiveInfo = "/admin/bizhomelive/liveStreaming/get/info"
        const val getLiveShop = "/admin/bizhomelive/liveStreaming/get/product/list"
        const val getRecentIM = "/admin/bizhomelive/liveStreaming/get/live/getLiveIMMsgRecords"
        //分享地址
        const val getShareUrl = "/admin/bizhomelive/liveStreaming/getAppsUrl"

        /*************************************************end*********************************************************/
        /************************************************订单************************************************/
        //订单增加
        const val addOrder = "/admin/bizhomelive/order/mobilePlaceOrder"
        //更新
        const val orderUpdate = "/admin/bizhomelive/order/updatePartial"
        //删除
        const val delOrder = "/admin/bizhomelive/order/delete"

        /************************************************订单************************************************/

        //获取直播间地址
        const val getClientStream = "/admin/bizhomelive/liveStreaming/clientLiveStreaming"
        /**
         * Shares the mall/home prefix with getShopListFoison.
         */
        const val getShopAD = "/admin/bizhomelive/mall/home/advertising"
        const val getSearchName = "/admin/bizhomelive/searchName/getSearchName"
        const val getSearchContent = "/admin/bizhomelive/searchName/getSearchContent"
        /**
         * Sits under users, while getSearchName and getSearchContent use the searchName resource.
         */
        const val searchUser = "/admin/bizhomelive/users/listUsersSearch"
        const val getShopList = "/admin/bizhomelive/companyProduct/mobileCompanyProductList"

        //添加订单购物车
        const val addOrderPro = "/admin/bizhomelive/shoppingCart/mobileBug"
        /**
         * Despite its name, this reaches the liveStreaming getLiveUserStatus action, not a users
         * endpoint.
         */
        const val getUserIdentity = "/admin/bizhomelive/liveStreaming/getLiveUserStatus"
        const val getShopListFoison = "/admin/bizhomelive/mall/home/product"

        /**
         * No leading slash, like getGoodDetail, calculatePrice and continuePay.
         */
        const val getOrderList = "admin/bizhomelive/order/orderList"

        const val getStoreShopList = "/admin/bizhomelive/companyProduct/merchant/product/list"

        const val getGoodDetail = "admin/bizhomelive/companyProduct/getCompanyProduct"

        /**
         * Shares the shoppingCart resource with addOrderPro.
         */
        const val calculatePrice = "admin/bizhomelive/shoppingCart/mobileChangeShopping"

        //**********************************融云**********************//

        //修改好友备注
        const val friendAlias = "/admin/bizhomelive/followFansInfo/updateNickName"
        //检测用户是否被拉黑
        const val getBlackUSer = "/admin/bizhomelive/usersBlack/getBlackUser"
        /**
         * block and block2 are two different add actions on usersBlack (add and addMobile), so
         * choosing one over the other selects a different server action.
         */
        const val block = "/admin/bizhomelive/usersBlack/add"
        const val block2 = "/admin/bizhomelive/usersBlack/addMobile"
        /**
         * Read and add paths on the prohibit resource.
         */
        const val prohibits = "/admin/bizhomelive/prohibit/getMobileProhibit"
        const val prohibitAdd = "/admin/bizhomelive/prohibit/add"

        //**********************************融云**********************//


        //**********************视频资讯**********************************//

        const val video = "/admin/bizhomelive/video/listVideo"

        /**
         * Same path as video above, so both constants hit one endpoint; any difference between the
         * lists can come only from the request parameters the caller sends.
         */
        const val videoRecommend = "/admin/bizhomelive/video/listVideo"

        const val getVideo = "/admin/bizhomelive/video/viewById"
        /**
         * A different action from getVideo's viewById, on the same video resource.
         */
        const val getVideoInfo = "/admin/bizhomelive/video/getVideoInfoResponse"

        //**********************通告**********************//
        const val RPC = "/admin/bizhomelive/userInfo/add"

        /**
         * Lives under users, while RPC above posts to userInfo/add.
         */
        const val RPCToken = "/admin/bizhomelive/users/getDescribeVerifyToken"

        //**********************通告**********************//


        const val liveVR = "/admin/bizhomelive/liveStreaming/getVrStreamingList"

        //**********************本地生活**********************//
        //生活版块
        const val listLocalLifeByCategoryId = "/admin/bizhomelive/localLife/listLocalLifeByCategoryId"

        /**
         * localLive uses the plain list action and localLifeList the listLocalLife action, both
         * under localLife, alongside listLocalLifeByCategoryId.
         */
        const val localLive =  "/admin/bizhomelive/localLife/list"

        const val localLifeList =  "/admin/bizhomelive/localLife/listLocalLife"


        const val lifeDetail =  "/admin/bizhomelive/localLife/lifeDetail"

        /**
         * This path and the collect and hot*CollectVideoList paths after it, plus
         * getUserCollectActivityShareImg, all sit under the video resource rather than localLife.
         */
        const val collectVideoRuleUrl =  "/admin/bizhomelive/video/collectVideoRuleUrl"

        const val collectVideoList =  "/admin/bizhomelive/video/collectVideoList"

        const val hotHomeCollectVideoList =  "/admin/bizhomelive/video/hotHomeCollectVideoList"

        const val hotCollectVideoList =  "/admin/bizhomelive/video/hotCollectVideoList"

        const val collectUserVideoList =  "/admin/bizhomelive/video/collectUserVideoList"

        const val getUserCollectActivityShareImg =
            "/admin/bizhomelive/video/getUserCollectActivityShareImg"

        /**
         * A viewById action, distinct from lifeDetail above on the same resource.
         */
        const val getLocalLife =  "/admin/bizhomelive/localLife/viewById"
        //点赞
        const val localLifeZan = "/admin/bizhomelive/localLife/updateFabulousNum"

        /**
         * Uses an addMobile action, as block2 does on usersBlack.
         */
        const val localLifeAdd =  "/admin/bizhomelive/localLife/addMobile"

        const val localLifeDelete =  "/admin/bizhomelive/localLife/delete"

        /**
         * Goes to usersDynamic, not localLife; the detail, comment, zan and forward paths that
         * follow work on the same dynamic records.
         */
        const val localLifeMyList =  "/admin/bizhomelive/usersDynamic/listUsersDynamic"

        //获取动态详情
        const val getUsersDynamicDetailById =  "/admin/bizhomelive/usersDynamic/getUsersDynamicDetailById"

        //添加评论
        const val addUsersDynamicComment =  "/admin/bizhomelive/comment/addUsersDynamicComment"

        //点赞
        const val addUsersDynamicZan =  "/admin/bizhomelive/usersDynamic/addUsersDynamicZan"

        const val transDynamic =  "/admin/bizhomelive/usersDynamic/usersDynamicForward"

        //获取收藏列表
        const val getLocalLifeList =  "/admin/bizhomelive/localLifeFavorite/favoriteListByUserId"


        //收藏生活版块
        const val addLocalLife =  "/admin/bizhomelive/localLifeFavorite/favorite"
        /**
         * Removal counterpart of addLocalLife on the localLifeFavorite resource.
         */
        const val deleteLocalLife =  "/admin/bizhomelive/localLifeFavorite/favoriteDel"
        //收藏城市列表
        const val cityList =  "/admin/bizhomelive/localLife/cityAndHotList"
        /**
         * addCity and searchCity work on localLife city data, like cityList.
         */
        const val addCity =  "/admin/bizhomelive/localLife/city/addHistory"
        const val searchCity =  "/admin/bizhomelive/localLife/citySearch"

        //获取标签
        const val getLabels =  "/admin/bizhomelive/localLifeCategory/listByApp"
        //**********************本地生活**********************//
        const val music =  "/admin/bizhomelive/music/list"

        /**
         * Pairs with music, both on the music resource.
         */
        const val updateMusicCount = "/admin/bizhomelive/music/updateMusicCount"

        ///admin/bizhomelive/order/shipping/getShippingTrack 获取物流信息
        const val getLoginsDetails =  "/admin/bizhomelive/order/shipping/getShippingTrack"

        /**
         * reportTips and reportTipList share the classifyInfo resource with liveReports.
         */
        const val reportTips = "/admin/bizhomelive/classifyInfo/reportTip"

        const val reportTipList = "/admin/bizhomelive/classifyInfo/reportTipList"

        /**
         * Deletes a usersDynamic entry by id; localLifeDelete targets localLife instead.
         */
        const val deleteDynamic = "/admin/bizhomelive/usersDynamic/deleteById"
        /**
         * 获取支付宝支付信息
         */
        const val getAlipayOrderInfo = "/alipay/getAlipayOrderInfo"

        /**
         * 店铺列表
         */
        const val getCompanyList = "/admin/bizhomelive/company/list"

        /**
         * 店铺详情
         */
        const val getStoreDetail = "/admin/bizhomelive/company/info/get"


        /**
         * Pairs with clearCount, both on the userMessage resource.
         */
        const val getCount = "/admin/bizhomelive/userMessage/getCount"

        const val clearCount = "/admin/bizhomelive/userMessage/clearCount"

        /**
         * 添加积分
         */
        const val addPointsRecordByInviteCode = "/admin/bizhomelive/userPointsRecord/addPointsRecordByInviteCode"

        /**
         * 积分账户
         */
        const val userPointsAccount = "/admin/bizhomelive/userPointsAccount/view"


        //**********************融云**********************//

        const val getOnlineLiveUserCount = "/admin/bizhomelive/liveStreaming/getOnlineLiveUserCount"
        /**
         * 追加真实人数
         */
        const val realPeopleLiveCountAdd = "/admin/bizhomelive/liveStreaming/incrementOnlineLiveUserCount"
        /**
         * 主动退出直播减少真实人数
         */
        const val realPeopleLiveCountDelete = "/admin/bizhomelive/liveStreaming/decrementOnlineLiveUserCount"

        /**
         * 获取小屏流id
         */
        const val getLiveRoomSmallScreenId = "/admin/bizhomelive/liveStreaming/getMixStreamId"

        /**
         * 获取小屏流
         */
        const val getAnchorSwitchStream = "/admin/bizhomelive/liveStreaming/anchorLiveStreaming"

        /**
         * 手动关闭流
         */
        const val changeNewMixStream = "/admin/bizhomelive/liveStreaming/changeNewMixStream"


        /**
         * Sits under liveStreamingCompany, not liveStreaming like the mix-stream paths around it.
         */
        const val addContactStream = "/admin/bizhomelive/liveStreamingCompany/addAnchorChange"

        /**
         * Despite the get prefix, the action this path reaches is uploadUserContactPhone.
         */
        const val getContactPeople = "/admin/bizhomelive/userContactPhone/uploadUserContactPhone"

        /**
         * Another mix-stream action on liveStreaming, beside changeNewMixStream and the
         * getMixStreamId path held by getLiveRoomSmallScreenId.
         */
        const val changeMixStreamLayout = "/admin/bizhomelive/liveStreaming/changeMixStreamLayout"
        /**
         * 获取直播间商品
         */
        const val getGoodsByLiveId = "/admin/bizhomelive/productUsers/mobileProductUsersList"

        /**
         * 修改商品状态
         */
        const val mobileUpdateProductUsers = "/admin/bizhomelive/productUsers/mobileUpdateProductUsers"

        /**
         * 讲解和推荐
         */
        const val getExplainAndRecommend = "/admin/bizhomelive/productUsers/mobileProductUsersRecommend"

        /**
         * cancelOrder, orderDetail, payRepeat and continuePay all address the order resource.
         */
        const val cancelOrder = "/admin/bizhomelive/order/cancel"

        /**
         * 主播开库存
         */
        const val addChooseShops = "/admin/bizhomelive/productUsers/anchorProductUsers"

        /**
         * 修改商品状态
         */
        const val changeCommonId = "/admin/bizhomelive/productUsers/changeCommonId"

        const val orderDetail = "/admin/bizhomelive/order/orderDetail"

        /**
         * Calls orderPay, while continuePay calls orderPayByType, so the two reach different
         * payment actions.
         */
        const val payRepeat = "/admin/bizhomelive/order/orderPay"

        /**
         * No leading slash, unlike the other order paths here.
         */
        const val continuePay = "admin/bizhomelive/order/orderPayByType"
        //**********************融云**********************//

    }
}
