/*
 * Collects the server endpoints the app calls. Each endpoint is a string made by joining a path to
 * one of three base hosts, and static helpers add query parameters to those strings to give
 * complete GET URLs. Site and image endpoints are built on HOST or IMAGE_NET, and the exam
 * endpoints on KAOSHI. Every field is public, static and not final. Each derived field is joined
 * only once, when the class is initialized, so reassigning a base host later leaves the endpoints
 * already built unchanged. Helpers read their endpoint field when called, and apart from
 * getBackUrl they insert each argument as its plain string form.
 */
package com.talneren.util;

public class Address {
	/**
	 * Ends with a slash, and every path joined to HOST in this class starts without one.
	 */
	public static String HOST = "http://www.eduportal.example/";
	public static String IMAGE_NET = "http://static.eduportal.example/";
	/**
	 * Base for the question-bank and exam endpoints such as ZHENTTI_MOKAO, ERROR_JILU and
	 * KAO_CENTRE.
	 */
	public static String KAOSHI = "http://exam.eduportal.example/";
	
	public static String BASE_URL_KE = HOST + "webapp/appallcourselist";
	/**
	 * Already carries a query parameter, so anything added to it must start with & rather than ?.
	 */
	public static String BASE_IMAGER_URL = HOST + "webapp/queryindexbanner?appVersion=V4";
	/**
	 * Written out in full rather than built from a base host, so changing HOST or IMAGE_NET does
	 * not affect it.
	 */
	public static String UP_IMAGE_NET = "http://image.eduportal.example/goswf";

	public static String USERACATAR = HOST + "webapp/user/avatar";
	public static String GETAVATAR = HOST + "webapp/getAvatar";
	public static String ADDPLAYS_URL = HOST + "webapp/course/playertimes";
	public static String ADDPLAYS_TIME = HOST + "webapp/kpoint/video/update";
	public static String VIDEOKPOINT = HOST +"webapp/app/check/kpoint";
	// 存放版本更新的地址
	public static String UPDATA_URL =  HOST +"static/app/v.txt";

	/**
	 * Returns IMAGE_NET followed by path unchanged; a path with a leading slash would give two
	 * slashes in a row.
	 */
	public static String getImagePager(String path) {
		return IMAGE_NET + path;
	}

	/**
	 * Does the same joining as getImagePager, so both return identical strings for the same path.
	 */
	public static String getRecommend(String path) {
		return IMAGE_NET + path;
	}

	/**
	 * Already holds a query, so any extra parameters must be added with &.
	 */
	public static String COURSE_RECOMMEND = HOST + "webapp/queryindexcourseDetails?appVersion=V4";
	public static String RECOMMEND_COURSE = HOST + "app/course/list";

	/**
	 * A literal that repeats HOST's value instead of referring to it, so it does not follow a
	 * change to HOST.
	 */
	public static String SHARD ="http://www.eduportal.example/front/couinfo/";

	/**
	 * 问题反馈接口
	 */
	public static String BACKURL = HOST + "webapp/appfreeback";
	/** 注册请求 */
	public static String REGISTER = HOST + "webapp/appregister";
	/**
	 * 登录状态
	 */
	public static String LOGIN = HOST + "webapp/applogin";
	/**
	 * Adds account, password, nickname and realName under the query keys account, userPassword,
	 * nickname and realString, with each value inserted as given.
	 */
	public static String GETLOGIN_URL  (String account, String password,String nickname,String  realName){
		return LOGIN +"?account=" + account + "&userPassword=" + password
		+"&nickname="+nickname+"&realString="+realName;

	}

	/**课程收藏**/
	public static String COLLECT_URL = HOST + "webapp/collectioncourse";
	/**我的收藏**/
	public static String MYCOLLECT_URLSTRING = HOST + "webapp/usercollectionlist";
	/**我的课程**/
	public static String MYCOURSE_URL = HOST + "webapp/querycusbuycourselist";
	/**版商学习**/
	public static String HANGYE_URL = HOST + "webapp/queryarticlelist";
	/**行情详情**/
	public static String HANGQING_URL = HOST + "webapp/showarticleinfo";

	/**
	 * Endpoints used by getIndent, getplan and goIndent respectively.
	 */
	public static String HOST_INDENT = HOST + "webapp/create/pay/order";
	public static String HOST_PLAN = HOST + "webapp/order/payment";
	public static String HOST_INDENT_GO = HOST + "webapp/order/paysuccess";

