/*
 * Collects static text, file and formatting helpers. These include emptiness checks that also
 * treat server placeholders as empty, class-name extraction used for log tags, substring counting,
 * tag joining, currency symbols, price display without a zero fraction, bitmap saving and
 * mobile-number matching. The substring and class-name helpers reuse isEmptyServerData.
 */
package com.gallazo.gift.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.gallazo.gift.module.javabean.Tag;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

	private static final String TAG = "com.rejoin.ble.util.StringUtil";

	/** 服务器 String 非空检查  */
	public static boolean isEmptyServerData(String content){
		// Besides null and empty, the literal text "null" and one fixed placeholder image path are
		// also reported as no data.
		return (content==null || content.length()==0 || 
				"null".equals(content) || "../../Image/NoPic.png".equals(content)) ? true : false ;
	}


	/** check the folder has been exists  */
	public static boolean isFolderExists(String FolderPath) {
		boolean isExists = true;
		File file = new File(FolderPath);
		if (!file.exists()) {
			// mkdir creates only the last path segment, so a missing parent or a failed creation
			// returns false.
			isExists = file.mkdir();
		}
		return isExists;
	}

	/**
	 * whether the String is empty 
	 * @param content
	 * @return 
	 */
	public static boolean isEmptyStr(String content){
		return (content==null || content.length()==0 || "".equals(content)) ? true : false ;
	}

	/** 返回String 值 从最后一个字符"."开始   如com.example.name  我需要截取name   --->   name  */
	public static String subFromEndToStart(String str, String contain){
		if(isEmptyServerData(str)){
			return null;
		}else{
			int length = str.length();
			// Skips only one character past the match, so a multi-character contain leaves its
			// tail in the result; an absent contain gives index -1 and keeps the whole string.
			// Example: "com.example.Outer$Inner" with "." becomes "Outer$Inner", then the $ cut
			// gives "Outer".
			int index = str.lastIndexOf(contain); 
			str = str.substring(index+1, length);
			if(str.contains("$")){
				index = str.indexOf("$"); 
				str = str.substring(0, index);
			}
			return str;
		}
	}

	/** 返回String 值 从最后一个字符"."开始   如com.example.name  我需要截取name   --->   name  */
	public static String subFromEndToStart(Object object, String contain){
		String str = null;
		if(object!=null){
			String name = object.getClass().getName();
			if(!isEmptyServerData(name)){
				int length = name.length();
				int index = name.lastIndexOf(contain); 
				MyLog.d("MyLog", "str = "+name+"、length = "+length+"、index = "+index+";");
				// Unlike the String overload, this does not cut at $, so a nested class keeps its
				// suffix, as in "Outer$Inner".
				str = name.substring(index+1, length);
			}
		}
		return str;
	}

	/** 获取这个对象的简单类名 如  "com.example.model.User" --->   User  */
	public static String getClassName(Object object){
		String str = null;
		String contain = ".";
		if(object!=null){
			String name = object.getClass().getName();
			if(!isEmptyServerData(name)){
				int length = name.length();
				int index = name.lastIndexOf(contain); 
				name = name.substring(index+1, length);
				if(name.contains("$")){
					index = name.indexOf("$"); 
					name = name.substring(0, index);
				}
				str = name;
			}
		}
		return str;
	}

	/** 返回 stingC 在 str 中完整出现的次数 */
	public static int getStrCForStingCount(String str,String stingC){
		int i;
		// Each pass drops the text up to the end of the found match, so matches are counted
		// without overlap: "abab" with "ab" matches on passes 0 and 1, breaks on pass 2, and
		// returns 2.
		for(i=0; i!=-1; i++)
		{    
			int indexOf = str.indexOf(stingC);    
			if(indexOf==-1)
				break;
			int length = stingC.length();
			str = str.substring(indexOf+length);
		}
		MyLog.d("MyString", "getStringCount = "+(i+1)+";");
		return i;
	}

	/** 主要是根据 string.xml 里面的id 值  返回他的String value */
	public static String getResStr(Context context, int id) {
		String value = "";
		try{
			value = context.getResources().getString(id);
			return value;
		}catch(Exception e){
			MyLog.i(TAG, "this id is not exist!");
			return value;
		}
	}

	/** 标签都是由  tag1，tag2，tag3 这样形式的组合而成 */
	public static String displayTags(ArrayList<Tag> tags) {
		String str = "";
		// Every tag but the last gets a trailing "，"; the last is added separately so no separator
		// trails, and an empty list yields "".
		for (int i = 0; i < tags.size()-1; i++) {
			Tag tag = tags.get(i);
			str += tag.getName();
			str += "，";
		}
		if (tags.size() > 0) {
			str += tags.get(tags.size() - 1).getName();
		}
		return str;
	}

	public static String getUnitStr(int type) {
		String unitStr = "￥";
		// Codes 1, 2 and 3 map to ￥, $ and €; any other code keeps the ￥ default.
		switch (type) {
		case 1:
			unitStr = "￥";
			break;
		case 2:
			unitStr = "$";
			break;
		case 3:
			unitStr = "€";
			break;
		}
		return unitStr;
	}


	public static void saveBitmap(String path, String fileName, Bitmap bitmap) {
		File fPath = new File(path);
		if (!fPath.exists()) {
			fPath.mkdirs();
		}
		File f = new File(path, fileName);
		// JPEG at quality 90; an existing file of that name is overwritten, and I/O errors are
		// printed rather than passed to the caller.
		try (FileOutputStream out = new FileOutputStream(f)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static String formatPrice(double price) {
		String displayPrcie = "" ;
		// Whole values drop the fraction: 12.0 gives "12" and 12.5 gives "12.5".
		if (price - (int) price == 0) {
			displayPrcie = "" +(int)price ;
		}else {
			displayPrcie = "" +price;
		}
		return displayPrcie;
	}

	public static String formatPrice(float price) {
		String displayPrcie = "" ;
		if (price - (int) price == 0) {
			displayPrcie = "" +(int)price ;
		}else {
			displayPrcie = "" +price;
		}
		return displayPrcie;
	}

	public static String formatPrice(String price) {
		String displayPrcie = "" ;
		double doublePrice;
		if (price!=null && price.length()!=0) {
			try {
				doublePrice = Double.valueOf(price);
				// A whole value is rewritten without decimals, so "12.00" gives "12", but "12.50"
				// returns the input text unchanged; unparsable input gives "".
				if (doublePrice - (int) doublePrice == 0) {
					displayPrcie = "" +(int)doublePrice ;
				}else {
					displayPrcie = price;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				displayPrcie = "";
			}
		}
		return displayPrcie;
	}
	
	/** 正则判断手机号码地址格式 */
	public static boolean isMobileNum(String mobiles) {
		// Matches eleven digits: 13x, 14x, 17x or 18x with any x, or 15x with x not 4, then eight
		// more digits; a null argument makes matcher throw.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(17[0-9])|(18[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static Uri AppPath = Uri.parse("");

	public static String NetWorkConnectTimeOutException = "网络访问超时异常，请确保网络可用后重试！"; 
	public static String NetWorkRequestTimeOutException = "网络连接超时异常，请确保网络可用后重试！"; 
	public static String NetWorkException = "网络访问异常，请确保网络可用后重试！";
}
