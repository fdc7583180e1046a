/*
 * Share response whose docs list starts empty rather than null. Each ShareDocItem carries share
 * text and picture info and is identified by code alone.
 */
package com.zenrelio.dllw.bean.common;

import java.util.ArrayList;
import java.util.List;

/**
 *分享
 */
public class ShareBean extends BaseResponseBean {
	/**
	 * 序列化全局变量
	 */
	private static final long serialVersionUID = -6330133477364391440L;
	public  List<ShareDocItem> docs=new ArrayList<ShareDocItem>();
	
	public  static class ShareDocItem{
       /**
        * code defaults to "-1". equals and hashCode read it, so if it is set to null both throw
        * NullPointerException.
        */
       public  String code="-1";
       public  String title="";
       public  String doc="";
       public  String id="0";
       public  String picName="";
       public  String picPath="";
       /**
        * 重写equals，按code比较
        */
	   @Override
	   public boolean equals(Object obj){
			if(obj==null){
			return false;}
			else if(obj==this){
			return true;}
			else if(this.getClass()!=obj.getClass()){
			return false;}
			else{
				ShareDocItem temp=(ShareDocItem)obj;
			// Items with the same code match whatever their title or doc. For example, two docs
			// with code "3" count as one entry in a set.
			if(this.code.equals(temp.code)){
			return true;}else{
			return false;}
			} 
			}
		/**
		 * 重写hashcode
		 */
	   @Override
	   public int hashCode(){
			// Uses the same field as equals, so equal items hash alike; the factor 29 only scales
			// the string hash.
			return this.code.hashCode()*29;
		}
	}

	
}
