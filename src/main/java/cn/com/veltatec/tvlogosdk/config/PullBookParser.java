/*
 * Reads a category and classifier configuration from an XML stream into a list of TVLogoCategory
 * objects, in a single pass over pull-parser events. Local variables carry state between events:
 * the open category, the last classifier started, that category's classifiers keyed by id, its
 * primary classifier ids, and the image-processing method map being built. Each classifier is
 * linked to the parents named in its parent attribute, and every parent already seen in the same
 * category records the classifier as a son. An image-processing block goes to the classifier if a
 * classifier-config closes first after it, or to the category if a category-config closes first.
 */
package cn.com.veltatec.tvlogosdk.config;

import android.util.Xml;

import cn.com.veltatec.tvlogosdk.tvlogo.TVLogoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class PullBookParser {
	public static final String UTF8 = "UTF-8";
	
	public static final String CategoryConfig = "category-config";
	public static final String ImageProcessing = "image-processing";
	public static final String Method = "method";
	public static final String Parameter = "parameter";
	public static final String ParameterHeight = "height";
	public static final String Category = "category";
	public static final String Id = "id";
	public static final String Name = "name";
	
	public static final String ClassifierConfig = "classifier-config";
	public static final String MinHeight = "min-height";
	public static final String MinWidth = "min-width";
	public static final String MaxRate = "max-rate";
	public static final String LocationParentConfig = "location-parent";
	public static final String X = "x";
	public static final String Y = "y";
	public static final String Width = "width";
	public static final String Height = "height";
	
	public static final String Classifier = "classifier";
	public static final String Filename = "filename";
	public static final String Type = "type";
	public static final String Parent = "parent";
	/**
	 * The parent attribute holds a comma-separated list of ids; each one is trimmed.
	 */
	public static final String ParentSplit = ",";
	public static final String Channel = "channel";
	
	public static final String ZeroPoint = "0.";
	/**
	 * Percentage attributes have this sign removed before they are divided by 100.
	 */
	public static final String RatePercent = "%";
	public static final String Binary = "binary";

	/**
	 * Throws on malformed XML, and throws a NumberFormatException when a classifier-config lacks
	 * an integer min-height or min-width.
	 */
	public static List<TVLogoCategory> parse(InputStream is) throws XmlPullParserException, IOException, Exception{
		List<TVLogoCategory> lstCategory = null;
		TVLogoCategory category = null;
		
		List<String> primaryClassifier = null;
		HashMap<String, TVLogoClassifier> hashMap = null;
		HashMap<String, HashMap<String, String>> imgProcMethods = null;
		HashMap<String, String> methodParas = null;
		// Name of the method element currently open; its parameters collect in methodParas until
		// the method's end tag.
		String methodName = "";
		
        XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
        parser.setInput(is, UTF8); // 设置输入流 并指明编码方式
		TVLogoClassifier classifier = null;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {      
	       switch (eventType) {
		       case XmlPullParser.START_DOCUMENT:
		    	   // The result list is created at the first event, so a document with no
		    	   // categories returns an empty list.
		    	   lstCategory = new ArrayList<TVLogoCategory>();
		           break;
		       case XmlPullParser.START_TAG:
		           if (parser.getName().equals(Category)) {
		        	   category = new TVLogoCategory();
		        	   category.setId(parser.getAttributeValue(null, Id));
		        	   category.setName(parser.getAttributeValue(null, Name));
		           }else if(parser.getName().equals(Classifier))
		           {
		        	   classifier = new TVLogoClassifier();
		        	   // The map is created lazily and set back to null at each category end, so
		        	   // every category gets its own classifier map.
		        	   if(hashMap == null){
		        		   hashMap = new HashMap<String, TVLogoClassifier>();
		        	   }
		        	   classifier.setId(parser.getAttributeValue(null, Id));
		        	   // The type attribute must be primary, secondary or validate; a missing or
		        	   // other value makes decode or the equals check below fail.
		        	   TVLogoClassifierType type = TVLogoClassifierType.decode(parser.getAttributeValue(null, Type));
		        	   if(type.equals(TVLogoClassifierType.Primary)){
		        		   if(primaryClassifier == null){
		        			   primaryClassifier = new ArrayList<String>();
		        		   }
		        		   // Primary ids are kept in document order.
		        		   primaryClassifier.add(classifier.getId());
		        	   }
		        	   classifier.setFilename(parser.getAttributeValue(null, Filename));
		        	   classifier.setChannel(parser.getAttributeValue(null, Channel));
		        	   classifier.setName(parser.getAttributeValue(null, Name));
		        	   String parentStr = parser.getAttributeValue(null, Parent);
		        	   if(parentStr != null){
		        		   // For example, parent="a, b" gives the parents [a, b]; a parent that
		        		   // appears later in the document is not linked back, because only
		        		   // parents already in hashMap get addSon.
		        		   String[] parentArray = parentStr.split(ParentSplit);
		        		   if(parentArray.length > 0){
		        			   List<String> parents = new ArrayList<String>();
		        			   for(String p : parentArray){
		        				   String key = p.trim();
		        				   parents.add(key);
		        				   TVLogoClassifier tmp = hashMap.get(key);
		        				   if(tmp != null){
		        					   tmp.addSon(classifier.getId());
		        				   }
		        			   }
		        			   classifier.setParents(parents);
		        		   }
		        	   }
		        	   classifier.setType(type);
		        	   
		        	   // A repeated id replaces the earlier entry in the map, but the id still
		        	   // stays in primaryClassifier.
		        	   hashMap.put(classifier.getId(), classifier);
		           }else if(parser.getName().equals(ClassifierConfig))
		           {
		        	   // A classifier-config applies to the most recently started classifier.
		        	   classifier.setMinHeight(Integer.parseInt(parser.getAttributeValue(null, MinHeight)));
		        	   classifier.setMinWidth(Integer.parseInt(parser.getAttributeValue(null, MinWidth)));
		        	   String maxRateStr = parser.getAttributeValue(null, MaxRate);
		        	   // "30%" becomes 30/100 = 0.3; a value of one character or less is skipped,
		        	   // which leaves maxRate at 0.
		        	   if(maxRateStr != null && maxRateStr.length() > 1){
		        		   classifier.setMaxRate(Float.parseFloat(maxRateStr.replace(RatePercent, ""))/100.0f);
		        	   }
		           }else if(parser.getName().equals(LocationParentConfig))
		           {
		        	   // Each present attribute is turned into a fraction, so x="12.5%" gives
		        	   // 0.125.
		        	   LocationParent locationParent = new LocationParent();
		        	   String pStr = parser.getAttributeValue(null, X);
		        	   if(pStr != null && pStr.length() > 1){
		        		   locationParent.setX(Float.parseFloat(pStr.replace(RatePercent, ""))/100.0f);
		        	   }
		        	   pStr = parser.getAttributeValue(null, Y);
		        	   if(pStr != null && pStr.length() > 1){
		        		   locationParent.setY(Float.parseFloat(pStr.replace(RatePercent, ""))/100.0f);
		        	   }
		        	   pStr = parser.getAttributeValue(null, Height);
		        	   if(pStr != null && pStr.length() > 1){
		        		   locationParent.setHeight(Float.parseFloat(pStr.replace(RatePercent, ""))/100.0f);
		        	   }
		        	   pStr = parser.getAttributeValue(null, Width);
		        	   if(pStr != null && pStr.length() > 1){
		        		   locationParent.setWidth(Float.parseFloat(pStr.replace(RatePercent, ""))/100.0f);
		        	   }
		        	   classifier.setLocationParent(locationParent);
		           }else if(parser.getName().equals(ImageProcessing))
		           {
		        	   // A fresh map is started for every image-processing block.
		        	   imgProcMethods = new HashMap<String, HashMap<String, String>>();
		           }else if(parser.getName().equals(Method))
		           {
		        	   methodName = parser.getAttributeValue(null, Name);
		           }else if(parser.getName().equals(Parameter)){
		        	   if(!TVLogoUtils.mapIsNotNull(methodParas)){
		        		   methodParas = new HashMap<String, String>();
		        	   }
		        	   String heightVal = parser.getAttributeValue(null, ParameterHeight);
		        	   // Only the height attribute is kept, under the key "height"; a later
		        	   // parameter in the same method overwrites it.
		        	   methodParas.put(ParameterHeight, heightVal);
		           }
		           break;
		       case XmlPullParser.END_TAG:
		           if (parser.getName().equals(Category)) {
		        	   // Hands the category its classifier map and primary list, then clears all
		        	   // three so the next category starts empty.
		        	   category.setLogoClassifierMap(hashMap);
		        	   category.setPrimaryClassifier(primaryClassifier);
		        	   
		        	   lstCategory.add(category);
		        	   
		        	   primaryClassifier = null;
		        	   category = null;
		        	   hashMap = null;
		           }else if(parser.getName().equals(CategoryConfig))
		           {
		        	   //处理图像处理方法
		        	   if(TVLogoUtils.mapIsNotNull(imgProcMethods)){
		        		   // Attaches a pending image-processing map to the open category and
		        		   // clears it.
		        		   category.setImgProcMethods(imgProcMethods);
		        		   imgProcMethods = null;
		        	   }
		           }else if(parser.getName().equals(Method))
		           {
		        	   //处理图像处理方法里面的参数
		        	   imgProcMethods.put(methodName, methodParas);
		        	   // Clearing the parameter map makes the next method collect into a map of
		        	   // its own.
		        	   methodParas = null;
		           }else if(parser.getName().equals(ClassifierConfig))
		           {
		        	   //保存当前识别器的图像处理方法
		        	   if(TVLogoUtils.mapIsNotNull(imgProcMethods)){
		        		   // The map is cleared here so that a block already given to a classifier
		        		   // is not also given to the category.
		        		   classifier.setImgProcMethods(imgProcMethods);
		        		   imgProcMethods = null;
		        	   }
		           }
		           break;
	       }        
	       eventType = parser.next();    
        }
        return lstCategory;
	}
}