	/**
	 * For example, getCollectUrl(5, 12) yields COLLECT_URL followed by ?userId=5&courseId=12.
	 */
	public static String getCollectUrl(int userId,int courseId){
		return COLLECT_URL + "?userId=" + userId + "&courseId=" + courseId;
	}

	public static String getMyCollectUrl(int userId,int currentPage){
		return MYCOLLECT_URLSTRING + "?userId=" + userId + "&currentPage=" + currentPage;
	}

	public static String getHangQingUrl(int articleId){
		return HANGQING_URL + "?articleId=" + articleId;
	}

	public static String getIndent(int userId,String courseId,String payType){
		return HOST_INDENT + "?userId=" + userId + "&courseId=" + courseId + "&payType=" + payType;
	}

	public static String getplan(int userId,int orderId,String payType){
		return HOST_PLAN + "?userId=" + userId + "&orderId=" + orderId + "&payType=" + payType;
	}

	/**
	 * Sends all five values in one query, and totalFee, orderNo and outTradeNo go in exactly as
	 * received.
	 */
	public static String goIndent(int userId,String totalFee,String orderNo,String outTradeNo,String payType){
		return HOST_INDENT_GO + "?userId=" + userId + "&totalFee=" + totalFee + "&orderNo=" + orderNo + "&outTradeNo=" + outTradeNo +"&payType=" + payType ;
	}

	/**
	 * 课程详情
	 */
	public static String COURSE_XQ = HOST + "webapp/showcourseinfo";
	public static String getCourse(int courseId,int userId){
		return COURSE_XQ + "?courseId=" + courseId + "&userId=" + userId;
	}

	/**观看记录**/
	public static String PLAYRECORD_URL = HOST + "webapp/userlearningrecords";

	/**
	 * Page numbers pass straight through, e.g. userId 8 and page 2 add ?userId=8&currentPage=2.
	 */
	public static String getPlayRecordUrl(int userId,int currentPage){
		return PLAYRECORD_URL + "?userId=" + userId + "&currentPage=" + currentPage;
	}

	/**观看记录详情**/
	public static String PLAYRECORD_ITEM_URL = HOST + "webapp//playkpoint";
	/**
	 * Identifies one lesson point by its user, course and kpoint IDs.
	 */
	public static String getPlayRecord_ItemUrl(int userId,int courseId,int kpointId){
		return PLAYRECORD_ITEM_URL + "?userId=" + userId + "&courseId=" + courseId + "&kpointId=" + kpointId;
	}

	/**全部课程 和 学历课程**/
	public static String ALL_COURSE = HOST + "webapp/appalltypecourselist";
	/**根据名称搜索课程**/
	public static String getSeach_Course(String courseName,int currentPage){
		// ALL_COURSE serves both this name search and getHot_UrlString, which differ only in the
		// parameters they send.
		return ALL_COURSE + "?courseName=" + courseName + "&currentPage=" + currentPage;
	}

	public static String getHot_UrlString(int currentPage,String order){
		return ALL_COURSE + "?currentPage=" + currentPage + "&order=" + order;
	}

	/**全部专业**/
	public static String ALL_COURSE_URL = HOST + "webapp/allsubjectlist";

	/**用户统计**/
	public static String USER_URL = HOST + "webapp/countuserapply";
	public static String getUserUrl(int userId,String type,String brand,int beginFlag,String size){
		// The server key for beginFlag is the literal beginFalg, and type, brand and size go in as
		// given.
		return USER_URL + "?userId=" + userId + "&type=" + type + "&brand=" + brand + "&beginFalg=" + beginFlag  + "&size=" + size;
	}


	/**专业查询**/
	public static String SLIDING_ZHUANYE_URL = KAOSHI +"webapp/exam/sub";
	/**真题模考**/
	public static String ZHENTTI_MOKAO = KAOSHI +"webapp/exam/papers";
	public static String getZhenTi_MoKao_Url(int cusId,int subId,int currentPage,int type){
		// The exam helpers send the page number under the key page.currentPage, while the
		// HOST-based list helpers use currentPage; e.g. page 2 adds &page.currentPage=2.
		return ZHENTTI_MOKAO + "?cusId=" + cusId + "&subId=" + subId + "&page.currentPage=" + currentPage + "&type=" + type;
	}

