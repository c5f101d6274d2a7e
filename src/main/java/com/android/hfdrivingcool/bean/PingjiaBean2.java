package com.android.hfdrivingcool.bean;

public class PingjiaBean2 {

    /**
     * id : 2144
     * cevaluation : 司机笔记写得很好，对我比较标准缺点话
     * iscore : 5
     * cfeedbacktext : 司机态度很好，完美回访
     * ddate :
     * cfeedbackdate :
     */

    public int id;
    public String cevaluation;
    public int iscore;
    public String cfeedbacktext;
    /**
     * The date fields may arrive empty, as in the sample.
     */
    public String ddate;
    public String cfeedbackdate;
}
