/*
 * Static helpers that turn loosely typed values into numbers, booleans, dates and formatted
 * strings, and convert Bitmaps to and from Base64 text, hex strings and byte arrays. The numeric
 * converters first check the text with isNumeric, then parse it. They fall back to zero or a
 * caller default when the check or the parse fails, instead of throwing. The date helpers pick a
 * SimpleDateFormat pattern from the text's length when it contains a dash, and most of them finish
 * in the three-argument toDateString. Base642Bitmap decodes in two passes and calls
 * computeSampleSize between them.
 */
package com.android.hfdrivingcool.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TypeConvert {
	
	public static boolean isNumeric(String value) {
		// Accepts an optional leading minus, one or more digits, an optional dot and optional
		// further digits. "12." and "-3.5" match; ".5", "+3", "1e5" and text with spaces do not. A
		// null value throws from matcher(), so callers check for null first.
		Pattern pattern = Pattern.compile("^([-]){0,1}([0-9]){1,}([.]){0,1}([0-9]){0,}$");
		Matcher isNum = pattern.matcher(value);
		if (!isNum.matches()) {
			return false;
		}
		return true;
	}

	public static boolean isDate(String dateStr) {
        if (TextUtils.isEmpty(dateStr)) {
            return false;
        }
		boolean result = false;
		try {
			// Date.parse throws IllegalArgumentException on text it cannot read. Only success or
			// failure matters here, and the returned millisecond value is discarded.
			Date.parse(dateStr);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static double toDouble(Object value) {
		double val = 0;
		if (value != null) {
			String intNum = value.toString();
			// Because of the isNumeric check, " 1.5" with a space gives 0 even though
			// Double.parseDouble would accept it.
			if (isNumeric(intNum)) {
				try {
					val = Double.parseDouble(value.toString());
				} catch (Exception e) {
					val = 0;
				}
			}
		}
		return val;
	}
	
	public static double ToDouble(Object value, double defaultVal) {
		double val = defaultVal;
		if (value != null) {
			String intNum = value.toString();
			if (isNumeric(intNum)) {
				try {
					val = Double.parseDouble(value.toString());
				} catch (Exception e) {
					val = defaultVal;
				}
			}
		}
		return val;
	}
	
	public static int ToInt(String value) {
		int val = 0;
		if (value != null) {
			if (isNumeric(value)) {
				try {
					// Text that passes isNumeric can still fail here. "3.5" and "3000000000" both
					// throw in parseInt, so the result is 0.
					val = Integer.parseInt(value);
				} catch (Exception e) {
					val = 0;
				}
			}
		}
		return val;
	}
	
	public static int ToInt(String value, int defaultVal) {
		int val = defaultVal;
		if (value != null) {
			if (isNumeric(value)) {
				try {
					val = Integer.parseInt(value);
				} catch (Exception e) {
					val = defaultVal;
				}
			}
		}
		return val;
	}

	/**
	 * "40000" passes isNumeric but is outside the short range, so parseShort throws and 0 is
	 * returned.
	 */
	public static short ToShort(String value) {
		short val = 0;
		if (value != null) {
			if (isNumeric(value)) {
				try {
					val = Short.parseShort(value);
				} catch (Exception e) {
					val = 0;
				}
			}
		}
		return val;
	}
	
	/**
	 * Returns 0 for null, non-numeric, decimal or out-of-range text. "12.0" gives 0 because
	 * parseLong rejects the dot.
	 */
	public static long ToLng(String value) {
		long val = 0;
		if (value != null) {
			if (isNumeric(value)) {
				try {
					val = Long.parseLong(value);
				} catch (Exception e) {
					val = 0;
				}
			}
		}
		return val;
	}
	
	public static long ToLng(String value, long defaultVal) {
		long val = defaultVal;
		if (value != null) {
			if (isNumeric(value)) {
				try {
					val = Long.parseLong(value);
				} catch (Exception e) {
					val = defaultVal;
				}
			}
		}
		return val;
	}
	
	/**
	 * Returns "" for null and otherwise value.toString(). An exception thrown by toString() is
	 * swallowed and also gives "".
	 */
	public static String toString(Object value) {
		String rval = "";
        if (value == null) {
            return rval;
        }

		try {
			switch (String.valueOf(value)) {
				default:
						rval = value.toString();

					break;
			}
		} catch(Exception e) {
		}
		return rval;
	}
	
    /**
     * 当value 为对象时，提供sql查询时的escape支持
     * 
     * @param value
     * @param valueInDB
     * @return
     */
    public static String toString(Object value, boolean valueInDB) {
        if (!valueInDB) {
            return toString(value);
        }

        String valueStr = toString(value);

        // Single quotes are doubled for use inside a quoted SQL literal, so "O'Neil" becomes
        // "O''Neil". When valueInDB is false, the text is returned unchanged.
        if (valueStr.indexOf('\'') != -1) {
            valueStr = valueStr.replaceAll("'", "''");
        }

        return valueStr;
    }
    
    
    public static String toString(Object value,String strpatten) {
		String rval = "";
        if (value == null) {
            return rval;
        }

		try {
			String valueStr = toString(value);
			// Only numeric text is reformatted: "3.14159" with "0.00" gives "3.14", while
			// non-numeric text comes back as it is. An invalid pattern makes DecimalFormat throw,
			// and the catch turns that into "".
			if (isNumeric(valueStr)) {
				DecimalFormat nf = new DecimalFormat(strpatten);
				rval = nf.format(toDouble(value));
			} else {
				rval = valueStr;
			}
		} catch(Exception e) {
			rval = "";
		}
		return rval;
	}
	
	public static boolean toBool(Object value) {
		boolean rval = false;
		if (value != null && value.toString().length() > 0) {
			try {
				String val = value.toString();
				// "1", "-1" and "true" in any case give true, and "0" and "false" give false.
				// Boolean.parseBoolean returns true only for "true", so every other text, such as
				// "yes", ends up false.
				if (val.equalsIgnoreCase("1") || val.equalsIgnoreCase("-1") || val.equalsIgnoreCase("true")) {
					rval = true;
				} else if (val.length() == 0 || val.equalsIgnoreCase("0") || val.equalsIgnoreCase("false")) {
					rval = false;
				} else {
					rval = Boolean.parseBoolean(val);
				}
			} catch(Exception e) {
				rval = false;
			}
		}
		return rval;
	}	
	
	public static boolean toBool(Object value, boolean defaultVal) {
		boolean rval = defaultVal;
		// defaultVal is kept only for null or empty input. Any other unrecognised text, such as
		// "yes", goes through Boolean.parseBoolean and gives false, not the default.
		if (value != null && value.toString().length() > 0) {
			String val = value.toString();
			try {
				if (val.equals("1") || val.equals("-1") || val.equalsIgnoreCase("true")) {
					rval = true;
				} else if (val.equals("0") || val.equals("") || val.equalsIgnoreCase("false")) {
					rval = false;
				} else {
					rval = Boolean.parseBoolean(val);
				}
			} catch(Exception e) {
				rval = defaultVal;
			}
		}
		return rval;
	}
	

	
	public static Date toDate(String value) {
		return toDate(value,null);
	}
	
	public static Date toDate(String value, Date defaultVal) {
        if (value == null || TextUtils.isEmpty(value) || value.equalsIgnoreCase("NULL")) {
            return defaultVal;
        }
        
		Date rval = defaultVal;
		String strPattern = "";
		// A dashed value of 23 characters (date, time and three fractional digits) is cut to its
		// first 19 characters. Lengths 19 and 10 select a date-time or date-only pattern. Any
		// other shape leaves the pattern empty; parsing then fails and defaultVal is returned.
		if (value.indexOf('-') != -1) {
			if (value.length() == 23) {
				value = value.substring(0,19);
				strPattern = "yyyy-MM-dd HH:mm:ss";
			} else if (value.length() == 19) {
				strPattern = "yyyy-MM-dd HH:mm:ss";
			} else if (value.length() == 10) {
				strPattern = "yyyy-MM-dd";
			}
		}
		// Parsing uses the device's default time zone and a lenient SimpleDateFormat.
		SimpleDateFormat sdf = new SimpleDateFormat(strPattern);		
		try {
			rval = sdf.parse(value);
		} catch (ParseException e) {
			e.printStackTrace();
		}		
		return rval;
	}
		

	
	/**
	 * Unlike toDate, this has no 23-character case. A value with milliseconds keeps the empty
	 * pattern and comes back as "".
	 */
	public static String toDateString(String value, String returnFormat) {
        if (value == null || TextUtils.isEmpty(value) || value.equalsIgnoreCase("NULL")) {
            return "";
        }
        
		String rval = "";
		String strPattern = "";
		if (value.indexOf('-') != -1) {			
			if (value.length() == 19) {
				strPattern = "yyyy-MM-dd HH:mm:ss";
			} else if (value.length() == 10) {
				strPattern = "yyyy-MM-dd";
			}
		}
		rval = toDateString(value, strPattern, returnFormat);		
		return rval;
	}
	
	public static String toDateTimeString(String value) {
        if (value == null || TextUtils.isEmpty(value) || value.equalsIgnoreCase("NULL")) {
            return "";
        }
        
		String strPattern = "";
		if (value.indexOf('-') != -1) {
			int len = value.length();
			// Only a literal ".000" suffix is stripped. A value such as "... 12:00:00.123" stays
			// at 23 characters, gets no pattern, and yields "". A date-only value is formatted
			// with a "00:00:00" time.
			if (len  > 19 && value.endsWith(".000")) {
				value = value.substring(0, value.length()- 4);
				len = value.length();
			}
			
			if (len == 19) {
				strPattern = "yyyy-MM-dd HH:mm:ss";
			} else if (len == 10) {
				strPattern = "yyyy-MM-dd";
			}
		}
		return toDateString(value, strPattern, "yyyy-MM-dd HH:mm:ss");
	}
	
	public static Object toDBDate(String value) {
	    
	    // Empty or "NULL" text becomes a real null; any other string is returned unchanged.
	    if (value == null || TextUtils.isEmpty(value) || value.equalsIgnoreCase("NULL")) {
	        return null;
	    } else {
	        return value;
	    }
	}

	public static String toDateString(String value, String pattern, String returnFormat) {

        if (value == null || TextUtils.isEmpty(value) || value.equalsIgnoreCase("NULL")) {
            return "";
        }
        
		Date date=null;	
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);	
		try
		{	
			// The value is trimmed here, but callers chose the pattern from the untrimmed length,
			// so padded input can select no pattern at all.
			date = sdf.parse(value.trim());	
		}
		catch(ParseException e){
			e.printStackTrace();
			return "";
		}

  		SimpleDateFormat sdfR = new SimpleDateFormat(returnFormat);
		return sdfR.format(date);
	}
	
	public static String toDateTimeString(Date d) {		 
		if (d == null) {
			return "";
		} else {
			SimpleDateFormat sdfR = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			return sdfR.format(d);
		}
	}
	
	public static String toTimeString(String value) {
        if (value == null || TextUtils.isEmpty(value) || value.equalsIgnoreCase("NULL")) {
            return "";
        }
		// "HH:mm:ss" is the output format; the input still goes through the dash-and-length
		// pattern choice. A bare time such as "12:30:00" has no dash and returns "".
		return toDateString(value, "HH:mm:ss");		
	}
		
	public static double round(Double value, int precision) {
		double rval = 0.0;
		if (precision < 0) {
			throw new IllegalArgumentException("The scale must be a positive integer or zero");
		} else {
			BigDecimal b = null;
			if (value == null) {
				b = new BigDecimal("0.0");
			} else {
				// Going through Double.toString gives BigDecimal the short decimal form, so 2.675
				// stays 2.675 rather than 2.67499…. Dividing by 1 at scale precision with HALF_UP
				// then gives round(2.675, 2) = 2.68.
				b = new BigDecimal(Double.toString(value));
			}
			
			BigDecimal b2= new BigDecimal("1");
			rval = b.divide(b2, precision, BigDecimal.ROUND_HALF_UP).doubleValue();
		}
		return rval;
	}

	public static String Bitmap2Base64(Bitmap bitmap){
		//读取图片到ByteArrayOutputStream
		try{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// JPEG has no alpha channel, so transparency is lost. A null bitmap throws here, and
			// the catch below makes the method return null.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			baos.flush();
			baos.close();
			byte[] bytes= baos.toByteArray();
			return Base64.encode(bytes);
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}
	
	public static Bitmap Base642Bitmap(String strBase64) {
		// A null argument reaches length() outside the try and throws NullPointerException; an
		// empty string returns null.
		if (strBase64.length() == 0)
			return null;
		try {
			byte[] input = Base64.decode(strBase64);
			 BitmapFactory.Options bfo = new BitmapFactory.Options();
	            bfo.inSampleSize = 1; // 倍率
				bfo.inJustDecodeBounds = true; // 只获取图片的尺寸
				// With inJustDecodeBounds set, this pass only fills outWidth and outHeight without
				// allocating pixels. Those sizes then pick the sample size for the real decode
				// that follows.
				BitmapFactory.decodeByteArray(input, 0, input.length, bfo);
				bfo.inSampleSize = computeSampleSize(bfo, 480); // 计算合适的压缩倍率
				bfo.inJustDecodeBounds = false; // 读取图片内容
	            bfo.inDither = false;                     //Disable Dithering mode  
	            bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;   //Set the Bitmap Config  
	            return BitmapFactory.decodeByteArray(input, 0, input.length, bfo);
		} catch (OutOfMemoryError e) {
	        e.printStackTrace();
		} catch (Exception e) {
			  e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Picks a subsample factor so that the larger side shrinks toward target while staying at
	 * least target where possible. For a 2000x1000 image and target 480, candidate is max(4, 2) =
	 * 4; 2000/4 = 500 keeps it, but 1000/4 = 250 < 480 lowers it to 3. BitmapFactory then rounds
	 * non-powers of 2 down, so 3 acts as 2. Images smaller than target on both sides get 1.
	 */
	static int computeSampleSize(BitmapFactory.Options options , int target) {
		int w = options.outWidth;
		int h = options.outHeight;
		int candidateW = w / target;
		int candidateH = h / target;
		int candidate = Math.max(candidateW, candidateH);

		if (candidate == 0) {
			return 1;
		}

		if (candidate > 1) {
			if ((w > target) && (w / candidate) < target) {
				candidate -= 1;
			}
		}

		if (candidate > 1) {
			if ((h > target) && (h / candidate) < target) {
				candidate -= 1;
			}
		}

		return candidate;
	}
	 
	/**
	 * The bitmap is recycled after conversion, so the caller must not draw or reuse it afterwards.
	 * fileType "jpg" in any case selects JPEG, and anything else, including "", selects PNG.
	 */
	public static String ImageToHexStr(Bitmap bitmap) throws IOException {
		return ImageToHexStr(bitmap, "");
	}
	
	public static String ImageToHexStr(Bitmap bitmap, String fileType) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		String hexStr = "";
		try {

			if (fileType.equalsIgnoreCase("jpg"))
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			else
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

			byte[] dirtByte = baos.toByteArray();
			hexStr = byte2HexStr(dirtByte);
			bitmap.recycle();
		} finally { 
			baos.close();
		} 
        
        return hexStr;
	}
	
	public static byte[] BitmapToBytes(Bitmap bitmap) {
		return BitmapToBytes(bitmap, "");
	}
	
	/**
	 * Unlike ImageToHexStr, this leaves the bitmap usable, and it returns null for a null bitmap.
	 * A null fileType throws.
	 */
	public static byte[] BitmapToBytes(Bitmap bitmap, String fileType) {
		if (bitmap == null)
			return null;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		if (fileType.equalsIgnoreCase("jpg"))
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		else
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

		return baos.toByteArray();
	}

	public static Bitmap BytesToBimap(byte[] byteArray) {
		if (byteArray != null && byteArray.length != 0) {
			return BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
		} else {
			return null;
		}
	}

	/**
	 * Masking with 0xFF maps negative bytes to 0..255, and single digits are padded. For example,
	 * byte -1 gives "FF" and byte 10 gives "0A". An empty array gives "".
	 */
	public static String byte2HexStr(byte[] b) {
		String stmp = "";
		StringBuilder sb = new StringBuilder("");
		for (int n = 0; n < b.length; n++) {
			stmp = Integer.toHexString(b[n] & 0xFF);
			sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
		}
		return sb.toString().toUpperCase().trim();
	}

	public static byte[] hexStr2Bytes(String src) {
		int m = 0, n = 0;
		int l = src.length() / 2;
		System.out.println(l);
		byte[] ret = new byte[l];
		// Byte i comes from characters 2i and 2i+1, so "0aFF" gives {10, -1}. With an odd length
		// the last character is ignored, and a non-hex character throws NumberFormatException.
		for (int i = 0; i < l; i++) {
			m = i * 2 + 1;
			n = m + 1;
			// parse as int so that bytes 0x80..0xFF wrap instead of overflowing
			ret[i] = (byte) Integer.parseInt(src.substring(i * 2, m)
					+ src.substring(m, n), 16);
		}
		return ret;
	}

}