	/**练习历史**/
	public static String LIANXI_LISHI = KAOSHI +"webapp/exam/practicehis";
	public static String getLianXi_LiShi_Url(int cusId,int subId,int currentPage){
		return LIANXI_LISHI + "?cusId=" + cusId + "&subId=" + subId + "&page.currentPage=" + currentPage;
	}

	/**习题收藏**/
	public static String XITI_COLLECT = KAOSHI +"webapp/exam/collectqst";
	public static String getXiTi_Collect_Url(int cusId,int subId,int currentPage){
		return XITI_COLLECT + "?cusId=" + cusId + "&subId=" + subId + "&page.currentPage=" + currentPage;
	}

	/**习题笔记**/
	public static String XITI_BIJI = KAOSHI +"webapp/exam/notesql";
	public static String getXiTi_Biji_Url(int cusId,int subId,int currentPage){
		return XITI_BIJI + "?cusId=" + cusId + "&subId=" + subId + "&page.currentPage=" + currentPage;
	}

	/**错题练习**/
	public static String ERROR_LIANXI = KAOSHI +"webapp/exam/getRandomQuestion";
	public static String getError_lianXi_Url(int cusId,int subId,int flag){
		// flag is sent under the key falg, and this endpoint takes no page number.
		return ERROR_LIANXI + "?cusId=" + cusId + "&subId=" + subId + "&falg=" + flag;
	}

	/**错题记录**/
	public static String ERROR_JILU = KAOSHI +"webapp/exam/errqst";
	public static String getError_jiLu_Url(int cusId,int subId,int currentPage){
		return ERROR_JILU + "?cusId=" + cusId + "&subId=" + subId + "&page.currentPage=" +currentPage;
	}

	/**考试中心**/
	public static String KAO_CENTRE = KAOSHI +"webapp/exam/examuc";
	public static String getTestCentreUrl(int cusId,int subId){
		return KAO_CENTRE + "?cusId=" + cusId + "&subId=" + subId;
	}

	public static String SPECIAL = KAOSHI +"webapp/exam/getRandomQuestionByPointIds";
	/**错题分析**/
	public static String CUOTI_FENXI_URL = KAOSHI +"webapp/exam/qstanalysis";
	public static String getCuoTi_UrlString(String qstId,int cusId){
		// Builds the same string twice, once for Logs.info and once to return, so the logged URL
		// matches the returned one.
		Logs.info(CUOTI_FENXI_URL + "?qstId=" + qstId + "&cusId=" + cusId);
		return CUOTI_FENXI_URL + "?qstId=" + qstId + "&cusId=" + cusId;
	}

	public static String ADD_NOTE_URL = KAOSHI +"webapp/exam/addnote";
	public static String getNoteUrl(String noteContent,int cusId,int subId,String qstId){
		return ADD_NOTE_URL + "?noteContent=" + noteContent + "&cusId=" + cusId + "&subId=" + subId + "&qstId=" + qstId;
	}

	public static String LOOK_PARSER = KAOSHI +"webapp/exam/parsing";
	public static String getLookParserUrl(String id,int cusId,int subId){
		return LOOK_PARSER + "?id=" + id + "&cusId=" + cusId + "&subId=" + subId;
	}

	public static String TESTCOLLECT = KAOSHI +"webapp/exam/favoriteqst";
	public static String getTestCollectUrl(int cusId,int qstId,int subjectId){
		// Like getCuoTi_UrlString, it logs the exact URL it returns.
		Logs.info(TESTCOLLECT + "?cusId=" + cusId + "&qstId=" + qstId + "&subjectId=" + subjectId);
		return TESTCOLLECT + "?cusId=" + cusId + "&qstId=" + qstId + "&subjectId=" + subjectId;
	}

	/**
	 * Holds the same path as XITI_COLLECT, so both resolve to the same string.
	 */
	public static String TESTCOLLECTLIST = KAOSHI +"webapp/exam/collectqst";

