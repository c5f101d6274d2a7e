/*
 * One customer evaluation as read by MyEvaluationAdapter: name, score, evaluation text, date and
 * an optional reply with its date. evalid, cusid, totalCount and cimgfilename have setters only.
 */
package com.android.hfdrivingcool.bean;

public class EvaluationEntity {

	private int evalid;
	private String evaldate;
	private int cusid;
	private String cusname;
	/**
	 * An int score; the adapter shows it with the 分 suffix, for example 5 as "5分".
	 */
	private int score;
	private String evaluation;
	/**
	 * Null or empty means no reply, and the adapter then hides the reply line.
	 */
	private String feedbacktext;
	private String feedbackdate;
	private int totalCount;
	private String cimgfilename;

	public void setEvalid(int evalid) {
		this.evalid = evalid;
	}
	public String getEvaldate() {
		return evaldate;
	}
	public void setEvaldate(String evaldate) {
		this.evaldate = evaldate;
	}
	public void setCusid(int cusid) {
		this.cusid = cusid;
	}
	public String getCusname() {
		return cusname;
	}
	public void setCusname(String cusname) {
		this.cusname = cusname;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	public String getFeedbacktext() {
		return feedbacktext;
	}
	public void setFeedbacktext(String feedbacktext) {
		this.feedbacktext = feedbacktext;
	}
	public String getFeedbackdate() {
		return feedbackdate;
	}
	public void setFeedbackdate(String feedbackdate) {
		this.feedbackdate = feedbackdate;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public void setCimgfilename(String cimgfilename) {
		this.cimgfilename = cimgfilename;
	}
}
