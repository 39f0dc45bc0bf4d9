/*
 * Declares the Retrofit contract for the app's backend: each abstract method binds an HTTP verb
 * and path to a typed call, and a Retrofit instance's create() generates the implementation at
 * runtime. Objects passed with @Body are serialized by the converter registered on that instance,
 * and @Query arguments are URL-encoded and appended as name=value pairs. Most methods return a
 * Call of RspModel typed by the expected payload. Nothing goes over the network until the caller
 * runs execute() or enqueue(), and a Call can run once unless cloned. Paths that begin with a
 * slash resolve from the host root of the base URL, paths without one resolve below the base URL's
 * own path, and the two absolute URLs at the end bypass the base URL entirely.
 */
package com.dranenia.http

import com.dranenia.bean.IdData
import com.dranenia.bean.NullReq
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Holds no state and no default bodies, so calls share only the base URL, HTTP client and
 * converters of the Retrofit instance that creates the proxy. Methods fall loosely into groups by
 * backend path: video, comments, user dynamics, search, music, live streaming, shop and orders,
 * local life, users and follows.
 */
interface RetrofitInterface {

    /**
     * Posts to the same listVideo path that getVideosRecommend uses, and both decode into
     * VideoData. Only the request body type differs, so the fields each request object carries
     * decide what the server receives.
     */
    @POST("/admin/bizhomelive/video/listVideo")
    fun getVideos(@Body req: VideoReq):Call<RspModel<VideoData>>

    /**
     * This method and the next two take the same VideoRaceReq and decode into the same
     * VideoListRsp; only the path differs, so one request object can be reused across all three.
     */
    @POST("/admin/bizhomelive/video/collectVideoList")
    fun collectVideoList(@Body req: VideoRaceReq):Call<RspModel<VideoListRsp>>

    @POST("/admin/bizhomelive/video/collectUserVideoList")
    fun collectUserVideoList(@Body req: VideoRaceReq):Call<RspModel<VideoListRsp>>

    @POST("/admin/bizhomelive/video/hotCollectVideoList")
    fun hotCollectVideoList(@Body req: VideoRaceReq):Call<RspModel<VideoListRsp>>

    /**
     * Unlike the three collect-list calls above, this one takes VideoRaceIDReq and returns
     * VideoRaceHomeRsp, so their request objects are not interchangeable.
     */
    @POST("/admin/bizhomelive/video/hotHomeCollectVideoList")
    fun hotHomeCollectVideoList(@Body req: VideoRaceIDReq):Call<RspModel<VideoRaceHomeRsp>>

    /**
     * Takes no parameters, so the POST carries no caller-supplied body and the response payload is
     * read as a String.
     */
    @POST("/admin/bizhomelive/video/collectVideoRuleUrl")
    fun collectVideoRuleUrl():Call<RspModel<String>>

    @GET("/admin/bizhomelive/video/getUserCollectActivityShareImg")
    fun getUserCollectActivityShareImg(@Query("userId") userId: String):Call<RspModel<String>>

    @GET("/admin/bizhomelive/autoUpdate/getAndroidVersion")
    fun updateVersion():Call<RspModel<Version>>

    /**
     * This method and addUsersDynamicComment build the same CommentAddReq and get back
     * CommentData; which path is called decides whether the comment targets a video or a user
     * dynamic.
     */
    @POST("/admin/bizhomelive/comment/addVideoComment")
    fun commentAdd(@Body req: CommentAddReq):Call<RspModel<CommentData>>

    @POST("/admin/bizhomelive/comment/addUsersDynamicComment")
    fun addUsersDynamicComment(@Body req: CommentAddReq):Call<RspModel<CommentData>>

    /**
     * The Int status is converted to its decimal text and sent as a query value alongside the two
     * ids. Every parameter is non-null, so all three keys appear on every request.
     */
    @GET("/admin/bizhomelive/usersDynamic/addUsersDynamicZan")
    fun addUsersDynamicZan(@Query("id") id: String,
                           @Query("nowUserId") nowUserId: String,
                           @Query("status") status: Int):Call<RspModel<LocalZan>>

    @GET("/admin/bizhomelive/usersDynamic/getUsersDynamicDetailById")
    fun getUsersDynamicDetailById(@Query("id") id: String,
                                  @Query("nowUserId") nowUserId: String):Call<RspModel<DynamicInfo>>

    /**
     * Posts LocalLifeMyListReq to the usersDynamic list path and decodes the result as
     * MyLocalLifeRsp.
     */
    @POST("/admin/bizhomelive/usersDynamic/listUsersDynamic")
    fun localLifeMyList(@Body req: LocalLifeMyListReq):Call<RspModel<MyLocalLifeRsp>>