	public static String CANCELCOLLECT = KAOSHI +"webapp/exam/notfavorite";
	public static String getCancelCollectUrl(int cusId,int qstId){
		return CANCELCOLLECT + "?cusId=" + cusId + "&qstId=" + qstId;
	}
	public static String LOOK_PRORET = KAOSHI +"webapp/exam/viewreport";
	public static String getProgret_Url(String id,int cusId,int subId){
		return LOOK_PRORET + "?id=" + id + "&cusId=" + cusId + "&subId=" + subId;
	}


	/**
	 *   提交试卷
	 */
	public static String SUBMIT_PAPERS = KAOSHI +"webapp/exam/addpaper";


	/**	问题反馈 	**/
	public static  String  getBackUrl( int userId,String content){
		// The only helper that percent-encodes an argument: Uri.encode turns spaces, & and
		// non-ASCII characters in the feedback text into escapes, so the whole text arrives as one
		// content value.
		return BACKURL + "?userId=" + userId + "&content=" + android.net.Uri.encode(content);
	}
	/**
	 * The constant ends with ?ids, so getRemoveError supplies only = and the value, e.g. ids 3,7
	 * gives delqst?ids=3,7.
	 */
	public static String REMOVE_ERROR = KAOSHI +"webapp/exam/delqst?ids";

	public static  String  getRemoveError(String ids){
		return  REMOVE_ERROR +"="+ids;
	}
	/**
	 * Ends with ?, so getCalearError starts its parameters directly with cusId= and not ?cusId=.
	 */
	public static	String CALEAR_ERROR = KAOSHI +"/webapp/exam/clearQst?";

	public static String getCalearError(int cusId , int subId){
		return CALEAR_ERROR + "cusId=" + cusId + "&subId=" + subId;
	}
	/**
	 * 视频播放权限的AppKey
	 */
	public static String AppKey ="YOUR_APP_KEY";
	/**
	 * 视频播放权限的Package
	 */
	public static String Package ="com.talneren.myapp";

	/**
	 *看群聊
	 */
	public static String GROUP_CHAT = HOST  + "webapp/queryTopicList";

	public static String  get_ChatGroup(int courseId){
		return  GROUP_CHAT + "?currentPage=" + courseId ;
	}

	/**
	 * 删除收藏课程
	 */
	public static String DELETE_COURSE = HOST + "webapp/deletehouse";
	/**
	 * favIds is added unchanged as one value.
	 */
	public static String delete_collte_course  (String favIds){
		return DELETE_COURSE +"?favIds="+favIds;
	}

	/**
	 * 删除用户学习记录
	 */
	public static String DELETE_PLATED = HOST + "webapp/deleteplayrecord";

	public static String delete_played(String ids){
		return DELETE_PLATED +"?ids="+ids;
	}



	/**
	 * Holds the same path as LIVE.
	 */
	public static String LIVECOURSELIST = HOST + "app/getLiveList";
	/**
	 * Same string as ALL_COURSE.
	 */
	public static String SEARCH = HOST + "webapp/appalltypecourselist";
	public static String ISPURCHASE = HOST + "webapp/app/check/course";
	public static String COURSEMESSAGE = HOST + "app/appcourse/info";
	/**
	 * Already holds the type parameter, so any further parameters must start with &.
	 */
	public static String ALLSUBJECTLIST = HOST + "webapp/allsubjectlist?type=rd_fourth";
	/**
	* 获取题目
	 */
	public static String TESTQUESTIONS = KAOSHI +"webapp/exam/getFineQuestionByPointIds";
	/**
	 * 获取子项课程
	 */
	public static String CHILDCOURSE = HOST + "webapp/queryCourseByPackageId";
	/**
	 * 子项课程字接口
	 */
	public static String APPCHILDCOURSE = HOST + "webapp/appVideo";
	/**
	 * 卡密的激活
	 */
	public static String WEBAPP_ACTIVATECARD = HOST + "webapp/activateCard";
	/**
	 * 卡密列表
	 */
	public static String WEBAPP_GETCARDLIST = HOST + "webapp/getCardList";
	/**
	 * 支付完成之后的回调
	 */
	public static String PAYSUCCESS_CALL = HOST + "order/paysuccess";
	/**
	 * 确认退出
	 */
	public static String CONFIRM_EXIT = HOST + "webapp/quit";
	/**
	 * 直播
	 */
	public static String LIVE = HOST + "app/getLiveList";
	/**
	 * 直播
	 */
	public static String LIVE_DETAILS = HOST + "app/getCourseLiveInfo";
	/**
	 * 修改昵称
	 */
	public static String MODIFY_NICK_NAME = HOST + "app/user/update/info";
	/**
	 * 校验昵称，真实姓名
	 */
	public static String CHECK_USER_NAME = HOST + "user/checkUserNickAndRealName";
	/**
	 * 第一层来源
	 */
	public static String GET_FIRST_ORDER = HOST + "webapp/first/orderSource";
	/**
	 * 第二层来源
	 */
	public static String GET_SECOND_ORDER = HOST + "webapp/second/getSecondOrderSourceListByParentId";
	/**
	 * 获取短信开关状态
	 */
	public static String MSMSWITCH= HOST +"webapp/getMobileSendMsgLatch";
	// 获取图片验证码
	public static String PHONEKAY= HOST +"webapp/getMobileKey";
	// 获取短信验证码
	public static String GETMSM= HOST +"webapp/sendMobileMessage";
	// 找回密码
	public static String GETRETRIEVE= HOST +"webapp/retrievePwd";

