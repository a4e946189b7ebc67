/*
 * Serves as one catch-all data holder reused at every level of a response. A single type carries
 * an envelope (success, message, entity), course and price data, paging, subjects, profile flags,
 * exam papers, questions and options. Most nested values are themselves EntityPublic or lists of
 * it, so one class can mirror a deeply nested structure at every depth. Each method reads or
 * writes exactly one field, with no validation, defaults or derived values. Which fields are
 * meaningful depends on where an instance sits in the graph.
 */
package com.talneren.entivity;

import java.io.Serializable;
import java.util.List;

/**
 * Because this class implements Serializable, Java serialization of an instance walks every
 * non-null nested EntityPublic, CourseEntity and list element. Each of those objects then has to
 * be serializable too.
 */
public class EntityPublic implements Serializable {
	private boolean success;
	private String message;
	/**
	 * Unlike the other nested fields, entity is a list of CourseEntity rather than EntityPublic.
	 * CourseEntity has its own single-valued entity field, so the two types are not
	 * interchangeable.
	 */
	private List<CourseEntity> entity;
	private int id;
	private String name;
	private String title;
	private String logo;
	private String mobileLogo;
	private String imagesUrl;
	private String sellType;
	private int courseId;
	private String courseName;
	private String courseLogo;
	/**
	 * currentPrice and currentprice are separate fields that differ only in letter case, each with
	 * its own getter and setter. Setting one leaves the other untouched, so a reader must use
	 * whichever was filled.
	 */
	private float currentPrice;
	private float currentprice;
	/**
	 * Prices are float, so a value such as 0.1 is not held exactly, and rounding belongs at
	 * formatting time.
	 */
	private float examPrice;
	/**
	 * Boolean flags default to false, so an instance that never had them set reads as not bought.
	 */
	private boolean hasBuyCourse;
	private boolean hasBuyExam;
	/**
	 * Teachers are plain strings here, whereas CourseEntity holds TeacherEntity objects.
	 */
	private List<String> teacherList;
	/**
	 * progress is a String, not a number, so any arithmetic on it needs parsing first.
	 */
	private String progress;
	/**
	 * Int fields default to 0, so an unset ranking, id or count cannot be told apart from a real
	 * zero.
	 */
	private int ranking;
	/**
	 * These self-typed fields make the structure recursive with no depth limit. A nested instance
	 * can hold courses, live items, banners or a page of its own.
	 */
	private EntityPublic course;
	private List<EntityPublic> courseList;
	private List<EntityPublic> liveList;
	private List<EntityPublic> indexCenterBanner;
	/**
	 * page is another EntityPublic. Since currentPage and totalPageSize are fields of this same
	 * class, the paging numbers can sit on the nested page object or on the outer one, and a
	 * reader has to use whichever was filled.
	 */
	private EntityPublic page;
	private int currentPage;
	private int totalPageSize;
	private int subjectId;
	private String subjectName;
	/**
	 * parentId together with childSubjectList lets subjects form a tree. Children are held
	 * directly in the list while parentId points upward by number, and nothing keeps the two
	 * consistent.
	 */
	private int parentId;
	private List<EntityPublic> childSubjectList;
	/**
	 * Upper-case names such as CCId keep that case in their accessors. Under the JavaBeans
	 * decapitalize rule, a name whose first two letters are capitals stays CCId rather than
	 * becoming cCId.
	 */
	private String CCId;
	private String CCKey;
	/**
	 * CCId1 through CCId6 are six independent lists. They share a prefix with the String CCId but
	 * have a different type and are not derived from it.
	 */
	private List<EntityPublic> CCId1;
	private List<EntityPublic> CCId2;
	private List<EntityPublic> CCId3;
	private List<EntityPublic> CCId4;
	private List<EntityPublic> CCId5;
	private List<EntityPublic> CCId6;
	private String nickname;
	private String avatar;
	private boolean nicknameNotExist;
	private boolean realnameNotExist;
	/**
	 * Both order-source fields are lists of EntityPublic, although only the second name ends in
	 * List.
	 */
	private List<EntityPublic> firstOrderSource;
	private List<EntityPublic> secondOrderSourceList;
	private String paperTitle;
	private String paperName;
	/**
	 * addTime is kept as text, with no date parsing or format check here.
	 */
	private String addTime;
	/**
	 * testTime and replyTime are plain ints, and this class enforces no unit on them.
	 */
	private int testTime;
	private int replyTime;
	private EntityPublic paper;
	private EntityPublic cusDateRecord;
	/**
	 * qstNum, rightQstNum and errorQstNum are stored independently, and nothing keeps right plus
	 * error equal to the total. For accuracy, 7 right of 10 gives 70 percent, but an int division
	 * by a qstNum of 0 throws ArithmeticException.
	 */
	private int qstNum;
	private int rightQstNum;
	private int errorQstNum;
	/**
	 * These lists nest papers, questions, query results and points as further EntityPublic
	 * instances, and each stays null until filled.
	 */
	private List<EntityPublic> paperMiddleList;
	private List<EntityPublic> qstMiddleList;
	private List<EntityPublic> queryQuestionList;
	private List<EntityPublic> queryPaperRecordList;
	private List<EntityPublic> pointList;
	private List<EntityPublic> examPointList;
	private int qstId;
	private int qstType;
	private String qstContent;
	/**
	 * isAsr holds a String, not a boolean, so it is compared as text.
	 */
	private String isAsr;
	private int pointId;
	private String pointName;
	/**
	 * options and optionList are two separate lists, and filling one does not fill the other.
	 */
	private List<EntityPublic> options;
	private List<EntityPublic> optionList;
	/**
	 * optOrder is a String, so if options are sorted by it the order is textual, and "10" comes
	 * before "2".
	 */
	private String optOrder;
	private String optContent;

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<CourseEntity> getEntity() {
		return entity;
	}