    /**
     * The payload is typed Any, so callers can only rely on the RspModel wrapper here, not on a
     * specific result shape.
     */
    @POST("/admin/bizhomelive/users/setHome")
    fun setHome(@Body req: SetHometownReq):Call<RspModel<Any>>

    @GET("/admin/bizhomelive/users/changePasswd")
    fun changePassword2(@Query("userId") userId: String,
                       @Query("password") password: String,):Call<RspModel<Boolean>>

    /**
     * No leading slash, so this path and the next resolve below the base URL's path segment; they
     * reach the same place as slash-led paths only when the base URL has no path of its own.
     */
    @POST("admin/bizhomelive/comment/listComment")
    fun commentList(@Body req: CommentListReq): Call<RspModel<CommentListRsp>>

    @POST("admin/bizhomelive/comment/updateFabulousNum")
    fun commentAddZan(@Body req: CommonZanReq): Call<RspModel<AddZan>>

    /**
     * Shares the listVideo path with getVideos; VideoRecommendReq is serialized instead of
     * VideoReq, and the response decodes into the same VideoData.
     */
    @POST("/admin/bizhomelive/video/listVideo")
    fun getVideosRecommend(@Body req: VideoRecommendReq):Call<RspModel<VideoData>>

    /**
     * Personal and follow video lists both take VideoReq, the same type getVideos posts, and
     * decode into VideoData. The path alone picks which list is returned.
     */
    @POST("/admin/bizhomelive/video/listPersonalVideo")
    fun getVideosPersonal(@Body req: VideoReq):Call<RspModel<VideoData>>

    @POST("/admin/bizhomelive/video/listFollowVideo")
    fun getFocusVideos(@Body req: VideoReq):Call<RspModel<VideoData>>

    @POST("/admin/bizhomelive/video/getVideoInfoResponse")
    fun getVideoInfo(@Body req: GetVideoInfoReq):Call<RspModel<GetVideoInfoRsp>>

    /**
     * The content query value is URL-encoded by Retrofit, so callers pass raw search text without
     * escaping it themselves.
     */
    @GET("/admin/bizhomelive/searchName/getSearchName")
    fun getSearchName(@Query("typeId") typeId: String,
                      @Query("content") content: String,):Call<RspModel<List<String>>>

    /**
     * Paged search: pageNum is an Int sent as text, and each call fetches a single page, so
     * callers advance pageNum themselves for further results.
     */
    @GET("/admin/bizhomelive/searchName/getSearchContent")
    fun getSearchContent(@Query("typeId") typeId: String,
                         @Query("content") content: String,
                         @Query("userId") userId: String,
                         @Query("pageNum") pageNum: Int):Call<RspModel<SearchContent>>

    @POST("/admin/bizhomelive/music/list")
    fun musicList(@Body req: MusicReq): Call<RspModel<MusicData>>

    /**
     * Returns signing data for a video upload; getImageSign below plays the same role for images
     * with ImageProReq and ImageSignData.
     */
    @POST("/admin/bizhomelive/video/createUploadVideo")
    fun getVideoSign(@Body req: VideoProReq):Call<RspModel<VideoSignData>>

    @GET("/admin/bizhomelive/music/updateMusicCount")
    fun updateMusicCount(@Query("id") id:String): Call<RspModel<String>>

    @POST("/admin/bizhomelive/video/videoDelete")
    fun videoDelete(@Body req: IDReq): Call<RspModel<Any>>

    /**
     * The new video's result comes back as a String payload.
     */
    @POST("/admin/bizhomelive/video/add")
    fun videoAdd(@Body req: VideoAddReq): Call<RspModel<String>>

    @POST("/admin/bizhomelive/video/createUploadImage")
    fun getImageSign(@Body req: ImageProReq): Call<RspModel<ImageSignData>>

    @GET("/admin/bizhomelive/video/viewById")
    fun getVideo(@Query("id")id: String): Call<RspModel<Video>>

    /**
     * parentId is nullable; when it is null Retrofit leaves the parentId key out of the URL
     * instead of sending an empty value.
     */
    @GET("/admin/bizhomelive/areaCode/listDictAreaCodeByParentId")
    fun getAddress(@Query("parentId")parentId: String?): Call<RspModel<List<AddressBean>>>

    @POST("/admin/bizhomelive/caseAbout/userFansList")
    fun fansNew(@Body req: FansNewReq): Call<RspModel<FansNewRsp>>