	/**
	 * app首页数据
	 */
	public static String NEW_HOME = HOST + "app/index/data.json";
	/**
	 * 获取考试科目
	 */
	public static String EXAM_SUBJECT = HOST + "app/subject/list.json";
	/**
	 * 考中心主
	 */
	public static String EXAM_MAIN = KAOSHI + "webapp/exam/toQuestionitemList.json";
	/**
	 * 二维码
	 */
	public static String HOME_QR_CODE = HOST + "app/index/getWXQrcord.json";
	/**
	 * 课程列表
	 */
	public static String COURSE_LIST = HOST + "app/course/list.json";
	/**
	 * 课程评论
	 */
	public static String COURSE_COMMENT = HOST + "app/course/packageAssess/list.json";
	/**
	 * 课程详情
	 */
	public static String COURSE_DETAIL = HOST + "app/course/info";

	/**
	 * 新增评论
	 */
	public static String ADD_COMMENT = HOST + "app/course/assess/add.json";
	/**
	 * 校验账户key
	 */
	public static String CHECK_MOBILE_KEY = HOST + "app/getMobileKey";
	/**
	 * 获取短信验证码
	 */
	public static String SEND_MOBILE_CODE = HOST + "app/sendMobileMessage";
	/**
	 * 验证码登录
	 */
	public static String LOGNI_BY_MOBILE_CODE = HOST + "app/appNoPwdLogin";
	/**
	 * 新增设备信息
	 */
	public static String ADD_DEVICE = HOST + "app/deviceNumber/addDeviceNumber";

	/**
	 * 模拟考试列表
	 */
	public static String SIM_EXAM_LIST = KAOSHI + "webapp/exam/getSimulatedExercisesList.json";
	/**
	 * 真题
	 */
	public static String REAL_EXAM_LIST = KAOSHI + "webapp/exam/getZhenTiList.json";
	/**
	 * 生成试卷
	 */
	public static String START_EXAM = KAOSHI + "webapp/exam/exampaper";
	/**
	 * 题库
	 */
	public static String EXAM_BANK = HOST + "app/order/list";


	/**
	 * 获取系统消息
	 */
	public static String SYSTEM_MESSAGE = HOST + "app/index/userLetter";
	/**
	 * 校验科目绑定
	 */
	public static String CHECK_SUBJECT_BY_USER = KAOSHI + "webapp/exam/checkSubjectByUser.json";
	/**
	 * 生成购买考试订单
	 */
	public static String CREATE_EXAM_ORDER = HOST + "app/create/pay/order.json";
	/**
	 * 图形验证码
	 */
	public static String GET_IMAGE_CODE = HOST + "webapp/ran/getAppRandom";
	/**
	 * 获取用户协议
	 */
	public static String GET_USER_PROTOCOL = HOST + "app/user/queryUserProtocol.json";
	/**
	 * 获取用户账户
	 */
	public static String GET_USER_ACCOUNT = HOST + "app/user/acc";
	/**
	 * 获取用户信息
	 */
	public static String GET_USER_INFO = HOST + "webapp/getbasicInformation";
	/**
	 * 修改用户信息
	 */
	public static String UPDATE_USER_INFO = HOST + "webapp/updateBasicInformation";
}
