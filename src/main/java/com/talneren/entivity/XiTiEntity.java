/*
 * Plain data holder for an exercise or paper attempt: ids, scores, counts, times and status codes.
 * It is built empty and filled through setters, or filled at once by the long constructor.
 * Formatted values such as fmtAccuracy and fmtTestTime sit beside their raw numbers and are never
 * computed from them here, so callers must keep each pair in agreement. Unlike the other entities
 * here, it does not implement Serializable.
 */
package com.talneren.entivity;

public class XiTiEntity {
   private String id;
   //试题名称
   private String paperName;
   //试题做题时间
   private String addTime;
 //错题添加时间
   private String errorQuestionAddTime;
   //科目ID
   private int subjectId;
   //用户得分
   private int userScore;
   //正确率
   private int accuracy;
   //考生试题关系主键，唯一标识
   private int cusId;
 //试卷ID
   private int epId;
   //考试用时
   private int testTime;
 //题数
   private int qstCount;
   //考生本次做对题目数
   private int correctNum;
   //试题状态
   private int questionStatus;
   //试卷类型
   private int type;
   //试卷是否删除0
   private int status;
   //总的得分
   private int  sumUserScore;
   //题目Id
   private int num ;
   //准确率
   private String fmtAccuracy;
   //考试用时
   private String fmtTestTime;
   //主观得分
   private int subjectiveScore;
   //客观得分
   private int objectiveScore;
	//试卷题目ID
	private int qstId;
	//试卷总分
	private int score;
	//已人工评分数
	private int qstrdScore;
	//压缩包的状态
	private int state;
	
/**
 * Leaves every field at its default: null strings and 0 ints, including errorQuestionId and state.
 */
public XiTiEntity() {
	super();
}

/**
 * Reads errorQuestionId, which is declared just below; Java allows a field to be used before its
 * declaration inside a class body.
 */
public int getErrorQuestionId() {
	return errorQuestionId;
}

public void setErrorQuestionId(int errorQuestionId) {
	this.errorQuestionId = errorQuestionId;
}

/**
 * 错题ID
 */
private int errorQuestionId;

public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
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
public String getErrorQuestionAddTime() {
	return errorQuestionAddTime;
}

public void setErrorQuestionAddTime(String errorQuestionAddTime) {
	this.errorQuestionAddTime = errorQuestionAddTime;
}

public void setAddTime(String addTime) {
	this.addTime = addTime;
}
public int getSubjectId() {
	return subjectId;
}
public void setSubjectId(int subjectId) {
	this.subjectId = subjectId;
}
public int getUserScore() {
	return userScore;
}
public void setUserScore(int userScore) {
	this.userScore = userScore;
}
public int getAccuracy() {
	return accuracy;
}
public void setAccuracy(int accuracy) {
	this.accuracy = accuracy;
}
public int getCusId() {
	return cusId;
}
public void setCusId(int cusId) {
	this.cusId = cusId;
}
public int getEpId() {
	return epId;
}
public void setEpId(int epId) {
	this.epId = epId;
}
public int getTestTime() {
	return testTime;
}
public void setTestTime(int testTime) {
	this.testTime = testTime;
}
public int getQstCount() {
	return qstCount;
}
public void setQstCount(int qstCount) {
	this.qstCount = qstCount;
}
public int getCorrectNum() {
	return correctNum;
}
public void setCorrectNum(int correctNum) {
	this.correctNum = correctNum;
}
public int getQuestionStatus() {
	return questionStatus;
}
public void setQuestionStatus(int questionStatus) {
	this.questionStatus = questionStatus;
}
public int getType() {
	return type;
}
public void setType(int type) {
	this.type = type;
}
public int getStatus() {
	return status;
}
public void setStatus(int status) {
	this.status = status;
}
public int getSumUserScore() {
	return sumUserScore;
}
public void setSumUserScore(int sumUserScore) {
	this.sumUserScore = sumUserScore;
}
public int getNum() {
	return num;
}
public void setNum(int num) {
	this.num = num;
}
public String getFmtAccuracy() {
	return fmtAccuracy;
}
public void setFmtAccuracy(String fmtAccuracy) {
	this.fmtAccuracy = fmtAccuracy;
}
public String getFmtTestTime() {
	return fmtTestTime;
}
public void setFmtTestTime(String fmtTestTime) {
	this.fmtTestTime = fmtTestTime;
}
public int getSubjectiveScore() {
	return subjectiveScore;
}
public void setSubjectiveScore(int subjectiveScore) {
	this.subjectiveScore = subjectiveScore;
}
public int getObjectiveScore() {
	return objectiveScore;
}
public void setObjectiveScore(int objectiveScore) {
	this.objectiveScore = objectiveScore;
}
public int getQstId() {
	return qstId;
}
public void setQstId(int qstId) {
	this.qstId = qstId;
}
public int getScore() {
	return score;
}
public void setScore(int score) {
	this.score = score;
}
public int getQstrdScore() {
	return qstrdScore;
}
public void setQstrdScore(int qstrdScore) {
	this.qstrdScore = qstrdScore;
}
/**
 * Parameters are matched by position, so the many int arguments must be passed in this exact
 * order, with state last. errorQuestionAddTime and errorQuestionId are not among them and stay
 * null and 0; call their setters afterwards when they are needed.
 */
public XiTiEntity(String id, String paperName, String addTime,
		int subjectId, int userScore, int accuracy, int cusId, int epId,
		int testTime, int qstCount, int correctNum, int questionStatus,
		int type, int status, int sumUserScore, int num, String fmtAccuracy,
		String fmtTestTime, int subjectiveScore, int objectiveScore,
		int qstId, int score, int qstrdScore,int state) {
	super();
	this.id = id;
	this.paperName = paperName;
	this.addTime = addTime;
	this.subjectId = subjectId;
	this.userScore = userScore;
	this.accuracy = accuracy;
	this.cusId = cusId;
	this.epId = epId;
	this.testTime = testTime;
	this.qstCount = qstCount;
	this.correctNum = correctNum;
	this.questionStatus = questionStatus;
	this.type = type;
	this.status = status;
	this.sumUserScore = sumUserScore;
	this.num = num;
	this.fmtAccuracy = fmtAccuracy;
	this.fmtTestTime = fmtTestTime;
	this.subjectiveScore = subjectiveScore;
	this.objectiveScore = objectiveScore;
	this.qstId = qstId;
	this.score = score;
	this.qstrdScore = qstrdScore;
	this.state=state;
}
public int getState() {
	return state;
}
public void setState(int state) {
	this.state = state;
}

}