    @POST("/admin/bizhomelive/letter/LetterMessage")
    fun friendsPrivate(@Body req: FriendsPrivateReq): Call<RspModel<FriendPrivateRsp>>

    @POST("/admin/bizhomelive/friend/userFriendList")
    fun friendsNew(@Body req: FriendsReq): Call<RspModel<FriendsNewRsp>>

    /**
     * Reads the hometown for currentUserId and returns a Hometown payload; setHome above posts
     * SetHometownReq to write it.
     */
    @GET("/admin/bizhomelive/users/getHome")
    fun getHome(@Query("currentUserId")currentUserId: String,): Call<RspModel<Hometown>>

    /**
     * Returns the same List of AddressBean shape that getAddress does, so one adapter can render
     * both city search results and area lists.
     */
    @POST("/admin/bizhomelive/localLife/citySearch")
    fun searchCity(@Body req: SearchCityReq): Call<RspModel<List<AddressBean>>>

    @POST("/admin/bizhomelive/users/listUsersSearch")
    fun searchUser(@Body req: SearchUserReq): Call<RspModel<SearchUserRsp>>

    /**
     * getLiveVR further down also posts LiveReq and decodes LiveData, so one request builder
     * serves both lists.
     */
    @POST("/admin/bizhomelive/liveStreaming/listLive")
    fun getLives(@Body req: LiveReq):Call<RspModel<LiveData>>

    /**
     * Relative path without a leading slash, resolved below the base URL's path.
     */
    @GET("admin/bizhomelive/broadcastRecommend/getBroadcastRecommendList")
    fun getRecommendLiveList(@Query("nowUserId") nowUserId: String):Call<RspModel<LiveData>>

    /**
     * This call and getLiveInfo both return Live for the same id query, from the view and get/info
     * paths respectively.
     */
    @GET("/admin/bizhomelive/liveStreaming/view")
    fun getLive(@Query("id")id: String): Call<RspModel<Live>>

    @GET("/admin/bizhomelive/liveStreaming/get/product/list")
    fun getLiveShop(@Query("id")id: String): Call<RspModel<List<ShopAll>>>

    @GET("/admin/bizhomelive/liveStreaming/getMixStreamId")
    fun getLiveRoomSmallScreenId(@Query("id")id: String):Call<RspModel<String>>

    /**
     * The Kotlin parameter is named liveID, but the annotation sends it under the query key id;
     * the wire name comes from the annotation only.
     */
    @GET("/admin/bizhomelive/liveStreaming/get/live/getLiveIMMsgRecords")
    fun getRecentIM(@Query("id")liveID: String): Call<RspModel<IMBean>>

    @GET("/admin/bizhomelive/liveStreaming/get/video/list")
    fun getLiveVideo(@Query("id")id: String): Call<RspModel<List<Video>>>

    @GET("/admin/bizhomelive/liveStreaming/get/info")
    fun getLiveInfo(@Query("id")id: String): Call<RspModel<Live>>