	/**
	 * Setters store the reference they are given. A list passed in is shared, so later changes by
	 * the caller show through the getter.
	 */
	public void setEntity(List<CourseEntity> entity) {
		this.entity = entity;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getMobileLogo() {
		return mobileLogo;
	}

	public void setMobileLogo(String mobileLogo) {
		this.mobileLogo = mobileLogo;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public String getSellType() {
		return sellType;
	}

	public void setSellType(String sellType) {
		this.sellType = sellType;
	}

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getCourseLogo() {
		return courseLogo;
	}

	public void setCourseLogo(String courseLogo) {
		this.courseLogo = courseLogo;
	}

	public float getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(float currentPrice) {
		this.currentPrice = currentPrice;
	}

	public float getCurrentprice() {
		return currentprice;
	}

	public void setCurrentprice(float currentprice) {
		this.currentprice = currentprice;
	}

	public float getExamPrice() {
		return examPrice;
	}

	public void setExamPrice(float examPrice) {
		this.examPrice = examPrice;
	}

	public boolean isHasBuyCourse() {
		return hasBuyCourse;
	}

	public void setHasBuyCourse(boolean hasBuyCourse) {
		this.hasBuyCourse = hasBuyCourse;
	}

	public boolean isHasBuyExam() {
		return hasBuyExam;
	}

	public void setHasBuyExam(boolean hasBuyExam) {
		this.hasBuyExam = hasBuyExam;
	}

	public List<String> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<String> teacherList) {
		this.teacherList = teacherList;
	}

	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getRanking() {
		return ranking;
	}

	public void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public EntityPublic getCourse() {
		return course;
	}

	public void setCourse(EntityPublic course) {
		this.course = course;
	}

	public List<EntityPublic> getCourseList() {
		return courseList;
	}

	public void setCourseList(List<EntityPublic> courseList) {
		this.courseList = courseList;
	}

	public List<EntityPublic> getLiveList() {
		return liveList;
	}

	public void setLiveList(List<EntityPublic> liveList) {
		this.liveList = liveList;
	}

	public List<EntityPublic> getIndexCenterBanner() {
		return indexCenterBanner;
	}

	public void setIndexCenterBanner(List<EntityPublic> indexCenterBanner) {
		this.indexCenterBanner = indexCenterBanner;
	}

	public EntityPublic getPage() {
		return page;
	}

	public void setPage(EntityPublic page) {
		this.page = page;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public List<EntityPublic> getChildSubjectList() {
		return childSubjectList;
	}

	public void setChildSubjectList(List<EntityPublic> childSubjectList) {
		this.childSubjectList = childSubjectList;
	}

	public String getCCId() {
		return CCId;
	}

	public void setCCId(String CCId) {
		this.CCId = CCId;
	}

	public String getCCKey() {
		return CCKey;
	}

	public void setCCKey(String CCKey) {
		this.CCKey = CCKey;
	}

	public List<EntityPublic> getCCId1() {
		return CCId1;
	}

	public void setCCId1(List<EntityPublic> CCId1) {
		this.CCId1 = CCId1;
	}

	public List<EntityPublic> getCCId2() {
		return CCId2;
	}

	public void setCCId2(List<EntityPublic> CCId2) {
		this.CCId2 = CCId2;
	}

	public List<EntityPublic> getCCId3() {
		return CCId3;
	}

	public void setCCId3(List<EntityPublic> CCId3) {
		this.CCId3 = CCId3;
	}

	public List<EntityPublic> getCCId4() {
		return CCId4;
	}

	public void setCCId4(List<EntityPublic> CCId4) {
		this.CCId4 = CCId4;
	}

	public List<EntityPublic> getCCId5() {
		return CCId5;
	}

	public void setCCId5(List<EntityPublic> CCId5) {
		this.CCId5 = CCId5;
	}

	public List<EntityPublic> getCCId6() {
		return CCId6;
	}

	public void setCCId6(List<EntityPublic> CCId6) {
		this.CCId6 = CCId6;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public boolean isNicknameNotExist() {
		return nicknameNotExist;
	}

	public void setNicknameNotExist(boolean nicknameNotExist) {
		this.nicknameNotExist = nicknameNotExist;
	}

	public boolean isRealnameNotExist() {
		return realnameNotExist;
	}

	public void setRealnameNotExist(boolean realnameNotExist) {
		this.realnameNotExist = realnameNotExist;
	}

	public List<EntityPublic> getFirstOrderSource() {
		return firstOrderSource;
	}

	public void setFirstOrderSource(List<EntityPublic> firstOrderSource) {
		this.firstOrderSource = firstOrderSource;
	}

	public List<EntityPublic> getSecondOrderSourceList() {
		return secondOrderSourceList;
	}

	public void setSecondOrderSourceList(List<EntityPublic> secondOrderSourceList) {
		this.secondOrderSourceList = secondOrderSourceList;
	}

	public String getPaperTitle() {
		return paperTitle;
	}

	public void setPaperTitle(String paperTitle) {
		this.paperTitle = paperTitle;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public int getTestTime() {
		return testTime;
	}

	public void setTestTime(int testTime) {
		this.testTime = testTime;
	}

	public int getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(int replyTime) {
		this.replyTime = replyTime;
	}

	public EntityPublic getPaper() {
		return paper;
	}

	public void setPaper(EntityPublic paper) {
		this.paper = paper;
	}

	public EntityPublic getCusDateRecord() {
		return cusDateRecord;
	}

	public void setCusDateRecord(EntityPublic cusDateRecord) {
		this.cusDateRecord = cusDateRecord;
	}

	public int getQstNum() {
		return qstNum;
	}

	public void setQstNum(int qstNum) {
		this.qstNum = qstNum;
	}

	public int getRightQstNum() {
		return rightQstNum;
	}

	public void setRightQstNum(int rightQstNum) {
		this.rightQstNum = rightQstNum;
	}

	public int getErrorQstNum() {
		return errorQstNum;
	}

	public void setErrorQstNum(int errorQstNum) {
		this.errorQstNum = errorQstNum;
	}

	public List<EntityPublic> getPaperMiddleList() {
		return paperMiddleList;
	}

	public void setPaperMiddleList(List<EntityPublic> paperMiddleList) {
		this.paperMiddleList = paperMiddleList;
	}

	public List<EntityPublic> getQstMiddleList() {
		return qstMiddleList;
	}

	public void setQstMiddleList(List<EntityPublic> qstMiddleList) {
		this.qstMiddleList = qstMiddleList;
	}

	public List<EntityPublic> getQueryQuestionList() {
		return queryQuestionList;
	}

	public void setQueryQuestionList(List<EntityPublic> queryQuestionList) {
		this.queryQuestionList = queryQuestionList;
	}

	public List<EntityPublic> getQueryPaperRecordList() {
		return queryPaperRecordList;
	}

	public void setQueryPaperRecordList(List<EntityPublic> queryPaperRecordList) {
		this.queryPaperRecordList = queryPaperRecordList;
	}

	public List<EntityPublic> getPointList() {
		return pointList;
	}

	public void setPointList(List<EntityPublic> pointList) {
		this.pointList = pointList;
	}

	public List<EntityPublic> getExamPointList() {
		return examPointList;
	}

	public void setExamPointList(List<EntityPublic> examPointList) {
		this.examPointList = examPointList;
	}

	public int getQstId() {
		return qstId;
	}

	public void setQstId(int qstId) {
		this.qstId = qstId;
	}

	public int getQstType() {
		return qstType;
	}

	public void setQstType(int qstType) {
		this.qstType = qstType;
	}

	public String getQstContent() {
		return qstContent;
	}

	public void setQstContent(String qstContent) {
		this.qstContent = qstContent;
	}

	public String getIsAsr() {
		return isAsr;
	}

	public void setIsAsr(String isAsr) {
		this.isAsr = isAsr;
	}

	public int getPointId() {
		return pointId;
	}

	public void setPointId(int pointId) {
		this.pointId = pointId;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public List<EntityPublic> getOptions() {
		return options;
	}

	public void setOptions(List<EntityPublic> options) {
		this.options = options;
	}

	public List<EntityPublic> getOptionList() {
		return optionList;
	}

	public void setOptionList(List<EntityPublic> optionList) {
		this.optionList = optionList;
	}

	public String getOptOrder() {
		return optOrder;
	}

	public void setOptOrder(String optOrder) {
		this.optOrder = optOrder;
	}

	public String getOptContent() {
		return optContent;
	}

	public void setOptContent(String optContent) {
		this.optContent = optContent;
	}
}