    /**
     * The statistics reads from here through getLiveStreamingAudienceCount all post the same
     * LiveStatisticsReq and read back an Int, so one request object can be reused across them.
     */
    @POST("/admin/bizhomelive/liveStreaming/getOnlineLiveUserCount")
    fun getOnlineLiveUserCount(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    @POST("/admin/bizhomelive/liveStreaming/getLiveStreamingPeopleCount")
    fun getLiveStreamingPeopleCount(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    @POST("/admin/bizhomelive/liveStreaming/getLiveStreamingFabulousCount")
    fun getLiveStreamingFabulousCount(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    @POST("/admin/bizhomelive/liveStreaming/getLiveStreamingNewFansCount")
    fun getLiveStreamingNewFansCount(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    @POST("/admin/bizhomelive/liveStreaming/getLiveStreamingAudienceCount")
    fun getLiveStreamingAudienceCount(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    /**
     * Posts to the increment path for the people count, which getLiveStreamingPeopleCount reads.
     */
    @POST("/admin/bizhomelive/liveStreaming/incrementLiveStreamingPeopleCount")
    fun addLiveComments(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    /**
     * Posts to the increment path for the audience count, which getLiveStreamingAudienceCount
     * reads.
     */
    @POST("/admin/bizhomelive/liveStreaming/incrementLiveStreamingAudienceCount")
    fun addLiveCount(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    /**
     * Posts to the increment path for new fans, which getLiveStreamingNewFansCount reads.
     */
    @POST("/admin/bizhomelive/liveStreaming/incrementLiveStreamingNewFansCount")
    fun addLiveFans(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    @POST("/admin/bizhomelive/liveStreaming/incrementOnlineLiveTime")
    fun addLiveOnlineTime(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    /**
     * Posts to the increment path for the fabulous count, which getLiveStreamingFabulousCount
     * reads.
     */
    @POST("/admin/bizhomelive/liveStreaming/incrementLiveStreamingFabulousCount")
    fun addLiveZans(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    /**
     * Returns the live user status as a bare Int.
     */
    @POST("/admin/bizhomelive/liveStreaming/getLiveUserStatus")
    fun getUserIdentity(@Body req: IDReq):Call<RspModel<Int>>

    @POST("admin/bizhomelive/shoppingCart/mobileChangeShopping")
    fun calculatePrice(@Body req: CalculatePriceReq): Call<RspModel<Float>>

    /**
     * The two ids and the Int typeId go out as query values on a GET, so the change is carried
     * entirely in the URL.
     */
    @GET("/admin/bizhomelive/productUsers/changeCommonId")
    fun changeCommonId(@Query("lastCommonId")lastCommonId: String,
                       @Query("commonId")commonId: String,
                       @Query("typeId")typeId: Int): Call<RspModel<Any>>

    @GET("/admin/bizhomelive/productUsers/mobileUpdateProductUsers")
    fun changeGoodStatus(@Query("becomeId")becomeId: String,
                         @Query("status")status: String): Call<RspModel<Boolean>>

    /**
     * commonId and typeId follow the same pairing as getGoodsByLiveId, while status is sent as a
     * String, not an Int.
     */
    @GET("/admin/bizhomelive/productUsers/mobileProductUsersRecommend")
    fun getExplainAndRecommend(@Query("commonId")commonId: String,
                               @Query("typeId")typeId: Int,
                               @Query("status")status: String): Call<RspModel<TempShop>>


    /**
     * Relative path without a leading slash; userId and productId are both sent on every call
     * since neither is nullable.
     */
    @GET("admin/bizhomelive/companyProduct/getCompanyProduct")
    fun getGoodDetail(@Query("userId")userId: String,
                      @Query("productId")productId: String): Call<RspModel<GoodDetais>>

    /**
     * Posts ShopChooseReq and gets back a String payload.
     */
    @POST("/admin/bizhomelive/productUsers/anchorProductUsers")
    fun addChooseShops(@Body req: ShopChooseReq): Call<RspModel<String>>

    @GET("/admin/bizhomelive/productUsers/mobileProductUsersList")
    fun getGoodsByLiveId(@Query("commonId")commonId: String,
                         @Query("typeId")typeId: Int):Call<RspModel<List<Shop>>>

    @POST("/admin/bizhomelive/liveStreaming/changeNewMixStream")
    fun changeNewMixStream(@Body req: ChangeLiveReq): Call<RspModel<Live>>

    @POST("/admin/bizhomelive/order/cancel")
    fun cancelOrder(@Body req: CancelOrderReq): Call<RspModel<String>>

    @GET("/admin/bizhomelive/users/view")
    fun getUserInfo(@Query("id")id: String): Call<RspModel<UserInfo>>

    /**
     * getUserInfo above reads by id query with a GET, while this call posts IDUserReq. Both decode
     * into UserInfo.
     */
    @POST("/admin/bizhomelive/users/getUserLoginInfo")
    fun getUserLoginInfo(@Body req: IDUserReq): Call<RspModel<UserInfo>>

    /**
     * Despite the getUserInfo path, the payload decodes as UserCount, not UserInfo.
     */
    @POST("/admin/bizhomelive/users/getUserInfo")
    fun getUserCount(@Body req: UserReq): Call<RspModel<UserCount>>

    @GET("/admin/bizhomelive/order/delete")
    fun delOrder(@Query("id")id: String): Call<RspModel<Any>>

    @GET("/admin/bizhomelive/usersAddress/mobileList")
    fun getAddressList(@Query("userId")userId: String): Call<RspModel<List<AddAddress>>>

    /**
     * This call and getFootPrintList share CommonPagerReq and ShopFoison, so paging code can drive
     * either list. getStroeShopList also decodes into ShopFoison.
     */
    @POST("/admin/bizhomelive/mall/home/product")
    fun getShopListFoison(@Body req: CommonPagerReq): Call<RspModel<ShopFoison>>

    @GET("/admin/bizhomelive/companyProduct/mobileCompanyProductList")
    fun getShopList(@Query("id")id: String): Call<RspModel<List<Shop>>>

    @POST("/admin/bizhomelive/companyProduct/merchant/product/list")
    fun getStroeShopList(@Body req: GetStoreShopListReq): Call<RspModel<ShopFoison>>

    /**
     * The Kotlin parameter id is sent under the query key companyId.
     */
    @GET("/admin/bizhomelive/company/info/get")
    fun getStoreDetail(@Query("companyId")id: String): Call<RspModel<Store>>

    /**
     * addFootPrint and delFootPrint post the same AddFootPrintReq, so one request object can add a
     * footprint and later remove it.
     */
    @POST("/admin/bizhomelive/userBrowseProduct/addFootprint")
    fun addFootPrint(@Body req: AddFootPrintReq): Call<RspModel<Any>>

    @POST("/admin/bizhomelive/userBrowseProduct/userFootprint")
    fun getFootPrintList(@Body req: CommonPagerReq): Call<RspModel<ShopFoison>>

    @POST("/admin/bizhomelive/userBrowseProduct/delFootprint")
    fun delFootPrint(@Body req: AddFootPrintReq): Call<RspModel<Any>>

    /**
     * This call and addOrder post the same AddOrderProReq to different paths; this one decodes
     * into AddAddress, while addOrder returns PayResultInfo.
     */
    @POST("/admin/bizhomelive/shoppingCart/mobileBug")
    fun addOrderPro(@Body req: AddOrderProReq): Call<RspModel<AddAddress>>

    @POST("/admin/bizhomelive/order/mobilePlaceOrder")
    fun addOrder(@Body req: AddOrderProReq): Call<RspModel<PayResultInfo>>

    /**
     * Relative path. Returns PayResultInfo like addOrder and payRepeat, so the three share one
     * payment result type.
     */
    @POST("admin/bizhomelive/order/orderPayByType")
    fun continuePay(@Body req: ContinuePayReq): Call<RspModel<PayResultInfo>>

    @POST("admin/bizhomelive/order/orderList")
    fun getOrderList(@Body req: OrderReq): Call<RspModel<OrderRsp>>

    @POST("/admin/bizhomelive/order/updatePartial")
    fun orderUpdate(@Body req: UpdateOrderReq): Call<RspModel<Any>>

    @GET("/admin/bizhomelive/order/orderDetail")
    fun orderDetail(@Query("id")id: String): Call<RspModel<Order>>

    @GET("/admin/bizhomelive/order/shipping/getShippingTrack")
    fun getLoginsDetails(@Query("id")id: String): Call<RspModel<LogisRsp>>

    /**
     * Adding and updating an address use the same AddAddressReq; the path alone decides between
     * create and update.
     */
    @POST("/admin/bizhomelive/usersAddress/mobileAddressAdd")
    fun addAddress(@Body req: AddAddressReq): Call<RspModel<Any>>

    @POST("/admin/bizhomelive/usersAddress/updatePartial")
    fun updateAddress(@Body req: AddAddressReq): Call<RspModel<Any>>

    @POST("/admin/bizhomelive/usersAddress/delete")
    fun deleteAddress(@Body req: IDReq): Call<RspModel<Any>>

    /**
     * block2 and block further down post the same BlackReq to the addMobile and add paths.
     */
    @POST("/admin/bizhomelive/usersBlack/addMobile")
    fun block2(@Body req: BlackReq): Call<RspModel<String>>

    @POST("/admin/bizhomelive/localLife/list")
    fun getLocalLive(@Body req: LocalLifeReq):Call<RspModel<LocalLifeData>>

    @GET("/admin/bizhomelive/localLife/viewById")
    fun getLocalLife(@Query("id")id: String): Call<RspModel<LocalLife>>

    /**
     * Paged favourites list keyed by userId; pageNum is sent as text and decodes into the
     * LocalLifeData type that getLocalLive returns.
     */
    @GET("/admin/bizhomelive/localLifeFavorite/favoriteListByUserId")
    fun getLocalLifeList(@Query("userId")userId: String,
                         @Query("pageNum")pageNum: Int): Call<RspModel<LocalLifeData>>

    @POST("/admin/bizhomelive/localLifeFavorite/favoriteDel")
    fun deleteLocalLife(@Body req: DeleteLocalLifeListReq):Call<RspModel<Any>>

    @POST("/admin/bizhomelive/localLifeCategory/listByApp")
    fun getLabels():Call<RspModel<LabelData>>

    @POST("/admin/bizhomelive/localLifeFavorite/favorite")
    fun addLocalLife(@Body req: AddLocalLifeReq): Call<RspModel<Any>>

    @GET("/admin/bizhomelive/localLife/cityAndHotList")
    fun cityList(@Query("userId")userId: String): Call<RspModel<CityListRsp>>

    @POST("/admin/bizhomelive/localLife/city/addHistory")
    fun addCity(@Body req: AddCityReq): Call<RspModel<Any>>

    /**
     * The IdData returned here is the same type localLifeDelete and liveClose take as a body, so a
     * returned id can be posted back as is.
     */
    @POST("/admin/bizhomelive/localLife/addMobile")
    fun localLifeAdd(@Body req: LocalLifeAddReq): Call<RspModel<IdData>>

    @POST("/admin/bizhomelive/localLife/delete")
    fun localLifeDelete(@Body req: IdData): Call<RspModel<String>>

    @POST("admin/bizhomelive/usersLife/personalLike")
    fun personLike(@Body req: PersonLikeReq): Call<RspModel<VideoData>>

    @POST("admin/bizhomelive/usersLife/listUsersLife")
    fun newsTrans(@Body req: NewsTransReq): Call<RspModel<NewsTransRsp>>

    /**
     * id is nullable and dropped from the URL when null; typeId and status are Ints sent as text.
     * transNew below follows the same parameter scheme without status.
     */
    @GET("/admin/bizhomelive/usersLife/updateLocalLifeZan")
    fun zanNew(@Query("userId")userId: String,
               @Query("id")id: String?,
               @Query("typeId")typeId: Int,
               @Query("status")status: Int): Call<RspModel<ZanData>>

    @GET("/admin/bizhomelive/usersLife/updateLocalLifeForward")
    fun transNew(@Query("userId")userId: String,
                 @Query("id")id: String?,
                 @Query("typeId")typeId: Int): Call<RspModel<ZanData>>

    @POST("admin/bizhomelive/usersLife/addUserLife")
    fun like(@Body req: LikeReq): Call<RspModel<LikeRsp>>

    /**
     * phoneList is a single String query value, so any list of numbers must be joined into one
     * string before the call; Retrofit URL-encodes the result.
     */
    @GET("/admin/bizhomelive/followFans/fans")
    fun fans(@Query("userId") userId: String,
             @Query("phoneList") phoneList: String): Call<RspModel<FansRsp>>

    @GET("admin/bizhomelive/classifyInfo/liveReports")
    fun liveReports():Call<RspModel<ReportLiveRsp>>

    @POST("/admin/bizhomelive/prohibit/add")
    fun prohibitAdd(@Body req: ProhibitAddReq): Call<RspModel<String>>

    @POST("/admin/bizhomelive/liveStreaming/closeLiveStreaming")
    fun liveClose(@Body req: IdData): Call<RspModel<String>>

    @GET("/alipay/getAlipayOrderInfo")
    fun getAlipayOrderInfo()

    @POST("/admin/bizhomelive/onlineTime/addOrUpdate")
    fun onlineTime(@Body req: OnlineTimeReq): Call<RspModel<String>>

    @POST("/admin/bizhomelive/letter/news")
    fun news(@Body req: NewsReq):Call<RspModel<NewsRsp>>

    @POST("/admin/bizhomelive/feedback/addFeedback")
    fun feedback(@Body req: FeedbackReq): Call<RspModel<TrueDataRsp>>

    @GET("/admin/bizhomelive/usersBlack/getBlackUser")
    fun getBlackUSer(@Query("nowUserId")nowUserId: String,
                     @Query("targetUserId")targetUserId: String): Call<RspModel<Boolean>>

    @GET("/admin/bizhomelive/prohibit/getMobileProhibit")
    fun prohibits():Call<RspModel<ReportRsp>>

    @POST("/admin/bizhomelive/liveStreaming/changeMixStreamLayout")
    fun changeMixStreamLayout(@Body req: IDReq):Call<RspModel<String>>

    @POST("/admin/bizhomelive/liveStreaming/add")
    fun liveStreamAdd(@Body req: LiveStreamReqData):Call<RspModel<Live>>

    @POST("/admin/bizhomelive/users/wx/bind")
    fun bindWX(@Body req: BindWXReq): Call<RspModel<UserInfo>>

    @POST("/admin/bizhomelive/users/wx/login")
    fun wxLogin(@Body req: WXOpenIdReq): Call<RspModel<BindWX>>

    /**
     * The query key is lowercase userid, unlike the userId keys elsewhere; query names are matched
     * exactly, so the casing is part of the contract.
     */
    @GET("/admin/bizhomelive/localLife/lifeDetail")
    fun lifeDetail(@Query("id")id: String,
                   @Query("userid")userid: String): Call<RspModel<LocalLife>>

    /**
     * This call and localLifeList share LocalLifeListReq and LocalLifeListRsp; the path decides
     * whether the list is filtered by category.
     */
    @POST("/admin/bizhomelive/localLife/listLocalLifeByCategoryId")
    fun listLocalLifeByCategoryId(@Body req: LocalLifeListReq): Call<RspModel<LocalLifeListRsp>>

    @POST("/admin/bizhomelive/localLife/listLocalLife")
    fun localLifeList(@Body req: LocalLifeListReq): Call<RspModel<LocalLifeListRsp>>

    @POST("/admin/bizhomelive/localLife/updateFabulousNum")
    fun localLifeZan(@Body req: LocalLifeZanReq): Call<RspModel<AddZan>>

    /**
     * Password login, SMS login and bindWX all decode into UserInfo, so one handler can store the
     * logged-in user from any of them.
     */
    @POST("/admin/bizhomelive/users/passwordLogin")
    fun loginPassword(@Body req: LoginPasswordReq): Call<RspModel<UserInfo>>

    @POST("/admin/bizhomelive/users/getMobileCode")
    fun sms(@Body req:SMSReq): Call<RspModel<CommonData>>

    @POST("/admin/bizhomelive/users/loginUser")
    fun loginSMS(@Body req:LoginReq): Call<RspModel<UserInfo>>

    /**
     * Posts IDReq to the users delete path and reads a String payload.
     */
    @POST("/admin/bizhomelive/users/delete")
    fun logout(@Body req: IDReq): Call<RspModel<String>>

    @POST("/admin/bizhomelive/users/changePassword")
    fun  changePassword(@Body req: ChangePasswordReq): Call<RspModel<UserInfo>>

    @GET("/admin/bizhomelive/usersDynamic/deleteById")
    fun deleteDynamic(@Query("id")id: String): Call<RspModel<Boolean>>

    /**
     * All five query values are non-null, so every key, including videoId and localLifeId, is
     * present on each request.
     */
    @GET("/admin/bizhomelive/usersDynamic/usersDynamicForward")
    fun transDynamic(@Query("id")id: String,
                     @Query("nowUserId")nowUserId: String,
                     @Query("videoId")videoId: String,
                     @Query("localLifeId")localLifeId: String,
                     @Query("status")status: Int): Call<RspModel<Int>>

    /**
     * userUpdateSingle and userUpdate post to the same updatePartial path with different body
     * types; the converter serializes whichever fields the chosen type declares.
     */
    @POST("/admin/bizhomelive/users/updatePartial")
    fun userUpdateSingle(@Body req: UserUpdateSingleReq): Call<RspModel<String>>

    @POST("/admin/bizhomelive/users/updatePartial")
    fun userUpdate(@Body req: UserUpdateReq): Call<RspModel<String>>

    @POST("/admin/bizhomelive/users/list")
    fun userGet(@Body req: UserListReq): Call<RspModel<UserListData>>

    @GET("/admin/bizhomelive/userPointsAccount/view")
    fun userPointsAccount(@Query("id")id: String): Call<RspModel<InvateView>>

    @POST("/admin/bizhomelive/userPointsRecord/addPointsRecordByInviteCode")
    fun addPointsRecordByInviteCode(@Body req: InvateCodeReq): Call<RspModel<Any>>

    @POST("/admin/bizhomelive/followFansInfo/updateNickName")
    fun friendAlias(@Body req: UpdateNickNameReq): Call<RspModel<String>>

    @GET("/admin/bizhomelive/followFans/listFollow")
    fun friends(@Query("userId")userId: String): Call<RspModel<FriendData>>

    @POST("admin/bizhomelive/followFans/addFollow")
    fun focus(@Body req: FocusReq): Call<RspModel<String>>

    /**
     * Query keys are lowercase nowuserid and userid; a null userid is left out of the URL.
     */
    @GET("/admin/bizhomelive/followFans/userConnectStatus")
    fun updateFocusStatus(@Query("nowuserid")nowuserid: String,
                          @Query("userid")userid: String?): Call<RspModel<Int>>

    /**
     * POST with no parameters, so the request carries no caller-supplied body.
     */
    @POST("/admin/bizhomelive/mall/home/advertising")
    fun getShopAD():Call<RspModel<ShopAD>>

    /**
     * A null id leaves liveStreamingId out of the query.
     */
    @GET("/admin/bizhomelive/liveStreaming/anchorLiveStreaming")
    fun getAnchorSwitchStream(@Query("liveStreamingId")id: String?):Call<RspModel<AnchorLiveStreamingRsp>>

    @GET("/admin/bizhomelive/classifyInfo/reportTip")
    fun reportTips():Call<RspModel<String>>

    @GET("/admin/bizhomelive/classifyInfo/reportTipList")
    fun reportTipList():Call<RspModel<ReportTipsList>>

    /**
     * getCount reads a CountData for the user, and clearCount below takes the same userId plus an
     * Int type.
     */
    @GET("/admin/bizhomelive/userMessage/getCount")
    fun getCount(@Query("userId")userId: String):Call<RspModel<CountData>>

    /**
     * Paired by path with realPeopleLiveCountAdd below; both post LiveStatisticsReq and read back
     * an Int.
     */
    @POST("/admin/bizhomelive/liveStreaming/decrementOnlineLiveUserCount")
    fun realPeopleLiveCountDelete(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    @POST("/admin/bizhomelive/liveStreaming/incrementOnlineLiveUserCount")
    fun realPeopleLiveCountAdd(@Body req: LiveStatisticsReq):Call<RspModel<Int>>

    @POST("/admin/bizhomelive/liveStreaming/getVrStreamingList")
    fun getLiveVR(@Body req: LiveReq):Call<RspModel<LiveData>>

    /**
     * Takes the VideoReq used by getVideosPersonal but calls the personal live video path; both
     * decode into VideoData.
     */
    @POST("/admin/bizhomelive/video/listPersonalLiveVideo")
    fun getLivesPersonal(@Body req: VideoReq):Call<RspModel<VideoData>>

    @GET("/admin/bizhomelive/userMessage/clearCount")
    fun clearCount(@Query("userId")userId: String,
                   @Query("type")type:Int):Call<RspModel<Any>>

    @POST("/admin/bizhomelive/users/getDescribeVerifyToken")
    fun RPCToken():Call<RspModel<String>>

    @POST("/admin/bizhomelive/userInfo/add")
    fun RPC(@Body req: RPCReq):Call<RspModel<String>>

    /**
     * Posts ContactReq to the contact upload path and decodes the reply as ConstactPeopleRsp.
     */
    @POST("/admin/bizhomelive/userContactPhone/uploadUserContactPhone")
    fun getContactPeople(@Body req: ContactReq):Call<RspModel<ConstactPeopleRsp>>

    @POST("/admin/bizhomelive/liveStreamingCompany/addAnchorChange")
    fun addContactStream(@Body req: AddAnchorChangeReq):Call<RspModel<String>>

    @POST("/admin/bizhomelive/liveStreaming/changeNewMixStream")
    fun pay(@Body req: PayReq): Call<RspModel<PayRsp>>

    @GET("/admin/bizhomelive/order/orderPay")
    fun payRepeat(@Query("orderId")orderId: String): Call<RspModel<PayResultInfo>>

    @POST("/admin/bizhomelive/usersBlack/add")
    fun block(@Body req: BlackReq): Call<RspModel<String>>

    /**
     * NullReq is still serialized as the body, so the POST carries whatever that type encodes to.
     */
    @POST("/admin/bizhomelive/company/list")
    fun getCompany(@Body req: NullReq): Call<RspModel<CompanyRsp>>

    /**
     * Returns a bare List of FansNew, not the paged FansNewRsp that fansNew yields.
     */
    @POST("/admin/bizhomelive/users/getRecommendUserList")
    fun getRecommendUserList(@Body req: RecommendUserListReq): Call<RspModel<List<FansNew>>>

    @GET("/admin/bizhomelive/liveStreaming/clientLiveStreaming")
    fun getClientStream(@Query("userId")userId: String,
                        @Query("liveStreamingId")liveStreamingId: String):Call<RspModel<Live>>

    /**
     * An absolute URL replaces the base URL for this call, so the request goes to that host. The
     * Kotlin parameter id fills the grant_type query key.
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    fun getWXToken(@Query("appid") appid: String,
                   @Query("secret") secret: String,
                   @Query("code") code: String,
                   @Query("grant_type") id: String): Call<RspModel<WXTokenInfo>>

    /**
     * Returns Call of Any with no RspModel wrapper, so the converter decodes the body without a
     * declared type. Null arguments drop their keys from the URL.
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    fun getWXInfo(@Query("access_token") access_token: String?,
                  @Query("openid") openid: String?): Call<Any>

}
